/*
 * Holds one configuration entry: its id, name and value.
 */
package unnamed;

public final class ConfigItem {
	public String configId;
	public String configName;
	public String configValue;
}
