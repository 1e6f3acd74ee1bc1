/*
 * Runs on its own thread; the finally builds SecondPage even when registration throws.
 */
package unnamed;

/** The simple portal's start: registers, then loads the activity that ActivityScreen shows. */
final class LoadThread extends Thread {
	private final GameApi api;

	LoadThread(GameApi api) {
		this.api = api;
	}

	public final void run() {
		try {
			GameApi.autoRegisterWithRetry();
		} finally {
			this.api.secondPage = new SecondPage();
		}
	}
}
