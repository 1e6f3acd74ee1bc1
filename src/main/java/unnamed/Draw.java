/*
 * Static drawing helpers for translucent fills and outlined text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Draw {
	static void fillTranslucent(Graphics g, int x, int y, int w, int h, int color, int alpha) {
		int[] row = new int[w];
		// alpha belongs in 0..255; example: black at 140 gives 0x8C000000. One row is built once
		// and blitted h times with alpha processing.
		int argb = (alpha << 24) | (color & 0xFFFFFF);
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		for (int j = 0; j < h; j++) {
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	/**
	 * Draws s in color over copies in the outline color shifted by dx and dy in all eight
	 * directions.
	 */
	static void drawOutlinedString(Graphics g, String s, int x, int y, int dx, int dy, int color, int outline, int anchor) {
		g.setColor(outline);
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Example: dx and dy of 1 draw a one-pixel outline.
				if (i != 0 || j != 0)
					g.drawString(s, x + i * dx, y + j * dy, anchor);
			}
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}
}
