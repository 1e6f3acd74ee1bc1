/*
 * Start screen of the portal. It paints a fixed 240x320 background, the banner if loaded, a
 * caption and two soft-key labels. refreshItems copies the labels from items, and update leaves
 * the portal on the right soft key (-7).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The portal's start screen: the banner and two soft-key labels; the right key returns to the game. */
public class MenuScreen extends Screen {
	public String[] items;
	private String[] labels = { "", "" };

	/** Shows the labels of items on the soft-key bar (called each frame the menu takes keys). */
	public final void refreshItems() {
		// Null items keep the previous labels, which start as two empty strings. paint reads
		// entries 0 and 1, so items needs at least two entries.
		if (this.items != null)
			this.labels = this.items;
	}

	public final void update() {
		if (takeKey() == -7)
			GameApi.returnToGame();
	}

	public final void paint(Graphics g) {
		g.setColor(0x15263A);
		g.fillRect(0, 0, 240, 320);
		if (GameApi.bannerImage != null)
			g.drawImage(GameApi.bannerImage, 120, 100, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		g.setFont(UiFonts.defaultFont);
		g.drawString("Подключение к игровому центру", 120, 190, Graphics.TOP | Graphics.HCENTER);
		drawLabels(g, this.labels[0], this.labels[1]);
	}

	void drawLabels(Graphics g, String left, String right) {
		BaseScreen.drawSoftKeys(g, left, right);
	}
}
