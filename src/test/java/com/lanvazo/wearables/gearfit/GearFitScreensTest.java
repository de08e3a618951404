/*
 * Tests the Gear Fit dialogs from page message to watch screen and back. The page's messages
 * arrive as ON_MESSAGE broadcasts that open or fill screens on the WatchHost's ScupHostService.
 * Taps, flicks, action presses and back presses on those screens return to the page as javascript
 * onRequestFromNative URLs. Setup clears every dialog singleton and the static options, then
 * starts MainActivity with a CordovaWebView whose loadUrl only records into page. It then starts
 * WearableService and GearFitService and idles the host. Each test sends with send, acts on the
 * top screen, and compares its texts and the last recorded URL. Teardown cancels dialog timers and
 * clears the service instance.
 */
package com.lanvazo.wearables.gearfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvazo.main.MainActivity;
import com.lanvazo.wearables.GearFitService;
import com.lanvazo.wearables.WearableService;
import com.samsung.android.sdk.cup.ScupHostService;
import com.samsung.android.sdk.cup.WatchHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's messages, sent as ON_MESSAGE, open and fill the Gear Fit dialogs on the watch
 * (the host stand-in); taps on the watch reach the page as REQ_* requests.
 */
@RunWith(RobolectricTestRunner.class)
public class GearFitScreensTest {

