/*
 * Static holders for the fetched inbox and system message lists, shared between screens.
 */
package unnamed;

import java.util.Vector;

public final class MessageState {
	public static Vector inbox;
	public static Vector systemMessages;
}
