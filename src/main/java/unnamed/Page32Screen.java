package unnamed;

public final class Page32Screen extends Page12Screen {
	public Page32Screen() {
		super("Ход вызова", GameApi.getChallengerSituationList(1, Page1Screen.PAGE_SIZE, GameApi.challengerId), GameApi.currentPage, GameApi.pageCount);
	}
}
