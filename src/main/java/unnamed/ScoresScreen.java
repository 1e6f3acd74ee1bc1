/*
 * Lists a page of UserInfo scores as "rank. name  score" rows under a page caption. The public
 * constructor takes the page cached in LeaderboardState.
 */
package unnamed;

import java.util.Vector;

public class ScoresScreen extends ListScreen {
	public ScoresScreen() {
		this("Рейтинг", LeaderboardState.scores, LeaderboardState.shownPage, LeaderboardState.pageCount);
	}

	protected ScoresScreen(String title, Vector scores, int page, int pages) {
		super(title);
		setInfo("Страница " + page + " из " + pages);
		// A null vector gives a list with only the caption.
		for (int i = 0; scores != null && i < scores.size(); i++) {
			UserInfo user = (UserInfo) scores.elementAt(i);
			addRow(user.rank + ". " + user.name + "  " + user.score, null);
		}
	}
}
