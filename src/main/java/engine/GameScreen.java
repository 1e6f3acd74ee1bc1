/*
 * Base of the screens GameRunner drives; nextState -1 means no state change is pending, and frame
 * copies any other value into state.
 */
package engine;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
	public static int scrollOffset;
	public static int scrollStep;
	public int state;
	public int nextState = -1;
	public int stateTicks;
	public int width;
	public int height;

	public abstract void paint(Graphics g);

	public abstract void tick();

	public abstract void onCommand(int command);
}
