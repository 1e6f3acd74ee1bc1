package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Small proportional font, shared as the default by portal widgets.
 */
final class UiFonts {
	public static final Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
