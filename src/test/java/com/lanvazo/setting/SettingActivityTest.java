/*
 * Drives SettingActivity and SettingMyClub through their rows, toggles and dialogs, then reads
 * back what Database.instance and the default preferences hold. The before-method swaps the
 * AsyncTask executor so task bodies run inline. The main looper is idled after setup and after
 * teardown so posted callbacks finish before the checks. The first test also reopens the activity
 * to check that the stored values are shown again.
 */
package com.lanvazo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvazo.database.Database;
import com.lanvazo.database.MyClubSetContainer;
import com.lanvazo.database.ProgramSettingContainer;
import com.lanvazo.navilib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Settings and my clubs. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void runTasksInline() {
		// With Runnable::run as executor, every AsyncTask body runs on the calling thread as soon
		// as it is executed. Only the callbacks posted to the main looper wait for the idles
		// below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Clicking a row opens its choice dialog, and item picks by index from the latest AlertDialog.
	 * A different order of items in the list would change what gets stored.
	 */
	private static void choose(SettingActivity activity, int row, int item) {
		activity.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void settingsAreKeptInTheDatabaseAndPreferences() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Indexes 1, 1 and 2 of the map, distance-unit and circle lists are expected to store the
		// map, Meter and 100 values checked below.
		choose(activity, R.id.linearlayout_activity_setting_map, 1);
		choose(activity, R.id.linearlayout_activity_setting_distance_unit, 1);
		choose(activity, R.id.linearlayout_activity_setting_target_circles_unit, 2);
		((ToggleButton) activity.findViewById(R.id.togglebutton_activity_setting_autolock)).setChecked(true);
		((ToggleButton) activity.findViewById(R.id.togglebutton_activity_setting_scorecard)).setChecked(true);
		((ToggleButton) activity.findViewById(R.id.togglebutton_activity_setting_promode)).setChecked(true);
		// Checks only start after the full pause, stop and destroy sequence and an idle, so any
		// saving done in those callbacks has finished.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();

		ProgramSettingContainer stored = Database.instance.selectProgramSetting();
		assertEquals("Daum", stored.map);
		assertEquals("Meter", stored.distance_unit);
		assertEquals(100, stored.circle);
		assertTrue(stored.lock && stored.score);
		// Pro mode is kept in the default preferences as is_pro_score, not in the program setting
		// row.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_pro_score", false));

		// A fresh activity must load the stored values back into its views.
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Meter", ((TextView) reopened.findViewById(R.id.textview_activity_setting_distance_unit)).getText().toString());
		assertTrue(((ToggleButton) reopened.findViewById(R.id.togglebutton_activity_setting_promode)).isChecked());
	}

	@Test
	public void myClubsKeepDistanceAndUse() {
		SettingMyClub activity = Robolectric.buildActivity(SettingMyClub.class).setup().get();
		EditText driver = activity.findViewById(R.id.myclubs_driver_distance);
		ToggleButton lobWedge = activity.findViewById(R.id.myclubs_lw_useyn);
		// 230 is the driver distance expected on a fresh club set before any edit.
		assertEquals("230", driver.getText().toString());
		driver.setText("250");
		// An emptied field keeps its club's distance, and the other clubs are still saved.
		EditText wood3 = activity.findViewById(R.id.myclubs_3wood_distance);
		String wood3Distance = wood3.getText().toString();
		wood3.setText("");
		lobWedge.setChecked(true);
		activity.findViewById(R.id.button_setting_myclubs_save).performClick();
		// Saving first asks for confirmation; the positive button is what performs the save.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Only D, 3W and LW are checked. If no row had one of these shot names, its assertion
		// would simply never run.
		for (MyClubSetContainer club : Database.instance.selectMyClubSet()) {
			if ("D".equals(club.shotname)) {
				assertEquals(250, club.distance);
			} else if ("3W".equals(club.shotname)) {
				assertEquals(wood3Distance, String.valueOf(club.distance));
			} else if ("LW".equals(club.shotname)) {
				assertEquals("Y", club.useyn);
			}
		}
	}
}
