/*
 * Holds the game's shared runtime state: the current state and its timeout, wrapped help and about
 * pages, sound and music players, and scores and progress kept in MIDP record stores. init must
 * run first, since it stores the canvas that switchState, saveSlot, loadSlot and resetProgress
 * write into, and then reads saved slots 2, 3, 1 and 4. Players are created lazily by playSound
 * and playMusic and only start through startSound and startMusic, which honour the soundOn and
 * musicOn flags.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameState {
	private GameCanvas canvas;
	public int stateTime;
	public byte menuIndex;
	public byte queuedState;
	/**
	 * Top five scores, highest at index 0; addScore keeps that order and saves them through slot
	 * 1.
	 */
	public int[] scores = new int[5];
	/**
	 * Static, so the current state is shared by all code reading GameState.state; -1 until the
	 * first switchState.
	 */
	public static byte state = -1;
	public static byte prevState;
	public static byte nextState;
	public static boolean dirty;
	/**
	 * Set by switchState: 1 for state 9, 4 for state 3, 9 for state 2, otherwise 0.
	 */
	public byte timeout;
	public String[][] pages;
	public byte pageCount;
	public int boxX;
	public int boxY;
	public int boxW;
	public int boxH;
	public int lineWidth;
	public int lineHeight;
	public int scrollPos;
	public String[] menuItems;
	public boolean musicOn;
	public boolean soundOn;
	private Player musicPlayer;
	public Player[] sounds;
	private RecordStore store;
	private boolean[] slotUsed;
	private byte divisor;
	private byte slotCount;
	private byte[] costs;
	private byte[] rewards;
	private String[] slotNames;
	private String[] slotCodes;
	private byte[] slotState;

	public GameState() {
		String[] mainMenu = new String[] { "\u5f00\u59cb\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9",
				"\u6e38\u620f\u5173\u4e8e", "\u66f4\u591a\u7cbe\u5f69", "\u9000\u51fa\u6e38\u620f" };
		String[] pauseMenu = new String[] { "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9",
				"\u56de\u4e3b\u83dc\u5355" };
		this.menuItems = pauseMenu;
		String[] optionNames = new String[] { "\u97f3\u4e50", "\u97f3\u6548" };
	}

	/**
	 * The canvas is stored before the loadSlot calls because slot 2 is read straight into its
	 * scrollStep and level fields.
	 */
	public final void init(GameCanvas gameCanvas) {
		this.canvas = gameCanvas;
		this.slotCount = 5;
		this.slotUsed = new boolean[this.slotCount - 1];
		this.costs = new byte[this.slotCount];
		this.rewards = new byte[this.slotCount];
		this.slotNames = new String[this.slotCount - 1];
		for (int i = 0; i < this.slotUsed.length; i++) {
			this.slotUsed[i] = false;
		}
		this.divisor = (byte) 2;
		this.costs[0] = ( byte ) 8;
		this.costs[1] = ( byte ) 4;
		// Each reward is its cost divided by divisor: 8 / 2 = 4 and 4 / 2 = 2.
		this.rewards[0] = ( byte ) ( costs[0] / divisor );
		this.rewards[1] = ( byte ) ( costs[1] / divisor );
		this.slotNames[0] = "\u6fc0\u6d3b\u6b63\u7248";
		this.slotNames[1] = "\u591f\u4e70\u5173\u5361";
		this.slotCodes = new String[this.slotCount];
		this.slotCodes[0] = "17";
		this.slotCodes[1] = "01";
		this.slotCodes[2] = "10";
		this.slotCodes[3] = "14";
		this.slotCodes[4] = "17";
		this.slotState = new byte[this.slotCount];
		for (int i = 0; i < this.slotState.length; i++) {
			this.slotState[i] = (byte) 0;
		}
		new Preloader();
		loadSlot((byte) 2);
		loadSlot((byte) 3);
		loadSlot((byte) 1);
		loadSlot((byte) 4);
	}

	/**
	 * prevState must be read before state is overwritten at the end; the canvas scroll offset,
	 * menu index and state timer are reset so the new state starts from zero.
	 */
	public final void switchState(byte newState) {
		prevState = state;
		nextState = -1;
		this.timeout = 0;
		switch (newState) {
			case 9:
				this.timeout = 1;
				break;
			case 3:
				this.timeout = 4;
				break;
			case 2:
				this.timeout = 9;
				break;
		}
		this.canvas.scrollOffset = 0;
		this.menuIndex = 0;
		this.stateTime = 0;
		state = newState;
		dirty = false;
	}

	/**
	 * Only ids 1 and 2 fill the fields; any other id leaves the previous page data untouched. Both
	 * produce a single page wrapped to lineWidth 118 with Fonts.font.
	 */
	public final void loadInfo(byte id) {
		String str = null;
		switch (id) {
			case 1:
				this.boxX = 60;
				this.boxY = 122;
				this.boxW = 60;
				this.boxH = 122;
				this.lineWidth = 118;
				this.lineHeight = 95;
				this.pageCount = 1;
				str = Utils.loadText("info/info_help.bmt");
				this.pages = new String[this.pageCount][];
				// The placeholder is replaced before wrapping so line breaks are measured on the
				// text that will be drawn.
				this.pages[0] = Utils.wrapText(Utils.replace(str, "[Control]", "!!", 0), Fonts.font, this.lineWidth);
				break;
			case 2:
				this.boxX = 60;
				this.boxY = 122;
				this.boxW = 60;
				this.boxH = 122;
				this.lineWidth = 118;
				this.lineHeight = 95;
				this.pageCount = 1;
				str = Utils.loadText("info/info_about.bmt");
				this.pages = new String[this.pageCount][];
				this.pages[0] = Utils.wrapText(str, Fonts.font, this.lineWidth);
		}
	}

	public final void clearInfo() {
		this.boxX = 0;
		this.boxY = 0;
		this.lineWidth = 0;
		this.lineHeight = 0;
		this.pageCount = 0;
		this.scrollPos = 0;
		if (this.pages != null) {
			for (int i = 0; i < this.pages.length; i++) {
				if (this.pages[i] != null)
					for (int j = 0; j < this.pages[i].length; j++) {
						this.pages[i][j] = null;
					}
			}
			this.pages = null;
		}
	}

	/**
	 * A player is built only when slot id - 1 is empty, so repeat calls reuse it; it is prefetched
	 * and set to play once, but started only by startSound.
	 */
	public final void playSound(byte id) {
		try {
			if (this.sounds[ (id - 1)] == null) {
				String str = null;
				switch (id) {
					case 1:
						str = "/sound/zhong.wav";
						break;
					case 2:
						str = "/sound/shuaqiu.wav";
						break;
					case 4:
						str = "/sound/win.wav";
						break;
				}
				this.sounds[ (id - 1)] = Manager.createPlayer(getClass().getResourceAsStream(str), "audio/x-wav");
				this.sounds[ (id - 1)].prefetch();
				this.sounds[ (id - 1)].setLoopCount(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays only when sound is enabled and playSound has already loaded this id.
	 */
	public final void startSound(byte id)  {
		if ((this.soundOn) && (this.sounds[(id - 1)] != null)) {
			try {
				this.sounds[(id - 1)].start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void playMusic(byte id) {
		try {
			// Only one music player exists: while it is open a different id is ignored, so
			// closeMusic must run before switching tracks.
			if (this.musicPlayer == null) {
				String str = null;
				switch (id) {
					case 1:
						str = "/sound/music_title.mid";
						break;
					case 2:
						str = "/sound/musicgame.mid";
						break;
					case 3:
						str = "/sound/music_logo.mid";
						break;
				}
				this.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(str), "audio/midi");
				this.musicPlayer.prefetch();
				this.musicPlayer.setLoopCount(-1);
				// Track 3 plays once; tracks 1 and 2 loop indefinitely (loop count -1).
				if (id == 3) {
					this.musicPlayer.setLoopCount(1);
				} else {
					this.musicPlayer.setLoopCount(-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startMusic()  {
		if (this.musicOn) {
			if (this.musicPlayer != null) {
				try {
					this.musicPlayer.start();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing while music is switched off.
	 */
	public final void stopMusic()
	{
		if (this.musicOn)
			if (this.musicPlayer != null)
				try
				{
					this.musicPlayer.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
	}

	public final void closeMusic()  {
		if (this.musicPlayer != null) {
			this.musicPlayer.close();
			// Clearing the reference lets the next playMusic create a fresh player.
			this.musicPlayer = null;
		}
	}

	private static RecordStore openStore(String name) {
		RecordStore ret = null;
		// MIDP limits record store names to 32 characters, so longer names return null here.
		if (name.length() > 32)
			return null;
		try {
			ret = RecordStore.openRecordStore(name, true);
			// A newly created store gets record 1 holding the single byte -1, so setRecord(1, ...)
			// has a record to replace and loadSlot can tell that nothing was saved yet.
			if (ret.getNumRecords() == 0) {
				byte[] data = { -1 };
				ret.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			// Any failure to open or seed the store yields null, which the slot methods check
			// before use.
			return null;
		}
		return ret;
	}

	/**
	 * Slot 1 writes the overall score then the five high scores (24 bytes); slot 2 writes
	 * scrollStep, score and level (12 bytes) to dataGame1; slots 3 and 4 write an empty record.
	 * Each replaces record 1 and closes the store, and write errors are dropped silently.
	 */
	public final void saveSlot(byte id) {
		switch (id) {
		case 1:
			this.store = openStore("dataAlways");
			if (this.store != null)
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(buffer);
				try {
					out.writeInt(GameCanvas.score);
					for (int i = 0; i < 5; i++) {
						out.writeInt(this.scores[i]);
					}
					out.close();
					byte[] recordData = buffer.toByteArray();
					this.store.setRecord(1, recordData, 0, recordData.length);

					this.store.closeRecordStore();
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			this.store = openStore("dataGame" + 1);
			if (this.store != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(buffer);
				try {
					out.writeInt(this.canvas.scrollStep);
					out.writeInt(GameCanvas.score);
					out.writeInt(this.canvas.level);

					out.close();
					byte[] data = buffer.toByteArray();
					this.store.setRecord(1, data, 0,
							data.length);
					this.store.closeRecordStore();
				} catch (Exception e) {
				}
			}
			break;
		case 3:
			this.store = openStore("dataPay");
			if (this.store != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(buffer);
				try {
					out.close();
					byte[] data = buffer.toByteArray();

					this.store.setRecord(1, data, 0, data.length);

					this.store.closeRecordStore();
				} catch (Exception e) {
				}
			}
			break;
		case 4:
			this.store = openStore("dataOnePay");
			if (this.store != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(buffer);
				try {
					out.close();
					byte[] data = buffer.toByteArray();
					this.store.setRecord(1, data, 0,
							data.length);

					this.store.closeRecordStore();
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	/**
	 * Reads record 1 back in the same field order saveSlot writes it; a first byte of -1 is the
	 * placeholder from openStore, so the current values are kept.
	 */
	public final void loadSlot(byte id) {
		switch (id) {
		case 1:
			this.store = openStore("dataAlways");
			if (this.store != null) {
				try {
					byte[] record = this.store.getRecord(1);
					if (record[0] != -1) {
						DataInputStream in = new DataInputStream(
								new ByteArrayInputStream(record));
						GameCanvas.score = in.readInt();
						for (int i = 0; i < 5; i++) {
							this.scores[i] = in.readInt();
						}

						in.close();
					}
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			this.store = openStore("dataGame" + 1);
			if (this.store != null) {
				try {
					byte[] record = this.store.getRecord(1);
					if (record[0] != -1) {
						DataInputStream in = new DataInputStream(
								new ByteArrayInputStream(record));

						canvas.scrollStep = in.readInt();
						GameCanvas.score = in.readInt();
						canvas.level = in.readInt();
						in.close();
					}
				} catch (Exception e) {
				}
			}
			break;
		case 3:
			this.store = openStore("dataPay");
			if (this.store != null) {
				try {
					byte[] record = this.store.getRecord(1);
					if (record[0] != -1) {
						DataInputStream in = new DataInputStream(
								new ByteArrayInputStream(record));

						in.close();
					}
				} catch (Exception e) {
				}
			}
			break;
		case 4:
			this.store = openStore("dataOnePay");
			if (this.store != null) {
				try {
					byte[] record = this.store.getRecord(1);
					if (record[0] != -1) {
						DataInputStream in = new DataInputStream(
								new ByteArrayInputStream(record));

						in.close();
					}
				} catch (Exception e) {
				}
			}
			break;
		}
		// closed here, so a skipped or unreadable record closes its store too
		if (this.store != null) {
			try {
				this.store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Restores the starting progress of scroll step 3, score 0 and level 1; with save true it also
	 * overwrites slot 2 so the reset persists in storage.
	 */
	public final void resetProgress(boolean save) {
		if (save) {
			canvas.scrollStep = 3;
			GameCanvas.score = 0;
			canvas.level = 1;
			saveSlot((byte)2);
		} else {
			canvas.scrollStep = 3;
			GameCanvas.score = 0;
			canvas.level = 1;
		}
	}

	public static void openUrl(String url) {
		try
		{
			// The platform request is issued before exiting; if either call throws, the trace is
			// printed and the app stays open.
			_Project.instance.platformRequest(url);
			_Project.instance.exitApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a score into the descending list by writing it over the lowest entry and bubbling it
	 * up. With {50, 40, 30, 20, 10} and 35: slot 4 becomes 35, which then swaps past 20 and 30,
	 * giving {50, 40, 35, 30, 20}. A score not above the lowest returns early without saving.
	 */
	public final void addScore(int score)
	{
		for (int i = 0; i < this.scores.length; i++)
			if (i == 0) {
				if (score <= this.scores[(this.scores.length - 1 - i)]) {
					return;
				}
				this.scores[(this.scores.length - 1 - i)] = score;
			}
			else if (score > this.scores[(this.scores.length - 1 - i)]) {
				int j = this.scores[(this.scores.length - 1 - i)];

				this.scores[(this.scores.length - 1 - i)] = score;
				this.scores[(this.scores.length - i)] = j;
			}
		saveSlot((byte)1);
	}

	/**
	 * Insertion sort in place: each item moves left only past elements that compare strictly
	 * greater, so equal items keep their order; arrays of length 0 or 1 are left unchanged.
	 */
	static void sort(NameValue[] items, ParamComparator comparator) {
		for (int i = 1; i < items.length; i++) {
			NameValue item = items[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(items[j], item) > 0) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = item;
		}
	}
}
