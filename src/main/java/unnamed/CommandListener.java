package unnamed;

public interface CommandListener {
	void onInputResult(Object source, int id);
}
