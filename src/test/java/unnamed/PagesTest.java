/*
 * Drives the portal's list pages end to end against the in-memory PortalServer. A one-time seed
 * creates a second player with scores, a friendship, two messages and a challenge. Each test then
 * starts the portal from the game, moves between pages by setting GameApi.instance.nextState or
 * pressing keys, and checks the rows each page shows. The helpers share GameApi.screenStack, where
 * slot 0 holds the current page and slot 1 an alert over it, and they detect a page change by
 * waiting until slot 0 holds a different object.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PagesTest {
	/**
	 * Seeded once and shared by every test: me is the phone's own player, pal the second player,
	 * duel the challenge me sent pal.
	 */
	static UserInfo me, pal;
	static Challenge duel;

	/** A second player with two scores on boards 0 and 1, a friend of mine, who sent me two messages; I challenged him. */
	@BeforeClass
	public static void seed() {
		// Phone.start does nothing after its first call, so another test class in the same JVM may
		// already have registered the phone's player; registration only happens when no user is
		// set yet.
		Phone.start();
		if (GameApi.currentUser == null)
			GameApi.autoRegisterWithRetry();
		me = GameApi.currentUser;
		// A distinct number per run: "7900" plus the last up to seven digits of nanoTime, e.g.
		// ...81234567 gives 79001234567. PortalServer matches registrations by phone, so a
		// repeated number would return the existing player instead of a new one.
		pal = Phone.register("7900" + System.nanoTime() % 10000000);
		// GameApi calls act for currentUser, so these uploads, the friend request and the messages
		// come from pal. The request must be sent here before me can accept it further down.
		GameApi.currentUser = pal;
		GameApi.uploadScore(30, "0");
		GameApi.uploadScore(20, "1");
		GameApi.addFriend(me.uid);
		GameApi.sendMessage(me.uid, "привет");
		GameApi.sendMessage(me.uid, "сыграем?");
		GameApi.currentUser = me;
		// me's 40 and 50 beat pal's 30 and 20, so pal never heads these boards; the leaderboard
		// test relies on this when it checks pal's row with an index greater than 0.
		GameApi.uploadScore(40, "0");
		GameApi.uploadScore(50, "1");
		GameApi.acceptFriend(pal.uid);
		// Made last, with me current, so duel's sponsor is me and its opponent pal.
		duel = GameApi.sponsorChallenge(1, "60", pal.uid, "0");
	}

	@After
	public void leave() {
		// Some tests switch to another player, clear the chosen challenge or open the portal;
		// resetting all three here lets every test start from the game's own screen as me.
		GameApi.currentUser = me;
		GameApi.clearChallengerId();
		Phone.leavePortal();
	}

	static void home() {
		// Always a fresh portal start; the wait passes only once the home page is shown and the
		// state has settled at 0.
		GameApi.startGame(_Project.instance, new AppConfig(new QuitDialog()));
		Phone.until("the home page", () -> GameApi.screenStack[0] instanceof MainPage && GameApi.instance.state == 0);
	}

	static Screen open(int state) {
		// The current page is taken before nextState is set: next waits for slot 0 to hold a
		// different object, so taking it afterwards could capture the new page and time out.
		Screen was = GameApi.screenStack[0];
		GameApi.instance.nextState = state;
		return next(was);
	}

	static ListScreen list(int state) {
		// Throws ClassCastException if the state opens a page that is not a ListScreen.
		return (ListScreen) open(state);
	}

	/** Fires the row as the player does (closing an alert first); answers the page it was fired on. */
	static Screen fire(ItemGroup list, int row) {
		// An open alert takes the next key, so it is closed first or the row's key would be spent
		// on it.
		if (GameApi.screenStack[1] != null) {
			Phone.key(-2);
			Phone.until("the alert closed", () -> GameApi.screenStack[1] == null);
		}
		// The page before the key is returned so that next(fire(...)) waits for whatever page the
		// row opens.
		Screen was = GameApi.screenStack[0];
		list.select(row);
		Phone.key(-5);
		return was;
	}

	static Screen next(Screen was) {
		// Fails after Phone.until's 15-second limit if the page never changes.
		Phone.until("the next page", () -> GameApi.screenStack[0] != was);
		return GameApi.screenStack[0];
	}

	static String info(ListScreen page) throws Exception {
		// info is private on ListScreen, so it is read by reflection; it holds the page's status
		// text, such as the page count.
		Field f = ListScreen.class.getDeclaredField("info");
		f.setAccessible(true);
		return (String) f.get(page);
	}

	@Test
	public void leaderboardsOpenTheirScores() throws Exception {
		home();
		ListScreen boards = list(1);
		// Exactly the three rows of PortalServer's default boards table, each followed by '|'.
		assertEquals("Общий рейтинг|Уровень 1|Уровень 2|", Phone.rows(boards.content));
		// Firing row 0 must open a ScoresScreen and set the chosen board's id.
		ListScreen scores = (ListScreen) next(fire(boards.content, 0));
		assertTrue(scores instanceof ScoresScreen);
		assertEquals("0", GameApi.leaderboardId);
		assertEquals("Страница 1 из " + LeaderboardState.pageCount, info(scores));
		String all = Phone.rows(scores.content);
		// Rows show the name, two spaces and the score. me's 40 ranks above pal's 30, so pal's row
		// index is above 0.
		assertTrue(all, all.indexOf(pal.name + "  30|") > 0 && all.indexOf(me.name) > 0);
		String friends = Phone.rows(list(11).content);
		// In the friends view me's row may be first, so only me is checked with >= 0.
		assertTrue(friends, friends.indexOf(me.name) >= 0 && friends.indexOf(pal.name + "  30") > 0);
		assertTrue(Phone.rows(list(111).content).indexOf(pal.name + "  30|") > 0);
		ListScreen levels = list(112);
		assertEquals("Уровень 1|Уровень 2|", Phone.rows(levels.content));
		// Firing the first level row switches leaderboardId to "1", where pal's score is 20.
		String level = Phone.rows(((ListScreen) next(fire(levels.content, 0))).content);
		assertEquals("1", GameApi.leaderboardId);
		assertTrue(level, level.indexOf(pal.name + "  20|") > 0 && level.indexOf(me.name) >= 0);
	}

	@Test
	public void aSingleBoardOpensItsScoresAtOnce() {
		String[][] boards = Phone.server.boards;
		// With a single board PortalServer answers the board list with that board's scores
		// directly. The original table is restored in finally, so a timeout does not leave later
		// tests with one board.
		Phone.server.boards = new String[][] { boards[0] };
		try {
			home();
			// nextState is set directly instead of through open because the page expected is a
			// ScoresScreen, not a board list.
			GameApi.instance.nextState = 1;
			Phone.until("its scores", () -> GameApi.screenStack[0] instanceof ScoresScreen);
		} finally {
			Phone.server.boards = boards;
		}
		assertTrue(Phone.rows(((ListScreen) GameApi.screenStack[0]).content).indexOf(pal.name + "  30|") > 0);
	}

	@Test
	public void friendIsFoundByTheGamesPhoneAskedAndAccepted() {
		// A fresh player with its own unique "7911" number; Phone.register keeps me as the current
		// user.
		UserInfo newcomer = Phone.register("7911" + System.nanoTime() % 10000000);
		GameApi.currentUser = newcomer;
		home();
		AddFriendScreen search = (AddFriendScreen) open(52);
		// Searches by the number Phone.start put in portal.phone, which the test expects to find
		// me.
		search.phoneField.text = System.getProperty("portal.phone");
		Phone.key(-6);
		ListScreen found = (ListScreen) next(search);
		// find selects the first row matching the name; the rows are passed as the assertion
		// message to show what was found.
		found.content.find(me.name);
		assertEquals(Phone.rows(found.content), me.name, found.content.getSelected().text);
		fire(found.content, found.content.selectedIndex);
		// The request counts as sent once an alert appears in slot 1.
		Phone.until("the request is sent", () -> GameApi.screenStack[1] != null);
		// Switched to me so the request list is loaded as the receiving player.
		GameApi.currentUser = me;
		ListScreen requests = list(53);
		assertEquals(newcomer.name + "|", Phone.rows(requests.content));
		fire(requests.content, 0);
		// Accepting removes the request row from the page's own list.
		Phone.until("the request row is dropped", () -> requests.content.items.isEmpty());
		GameApi.currentUser = newcomer;
		// The newcomer's friend list then holds only me, so the accept also reached the sender's
		// side.
		assertEquals(me.name + "|", Phone.rows(list(5).content));
	}

	@Test
	public void addFriendFieldsTakeWhatWasTyped() {
		home();
		AddFriendScreen screen = (AddFriendScreen) open(52);
		// Each key(-5) is followed by Phone.type, which waits for an input box. The key(-2)
		// between them must move to the nickname field, since the second text lands there.
		Phone.key(-5);
		Phone.type("79005550011");
		Phone.key(-2);
		Phone.key(-5);
		Phone.type("Вася");
		assertEquals("79005550011", screen.phoneField.text);
		assertEquals("Вася", screen.nickField.text);
	}

	@Test
	public void messageRowsAndSelectDeletes() {
		home();
		ListScreen inbox = list(6);
		String all = Phone.rows(inbox.content);
		// Both seeded messages appear as "sender: text" rows.
		assertTrue(all, all.indexOf(pal.name + ": привет|") >= 0 && all.indexOf(pal.name + ": сыграем?|") >= 0);
		int n = inbox.content.items.size();
		fire(inbox.content, 0);
		Phone.until("the row is dropped", () -> inbox.content.items.size() == n - 1);
		// Reloading the page from the server must give the same rows, which proves the delete
		// reached the server and not only the local list.
		assertEquals("the server deleted that message", Phone.rows(inbox.content), Phone.rows(list(6).content));
	}

	@Test
	public void challengeOpensItsSituation() throws Exception {
		home();
		ListScreen arena = list(3);
		assertTrue(info(arena), info(arena).startsWith("Победы: "));
		// Selects duel's row by its content text before firing it.
		arena.content.find(duel.content);
		ListScreen situation = (ListScreen) next(fire(arena.content, arena.content.selectedIndex));
		assertTrue(situation instanceof ChallengeSituationScreen);
		// The chosen challenge's id is kept in GameApi.challengerId, which leave() clears after
		// the test.
		assertEquals(duel.challengerId, GameApi.challengerId);
		String all = Phone.rows(situation.content);
		assertTrue(all, all.indexOf(me.name) > 0 && all.indexOf(pal.name) > 0);
	}

	@Test
	public void achievementsAndTheirRanking() {
		home();
		ListScreen page = list(2);
		assertEquals("Первый раунд|Сотня|Мастер|", Phone.rows(page.content));
		// The first achievement needs a best score of 1 on board 0, and me has 40, so its row
		// carries GameApi's check image.
		assertSame(GameApi.checkImage, ((Row) page.content.items.elementAt(0)).icon);
		String ranking = Phone.rows(list(17).content);
		assertTrue(ranking, ranking.indexOf(me.name) > 0 && ranking.indexOf(pal.name) > 0);
	}

	@Test
	public void activityAndPlayerPage() {
		home();
		String activity = Phone.rows(list(7).content);
		// Activity rows are the server's event texts: me accepting pal's request and pal's upload
		// of 30.
		assertTrue(activity, activity.indexOf(me.name + " подружился с игроком " + pal.name) >= 0
				&& activity.indexOf(pal.name + " набрал 30 очков") >= 0);
		String player = Phone.rows(list(16).content);
		// The player page starts with the nickname row and ends with the mood row.
		assertTrue(player, player.startsWith("Ник: " + me.name + "|Очки: ") && player.endsWith("|Настроение: Готов к игре|"));
	}

	@Test
	public void moreGamesShowImagesAndOpenTheGame() {
		home();
		ListScreen games = list(9);
		assertEquals("Космический бой|Гонки|", Phone.rows(games.content));
		assertNotNull(((Row) games.content.items.elementAt(1)).icon);
		games.content.select(1);
		// Selecting the game row makes the game exit and ask the phone to open that game's
		// address, which exitAfter captures.
		assertTrue(Phone.exitAfter(() -> Phone.key(-5)).endsWith(" http://games.example/game1"));
	}

	@Test
	public void settingSwitchIsSavedAndReloaded() {
		home();
		SettingsScreen page = (SettingsScreen) open(8);
		// The list object is kept because firing a switch replaces the whole list; the wait below
		// passes only once the new object is in widgets and the old one is gone.
		ItemGroup old = page.list;
		String was = ((ConfigItem) GameApi.getSettingList().elementAt(0)).configValue;
		fire(old, 0);
		Phone.until("the rebuilt list is shown", () -> page.list != old && page.widgets.contains(page.list) && !page.widgets.contains(old));
		String now = ((ConfigItem) GameApi.getSettingList().elementAt(0)).configValue;
		// The first setting flips: "1" becomes "0", anything else becomes "1".
		assertEquals("1".equals(was) ? "0" : "1", now);
		// Each row offers only the opposite switch: a stored "1" shows "ВЫКЛ", a "0" shows "ВКЛ".
		assertEquals("1".equals(now) ? "ВЫКЛ" : "ВКЛ", selectable((Row) page.list.items.elementAt(0)));
	}

	@Test
	public void onlyTheOppositeSwitchIsSelectable() {
		home();
		SettingsScreen page = (SettingsScreen) open(8);
		Vector values = GameApi.getSettingList();
		String seen = "";
		for (int i = 0; i < values.size(); i++) {
			String value = ((ConfigItem) values.elementAt(i)).configValue;
			seen += value;
			assertEquals("1".equals(value) ? "ВЫКЛ" : "ВКЛ", selectable((Row) page.list.items.elementAt(i)));
		}
		// The server's default settings are 1, 1 and 0, and toggling only the first still leaves
		// both values, so both labels are checked.
		assertTrue(seen, seen.indexOf('0') >= 0 && seen.indexOf('1') >= 0);
	}

	static String selectable(Row row) {
		// A switch row must have exactly one entry; its text is returned.
		assertEquals(1, row.content.entries.size());
		return ((TextItem) row.content.entries.elementAt(0)).text;
	}
}
