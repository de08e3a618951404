/*
 * Checks the stored-round list and the watch scorecards against rows written straight into the
 * database. storeRound writes one round with 18 score rows built from PAR and OVER. Each test
 * builds the activities, idles the main looper so loads and clicks settle, and reads the texts
 * through assertShows. Server calls go to the replacement server, and AsyncTasks run inline on the
 * calling thread, so their results are in place once the looper is idle.
 */
package com.lanvazo.roundlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.main.RoundScoreViewBackWatchActivity;
import com.lanvazo.main.RoundScoreViewFrontWatchActivity;
import com.lanvazo.main.RoundTabActivity;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The round list (reopen, delete) and the watch scorecards of a stored round. */
@RunWith(RobolectricTestRunner.class)
public class RoundListActivityTest {
	/**
	 * Par for holes 1 to 18. Each nine sums to 36, so the round is 72, the totals the scorecards
	 * show.
	 */
	private static final int[] PAR = { 4, 4, 3, 5, 4, 4, 3, 5, 4, 4, 3, 4, 5, 4, 4, 3, 5, 4 };
	/**
	 * Score against par for each hole. The -99 entries, on holes 5 and 13, show as "-" on the
	 * watch scorecards and are left out of the sums. The front nine adds to 0+1-1+2+0+1+0+0 = 3
	 * and the back nine to 5, so the round totals 8, which the list shows as "+8".
	 */
	private static final int[] OVER = { 0, 1, -1, 2, -99, 0, 1, 0, 0, 1, 1, 0, -99, 0, 2, 0, 0, 1 };

	@Before
	public void startServer() {
		StubServer.start();
	}

