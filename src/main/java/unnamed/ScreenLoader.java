/*
 * Loads one screen on a background thread: the constructor enters the busy state and starts
 * itself, and run builds the screen matching screenId and hands it to the api as the main screen.
 * Unknown ids build nothing. A failure shows an alert, and endBusy follows the try block so busy
 * ends in both cases.
 */
package unnamed;

final class ScreenLoader extends Thread {
	private byte screenId;
	private GameApi api;

	public ScreenLoader(GameApi api, byte screenId) {
		this.api = api;
		this.screenId = screenId;
		// Fields are set before start so run sees them; because the constructor starts the thread,
		// callers must not call start again.
		GameApi.beginBusy();
		start();
	}

	public final void run() {
		try {
			switch (this.screenId) {
				case 0:
					this.api.setMainScreen(new MainPage());
					break;
				case 1:
					this.api.setMainScreen(new LeaderboardsScreen());
					break;
				case 2:
					this.api.setMainScreen(new AchievementsScreen());
					break;

				case 3:
					this.api.setMainScreen(new ChallengesScreen());
					break;

				case 5:
					this.api.setMainScreen(new FriendsScreen());
					break;

				case 53:
					this.api.setMainScreen(new FriendRequestsScreen());
					break;
				case 6:
					this.api.setMainScreen(new MessagesScreen());
					break;

				case 7:
					this.api.setMainScreen(new ActivityScreen());
					break;

				case 8:
					this.api.setMainScreen(new SettingsScreen());
					break;

				case 11:
					this.api.setMainScreen(new FriendScoresScreen());
					break;

				case 12:
					this.api.setMainScreen(new ScoresScreen());

					break;

				case 32:
					this.api.setMainScreen(new ChallengeSituationScreen());
					break;
				case 111:
					this.api.setMainScreen(new HighScoresScreen());
					break;
				case 112:
					this.api.setMainScreen(new LevelsScreen());
					break;
			}
		} catch (Exception e) {
			GameApi.showAlert("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044f, \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437");
			e.printStackTrace();
		}
		GameApi.endBusy();
	}
}
