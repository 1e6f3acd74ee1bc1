/*
 * Callback that InputBox calls on OK with itself and the mode id.
 */
package unnamed;

public interface InputListener {
	void onInputResult(Object source, int id);
}
