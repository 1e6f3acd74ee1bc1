/*
 * Runs on its own thread; the finally still builds MainPage when registration or the module load
 * throws.
 */
package unnamed;

/** The full portal's start: registers, reads the module list, then always builds the home page. */
final class BootThread extends Thread {
	private final GameApi api;

	BootThread(GameApi api) {
		this.api = api;
	}

	public final void run() {
		try {
			GameApi.autoRegisterWithRetry();
			GameApi.loadModulesEnabled();
		} finally {
			this.api.mainPage = new MainPage();
		}
	}
}
