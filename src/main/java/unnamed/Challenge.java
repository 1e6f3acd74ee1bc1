/*
 * Holds one challenge; ChallengesScreen lists its content and keeps its challengerId.
 */
package unnamed;

public final class Challenge {
	public String status;
	public String message;
	public String challengerId;
	public String content;
	public String challengerUid;
	public int challengerType;
	public String leaderboardId;
}
