package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import portal.PortalServer;

/** Runs the game once per test JVM in MicroEmulator's headless phone, pointed at the server stand-in on loopback. */
final class Phone {
	static PortalServer server;

	static synchronized void start() {
		if (server != null)
			return;
		server = PortalServer.start(0, "test-secret");
		System.setProperty("portal.server", "http://127.0.0.1:" + server.port());
		System.setProperty("portal.appId", "7");
		System.setProperty("portal.key", "test-key");
		System.setProperty("portal.encodeKey", "test-secret");
		org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "unnamed._Project" });
		until("the game canvas is shown", () -> _Project.instance != null && current() instanceof GameCanvas);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(_Project.instance).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		pause(150);
	}

	static void command(int type) {
		try {
			Displayable d = current();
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

	static void until(String what, BooleanSupplier cond) {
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
