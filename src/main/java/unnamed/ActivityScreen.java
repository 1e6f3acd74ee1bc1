/*
 * Lists event messages. In the simple portal it reuses the movements of the SecondPage that
 * LoadThread builds; otherwise it fetches the first page. A null list adds no rows.
 */
package unnamed;

import java.util.Vector;

public final class ActivityScreen extends ListScreen {
	public ActivityScreen() {
		super("События");
		SecondPage second = GameApi.instance.secondPage;
		Vector list = !GameApi.fullScreen && second != null ? second.movements : GameApi.getMovementList(1, PAGE_SIZE);
		for (int i = 0; list != null && i < list.size(); i++)
			addRow(((ChatItem) list.elementAt(i)).message, null);
	}
}
