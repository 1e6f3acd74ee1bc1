/*
 * Opens the phone's native TextBox for portal text entry and reports OK to listener with the mode
 * id the box was opened in.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** The phone's text entry for the portal: OK hands the text to the listener, both commands return to the portal. */
public final class InputBox implements CommandListener {
	private static final Command OK = new Command("ОК", Command.OK, 1);
	private static final Command CANCEL = new Command("Отмена", Command.CANCEL, 2);
	public InputListener listener;
	private TextBox textBox;
	private byte id;

	public final TextBox getTextBox() {
		return this.textBox;
	}

	/** 1 nickname, 3 phone number, 6 nick to search, 11 (13, 14) text to find in a list. */
	public final void setInputMode(byte id) {
		this.id = id;
		String title = id == 1 ? "Новый ник" : id == 3 ? "Номер телефона" : id == 6 ? "Ник" : "Найти";
		// A new box is built each time, empty and limited to 32 characters; mode 3 takes a phone
		// number, and any id not named gets the find title.
		this.textBox = new TextBox(title, "", 32, id == 3 ? TextField.PHONENUMBER : TextField.ANY);
		this.textBox.addCommand(OK);
		this.textBox.addCommand(CANCEL);
		this.textBox.setCommandListener(this);
		Display.getDisplay(GameApi.midlet).setCurrent(this.textBox);
	}

	public final void commandAction(Command c, Displayable d) {
		try {
			if (c == OK)
				this.listener.onInputResult(this, this.id);
		} finally {
			// This runs even if the listener throws, so the game canvas always comes back;
			// listener must be set before OK is pressed.
			Display.getDisplay(GameApi.midlet).setCurrent(GameApi.gameCanvas);
		}
	}
}
