/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 lowercase hex
 * digits.
 */
package unnamed;

import java.security.MessageDigest;

public final class Md5Encoder {
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first, and the mask by 15 keeps a negative byte in range,
				// so byte 0xA3 gives "a" then "3".
				hex.append("0123456789abcdef".charAt((digest[i] >> 4) & 15));
				hex.append("0123456789abcdef".charAt(digest[i] & 15));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
