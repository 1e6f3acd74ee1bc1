/*
 * Lists pending friend requests; firing a row accepts that request and removes the row on success.
 */
package unnamed;

public final class FriendRequestsScreen extends FriendsScreen {
	public FriendRequestsScreen() {
		super("Заявки в друзья", GameApi.getFriendApplyList(1, PAGE_SIZE));
	}

	protected void onSelect(int row) {
		if (GameApi.acceptFriend(uid(row)))
			dropRow(this.users, row);
	}
}
