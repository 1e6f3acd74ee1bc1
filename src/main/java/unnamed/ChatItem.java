/*
 * Holds one message line that ActivityScreen shows as a row.
 */
package unnamed;

public final class ChatItem {
	public String message;
}
