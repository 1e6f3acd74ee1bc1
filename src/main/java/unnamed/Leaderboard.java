/*
 * Holds one leaderboard's id, parent, title and type.
 */
package unnamed;

public final class Leaderboard {
	public String leaderboardId;
	public String parent;
	public String title;
	public String type;
}
