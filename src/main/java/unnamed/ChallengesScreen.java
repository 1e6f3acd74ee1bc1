/*
 * Lists the user's challenges under a wins and losses line. Rows follow the order of the
 * challenges vector, so a row index picks its challenge.
 */
package unnamed;

import java.util.Vector;

public final class ChallengesScreen extends ListScreen {
	private Vector challenges;

	public ChallengesScreen() {
		super("Вызовы");
		String[] totals = GameApi.getUserChallenger();
		if (totals[0] != null)
			setInfo("Победы: " + totals[0] + "  Поражения: " + totals[1] + "  " + totals[2]);
		this.challenges = GameApi.getChallengerArenaList(1, PAGE_SIZE);
		for (int i = 0; i < this.challenges.size(); i++)
			addRow(((Challenge) this.challenges.elementAt(i)).content, null);
	}

	protected void onSelect(int row) {
		GameApi.challengerId = ((Challenge) this.challenges.elementAt(row)).challengerId;
		// Hands the chosen challengerId to state 32 through GameApi.instance.
		GameApi.instance.nextState = 32;
	}
}
