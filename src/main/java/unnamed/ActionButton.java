/*
 * Draws a text item as a rounded button: the text width plus 8 pixels each side, the font height
 * plus 3 above and below, and a lighter fill when selected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ActionButton extends TextItem {
	public ActionButton(String text, Font font) {
		super(0xFFFFFF, text, font);
	}

	int height() {
		return this.font.getHeight() + 6;
	}

	void paint(Graphics g, int x, int y, int w, boolean selected) {
		int bw = width() + 16;
		g.setColor(selected ? 0x3C78B4 : 0x29496B);
		g.fillRoundRect(x, y, bw, height() - 1, 6, 6);
		g.setColor(0xFFFFFF);
		g.drawRoundRect(x, y, bw - 1, height() - 2, 6, 6);
		g.setFont(this.font);
		g.drawString(this.text, x + 8, y + 3, Graphics.TOP | Graphics.LEFT);
	}
}
