/*
 * Searches for players off the event thread, using the nick and phone text of the AddFriendScreen.
 * Firing a result row adds that player, and endBusy runs even if the search throws.
 */
package unnamed;

final class FriendSearchTask extends Thread {
	private final AddFriendScreen screen;

	FriendSearchTask(AddFriendScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			GameApi.setMainScreen(new FriendsScreen("Найденные игроки",
					GameApi.findPlayers(this.screen.nickField.text, this.screen.phoneField.text, 1, ListScreen.PAGE_SIZE)) {
				protected void onSelect(int row) {
					GameApi.addFriend(uid(row));
				}
			});
		} finally {
			GameApi.endBusy();
		}
	}
}
