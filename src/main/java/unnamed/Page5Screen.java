package unnamed;

import java.util.Vector;

public class Page5Screen extends ListScreen {
	protected Vector users;

	public Page5Screen() {
		this("Друзья", GameApi.getFriendList(1, Page1Screen.PAGE_SIZE));
	}

	protected Page5Screen(String title, Vector users) {
		super(title);
		this.users = users;
		for (int i = 0; i < users.size(); i++)
			addRow(((UserInfo) users.elementAt(i)).name, null);
	}

	protected final String uid(int row) {
		return ((UserInfo) this.users.elementAt(row)).uid;
	}
}
