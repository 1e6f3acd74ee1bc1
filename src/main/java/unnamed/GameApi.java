/*
 * Serves as both the overlay screen the engine runs and a static client for an HTTP game-community
 * service. The start methods reset the engine's statics, create a GameRunner thread and show its
 * canvas, and the constructor queues boot state 99 (or 100), which tick turns into a background
 * load. Every request goes through getHttpBytesWithRetry and getHttpBytes: they refuse a repeat
 * made within a second, sign the query, attach the player headers and return the raw XML body or
 * null. The public wrappers turn the bytes into text, cut status and message out by substring, and
 * hand lists to parseResponse, whose per-element parsers fill model objects and the shared
 * pageCount and currentPage. Drawing and input walk a two-slot screenStack, and busy pauses input
 * while paint shows a loading square.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import engine.GameRunner;
import engine.GameScreen;

public final class GameApi extends GameScreen implements InputListener  {
    /**
     * Sent as the X-OF-Key header on every request; set by setAppCredentials.
     */
    private static String key = "";
    /**
     * Mixed into the signed text in buildSignature and, with "&" appended, used as the HMAC key
     * there.
     */
    private static String encodeKey = "";
    /**
     * Player from the last auto-registration attempt; its ub and uid become the UB and UID request
     * headers, and it is null until an attempt succeeds or after one fails.
     */
    public static UserInfo currentUser;

    /**
     * Placed in every game-scoped request path, for example "/op/games/" + appId +
     * "/achievements".
     */
    private static int appId = 0;
    /**
     * Sent as the x-up-calling-line-id header only when it is non-null and non-empty.
     */
    public static String callingLineId = "" ;
    /**
     * Runner created fresh by each start method; it is also the Displayable shown while this
     * overlay is active.
     */
    static GameRunner gameCanvas;
    public static MIDlet midlet;
    /**
     * Whatever was on the display before a start; returnToGame puts it back.
     */
    private static Displayable previousDisplayable;
    public static AppConfig appConfig;
    /**
     * True between a start and returnToGame; showAlert ignores messages while it is false.
     */
    public static boolean running = false;
    /**
     * The value "-1" means no challenge is active; hasChallengerId and clearChallengerId test and
     * restore this value, and uploadChallengeScore sends whatever it currently holds.
     */
    public static String challengerId = "-1";
    /**
     * Sent as leaderboard_id by uploadChallengeScore.
     */
    public static String leaderboardId = "";
    /**
     * One flag per feature module, indexed the way parseModules maps tag names; index 4 is written
     * only by the constructor and loadModulesEnabled.
     */
    public static boolean[] moduleEnabled;
    public static boolean pendingFlag = false;
    /**
     * Set by getLeaderboardTypes: true when the server answered with a list of leaderboard types,
     * false when it answered directly with scores.
     */
    public static boolean rankByType = true;
    public static boolean fullScreen = true;
    public static boolean started = false;
    /**
     * Prefix for every API and image URL; getHttpBytes appends "/cmgcenter" and the path to it.
     */
    public static String serverUrl = "http://10.0.0.172:80";
    public int activeTab;
    MainPage mainPage;
    SecondPage secondPage;
	/**
	 * Most recently constructed overlay; the constructor assigns it, and static code uses it to
	 * change nextState and as the input box listener.
	 */
	public static GameApi instance;
	/**
	 * Two slots painted bottom to top: slot 0 holds the current page and slot 1 the alert from
	 * showAlert; updates and pointer events go only to the topmost visible one.
	 */
	public static Screen[] screenStack;

	/**
	 * Position index 0 to 4 of the loading square; animTick makes it advance on every second
	 * paint.
	 */
	private int animStep;
	private int animTick;
	/**
	 * While true, tick skips screen updates and pointer input, and paint draws the loading
	 * animation.
	 */
	private static boolean busy;
	/**
	 * Paging of the last parsed list; parseResponse and parseMessages reset both to 1 and
	 * overwrite them when the container element has at least two attributes.
	 */
	public static int pageCount = 1;
    public static int currentPage = 1;

	/**
	 * Path and query of the previous request and when it was sent; getHttpBytes compares each new
	 * call against them to refuse quick repeats.
	 */
	private static String lastUrl = "";
	private static String lastData = "";
	private static long lastRequestTime = 0;
	/**
	 * Milliseconds during which an identical request is refused.
	 */
	private static long requestInterval = 1000;
    /**
     * Created on first use by getInputBox.
     */
    private static InputBox inputBox;
    /**
     * Sprite sheet every icon below is cut from; each crop gives x, y, width and height inside the
     * sheet, so checkImage is the 15 by 15 region whose corner is at (103, 17).
     */
    private static Image sheetImage = StringUtil.loadImage("/res/p.png");
    public static final Image iconLarge = 	StringUtil.cropImage(sheetImage, 1, 1, 32, 32);

	public static Image checkImage = StringUtil.cropImage(sheetImage, 103, 17, 15, 15);
	public static Image crossImage = StringUtil.cropImage(sheetImage, 103, 1, 15, 15);
	public static Image buttonImage = StringUtil.cropImage(sheetImage, 34, 1, 35, 35);
	public static Image labelImage = StringUtil.cropImage(sheetImage, 1, 37, 80, 17);
	
	
    public static final Image arrowImage = StringUtil.cropImage(sheetImage, 81, 37, 11, 8);
    public static final Image bannerImage = StringUtil.cropImage(sheetImage, 1, 55, 100, 50);
    public static final Image iconMedium = StringUtil.cropImage(sheetImage, 70, 1, 32, 32);


	/**
	 * Full entry point: stores the config, resets the engine statics, drops the cached
	 * leaderboard, session and message data and asks for garbage collection before creating the
	 * runner and this overlay. The runner thread starts and the overlay is then installed with
	 * setScreen. The current Displayable is recorded before the canvas replaces it, so
	 * returnToGame can restore it. The constructor leaves nextState at 99, so the first tick
	 * starts the boot load.
	 */
	public static void startGame(MIDlet midlet,AppConfig config) {
		fullScreen = true;
		appConfig = config;
		// resetState nulls gameCanvas and previousDisplayable, so it has to run before both are
		// assigned below.
		resetState();
		running = true;
        GameApi.midlet = midlet;
		started = true;
        LeaderboardState.scores = null;
        LeaderboardState.cachedEntries = null;
        SessionState.cachedItems = null;
        SessionState.cachedPage = null;
        SessionState.cachedResult = null;
        MessageState.inbox = null;
        MessageState.systemMessages = null;
        // The cached lists were just released, so collection can reclaim them before the new
        // session allocates its own.
        System.gc();
		
		challengerId = "-1";
        gameCanvas = new GameRunner();
        instance = new GameApi();

        new Thread(gameCanvas).start();
        GameRunner.setScreen(instance);

		// Read before setCurrent, otherwise the saved value would be this overlay's own canvas.
		previousDisplayable = Display.getDisplay(GameApi.midlet).getCurrent();
		Display.getDisplay(GameApi.midlet).setCurrent(gameCanvas);

	}
    /**
     * Lighter entry point: it neither sets appConfig nor clears the cached data, and it replaces
     * the constructor's state 99 with 100, so tick runs LoadThread and waits for the secondary
     * page instead of the main one.
     */
    public static void startGameSimple(MIDlet midlet){
        fullScreen = false;
        resetState();
        running = true;
        GameApi.midlet = midlet;
        started = true;
        gameCanvas = new GameRunner();
        instance = new GameApi();
        instance.nextState = 100;
        new Thread(gameCanvas).start();
        GameRunner.setScreen(instance);

        previousDisplayable = Display.getDisplay(GameApi.midlet).getCurrent();
        Display.getDisplay(GameApi.midlet).setCurrent(gameCanvas);

    }
	/**
	 * Leaves the overlay and requires an earlier start, since it uses instance and midlet. It
	 * queues state -1, puts back the saved Displayable and sets exitRequested for the runner loop
	 * to see.
	 */
	public static void returnToGame() {
		running = false;
		instance.nextState = -1;
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
		GameRunner.exitRequested = true;
	}
	
	/**
	 * Returns the engine's static fields to their first values, so a second start does not inherit
	 * keys, pending screens or timing from the last session; scrollStep starts again at 10.
	 */
	private static void resetState(){
		gameCanvas = null;
		previousDisplayable = null;
		GameScreen.scrollOffset = 0;
		GameScreen.scrollStep = 10;
		
		GameRunner.started = false;
		GameRunner.exitRequested = false;
		GameRunner.paused = false;
		GameRunner.hidden = false;
		GameRunner.pendingScreen = null;
		GameRunner.nextScreen = null;
		GameRunner.lastFrameTime = 0;
		GameRunner.lastKeyTime = 0;
		GameRunner.keyCode = 0;
		GameRunner.keyHeld = false;
		GameRunner.keyListener = null;
	}

	/**
	 * Each construction allocates a new two-slot stack, enables all eight modules and queues state
	 * 99, the boot sequence in tick.
	 */
	public GameApi() {

        instance = this;
        screenStack = new Screen[2];
        moduleEnabled = new boolean[8];
        for (int i=0;i<moduleEnabled.length;i++)
        {
            moduleEnabled[i] = true;
        }
        nextState = 99;
	}

	/**
	 * Callers bracket long work with beginBusy and endBusy; between them tick freezes the screens
	 * and paint shows the loading square.
	 */
	public static void beginBusy() {
		busy = true;
	}

	public static void endBusy() {
		busy = false;
	}

    /**
     * Stores the values every request uses: applicationId goes into paths, key into the X-OF-Key
     * header and encodeKey into the signature. Only the id is printed; both keys are masked in the
     * log.
     */
    public static void setAppCredentials(int applicationId, String key, String encodeKey){
           appId = applicationId;
           GameApi.key = key;
           GameApi.encodeKey = encodeKey;

        System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        System.out.println("ApplicationId:"+applicationId);
        System.out.println("Key:***");
        System.out.println("EncodeKey:***");
        System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

    }

    /**
     * Hands the device's soft-key codes to GameRunner and logs them.
     */
    public static void setSoftKeyCodes(int leftCode,int rightCode){
        GameRunner.leftSoftKeyCode = leftCode;
        GameRunner.rightSoftKeyCode = rightCode;
        System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        System.out.println("leftSoftKeyCode:"+leftCode);
        System.out.println("rightSoftKeyCode:"+rightCode);
        System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
    }

    /**
     * Tries registration up to three times with a one second pause between attempts and no pause
     * before the first. The loop stops early once Licence.check returns true. currentUser is
     * overwritten by every attempt, so after three failures it holds the last result, which may be
     * null.
     */
    public static void autoRegisterWithRetry() {
        int maxTryTimes = 3;
        int tryTimes = 0;
        while (tryTimes < maxTryTimes) {
            if (tryTimes!=0)
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //nothing
                }
            }
            tryTimes++;
            currentUser = autoRegister();
            // Each attempt has already replaced currentUser, so when this breaks the stored user
            // is the one from this attempt.
            if (Licence.check()) break;
        }
        System.out.println(currentUser);
    }



	/**
	 * Requests automatic registration and parses the whole reply with parseHighScore into a
	 * UserInfo. The user is returned only when status is "0"; otherwise the server's message is
	 * shown and null returned. Any exception returns null after choosing an alert by how far the
	 * method got.
	 */
	private static UserInfo autoRegister() {
		int msg = 0;
		UserInfo info = null;
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/auto_reg", null);
			String result = new String(bytes, "UTF-8");
            msg=1;
			System.out.println(result);
			
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			// Parsing happens before the status check, so a failure reply is parsed too and then
			// discarded.
			info = parseHighScore(createParser(stream));
			stream.close();

            if(extractStatus(result).equals("0")){
            	return info;
            }else {
            	showAlert(extractMessage(result));
            	return null;
            }
		} catch (Exception e) {

            // msg is still 0 when the reply was null, because new String on null bytes throws
            // before msg is set; that case shows the network alert. A later failure, such as a
            // reply without status or message tags, shows the maintenance alert.
            if (msg == 0) {
                System.out.println("net bad....!!!!!!!!!!");
                showAlert("Настройки сети");
            }else{
                System.out.println("net ok....!!!!!!!!!!");

                showAlert("System maintenance, later landing");
            }
            GameRunner.debugStatus = "getLoginInfo:" + e.getMessage();
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * Sends the nickname as given, shows the server's message and reports success only for status
	 * "0"; any exception, including a null reply, gives false.
	 */
	private static boolean updateNickName(String name) {
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/up_nick_name", "name=" + name);
			String result = new String(bytes, "UTF-8");
			System.out.println("upNickName " + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "upNickName:" + e.getMessage();
			e.printStackTrace();
		}

		return false;
	}
   /**
    * Builds the query with raw values; encodeQuery encodes each parameter later. splitQuery
    * rejoins a piece of content after an '&' when that piece has no '=', so content "a&b" stays
    * one message value, while a piece containing '=' becomes a separate parameter. Nothing is
    * returned; the outcome appears only as an alert.
    */
   public static void sendMessage(String friendId, String content){
	   try {
		    System.out.println("sending message to.......");
			byte[] bytes = getHttpBytesWithRetry("/op/message/send_message", "friendId=" + friendId
					+ "&message=" + content);
			String result = new String(bytes, "UTF-8");
			System.out.println("sendMsgTo " + result);
			showServerMessage(result);
			
		} catch (Exception e) {
			GameRunner.debugStatus = "sendMsgTo:" + e.getMessage();
			e.printStackTrace();
		}
   }
	/**
	 * Returns true only for status "0" and shows the server's message either way; a null reply or
	 * one without message or status tags ends in the catch and returns false.
	 */
	public static boolean deleteFriend(String friendId) {
		

		try {
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_delete", "friendId=" + friendId);
			String result = new String(bytes, "UTF-8");
			System.out.println("deleteUserFriend " + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "deleteUserFriend:" + e.getMessage();
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * Same shape as deleteFriend, sending a friend request for friendId.
	 */
	public static boolean addFriend(String friendId){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_add", "friendId=" + friendId);
			String result = new String(bytes, "UTF-8");
			System.out.println("addFriend" + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "addFriend" + e.getMessage();
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * Same shape as deleteFriend, accepting a pending request from friendId.
	 */
	public static boolean acceptFriend(String friendId){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_accept", "friendId=" + friendId);
			String result = new String(bytes, "UTF-8");
			System.out.println("addFriend" + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "addFriend" + e.getMessage();
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * Same shape as deleteFriend, declining a pending request from friendId.
	 */
	public static boolean ignoreFriend(String friendId){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_ignore", "friendId=" + friendId);
			String result = new String(bytes, "UTF-8");
			System.out.println("ignoreFriend" + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "ignoreFriend" + e.getMessage();
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns a pair: {"0", server message} on status "0", otherwise {"999", fixed retry text}.
	 * The same "999" pair comes back when the request or the extraction throws, so callers only
	 * need to test element 0.
	 */
	public static String[] uploadScore(int score, String leaderboardId) {
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/leaderboards/", "leaderboard_id=" + leaderboardId
					+ "&score=" + score);
			String result = new String(bytes, "UTF-8");
			System.out.println("uploadScore " + result);

			String[] strings;
			if (extractStatus(result).equals("0")) {

				strings = new String[] { "0", extractMessage(result) };

			}else{
				strings = new String[] { "999", "Загрузить результаты не удалось, попробуйте зайти позже" };
			}
			System.out.println("+++++++++=+++++" + strings[0] + strings[1]  );
			return strings;
		} catch (Exception e) {
			GameRunner.debugStatus = "uploadScore:" + e.getMessage();
			e.printStackTrace();
		}
		return new String[] { "999", "Загрузить результаты не удалось, попробуйте зайти позже" };
	}


	/**
	 * Sends one configuration id and value, shows the server's message and returns true only for
	 * status "0"; any exception gives false.
	 */
	public static boolean updateUserSetting(String configId, String configValue) {
        try {
        byte[] bytes = getHttpBytesWithRetry("/op/user/update_userCfg",
                "config_id=" + configId+"&config_value="+configValue);
        String result = new String(bytes, "UTF-8");
        System.out.println("updateUserSetting" + result);
        showServerMessage(result);
        return extractStatus(result).equals("0");
        } catch (Exception e) {
            GameRunner.debugStatus = "updateUserSetting" + e.getMessage();
            e.printStackTrace();
    }
            return false;
 }


    /**
     * True whenever challengerId differs from the "-1" value that means no challenge.
     */
    public static boolean hasChallengerId() {
        if (challengerId.equals("-1"))
            return false;
        return true;
    }

    public static void clearChallengerId() {
        challengerId = "-1";
    }

    /**
     * Opens a challenge with one participant, no honor points and type 0. There are three
     * outcomes: a Challenge parsed from the reply with status "0" and a success alert; a bare
     * Challenge carrying the server's status and message; or null when the request or parsing
     * throws.
     */
    public static Challenge sponsorChallenge(int applyType, String fullTime, String uid, String categoryId) {

		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/challenger/user_sponsor_challenge",
					"experiment_num=" + applyType + "&time_long=" + fullTime
							+ "&people_num=1" + "&honor_use=0"
							+ "&challenger_type=0" + "&by_challenger_uid="+uid
							+ "&g_leaderboard_id=" + categoryId);

			String result = new String(bytes, "UTF-8");
			System.out.println("sponsor_challenger " + result);

			String status = extractStatus(result);
			if ("0".equals(status)) 
			{
				ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
				// parseChallenger reads from the start of the document and stops at the first
				// challenger end tag, so fields after that element are not read.
				Challenge c = parseChallenger(createParser(stream));
				// Set by hand because parseChallenger never fills status.
				c.status = "0";
				showAlert("успех");
				return c;
			} else 
			{
				Challenge c = new Challenge();
				c.status = status;
				c.message = extractMessage(result);
				return c;
			}

		} catch (Exception e) {
			GameRunner.debugStatus = "sponsor_challenger:" + e.getMessage();
			e.printStackTrace();
		}

		return null;
    }

    /**
     * Uploads a score for the active challenge, using the static challengerId and leaderboardId.
     * On status "0", a reply that contains "user" anywhere gets the message text followed by
     * labelled score and rank values, each added only when its tag occurs; other replies give just
     * the message text. Any other status, or an exception such as a missing closing tag making
     * substring throw, yields the {"999", ...} pair.
     */
    public static String[] uploadChallengeScore(int score) {
   
        try {
            byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
                    + "/challenger/upload_challenge_score",
                    "challenger_id=" + challengerId+
                    "&leaderboard_id="+leaderboardId+
                    "&challenge_score="+score);
            String result = new String(bytes, "UTF-8");
            System.out.println("uploadChallengerResult " + result);
            String[] strings;
            String re = "";
            if (extractStatus(result).equals("0")) {
            	// Opening and closing tags paired by index: 0 is message, 1 challengeScore, 2
            	// challengeRank.
            	String[] tag={"<message>","<challengeScore>","<challengeRank>"};
            	String[] etag={"</message>","</challengeScore>","</challengeRank>"};
                // A plain substring test, so any occurrence of "user" in the body chooses this
                // branch, including one inside another tag name.
                if(result.indexOf("user")!=-1){
                    if(result.indexOf(tag[0])!=-1)
                    	re+=result.substring(result.indexOf(tag[0])+tag[0].length(), result.indexOf(etag[0]));
                    if(result.indexOf(tag[1])!=-1)
                    	re+=" \u60a8\u7684\u64c2\u53f0\u5206\u6570\u4e3a:"+result.substring(result.indexOf(tag[1])+tag[1].length(), result.indexOf(etag[1]));
                    if(result.indexOf(tag[2])!=-1)
                    	re+=" \u64c2\u53f0\u6392\u540d\u4e3a:"+result.substring(result.indexOf(tag[2])+tag[2].length(), result.indexOf(etag[2]));
                    strings = new String[] { "0", re };
                }else {               	
                	if(result.indexOf(tag[0])!=-1)
                    	re=result.substring(result.indexOf(tag[0])+tag[0].length(), result.indexOf(etag[0]));
                    strings = new String[] { "0",re  };
                }   
                
                
             
            }else{
                strings = new String[] { "999", "Загрузить не удалось, попробуйте зайти позже" };
            }
            System.out.println("++++++++++++++" + strings[0] + strings[1]  );
            return strings;
        } catch (Exception e) {
            GameRunner.debugStatus = "uploadChallengerResult:" + e.getMessage();
            e.printStackTrace();
        }
        return new String[] { "999", "Загрузить не удалось, попробуйте зайти позже" };
    }


    /**
     * The parameter shadows the static challengerId, so the active challenge stays as it is.
     */
    public static boolean deleteChallenger(String challengerId) {


        try {
            byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
                    + "/challenger/delete_challenger",
                    "challengerId=" + challengerId);
            String result = new String(bytes, "UTF-8");
            System.out.println("deleteChallenger " + result);
            showServerMessage(result);
            return extractStatus(result).equals("0");
        } catch (Exception e) {
            GameRunner.debugStatus = "deleteChallenger:" + e.getMessage();
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Returns victory count, failure count, ratio and honor points as text, in that order, from
     * parseUserChallenger. Entries whose tags are absent stay null, and any failure returns an
     * array of nulls.
     */
    public static String[] getUserChallenger(){
        try {
            byte[] bytes = getHttpBytesWithRetry(
                    "/op/games/" + appId		+ "/challenger/user_challenger",
                    null);
            String result = new String(bytes, "UTF-8");
            System.out.println("getUserChallenger:" + result);
            return parseUserChallenger(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            GameRunner.debugStatus = "getUserChallenger:" + e.getMessage();
            e.printStackTrace();
        }
		return new String[3];

    }
	/**
	 * Every list getter below shares this shape: fetch, log, parse with parseResponse, which also
	 * updates pageCount and currentPage, and return an empty Vector on any exception, including a
	 * null reply.
	 */
	public static Vector getFriendsScores(int pageno, int pagesize) {
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/leaderboards/friends_scores", "pageNo="+pageno+"&"+"pageSize="+pagesize);
			        
			String result = new String(bytes, "UTF-8");
			System.out.println("friends_scores" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "friends_scores:" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}

	/**
	 * Same endpoint as getLeaderboardScores without the leaderboard filters; data_span is always
	 * 0.
	 */
	public static Vector getHighScores(int pageno, int pagesize) {


		try {

			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/leaderboards/high_scores",
					"data_span=0" + "&pageNo="+pageno	+ "&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("highScoresTop10" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "highScoresTop10:" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * Scores of one leaderboard; id and type are passed through unchanged, after the paging
	 * parameters.
	 */
	public static Vector getLeaderboardScores(String leaderboardId, String leaderboardType,int pageno, int pagesize){
		try {

			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId
					+ "/leaderboards/high_scores",
					"data_span=0" + "&pageNo="+pageno	+ "&pageSize="+pagesize+"&leaderboard_id="+leaderboardId+"&leaderboard_type="+leaderboardType);
			String result = new String(bytes, "UTF-8");
			System.out.println("highScoresTop10" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "highScoresTop10:" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}

    /**
     * Shows the text between the first <message> and the first </message>. If either tag is
     * absent, indexOf gives -1 and substring throws, which each caller's catch turns into a
     * failure result.
     */
    private static void showServerMessage(String result) {
    	
        String start = "<message>";
        String message = result.substring(result.indexOf(start) + start.length(),
                result.indexOf("</message>"));
        System.out.println("+++message:"+message);
        showAlert(message);
    }
    /**
     * Same extraction as showServerMessage, without the alert.
     */
    private static String extractMessage(String result){
    	String start = "<message>";
    	String message = result.substring(result.indexOf(start) + start.length(),
                result.indexOf("</message>"));
    	return message;
    }
    /**
     * Returns the text between the first <status> and </status>, which callers compare with "0";
     * for example "<r><status>0</status></r>" gives "0". A missing tag makes substring throw.
     */
    private static String extractStatus(String result) {
		String start = "<status>";
		String status =  result.substring(result.indexOf(start)
				+ start.length(), result.indexOf("</status>"));
		return status;
	}

    /**
     * Null or empty name and phone are left out and the others are trimmed. For example page 1,
     * size 10, name " abc " and no phone give "pageNo=1&pageSize=10&name=abc".
     */
    public static Vector findPlayers(String playerName, String playerPhone, int pageno, int pagesize) {


		try {
			String queryData = "pageNo="+pageno	+ "&pageSize="+pagesize;
			if(!(playerName==null||"".equals(playerName)))
				queryData = queryData+"&name="+playerName.trim();
			if(!(playerPhone==null||"".equals(playerPhone)))
				queryData = queryData+"&tel="+playerPhone.trim();
			System.out.println("...................."+queryData);
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_query", queryData);
			String result = new String(bytes, "UTF-8");
			System.out.println("findPlayers" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "findPlayers" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * List of the player's friends, one page at a time.
	 */
	public static Vector getFriendList(int pageno, int pagesize) {
		

		try {
			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_list", "pageNo="+pageno	+ "&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("getFriendList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getFriendList" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * Pending friend requests, one page at a time.
	 */
	public static Vector getFriendApplyList(int pageno, int pagesize) {
		

		try {

			byte[] bytes = getHttpBytesWithRetry("/op/friend_requests/friend_applyList", "pageNo="+pageno	+ "&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("getFriendApplyList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getFriendApplyList" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * Fetches the game's leaderboard list and branches on the root element.
	 * gameLeaderboardListResponse stores the parsed types and sets rankByType. leaderboardResponse
	 * means the server sent scores directly, so they are stored with their paging, busy is cleared
	 * and state 12 is queued. Failures are not swallowed here: a null reply, an unknown root or a
	 * parse error is rethrown unchecked through sneakyThrow.
	 */
	public static void getLeaderboardTypes() {
		try {
			GameRunner.debugStatus = ".....0";
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/leaderboards/game_type_leaderboard_list", null);
			GameRunner.debugStatus = ".....00";
			String result = new String(bytes, "UTF-8");
			System.out.println("getLeadBoardTypeList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			XmlParser parser = new XmlParser(new InputStreamReader(stream, "UTF-8"));
			GameRunner.debugStatus = ".....1";

			// Two events from the start have to land on the root start tag; if the event there is
			// not a start tag, the switch matches nothing and the method returns without storing
			// anything.
			parser.next();
			parser.next();

			GameRunner.debugStatus = "++++++++"+parser.getName();
			switch (parser.getEventType()) {
				case 2:
					if (parser.getName().equals("gameLeaderboardListResponse")) {
						GameRunner.debugStatus = ".....ranktype";
						rankByType = true;
						// Parsed again from a new stream, since this parser has already consumed
						// the opening events.
						LeaderboardTypes.types = parseResponse(new ByteArrayInputStream(bytes));
					} else if(parser.getName().equals("leaderboardResponse")){
						GameRunner.debugStatus = ".....rankdouble";
						rankByType = false;
						busy = false;
						LeaderboardState.scores = parseResponse(new ByteArrayInputStream(bytes));
						// Copied after parseResponse, because that call is what sets the static
						// pageCount and currentPage.
						LeaderboardState.pageCount = pageCount;
						LeaderboardState.currentPage = LeaderboardState.shownPage = currentPage;
						instance.nextState = 12;
					}else{
						throw  new Exception();
					}
					break;
			}
		}catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast is unchecked and the throwable leaves unchanged, checked or
		// not, without a throws clause; the RuntimeException return type lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}

	/**
	 * Game levels, each parsed into a Leaderboard by parseLevels; the request has no query.
	 */
	public static Vector getGameLevels(){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/leaderboards/game_levels", null);

			String result = new String(bytes, "UTF-8");
			System.out.println("getGameLevels" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			return parseResponse(stream);

		}catch (Exception e) {
			GameRunner.debugStatus = "getGameLevels" + e.getMessage();
			e.printStackTrace();
		}
		return new Vector();
}
	/**
	 * Activity feed for the game, one page at a time.
	 */
	public static Vector getMovementList(int pageno, int pagesize) {


		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/game_movement", "pageNo="+pageno+"&pageSize="+pagesize);

			String result = new String(bytes, "UTF-8");
			System.out.println("getMovementList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getMovementList" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * Activity of the player's friends, one page at a time.
	 */
	public static Vector getFriendMovementList(int pageno, int pagesize){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/friend_movement", "pageNo="+pageno+"&pageSize="+pagesize);

			String result = new String(bytes, "UTF-8");
			System.out.println("getFriendMovementList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getMovementList" + e.getMessage();
			e.printStackTrace();
		}

		return new Vector();
	}
	/**
	 * Activity of one user, given by uid.
	 */
	public static Vector getUserMovementList(String userId,int pageno, int pagesize){
		
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/user_movement", "uid="+userId+"&pageNo="+pageno+"&pageSize="+pagesize);
			
			String result = new String(bytes, "UTF-8");
			System.out.println("getUserMovementList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getUserMovementList" + e.getMessage();
			e.printStackTrace();
		}
		
		return new Vector();
	}
	/**
	 * Games played by one user, parsed into GameInfo from userGame elements.
	 */
	public static Vector getUserGameList(String userId,int pageno, int pagesize){
		
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/user_game_list", "uid="+userId+"&pageNo="+pageno+"&pageSize="+pagesize);
			
			String result = new String(bytes, "UTF-8");
			System.out.println("getUserGameList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getUserMovementList" + e.getMessage();
			e.printStackTrace();
		}
		
		return new Vector();
	}
	/**
	 * Every achievement of the game; the request has no query.
	 */
	public static Vector getAchievementList(){
		
		try {
			
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/achievements", null);
			
			String result = new String(bytes, "UTF-8");
			System.out.println("getAchievementList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getAchievementList" + e.getMessage();
			e.printStackTrace();
		}
		return new Vector();
		}
	/**
	 * Achievement ranking; isFriend is sent unchanged as friend_flag.
	 */
	public static Vector getAchievementRankList(String isFriend,int pageno, int pagesize){
		
		
		try {
			
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/achievement/achievement_leaderboard", "friend_flag="+isFriend+"&pageNo="+pageno+"&pageSize="+pagesize);
			
			String result = new String(bytes, "UTF-8");
			System.out.println("getAchievementRankList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getAchievementRankList" + e.getMessage();
			e.printStackTrace();
		}
		return new Vector();
	}
	/**
	 * Parsed by parseMessages rather than parseResponse, so only message and sysMsgList elements
	 * become items.
	 */
	public static Vector getMessageList(int pageno, int pagesize){
		
		
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/message/receive_messages", "pageNo="+pageno+"&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("getMessageList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseMessages(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getMessageList" + e.getMessage();
			e.printStackTrace();
		}
		return new Vector();
	}
	/**
	 * isRecent true sends paging with all_flag=1; false sends no query at all, so paging is left
	 * to the server and the duplicate check compares only the path.
	 */
	public static Vector getSysMessageList(int pageno, int pagesize,boolean isRecent){
		
		
		try {
			byte[] bytes;
			if(isRecent){
				bytes = getHttpBytesWithRetry("/op/message/user_sys_msgList", "pageNo="+pageno+"&pageSize="+pagesize+"&all_flag=1");
			}else{
				bytes = getHttpBytesWithRetry("/op/message/user_sys_msgList", null);
			}
			String result = new String(bytes, "UTF-8");
			System.out.println("getSysMessageList" + result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseMessages(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getSysMessageList" + e.getMessage();
			e.printStackTrace();
		}
		return new Vector();
	}
	/**
	 * Deletes one message by id, shows the server's message and returns true only for status "0".
	 */
	public static boolean deleteMessage(String msgId){
		try {
			byte[] bytes = getHttpBytesWithRetry("/op/message/delete_message", "msgid="+msgId);
			String result = new String(bytes, "UTF-8");
			System.out.println("deleteMessage " + result);
			showServerMessage(result);
			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameRunner.debugStatus = "deleteMessage" + e.getMessage();
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Recommended games list, one page at a time.
	 */
	public static Vector getMoreGames(int pageno,int pagesize){
		
		
		try {
			
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/gameStore/recommended_game_list", "pageNo="+pageno+"&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("getMoreGame" +result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getMoreGame"+ e.getMessage();
			e.printStackTrace();
		}
		
		return new Vector();
	}
	/**
	 * Challenges of the current player, one page at a time.
	 */
	public static Vector getChallengerArenaList(int pageno,int pagesize){
	
		try {
			
			byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/challenger/my_challenge_list", "pageNo="+pageno+"&pageSize="+pagesize);
			String result = new String(bytes, "UTF-8");
			System.out.println("getChallengerArenaList" +result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getChallengerArenaList"+ e.getMessage();
			e.printStackTrace();
		}
		
		return new Vector();
	}
	/**
	 * Challenge results of the current player, one page at a time.
	 */
	public static Vector getChallengerResultList(int pageno,int pagesize){
		
        try {

            byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/challenger/my_challenge_exp", "pageNo="+pageno+"&pageSize="+pagesize);
            String result = new String(bytes, "UTF-8");
            System.out.println("getChallengerResultList" +result);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

            return parseResponse(stream);
        } catch (Exception e) {
            GameRunner.debugStatus = "getChallengerResultList"+ e.getMessage();
            e.printStackTrace();
        }

        return new Vector();
	}
	/**
	 * Standings inside one challenge, parsed into UserInfo from challengeUser elements.
	 */
	public static Vector getChallengerSituationList(int pageno,int pagesize,String challengerId){
	
        try {

            byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/challenger/challenge_situation", "pageNo="+pageno+"&pageSize="+pagesize+"&challenger_id="+challengerId);
            String result = new String(bytes, "UTF-8");
            System.out.println("getChallengerSituationList" +result);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

            return parseResponse(stream);
        } catch (Exception e) {
            GameRunner.debugStatus = "getChallengerResultList"+ e.getMessage();
            e.printStackTrace();
        }

        return new Vector();
	}
	/**
	 * The player's configuration entries, parsed into ConfigItem from cfgDetails elements.
	 */
	public static Vector getSettingList(){
		
		try {
			
			byte[] bytes = getHttpBytesWithRetry("/op/user/user_cfgDetails_list", null);
			String result = new String(bytes, "UTF-8");
			System.out.println("getSettingList" +result);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			
			return parseResponse(stream);
		} catch (Exception e) {
			GameRunner.debugStatus = "getSettingList"+ e.getMessage();
			e.printStackTrace();
		}
		
		return new Vector();
	}
    /**
     * Starts with every module enabled except index 4 and lets parseModules overwrite the indexes
     * the reply names. If the request fails, those values stay. The alert appears only when every
     * entry ended false, which takes a reply that disables all seven reported modules.
     */
    public static void loadModulesEnabled(){
        moduleEnabled = new boolean[8];
        for (int i=0;i<moduleEnabled.length;i++)
        {
            moduleEnabled[i] = true;
        }
        moduleEnabled[4] = false; // no module tag sets index 4

        System.out.println("getModulesEnabled");

        try {

            byte[] bytes = getHttpBytesWithRetry("/op/games/" + appId + "/product_module_list", null);
            String result = new String(bytes, "UTF-8");
            System.out.println("getModulesEnabled" +result);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

            parseModules(stream);

        } catch (Exception e) {
            GameRunner.debugStatus = "getMoreGame"+ e.getMessage();
            e.printStackTrace();
        }
        // canstart stays true only if the loop finds no enabled module.
        boolean canstart = true;
        for (int i=0;i<moduleEnabled.length;i++)
        {
            if (moduleEnabled[i]) {
                canstart = false;
                break;
            }
        }

        if (canstart)
        {
            showAlert("не открыт");
        }



    }

	// parser events: 1 end of document, 2 start tag, 3 end tag
	private static void parseModules(InputStream aInputStream) throws IOException
	{
		// Maps module tags to flags: leaderboard 0, achievement 1, challenger 2, friend 3, message
		// 5, stroll 6, userAccount 7. After a matching start tag, next() moves to its text, and
		// only text equal to "true" after trimming enables the module; tags that never appear keep
		// their earlier value.
		InputStreamReader reader = new InputStreamReader(aInputStream, "UTF-8");
		XmlParser parser = new XmlParser(reader);

		while(parser.next() != 1)
		{
			switch (parser.getEventType())
			{
			    // Checking whether we have found a starting tag
				case 2:
			        // Looking for the right tag name
			        if ( parser.getName().equals("leaderboard") )
			        {
			            parser.next();
			            moduleEnabled[0] = "true".equals(parser.getText().trim());
			        }else if(parser.getName().equals("achievement"))
			        {
			            parser.next();
			            moduleEnabled[1] = "true".equals(parser.getText().trim());

			        }else if(parser.getName().equals("challenger"))
			        {
			            parser.next();
			            moduleEnabled[2] = "true".equals(parser.getText().trim());

			        }else if(parser.getName().equals("friend"))
			        {
			            parser.next();
			            moduleEnabled[3] = "true".equals(parser.getText().trim());

			        }else if(parser.getName().equals("message"))
			        {
			            parser.next();
			            moduleEnabled[5] = "true".equals(parser.getText().trim());

			        }else if(parser.getName().equals("stroll"))
			        {
			            parser.next();
			            moduleEnabled[6] = "true".equals(parser.getText().trim());

			        }else if(parser.getName().equals("userAccount"))
			        {
			            parser.next();
			            moduleEnabled[7] = "true".equals(parser.getText().trim());

			        }
					break;
			}
		}
	}
    /**
     * Resets paging to 1 and then collects a Message for every message or sysMsgList start tag.
     * parseMessage consumes events up to the next message end tag, so the outer loop resumes after
     * it. A failure inside one entry drops only that entry, while a bad paging attribute
     * propagates and the caller returns an empty list.
     */
    private static Vector parseMessages(InputStream aInputStream) throws IOException {
    	
    	pageCount = 1;
        currentPage = 1;
        Message message = null;

        InputStreamReader reader = new InputStreamReader(aInputStream, "UTF-8");
        XmlParser parser = new XmlParser(reader);
        Vector messages = new Vector();
        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                // Checking whether we have found a starting tag
                case 2:
                    // Looking for the right tag name
                    if(parser.getName().equals("message"))
                    {
                        try
                        {
                            message = parseMessage(parser);
                            messages.addElement(message);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(parser.getName().equals("messages")){

                        // Paging is read only when the container carries at least two attributes;
                        // otherwise both values stay 1.
                        if(parser.getAttributeCount()>=2)
                        {
                            pageCount = Integer.parseInt(parser.getAttributeValue("pagecount"));
                            currentPage = Integer.parseInt(parser.getAttributeValue("currentPage"));
                        }

                    }else if(parser.getName().equals("sysMsgList")){
                    	try
                        {
                            message = parseMessage(parser);
                            messages.addElement(message);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
 
                    break;
                case 3:
                	if(parser.getName().equals("messages")){
                		break;
                		
                	}
                	break;
            }
        }
        return messages;
    }

	/**
	 * Generic list parser: it walks the document and, for each start tag, hands the parser to the
	 * matching element parser, which consumes events through its own end tag and returns one model
	 * object to add. Container tags such as users or movements only update pageCount and
	 * currentPage. A status other than "0" returns at once, so nothing after it is read. An
	 * exception inside one element drops that element, and parsing resumes from wherever the
	 * element parser stopped.
	 */
	private static Vector parseResponse(InputStream aInputStream)
			throws IOException {
		UserInfo highScore = null;
		Achievement achievement = null;
		GameInfo gameInfo = null;
        pageCount = 1;
        currentPage = 1;
        Leaderboard leaderboard = null;
        boolean isSuccess = false;
        Message message = null;
		InputStreamReader reader = new InputStreamReader(aInputStream, "UTF-8");
		XmlParser parser = new XmlParser(reader);
		Vector items = new Vector();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("status"))
				{
					try {
						// next() moves from the status start tag to its text event.
						parser.next();//jump to value
						String statusCode= parser.getText();
						isSuccess = "0".equals(statusCode);
						if(isSuccess)
						{
							
						}
						else
						{
							return items;
						}
                    } catch (Exception e) {
                        GameRunner.debugStatus = "parseComment: " + e.getMessage();
                        e.printStackTrace();
                    }
				}

				else if ((parser.getName().equals("user"))||parser.getName().equals("highScore")) {
					try {
						highScore = parseHighScore(parser);
						items.addElement(highScore);
					} catch (Exception e) {
						GameRunner.debugStatus = "parseHighScore: " + e.getMessage();
						e.printStackTrace();
					}
				}
				else if(parser.getName().equals("movement")){
					try
					{
						ChatItem chatItem = parseMovement(parser);
						items.addElement(chatItem);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("userGame")) {
					try {


						gameInfo = parseGame(parser);
						items.addElement(gameInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(parser.getName().equals("game")){
						try
						{
							gameInfo = parseGame(parser);
							items.addElement(gameInfo);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				else if (parser.getName().equals("levels")) {
					try {

						Leaderboard level=parseLevels(parser);
						items.addElement(level);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ((parser.getName().equals("achievement"))) 
				{
					try 
					{
						achievement = parseAchievement(parser);
						items.addElement(achievement);
					} 
					catch (Exception e) 
					{
						GameRunner.debugStatus = "parseAchievement: " + e.getMessage();
						e.printStackTrace();
					}
				}

				else if (parser.getName().equals("gameInfo"))
				{
					try 
					{
						gameInfo = parseGame(parser);
						items.addElement(gameInfo);
					} 
					catch (Exception e) 
					{
						GameRunner.debugStatus = "parseGameNesting: " + e.getMessage();
						e.printStackTrace();
					}
				}
                else if(parser.getName().equals("users")||parser.getName().equals("highScores")
						|| parser.getName().equals("applyList")
						|| parser.getName().equals("comments")
                        || parser.getName().equals("challengers") || parser.getName().equals("movements") || parser.getName().equals("gameList"))
                {
                	if(parser.getAttributeCount()>=2)
                	{
                		pageCount = Integer.parseInt(parser.getAttributeValue("pagecount"));
                        currentPage = Integer.parseInt(parser.getAttributeValue("currentPage"));
                	}         	
                }
                else if(parser.getName().equals("leaderboard"))
                {
                    try
                    {
                        leaderboard = parseLeaderBoard(parser);
                        items.addElement(leaderboard);
                    }
                    catch (Exception e)
                    {
                        GameRunner.debugStatus = "parseLeaderBoardType: " + e.getMessage();
                        e.printStackTrace();
                    }
                }else if(parser.getName().equals("message"))
                {
                    try
                    {
                    	System.out.println("this is praseXMl");
                        message = parseMessage(parser);
                        items.addElement(message);
                    }
                    catch (Exception e)
                    {
                        GameRunner.debugStatus = "parseMessageType: " + e.getMessage();
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("challenger"))
                {
                	try {
                		System.out.println("this is praseXMl");
                		Challenge challenge = parseChallenger(parser);
                		items.addElement(challenge);
					} catch (Exception e) {
						GameRunner.debugStatus = "parseChallengerInfo: " + e.getMessage();
						e.printStackTrace();
					}

                } else if (parser.getName().equals("challengeUser"))
                {
                    try {
                        System.out.println("this is praseXMl");
                        UserInfo userInfo = parseChallengeUser(parser);
                        items.addElement(userInfo);
                    } catch (Exception e) {
                        GameRunner.debugStatus = "parseChallengerSituation: " + e.getMessage();
                        e.printStackTrace();
                    }
                }else if (parser.getName().equals("cfgDetails"))
                {
                    try {
                        System.out.println("cfgDetails");
                        ConfigItem configItem = parseCfgDetails(parser);
                        items.addElement(configItem);
                    } catch (Exception e) {
                        GameRunner.debugStatus = "parseChallengerInfo: " + e.getMessage();
                        e.printStackTrace();
                    }
                }
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
                 if(parser.getName().equals("users")||parser.getName().equals("highScores"))
                {
                   break;
                }
                break;

			}
		}

		return items;

	}
	/**
	 * Wraps a stream in a UTF-8 reader for XmlParser; used where the whole reply goes to one
	 * element parser.
	 */
	private static XmlParser createParser(InputStream aInputStream) throws IOException
	{
		return new XmlParser(new InputStreamReader(aInputStream, "UTF-8"));
	}

    private static String[] parseUserChallenger(InputStream aInputStream) throws IOException {

        // Slots 0 to 3 hold victoryNum, failureNum, ratio and honorPoints; the method returns at
        // the userChallengerResponse end tag or at document end.
        String[] results = new String[4];
        InputStreamReader reader = new InputStreamReader(aInputStream, "UTF-8");
        XmlParser parser = new XmlParser(reader);

        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                case 2:
                    if (parser.getName().equals("victoryNum")) {
                        parser.next();//jump to value
                        results[0] = parser.getText();
                    } else if (parser.getName().equals("failureNum")) {
                        parser.next();//jump to value
                        results[1] = parser.getText();
                    } else if (parser.getName().equals("ratio")) {
                        parser.next();//jump to value
                        results[2] = parser.getText();
                    } else if (parser.getName().equals("honorPoints")) {
                        parser.next();//jump to value
                        results[3] = parser.getText();
                    }
                    break;

                case 3:

                    if (parser.getName().equals("userChallengerResponse")) {
                        return results;
                    }
                    break;

            }
        }
        return results;	
	}

    /**
     * Reads one cfgDetails element into a ConfigItem, keeping id, name and value; description is
     * read and dropped. It returns at the cfgDetails end tag, or at document end with whatever has
     * been filled.
     */
    private static ConfigItem parseCfgDetails(XmlParser parser) throws IOException {

        ConfigItem result = new ConfigItem();
        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                // Checking whether we have found a starting tag
                case 2:
                    // Looking for the right tag name
                    if(parser.getName().equals("configId")){
                        parser.next();//jump to value
                        result.configId = parser.getText();
                    }else if(parser.getName().equals("configName")){
                        parser.next();//jump to value
                        result.configName = parser.getText();
                    }else if(parser.getName().equals("description")){
                        parser.next();//jump to value
                        parser.getText();
                    }else if(parser.getName().equals("configValue")){
                        parser.next();//jump to value
                        result.configValue = parser.getText();
                    }


                    break;
                // Checking whether we have found an ending tag that has been
                // started previously
                case 3:

                    if(parser.getName().equals("cfgDetails")){
                        return result;
                    }
                    break;

            }
        }
        return result;
    }
    /**
     * Keeps only the message text of a movement; uid, name and picture URL are read and dropped.
     * Because it returns only at the movement end tag, the end tag of the inner message element
     * does not stop it.
     */
    private static ChatItem parseMovement(XmlParser parser) throws IOException{
    	
    	ChatItem result = new ChatItem();
        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                // Checking whether we have found a starting tag
                case 2:
                    // Looking for the right tag name
                    if(parser.getName().equals("uid")){
                        parser.next();//jump to value
                        parser.getText();
                    }else if(parser.getName().equals("name")){
                        parser.next();//jump to value
                        parser.getText();
                    }else if(parser.getName().equals("profilePictureUrl")){
                        parser.next();//jump to value
                        parser.getText();
                    }else if(parser.getName().equals("message")){
                        parser.next();//jump to value
                        result.message = parser.getText();
                    }

                    break;
                // Checking whether we have found an ending tag that has been
                // started previously
                case 3: 
                    
                    if(parser.getName().equals("movement")){
                        return result;
                    }
                    break;

            }
        }
        return result;
    }
	/**
	 * feint is parsed as an int, so non-numeric text throws and parseResponse drops the
	 * achievement. unlocked is true only for the exact text "true", without trimming.
	 */
	private static Achievement parseAchievement(XmlParser parser)
			throws IOException {
		Achievement achievement = new Achievement();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("iconUrl")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("title")) {
					parser.next();//jump to value
					achievement.title = parser.getText();
				} else if (parser.getName().equals("description")) {
					parser.next();//jump to value
					achievement.description = parser.getText();
				} else if (parser.getName().equals("feint")) {
					parser.next();//jump to value
					achievement.feint = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("isUnlocked")) {
					parser.next();//jump to value
					achievement.unlocked = "true".equals(parser.getText());
				} else if (parser.getName().equals("unlockDate")) {
					parser.next();//jump to value
					achievement.unlockDate = parser.getText();
				}

				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
			
				if (parser.getName().equals("achievement")) {
					return achievement;
				}
				break;

			}
		}
		return achievement;

	}

	/**
	 * Fills id, content, challenger uid, type and leaderboard id; the other known fields are read
	 * and dropped. challengerType is parsed as an int, so non-numeric text throws to the caller.
	 */
	private static Challenge parseChallenger(XmlParser parser) throws IOException {
		Challenge challenge = new Challenge();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("challengerId")) {
					parser.next();//jump to value
					challenge.challengerId= parser.getText();
				} else if (parser.getName().equals("content")) {
					parser.next();//jump to value
					challenge.content = parser.getText();
				} else if (parser.getName().equals("challengerUid")) {
					parser.next();//jump to value
					challenge.challengerUid = parser.getText();
				} else if (parser.getName().equals("ratio")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("honorPoints")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("challengerType")) {
					parser.next();//jump to value
					challenge.challengerType =  Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("participantNum")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("score")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("availableTime")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("startTime")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("experimentNum")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("leaderboardId")) {
					parser.next();//jump to value
					challenge.leaderboardId = parser.getText();
				}
				
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
			
				if (parser.getName().equals("challenger")) {
					return challenge;
				}
				break;

			}
		}
		return challenge;
		
	}

	/**
	 * One challenge participant: name, uid and challenge score and rank, the last two parsed as
	 * ints; it returns at the challengeUser end tag.
	 */
	private static UserInfo parseChallengeUser(XmlParser parser) throws IOException {
	
		UserInfo userInfo = new UserInfo();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("name")) {
					parser.next();//jump to value
					userInfo.name = parser.getText();
				} else if (parser.getName().equals("uid")) {
					parser.next();//jump to value
					userInfo.uid = parser.getText();
				} else if (parser.getName().equals("challengeScore")) {
					parser.next();//jump to value
					userInfo.score = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("challengeRank")) {
					parser.next();//jump to value
					userInfo.rank = Integer.parseInt(parser.getText());
				}
				
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
			
				if (parser.getName().equals("challengeUser")) {
					return userInfo;
				}
				break;

			}
		}
		return userInfo;
	}

	/**
	 * Fills id, sender id and name, content, dateline and status, which is parsed as an int; it
	 * stops at the first message end tag.
	 */
	private static Message parseMessage(XmlParser parser) throws IOException{
		
		Message message = new Message();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("msgid")) {
					parser.next();//jump to value
					message.msgId = parser.getText();
				} else if (parser.getName().equals("msgfromid")) {
					parser.next();//jump to value
					message.fromId = parser.getText();
				} else if (parser.getName().equals("msgfrom")) {
					parser.next();//jump to value
					message.from = parser.getText();
				} else if (parser.getName().equals("content")) {
					parser.next();//jump to value
					message.content = parser.getText();
				} else if (parser.getName().equals("dateline")) {
					parser.next();//jump to value
					message.dateline = parser.getText();
				} else if (parser.getName().equals("status")) {
					parser.next();//jump to value
					message.status = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("msgTitle")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("message")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("type")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("createDate")) {
					parser.next();//jump to value
					parser.getText();
				} else if (parser.getName().equals("subject")) {
					parser.next();//jump to value
					parser.getText();
				}
				
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
		
				if (parser.getName().equals("message")) {
					return message;
				}
				break;

			}
		}
		return message;
	}
	
	/**
	 * name and nickName both fill name, gamerScore and score both fill score, and gameFeint and
	 * feint both fill feint, so whichever appears last wins. It stops at a user or highScore end
	 * tag. autoRegister hands it a parser at the document start, so it also picks up matching tags
	 * that come before the user element.
	 */
	private static UserInfo parseHighScore(XmlParser parser) throws IOException {
		UserInfo highScore = new UserInfo();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("uid")) {
					parser.next();//jump to value
					highScore.uid= parser.getText();
				}else if(parser.getName().equals("ub")){
					parser.next();//jump to value
					highScore.ub=parser.getText();
				}else if(parser.getName().equals("gameFeint")){
					parser.next();//jump to value
					highScore.feint=parser.getText();
				}else if(parser.getName().equals("rank")){
					parser.next();//jump to value
					 highScore.rank=Integer.parseInt(parser.getText());
	
				}else if (parser.getName().equals("name")||parser.getName().equals("nickName")) {
					 parser.next();//jump to value
				 highScore.name = parser.getText();
				}else if(parser.getName().equals("gamerScore")||parser.getName().equals("score")){
					parser.next();//jump to value
					highScore.score=Integer.parseInt(parser.getText());
	
				} else if (parser.getName().equals("profilePictureUrl")) {
					 parser.next();//jump to value
		            highScore.profilePictureUrl=parser.getText();

				} else if (parser.getName().equals("province")) {
					parser.next();//jump to value
					highScore.province=parser.getText();
				}  else if (parser.getName().equals("city")) {
					parser.next();//jump to value
					highScore.city=parser.getText();
				}else if (parser.getName().equals("mood")) {
					parser.next();//jump to value
		            highScore.mood=parser.getText();
					
				} else if (parser.getName().equals("feint")) {
					parser.next();//jump to value
					highScore.feint=parser.getText();
				} else if (parser.getName().equals("completeDate")) {
					parser.next();//jump to value
		            highScore.completeDate=parser.getText();
					
				} else if (parser.getName().equals("achievementNum")) {
					 parser.next();//jump to value
		         highScore.achievementNum=parser.getText();
				}
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
	
				if ((parser.getName().equals("user"))||parser.getName().equals("highScore")) {
					return highScore;
				}
				break;

			}
		}
		return highScore;
	}
	/**
	 * Only productName, gameImgUrl, userNum and gameDetailsUrl are kept; the other known fields
	 * are read and dropped. It returns at a gameInfo or userGame end tag.
	 */
	private static GameInfo parseGame(XmlParser parser) throws IOException {
		GameInfo gameInfo = new GameInfo();
		while (parser.next() != 1) {
			switch (parser.getEventType()) {
			// Checking whether we have found a starting tag
			case 2:
				// Looking for the right tag name
				if (parser.getName().equals("productName")) {

					parser.next();//jump to value
					gameInfo.productName = parser.getText();

				}else if(parser.getName().equals("productId")){
					parser.next();//jump to value
					parser.getText();
				}else if(parser.getName().equals("lastDate")){
					parser.next();//jump to value
					parser.getText();
				}else if(parser.getName().equals("typeName")){
					parser.next();//jump to value
					parser.getText();

				}  else if (parser.getName().equals("gameImgUrl")) {
					parser.next();//jump to value
					gameInfo.imageUrl = parser.getText();

				}else if (parser.getName().equals("userNum")) {
					parser.next();//jump to value
					gameInfo.userNum = parser.getText();

					
				}else if (parser.getName().equals("sharingNum")) {
					parser.next();//jump to value
					parser.getText();

				}else if (parser.getName().equals("achievementNum")) {
					parser.next();//jump to value
					parser.getText();

				}

				else if (parser.getName().equals("gameFeint")) {
					parser.next();//jump to value
					parser.getText();

				}

				else if (parser.getName().equals("highestScore")) {
					parser.next();//jump to value
					parser.getText();

				}

				else if (parser.getName().equals("rank")) {
					parser.next();//jump to value
					parser.getText();

				}   else if (parser.getName().equals("gameDetailsUrl")) {
					 parser.next();//jump to value
		         gameInfo.detailsUrl = parser.getText();

				}
				
				break;
			// Checking whether we have found an ending tag that has been
			// started previously
			case 3:
			
				if ((parser.getName().equals("gameInfo"))|| parser.getName().equals("userGame"))
				{
					return gameInfo;
				}
				break;

			}
		}
		return gameInfo;
	}
    private static Leaderboard parseLeaderBoard(XmlParser parser) throws IOException{

        // leaderboardId and parent come from attributes and must be read before next() moves the
        // parser off the start tag.
        Leaderboard leaderboard = new Leaderboard();
        leaderboard.leaderboardId = parser.getAttributeValue("leaderboardId");
        leaderboard.parent = parser.getAttributeValue("parent");
        System.out.println("this is parseLeaderBoardFromXml");
        System.out.println(leaderboard.parent);
        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                // Checking whether we have found a starting tag
                case 2:
                    // Looking for the right tag name
                    if(parser.getName().equals("title"))
                    {
                        parser.next();//jump to value
                        leaderboard.title = parser.getText();
                    }else if(parser.getName().equals("type"))
                    {
                        parser.next();//jump to value
                        leaderboard.type = parser.getText();
                    }
                    else if(parser.getName().equals("description"))
                    {
                        parser.next();//jump to value
                        parser.getText();
                    }
                    else if(parser.getName().equals("startTime"))
                    {
                        parser.next();//jump to value
                        parser.getText();
                    }
                    else if(parser.getName().equals("endTime"))
                    {
                        parser.next();//jump to value
                        parser.getText();
                    }


                    break;
                case 3:

                    if(parser.getName().equals("leaderboard")){
                        return leaderboard;
                    }
                    break;

            }
        }
        return  leaderboard;
    }
    /**
     * Unlike parseLeaderBoard, the id here is a child element; it returns at the levels end tag.
     */
    private static Leaderboard parseLevels(XmlParser parser) throws IOException{

        Leaderboard leaderboard = new Leaderboard();

        while (parser.next() != 1) {
            switch (parser.getEventType()) {
                // Checking whether we have found a starting tag
                case 2:
                    // Looking for the right tag name
                    if(parser.getName().equals("title"))
                    {
                        parser.next();//jump to value
                        leaderboard.title = parser.getText();
                    }else if(parser.getName().equals("leaderboardId"))
                    {
                        parser.next();//jump to value
                        leaderboard.leaderboardId = parser.getText();
                    }

                    break;
                case 3:

                    if(parser.getName().equals("levels")){
                        return leaderboard;
                    }
                    break;

            }
        }
        return  leaderboard;
    }


    /**
     * Makes one retry after one second when the first call returns null. The pause lasts as long
     * as requestInterval, so the repeat is not refused as a duplicate: sent at t and retried at t
     * + 1000 or later, the gap is not below 1000. Both attempts failing gives null.
     */
    private static byte[] getHttpBytesWithRetry(String path, String data) {
		byte[] bytes = getHttpBytes(path, data);
        if (bytes == null) {

			try {
	            Thread.sleep(1000);
            } catch (InterruptedException e) {
	            e.printStackTrace();
            }
			
			bytes = getHttpBytes(path, data);
        }
        
		return bytes;
	}
	/**
	 * Performs one signed GET and returns the body only when the response is
	 * application/octet-stream; every other outcome, including a refused repeat, an exception or
	 * another content type, returns null.
	 */
	private static byte[] getHttpBytes(String urlPath, String data) {

		InputStream inputStream = null;
		InputConnection inputConnection = null;
		try
		{
            GameRunner.debugStatus = "getHttpBytes_data:0";
            // the same request repeated within the interval is dropped
            if(System.currentTimeMillis()-lastRequestTime<requestInterval){
				// For example the same path and query twice within 1000 ms returns null the second
				// time; with no query, a repeat is refused only if the previous call also had no
				// query.
				if (data != null) {
					if (data.equals(lastData) && urlPath.equals(lastUrl)) {

						System.out
								.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
						System.out.println("url:" + urlPath);
						System.out.println("url_last:" + lastUrl);
						System.out.println("data:" + data);
						System.out.println("data_last:" + lastData);
						System.out
								.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

						return null;
					}
				} else {
					if (lastData == null && urlPath.equals(lastUrl)) {

						System.out
								.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
						System.out.println("url:" + urlPath);
						System.out.println("url_last:" + lastUrl);
						System.out.println("data:" + data);
						System.out.println("data_last:" + lastData);
						System.out
								.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

						return null;
					}
				}
			}
					
			// Recorded before connecting, so a request that then fails still counts for the repeat
			// check.
			lastUrl = urlPath;
			lastData = data;
			lastRequestTime = System.currentTimeMillis();
			HttpConnection connection;
			// Without a query the URL is serverUrl + "/cmgcenter" + path; with one, "?" and the
			// encoded query are appended.
			if (data == null) {
				System.out.println(serverUrl + "/cmgcenter" + (urlPath));
				connection = (HttpConnection) Connector.open(serverUrl + "/cmgcenter" + (urlPath));
			}else {
				connection = (HttpConnection) Connector.open(serverUrl + "/cmgcenter" + (urlPath)
						+ "?" + encodeQuery(data));
			}
            inputConnection = connection;
			connection.setRequestProperty("X-Online-Host", "api.example");
			connection.setRequestMethod(HttpConnection.GET);

			// The signature covers the path and the sorted, unencoded parameters, not the encoded
			// query string sent on the URL.
			String sig = buildSignature(urlPath, signParams(data));

			connection.setRequestProperty("X-OF-Signature", sig);
			// The logged value is computed over the unsorted data, so it matches the header only
			// when the parameters were already in sorted order.
			System.out.println(" sig  " + buildSignature(urlPath, data) );

			connection.setRequestProperty("X-OF-Key", key);

			connection.setRequestProperty("Response-Type", "xml");

            if (callingLineId != null && !callingLineId.equals(""))
                connection.setRequestProperty("x-up-calling-line-id", callingLineId);
			// UB and UID identify the registered player and are left out until a registration has
			// produced currentUser.
			if( currentUser!=null && currentUser.ub != null)
			connection.setRequestProperty("UB", currentUser.ub);
			if( currentUser!=null &&currentUser.uid != null)
			connection.setRequestProperty("UID", currentUser.uid);

            connection.setRequestProperty("OS_TYPE", "2");

            GameRunner.debugStatus = "getHttpBytes_data:1";
            inputStream = inputConnection.openInputStream();

            // A missing header gives null here, and the indexOf below then throws into the catch,
            // returning null.
            String contentType = connection.getHeaderField("Content-Type");

            if (contentType.indexOf("application/octet-stream") != -1) {
                    GameRunner.debugStatus = "getHttpBytes_data:2";
					byte[] results = readAll(inputStream);
                    // status 1003 asks for a new registration
                    boolean needRegister = "1003".equals(extractStatus(new String(results,"UTF-8")));
                    if(needRegister) {
                        autoRegisterWithRetry();
                    }
                        return results;
                    }
            }
        catch (Exception e) 
		{
			GameRunner.debugStatus = "getHttpBytes:" + e.getMessage();
			e.printStackTrace();
		} finally //close IO streams 
		{
			// Closes the stream before its connection, and only when a connection was opened.
			if (inputConnection != null) {

				try {
					if (inputStream != null) {
						inputStream.close();
					}
					inputConnection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Encodes each parameter from splitQuery separately with UrlEncoder and joins them with '&',
	 * then cuts the trailing separator. For "a=1&b=2" the result is encode("a=1") + "&" +
	 * encode("b=2"); null or empty input gives "".
	 */
	private static String encodeQuery(String query) {
		if(query==null||"".equals(query))
			return "";
		String encodeQuery="";
		String[] params=splitQuery(query);
		for(int i=0;i<params.length;i++){
			encodeQuery+=UrlEncoder.encode(params[i], "UTF-8")+"&";		
		}
		return encodeQuery.substring(0, encodeQuery.length()-1);
	}
	// a part with no '=' came from an '&' inside the value before it
	private static String[] splitQuery(String query) {
		// For example "name=x&y&id=2" splits into "name=x", "y" and "id=2", and the result is
		// "name=x&y" and "id=2"; a first piece without '=' is kept on its own.
		Vector params = new Vector();
		String[] parts = StringUtil.split(query, "&");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0 && parts[i].indexOf('=') < 0)
				params.setElementAt(params.lastElement() + "&" + parts[i], params.size() - 1);
			else
				params.addElement(parts[i]);
		}
		String[] result = new String[params.size()];
		params.copyInto(result);
		return result;
	}
	// parameters sorted by name, joined as name=value&...
	private static String signParams(String query) {
		
		// Null or empty input gives "", which buildSignature then signs as an empty parameter
		// list.
		if(query==null||"".equals(query))
			return "";
		String[] params=splitQuery(query);
		NameValue[] nameValues=new NameValue[params.length];
		for(int i=0;i<params.length;i++){
			String[] nv=StringUtil.split(params[i], "=");
			NameValue nameValue=new NameValue();
			nameValue.setName(nv[0]);
			nameValue.setValue(nv[1]);
			nameValues[i]=nameValue;
		}
		GameState.sort(nameValues, new ParamComparator() );
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<nameValues.length;i++){
			buffer.append(nameValues[i].getName());
			buffer.append("=");
			buffer.append(nameValues[i].getValue());
			buffer.append("&");
	
		}
		String sign=buffer.toString();
		// Cuts the '&' left after the last pair.
		sign=sign.substring(0, sign.length()-1);
		return sign;
	}
	
	/**
	 * Public entry for loading a remote image; see loadImageFromServer.
	 */
	public static Image loadImage(String imagePath){
		return loadImageFromServer(imagePath);	
	}
	private static Image loadImageFromServer(String imagePath){
		
		// StringUtil.splitUrl supplies the host at index 0 and the path at index 1; the request
		// goes to serverUrl plus that path, with the host in X-Online-Host. A null split, a failed
		// request or data that cannot be decoded as an image all return null.
		Image img = null;
		String[] multpath=StringUtil.splitUrl(imagePath);
		if(multpath==null)
			return null;
		
		
		HttpConnection con=null;
		InputStream inStream=null;
		
		try {
			System.out.println("get img "+imagePath);
			System.out.println(serverUrl
					+ multpath[1]);
			System.out.println(multpath[0]);
			con = (HttpConnection) Connector.open(serverUrl
					+ multpath[1]);

			con.setRequestProperty("X-Online-Host", multpath[0]);

			con.setRequestProperty("Accept", "*/*");
			inStream=con.openInputStream();
			byte[] data=readAll(inStream);
			img = Image.createImage(data,0,data.length);
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (con != null) {
					if (inStream != null) {
						inStream.close();
					}
					con.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return img;
	}
	/**
	 * Reads the whole stream into a byte array.
	 */
	private static byte[] readAll(InputStream input)throws IOException
	{   
		// Copies in 256-byte chunks until read returns -1, so it blocks until the stream ends and
		// keeps the whole body in memory.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[256];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			bout.write(buffer, 0, bytesRead);
		}
		return bout.toByteArray();
	}	 
	// signed text: url + "+" + encodeKey + "+GET+" + params
	private static String buildSignature(String urlPath, String data) {
		// Both branches append "+GET+", so null data and "" produce the same text; getHttpBytes
		// passes the output of signParams, which is "" when there is no query. The HMAC result
		// from XmlParser.hmac is then passed through Md5Encoder before use.
		StringBuffer buf = new StringBuffer();

		buf.append(urlPath);
		buf.append("+");
		buf.append(encodeKey);
		if (data != null) {
			buf.append("+GET+");
			buf.append(data);
		} else {
			buf.append("+GET+");
		}
		
		String sig = XmlParser.hmac(buf.toString(), encodeKey + "&");
		sig = Md5Encoder.encode(sig);
		return sig;
	}

    /**
     * Replaces only slot 0, so an alert in slot 1 stays on top.
     */
    public static void setMainScreen(Screen screen) {
        screenStack[0] = screen;
    }

	/**
	 * Screens are painted from slot 0 upward, so an alert in slot 1 appears over the page. The
	 * clip is reset before each screen, so one that narrows it cannot cut off the next.
	 */
	public final void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		for (int i = 0; i < screenStack.length; i++) {
			Screen screen = screenStack[i];
			if (screen != null && screen.visible) {
				g.setClip(0, 0, width, height);
				screen.paint(g);
			}
		}
		
		// loading indicator: a growing square stepping across the centre
		if (busy) {
			g.setClip(0, 0, width, height);
			// The previous colour is saved and put back, so later drawing does not inherit the
			// indicator's colour.
			int color = g.getColor();
			g.setColor(0xcaff70);
			int x=0;

			// With width 240, steps 0 to 4 put the square at x 100, 110, 120, 130 and 140, with
			// sides growing from 5 to 9.
			if (animStep==0){
				x = (width >> 1)-4*5;
			}else if (animStep==1){
				x = (width >> 1)-2*5;
			}else if (animStep==2){
				x = (width >> 1);
			}else if (animStep==3){
				x = (width >> 1)+2*5;
			}else if (animStep==4){
				x = (width >> 1)+4*5;
			}

			g.fillRect(x, height >> 1, 5+animStep, 5+animStep);
			g.setColor(color);
			// animStep advances on every second paint, so each position holds for two frames and a
			// full sweep takes ten.
			if (animTick%2 == 0) {
				animStep++;
			}
			animTick++;
			if (animStep >= 5) animStep= 0;
		}
	}

	/**
	 * Ignored unless running; each call replaces slot 1, so only the latest alert is kept. Request
	 * code calls it too, so a network error can cover the current page.
	 */
	public static void showAlert(String s) {
		if (GameApi.running)
		{
		AlertScreen alertScreen = new AlertScreen();
		alertScreen.setMessage(s);
		screenStack[1] = alertScreen;
		}
	}

	/**
	 * States 99 and 100 start their loader thread only on the first tick of the state, when
	 * stateTicks is 0, and then poll each tick for the page it fills: mainPage leads to state 0
	 * and secondPage to state 7, each clearing busy. After that, when not busy, only the topmost
	 * visible screen is updated and receives pointer events.
	 */
	public final void tick() {

        if (state==99)
        {
            if (stateTicks==0)
            {
                busy = true;
                new BootThread(this).start();
            }

            if (mainPage!=null)
            {
            	System.out.println(".........base_Main_Page is not null.........1");
                busy = false;
                System.out.println(".........base_Main_Page is not null.........2");
                System.out.println(".........base_Main_Page is not null.........3");
                nextState = 0;
                System.out.println(".........base_Main_Page is not null.........4");
            }
            
        }
        else if (state==100)
        {
            if (stateTicks==0)
            {
                busy = true;
                new LoadThread(this).start();
            }

            if (secondPage!=null)
            {
                busy = false;

                nextState = 7;
            }
        }

		if (!busy) {
			int i;
			// Scans from the top slot down and stops at the first visible screen, so a visible
			// alert takes the update while the page beneath waits.
			for (i = screenStack.length - 1; i >=0; i--) {

				Screen screen = screenStack[i];
				if (screen != null && screen.visible) {
					screen.update();
					if (screen instanceof MenuScreen)
					{
						MenuScreen menu = (MenuScreen)screen;
						menu.refreshItems();
					}
					break;
				}
			}

			// A press takes precedence over a release in the same tick, and the return ends tick
			// once the first visible screen has handled the event.
			if (GameRunner.pointerPressed
					|| GameRunner.pointerReleased) {
				int idx;
				for (idx = screenStack.length - 1; idx >= 0; idx--) {
					Screen screen = screenStack[idx];
					if (screen != null && screen.visible) {
						if (GameRunner.pointerPressed) {
							System.out
									.println("+++++++++++++AlexSample pointerPressed");
							screen.pointerPressed();
						} else if (GameRunner.pointerReleased) {
							System.out
									.println("+++++++++++++AlexSample pointerReleased");
							screen.pointerReleased();
						}
						return;
					}
				}
			}

		}
	}

	/**
	 * Created on first use with instance as its listener, so onInputResult receives its results.
	 */
	public static InputBox getInputBox() {
		if(inputBox == null) {
			inputBox = new InputBox();
			inputBox.listener = instance;
		}
		return  inputBox;
	}
	/**
	 * Ignores any source other than the shared input box; customId tells which field the text is
	 * for. Id 1 is a nickname: it must have no special characters and a display length from 4 to
	 * 16. updateNickName then runs, and on success the name is stored and the main page's nickname
	 * row is rebuilt. Ids 3 and 6 require an AddFriendScreen in slot 0, and 11, 13 and 14 a
	 * ListScreen, or the cast throws.
	 */
	public final void onInputResult(Object source, int customId) {
		if (source == inputBox) {
			String input = inputBox.getTextBox().getString();
			switch (customId) {
			case 1:
				if (StringUtil.hasSpecialChars(input))
				{
					showAlert("Содержат специальные символы");
					break ;
				}else if (StringUtil.displayLength(input)>16||StringUtil.displayLength(input)<4)
				{
					showAlert("Введите псевдоним длиной больше 4, менее 16");
					break ;
				}
				if (StringUtil.displayLength(input)==0) {
					showAlert( "Can not be empty!");

					break;
				}
				if (updateNickName(input))
				{
					currentUser.name = input;
					if(screenStack[0] instanceof MainPage){
						MainPage mainPage = (MainPage) screenStack[0];
						
						mainPage.items.removeElement(mainPage.nicknameItem);
						mainPage.rebuild();
						mainPage.addItem(mainPage.nicknameItem);
					}
					
				}
				break;
			case 3:
				((AddFriendScreen) screenStack[0]).phoneField.text = input;
				break;
			case 6:
				((AddFriendScreen) screenStack[0]).nickField.text = input;
				break;
			case 11:
			case 13:
			case 14:
				((ListScreen) screenStack[0]).content.find(input);
				break;
			}
		}

	}

	/**
	 * Most codes are passed on unchanged to a ScreenLoader; the others put a screen straight into
	 * slot 0. Code 0 clears busy and restores the saved main page. Codes 9 and 17 set ListScreen's
	 * static listType and sourceAction before constructing a new ListScreen. Codes 99 and 100 wait
	 * for a frame change and then install a menu; unlisted codes do nothing.
	 */
	public final void onCommand(int command) {
        switch (command) {
            case 0:

                busy = false;
                screenStack[0] = this.mainPage;
                break;

            case 1:
                new ScreenLoader(this, (byte) 1);
                break;
            case 2:
                new ScreenLoader(this, (byte) 2);
                break;
            case 3:
                new ScreenLoader(this, (byte) 3);
                break;
            case 5:
                new ScreenLoader(this, (byte) 5);
                break;
            case 6:
                new ScreenLoader(this, (byte) 6);
                break;
            case 7:
                new ScreenLoader(this, (byte) 7);
                break;
            case 8:
                new ScreenLoader(this, (byte) 8);
                break;

            case 9:
                ListScreen.listType = 5;
                ListScreen.sourceAction = 9;
                 screenStack[0] = new ListScreen();
                 break;

            case 11:
                new ScreenLoader(this, (byte) 11);
                break;
            case 12:
                new ScreenLoader(this, (byte) 12);
                break;

            case 16:
                screenStack[0] = new WelcomeScreen();
                break;

            case 17:
            	ListScreen.sourceAction = 17;
            	ListScreen.listType = 6;
                 screenStack[0] = new ListScreen();
                 break;

            case 32:
                new ScreenLoader(this, (byte) 32);
                break;

            case 52:
                screenStack[0] = new AddFriendScreen();
                break;

            case 53:
                new ScreenLoader(this, (byte) 53);
                break;

             case 99:
                    // Polls every 100 ms until GameRunner.frameNumber differs from paintedFrame,
                    // blocking the calling thread until then.
                    do {

                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    while (GameRunner.frameNumber == GameRunner.paintedFrame);


                    MenuScreen simpleMenu = new MenuScreen();
                    simpleMenu.items =new String[]{ "", "Вернуться к игре"};
                    screenStack[0]  = simpleMenu;
                    break;
            case 100:
                do {

                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                while (GameRunner.frameNumber == GameRunner.paintedFrame);

                MenuScreen buttonMenu = new ButtonMenu();
                buttonMenu.items[0] = "загрузить";
                buttonMenu.items[1] = "Вернуться к игре";
                screenStack[0]  = buttonMenu;
                break;

            case 111:
                new ScreenLoader(this, (byte) 111);
                break;
            case 112:
                new ScreenLoader(this, (byte) 112);
                break;
        }

	}
	

}
