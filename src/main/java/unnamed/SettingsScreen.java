/*
 * Shows each user setting from GameApi as a row with ВКЛ and ВЫКЛ choices. Choosing one stores "1"
 * or "0" through updateUserSetting and starts a SettingsRefresh thread, which uses reloadItems and
 * rebuild to fetch the list again and recreate the rows.
 */
package unnamed;

import java.util.Vector;

public final class SettingsScreen extends BaseScreen  {

    private int contentTop;
	ItemGroup list;
	private Vector items;
	private ConfigItem selected;
	private OptionGroup current;

	public SettingsScreen() {
		// The list height is areaHeight + TITLE_HEIGHT - contentTop, the content top at construction time.
		this.contentTop = this.y;
		this.selected = null;

		this.title = "Настройки";
		this.menuType = 2;

		items = GameApi.getSettingList();

		this.buildItems();

		this.addWidget(this.list);

		this.list.focused = true;

		this.list.refresh();
	}

	/**
	 * Each call creates a new ScrollList and adds one Row per ConfigItem in list order, so a row's
	 * index matches its item's index.
	 */
	private void buildItems() {
		this.list = new ScrollList();
		this.list.setContentWidth(this.screenWidth);
		this.list.scrollable = true;

		this.list.setBounds(this.x, this.y, this.areaWidth, this.areaHeight + TITLE_HEIGHT - this.contentTop);

        Row row;
		for (int i = 0; i < this.items.size(); ++i) {
			ConfigItem config = (ConfigItem) this.items.elementAt(i);
			row = new Row();
			row.width = this.list.width;
			row.top = this.y;
			row.font = UiFonts.defaultFont;
			this.current = new OptionGroup();

			this.current.paddingLeft = 2;
			this.current.paddingRight = this.screenWidth / 60;
			this.current.paddingBottom = (this.current.paddingTop = 2);
			this.current.font = UiFonts.defaultFont;
			this.current.bordered = false;
			this.current.focused = false;
			this.current.select(0);
			UiText.setCaption(this.current, config.configName, row.width - this.current.paddingLeft
					- this.current.paddingRight - row.marginRight - row.marginLeft, 0);

			TextItem onItem = new TextItem(5876190, "ВКЛ", UiFonts.defaultFont);
			onItem.offsetX = this.current.paddingLeft;
			this.current.add(onItem);

			TextItem offItem = new TextItem(5876190, "ВЫКЛ", UiFonts.defaultFont);
			this.current.addAfter(offItem);
			offItem.offsetX += 20;

			// The label of the current value is recoloured and the opposite label is appended once
			// more to entries; a value other than "1" or "0" leaves both labels as first built.
			if (config.configValue.equals("1")) {
				this.current.entries.addElement(offItem);
				onItem.color = 11382189;
			} else if (config.configValue.equals("0")) {
				this.current.entries.addElement(onItem);
				offItem.color = 11382189;
			}
			row.setContent(this.current);
			this.list.add(row);
		}
	}

	private void refreshSettings() {
		GameApi.beginBusy();

		new SettingsRefresh(this).start();
	}

	public final void onHide() {
		super.onHide();
		if (this.list.focused)
			this.list.hide();
	}

	public final void onCommand(Object source, int code) {
		super.onCommand(source, code);

		if (source == this.list) {
            Row row =  (Row)this.list.getSelected();
            TextItem option;
			// The setting is looked up by the row index, which relies on buildItems adding rows in
			// item order.
			this.selected = ((ConfigItem) this.items.elementAt(this.list.selectedIndex));
			// -1 means no choice is selected in the row, so nothing is stored.
			if (row.content.selectedIndex == -1)
				return;

			option =  (TextItem) row.content.entries
					.elementAt(row.content.selectedIndex);

			// Choices are matched by label text, not position, so the extra entry added in
			// buildItems still maps to the right value.
			if ("ВКЛ".equals(option.text)) {
				GameApi.updateUserSetting(this.selected.configId, "1");
				// refreshSettings reloads and rebuilds the rows on a separate thread after the new value
				// is stored.
				refreshSettings();
				return;
			}
			if ("ВЫКЛ".equals(option.text)) {
				GameApi.updateUserSetting(this.selected.configId, "0");
				refreshSettings();
				return;
			}

		}
	}

	public final void onShow() {
		GameApi.instance.activeTab = 0;
	}

	// Used by SettingsRefresh to reload the settings and rebuild the rows.
	static void reloadItems(SettingsScreen screen) {
		screen.items = GameApi.getSettingList();
	}

	static void rebuild(SettingsScreen screen) {
		screen.buildItems();
	}
}
