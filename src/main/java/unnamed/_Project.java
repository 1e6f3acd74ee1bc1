/*
 * MIDlet entry point. On its first start it records itself as instance, configures GameApi from
 * system properties, and creates and shows the GameCanvas. destroyApp stops the canvas loop and
 * closes its music.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class _Project extends MIDlet {
	public static _Project instance;
	public GameCanvas canvas;

	/**
	 * Reads the settings (Java system properties) and shows the game once; a resumed MIDlet keeps
	 * what is shown. Without portal.server the portal keeps GameApi's own address.
	 */
	protected void startApp() {
		if (this.canvas != null)
			return;
		instance = this;
		String server = System.getProperty("portal.server");
		if (server != null)
			GameApi.serverUrl = server;
		GameApi.callingLineId = setting("portal.phone", "");
		// A non-numeric portal.appId throws NumberFormatException before the canvas is made.
		GameApi.setAppCredentials(Integer.parseInt(setting("portal.appId", "0")), setting("portal.key", ""),
				setting("portal.encodeKey", ""));
		this.canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	private static String setting(String name, String otherwise) {
		String value = System.getProperty(name);
		return value == null ? otherwise : value;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (this.canvas != null) {
			this.canvas.running = false;
			this.canvas.state.closeMusic();
		}
	}

	public void exitApp() {
		// The platform does not call destroyApp after notifyDestroyed, so the cleanup runs here
		// first.
		destroyApp(true);
		notifyDestroyed();
	}
}
