/*
 * Static record of the open board's scores and paging, filled by LeaderboardsScreen.onSelect.
 */
package unnamed;

import java.util.Vector;

public final class LeaderboardState {
	public static Vector scores;
	public static Vector cachedEntries;
	public static int pageCount;
	public static int currentPage;
	public static int shownPage;
}
