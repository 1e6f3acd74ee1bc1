/*
 * Profile screen listing the current user's nickname, score, rank and mood. With no current user
 * it stays empty; a rank of 0 or below shows "-", and a null mood shows nothing.
 */
package unnamed;

public final class WelcomeScreen extends ListScreen {
	public WelcomeScreen() {
		super("Мой профиль");
		UserInfo user = GameApi.currentUser;
		if (user == null)
			return;
		addRow("Ник: " + user.name, null);
		addRow("Очки: " + user.score, null);
		addRow("Место: " + (user.rank > 0 ? String.valueOf(user.rank) : "-"), null);
		addRow("Настроение: " + (user.mood == null ? "" : user.mood), null);
	}
}
