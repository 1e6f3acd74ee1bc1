/*
 * Holds one achievement's title, text, unlock flag and unlock date.
 */
package unnamed;

public final class Achievement {
	public String title;
	public String description;
	public int feint;
	public boolean unlocked;
	public String unlockDate;
}
