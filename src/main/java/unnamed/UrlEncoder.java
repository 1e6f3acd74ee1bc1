/*
 * Percent-encodes a "name=value" pair, encoding each side apart so the joining '=' stays literal.
 * The bytes come from the given charset, or from the platform default when the charset is unknown.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
	public static String encode(String pair, String charset) {
		int eq = pair.indexOf('=');
		if (eq < 0)
			return encodePart(pair, charset);
		// Only the first '=' splits: "a=b=c" encodes the value "b=c" as b%3Dc.
		return encodePart(pair.substring(0, eq), charset) + "=" + encodePart(pair.substring(eq + 1), charset);
	}

	private static String encodePart(String text, String charset) {
		byte[] bytes;
		try {
			bytes = text.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0..255, so b >> 4 is a valid table index.
			int b = bytes[i] & 0xff;
			// Letters, digits and -_.~ pass unchanged; every other byte becomes uppercase %XX. A
			// space gives %20, and é in UTF-8 gives %C3%A9.
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
				out.append((char) b);
			} else {
				out.append('%');
				out.append("0123456789ABCDEF".charAt(b >> 4));
				out.append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return out.toString();
	}
}
