/*
 * Static list of boards that LeaderboardsScreen shows after calling GameApi.getLeaderboardTypes.
 */
package unnamed;

import java.util.Vector;

public final class LeaderboardTypes {
	public static Vector types;
}
