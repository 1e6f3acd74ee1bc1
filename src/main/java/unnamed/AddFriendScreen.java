/*
 * Builds a search form of a phone field, a nick field and a search button in one ItemGroup, then
 * acts on the group's selected index: the two fields switch the shared input box to mode 3 or 6,
 * and the button shows the busy state and starts a FriendSearchTask on this screen.
 */
package unnamed;

public final class AddFriendScreen extends BaseScreen {
	private ItemGroup list;
	public InputField phoneField;
	public InputField nickField;
	private ActionButton searchButton;

	public AddFriendScreen() {
		this.menuType = 2;
		this.title = "Добавить в друзья";

		this.list = new ItemGroup();
		this.list.setBounds(this.x, this.y, this.areaWidth, this.areaHeight);
		this.list.drawBackground = false;

		this.list.paddingTop = 6;
		this.list.spacing = 8;
		this.font = UiFonts.defaultFont;

		// Both fields get four fifths of the list width, for example 160 pixels out of 200.
		int fieldWidth = this.list.width * 4 / 5;
		this.phoneField = new InputField("Номер мобильного телефона:", this.font, fieldWidth);
		this.phoneField.setInputWidth(this.font.stringWidth("12332123432"));

		this.nickField = new InputField("Ник:", this.font, fieldWidth);
		// Align the nick field's caption with the phone field's.
		InputField field = this.nickField;
		int captionWidth = this.phoneField.captionWidth;
		if (field.caption != null) {
			// Either branch leaves inputWidth as width minus 5 minus the phone caption width, e.g.
			// 160 - 5 - 90 = 65.
			field.inputWidth = field.width - 5 - captionWidth;
			field.captionWidth = captionWidth;
		} else {
			field.inputWidth = field.width - captionWidth - 5;
			field.captionWidth = captionWidth;
		}
		this.nickField.setInputWidth(this.font.stringWidth("啊啊啊啊啊啊啊啊"));

		this.searchButton = new ActionButton("Поиск", this.font);

		// The adding order fixes indices 0, 1 and 2, which onCommand switches on.
		this.list.add(this.phoneField);
		this.list.add(this.nickField);
		this.list.add(this.searchButton);

		this.list.setAction(this.searchButton);
		this.list.select(0);


		this.addWidget(this.list);
	}

	public final void onCommand(Object source, int code) {
		super.onCommand(source, code);
		if (source == this.list) {
			switch (this.list.selectedIndex) {
				case 0:
					GameApi.getInputBox().setInputMode((byte) 3);
					break;
				case 1:
					GameApi.getInputBox().setInputMode((byte) 6);
					break;
				case 2:
					GameApi.beginBusy();
					new FriendSearchTask(this).start();
			}
		}
	}

	public final void onHide() {
		super.onHide();
		this.list.hide();
	}

	public final void onShow() {
		GameApi.instance.activeTab = 5;
	}
}
