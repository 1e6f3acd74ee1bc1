/*
 * Java evaluates arguments in order, so currentPage and pageCount are read after the challenge
 * list request returns.
 */
package unnamed;

public final class ChallengeSituationScreen extends ScoresScreen {
	public ChallengeSituationScreen() {
		super("Ход вызова", GameApi.getChallengerSituationList(1, PAGE_SIZE, GameApi.challengerId), GameApi.currentPage, GameApi.pageCount);
	}
}
