/*
 * Drives the cover activity with the distance messages it receives as ON_MESSAGE broadcasts and
 * checks what its text views show. It runs with LgQuickCoverResources so that the cover window
 * dimens the activity looks up resolve to fixed sizes.
 */
package com.lanvazo.wearables.lgquick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvazo.naviplus.gearfit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgQuickCoverResources.class)
public class QCircleDistanceActivityTest {

	/**
	 * The field initializer runs for each test instance, so each test method gets a fresh activity
	 * built through the full setup.
	 */
	private final QCircleDistanceActivity a = Robolectric.buildActivity(QCircleDistanceActivity.class).setup().get();

	private void sendDistance(String msg) {
		// Wraps the fields in the ON_TARGET_DISTANCE_CHANGED envelope, so msg must be a
		// comma-separated list of JSON members without braces.
		a.sendBroadcast(new Intent("ON_MESSAGE").putExtra("MESSAGE",
				"{\"msgId\":\"ON_TARGET_DISTANCE_CHANGED\",\"msg\":{" + msg + "}}"));
		// The receiver runs on the main looper; idling it delivers the broadcast before the
		// assertions read the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void distanceMessageShowsHoleAndDistances() {
		sendDistance("\"club_name\":\"Lakeside\",\"course9_name\":\"East\",\"hole9_no\":\"3\","
				+ "\"even_par\":\"4\",\"to_green_center\":\"152\",\"to_green_fore\":\"140\",\"to_green_back\":\"164\","
				+ "\"distance_unit\":\"YARD\"");

		// Course name, a space and a slash, then the club name; the hole line takes hole9_no and
		// even_par, so 3 and 4 give H3 (P4).
		assertEquals("East /Lakeside", text(R.id.textCourse9InfoView));
		assertEquals("H3 (P4)", text(R.id.textHoleInfoView));
		// Only the center distance carries the unit suffix, y for YARD; the front and back views
		// show the bare numbers.
		assertEquals("152y", text(R.id.GreenDistance));
		assertEquals("140", text(R.id.FgreenDistance));
		assertEquals("164", text(R.id.BgreenDistance));
		assertEquals(View.VISIBLE, a.findViewById(R.id.change_Distance_Green).getVisibility());
	}

	@Test
	public void nearTheGreenShowsTheGreenSideMessageAndFarAwayCountsInThousands() {
		// The shared hole fields end with a comma so that each call can append the three
		// distances.
		String hole = "\"club_name\":\"C\",\"course9_name\":\"N\",\"hole9_no\":\"9\",\"even_par\":\"5\",\"distance_unit\":\"METER\",";
		sendDistance(hole + "\"to_green_center\":\"12\",\"to_green_fore\":\"4\",\"to_green_back\":\"20\"");
		// A center distance of 12 shows the green-side message in place of the distance panel.
		assertEquals(a.getString(R.string.green_side), text(R.id.DistanceEtcMsg));
		assertEquals(View.GONE, a.findViewById(R.id.change_Distance_Green).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.DistanceEtcMsgLayout).getVisibility());

		sendDistance(hole + "\"to_green_center\":\"1500\",\"to_green_fore\":\"1480\",\"to_green_back\":\"1520\"");
		// A center of 1500 and a fore of 1480 both show in thousands, cut down rather than
		// rounded: 1K and 1, with the K only on the center view.
		assertEquals("1K", text(R.id.GreenDistance));
		assertEquals("1", text(R.id.FgreenDistance));
		sendDistance(hole + "\"to_green_center\":\"95000\",\"to_green_fore\":\"1\",\"to_green_back\":\"1\"");
		// 95000 shows as 99K+ rather than 95K.
		assertEquals("99K+", text(R.id.GreenDistance));
		sendDistance(hole + "\"to_green_center\":\"300\",\"to_green_fore\":\"290\",\"to_green_back\":\"310\"");
		// After the far distances, a normal one in METER mode shows with the m suffix again.
		assertEquals("300m", text(R.id.GreenDistance));
	}
}
