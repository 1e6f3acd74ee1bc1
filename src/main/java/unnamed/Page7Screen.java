package unnamed;

import java.util.Vector;

public final class Page7Screen extends ListScreen {
	public Page7Screen() {
		super("События");
		SecondPage second = GameApi.instance.secondPage;
		Vector list = !GameApi.fullScreen && second != null ? second.movements : GameApi.getMovementList(1, Page1Screen.PAGE_SIZE);
		for (int i = 0; list != null && i < list.size(); i++)
			addRow(((ChatItem) list.elementAt(i)).message, null);
	}
}
