/*
 * Shows the game's levels as boards and reuses LeaderboardsScreen's selection.
 */
package unnamed;

public final class LevelsScreen extends LeaderboardsScreen {
	public LevelsScreen() {
		super("Уровни");
		showBoards(GameApi.getGameLevels());
	}
}