	/**
	 * The host returned by WatchHost.start; top() is the screen every check reads.
	 */
	ScupHostService watch;
	/** What reached the page through requestToJavascript, in order. */
	final List<String> page = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		watch = WatchHost.start();
		// The dialog singletons are static, so any left by an earlier test would still be set
		// here.
		IntroDialog.instance = null; ClublistDialog.instance = null; MapAdvisorDialog.instance = null;
		DistanceDialog.instance = null; EndDialog.instance = null; ScoreCardDialog.instance = null;
		StrokeListDialog.instance = null; OptionDialog.instance = null; ChangeHoleDialog.instance = null;
		PopupDialog.instance = null; RecoveryMessageDialog.instance = null;
		// The intro's image list and both options are static as well. Every test starts with YARD
		// and LEFT.
		IntroDialog.animationImageList.clear();
		OptionDialog.distance_unit = "YARD";
		OptionDialog.target_green = "LEFT";

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// loadUrl appends to page instead of loading, so each request to the page is kept in
		// order. The static sharedWebView is set before the services start.
		MainActivity.sharedWebView = new CordovaWebView(activity) {
			@Override
			public void loadUrl(String url) {
				page.add(url);
			}
		};
		// No flags and start id 1.
		Robolectric.buildService(WearableService.class).create().startCommand(0, 1);
		Robolectric.buildService(GearFitService.class).create().startCommand(0, 1);
		// Lets the host process what the services posted, such as opening the intro.
		WatchHost.idle();
		// The intro's animation draws from a timer thread in real time, beside the test's own calls.
		if (IntroDialog.instance != null)
			IntroDialog.instance.mTimer.cancel();
	}

	@After
	public void stopTimers() {
		// Any open dialog may still hold a running java.util.Timer. Each non-null one is cancelled
		// so its thread cannot act during the next test; an absent dialog gives a null entry,
		// which is skipped.
		for (java.util.Timer t : Arrays.asList(IntroDialog.instance == null ? null : IntroDialog.instance.mTimer,
				EndDialog.instance == null ? null : EndDialog.instance.timer,
				ScoreCardDialog.instance == null ? null : ScoreCardDialog.instance.timer,
				StrokeListDialog.instance == null ? null : StrokeListDialog.instance.timer,
				OptionDialog.instance == null ? null : OptionDialog.instance.timer,
				ChangeHoleDialog.instance == null ? null : ChangeHoleDialog.instance.timer)) {
			if (t != null)
				t.cancel();
		}
		// The next test's app has no Gear Fit service; this one's would bind the host again.
		GearFitService.instance = null;
	}

	void send(String msgId, Object msg, String error) throws Exception {
		// Every message has msgId, msg and error. msg may be a JSONObject, a JSONArray or a plain
		// string.
		JSONObject message = new JSONObject().put("msgId", msgId).put("msg", msg).put("error", error);
		// The JSON travels in the MESSAGE extra of an ON_MESSAGE broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ON_MESSAGE").putExtra("MESSAGE", message.toString()));
		// Lets the host finish building the resulting screen before the test reads it.
		WatchHost.idle();
	}

	String lastRequest() {
		// Throws IndexOutOfBoundsException if nothing has reached the page yet.
		return page.get(page.size() - 1);
	}

	static String request(String id, String msg) {
		// msg is inserted as raw JSON or the word null. For example, request("REQ_SCORE_CARD",
		// "null") gives javascript:onRequestFromNative("REQ_SCORE_CARD", "GEARFIT", null).
		return "javascript:onRequestFromNative(\"" + id + "\", \"GEARFIT\", " + msg + ")";
	}

	ScupHostService.Widget widget(String text) {
		// Returns the first widget on the top screen whose text, or one of whose list items,
		// equals text exactly. Otherwise it fails and lists the screen's texts.
		for (ScupHostService.Widget w : watch.top().widgets())
			if (text.equals(w.text) || w.items.containsValue(text))
				return w;
		throw new AssertionError(text + " not on " + watch.top().texts());
	}

	/** Taps a list item by its text, or a label or button. */
	void tap(String text) {
		ScupHostService.Widget w = widget(text);
		// A list item is tapped through its key, and every item with that exact text is tapped.
		if (w.items.containsValue(text)) {
			for (java.util.Map.Entry<Integer, String> item : w.items.entrySet())
				if (item.getValue().equals(text))
					watch.tapItem(watch.top(), w, item.getKey());
		} else {
			watch.tap(watch.top(), w);
		}
		WatchHost.idle();
	}

	JSONObject distance(String center, String hole) throws Exception {
		// A distance message for the East nine with front 140 and back 160. Only the centre and
		// the hole number vary between calls.
		return new JSONObject().put("to_green_center", center).put("to_green_fore", "140").put("to_green_back", "160")
				.put("course9_name", "East").put("hole18_no", hole).put("hole9_no", hole).put("even_par", "4")
				.put("distance_unit", "YARD");
	}

	@Test
	public void introAsksThePageThenTheNearbyClubListStartsAGameOnTheChosenClub() throws Exception {
		// Only the intro's first text, its title, is compared.
		assertEquals(Arrays.asList("Starting Golf NAVI"), watch.top().texts().subList(0, 1));
		// One second of looper time lets the intro ask the page whether it is ready.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(request("REQ_PARENT_READY", "null"), lastRequest());

		send("ON_PARENT_READY", new JSONObject(), "");
		// This request carries WEARABLE as its source rather than GEARFIT, so it is spelled out
		// instead of being built with request.
		assertEquals("javascript:onRequestFromNative(\"REQ_START_GOLFNAVI\", \"WEARABLE\", null)", lastRequest());

		send("ON_NEARBY_CLUBLIST", new org.json.JSONArray(
				"[{club_seq:'20',club_name:'Lakeside',map_advisor:'Kim',map_redate:'2015-03-01',hole_scale:'18',distance:'350'},"
				+ "{club_seq:'21',club_name:'Hillview',map_advisor:'',map_redate:'',hole_scale:'9',distance:'800'}]"), "");
		// Each club shows its name, then its hole scale and distance, e.g. "18holes, 350m".
		assertEquals(Arrays.asList("Select Course", "Lakeside", "18holes, 350m", "Hillview", "9holes, 800m"), watch.top().texts());

		tap("Lakeside");
		// Choosing a club opens its map information: name, advisor and map date.
		assertEquals(Arrays.asList("MAP INFORMATION", "Lakeside", "Advisor: Kim", "2015-03-01"), watch.top().texts());

		// Wi-Fi is reported connected just before the action press.
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		watch.pressAction(watch.top());
		WatchHost.idle();
		// The club_seq arrives as the string '20' but is sent to the page as the number 20.
		assertEquals(request("REQ_START_GAME_WITH_GOLFCLUB", "{\"club_seq\":20,\"club_name\":\"Lakeside\"}"), lastRequest());
		// The start leaves one screen: the distance screen with placeholder hole text and the
		// go-to-tee text.
		assertEquals(Arrays.asList("H...\nP...", "\r\nGo To TEE.\r\n"), watch.top().texts());
		assertEquals(1, watch.screens().size());
	}

	@Test
	public void distanceScreenShowsTheHoleAndSendsItsRequests() throws Exception {
		// The same distance sent twice still leaves one screen, filled with hole 3 par 4, a centre
		// of 150y, and back over front.
		send("ON_TARGET_DISTANCE_CHANGED", distance("150", "3"), "");
		send("ON_TARGET_DISTANCE_CHANGED", distance("150", "3"), "");
		assertEquals(Arrays.asList("H3\nP4", "150y\n  ...", "160\n140"), watch.top().texts());
		ScupHostService.Widget progress = watch.top().widgets().get(watch.top().widgets().size() - 1);
		// The last widget must show progress 3 for this message.
		assertEquals(3, progress.progress);

		// With a centre of 12, the screen shows the green-side text instead of distances.
		send("ON_TARGET_DISTANCE_CHANGED", distance("12", "4"), "");
		assertEquals(Arrays.asList("H4\nP4", "\r\nGreen\r\nSide\r\n"), watch.top().texts());

		// Tapping the hole label asks for the hole list. A flick of 30 then asks for the score
		// card, and a flick of -30 for the options.
		tap("H4\nP4");
		assertEquals(request("REQ_CURRENT_HOLE9_LIST", "null"), lastRequest());
		watch.flick(watch.top(), 30, 5);
		WatchHost.idle();
		assertEquals(request("REQ_SCORE_CARD", "null"), lastRequest());
		watch.flick(watch.top(), -30, 5);
		WatchHost.idle();
		assertEquals(request("REQ_GET_OPTIONS", "null"), lastRequest());

		// Back opens the end screen. Its second widget sends REQ_EXIT_GAME and closes every
		// screen.
		watch.back(watch.top());
		WatchHost.idle();
		ScupHostService.Screen end = watch.top();
		watch.tap(end, end.widgets().get(1));
		WatchHost.idle();
		assertEquals(request("REQ_EXIT_GAME", "{\"command\":\"EXIT_GAME\"}"), lastRequest());
		assertTrue(watch.screens().isEmpty());
	}

	@Test
	public void scoreCardListsTheHolesAndAStrokeIsSentForTheChosenHole() throws Exception {
		send("ON_SCORE_CARD", new org.json.JSONArray("[{hole18_no:'1',even_par:'4',overstroke:'1'},"
				+ "{hole18_no:'2',even_par:'3',overstroke:'-1'},{hole18_no:'3',even_par:'5',overstroke:'null'}]"), "");
		// The title sums the overstrokes, so +1 and -1 give +0. A hole whose overstroke is the
		// text null shows no score.
		assertEquals(Arrays.asList("ScoreCard  (+0)", "  1st   H1   P4     +1", "  1st   H2   P3     -1", "  1st   H3   P5     "),
				watch.top().texts());

		// Choosing hole 3 opens its stroke list, titled with course and par. Its last row is +5,
		// P. Bogey.
		tap("  1st   H3   P5     ");
		List<String> strokes = watch.top().texts();
		assertEquals("1st Course/ H3(Par5)", strokes.get(0));
		assertEquals("   +5  (P. Bogey)", strokes.get(strokes.size() - 1));

		// Choosing +1 sends the score for hole 3 with numeric hole and overstroke. It then asks
		// for the score card with the same payload, so these are the last two requests.
		tap("   +1  (Bogey)");
		String score = "{\"hole18_no\":3,\"player_no\":\"1\",\"overstroke\":1}";
		assertEquals(Arrays.asList(request("REQ_SET_HOLESCORE", score), request("REQ_SCORE_CARD", score)),
				page.subList(page.size() - 2, page.size()));
	}

	@Test
	public void optionsAreChangedOnTheWatchAndSentToThePage() throws Exception {
		send("ON_OPTIONS", new JSONObject("{distance_unit:'YARD',target_green:'LEFT'}"), "");
		// Both choices of each option are listed; the current values come from the message.
		assertEquals(Arrays.asList("Unit:", "METER", "YARD", "Green:", "LEFT", "RIGHT"), watch.top().texts());

		tap("METER");
		tap("RIGHT");
		ScupHostService.Screen options = watch.top();
		// The action press sends the changed choices and closes the options screen.
		watch.pressAction(options);
		WatchHost.idle();
		assertEquals(request("REQ_SET_OPTIONS", "{\"distance_unit\":\"METER\",\"target_green\":\"RIGHT\"}"), lastRequest());
		assertTrue(!watch.screens().contains(options));
	}

	@Test
	public void holeListChangesTheHoleAndAnErrorComesAsAPopup() throws Exception {
		// Each row keeps its course9uid, and the change request sends it back with the hole number
		// as a number.
		send("ON_CURRENT_HOLE9_LIST", new org.json.JSONArray("[{hole9_no:'1',even_par:'4',course9uid:'C7'},"
				+ "{hole9_no:'2',even_par:'3',course9uid:'C7'}]"), "");
		assertEquals(Arrays.asList("Change Hole", "  Hole #1   (Par4)", "  Hole #2   (Par3)"), watch.top().texts());
		tap("  Hole #2   (Par3)");
		assertEquals(request("REQ_CHANGE_HOLE", "{\"course9uid\":\"C7\",\"hole9_no\":2}"), lastRequest());

		// A non-empty error replaces the list whatever msg holds. The error text shows in an
		// INFORMATION popup and as a toast, and back closes the popup, leaving no screen.
		send("ON_CURRENT_HOLE9_LIST", "01SET", "Not in a round");
		assertEquals(Arrays.asList("INFORMATION", "Not in a round"), watch.top().texts());
		assertEquals("Not in a round", ShadowToast.getTextOfLatestToast());
		watch.back(watch.top());
		WatchHost.idle();
		assertTrue(watch.screens().isEmpty());
	}

	@Test
	public void stopPopupEndsTheGame() throws Exception {
		// A popup whose action is STOP exits the game when its action is pressed.
		send("ON_POPUP_MESSAGE", new JSONObject("{message:'Round closed',action:'STOP'}"), "");
		assertEquals(Arrays.asList("INFORMATION", "Round closed"), watch.top().texts());
		watch.pressAction(watch.top());
		WatchHost.idle();
		assertEquals(request("REQ_EXIT_GAME", "{\"command\":\"EXIT_GAME\"}"), lastRequest());
		assertTrue(watch.screens().isEmpty());
	}

	@Test
	public void recoveryContinuesTheGameOrStartsANewOne() throws Exception {
		send("ON_START_RECOVERY_GAME", "Continue the round at Lakeside?", "");
		ScupHostService.Screen recovery = watch.top();
		assertEquals(Arrays.asList("Continue the round at Lakeside?"), recovery.texts());
		// On the recovery screen the second widget continues the round; further down, the third
		// asks for the nearby club list again.
		watch.tap(recovery, recovery.widgets().get(1));
		WatchHost.idle();
		assertEquals(request("REQ_RECOVERY_START", "null"), lastRequest());

		send("ON_START_RECOVERY_GAME", "Continue?", "");
		recovery = watch.top();
		watch.tap(recovery, recovery.widgets().get(2));
		WatchHost.idle();
		assertEquals(request("REQ_NEARBY_CLUBLIST", "null"), lastRequest());
	}

	@Test
	public void gameExitClosesEveryDialog() throws Exception {
		send("ON_TARGET_DISTANCE_CHANGED", distance("150", "3"), "");
		assertEquals(1, watch.screens().size());
		// ON_GAME_EXIT closes every open screen, here the distance screen.
		send("ON_GAME_EXIT", new JSONObject(), "");
		assertTrue(watch.screens().isEmpty());
	}

	@Test
	public void withoutTheHostInstalledTheServiceSaysSoAndStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without the host service in the package manager, the Gear Fit service must toast the
		// install hint and stop itself on its start command, here with start id 2.
		shadowOf(app.getPackageManager()).removeService(new android.content.ComponentName(app, ScupHostService.class));

		GearFitService service = Robolectric.buildService(GearFitService.class).create().startCommand(0, 2).get();
		assertEquals("You should install Gear Fit Service application first.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
