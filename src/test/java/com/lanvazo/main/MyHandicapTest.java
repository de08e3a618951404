/*
 * Uploads made-up 18-hole rounds to the StubServer under a member number, stores that member as
 * the local user, then opens MyHandicap and reads its handicap, best-round and date views. Running
 * AsyncTasks inline via overrideExecutor lets the screen's fetch complete during setup, so one
 * main-looper idle comes before the assertions. Each case uses its own member number, so its
 * rounds do not mix with another case's.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.database.UploadScoreController;
import com.lanvazo.navilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;

/** The handicap screen shows what the server computes from the member's uploaded rounds. */
@RunWith(RobolectricTestRunner.class)
public class MyHandicapTest {

	/** One 18-hole round at Lakeside Hills (East out, West in) with the given strokes over par per hole. */
	private static void upload(int m_seq, String day, int[] over) {
		// Builds eighteen slash-joined hole groups, taking over cyclically: with { 1, 0 } odd
		// holes are one over and even holes level, 9 over in all, which the screen shows as
		// 81(+9).
		StringBuilder score = new StringBuilder();
		for (int hole = 1; hole <= 18; hole++)
			score.append(hole > 1 ? "/" : "").append("1/").append(hole).append('/').append(over[(hole - 1) % over.length]).append("/2/0/0/0/0");
		// The round descriptor repeats the day as start and end and names club 1001's two nines,
		// 10011 and 10012.
		new UploadScoreController().getGreenMapImageConnection("handi@member.example", m_seq, 1001,
				day + "/" + day + "/10011/10012/1/1/2/1/me", score.toString(), "", RuntimeEnvironment.getApplication());
	}

	@Test
	public void showsTheHandicapTheServerComputes() {
		StubServer.start();
		// Runs AsyncTasks on the calling thread, so the screen's background fetch finishes inside
		// setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Same member twice: 18 over on the earlier date and 9 over on the later one, so the later
		// is the best round and the two dates bound the range shown.
		upload(7020, "2024-05-01", new int[] { 1 });
		upload(7020, "2024-06-12", new int[] { 1, 0 });
		Database.instance.insertUsers("7020", "handi@member.example", "secret");

		MyHandicap activity = Robolectric.buildActivity(MyHandicap.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("+13.0\r\nBogey", ((TextView) activity.findViewById(R.id.TextView_handi)).getText().toString());
		assertEquals("81(+9) 2024/06/12\nGolfClub : Lakeside Hills Country Club\nCourse : East/West",
				((TextView) activity.findViewById(R.id.TextView_best)).getText().toString());
		assertEquals("2024/05/01 ~ 2024/06/12", ((TextView) activity.findViewById(R.id.TextView_date)).getText().toString());
	}

	/**
	 * Inserts the member as the local user with a derived address, then builds MyHandicap and
	 * idles the looper so its fetch and view updates have run.
	 */
	private static MyHandicap open(int m_seq) {
		Database.instance.insertUsers(String.valueOf(m_seq), m_seq + "@member.example", "secret");
		MyHandicap activity = Robolectric.buildActivity(MyHandicap.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theMedalFollowsTheIndexAndNoRoundsLeaveTheScreenBlank() {
		StubServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		upload(7021, "2024-05-02", new int[] { 0 });
		upload(7022, "2024-05-03", new int[] { 2 });
		// Each row pairs a member with the drawable expected on the left of the handicap text:
		// level rounds give +0.0 Single and the gold icon, two over every hole gives +34.6 D.Bogey
		// and the brown icon.
		int[][] cases = { { 7021, R.drawable.ic_gold_s }, { 7022, R.drawable.ic_brown_s } };
		String[] texts = { "+0.0\r\nSingle", "+34.6\r\nD.Bogey" };
		for (int i = 0; i < cases.length; i++) {
			TextView handi = open(cases[i][0]).findViewById(R.id.TextView_handi);
			assertEquals(texts[i], handi.getText().toString());
			assertEquals(cases[i][1], shadowOf(handi.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		// 7023 has no uploads: the handicap text stays empty and the progress view ends up GONE.
		MyHandicap none = open(7023);
		assertEquals("", ((TextView) none.findViewById(R.id.TextView_handi)).getText().toString());
		assertEquals(View.GONE, none.findViewById(R.id.activity_handi_progress).getVisibility());
	}
}
