/*
 * Carries the QuitDialog handed to its constructor.
 */
package unnamed;

public final class AppConfig {
	public QuitDialog dialog;

	public AppConfig(QuitDialog dialog) {
		this.dialog = dialog;
	}
}
