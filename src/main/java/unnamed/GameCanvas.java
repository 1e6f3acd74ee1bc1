/*
 * Runs the sample game and its online prompt. The constructor builds the QuitDialog and GameState,
 * starts the menu music and then the thread whose loop repaints about every 50 ms and scrolls the
 * play field. keyPressed drives a three-state machine kept in GameState.state (menu, play, info).
 * paint draws whichever state is current, with the quit dialog over it while QuitDialog.shown is
 * set. score is static, and level rises each time score reaches the next multiple of 100.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
	static final byte MENU = 0;
	static final byte PLAY = 1;
	static final byte INFO = 4;
	static final int HIGHLIGHT = 0xE0A030;
	public static int score;
	public int level;
	public int scrollStep;
	public int scrollOffset;
	public GameState state;
	public QuitDialog dialog;
	boolean running = true;

	/**
	 * A game with nothing saved starts from resetProgress's values.
	 */
	public GameCanvas() {
		setFullScreenMode(true);
		this.dialog = new QuitDialog();
		this.state = new GameState();
		this.state.sounds = new Player[4];
		this.state.musicOn = true;
		this.state.soundOn = true;
		this.state.init(this);
		if (this.level == 0)
			this.state.resetProgress(false);
		this.state.switchState(MENU);
		music((byte) 1);
		// The loop starts last, so it sees the state and the music already set up.
		new Thread(this).start();
	}

	public final void run() {
		while (this.running) {
			// The field scrolls only during play and stops while the prompt is shown.
			if (GameState.state == PLAY && !QuitDialog.shown)
				this.scrollOffset += this.scrollStep;
			this.state.stateTime++;
			repaint();
			try {
				// An interrupt is ignored; only running set to false ends the loop.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private void music(byte track) {
		this.state.closeMusic();
		this.state.playMusic(track);
		this.state.startMusic();
	}

	private void sound(byte id) {
		this.state.playSound(id);
		this.state.startSound(id);
	}

	/**
	 * While the online prompt is shown only the soft keys act, on the prompt. It stays shown while
	 * the dialog is pending; a confirmed score submission goes on to the simple portal.
	 */
	protected final void keyPressed(int key) {
		if (QuitDialog.shown) {
			if (key == -6 || key == -7) {
				this.dialog.handleKey(key);
				if (this.dialog.confirmed) {
					this.dialog.confirmed = false;
					this.dialog.confirmExit();
				}
				QuitDialog.shown = this.dialog.pending;
			}
			return;
		}
		// Soft keys get action 0, so whatever game action the device maps them to is never acted
		// on.
		int action = key == -6 || key == -7 ? 0 : getGameAction(key);
		switch (GameState.state) {
			case MENU:
				if (action == UP || action == DOWN)
					this.state.menuIndex = (byte) ((this.state.menuIndex + (action == UP ? 3 : 1)) % 4);
				else if (action == FIRE)
					select(this.state.menuIndex);
				break;
			case PLAY:
				if (key == -6) {
					// Finishing adds the score, saves slot 2, plays sound 4 and shows the prompt
					// with checkPending set.
					this.state.addScore(score);
					this.state.saveSlot((byte) 2);
					sound((byte) 4);
					this.dialog.checkPending = true;
					QuitDialog.shown = true;
				} else if (key == -7) {
					this.state.switchState(MENU);
					music((byte) 1);
				} else if (action == FIRE) {
					score += 10;
					// Example: at level 2, a score of 190 plus 10 reaches 200, so level becomes 3
					// and sound 2 plays.
					if (score >= this.level * 100) {
						this.level++;
						sound((byte) 2);
					} else {
						sound((byte) 1);
					}
				} else if (action == UP && this.scrollStep < 9) {
					this.scrollStep++;
				} else if (action == DOWN && this.scrollStep > 1) {
					this.scrollStep--;
				}
				break;
			case INFO:
				if (key == -7) {
					this.state.switchState(MENU);
					this.state.clearInfo();
				} else if (action == FIRE) {
					this.state.loadInfo((byte) 2);
					this.state.scrollPos = 0;
				} else if (action == DOWN && this.state.scrollPos + this.state.lineHeight / Fonts.height < this.state.pages[0].length) {
					this.state.scrollPos++;
				} else if (action == UP && this.state.scrollPos > 0) {
					this.state.scrollPos--;
				}
				break;
		}
	}

	private void select(int item) {
		switch (item) {
			case 0:
				this.state.switchState(PLAY);
				music((byte) 2);
				break;
			case 1:
				// One switch turns the music and the sound effects off or on together.
				if (this.state.musicOn) {
					this.state.stopMusic();
					this.state.musicOn = false;
					this.state.soundOn = false;
				} else {
					this.state.musicOn = true;
					this.state.soundOn = true;
					this.state.startMusic();
				}
				break;
			case 2:
				this.state.loadInfo((byte) 1);
				this.state.switchState(INFO);
				break;
			case 3:
				this.dialog.confirmExitNet();
				QuitDialog.shown = this.dialog.pending;
				break;
		}
	}

	protected final void paint(Graphics g) {
		if (Fonts.font == null)
			return;
		int w = getWidth();
		int h = getHeight();
		int fh = Fonts.height;
		g.setFont(Fonts.font);
		g.setColor(0x203050);
		g.fillRect(0, 0, w, h);
		switch (GameState.state) {
			case MENU:
				for (int i = 0; i < this.state.menuItems.length; i++) {
					// Example: a font height of 16 puts the items at 100, 128, 156 and 184.
					int y = 100 + i * (fh + 12);
					if (i == this.state.menuIndex) {
						g.setColor(HIGHLIGHT);
						g.fillRect(30, y - 4, w - 60, fh + 8);
					}
					g.setColor(0xFFFFFF);
					String item = this.state.menuItems[i];
					if (i == 1)
						item += this.state.musicOn ? " ВКЛ" : " ВЫКЛ";
					g.drawString(item, w / 2, y, Graphics.HCENTER | Graphics.TOP);
				}
				break;
			case PLAY:
				g.setColor(0x304870);
				// Stripes are 20 high every 40 pixels; example: offset 95 starts the first stripe
				// at -25, so the field moves down as the offset grows.
				for (int y = this.scrollOffset % 40 - 40; y < h; y += 40) {
					g.fillRect(0, y, w, 20);
				}
				g.setColor(0xFFFFFF);
				g.drawString("Уровень " + this.level, 5, 5, Graphics.LEFT | Graphics.TOP);
				g.drawString("Очки " + score, w - 5, 5, Graphics.RIGHT | Graphics.TOP);
				g.drawString("Финиш", 5, h - 2, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString("Меню", w - 5, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
				break;
			case INFO:
				Draw.fillTranslucent(g, this.state.boxX - 4, this.state.boxY - 4, this.state.lineWidth + 8, this.state.lineHeight + 8, 0, 140);
				g.setColor(0xFFFFFF);
				String[] lines = this.state.pages[0];
				// Draws only the lines that fit whole in lineHeight, which matches the scroll
				// limit in keyPressed.
				for (int i = this.state.scrollPos; i < lines.length && (i - this.state.scrollPos + 1) * fh <= this.state.lineHeight; i++) {
					g.drawString(lines[i], this.state.boxX, this.state.boxY + (i - this.state.scrollPos) * fh, Graphics.LEFT | Graphics.TOP);
				}
				g.drawString("Назад", w - 5, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
				break;
		}
		// The prompt is painted last, over any state.
		if (QuitDialog.shown)
			QuitDialog.drawDialog(g);
	}
}
