/*
 * Runnable that uploads one score for a QuitDialog and reports the result through the dialog's
 * ready flag.
 */
package unnamed;

final class ScoreTask implements Runnable {
	private QuitDialog dialog;
	private int score;

	ScoreTask(QuitDialog dialog, int score) {
		this.dialog = dialog;
		this.score = score;
	}

	/**
	 * Submits the score to the running challenge, else to the default board; the dialog is ready
	 * when the server answered "0".
	 */
	public final void run() {
		String[] reply = GameApi.hasChallengerId() ? GameApi.uploadChallengeScore(this.score)
				: GameApi.uploadScore(this.score, "0");
		// Only a first reply field of exactly "0" sets ready. Any other answer sets it false,
		// which also clears an earlier true.
		this.dialog.ready = reply[0].equals("0");
	}
}
