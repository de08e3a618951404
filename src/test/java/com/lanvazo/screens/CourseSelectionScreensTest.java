/*
 * Drives the course selection tab screen through its Nearby, Search, Browse and Favorites tabs
 * from a fixed GPS fix, then starts a round from the Browse tab's course screen. Each tab is an
 * ActivityGroup whose child screens are started through the LocalActivityManagerShadow named in
 * @Config. child() starts a tab's group once from its tab intent, keeps it in groups and waits for
 * the named child screen. list, click and pick wait for adapters and dialogs, because results from
 * the replacement server may arrive after the click.
 */
package com.lanvazo.screens;

import static com.lanvazo.screens.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.main.CourseSelectionTabActivity;
import com.lanvazo.main.RoundTabActivity;
import com.lanvazo.navilib.R;
import com.lanvazo.roundlist.RoundListContainer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import server.StubServer;

/** The course selection tabs against the replacement server, through to the round start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalActivityManagerShadow.class)
public class CourseSelectionScreensTest {
	/**
	 * Started groups, keyed by tab tag. JUnit makes a new test object for each test, so the map
	 * starts empty every time.
	 */
	private final Map<String, ActivityGroup> groups = new HashMap<String, ActivityGroup>();

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void nearbySearchBrowseAndFavoritesLeadToTheCoursePicksAndTheRound() {
		Database.instance.insertUsers("77", "player@golf.example", "secret1");
		// A last known GPS fix with its provider enabled is the point that Nearby distances are
		// measured from.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.2400);
		fix.setLongitude(127.1770);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		CourseSelectionTabActivity tabs = Robolectric.buildActivity(CourseSelectionTabActivity.class).setup().get();

		assertEquals("Nearby", tabs.getTabHost().getCurrentTabTag());
		// nearby (the first tab shown) lists the clubs nearest the fix first
		ListView nearby = list(child(tabs, "Nearby", "Nearby"), R.id.listview_nearby);
		assertEquals("Lakeside Hills Country Club", club(nearby, 0).club_name);
		// Distance grows down the list; the first two rows are compared.
		assertTrue(club(nearby, 0).distance < club(nearby, 1).distance);

		// search refuses one letter and finds a club by a part of its name
		tabs.getTabHost().setCurrentTab(1);
		Activity search = child(tabs, "Search", "Search");
		((EditText) search.findViewById(R.id.edittext_activity_search)).setText("O");
		search.findViewById(R.id.button_activity_search).performClick();
		// A single letter gets a dialog asking for more instead of a search.
		assertEquals(search.getString(R.string.dialog_search_enter_more), message((AlertDialog) ShadowDialog.getLatestDialog()));
		((EditText) search.findViewById(R.id.edittext_activity_search)).setText("ocean");
		search.findViewById(R.id.button_activity_search).performClick();
		// The lower-case "ocean" still finds the club, so the search matches part of a name.
		assertEquals("Ocean View Golf Club", club(list(search, R.id.listview_activity_search), 0).club_name);

		// browse: country -> state -> city -> club -> course
		tabs.getTabHost().setCurrentTab(3);
		ListView countries = list(child(tabs, "Browse", "Browse"), R.id.listview_browse);
		// Each level is a new child screen of the same Browse group, found under its own id.
		click(countries, "USA");
		click(list(child(tabs, "Browse", "State"), R.id.listview_browse), "California");
		click(list(child(tabs, "Browse", "City"), R.id.listview_browse), "Monterey");
		ListView clubs = list(child(tabs, "Browse", "GolfClub"), R.id.listview_browse);
		assertEquals("Seaside Pines Golf Links", club(clubs, 0).club_name);
		// The club row is clicked without a view, and the Course screen then loads the club's
		// nines.
		clubs.performItemClick(null, 0, 0);

		Activity course = child(tabs, "Browse", "Course");
		// The picks wait until the second-nine button is enabled.
		waitFor(() -> course.findViewById(R.id.button_activity_course_second_title).isEnabled());
		// Choice 0 is picked for the first nine and choice 1 for the second; the second title then
		// reads "Back" padded with spaces.
		pick(course, R.id.button_activity_course_first_title, 0);
		pick(course, R.id.button_activity_course_second_title, 1);
		assertEquals("Back   ", ((TextView) course.findViewById(R.id.textview_activity_course_second_title)).getText().toString());
		course.findViewById(R.id.button_activity_course_start_round).performClick();
		Intent[] round = new Intent[1];
		// The round start is looked for on the application's shadow, not on the course screen.
		waitFor(() -> (round[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(RoundTabActivity.class.getName(), round[0].getComponent().getClassName());
		assertTrue(round[0].getIntExtra("course_seq", 0) > 0);
		assertEquals(77, round[0].getIntExtra("m_seq", 0));
		// The stored round holds the two picked nines, keys 10031 and 10032, and is read back
		// through the round_seq extra.
		RoundListContainer row = Database.instance.selectRoundData((int) round[0].getLongExtra("round_seq", 0));
		assertEquals(10031, row.firstCoursekey);
		assertEquals(10032, row.secondCourseKey);

		// the picked club became a favorite
		tabs.getTabHost().setCurrentTab(0);
		assertEquals("Seaside Pines Golf Links", club(list(child(tabs, "Favorites", "Favorites"), R.id.listview_favorites), 0).club_name);
	}

	/**
	 * The screen of a tab's group. Robolectric's TabHost keeps the tab intents without starting
	 * them, so each group is started from its tab's intent as the TabActivity would.
	 */
	private Activity child(CourseSelectionTabActivity tabs, String tab, String screen) {
		// computeIfAbsent starts the group only the first time a tab is used. The content intent
		// of the tab spec is read through the extracted ShadowTabSpec.
		ActivityGroup group = groups.computeIfAbsent(tab, t -> start(Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(tabs.getTabHost()).getSpecByTag(t)).getContentAsIntent()));
		Activity[] child = new Activity[1];
		// getActivity returns null until the shadowed manager has started a screen under that id.
		waitFor(() -> (child[0] = group.getLocalActivityManager().getActivity(screen)) != null);
		return child[0];
	}

	@SuppressWarnings("unchecked")
	private static ActivityGroup start(Intent content) {
		try {
			// The activity class is looked up by the intent's component name, and a missing class
			// fails the test as an AssertionError.
			return (ActivityGroup) Robolectric.buildActivity((Class<Activity>) Class.forName(content.getComponent().getClassName()), content).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// An adapter that is set but empty still counts as not loaded.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static GolfclubContainer club(ListView list, int position) {
		return (GolfclubContainer) list.getAdapter().getItem(position);
	}

	private static void click(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows use either the browse item layout or the city item layout. Both title ids are
			// looked up in a newly built row, and whichever one exists is compared.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_browse_item_title);
			TextView city = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_city_item_title);
			if (title.equals(String.valueOf((row != null ? row : city).getText()))) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		// Reached only when no row's title equals the given one.
		throw new AssertionError(title + " not listed");
	}

	private static void pick(Activity course, int button, int which) {
		course.findViewById(button).performClick();
		// The latest dialog is taken to be the list dialog that the button just opened, and which
		// is the position clicked in it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, which, 0);
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
