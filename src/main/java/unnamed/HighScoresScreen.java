/*
 * Shows the first page of high scores together with its paging numbers.
 */
package unnamed;

public final class HighScoresScreen extends ScoresScreen {
	public HighScoresScreen() {
		super("Лучшие результаты", GameApi.getHighScores(1, PAGE_SIZE), GameApi.currentPage, GameApi.pageCount);
	}
}
