/*
 * Plain record of one player from portal answers: ids, name, score and rank, and profile fields.
 */
package unnamed;

public final class UserInfo {
	public String uid;
	public String ub;
	public String name;
	public int score;
	public int rank;
	public String feint;
	public String profilePictureUrl;
	public String province;
	public String city;
	public String mood;
	public String completeDate;
	public String achievementNum;
}
