package unnamed;

public final class Page112Screen extends Page1Screen {
	public Page112Screen() {
		super("Уровни");
		showBoards(GameApi.getGameLevels());
	}
}
