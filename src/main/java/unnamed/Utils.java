/*
 * Text helpers for the portal: reading a jar resource as UTF-8, greedy word wrapping by pixel
 * width, and replacing substrings from a start offset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

final class Utils {
	/**
	 * Reads a UTF-8 resource; the path is taken from the root of the jar. A missing resource reads
	 * as empty text.
	 */
	static String loadText(String path) {
		try {
			InputStream in = Utils.class.getResourceAsStream("/" + path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Breaks the text into lines no wider than width: at a line feed, else at the last space that
	 * fits, else before the first character that does not fit.
	 */
	static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		int n = text.length();
		int start = 0;
		while (start < n) {
			int end = start;
			int space = -1;
			// A line always takes its first character, even one wider than width, so each pass
			// advances.
			while (end < n && text.charAt(end) != '\n'
					&& (end == start || font.substringWidth(text, start, end - start + 1) <= width)) {
				if (text.charAt(end) == ' ')
					space = end;
				end++;
			}
			// The end of the text counts as a line feed.
			char stop = end < n ? text.charAt(end) : '\n';
			// Backs up to the last space only when the line stopped mid-word and that space is not
			// its first char. Example: "ab cd" with room for 4 chars stops at 'd', backs up to the
			// space at 2, and emits "ab".
			if (stop != '\n' && stop != ' ' && space > start)
				end = space;
			lines.addElement(text.substring(start, end).trim());
			// Skips the line feed or space that ended the line, so the next line starts past it.
			start = end < n && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence of what found at or after from.
	 */
	static String replace(String text, String what, String with, int from) {
		// Text before from is copied as is. Example: replace("a.b.c", ".", "-", 2) gives "a.b-c".
		StringBuffer result = new StringBuffer(text.substring(0, from));
		int at;
		while ((at = text.indexOf(what, from)) >= 0) {
			result.append(text.substring(from, at)).append(with);
			from = at + what.length();
		}
		return result.append(text.substring(from)).toString();
	}
}
