/*
 * Thread that builds the small proportional font and stores its height and the font itself in
 * Fonts.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class Preloader extends Thread {
	/**
	 * Creating the preloader is enough: it prepares the game's font on its own thread, and the
	 * game draws nothing until Fonts.font is set.
	 */
	Preloader() {
		start();
	}

	public final void run() {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The height is written before font, the field the game waits on.
		Fonts.height = font.getHeight();
		Fonts.font = font;
	}
}
