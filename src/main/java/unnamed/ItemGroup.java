/*
 * Holds a vertical list of text items with a selection index and a scroll offset. When scrollable
 * is set, select, move and refresh keep the selected item in view. paint offsets every item by
 * scroll, clips to the group's bounds, and marks the selection only while focused; BaseScreen uses
 * focused to pick the widget that gets keys.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A column of items with one selected; up/down move the selection, fire goes to the screen's onCommand. */
public class ItemGroup {
	public int x, y, width, height;
	public int paddingTop;
	public int spacing = 2;
	public int selectedIndex;
	public boolean drawBackground = true;
	public boolean focused;
	public boolean scrollable;
	Vector items = new Vector();
	TextItem action;
	private int contentWidth;
	int scroll;

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Width of the selection bar; the group's width until set. */
	public final void setContentWidth(int w) {
		this.contentWidth = w;
	}

	public final void add(TextItem item) {
		this.items.addElement(item);
	}

	/** The item the left soft key selects and fires. */
	public final void setAction(TextItem item) {
		this.action = item;
	}

	public final void select(int index) {
		// index is not range-checked; getSelected returns null outside 0..size-1.
		this.selectedIndex = index;
		refresh();
	}

	public final TextItem getSelected() {
		return this.selectedIndex >= 0 && this.selectedIndex < this.items.size()
				? (TextItem) this.items.elementAt(this.selectedIndex) : null;
	}

	public final void hide() {
		this.focused = false;
	}

	/** Scrolls a scrollable group so that the selected item is in view. */
	public final void refresh() {
		if (!this.scrollable)
			return;
		int top = this.paddingTop;
		for (int i = 0; i < this.selectedIndex && i < this.items.size(); i++)
			top += ((TextItem) this.items.elementAt(i)).height() + this.spacing;
		TextItem t = getSelected();
		int bottom = top + (t == null ? 0 : t.height());
		// Example: padding 0, items 20 high with spacing 2, selection 5: top 110, bottom 130, so a
		// height of 100 sets scroll to 30.
		if (bottom - this.scroll > this.height)
			this.scroll = bottom - this.height;
		if (top < this.scroll)
			this.scroll = top;
	}

	int contentHeight() {
		int h = this.paddingTop;
		for (int i = 0; i < this.items.size(); i++)
			h += ((TextItem) this.items.elementAt(i)).height() + this.spacing;
		return h;
	}

	final void move(int step) {
		int n = this.items.size();
		// Adding n keeps the index non-negative; example: 4 items, index 0, step -1 gives 3.
		if (n > 0)
			select((this.selectedIndex + step + n) % n);
	}

	void paint(Graphics g) {
		if (this.drawBackground) {
			g.setColor(0x1E3450);
			g.fillRect(this.x, this.y, this.width, this.height);
		}
		int iy = this.y + this.paddingTop - this.scroll;
		for (int i = 0; i < this.items.size(); i++) {
			TextItem t = (TextItem) this.items.elementAt(i);
			int h = t.height();
			// The clip is set again for each item because an item's paint may change it, as
			// InputField's does.
			g.setClip(this.x, this.y, this.width, this.height);
			boolean selected = this.focused && i == this.selectedIndex;
			if (selected) {
				g.setColor(0x3C78B4);
				g.fillRect(this.x, iy - 1, this.contentWidth > 0 ? this.contentWidth : this.width, h + 2);
			}
			// Items out of view are skipped but still advance iy, so later items keep their place.
			if (iy + h > this.y && iy < this.y + this.height)
				t.paint(g, this.x + 2, iy, this.width - 4, selected);
			iy += h + this.spacing;
		}
	}
}
