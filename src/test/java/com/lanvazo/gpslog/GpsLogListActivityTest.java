/*
 * One Robolectric test of uploading a day's GPS log. It saves 60 points under id 1002 and counts
 * the server's tracking points for that id. It then opens the list screen, checks that the first
 * row shows the day and "60 logs", and clicks the row. Finally it checks that the server's count
 * grew by exactly 60.
 */
package com.lanvazo.gpslog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvazo.course.Course9Controller;
import com.lanvazo.database.Database;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;

/** A day's GPS log goes to the server, all of it (60 points: a batch of 50 and the rest). */
@RunWith(RobolectricTestRunner.class)
public class GpsLogListActivityTest {

	@Test
	public void aDaysPointsAreAllUploaded() {
		StubServer.start();
		// AsyncTasks run inline on the calling thread, so the upload finishes within the looper
		// idle below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String day = "2024-05-01";
		ArrayList<Location> points = new ArrayList<Location>();
		// Each point gets a distinct latitude and a time five seconds after the previous one.
		for (int i = 0; i < 60; i++) {
			Location fix = new Location("gps");
			fix.setLatitude(33.3617 + i * 0.0001);
			fix.setLongitude(126.5292);
			fix.setTime(1900000000000L + i * 5000L);
			points.add(fix);
		}
		Database.instance.saveGpsLog(day, 1002, points);
		Course9Controller server = new Course9Controller();
		// The count is taken before the upload because the server may already hold points for this
		// id.
		int before = server.GPS_tracking_jsonParser(server.getGpsTrackingData(1002)).size();

		GpsLogListActivity activity = Robolectric.buildActivity(GpsLogListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.listview_gpsloglist);
		assertEquals(day, ((GpsLogContainer) list.getItemAtPosition(0)).play_date);
		TextView count = list.getChildAt(0).findViewById(R.id.textview_gpsloglist_item_log_count);
		assertEquals("60 logs", count.getText().toString());
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// All 60 points must arrive; a lost final partial batch would leave the count 10 short.
		assertEquals(before + 60, server.GPS_tracking_jsonParser(server.getGpsTrackingData(1002)).size());
	}
}
