/*
 * Orders NameValue pairs by name with String.compareTo, which compares char values.
 */
package unnamed;

public final class ParamComparator {
	public final int compare(NameValue a, NameValue b) {
		return a.getName().compareTo(b.getName());
	}
}
