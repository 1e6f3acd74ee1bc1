/*
 * Integration tests of GameApi against the Phone harness and its server. They cover registration
 * and nicknames, re-registration of a stale session, scores and boards, friends, messages,
 * challenges, achievements, settings, request signing and refused requests. Tests share one
 * registered player through me() and act as other numbers by setting GameApi.currentUser, setting
 * it back to me afterwards. The helpers register on demand, drive the nickname input box, and look
 * up ids in returned rows.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApiTest {
	@BeforeClass
	public static void up() {
		Phone.start();
	}

	static UserInfo me() {
		// Registers only when no player is current, so later tests reuse the same player.
		if (GameApi.currentUser == null)
			GameApi.autoRegisterWithRetry();
		return GameApi.currentUser;
	}

	static UserInfo other(String phone) {
		// Makes sure the own player exists before another number is registered.
		me();
		return Phone.register(phone);
	}

	static GameApi api() {
		return GameApi.instance != null ? GameApi.instance : new GameApi();
	}

	/** Types a nickname into the portal's input box (id 1) and confirms it, then shows the game again. */
	static void typeNickname(String nick) {
		// Makes sure a GameApi exists before its input box is requested.
		api();
		if (GameApi.midlet == null)
			GameApi.midlet = _Project.instance;
		InputBox box = GameApi.getInputBox();
		box.setInputMode((byte) 1);
		// Types only once the box's text box is the current screen.
		Phone.until("the input box is shown", () -> Phone.current() == box.getTextBox());
		box.getTextBox().setString(nick);
		Phone.command(Command.OK);
		// Puts the canvas back and waits for it, so the next step runs with the game shown.
		Display.getDisplay(_Project.instance).setCurrent(_Project.instance.canvas);
		Phone.until("the game is shown", () -> Phone.current() instanceof GameCanvas);
	}

	static boolean has(Vector rows, String id) {
		for (int i = 0; i < rows.size(); i++) {
			Object row = rows.elementAt(i);
			// Challenges match by challengerId and anything else by uid; a row of another type
			// throws ClassCastException.
			if (id.equals(row instanceof Challenge ? ((Challenge) row).challengerId : ((UserInfo) row).uid))
				return true;
		}
		return false;
	}

	@Test
	public void registrationAndNickname() {
		UserInfo first = me();
		assertNotNull(first.ub);
		// Registering the same phone again must answer the same uid.
		GameApi.autoRegisterWithRetry();
		UserInfo me = GameApi.currentUser;
		assertEquals("a registered player is answered again", first.uid, me.uid);
		// The nickname is built from the uid, so it differs between players.
		String nick = "Ник" + me.uid;
		typeNickname(nick);
		assertEquals(nick, GameApi.currentUser.name);
		UserInfo other = other("79000000001");
		assertFalse("another number is a new player", other.uid.equals(me.uid));
		assertEquals("a number seen before gets its player back", other.uid, Phone.register("79000000001").uid);
		// Acting as the other player, the search must find me by nickname, and claiming the same
		// nickname must fail.
		GameApi.currentUser = other;
		assertTrue(has(GameApi.findPlayers(nick, null, 1, 10), me.uid));
		typeNickname(nick);
		assertFalse("a taken nickname is refused", nick.equals(GameApi.currentUser.name));
		// Sets me back as current for the later tests.
		GameApi.currentUser = me;
	}

	@Test
	public void reRegistersOnStatus1003() {
		// A real uid with a bogus ub. The friend-list call answers no rows and leaves a new,
		// different player in currentUser.
		UserInfo stale = new UserInfo();
		stale.uid = me().uid;
		stale.ub = "stale";
		GameApi.currentUser = stale;
		String own = GameApi.callingLineId;
		GameApi.callingLineId = "79000000006"; // a number of its own, so the re-registration makes a new player
		assertEquals(0, GameApi.getFriendList(1, 5).size());
		// Only the phone number is set back; currentUser stays the new player, which later me()
		// calls return.
		GameApi.callingLineId = own;
		assertNotSame(stale, GameApi.currentUser);
		assertNotNull(GameApi.currentUser.ub);
		assertFalse(stale.uid.equals(GameApi.currentUser.uid));
	}

	@Test
	public void scoresAndBoards() {
		UserInfo me = me();
		// "0" in the first reply field is an accepted upload.
		assertEquals("0", GameApi.uploadScore(9000, "0")[0]);
		Vector high = GameApi.getHighScores(1, 50);
		assertTrue(has(high, me.uid));
		assertTrue(has(GameApi.getFriendsScores(1, 50), me.uid));
		GameApi.uploadScore(300, "1");
		// Page size 1 gives exactly one row and a page count of at least 1.
		Vector board = GameApi.getLeaderboardScores("1", "1", 1, 1);
		assertEquals(1, board.size());
		assertTrue(GameApi.pageCount >= 1);
		// With the server's full board set, type ranking is on and three types load, the second
		// under parent "0".
		GameApi.getLeaderboardTypes();
		assertTrue(GameApi.rankByType);
		assertEquals(3, LeaderboardTypes.types.size());
		assertEquals("0", ((Leaderboard) LeaderboardTypes.types.elementAt(1)).parent);
		assertEquals("1", ((Leaderboard) GameApi.getGameLevels().elementAt(0)).leaderboardId);
		String[][] boards = Phone.server.boards;
		GameApi api = api();
		try {
			// With only the first board, type ranking turns off, nextState becomes 12 and that
			// board's scores land in LeaderboardState. The finally restores the boards and
			// nextState.
			Phone.server.boards = new String[][] { boards[0] };
			GameApi.getLeaderboardTypes();
			assertFalse(GameApi.rankByType);
			assertEquals(12, api.nextState);
			assertTrue(has(LeaderboardState.scores, me.uid));
		} finally {
			Phone.server.boards = boards;
			api.nextState = -1;
		}
	}

	@Test
	public void friends() {
		UserInfo me = me();
		UserInfo other = other("79000000002");
		assertTrue(has(GameApi.findPlayers(null, "79000000002", 1, 10), other.uid));
		// My request appears in the other player's apply list, and ignoring it empties that list.
		assertTrue(GameApi.addFriend(other.uid));
		GameApi.currentUser = other;
		assertTrue(has(GameApi.getFriendApplyList(1, 10), me.uid));
		assertTrue(GameApi.ignoreFriend(me.uid));
		assertEquals(0, GameApi.getFriendApplyList(1, 10).size());
		GameApi.currentUser = me;
		// A second request, accepted as the other player, makes them friends; deleting removes
		// them from my list.
		GameApi.addFriend(other.uid);
		GameApi.currentUser = other;
		assertTrue(GameApi.acceptFriend(me.uid));
		GameApi.currentUser = me;
		assertTrue(has(GameApi.getFriendList(1, 50), other.uid));
		assertTrue(GameApi.deleteFriend(other.uid));
		assertFalse(has(GameApi.getFriendList(1, 50), other.uid));
	}

	@Test
	public void messages() {
		UserInfo me = me();
		UserInfo other = other("79000000003");
		// Sent as me, then read as the other player, whose first inbox row must carry my uid and
		// the text.
		GameApi.sendMessage(other.uid, "Привет!");
		GameApi.currentUser = other;
		Vector inbox = GameApi.getMessageList(1, 10);
		Message m = (Message) inbox.elementAt(0);
		assertEquals(me.uid, m.fromId);
		assertEquals("Привет!", m.content);
		// Deleting the only message leaves the inbox empty.
		assertTrue(GameApi.deleteMessage(m.msgId));
		assertEquals(0, GameApi.getMessageList(1, 5).size());
		// The server answers two system messages for true and one for false.
		assertEquals(2, GameApi.getSysMessageList(1, 10, true).size());
		assertEquals(1, GameApi.getSysMessageList(1, 10, false).size());
		GameApi.currentUser = me;
	}

	@Test
	public void challenges() {
		UserInfo me = me();
		UserInfo other = other("79000000004");
		// A challenge from me to the other player starts with status "0" and me as challengerUid.
		Challenge c = GameApi.sponsorChallenge(1, "60", other.uid, "0");
		assertEquals("0", c.status);
		assertEquals(me.uid, c.challengerUid);
		// Setting challengerId makes score uploads go to this challenge; the finally clears it and
		// sets me back.
		GameApi.challengerId = c.challengerId;
		try {
			assertTrue(GameApi.hasChallengerId());
			assertEquals("0", GameApi.uploadChallengeScore(300)[0]);
			GameApi.currentUser = other;
			assertEquals("0", GameApi.uploadChallengeScore(200)[0]);
			// After the other player's score, the second field of getUserChallenger is "1".
			assertEquals("1", GameApi.getUserChallenger()[1]);
			assertFalse("only the sponsor deletes", GameApi.deleteChallenger(c.challengerId));
			GameApi.currentUser = me;
			assertTrue(has(GameApi.getChallengerResultList(1, 50), c.challengerId));
			// My 300 leads the situation list over the other player's 200.
			UserInfo first = (UserInfo) GameApi.getChallengerSituationList(1, 10, c.challengerId).elementAt(0);
			assertEquals(me.uid, first.uid);
			assertEquals(300, first.score);
			// The sponsor's delete removes the challenge from the arena list.
			assertTrue(GameApi.deleteChallenger(c.challengerId));
			assertFalse(has(GameApi.getChallengerArenaList(1, 50), c.challengerId));
		} finally {
			GameApi.currentUser = me;
			GameApi.clearChallengerId();
		}
	}

	@Test
	public void achievementsActivityAndGames() {
		UserInfo me = me();
		// A 150-point upload leaves the second achievement unlocked with me on its rank list. My
		// name then starts the first activity entry.
		GameApi.uploadScore(150, "0");
		assertTrue(((Achievement) GameApi.getAchievementList().elementAt(1)).unlocked);
		assertTrue(has(GameApi.getAchievementRankList("1", 1, 50), me.uid));
		assertTrue(((ChatItem) GameApi.getMovementList(1, 5).elementAt(0)).message.startsWith(me.name));
		assertTrue(GameApi.getUserMovementList(me.uid, 1, 5).size() > 0);
		assertNotNull(GameApi.getFriendMovementList(1, 5));
		assertEquals(2, GameApi.getUserGameList(me.uid, 1, 10).size());
		GameInfo game = (GameInfo) GameApi.getMoreGames(1, 10).elementAt(0);
		assertNotNull(game.detailsUrl);
		// The first extra game's image URL loads a 32 px wide image.
		assertEquals(32, GameApi.loadImage(game.imageUrl).getWidth());
	}

	@Test
	public void settingsAndModules() {
		me();
		ConfigItem item = (ConfigItem) GameApi.getSettingList().elementAt(0);
		// Flips between "1" and "0" so that the update always changes the value.
		String flipped = "1".equals(item.configValue) ? "0" : "1";
		assertTrue(GameApi.updateUserSetting(item.configId, flipped));
		assertEquals(flipped, ((ConfigItem) GameApi.getSettingList().elementAt(0)).configValue);
		// With the server's "message" module off, moduleEnabled[5] is false and [3] stays true;
		// the finally turns the module back on.
		Phone.server.modules.put("message", "false");
		try {
			GameApi.loadModulesEnabled();
			assertFalse(GameApi.moduleEnabled[5]);
			assertTrue(GameApi.moduleEnabled[3]);
		} finally {
			Phone.server.modules.put("message", "true");
		}
	}

	@Test
	public void signatureOverSortedParametersAndRepeats() {
		UserInfo other = other("79000000005");
		assertTrue("tel, name, pageNo and pageSize are signed in name order", has(GameApi.findPlayers(other.name, "79000000005", 1, 5), other.uid));
		ConfigItem item = (ConfigItem) GameApi.getSettingList().elementAt(1);
		// A wrong encode key gets the update refused, and the setting reads back unchanged
		// afterwards.
		GameApi.setAppCredentials(Integer.getInteger("portal.appId"), System.getProperty("portal.key"), "wrong-secret");
		try {
			assertFalse(GameApi.updateUserSetting(item.configId, "1".equals(item.configValue) ? "0" : "1"));
		} finally {
			GameApi.setAppCredentials(Integer.getInteger("portal.appId"), System.getProperty("portal.key"), System.getProperty("portal.encodeKey"));
		}
		assertEquals(item.configValue, ((ConfigItem) GameApi.getSettingList().elementAt(1)).configValue);
		// Two identical calls in a row: the second is held back and retried, takes at least a
		// second in all, and returns the same row count.
		long start = System.currentTimeMillis();
		int rows = GameApi.getHighScores(1, 7).size();
		assertEquals("a repeat within the interval is dropped, then retried", rows, GameApi.getHighScores(1, 7).size());
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}

	@Test
	public void nonZeroStatusAnswers() {
		me();
		// Unknown uids are refused by the server: the boolean calls give false, and the challenge
		// has a non-"0" status and a message.
		assertFalse(GameApi.addFriend("no-such-player"));
		assertFalse(GameApi.acceptFriend("no-such-player"));
		Challenge c = GameApi.sponsorChallenge(1, "60", "no-such-player", "0");
		assertFalse("0".equals(c.status));
		assertNotNull(c.message);
	}
}
