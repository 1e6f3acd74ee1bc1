/*
 * Lays out a caption and an input box for a portal form; height and paint both use oneLine to
 * choose one row or two.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A caption and a boxed value; the box goes under the caption when both do not fit in one line. */
public final class InputField extends TextItem {
	public String caption;
	public int captionWidth;
	public int inputWidth;
	public int width;

	public InputField(String caption, Font font, int width) {
		super(0xFFFFFF, "", font);
		this.caption = caption;
		this.width = width;
		this.captionWidth = caption == null ? 0 : font.stringWidth(caption);
		// Example: width 200 and a caption 60 wide leave 135, which exactly fills one line with
		// the 5-pixel gap.
		this.inputWidth = width - 5 - this.captionWidth;
	}

	public final void setInputWidth(int w) {
		this.inputWidth = w;
	}

	private boolean oneLine() {
		return this.captionWidth + 5 + this.inputWidth <= this.width;
	}

	int height() {
		int h = this.font.getHeight() + 4;
		// Each row is the font height plus 4; there are two rows when the box wraps under the
		// caption.
		return oneLine() ? h : h * 2;
	}

	void paint(Graphics g, int x, int y, int w, boolean selected) {
		int h = this.font.getHeight() + 4;
		g.setFont(this.font);
		g.setColor(this.color);
		if (this.caption != null)
			g.drawString(this.caption, x, y + 2, Graphics.TOP | Graphics.LEFT);
		int bx = x + this.captionWidth + 5;
		if (!oneLine()) {
			bx = x;
			y += h;
		}
		// The box is cut to the width left from its start.
		int bw = Math.min(this.inputWidth, w - (bx - x));
		g.setColor(0xFFFFFF);
		g.fillRect(bx, y, bw, h - 1);
		g.setColor(selected ? 0xF0C040 : 0x808080);
		g.drawRect(bx, y, bw - 1, h - 2);
		g.setColor(0);
		// The clip stays set on return; ItemGroup and BaseScreen reset it.
		g.setClip(bx, y, bw, h);
		g.drawString(this.text, bx + 2, y + 2, Graphics.TOP | Graphics.LEFT);
	}
}
