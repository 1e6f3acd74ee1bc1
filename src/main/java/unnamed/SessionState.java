package unnamed;

import java.util.Vector;

/**
 * Static slots, shared between screens, for cached items, a page and a result.
 */
public final class SessionState {
	public static Vector cachedItems;
	public static Object cachedPage;
	public static Object cachedResult;
}
