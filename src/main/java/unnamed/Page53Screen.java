package unnamed;

public final class Page53Screen extends Page5Screen {
	public Page53Screen() {
		super("Заявки в друзья", GameApi.getFriendApplyList(1, Page1Screen.PAGE_SIZE));
	}

	protected void onSelect(int row) {
		if (GameApi.acceptFriend(uid(row)))
			dropRow(this.users, row);
	}
}
