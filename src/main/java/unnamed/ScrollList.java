/*
 * ItemGroup that scrolls and draws a 3 px grey bar at its right edge. It also offers a text search
 * that selects the first item containing the given text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A scrolling group with a scroll bar. */
public final class ScrollList extends ItemGroup {
	public ScrollList() {
		this.scrollable = true;
	}

	/** Selects the first item whose text holds what is given. */
	public final void find(String text) {
		for (int i = 0; i < this.items.size(); i++) {
			if (((TextItem) this.items.elementAt(i)).text.indexOf(text) >= 0) {
				select(i);
				return;
			}
		}
	}

	void paint(Graphics g) {
		super.paint(g);
		int total = contentHeight();
		// The bar shows only when the content is taller than the view. Example: height 100 and
		// total 400 give a 25 px bar, and a scroll of 200 puts it 50 px down.
		if (total > this.height) {
			g.setClip(this.x, this.y, this.width, this.height);
			int bar = this.height * this.height / total;
			g.setColor(0x808080);
			g.fillRect(this.x + this.width - 3, this.y + this.scroll * this.height / total, 3, bar);
		}
	}
}
