package unnamed;

import java.util.Vector;

public final class Page6Screen extends ListScreen {
	public Page6Screen() {
		super("Сообщения");
		MessageState.inbox = GameApi.getMessageList(1, Page1Screen.PAGE_SIZE);
		for (int i = 0; i < MessageState.inbox.size(); i++) {
			Message m = (Message) MessageState.inbox.elementAt(i);
			addRow(m.from + ": " + m.content, null);
		}
	}

	protected void onSelect(int row) {
		if (GameApi.deleteMessage(((Message) MessageState.inbox.elementAt(row)).msgId))
			drop(this, MessageState.inbox, row);
	}

	/** Removes a row and its data, keeping the selection on the row now in its place. */
	static void drop(ListScreen page, Vector data, int row) {
		data.removeElementAt(row);
		page.content.items.removeElementAt(row);
		page.content.select(Math.min(row, data.size() - 1));
	}
}
