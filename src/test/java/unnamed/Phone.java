/*
 * Boots the game once per JVM inside MicroEmulator's headless phone, connected through system
 * properties to an in-memory PortalServer on a loopback port. Tests get a small driver: key
 * presses, soft commands, typing into input boxes, reading list rows, and polling with a timeout.
 * Every helper acts on the display of _Project.instance, so start must run first. until is the one
 * waiting primitive, and every step that changes screens is followed by a wait on its result.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import portal.PortalServer;

/** Runs the game once per test JVM in MicroEmulator's headless phone, pointed at the server stand-in on loopback. */
final class Phone {
	/**
	 * Shared with the tests, which change its boards and modules to shape its answers.
	 */
	static PortalServer server;
	private static DisplayAccess display;
	/**
	 * Last text MicroEmulator's message listener received; exitAfter clears it and then waits for
	 * it.
	 */
	private static String asked;

	static synchronized void start() {
		// Synchronized and guarded, so every test class can call start and the game boots only
		// once.
		if (server != null)
			return;
		// Port 0 lets the system choose a free port; server.port() then gives the real one for the
		// property.
		server = PortalServer.start(0, "test-secret");
		// The properties are set before Headless.main so the game reads them when it starts.
		System.setProperty("portal.server", "http://127.0.0.1:" + server.port());
		System.setProperty("portal.appId", "7");
		System.setProperty("portal.key", "test-key");
		System.setProperty("portal.encodeKey", "test-secret");
		System.setProperty("portal.phone", "79005550001");
		org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "unnamed._Project" });
		until("the game canvas is shown", () -> _Project.instance != null && current() instanceof GameCanvas);
		Message.addListener((level, title, text, error) -> asked = text);
	}

	static DisplayAccess display() {
		if (display == null && _Project.instance != null)
			display = MIDletBridge.getMIDletAccess(_Project.instance).getDisplayAccess();
		return display;
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		// Gives the game 150 ms to handle the key before the caller goes on.
		pause(150);
	}

	static void command(int type) {
		try {
			Displayable d = current();
			// getCommands is not public on Displayable, so it is reached by reflection. The first
			// command of the wanted type is triggered, reflection failures become an
			// AssertionError, and the test fails if none matches.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			Vector commands = (Vector) m.invoke(d);
			for (int i = 0; i < commands.size(); i++) {
				Command c = (Command) commands.elementAt(i);
				if (c.getCommandType() == type) {
					display().commandAction(c, d);
					return;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Assert.fail("no command of type " + type + " on " + current());
	}

	/** Leaves an open portal and waits for the game's own screen, which the next portal start records to return to. */
	static void leavePortal() {
		// Returns to the game only if a portal is running; otherwise it just waits for the game's
		// canvas.
		if (GameApi.running)
			GameApi.returnToGame();
		until("the game's own screen", () -> current() instanceof GameCanvas);
	}

	/** Types into the input box the portal shows, confirms it and waits for the portal's canvas. */
	static void type(String text) {
		until("the input box", () -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		command(Command.OK);
		until("the portal canvas", () -> current() == GameApi.gameCanvas);
	}

	/** The rows' texts, each followed by '|'. */
	static String rows(ItemGroup list) {
		StringBuffer b = new StringBuffer();
		// Every row must be a TextItem. Rows "A" and "B" give "A|B|", and an empty list gives "".
		for (int i = 0; i < list.items.size(); i++)
			b.append(((TextItem) list.items.elementAt(i)).text).append('|');
		return b.toString();
	}

	/** Registers another player through GameApi with that phone number, keeping the current one. */
	static UserInfo register(String phone) {
		UserInfo was = GameApi.currentUser;
		String own = GameApi.callingLineId;
		// A null user makes autoRegisterWithRetry register anew, under the number set on the next
		// line.
		GameApi.currentUser = null;
		GameApi.callingLineId = phone;
		GameApi.autoRegisterWithRetry();
		UserInfo other = GameApi.currentUser;
		// Both values are put back, so the caller's player and phone number stay as they were.
		GameApi.currentUser = was;
		GameApi.callingLineId = own;
		return other;
	}

	/**
	 * Runs the action while a stand-in MIDlet records the game's exit (the real exit would end the shared phone's
	 * MIDlet); waits for that exit and answers what MicroEmulator was last asked to show, the address to open.
	 */
	static String exitAfter(Runnable action) {
		boolean[] exited = new boolean[1];
		_Project running = _Project.instance;
		asked = null;
		MIDletBridge.setThreadMIDletContext(null);
		_Project.instance = new _Project() {
			public void exitApp() {
				exited[0] = true;
			}
		};
		MIDletBridge.setThreadMIDletContext(null);
		try {
			action.run();
			until("the game exits", () -> exited[0]);
		} finally {
			// The real instance is restored even when the exit never comes, so later tests keep
			// the running game.
			_Project.instance = running;
		}
		// The address only arrives after the exit, so it needs its own wait.
		until("the phone is asked to open an address", () -> asked != null);
		return asked;
	}

	static void until(String what, BooleanSupplier cond) {
		// Fails after 15 seconds, checking the condition every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("timed out waiting until " + what);
			pause(50);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
