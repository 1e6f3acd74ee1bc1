/*
 * Background thread that reloads a SettingsScreen's items and rebuilds its list. It carries over
 * the old selection, puts the new list in place of the old one among the widgets, and always ends
 * the portal's busy state.
 */
package unnamed;

final class SettingsRefresh extends Thread {
	private final SettingsScreen screen;

	SettingsRefresh(SettingsScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			ItemGroup old = this.screen.list;
			SettingsScreen.reloadItems(this.screen);
			SettingsScreen.rebuild(this.screen);
			ItemGroup list = this.screen.list;
			list.focused = true;
			// Clamps the old selection to the new last row; a new empty list gives -1.
			list.select(Math.min(old.selectedIndex, list.items.size() - 1));
			// The old list must still be among the widgets for its slot to be found.
			this.screen.widgets.setElementAt(list, this.screen.widgets.indexOf(old));
		} finally {
			GameApi.endBusy();
		}
	}
}
