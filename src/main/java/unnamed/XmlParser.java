/*
 * Wraps a kXML pull parser so every parse error surfaces as an IOException with the same message.
 * Names, text and attributes are read without namespaces. It also offers an HMAC-SHA1 helper that
 * returns Base64.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser {
	private final KXmlParser parser = new KXmlParser();

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			// Only the message text is kept; the cause is not chained.
			throw new IOException(e.getMessage());
		}
	}

	public final int next() throws IOException {
		try {
			return parser.next();
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public final int getEventType() throws IOException {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public final String getName() {
		return parser.getName();
	}

	public final String getText() {
		return parser.getText();
	}

	public final int getAttributeCount() {
		return parser.getAttributeCount();
	}

	public final String getAttributeValue(String name) {
		// A null namespace matches the attribute by its name alone.
		return parser.getAttributeValue(null, name);
	}

	public static String hmac(String text, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// Both key and text are taken as UTF-8. The 20-byte MAC is returned as 28 chars of
			// standard Base64.
			return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
