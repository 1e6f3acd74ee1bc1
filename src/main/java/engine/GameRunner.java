/*
 * Runs a screen-driven game loop on a full-screen MIDP canvas. run is the thread body: each pass
 * adopts any screen left by setScreen, calls frame on it unless paused, then sleeps to keep about
 * 50 ms per pass. frame applies a pending state change through onCommand, ticks, and paints
 * synchronously with serviceRepaints. The key, pointer and visibility callbacks run on the event
 * thread and only set the shared static fields that the screen reads. frameNumber and paintedFrame
 * show whether a frame has been painted since the count advanced.
 */
package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The portal's full-screen canvas and its frame loop (about 20 frames a second). */
public class GameRunner extends Canvas implements Runnable {
	public static boolean started, exitRequested, paused, hidden, keyHeld, pointerPressed, pointerReleased;
	/** pendingScreen is the screen the loop runs; setScreen leaves the next one in nextScreen. */
	public static GameScreen pendingScreen, nextScreen;
	public static long lastFrameTime, lastKeyTime;
	public static int keyCode, leftSoftKeyCode = -6, rightSoftKeyCode = -7;
	public static volatile int frameNumber, paintedFrame;
	public static Runnable keyListener;
	public static String debugStatus;
	private static volatile boolean dispatching;
	private static GameRunner active;

	public GameRunner() {
		setFullScreenMode(true);
	}

	public static void setScreen(GameScreen screen) {
		nextScreen = screen;
	}

	public void run() {
		active = this;
		started = true;
		// When a newer runner's run starts it replaces active, which ends this loop at its next
		// check.
		while (!exitRequested && active == this) {
			lastFrameTime = System.currentTimeMillis();
			if (nextScreen != null) {
				pendingScreen = nextScreen;
				nextScreen = null;
			}
			GameScreen s = pendingScreen;
			if (s != null && !paused) {
				try {
					frame(s);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			// Example: a frame that took 30 ms sleeps 20 ms; one that took 60 ms still sleeps the
			// 5 ms floor.
			long wait = 50 - (System.currentTimeMillis() - lastFrameTime);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: dispatch a pending state change to onCommand, tick, paint. */
	private void frame(GameScreen s) {
		// dispatching is set before frameNumber advances, so no paint records the new frame; frameNumber advances
		// before the dispatch: onCommand(99/100) waits until frameNumber moves past paintedFrame.
		dispatching = s.nextState != -1;
		frameNumber++;
		if (dispatching) {
			s.state = s.nextState;
			s.stateTicks = 0;
			s.nextState = -1;
			try {
				s.onCommand(s.state);
			} finally {
				dispatching = false;
			}
		}
		s.tick();
		s.stateTicks++;
		// Pointer flags last one frame: tick sees a press once, and then they are cleared.
		pointerPressed = pointerReleased = false;
		if (!hidden) {
			repaint();
			serviceRepaints();
		}
	}

	protected void paint(Graphics g) {
		GameScreen s = pendingScreen;
		if (s == null)
			return;
		s.width = getWidth();
		s.height = getHeight();
		if (!dispatching)
			paintedFrame = frameNumber;
		s.paint(g);
	}

	protected void keyPressed(int code) {
		keyCode = code;
		keyHeld = true;
		lastKeyTime = System.currentTimeMillis();
		if (keyListener != null)
			keyListener.run();
	}

	protected void keyReleased(int code) {
		keyHeld = false;
	}

	protected void pointerPressed(int x, int y) {
		pointerPressed = true;
	}

	protected void pointerReleased(int x, int y) {
		pointerReleased = true;
	}

	protected void showNotify() {
		hidden = false;
	}

	protected void hideNotify() {
		hidden = true;
	}
}
