/*
 * List row that either hands layout and painting to an OptionGroup or draws an optional icon and
 * one line of text. Both the icon and the text are centred vertically in the row height. The left
 * and right margins narrow the area before either path.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A list row: an icon and a text, or an OptionGroup as its content. */
public final class Row extends TextItem {
	public int width;
	public int top;
	public int marginLeft = 2;
	public int marginRight = 2;
	public OptionGroup content;
	Image icon;

	public Row() {
		super(0xFFFFFF, "", UiFonts.defaultFont);
	}

	public final void setContent(OptionGroup content) {
		this.content = content;
	}

	int height() {
		if (this.content != null)
			return this.content.height();
		int h = this.font.getHeight();
		// The taller of icon and font, plus 4 px. Example: a 12 px font with a 16 px icon gives
		// 20; with no icon it gives 16.
		return (this.icon != null && this.icon.getHeight() > h ? this.icon.getHeight() : h) + 4;
	}

	void paint(Graphics g, int x, int y, int w, boolean selected) {
		x += this.marginLeft;
		w -= this.marginLeft + this.marginRight;
		if (this.content != null) {
			this.content.paint(g, x, y, w, selected);
			return;
		}
		int h = height();
		if (this.icon != null) {
			g.drawImage(this.icon, x, y + h / 2, Graphics.VCENTER | Graphics.LEFT);
			// The text starts 4 px right of the icon.
			x += this.icon.getWidth() + 4;
		}
		g.setFont(this.font);
		g.setColor(this.color);
		// Centres the font in the row. Example: with h 20 and a 12 px font, the text top is 4 px
		// down.
		g.drawString(this.text, x, y + (h - this.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}
}
