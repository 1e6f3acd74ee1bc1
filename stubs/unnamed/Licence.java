// Stands in for the game's licence check, which is not ours to pass: it always refuses.
package unnamed;

final class Licence {
	static boolean isValid() {
		return false;
	}

	static boolean check() {
		return false;
	}
}
