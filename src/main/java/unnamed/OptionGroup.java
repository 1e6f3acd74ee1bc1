/*
 * Lays out TextItems inside padding and an optional grey border. add stacks items down the running
 * bottom, and addAfter places an item right of the last one on the same line. UiText.setCaption
 * moves bottom below the caption lines. paint draws the caption, then the items, then a yellow box
 * around entries[selectedIndex] when the group or its row is selected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A caption over lines of items. add starts a line, addAfter continues the last one; only the items in
 * entries can be chosen, selectedIndex points into entries (it may be set before they are added).
 */
public final class OptionGroup {
	public int paddingLeft, paddingRight, paddingTop, paddingBottom;
	public Font font = UiFonts.defaultFont;
	public boolean bordered = true;
	public boolean focused;
	public int selectedIndex = -1;
	public Vector entries = new Vector();
	private Vector items = new Vector();
	String[] caption = new String[0];
	/**
	 * Running y of the next line, measured below paddingTop. addAfter never changes it, so a
	 * line's height comes from its first item.
	 */
	int bottom;

	public final void select(int index) {
		this.selectedIndex = index;
	}

	public final void add(TextItem item) {
		item.offsetY = this.bottom;
		this.bottom += item.height();
		this.items.addElement(item);
	}

	public final void addAfter(TextItem item) {
		if (this.items.isEmpty()) {
			add(item);
			return;
		}
		TextItem last = (TextItem) this.items.lastElement();
		// Example: a last item at offsetX 0 and 30 px wide puts the new item at offsetX 30, at the
		// same offsetY.
		item.offsetX = last.offsetX + last.width();
		item.offsetY = last.offsetY;
		this.items.addElement(item);
	}

	int height() {
		// Only vertical padding is counted; paddingLeft and paddingRight play no part in the
		// height.
		return this.paddingTop + this.bottom + this.paddingBottom;
	}

	void paint(Graphics g, int x, int y, int w, boolean selected) {
		if (this.bordered) {
			g.setColor(0x808080);
			g.drawRect(x, y, w - 1, height() - 1);
		}
		g.setFont(this.font);
		g.setColor(0xFFFFFF);
		int lh = this.font.getHeight();
		for (int i = 0; i < this.caption.length; i++)
			g.drawString(this.caption[i], x + this.paddingLeft, y + this.paddingTop + i * lh, Graphics.TOP | Graphics.LEFT);
		// Item offsets already include the caption height through bottom, so items are drawn from
		// the padded top, as the caption is.
		y += this.paddingTop;
		for (int i = 0; i < this.items.size(); i++)
			((TextItem) this.items.elementAt(i)).paint(g, x, y, w, false);
		// The index is range-checked against entries, so a selectedIndex set before its entry is
		// added draws nothing.
		if ((selected || this.focused) && this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
			TextItem t = (TextItem) this.entries.elementAt(this.selectedIndex);
			g.setColor(0xF0C040);
			// The box starts 2 px left of and 1 px above the item and is 3 px wider and 1 px
			// taller than it.
			g.drawRect(x + t.offsetX - 2, y + t.offsetY - 1, t.width() + 3, t.height() + 1);
		}
	}
}
