package unnamed;

public final class Page11Screen extends Page12Screen {
	public Page11Screen() {
		super("Рейтинг друзей", GameApi.getFriendsScores(1, Page1Screen.PAGE_SIZE), GameApi.currentPage, GameApi.pageCount);
	}
}
