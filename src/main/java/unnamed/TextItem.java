/*
 * Single line of text measured with its font. Containers set offsetX and offsetY and pass an
 * origin to paint, which draws at origin plus offset and ignores w and selected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One line of text; the base of every item an ItemGroup lays out. */
public class TextItem {
	public int color;
	public String text;
	public Font font;
	public int offsetX;
	/**
	 * Set by OptionGroup's layout, relative to the container's top.
	 */
	int offsetY;

	public TextItem(int color, String text, Font font) {
		this.color = color;
		this.text = text;
		this.font = font;
	}

	int width() {
		return this.font.stringWidth(this.text);
	}

	int height() {
		return this.font.getHeight();
	}

	void paint(Graphics g, int x, int y, int w, boolean selected) {
		g.setFont(this.font);
		g.setColor(this.color);
		g.drawString(this.text, x + this.offsetX, y + this.offsetY, Graphics.TOP | Graphics.LEFT);
	}
}
