/*
 * Plays a round on RoundTabActivity against the StubServer. Setup registers a new member, obtains
 * the course sequence for the two nines, inserts a round row and starts the activity until its
 * score tab exists. Each test starts a tab's activity from the intent stored in the tab host. It
 * then feeds in GPS fixes, simulator clicks, a sensor event, dialog picks or camera results, and
 * checks the resulting views, database rows, statics and log lines. Much of the work runs on
 * worker threads, so waitFor alternates main-looper idles with short sleeps and asserts at the
 * end.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvazo.course.Course9Controller;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.database.HoleScore;
import com.lanvazo.navilib.R;
import com.lanvazo.roundlist.RoundListContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import server.StubServer;

/** A round of club 1001 (East + West) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTabActivityTest {
	/**
	 * Club and nine keys the StubServer serves holes, tracking points and images for.
	 */
	static final int CLUB = 1001, EAST = 10011, WEST = 10012;
	Context app;
	int m_seq;
	long round_seq;

	@Before
	public void startRound() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Resets the statics the screens share: position, simulator flag, score list, cached map
		// image and the tab host, whose reappearance the wait at the end of setup detects; without
		// this a previous test's values would satisfy the checks.
		RoundTabActivity.LATITUDE = RoundTabActivity.LONGITUDE = 0;
		RoundTabActivity.SIMULATED_GPS_MODE = false;
		RoundScoreViewActivity.scoreList = null;
		GpsMapView.mapImage = null;
		RoundTabActivity.tabHost = null;
		// A member number taken from the clock keeps each test's rounds, scores and images apart
		// on the server.
		m_seq = 50000 + (int) (System.nanoTime() % 40000);
		Database db = Database.instance;
		db.insertUsers(String.valueOf(m_seq), "player" + m_seq + "@round.example", "pw");
		// As CourseActivity does: the server makes the course_seq of the two nines, then the round row.
		Course9Controller course = new Course9Controller();
		// The application is passed as context; the returned course_seq goes into the intent and
		// keys the later performance query.
		int course_seq = course.parserGetCourseSeq(course.getCourseSeqUrlConnection(CLUB, EAST, WEST, app)).course_seq;
		RoundListContainer round = new RoundListContainer();
		round.club_seq = CLUB;
		round.clubName = "Lakeside Hills Country Club";
		round.firstCoursekey = EAST;
		round.firstCourseName = "East";
		round.secondCourseKey = WEST;
		round.secondCourseName = "West";
		round.currentHole18_no = 1;
		// insertRound returns the new row's key, sent to the activity as round_seq and used by
		// getScore later.
		round_seq = db.insertRound(round);
		Intent intent = new Intent(app, RoundTabActivity.class).putExtra("round_seq", round_seq).putExtra("course_seq", course_seq)
				.putExtra("m_seq", m_seq).putExtra("ExtraKeyMapStatus", "A").putExtra("default_map", "google");
		Robolectric.buildActivity(RoundTabActivity.class, intent).setup();
		// Setup ends once the tab host exists and holds a spec tagged with the score label;
		// openTab reads its intents from those specs.
		waitFor(() -> RoundTabActivity.tabHost != null && shadowOf(RoundTabActivity.tabHost).getSpecByTag(app.getString(R.string.score)) != null);
	}

	@Test
	public void holesComeFromTheServerAndTheGpsTabShowsTheHoleWithTheDistanceFromThePosition() throws Exception {
		// Each nine stores 9 holes from the server, and the round joins them into an 18-hole list.
		assertEquals(9, Database.instance.selectHoleList(CLUB, EAST).size());
		assertEquals(9, Database.instance.selectHoleList(CLUB, WEST).size());
		assertEquals(18, RoundTabActivity.holeList.size());
		RoundMapViewActivity map = (RoundMapViewActivity) openTab(R.string.gps);
		// The hole map image is loaded in the background; the hole name is checked only once it
		// exists.
		waitFor(() -> GpsMapView.mapImage != null);
		assertEquals("H1/East  Par 4", text(map, R.id.TextViewHoleName));
		Location fix = fix(37.243761, 127.179207);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// The expected text is built with the app's own distance helper and the current unit
		// setting, so it holds in metres or yards.
		assertEquals(shown(LanvaZoUtils.getDistanceByLocation(fix, RoundTabActivity.holeLocation)), text(map, R.id.TextViewDistance));
		// teeLocation takes this fix's latitude.
		assertEquals(37.243761, RoundTabActivity.teeLocation.getLatitude(), 1e-9);
	}

	@Test
	public void simulatorPointsMoveThePositionAndChangeTheHole() throws Exception {
		RoundMapViewActivity map = (RoundMapViewActivity) openTab(R.string.gps);
		// The simulator is given club 1001 and reads its tracking points from the server; the
		// start button switches the round into simulated GPS mode.
		Activity sim = Robolectric.buildActivity(GpsSimulatorActivity.class,
				new Intent(app, GpsSimulatorActivity.class).putExtra(GpsSimulatorActivity.EXTRA_KEY_CLUB_SEQ, CLUB)).setup().get();
		sim.findViewById(R.id.startTrackingBtn).performClick();
		waitFor(() -> text(sim, R.id.txt_reamrks).startsWith("TrackingList Count="));
		assertTrue(RoundTabActivity.SIMULATED_GPS_MODE);
		// Hole 1 from the tee to the green centre, the server's tracking points of club 1001.
		for (int i = 0; i < 13; i++) {
			// Each click is followed by an idle so the new point reaches RoundTabActivity before
			// the next click.
			sim.findViewById(R.id.nextTrackingBtn).performClick();
			idle();
		}
		assertEquals(37.244929, RoundTabActivity.LATITUDE, 1e-6);
		assertEquals(1, RoundTabActivity.current_hole18_no);
		// Back off the green by more than 40: the round moves on to hole 2.
		for (int i = 0; i < 3; i++) {
			sim.findViewById(R.id.prevTrackingBtn).performClick();
			idle();
		}
		assertEquals(37.244516, RoundTabActivity.LATITUDE, 1e-6);
		assertEquals(2, RoundTabActivity.current_hole18_no);
		// The GPS tab's title follows the new hole number.
		assertEquals("H2/East  Par 4", text(map, R.id.TextViewHoleName));
	}

	@Test
	public void aHoleHoldsThePointsOfItsBoxAndNotAPointBesideIt() {
		// A hole due north: its box reaches 100 m to either side of the tee-green line.
		Hole hole = new Hole();
		hole.blackx = 37.2437;
		hole.blacky = 127.1792;
		hole.lgreencenterx = 37.2473;
		hole.lgreencentery = 127.1792;
		// Builds the box from the tee and green points, so it must come after they are set;
		// is_gps_in_rectangle reads that box.
		hole.make_boundary_retangle();
		assertTrue(hole.is_gps_in_rectangle(37.2437, 127.1792, "DEFATUL_RANGE"));
		assertTrue(hole.is_gps_in_rectangle(37.2455, 127.1792, "DEFATUL_RANGE"));
		assertTrue(hole.is_gps_in_rectangle(37.2473, 127.1792, "DEFATUL_RANGE"));
		// Tee, midpoint and green on the line fall inside; the tee's latitude moved 0.01244
		// degrees east falls outside.
		assertFalse(hole.is_gps_in_rectangle(37.2437, 127.18044, "DEFATUL_RANGE"));
	}

	@Test
	public void slopeTabAdvisesAClubFromMyClubSetForTheDistance() throws Exception {
		openTab(R.string.gps);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(37.243761, 127.179207));
		idle();
		CalcAngleWithCamera cam = (CalcAngleWithCamera) openTab(R.string.cam);
		// Advances the main looper's clock by 2 s so work the tab posted with a delay has run
		// before the sensor event.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// Level: no slope, so the distance stands (152 m, 166 yd); the club is the shortest one in
		// the bag that reaches it: the 6 iron (155) in metres, the 4 hybrid (180) in yards.
		cam.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 0, -90, 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		// The orientation event carries azimuth 0, pitch -90 and roll 0, stamped with the current
		// elapsed time.
		idle();
		// The label truncates: 152 m shows as 152m, or 152 / 0.9144 = 166.2, shown as 166y.
		int distance = (int) LanvaZoUtils.getDistanceByLocation(RoundTabActivity.teeLocation, RoundTabActivity.holeLocation);
		boolean meters = Database.instance.selectProgramSetting(Database.SETTING_KEY_DISTANCE).contains("Meter");
		assertEquals(meters ? distance + "m" : (int) (distance / 0.9144) + "y", text(cam, R.id.TextViewDistance2));
		Bitmap club = ((BitmapDrawable) ((ImageView) cam.findViewById(R.id.ImageViewRecoClub)).getDrawable()).getBitmap();
		// Bitmaps are compared pixel by pixel with the image getClubImage returns for index 19 in
		// metres or 10 in yards.
		assertTrue(club.sameAs(LanvaZoUtils.getClubImage(cam, meters ? 19 : 10)));
	}

	@Test
	public void greenTabListsTheServersImagesRatesOneAndUploadsANewOne() throws Exception {
		GreenMapImageViewActivity green = (GreenMapImageViewActivity) openTab(R.string.green_map);
		// The tab shows a dialog while it fetches, so the list is ready once the adapter exists
		// and the latest dialog is no longer showing.
		waitFor(() -> green.adapter != null && !ShadowDialog.getLatestDialog().isShowing());
		int listed = GreenMapImageViewActivity.dataList.size();
		assertTrue(text(green, R.id.TextViewImageInfo).startsWith("course staff"));
		// The old rate text is kept to detect when the rating round trip has refreshed the view.
		String rate = text(green, R.id.TextViewRate);

		green.findViewById(R.id.TextViewRate).performClick();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) shadowOf(rating).getView()).setRating(4);
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The shown rate must change while the list keeps its count, so rating reloads without
		// adding or dropping images.
		waitFor(() -> !rate.equals(text(green, R.id.TextViewRate)) && green.adapter.getCount() == listed);

		// A photo from the camera joins the list unsent; Upload sends it and the reload lists it.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The camera result is given as request code 1 with the bitmap in the data extra.
		photo.eraseColor(Color.GREEN);
		green.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Gallery gallery = (Gallery) green.findViewById(R.id.gallery);
		gallery.setSelection(listed);
		// The new photo sits at index listed, just past the old list; selecting it shows Upload
		// because it is not yet sent.
		gallery.performItemClick(gallery, listed, listed);
		assertEquals(View.VISIBLE, green.findViewById(R.id.ButtonUploadImage).getVisibility());
		green.findViewById(R.id.ButtonUploadImage).performClick();
		// The reload replaces dataList, so the wait reads the static each time; the uploaded
		// entry's URL carries the server's upload_ path.
		waitFor(() -> GreenMapImageViewActivity.dataList != null && GreenMapImageViewActivity.dataList.size() == listed + 1
				&& GreenMapImageViewActivity.dataList.get(listed).imageUrl.contains("/images/green/upload_"));
		assertEquals(String.valueOf(m_seq), GreenMapImageViewActivity.dataList.get(listed).username);
	}

	@Test
	public void greenTabRefreshesItsGalleryAndRatesAgainAfterAHoleWithoutImages() throws Exception {
		// The first list is empty: the server has no images of this nine.
		Hole hole = RoundTabActivity.holeList.get(0);
		int nine = hole.course9UID;
		// With course9UID zeroed the request names a nine the server has no images for; the saved
		// value is put back before the refresh.
		hole.course9UID = 0;
		Intent content = shadowOf(shadowOf(RoundTabActivity.tabHost).getSpecByTag(app.getString(R.string.green_map))).getContentAsIntent();
		// Built by hand, not through openTab, so the controller can pause and resume this
		// instance.
		ActivityController<GreenMapImageViewActivity> tab = Robolectric.buildActivity(GreenMapImageViewActivity.class, content).setup();
		GreenMapImageViewActivity green = tab.get();
		waitFor(() -> green.adapter != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, green.findViewById(R.id.TextViewRate).getVisibility());

		// The next refresh lists the hole's image again, with its rate.
		hole.course9UID = nine;
		// isRefresh followed by pause and resume is what brings the reload here.
		green.isRefresh = true;
		tab.pause().resume();
		waitFor(() -> green.adapter.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, green.findViewById(R.id.TextViewRate).getVisibility());

		// Three new photos join the list, and the gallery moves to the last while the next refresh loads.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Three unsent photos are appended before the refresh, so index 3 below is one of them.
		for (int i = 0; i < 3; i++)
			green.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		green.isRefresh = true;
		tab.pause().resume();
		Gallery gallery = (Gallery) green.findViewById(R.id.gallery);
		gallery.setSelection(3);
		// It lays itself out before the worker has the new list.
		gallery.measure(View.MeasureSpec.makeMeasureSpec(gallery.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(gallery.getHeight(), View.MeasureSpec.EXACTLY));
		gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
		// No assertion follows the layout; the test only requires the refresh to end with a
		// non-empty adapter and no dialog showing.
		waitFor(() -> green.adapter.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUploadPassingAnUnscoredHoleSendsTheNextHoleWithItsOwnTeeAndGreen() throws Exception {
		openTab(R.string.gps);
		waitFor(() -> GpsMapView.mapImage != null);
		RoundScoreViewActivity card = (RoundScoreViewActivity) openTab(R.string.score);
		// Hole 1 stays unplayed; hole 2 is +1 with 2 putts, in one dialog for a lone player.
		card.player1Layout.findViewById(R.id.TextViewPar2).performClick();
		// Row 4 of the -3..10 strokes list is +1.
		pick((LanvaZoListDialog) ShadowDialog.getLatestDialog(), 4, 2);
		// The log is cleared so the Score line found below comes from this save.
		ShadowLog.clear();
		card.findViewById(R.id.ButtonSave).performClick();
		// Finds the first line logged under tag 1 that starts with "Score : ", or null while none
		// exists.
		Callable<String> score = () -> ShadowLog.getLogsForTag("1").stream().map(l -> l.msg).filter(m -> m.startsWith("Score : ")).findFirst().orElse(null);
		waitFor(() -> score.call() != null);
		Hole two = RoundTabActivity.holeList.get(1);
		// Hole 1 is left out, and the line starts with hole 2: player 1, hole 2, +1, 2 putts, then
		// hole 2's blue tee and left-green centre taken from the hole list.
		assertEquals("Score : 1/2/1/2/" + two.bluex + "/" + two.bluey + "/" + two.lgreencenterx + "/" + two.lgreencentery, score.call());
	}

	@Test
	public void scorecardEditsTwoPlayersSavesUploadsAndGraphsTheServersPerformance() throws Exception {
		// The upload places shots on the GPS tab's hole map, so that tab comes first, as in the app.
		openTab(R.string.gps);
		waitFor(() -> GpsMapView.mapImage != null);
		RoundScoreViewActivity card = (RoundScoreViewActivity) openTab(R.string.score);
		((TextView) card.player2Layout.findViewById(R.id.TextViewName)).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("Kim");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Names are held in the static nameList, index 1 for the second player.
		assertEquals("Kim", RoundScoreViewActivity.nameList[1]);

		card.player1Layout.findViewById(R.id.TextViewPar1).performClick();
		// Strokes list runs -3..10 over par, putts 0..5: me +1 with 2 putts, Kim par with 1 putt.
		pick((LanvaZoListDialog) ShadowDialog.getLatestDialog(), 4, 3);
		// The dialog is fetched again because after the first Done the latest dialog is the second
		// player's.
		pick((LanvaZoListDialog) ShadowDialog.getLatestDialog(), 2, 1);
		// Each cell shows strokes over par and putts on two lines.
		assertEquals("1\n 2", text(card.player1Layout, R.id.TextViewPar1));
		assertEquals("0\n 1", text(card.player2Layout, R.id.TextViewPar1));

		card.findViewById(R.id.ButtonSave).performClick();
		// getScore takes the round key and the player number, 1 or 2; each returns all 18 holes,
		// even unplayed ones.
		List<HoleScore> holes = Database.instance.getScore((int) round_seq, 1);
		HoleScore mine = holes.get(0), kims = Database.instance.getScore((int) round_seq, 2).get(0);
		assertEquals(1, mine.score);
		assertEquals(2, mine.puttingCount);
		assertEquals(0, kims.score);
		assertEquals(1, kims.puttingCount);
		assertEquals("Kim", Database.instance.getPlayerName((int) round_seq, 2));
		// Each nine stores its holes as 1-9.
		assertEquals(18, holes.size());
		assertEquals(9, holes.get(8).hole9No);
		assertEquals(1, holes.get(9).hole9No);
		assertEquals(2, holes.get(10).hole9No);

		HolePerformanceSpecController server = new HolePerformanceSpecController();
		// Polls the server until the saved scores parse into a list, so the graph dialog has data
		// when opened.
		waitFor(() -> server.jsonParser(server.getHolePerformanceConnection(RoundTabActivity.course_seq, m_seq)) != null);
		card.findViewById(R.id.ButtonGraph).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof HolePerformanceViewDialog);
		Dialog graph = ShadowDialog.getLatestDialog();
		assertEquals("Hole #1", text(graph.findViewById(R.id.TextViewHoleNumber)));
		assertEquals("1.00", text(graph.findViewById(R.id.TextViewStrokesMy)));
		assertEquals("2.00", text(graph.findViewById(R.id.TextViewPuttsMy)));
		// Prev from hole 1 wraps round to hole 18.
		graph.findViewById(R.id.ButtonPrev).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hole #18", text(graph.findViewById(R.id.TextViewHoleNumber)));
	}

	/** Starts a tab's activity from the intent RoundTabActivity gave its tab, as the tab host does. */
	@SuppressWarnings("unchecked")
	Activity openTab(int tag) throws Exception {
		// The spec's content intent names the tab's activity class; building that class with the
		// same intent starts it as the tab host would.
		Intent content = shadowOf(shadowOf(RoundTabActivity.tabHost).getSpecByTag(app.getString(tag))).getContentAsIntent();
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(content.getComponent().getClassName()), content).setup().get();
	}

	/** Picks a row in the first two lists of a score dialog and presses Done. */
	static void pick(LanvaZoListDialog dialog, int first, int second) {
		// Each list is clicked through its adapter's view of the row, so the dialog's item
		// listener sees that position; Done then commits both picks.
		int[] rows = { first, second };
		int[] lists = { R.id.ListViewFirst, R.id.ListViewSecond };
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) dialog.findViewById(lists[i]);
			list.performItemClick(list.getAdapter().getView(rows[i], null, list), rows[i], rows[i]);
		}
		dialog.findViewById(R.id.ButtonDone).performClick();
	}

	/**
	 * A GPS-provider fix with 5 m accuracy, stamped with the current time.
	 */
	static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** A distance as the app shows it, in the unit of the settings. */
	static String shown(double meters) {
		// Rounds to the nearest unit: 152.4 m shows as 152m, or 152.4 / 0.9144 = 166.7, shown as
		// 167y.
		if (Database.instance.selectProgramSetting(Database.SETTING_KEY_DISTANCE).contains("Meter"))
			return Math.round(meters) + "m";
		return Math.round(meters / 0.9144) + "y";
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the app's worker threads and server calls have done their part. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of idle plus 10 ms sleep, at least 10 s in all; the last call asserts,
		// so a timeout fails here.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}
}
