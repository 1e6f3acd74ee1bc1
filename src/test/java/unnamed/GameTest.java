/*
 * UI tests that drive the game canvas through the Phone harness. They cover the drawn menu
 * selection, the help and about pages, the sound switch, the score table, saving and loading
 * record slots, the round-end prompt and URL opening. Each test starts from the menu: toMenu
 * closes a shown QuitDialog, and a right soft key leaves any other state. press checks state only
 * after the display has run a serial call queued behind the keys.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
	private GameCanvas canvas;
	private GameState game;

	@Before
	public void toMenu() {
		Phone.start();
		canvas = _Project.instance.canvas;
		game = canvas.state;
		if (QuitDialog.shown)
			press(-7);
		// One more right soft key when a state other than MENU is still showing.
		if (GameState.state != GameCanvas.MENU)
			press(-7);
	}

	/** Presses the keys, then waits until the phone has handled them (the soft keys on the prompt may go online). */
	private static void press(int... keys) {
		for (int key : keys)
			Phone.key(key);
		boolean[] done = new boolean[1];
		// callSerially runs after the events already queued, so done turns true once the keys are
		// handled.
		Display.getDisplay(_Project.instance).callSerially(() -> done[0] = true);
		Phone.until("the keys are handled", () -> done[0]);
	}

	private void choose(int item) {
		// Moves down with -2 through the four items, wrapping mod 4, then confirms with -5.
		// Example: from item 3 to item 1 takes two presses, 3 to 0 to 1.
		for (int i = game.menuIndex; i != item; i = (i + 1) % 4)
			Phone.key(-2);
		press(-5);
	}

	/** Top row of the menu's selection bar as the canvas draws it. */
	private int selectionTop() {
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		int[] pixel = new int[1];
		for (int y = 0; y < 320; y++) {
			// Scans column 35 downward for the first HIGHLIGHT pixel, with alpha masked; -1 means
			// none.
			image.getRGB(pixel, 0, 1, 35, y, 1, 1);
			if ((pixel[0] & 0xFFFFFF) == GameCanvas.HIGHLIGHT)
				return y;
		}
		return -1;
	}

	@Test
	public void startShowsThePauseMenuWithItsSelection() {
		assertSame(canvas, Phone.current());
		assertNotNull(Fonts.font);
		assertEquals(4, game.sounds.length);
		assertTrue(canvas.level > 0);
		int top = selectionTop();
		assertTrue(top > 0);
		// Moving down one item draws the bar lower.
		press(-2);
		assertEquals(1, game.menuIndex);
		assertTrue(selectionTop() > top);
	}

	@Test
	public void helpAndAboutAreWrappedScrolledAndCleared() {
		choose(2);
		assertEquals(GameCanvas.INFO, GameState.state);
		assertEquals("Помощь !!", game.pages[0][0]);
		// Every wrapped line fits lineWidth.
		for (String line : game.pages[0])
			assertTrue(line, Fonts.font.stringWidth(line) <= game.lineWidth);
		// Two downs scroll to 2; three ups stop at 0, not below.
		press(-2, -2);
		assertEquals(2, game.scrollPos);
		press(-1, -1, -1);
		assertEquals(0, game.scrollPos);
		// Fire turns to the about page, and the right soft key clears pages and returns to MENU.
		press(-5);
		assertEquals("Об игре", game.pages[0][0]);
		press(-7);
		assertNull(game.pages);
		assertEquals(GameCanvas.MENU, GameState.state);
	}

	@Test
	public void settingsSwitchMusicAndSoundTogether() {
		boolean on = game.musicOn;
		choose(1);
		// Item 1 flips music and sound together, and fire flips both back.
		assertEquals(!on, game.musicOn);
		assertEquals(!on, game.soundOn);
		press(-5);
		assertEquals(on, game.musicOn);
		assertEquals(on, game.soundOn);
	}

	@Test
	public void aRoundEndSavesWhatARestartedGameLoads() {
		// Starts from an empty score table, then plays and records score, level and scroll step.
		Arrays.fill(game.scores, 0);
		choose(0);
		assertEquals(GameCanvas.PLAY, GameState.state);
		press(-5, -5, -1);
		int score = GameCanvas.score, level = canvas.level, step = canvas.scrollStep;
		// The left soft key ends the round with QuitDialog shown and checkPending set. Where the
		// JVM supports Clip lines, sound 3 is loaded by then.
		press(-6);
		assertTrue(QuitDialog.shown && canvas.dialog.checkPending);
		if (AudioSystem.isLineSupported(new Line.Info(Clip.class)))
			assertNotNull(game.sounds[3]);
		press(-7);
		// Everything is zeroed, so init can only get the values back from storage.
		canvas.level = canvas.scrollStep = GameCanvas.score = game.scores[0] = 0;
		game.init(canvas);
		assertEquals(score, game.scores[0]);
		assertEquals(score, GameCanvas.score);
		assertEquals(level, canvas.level);
		assertEquals(step, canvas.scrollStep);
	}

	@Test
	public void addScoreKeepsTheFiveBestInOrderAndSavesThem() {
		game.scores = new int[] { 50, 40, 30, 20, 10 };
		// 35 goes in after 40 and drops 10; 60 goes first and drops 20.
		game.addScore(35);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, game.scores);
		game.addScore(60);
		assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, game.scores);
		// The lowest entry is set to 25 in memory, then a 25 is added. The table loaded from slot
		// 1 still ends in 30, so the stored table was not changed.
		game.scores[4] = 25;
		game.addScore(25);
		game.loadSlot((byte) 1);
		assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, game.scores);
	}

	@Test
	public void aRecordStartingWithMinusOneReadsAsUnsaved() throws Exception {
		// Writes a record whose first byte is -1 into dataGame1; loading slot 2 then leaves level
		// as it was.
		RecordStore store = RecordStore.openRecordStore("dataGame1", true);
		store.setRecord(1, new byte[] { -1 }, 0, 1);
		store.closeRecordStore();
		canvas.level = 7;
		game.loadSlot((byte) 2);
		assertEquals(7, canvas.level);
		// A slot saved with scroll step -1 also loads as unsaved, so level stays 8.
		canvas.scrollStep = -1;
		game.saveSlot((byte) 2);
		canvas.level = 8;
		game.loadSlot((byte) 2);
		assertEquals(8, canvas.level);
		// After resetProgress(true), loading gives level 1 and scroll step 3.
		game.resetProgress(true);
		canvas.level = canvas.scrollStep = 9;
		game.loadSlot((byte) 2);
		assertEquals(1, canvas.level);
		assertEquals(3, canvas.scrollStep);
	}

	@Test
	public void yesOnTheRoundPromptSubmitsTheScore() {
		choose(0);
		// Fire, then the left soft key ends the round, and a second left key submits the score,
		// which sets ready. The dialog stays pending with the portal not running, and the right
		// key closes it.
		press(-5, -6);
		canvas.dialog.ready = false;
		press(-6);
		assertTrue(canvas.dialog.ready);
		assertTrue(QuitDialog.shown && canvas.dialog.pending);
		assertFalse(GameApi.running);
		press(-7);
		assertFalse(QuitDialog.shown || canvas.dialog.pending);
	}

	@Test
	public void theLicenceKeepsThePortalClosed() {
		// Item 3 shows the pending dialog. Yes keeps it shown with the portal closed, and the
		// right key dismisses it.
		choose(3);
		assertTrue(QuitDialog.shown && canvas.dialog.pending);
		press(-6);
		assertTrue(QuitDialog.shown && canvas.dialog.pending);
		assertFalse(GameApi.running);
		press(-7);
		assertFalse(QuitDialog.shown);
	}

	@Test
	public void openUrlHandsTheAddressToThePhoneAndExits() {
		String url = "http://127.0.0.1/games/42";
		// The string Phone.exitAfter gives back ends with a space and the URL.
		assertTrue(Phone.exitAfter(() -> GameState.openUrl(url)).endsWith(" " + url));
	}
}
