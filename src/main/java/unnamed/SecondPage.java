/*
 * Holder that fetches the first page of activity entries when it is constructed.
 */
package unnamed;

import java.util.Vector;

/** What the simple portal loads before it shows ActivityScreen: the game's activity. */
final class SecondPage {
	public final Vector movements = GameApi.getMovementList(1, ListScreen.PAGE_SIZE);
}
