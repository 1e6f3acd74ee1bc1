/*
 * Lays out and drives one portal page. update and paint both call checkShown first, so onHide of
 * the last page and onShow of this one run once, when this page becomes screenStack[0]; the static
 * shown is the one record shared by all pages. update maps a key to back, find, fire or move on
 * the focused widget. paint draws background, title, widgets and the soft-key bar in that order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A portal page on the 240x320 screen: title bar, widgets, soft-key bar. The first widget added takes the keys
 * (the focused one after that). menuType sets the left soft key: 1 find in the list (input box 11), 2 fire the
 * selected item (or the group's action item), 0 none. The right soft key goes back.
 */
public class BaseScreen extends Screen {
	static final int TITLE_HEIGHT = 25, BAR_HEIGHT = 22;
	private static final Font TITLE_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static BaseScreen shown;
	public int menuType;
	public String title = "";
	public int x, y, areaWidth, areaHeight, screenWidth;
	public Font font = UiFonts.defaultFont;
	Vector widgets = new Vector();

	public BaseScreen() {
		this.screenWidth = 240;
		this.x = 4;
		this.y = TITLE_HEIGHT;
		// This gives an area of 232 by 273 pixels: 4 pixels off each side, and the height left
		// between the title and the bar.
		this.areaWidth = this.screenWidth - 2 * this.x;
		this.areaHeight = 320 - TITLE_HEIGHT - BAR_HEIGHT;
	}

	public void addWidget(ItemGroup w) {
		if (this.widgets.isEmpty())
			w.focused = true;
		this.widgets.addElement(w);
	}

	public void onCommand(Object source, int code) {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	private void checkShown() {
		if (shown != this && GameApi.screenStack[0] == this) {
			if (shown != null)
				shown.onHide();
			shown = this;
			onShow();
		}
	}

	private ItemGroup keyWidget() {
		for (int i = 0; i < this.widgets.size(); i++) {
			ItemGroup w = (ItemGroup) this.widgets.elementAt(i);
			if (w.focused)
				return w;
		}
		return null;
	}

	private boolean isHome() {
		return this instanceof MainPage || !GameApi.fullScreen;
	}

	private String leftLabel(ItemGroup w) {
		if (this.menuType == 1)
			return "Найти";
		if (this.menuType != 2 || w == null)
			return "";
		return w.action != null ? w.action.text : "Выбрать";
	}

	public void update() {
		checkShown();
		int key = takeKey();
		ItemGroup w = keyWidget();
		// The right soft key: on the home page or in the simple portal it leaves the portal;
		// otherwise GameApi.instance goes to state 0.
		if (key == -7) {
			if (isHome())
				GameApi.returnToGame();
			else
				GameApi.instance.nextState = 0;
		} else if (key == -6 && this.menuType == 1) {
			GameApi.getInputBox().setInputMode((byte) 11);
		} else if (w != null && (key == Canvas.FIRE || key == -6 && this.menuType == 2)) {
			// The left soft key selects the action item first, so onCommand sees it as the
			// selection.
			if (key == -6 && w.action != null)
				w.select(w.items.indexOf(w.action));
			// onCommand runs only when a row is selected, so an empty list fires nothing.
			if (w.getSelected() != null)
				onCommand(w, key);
		} else if (w != null && (key == Canvas.UP || key == Canvas.DOWN)) {
			w.move(key == Canvas.UP ? -1 : 1);
		}
	}

	public void paint(Graphics g) {
		checkShown();
		g.setColor(0x15263A);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0x2B5C8C);
		g.fillRect(0, 0, 240, TITLE_HEIGHT);
		g.setColor(0xFFFFFF);
		g.setFont(TITLE_FONT);
		g.drawString(this.title, 120, (TITLE_HEIGHT - TITLE_FONT.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < this.widgets.size(); i++)
			((ItemGroup) this.widgets.elementAt(i)).paint(g);
		// Widgets leave their own clip set, and the bar needs the full screen back.
		g.setClip(0, 0, 240, 320);
		drawSoftKeys(g, leftLabel(keyWidget()), isHome() ? "В игру" : "Назад");
	}

	static void drawSoftKeys(Graphics g, String left, String right) {
		g.setColor(0x0E1A28);
		g.fillRect(0, 320 - BAR_HEIGHT, 240, BAR_HEIGHT);
		g.setColor(0xFFFFFF);
		g.setFont(UiFonts.defaultFont);
		// Centres the text in the bar; example: a 16-pixel font gives 320 - 19 = 301, 3 pixels
		// below the bar top at 298.
		int ty = 320 - (BAR_HEIGHT + UiFonts.defaultFont.getHeight()) / 2;
		g.drawString(left, 4, ty, Graphics.TOP | Graphics.LEFT);
		g.drawString(right, 236, ty, Graphics.TOP | Graphics.RIGHT);
	}
}