	@Before
	public void runTasksInline() {
		// AsyncTasks run on the thread that executes them instead of on a background executor, so
		// their results exist before the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A round at Lakeside Hills, East out and West in, scored by player 1 as the scorecard stores it. */
	private static long storeRound() {
		Database db = Database.instance;
		long round_seq = db.insertRound(new RoundListContainer(0, "1", null, 10011, "East", 10012, "West",
				"Lakeside Hills Country Club", "2024-05-01 09:10:00", 3, 1001, 1, false, 0, 0, "google", "A"));
		// The per-nine hole number restarts at 1 on the back nine. For hole 10, (10 - 1) % 9 + 1 =
		// 1, and the key is 100120 + 1 = 100121. Holes 1 to 9 are tagged OUT and holes 10 to 18
		// IN.
		for (int hole = 1; hole <= 18; hole++)
			db.insertScore((int) round_seq, hole, 1, "me", OVER[hole - 1], 2, PAR[hole - 1], (hole - 1) % 9 + 1,
					(hole <= 9 ? 100110 : 100120) + (hole - 1) % 9 + 1, false, hole <= 9 ? "OUT" : "IN", 0, 0, 0, 0, "N");
		return round_seq;
	}

	/**
	 * ids and texts are paired by index, so texts needs at least as many entries as ids. Each view
	 * is looked up under root and cast to TextView.
	 */
	private static void assertShows(View root, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], ((TextView) root.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void storedRoundIsListedReopenedAndDeleted() {
		// The number of this stored user is the m_seq that the reopened round carries.
		Database.instance.insertUsers("7018", "list@round.example", "secret");
		long round_seq = storeRound();
		RoundListActivity activity = Robolectric.buildActivity(RoundListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.listview_roundlist);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		// The row shows only the day part of the stored timestamp, the club with both nines in
		// brackets, and the OVER total with its sign.
		assertShows(row, new int[] { R.id.textview_roundlist_item_date, R.id.textview_roundlist_item_club_cousre_name,
				R.id.textview_roundlist_item_score }, "2024-05-01", "Lakeside Hills Country Club > [East/West]", "+8");

		// Clicking the row opens the round tab screen with the round's keys and closes the list.
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent round = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoundTabActivity.class.getName(), round.getComponent().getClassName());
		assertEquals(round_seq, round.getLongExtra("round_seq", 0));
		assertTrue(round.getIntExtra("course_seq", 0) > 0);
		assertEquals(7018, round.getIntExtra("m_seq", 0));
		assertEquals(3, round.getIntExtra("start_hole18_no", 0));
		assertTrue(activity.isFinishing());

		// A new list is built because the first one finished. A row's delete button is pressed
		// only after the edit button has been clicked.
		RoundListActivity again = Robolectric.buildActivity(RoundListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		again.findViewById(R.id.button_activity_roundlist_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list2 = again.findViewById(R.id.listview_roundlist);
		list2.getChildAt(0).findViewById(R.id.button_roundlist_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list2.getCount());
		// The delete empties both the adapter and the database row.
		assertNull(Database.instance.selectRound("round_seq = " + round_seq));
	}

	@Test
	public void aRoundStartedOnAWatchIsListedWithItsDay() {
		// The round is made from a club name alone, and only the first nine is filled in
		// afterwards. The second nine therefore shows as N/A, and the date is today's, formatted
		// the same way the list formats it.
		long round_seq = Database.instance.insertRound("Ocean View Golf Club", 1002, "gear");
		Database.instance.updateRoundFirstCourse(round_seq, 10021, "Sea");
		RoundListActivity activity = Robolectric.buildActivity(RoundListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(((ListView) activity.findViewById(R.id.listview_roundlist)).getChildAt(0), new int[] { R.id.textview_roundlist_item_date,
				R.id.textview_roundlist_item_club_cousre_name }, Utils.dateFormat_YYYYMMDD(System.currentTimeMillis()), "Ocean View Golf Club > [Sea/ N/A]");
	}

	@Test
	public void aRoundTheServerCannotPlaceStaysOnTheListWithItsError() {
		Database.instance.insertRound(new RoundListContainer(0, "1", null, 10021, "Sea", 10022, "Mountain",
				"Lakeside Hills Country Club", "2024-05-02 08:00:00", 1, 1001, 0, false, 0, 0, "google", "A"));
		RoundListActivity activity = Robolectric.buildActivity(RoundListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) activity.findViewById(R.id.listview_roundlist)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No such 9-hole course at this club", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void watchScorecardsShowBothNinesOfAStoredRound() {
		long round_seq = storeRound();
		// The watch scorecard takes the round key as an int extra under ROUND_SEQ, unlike the long
		// round_seq extra of the round list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoundScoreViewFrontWatchActivity.class).putExtra("ROUND_SEQ", (int) round_seq);
		RoundScoreViewFrontWatchActivity front = Robolectric.buildActivity(RoundScoreViewFrontWatchActivity.class, intent).setup().get();
		// From the arrays: the par of front hole 4 is PAR[3] = 5, and hole 5 shows "-".
		assertShows(front.getWindow().getDecorView(), new int[] { R.id.TextViewHoleInfo_watch, R.id.FrontPar04_watch,
				R.id.Frontscore05_watch, R.id.FrontscoreOUT_watch, R.id.FrontParOUT_watch, R.id.FrontParTOT_watch, R.id.FrontScoreTOT_watch },
				"[East / Lakeside Hills Country Club]", "5", "-", "3", "36", "72", "8");

		// The button starts the back-nine screen, and the test builds that screen from the
		// recorded intent.
		front.findViewById(R.id.FrontToBack_watch).performClick();
		Intent next = shadowOf(front).getNextStartedActivity();
		assertEquals(RoundScoreViewBackWatchActivity.class.getName(), next.getComponent().getClassName());
		RoundScoreViewBackWatchActivity back = Robolectric.buildActivity(RoundScoreViewBackWatchActivity.class, next).setup().get();
		// On the back nine, field 6 is hole 15, with OVER[14] = 2, and field 4 is hole 13, which
		// shows "-".
		assertShows(back.getWindow().getDecorView(), new int[] { R.id.TextViewHoleInfo_watch, R.id.Backscore06_watch,
				R.id.Backscore04_watch, R.id.BackscoreOUT_watch, R.id.BackParOUT_watch, R.id.BackScoreTOT_watch },
				"[West / Lakeside Hills Country Club]", "2", "-", "5", "36", "8");
	}
}
