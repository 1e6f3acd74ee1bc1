/*
 * Base of the portal's screens. Subclasses paint and update each frame and may override the empty
 * pointer handlers. They read input through takeKey, which consumes the single key stored in
 * GameRunner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.GameRunner;

public abstract class Screen {
	public boolean visible = true;

	public abstract void paint(Graphics g);

	/** Called on the top visible screen each frame while the portal is not busy. */
	public abstract void update();

	public void pointerPressed() {
	}

	public void pointerReleased() {
	}

	/**
	 * Takes the key pressed since the last frame: -6/-7 for the soft keys, else its Canvas game action;
	 * 0 when none, or when it was pressed over a second ago (while the portal was busy).
	 */
	static int takeKey() {
		int code = GameRunner.keyCode;
		// The key is cleared before any check, so it is used at most once, even when it is too old
		// or unmapped.
		GameRunner.keyCode = 0;
		if (code == 0 || System.currentTimeMillis() - GameRunner.lastKeyTime > 1000)
			return 0;
		if (code == GameRunner.leftSoftKeyCode)
			return -6;
		if (code == GameRunner.rightSoftKeyCode)
			return -7;
		// getGameAction throws for a code the canvas does not map; that reads as no key.
		try {
			return GameApi.gameCanvas.getGameAction(code);
		} catch (Exception e) {
			return 0;
		}
	}
}
