/*
 * Lists leaderboards; firing one loads its first page of scores into LeaderboardState and moves
 * GameApi.instance to state 12.
 */
package unnamed;

import java.util.Vector;

public class LeaderboardsScreen extends ListScreen {
	private Vector boards;

	public LeaderboardsScreen() {
		super("Рейтинги");
		GameApi.getLeaderboardTypes();
		// Without rankByType no rows are added; boards stays null, but onSelect is never reached
		// without a selection.
		if (GameApi.rankByType)
			showBoards(LeaderboardTypes.types);
	}

	protected LeaderboardsScreen(String title) {
		super(title);
	}

	protected final void showBoards(Vector list) {
		this.boards = list;
		for (int i = 0; list != null && i < list.size(); i++)
			addRow(((Leaderboard) list.elementAt(i)).title, null);
	}

	protected void onSelect(int row) {
		Leaderboard board = (Leaderboard) this.boards.elementAt(row);
		// a level (LevelsScreen) carries no type: its board is of type 1
		LeaderboardState.scores = GameApi.getLeaderboardScores(board.leaderboardId, board.type == null ? "1" : board.type, 1, PAGE_SIZE);
		// The paging numbers are copied only after the scores request returns.
		LeaderboardState.pageCount = GameApi.pageCount;
		LeaderboardState.currentPage = LeaderboardState.shownPage = GameApi.currentPage;
		GameApi.leaderboardId = board.leaderboardId;
		GameApi.instance.nextState = 12;
	}
}
