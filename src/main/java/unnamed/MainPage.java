/*
 * Builds the home list from three parallel tables and keeps in commands only the entries whose
 * module is on, in row order. The nickname row sits at index 0, so onCommand maps row k to
 * commands[k - 1] and sets that as GameApi.instance's next state. The nickname and exit rows are
 * handled separately.
 */
package unnamed;

import java.util.Vector;

/** The portal's home page: the nickname, one row per section whose module is on, and the way back to the game. */
final class MainPage extends BaseScreen {
	private static final String[] NAMES = { "Рейтинги", "Рейтинг друзей", "Лучшие результаты", "Уровни",
			"Достижения", "Рейтинг достижений", "Вызовы", "Друзья", "Добавить друга", "Заявки в друзья",
			"Сообщения", "События", "Другие игры", "Мой профиль", "Настройки" };
	/**
	 * NAMES, COMMANDS and MODULES must keep the same length and order.
	 */
	private static final int[] COMMANDS = { 1, 11, 111, 112, 2, 17, 3, 5, 52, 53, 6, 7, 9, 16, 8 };
	/** GameApi.moduleEnabled index that hides the section; -1 always shown. */
	private static final int[] MODULES = { -1, 0, 0, 0, 1, 1, 2, 3, 3, 3, 5, 6, -1, 7, -1 };
	private final ScrollList list = new ScrollList();
	/** The list's rows. */
	Vector items = this.list.items;
	TextItem nicknameItem;
	private TextItem exitItem;
	private final int[] commands = new int[COMMANDS.length];

	MainPage() {
		this.title = "Онлайн";
		this.menuType = 2;
		this.list.setBounds(this.x, this.y, this.areaWidth, this.areaHeight);
		// rebuild comes first because it creates nicknameItem; addWidget comes last and gives the
		// list focus.
		rebuild();
		addItem(this.nicknameItem);
		addWidget(this.list);
	}

	/** Rows for the enabled sections and a new nickname row (not listed until addItem). */
	void rebuild() {
		// This also drops the nickname row, so a caller must call addItem with the new one.
		this.items.removeAllElements();
		int n = 0;
		for (int i = 0; i < COMMANDS.length; i++) {
			if (MODULES[i] < 0 || GameApi.moduleEnabled[MODULES[i]]) {
				this.commands[n++] = COMMANDS[i];
				this.list.add(row(NAMES[i]));
			}
		}
		this.exitItem = row("Вернуться к игре");
		this.list.add(this.exitItem);
		UserInfo user = GameApi.currentUser;
		this.nicknameItem = row("Ник: " + (user == null || user.name == null ? "" : user.name));
		this.nicknameItem.color = 0xF0C040;
	}

	/** Puts the item at the head of the list. */
	void addItem(TextItem item) {
		this.items.insertElementAt(item, 0);
		this.list.select(0);
	}

	private static Row row(String text) {
		Row row = new Row();
		row.text = text;
		return row;
	}

	public final void onCommand(Object source, int code) {
		TextItem item = this.list.getSelected();
		if (item == this.nicknameItem)
			GameApi.getInputBox().setInputMode((byte) 1);
		else if (item == this.exitItem)
			GameApi.returnToGame();
		else
			GameApi.instance.nextState = this.commands[this.items.indexOf(item) - 1];
	}
}
