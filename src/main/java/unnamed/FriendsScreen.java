/*
 * Lists users by name. users stays in row order, so uid maps a row to its player, and subclasses
 * act on that player in onSelect.
 */
package unnamed;

import java.util.Vector;

public class FriendsScreen extends ListScreen {
	protected Vector users;

	public FriendsScreen() {
		this("Друзья", GameApi.getFriendList(1, PAGE_SIZE));
	}

	protected FriendsScreen(String title, Vector users) {
		super(title);
		this.users = users;
		for (int i = 0; i < users.size(); i++)
			addRow(((UserInfo) users.elementAt(i)).name, null);
	}

	protected final String uid(int row) {
		return ((UserInfo) this.users.elementAt(row)).uid;
	}
}
