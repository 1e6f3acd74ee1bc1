/*
 * Keeps MenuScreen's drawing but passes it empty labels, then paints the two labels itself as
 * rounded buttons at the bottom corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The simple portal's start screen: its two labels are drawn as buttons. */
public final class ButtonMenu extends MenuScreen {
	public ButtonMenu() {
		this.items = new String[2];
	}

	void drawLabels(Graphics g, String left, String right) {
		super.drawLabels(g, "", "");
		drawButton(g, left, 2, Graphics.LEFT);
		drawButton(g, right, 238, Graphics.RIGHT);
	}

	private static void drawButton(Graphics g, String text, int x, int anchor) {
		if (text == null || text.length() == 0)
			return;
		int w = UiFonts.defaultFont.stringWidth(text) + 10;
		// A right-anchored button ends at x; example: text 40 wide at x 238 gives w 50 and left
		// 188.
		int left = anchor == Graphics.LEFT ? x : x - w;
		g.setColor(0x3C78B4);
		g.fillRoundRect(left, 300, w, 18, 6, 6);
		g.setColor(0xFFFFFF);
		g.setFont(UiFonts.defaultFont);
		g.drawString(text, left + 5, 301, Graphics.TOP | Graphics.LEFT);
	}
}
