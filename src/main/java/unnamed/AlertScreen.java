/*
 * Wraps the message to 196 pixels and paints it in a box centred on the 320-pixel-high screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A message box over the page (GameApi.screenStack[1]); any key or a tap closes it. */
public final class AlertScreen extends Screen {
	String[] lines = new String[0];

	public final void setMessage(String message) {
		this.lines = Utils.wrapText(message == null ? "" : message, UiFonts.defaultFont, 196);
	}

	/**
	 * Clears screenStack[1] only if it still holds this alert, so a newer alert placed there
	 * stays.
	 */
	private void close() {
		this.visible = false;
		if (GameApi.screenStack[1] == this)
			GameApi.screenStack[1] = null;
	}

	public final void update() {
		if (takeKey() != 0)
			close();
	}

	public final void pointerReleased() {
		close();
	}

	public final void paint(Graphics g) {
		Font f = UiFonts.defaultFont;
		// One extra line for OK plus 8 pixels of margin top and bottom; example: 3 lines at 16
		// pixels give 80, so top is 120.
		int h = (this.lines.length + 1) * f.getHeight() + 16;
		int top = (320 - h) / 2;
		g.setColor(0x0E1A28);
		g.fillRect(10, top, 220, h);
		g.setColor(0xF0C040);
		g.drawRect(10, top, 219, h - 1);
		g.setColor(0xFFFFFF);
		g.setFont(f);
		for (int i = 0; i < this.lines.length; i++)
			g.drawString(this.lines[i], 120, top + 8 + i * f.getHeight(), Graphics.TOP | Graphics.HCENTER);
		g.setColor(0x808080);
		g.drawString("OK", 120, top + 8 + this.lines.length * f.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}
}
