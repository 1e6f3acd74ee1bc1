/*
 * Image and string helpers. Loading and cropping an image give null when the image is missing.
 * There are also a split on a literal separator, a URL split into host and path, a check for
 * control and punctuation characters, and a column count where wide East Asian characters take two
 * columns.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StringUtil {
	private static final String SPECIAL = " ~`!@#$%^&*()+=[]{}|\\:;\"'<>,.?/";

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static Image cropImage(Image image, int x, int y, int width, int height) {
		if (image == null)
			return null;
		return Image.createImage(image, x, y, width, height, Sprite.TRANS_NONE);
	}

	/**
	 * Empty pieces are kept, and there is one more piece than separators: "a,,b" split on ","
	 * gives "a", "", "b".
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int from = 0;
		int at;
		while ((at = text.indexOf(separator, from)) >= 0) {
			parts.addElement(text.substring(from, at));
			from = at + separator.length();
		}
		// The tail after the last separator is always added, so text without the separator gives
		// one element.
		parts.addElement(text.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String[] splitUrl(String url) {
		if (url == null)
			return null;
		int scheme = url.indexOf("://");
		int start = scheme < 0 ? 0 : scheme + 3;
		int slash = url.indexOf('/', start);
		if (slash < 0)
			return null;
		return new String[] { url.substring(start, slash), url.substring(slash) };
	}

	public static boolean hasSpecialChars(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any char below 32 counts, as does any char in SPECIAL, which includes the space.
			if (c < 32 || SPECIAL.indexOf(c) >= 0)
				return true;
		}
		return false;
	}

	public static int displayLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The ranges are the Hangul Jamo, CJK, Hangul syllable, compatibility ideograph,
			// vertical form and fullwidth blocks. Example: "aб中" counts 1+1+2 = 4.
			boolean wide = (c >= 0x1100 && c <= 0x115f) || (c >= 0x2e80 && c <= 0xa4cf) || (c >= 0xac00 && c <= 0xd7a3)
					|| (c >= 0xf900 && c <= 0xfaff) || (c >= 0xfe30 && c <= 0xfe4f) || (c >= 0xff00 && c <= 0xff60)
					|| (c >= 0xffe0 && c <= 0xffe6);
			length += wide ? 2 : 1;
		}
		return length;
	}
}
