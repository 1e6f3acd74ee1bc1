/*
 * Lists the first inbox page as "sender: text" rows and keeps that page in MessageState.inbox.
 * Choosing a row deletes that message on the server and drops the row.
 */
package unnamed;

import java.util.Vector;

public final class MessagesScreen extends ListScreen {
	public MessagesScreen() {
		super("Сообщения");
		MessageState.inbox = GameApi.getMessageList(1, PAGE_SIZE);
		for (int i = 0; i < MessageState.inbox.size(); i++) {
			Message m = (Message) MessageState.inbox.elementAt(i);
			addRow(m.from + ": " + m.content, null);
		}
	}

	protected void onSelect(int row) {
		// Row and inbox indexes match because rows were added in inbox order. When the server
		// refuses the delete, the row stays.
		if (GameApi.deleteMessage(((Message) MessageState.inbox.elementAt(row)).msgId))
			dropRow(MessageState.inbox, row);
	}
}
