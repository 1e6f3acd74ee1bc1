/*
 * Holds one listed game: its name, image URL, user count and details URL.
 */
package unnamed;

public final class GameInfo {
	public String productName;
	public String imageUrl;
	public String userNum;
	public String detailsUrl;
}
