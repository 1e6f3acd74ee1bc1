package unnamed;

final class ScreenLoader extends Thread {
	private byte screenId;
	private GameApi storage;

	/**
	 * Creating the loader is enough: it shows the loading indicator and starts its own thread.
	 */
	public ScreenLoader(GameApi storage, byte screenId) {
		this.storage = storage;
		this.screenId = screenId;
		GameApi.beginBusy();
		start();
	}

	/**
	 * The screen is built on this thread. Ids not listed show nothing, but the loading indicator
	 * is still hidden.
	 */
	public final void run() {
		try {
			switch (this.screenId) {
				case 0:
					this.storage.setMainScreen(new MainPage());
					break;
				case 1:
					this.storage.setMainScreen(new LeaderboardsScreen());
					break;
				case 2:
					this.storage.setMainScreen(new AchievementsScreen());
					break;

				case 3:
					this.storage.setMainScreen(new ChallengesScreen());
					break;

				case 5:
					this.storage.setMainScreen(new FriendsScreen());
					break;

				case 53:
					this.storage.setMainScreen(new FriendRequestsScreen());
					break;
				case 6:
					this.storage.setMainScreen(new MessagesScreen());
					break;

				case 7:
					this.storage.setMainScreen(new ActivityScreen());
					break;

				case 8:
					this.storage.setMainScreen(new SettingsScreen());
					break;

				case 11:
					this.storage.setMainScreen(new FriendScoresScreen());
					break;

				case 12:
					this.storage.setMainScreen(new ScoresScreen());

					break;

				case 32:
					this.storage.setMainScreen(new ChallengeSituationScreen());
					break;
				case 111:
					this.storage.setMainScreen(new HighScoresScreen());
					break;
				case 112:
					this.storage.setMainScreen(new LevelsScreen());
					break;
			}
		} catch (Exception e) {
			GameApi.showAlert("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044f, \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437");
			e.printStackTrace();
		}
		GameApi.endBusy();
	}
}
