// Stands in for the game's portal server (the /cmgcenter HTTP API GameApi talks to): players, scores, friends,
// messages, challenges and settings are kept in memory; catalogues (boards, levels, achievements, games, modules) are fixed rows.
package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class PortalServer implements HttpHandler {
	/** Module flags answered by product_module_list: name -> "true"/"false". */
	public final Hashtable<String, String> modules = new Hashtable<String, String>();
	/** Leaderboards: id, parent, title, type ("1" = a level's board). With a single row the board list answers its scores. */
	public String[][] boards = { { "0", "-1", "Общий рейтинг", "0" }, { "1", "0", "Уровень 1", "1" }, { "2", "0", "Уровень 2", "1" } };
	private static final String[] MODULES = { "leaderboard", "achievement", "challenger", "friend", "message", "stroll", "userAccount" };
	private static final String[][] ACHIEVEMENTS = { { "Первый раунд", "Сыграть раунд", "10", "1" },
			{ "Сотня", "Набрать 100 очков", "20", "100" }, { "Мастер", "Набрать 1000 очков", "50", "1000" } };
	private static final String[][] GAMES = { { "Космический бой", "1200" }, { "Гонки", "800" } };
	private static final String[][] SETTINGS = { { "1", "Получать сообщения", "1" }, { "2", "Заявки в друзья", "1" }, { "3", "Вызовы", "0" } };
	private static final String[] SYSTEM_MESSAGES = { "Новый сезон рейтинга", "Добро пожаловать в игровой центр" };

	private final String encodeKey;
	private final HttpServer http;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
	private final List<String[]> messages = new ArrayList<String[]>(); // id, from uid, from name, to uid, text, date
	private final List<String[]> movements = new ArrayList<String[]>(); // uid, text (newest first)
	private final List<Challenge> challenges = new ArrayList<Challenge>();
	private final Random random = new Random();
	private int lastId;
	private byte[] png;

	private static final class Player {
		String uid, ub, name, tel;
		String[] settings = { SETTINGS[0][2], SETTINGS[1][2], SETTINGS[2][2] };
		Set<String> friends = new LinkedHashSet<String>(), requests = new LinkedHashSet<String>();
	}

	private static final class Challenge {
		String id, sponsor, opponent, type, board;
		Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	}

	private PortalServer(int port, String encodeKey) throws IOException {
		this.encodeKey = encodeKey;
		for (int i = 0; i < MODULES.length; i++)
			modules.put(MODULES[i], "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static PortalServer start(int port, String encodeKey) {
		try {
			return new PortalServer(port, encodeKey);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		PortalServer server = start(Integer.getInteger("portal.port", 8080), System.getProperty("portal.encodeKey", ""));
		System.out.println("Portal stand-in on http://127.0.0.1:" + server.port() + "/cmgcenter");
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith(".png")) {
			body = png();
		} else {
			String op = path.startsWith("/cmgcenter") ? path.substring(10) : path;
			Map<String, String> q = new HashMap<String, String>();
			List<String[]> signed = new ArrayList<String[]>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String pair : raw.split("&")) {
					String p = URLDecoder.decode(pair, "UTF-8");
					int eq = p.indexOf('=');
					String name = eq < 0 ? p : p.substring(0, eq), value = eq < 0 ? "" : p.substring(eq + 1);
					q.put(name, value);
					signed.add(new String[] { name, value.split("=", -1)[0] });
				}
			Player me = players.get(ex.getRequestHeaders().getFirst("UID"));
			if (me != null && !me.ub.equals(ex.getRequestHeaders().getFirst("UB")))
				me = null;
			op = op.replaceFirst("^/op/games/[^/]+/", "/op/games/");
			boolean quiet = op.endsWith("receive_messages") || op.endsWith("user_sys_msgList") || op.endsWith("product_module_list");
			String xml;
			if (!signature(path.substring(10), signed).equals(ex.getRequestHeaders().getFirst("X-OF-Signature")))
				xml = quiet ? "<status>1002</status>" : error("1002", "Неверная подпись запроса");
			else if (op.equals("/op/games/auto_reg"))
				xml = register(me, ex.getRequestHeaders().getFirst("x-up-calling-line-id"));
			else if (me == null)
				xml = quiet ? "<status>1003</status>" : error("1003", "Требуется регистрация");
			else
				xml = answer(op, q, me);
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xml + "</response>").getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private String signature(String path, List<String[]> params) {
		Collections.sort(params, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
		StringBuilder text = new StringBuilder(path + "+" + encodeKey + "+GET+");
		for (int i = 0; i < params.size(); i++)
			text.append(i > 0 ? "&" : "").append(params.get(i)[0]).append('=').append(params.get(i)[1]);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encodeKey + "&").getBytes("UTF-8"), "HmacSHA1"));
			String sig = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sig.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String register(Player me, String tel) {
		if (me == null && tel != null && tel.length() > 0)
			for (Player p : players.values())
				if (tel.equals(p.tel))
					me = p;
		if (me == null) {
			me = new Player();
			me.uid = String.valueOf(1001 + players.size());
			me.ub = Long.toHexString(random.nextLong());
			me.name = "Игрок" + me.uid;
			me.tel = tel;
			players.put(me.uid, me);
		}
		return ok("Добро пожаловать", user(me, el("ub", me.ub)));
	}

	private String answer(String op, Map<String, String> q, Player me) {
		String board = q.containsKey("leaderboard_id") ? q.get("leaderboard_id") : "0";
		Player other = players.get(q.get("friendId"));
		Challenge ch = challenge(q.containsKey("challengerId") ? q.get("challengerId") : q.get("challenger_id"), me);
		StringBuilder b = new StringBuilder();
		List<String> rows = new ArrayList<String>();
		switch (op) {
		case "/op/games/up_nick_name":
			String name = q.get("name");
			if (name == null || name.length() == 0)
				return error("2", "Ник не может быть пустым");
			for (Player p : players.values())
				if (p != me && name.equals(p.name))
					return error("2", "Этот ник уже занят");
			me.name = name;
			return ok("Ник изменён", "");
		case "/op/games/leaderboards/":
			int score;
			try {
				score = Integer.parseInt(q.get("score"));
			} catch (NumberFormatException e) {
				return error("3", "Неверный результат");
			}
			Map<String, Integer> best = board(board);
			if (!best.containsKey(me.uid) || best.get(me.uid) < score)
				best.put(me.uid, score);
			event(me, "набрал " + score + " очков");
			return ok("Результат сохранён, ваше место: " + (ranked(board, players.values()).indexOf(me) + 1), "");
		case "/op/games/leaderboards/high_scores":
			return list("highScores", scoreRows(board, players.values()), q);
		case "/op/games/leaderboards/friends_scores":
			return list("highScores", scoreRows("0", circle(me)), q);
		case "/op/games/leaderboards/game_type_leaderboard_list":
			if (boards.length == 1)
				return "<leaderboardResponse>" + list("highScores", scoreRows(boards[0][0], players.values()), q) + "</leaderboardResponse>";
			for (String[] r : boards)
				b.append("<leaderboard leaderboardId=\"").append(r[0]).append("\" parent=\"").append(r[1]).append("\">")
						.append(el("title", r[2])).append(el("type", r[3])).append("</leaderboard>");
			return "<gameLeaderboardListResponse><status>0</status>" + b + "</gameLeaderboardListResponse>";
		case "/op/games/leaderboards/game_levels":
			for (String[] r : boards)
				if ("1".equals(r[3]))
					b.append("<levels>").append(el("title", r[2])).append(el("leaderboardId", r[0])).append("</levels>");
			return "<status>0</status>" + b;
		case "/op/games/game_movement":
		case "/op/games/friend_movement":
		case "/op/games/user_movement":
			Collection<Player> who = op.endsWith("/game_movement") ? players.values()
					: op.endsWith("/friend_movement") ? friends(me) : Collections.singleton(players.get(q.get("uid")));
			for (String[] m : movements)
				if (who.contains(players.get(m[0])))
					rows.add("<movement>" + el("uid", m[0]) + el("name", players.get(m[0]).name) + el("message", m[1]) + "</movement>");
			return list("movements", rows, q);
		case "/op/games/user_game_list":
		case "/op/games/gameStore/recommended_game_list":
			if (op.endsWith("user_game_list") && !players.containsKey(q.get("uid")))
				return error("4", "Игрок не найден");
			String tag = op.endsWith("user_game_list") ? "userGame" : "gameInfo";
			for (int i = 0; i < GAMES.length; i++)
				rows.add("<" + tag + ">" + el("productName", GAMES[i][0]) + el("gameImgUrl", "http://api.example/cmgcenter/img/game" + i + ".png")
						+ el("userNum", GAMES[i][1]) + el("gameDetailsUrl", "http://games.example/game" + i) + "</" + tag + ">");
			return list("gameList", rows, q);
		case "/op/games/achievements":
			for (String[] a : ACHIEVEMENTS)
				b.append("<achievement>").append(el("title", a[0])).append(el("description", a[1])).append(el("feint", a[2]))
						.append(el("isUnlocked", String.valueOf(best(me, "0") >= Integer.parseInt(a[3])))).append("</achievement>");
			return "<status>0</status>" + b;
		case "/op/games/achievement/achievement_leaderboard":
			List<Player> byCount = new ArrayList<Player>("1".equals(q.get("friend_flag")) ? circle(me) : players.values());
			Collections.sort(byCount, new Comparator<Player>() {
				public int compare(Player a, Player c) {
					return achievements(c) - achievements(a);
				}
			});
			for (int i = 0; i < byCount.size(); i++)
				rows.add(user(byCount.get(i), el("rank", i + 1) + el("achievementNum", achievements(byCount.get(i)))));
			return list("users", rows, q);
		case "/op/games/challenger/user_sponsor_challenge":
			Player opponent = players.get(q.get("by_challenger_uid"));
			if (opponent == null || opponent == me)
				return error("4", "Игрок не найден");
			ch = new Challenge();
			ch.id = String.valueOf(++lastId);
			ch.sponsor = me.uid;
			ch.opponent = opponent.uid;
			ch.type = q.containsKey("challenger_type") ? q.get("challenger_type") : "0";
			ch.board = q.containsKey("g_leaderboard_id") ? q.get("g_leaderboard_id") : "0";
			challenges.add(ch);
			event(me, "вызвал игрока " + opponent.name);
			return ok("Вызов отправлен", challengeXml(ch));
		case "/op/games/challenger/upload_challenge_score":
			if (ch == null)
				return error("5", "Вызов не найден");
			try {
				score = Integer.parseInt(q.get("challenge_score"));
			} catch (NumberFormatException e) {
				return error("3", "Неверный результат");
			}
			if (!ch.scores.containsKey(me.uid) || ch.scores.get(me.uid) < score)
				ch.scores.put(me.uid, score);
			int rank = 1;
			for (int s : ch.scores.values())
				rank += s > ch.scores.get(me.uid) ? 1 : 0;
			return ok("Результат вызова принят", "<user>" + el("challengeScore", ch.scores.get(me.uid)) + el("challengeRank", rank) + "</user>");
		case "/op/games/challenger/delete_challenger":
			if (ch == null || !ch.sponsor.equals(me.uid))
				return error("5", "Вызов не найден");
			challenges.remove(ch);
			return ok("Вызов удалён", "");
		case "/op/games/challenger/user_challenger":
			int won = 0, lost = 0;
			for (Challenge c : challenges)
				if (c.scores.size() == 2 && c.scores.containsKey(me.uid)) {
					int mine = c.scores.get(me.uid), theirs = c.scores.get(c.sponsor.equals(me.uid) ? c.opponent : c.sponsor);
					won += mine > theirs ? 1 : 0;
					lost += mine < theirs ? 1 : 0;
				}
			return "<status>0</status><userChallengerResponse>" + el("victoryNum", won) + el("failureNum", lost)
					+ el("ratio", (won + lost == 0 ? 0 : won * 100 / (won + lost)) + "%") + el("honorPoints", won * 10) + "</userChallengerResponse>";
		case "/op/games/challenger/my_challenge_list":
		case "/op/games/challenger/my_challenge_exp":
			for (Challenge c : challenges)
				if ((c.sponsor.equals(me.uid) || c.opponent.equals(me.uid)) && (op.endsWith("list") || c.scores.size() == 2))
					rows.add(challengeXml(c));
			return list("challengers", rows, q);
		case "/op/games/challenger/challenge_situation":
			if (ch == null)
				return error("5", "Вызов не найден");
			List<String> uids = new ArrayList<String>(Arrays.asList(ch.sponsor, ch.opponent));
			final Challenge c = ch;
			Collections.sort(uids, new Comparator<String>() {
				public int compare(String a, String d) {
					return challengeScore(c, d) - challengeScore(c, a);
				}
			});
			for (int i = 0; i < uids.size(); i++)
				rows.add("<challengeUser>" + el("uid", uids.get(i)) + el("name", players.get(uids.get(i)).name)
						+ el("challengeScore", challengeScore(c, uids.get(i))) + el("challengeRank", i + 1) + "</challengeUser>");
			return list("challengers", rows, q);
		case "/op/games/product_module_list":
			for (String m : MODULES)
				b.append(el(m, modules.get(m)));
			return "<status>0</status>" + b;
		case "/op/friend_requests/friend_query":
			for (Player p : players.values())
				if (p != me && (q.get("name") == null || p.name.contains(q.get("name"))) && (q.get("tel") == null || q.get("tel").equals(p.tel)))
					rows.add(user(p, ""));
			return list("users", rows, q);
		case "/op/friend_requests/friend_add":
			if (other == null || other == me)
				return error("4", "Игрок не найден");
			if (me.friends.contains(other.uid))
				return error("6", "Игрок уже в друзьях");
			other.requests.add(me.uid);
			return ok("Заявка отправлена", "");
		case "/op/friend_requests/friend_accept":
		case "/op/friend_requests/friend_ignore":
			if (other == null || !me.requests.remove(other.uid))
				return error("7", "Заявка не найдена");
			if (op.endsWith("ignore"))
				return ok("Заявка отклонена", "");
			me.friends.add(other.uid);
			other.friends.add(me.uid);
			event(me, "подружился с игроком " + other.name);
			return ok("Заявка принята", "");
		case "/op/friend_requests/friend_delete":
			if (other == null || !me.friends.remove(other.uid))
				return error("8", "Игрок не в друзьях");
			other.friends.remove(me.uid);
			return ok("Друг удалён", "");
		case "/op/friend_requests/friend_list":
		case "/op/friend_requests/friend_applyList":
			for (String uid : op.endsWith("friend_list") ? me.friends : me.requests)
				rows.add(user(players.get(uid), ""));
			return list(op.endsWith("friend_list") ? "users" : "applyList", rows, q);
		case "/op/message/send_message":
			if (other == null)
				return error("4", "Игрок не найден");
			messages.add(0, new String[] { String.valueOf(++lastId), me.uid, me.name, other.uid, q.get("message"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) });
			return ok("Сообщение отправлено", "");
		case "/op/message/receive_messages":
			for (String[] m : messages)
				if (m[3].equals(me.uid))
					rows.add(messageXml(m));
			return list("messages", rows, q);
		case "/op/message/user_sys_msgList":
			int count = "1".equals(q.get("all_flag")) ? SYSTEM_MESSAGES.length : 1;
			for (int i = 0; i < count; i++)
				rows.add(messageXml(new String[] { "s" + i, "0", "Система", "", SYSTEM_MESSAGES[i], "2024-01-0" + (count - i) }));
			return list("messages", rows, q);
		case "/op/message/delete_message":
			for (String[] m : messages)
				if (m[0].equals(q.get("msgid")) && m[3].equals(me.uid)) {
					messages.remove(m);
					return ok("Сообщение удалено", "");
				}
			return error("9", "Сообщение не найдено");
		case "/op/user/user_cfgDetails_list":
			for (int i = 0; i < SETTINGS.length; i++)
				b.append("<cfgDetails>").append(el("configId", SETTINGS[i][0])).append(el("configName", SETTINGS[i][1]))
						.append(el("configValue", me.settings[i])).append("</cfgDetails>");
			return "<status>0</status>" + b;
		case "/op/user/update_userCfg":
			String value = q.get("config_value");
			for (int i = 0; i < SETTINGS.length; i++)
				if (SETTINGS[i][0].equals(q.get("config_id")) && ("0".equals(value) || "1".equals(value))) {
					me.settings[i] = value;
					return ok("Настройка сохранена", "");
				}
			return error("10", "Неверная настройка");
		}
		return error("404", "Неизвестный запрос");
	}

	private Map<String, Integer> board(String id) {
		if (!scores.containsKey(id))
			scores.put(id, new HashMap<String, Integer>());
		return scores.get(id);
	}

	private int best(Player p, String board) {
		Integer s = board(board).get(p.uid);
		return s == null ? 0 : s;
	}

	private int achievements(Player p) {
		int n = 0;
		for (String[] a : ACHIEVEMENTS)
			n += best(p, "0") >= Integer.parseInt(a[3]) ? 1 : 0;
		return n;
	}

	private static int challengeScore(Challenge c, String uid) {
		Integer s = c.scores.get(uid);
		return s == null ? 0 : s;
	}

	private List<Player> ranked(final String board, Collection<Player> who) {
		List<Player> list = new ArrayList<Player>();
		for (Player p : who)
			if (board(board).containsKey(p.uid))
				list.add(p);
		Collections.sort(list, new Comparator<Player>() {
			public int compare(Player a, Player b) {
				return best(b, board) - best(a, board);
			}
		});
		return list;
	}

	private List<String> scoreRows(String board, Collection<Player> who) {
		List<String> rows = new ArrayList<String>();
		List<Player> list = ranked(board, who);
		for (int i = 0; i < list.size(); i++)
			rows.add("<highScore>" + el("rank", i + 1) + el("uid", list.get(i).uid) + el("name", list.get(i).name)
					+ el("score", best(list.get(i), board)) + "</highScore>");
		return rows;
	}

	private List<Player> friends(Player me) {
		List<Player> list = new ArrayList<Player>();
		for (String uid : me.friends)
			list.add(players.get(uid));
		return list;
	}

	private List<Player> circle(Player me) {
		List<Player> list = friends(me);
		list.add(0, me);
		return list;
	}

	private Challenge challenge(String id, Player me) {
		for (Challenge c : challenges)
			if (c.id.equals(id) && (c.sponsor.equals(me.uid) || c.opponent.equals(me.uid)))
				return c;
		return null;
	}

	private void event(Player p, String text) {
		movements.add(0, new String[] { p.uid, p.name + " " + text });
	}

	private String user(Player p, String extra) {
		int rank = ranked("0", players.values()).indexOf(p) + 1;
		return "<user>" + el("uid", p.uid) + el("name", p.name) + el("score", best(p, "0")) + (rank > 0 ? el("rank", rank) : "")
				+ el("mood", "Готов к игре") + extra + "</user>";
	}

	private String challengeXml(Challenge c) {
		return "<challenger>" + el("challengerId", c.id) + el("content", players.get(c.sponsor).name + " против " + players.get(c.opponent).name)
				+ el("challengerUid", c.sponsor) + el("challengerType", c.type) + el("leaderboardId", c.board) + "</challenger>";
	}

	private static String messageXml(String[] m) {
		return "<message>" + el("msgid", m[0]) + el("msgfromid", m[1]) + el("msgfrom", m[2]) + el("content", m[4]) + el("dateline", m[5])
				+ el("status", "0") + "</message>";
	}

	private static String list(String wrapper, List<String> rows, Map<String, String> q) {
		int size = Math.max(1, number(q.get("pageSize"), 10)), pages = Math.max(1, (rows.size() + size - 1) / size);
		int page = Math.min(pages, Math.max(1, number(q.get("pageNo"), 1)));
		StringBuilder b = new StringBuilder("<status>0</status><" + wrapper + " pagecount=\"" + pages + "\" currentPage=\"" + page + "\">");
		for (String row : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)))
			b.append(row);
		return b + "</" + wrapper + ">";
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String ok(String message, String extra) {
		return "<status>0</status>" + el("message", message) + extra;
	}

	private static String error(String status, String message) {
		return "<status>" + status + "</status>" + el("message", message);
	}

	private static String el(String name, Object value) {
		String v = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return v.length() == 0 ? "" : "<" + name + ">" + v + "</" + name + ">";
	}

	private byte[] png() throws IOException {
		if (png == null) {
			BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 32 * 32; i++)
				image.setRGB(i % 32, i / 32, i / 32 < 16 ? 0x3366cc : 0xcaff70);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		}
		return png;
	}
}
