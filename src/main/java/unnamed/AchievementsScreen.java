/*
 * Lists every achievement from GameApi as a row, with a check icon when it is unlocked and a cross
 * when it is not.
 */
package unnamed;

import java.util.Vector;

public final class AchievementsScreen extends ListScreen {
	public AchievementsScreen() {
		super("Достижения");
		Vector list = GameApi.getAchievementList();
		for (int i = 0; i < list.size(); i++) {
			Achievement a = (Achievement) list.elementAt(i);
			addRow(a.title, a.unlocked ? GameApi.checkImage : GameApi.crossImage);
		}
	}
}
