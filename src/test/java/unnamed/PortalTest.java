/*
 * Checks the portal's boot and navigation on the same headless phone: starting the full and the
 * simple portal, still reaching the home page when the server cannot be reached, nickname checks,
 * the busy flag while a page loads, row search, and the frame loop that turns
 * GameApi.instance.nextState into a page. All tests share the one game and server, so each
 * restores what it changes, such as the server URL, and the @After step re-enables messages and
 * leaves the portal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;


import org.junit.After;
import org.junit.Test;

import engine.GameRunner;

public class PortalTest {
	private static void atGame() {
		Phone.start();
		// The portal is started from the game's own canvas, so this is waited for first.
		Phone.until("the game's own screen", () -> Phone.current() instanceof GameCanvas);
	}

	private static MainPage openHome() {
		atGame();
		GameApi.startGame(_Project.instance, new AppConfig(new QuitDialog()));
		// Waits first for the boot menu in state 99 and then for the home page in state 0.
		Phone.until("the boot menu (state 99)", () -> GameApi.screenStack[0] instanceof MenuScreen && GameApi.instance.state == 99);
		Phone.until("the home page", () -> GameApi.screenStack[0] instanceof MainPage && GameApi.instance.state == 0);
		return (MainPage) GameApi.screenStack[0];
	}

	private static boolean busy() throws Exception {
		// busy is a private static flag on GameApi, read by reflection.
		Field f = GameApi.class.getDeclaredField("busy");
		f.setAccessible(true);
		return f.getBoolean(null);
	}

	@After
	public void leave() {
		// Re-enables messages, which the first test disables. Doing this in @After means it runs
		// even when that test fails.
		Phone.server.modules.put("message", "true");
		Phone.leavePortal();
	}

	@Test
	public void fullPortalListsEnabledSectionsAndReturnsToGame() {
		Phone.start();
		// Set before openHome so the module list the portal loads at start already has messages
		// disabled.
		Phone.server.modules.put("message", "false");
		MainPage home = openHome();
		String rows = Phone.rows((ItemGroup) home.widgets.elementAt(0));
		assertTrue(rows, rows.startsWith("Ник: " + GameApi.currentUser.name + "|Рейтинги|"));
		assertTrue(rows, rows.indexOf("Друзья") > 0 && rows.endsWith("Вернуться к игре|"));
		assertFalse(rows, rows.indexOf("Сообщения") >= 0);
		Phone.key(-7);
		// Passes only when the game's canvas is back and GameApi no longer reports the portal
		// running.
		Phone.until("the game's own screen", () -> Phone.current() instanceof GameCanvas && !GameApi.running);
	}

	@Test
	public void unreachableServerStillEndsOnTheHomePage() {
		atGame();
		String server = GameApi.serverUrl;
		// Loopback port 1 is used so that every portal request fails; the real URL is restored in
		// finally.
		GameApi.serverUrl = "http://127.0.0.1:1";
		try {
			GameApi.startGame(_Project.instance, new AppConfig(new QuitDialog()));
			Phone.until("the home page after the failure", () -> GameApi.screenStack[0] instanceof MainPage);
		} finally {
			GameApi.serverUrl = server;
		}
		// With every request failing, no player is registered and an alert is shown over the home
		// page.
		assertTrue(GameApi.currentUser == null && GameApi.screenStack[1] instanceof AlertScreen);
	}

	@Test
	public void simplePortalLandsOnActivity() {
		atGame();
		// Registering and uploading 120 on board 0 makes the server record an activity event, so
		// the activity page has at least one row.
		GameApi.autoRegisterWithRetry();
		GameApi.uploadScore(120, "0");
		GameApi.startGameSimple(_Project.instance);
		Phone.until("the button menu (state 100)", () -> GameApi.screenStack[0] instanceof ButtonMenu);
		Phone.until("the activity page", () -> GameApi.screenStack[0] instanceof ActivityScreen);
		ListScreen page = (ListScreen) GameApi.screenStack[0];
		assertTrue(GameApi.instance.secondPage.movements.size() > 0);
		// The page shows one row per movement held by secondPage.
		assertEquals(GameApi.instance.secondPage.movements.size(), page.content.items.size());
		Phone.key(-7);
		Phone.until("the game (simple portal back)", () -> Phone.current() instanceof GameCanvas);
	}

	@Test
	public void nicknameIsCheckedThenSent() {
		MainPage home = openHome();
		// Each name must raise an alert that a key then closes. "abc" has 3 letters and
		// "abcdefghijklmnopq" 17, and PortalServer only rejects empty or taken names, so these
		// checks happen in the game.
		String[] bad = { "a!b", "abc", "abcdefghijklmnopq" };
		for (int i = 0; i < bad.length; i++) {
			Phone.key(-5);
			Phone.type(bad[i]);
			Phone.until("the alert for " + bad[i], () -> GameApi.screenStack[1] instanceof AlertScreen);
			Phone.key(-5);
			Phone.until("the alert closed", () -> GameApi.screenStack[1] == null);
		}
		// Up to five digits of the clock keep the name unique, so the server does not reject it as
		// taken.
		String name = "nick" + System.currentTimeMillis() % 100000;
		Phone.key(-5);
		Phone.type(name);
		assertEquals(name, GameApi.currentUser.name);
		assertEquals("Ник: " + name, home.nicknameItem.text);
		// After the rename the nickname row is still the first item.
		assertTrue(home.items.elementAt(0) == home.nicknameItem);
	}

	@Test
	public void pagesLoadBusyAndFailingPageAlerts() throws Exception {
		MainPage home = openHome();
		// key(-2) moves the home selection from row 0 to row 1, the boards row, which key(-5) then
		// opens; the final assertion relies on row 1 staying selected.
		Phone.key(-2);
		Phone.key(-5);
		Phone.until("the boards page", () -> GameApi.screenStack[0] instanceof LeaderboardsScreen && !busyQuiet());
		Phone.key(-7);
		Phone.until("home again", () -> GameApi.screenStack[0] == home);
		String server = GameApi.serverUrl;
		GameApi.serverUrl = "http://127.0.0.1:1";
		try {
			// With the URL broken and the boards row still selected, the key starts a load that
			// must first show busy and then, once busy clears, an alert.
			Phone.key(-5);
			Phone.until("busy while loading", PortalTest::busyQuiet);
			Phone.until("the load-failure alert", () -> GameApi.screenStack[1] instanceof AlertScreen && !busyQuiet());
		} finally {
			GameApi.serverUrl = server;
		}
		assertTrue(GameApi.screenStack[0] == home);
		assertTrue(((AlertScreen) GameApi.screenStack[1]).lines[0].startsWith("Страница не загружается"));
		Phone.key(-2);
		Phone.until("a key closes the alert", () -> GameApi.screenStack[1] == null);
		// The closing key must not move the page's selection off row 1.
		assertEquals("the key went to the alert, not the page", 1, ((ItemGroup) home.widgets.elementAt(0)).selectedIndex);
	}

	private static boolean busyQuiet() {
		try {
			return busy();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void findSelectsFirstMatchingRow() {
		openHome();
		GameApi.instance.nextState = 1;
		Phone.until("the boards page", () -> GameApi.screenStack[0] instanceof LeaderboardsScreen && !busyQuiet());
		ListScreen page = (ListScreen) GameApi.screenStack[0];
		assertTrue(Phone.rows(page.content), page.content.items.size() >= 2);
		// The search asks for text through an input box. With the default boards "Общий рейтинг",
		// "Уровень 1" and "Уровень 2", typing "2" must select index 2, the first row containing
		// it; the loop checks that no earlier row matches.
		Phone.key(-6);
		Phone.type("2");
		TextItem row = page.content.getSelected();
		assertTrue(row.text, row.text.indexOf("2") >= 0 && page.content.selectedIndex > 0);
		for (int i = 0; i < page.content.selectedIndex; i++)
			assertTrue(((TextItem) page.content.items.elementAt(i)).text.indexOf("2") < 0);
	}

	@Test
	public void frameLoopDispatchesStatesAndBackGoesHome() {
		MainPage home = openHome();
		// Frame counters are taken first to prove the loop both ran and painted while it handled
		// the state.
		int frame = GameRunner.frameNumber;
		GameApi.instance.nextState = 52;
		// After dispatch nextState is reset to -1, and stateTicks grows while the state is kept.
		Phone.until("state 52 dispatched to onCommand", () -> GameApi.screenStack[0] instanceof AddFriendScreen
				&& GameApi.instance.state == 52 && GameApi.instance.nextState == -1 && GameApi.instance.stateTicks > 0);
		assertTrue(GameRunner.frameNumber > frame && GameRunner.paintedFrame > frame);
		Phone.until("onShow of the new page", () -> GameApi.instance.activeTab == 5);
		Phone.key(-7);
		Phone.until("back to the home page", () -> GameApi.screenStack[0] == home && GameApi.instance.state == 0);
		// A second key(-7) from the home page leaves the portal for the game.
		Phone.key(-7);
		Phone.until("back to the game", () -> Phone.current() instanceof GameCanvas && !GameApi.running);
	}
}
