/*
 * Shared font and line height; GameCanvas paints nothing until font is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class Fonts {
	static Font font;
	static int height;
}
