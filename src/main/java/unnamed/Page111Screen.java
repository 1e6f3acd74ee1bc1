package unnamed;

public final class Page111Screen extends Page12Screen {
	public Page111Screen() {
		super("Лучшие результаты", GameApi.getHighScores(1, Page1Screen.PAGE_SIZE), GameApi.currentPage, GameApi.pageCount);
	}
}
