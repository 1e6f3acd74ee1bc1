/*
 * Shows the first page of friends' scores together with its paging numbers.
 */
package unnamed;

public final class FriendScoresScreen extends ScoresScreen {
	public FriendScoresScreen() {
		super("Рейтинг друзей", GameApi.getFriendsScores(1, PAGE_SIZE), GameApi.currentPage, GameApi.pageCount);
	}
}
