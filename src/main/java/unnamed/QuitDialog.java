/*
 * Draws a translucent 240 by 320 overlay asking whether to play online, with Да and Нет in the
 * bottom corners, and turns key presses into actions. The exit and online-exit actions start the
 * game at once when Licence is valid; otherwise they set pending and a flag, and a later key -6
 * calls autoRegisterWithRetry and resumes the flagged action, which checks validity again. Key -7
 * clears pending and the three request flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class QuitDialog {
    public boolean pending;
    public boolean confirmed;
    public static boolean shown;
    public boolean ready;
    public static boolean netChecked;
    private boolean askExit;
    private boolean askExitNet;
    public boolean checkPending;

    public static void drawDialog(Graphics graphics) {
        Draw.fillTranslucent(graphics, 0, 0, 240, 320, 0, 170);
        String text = "Хотите поиграть по интернету?(жмите нет и играйте проста так)";
        // Text is wrapped to 220 pixels and each line is drawn centred on x 120 (anchor 17 is
        // HCENTER|TOP), one font height apart.
        String[] lines = Utils.wrapText(text, Fonts.font, 220);
        for (int i = 0; i < lines.length; i++) {
            Draw.drawOutlinedString(graphics, lines[i], 120, 50 + i * Fonts.height, 2, 2, 15856442, 8599592, 17);
        }
        // Anchors 36 and 40 place the labels by their bottom-left and bottom-right corners at the
        // given points.
        Draw.drawOutlinedString(graphics, "Да", 5, 315, 2, 2, 15856442, 8599592, 36);
        Draw.drawOutlinedString(graphics, "Нет", 235, 315, 2, 2, 15856442, 8599592, 40);
    }

    public final void handleKey(int key) {
        switch (key) {
            case -7:
                this.pending = false;
                this.askExit = false;
                this.askExitNet = false;
                this.checkPending = false;
                break;
            case -6:
                this.pending = false;

                if (!Licence.isValid()) {
                    GameApi.autoRegisterWithRetry();


                    if (this.askExit) {
                        this.askExit = false;
                        confirmExit();
                    } else if (this.askExitNet) {
                        this.askExitNet = false;
                        confirmExitNet();
                    } else if (this.checkPending) {

                        // The score is captured before the upload; the upload reply counts as
                        // success when its first entry is "0", and the dialog is then marked
                        // confirmed and no longer shown.
                        final int score = GameCanvas.score;
                        if (Licence.isValid() == false) {
                            this.pending = true;
                            this.checkPending = true;
                        } else {
                            new Thread(new ScoreTask(this, score)).start();
                        }

                        if (GameApi.hasChallengerId()) {
                            this.ready = GameApi.uploadChallengeScore(GameCanvas.score)[0].equals("0");
                        } else {
                            this.ready = GameApi.uploadScore(GameCanvas.score, "0")[0].equals("0");
                        }
                        this.confirmed = true;
                        QuitDialog.shown = false;
                        this.pending = false;
                        this.checkPending = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void confirmExit() {
        if (Licence.isValid() == false) {
            this.pending = true;
            this.askExit = true;
        } else {
            this.pending = false;
            GameApi.startGameSimple(_Project.instance);
        }
    }

    public final void confirmExitNet() {
        if (Licence.isValid() == false) {
            this.pending = true;
            this.askExitNet = true;
        } else {
            this.pending = false;
            GameApi.startGame(_Project.instance, new AppConfig(this));
        }
    }
}
