/*
 * Sends a new-course request from the request form to the replacement server, first without an
 * address and then with one. It then asks the server directly how many requests it holds for the
 * same club.
 */
package com.lanvazo.screens;

import static com.lanvazo.screens.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Webservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** A course map request reaches the replacement server and is kept there. */
@RunWith(RobolectricTestRunner.class)
public class MapRequestScreenTest {
	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void requestIsStoredByTheServerAndClosesTheForm() throws Exception {
		RequestMapActivity form = Robolectric.buildActivity(RequestMapActivity.class).setup().get();
		// The nanoTime suffix makes the club name new on every run, so the server's count for it
		// starts at zero.
		String club = "Pines" + System.nanoTime();
		((EditText) form.findViewById(R.id.EditText_name)).setText(club);
		form.findViewById(R.id.Button_request).performClick();
		// Without an address the form only shows a toast and stays open.
		assertEquals("Unknown Address", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.EditText_addr)).setText("1 Shore Road, Monterey");
		form.findViewById(R.id.Button_request).performClick();
		// The upload finishes after the click returns, so the test waits for the form to finish.
		waitFor(form::isFinishing);
		assertEquals("Upload ok", ShadowToast.getTextOfLatestToast());

		// a later request for the same club finds the first one stored
		String again = "http://www.course-service.example/mobile/RequestNewCourse.asp?strLoginID=quest&strSubject=%3C" + club
				+ "%3EREQUEST%20NEW%20COURSE%20FOR%20MOBILE-Android&strContent=again";
		// The count of 2 is the form's request plus this direct one, which uses the same subject.
		assertEquals(2, new Webservice(again).getJSONArray_resultSet().getJSONObject(0).getInt("count"));
	}
}
