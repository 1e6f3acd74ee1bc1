/*
 * Mutable pair of name and value strings; ParamComparator orders such pairs by name.
 */
package unnamed;

public final class NameValue {
	private String name;
	private String value;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
