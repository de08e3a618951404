/*
 * Shows and edits a scorecard for up to four players on the current round, one nine at a time,
 * then stores it locally and posts it to the server. The board is drawn from shared static state
 * in RoundTabActivity (holeList, course names, map points) and from this class's static nameList
 * and scoreList, which keep their contents between openings of the screen. Each redraw runs
 * setParInformation and the four setPlayerNScore methods for the nine chosen by isFront, and
 * tapping a cell opens list dialogs that write into scoreList and then call refreshScore. Save
 * writes through Database on the UI thread and then uploads on a background thread, while Exit
 * saves and finishes through the Handler. Scores are treated as relative to par, since the totals
 * add the par sum to them, and -99 marks a hole with no entry.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.database.HoleScore;
import com.lanvazo.database.Score_pro_shot;
import com.lanvazo.database.UploadScoreController;
import com.lanvazo.database.UsersContainer;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class RoundScoreViewActivity extends Activity {

	/**
	 * Top row of the board: par per hole for the shown nine, the nine's par in TextViewHalfOUT,
	 * and the course par in textviewfulltot.
	 */
	LinearLayout parLayout;

	/**
	 * Row 1 is named from RoundTabActivity.user_name on first creation; rows 2–4 start empty and
	 * are filled through the name dialogs.
	 */
	LinearLayout player1Layout;
	LinearLayout player2Layout;
	LinearLayout player3Layout;
	LinearLayout player4Layout;

	/**
	 * Created lazily with four slots on the first score tap. The one-player dialog puts the stroke
	 * list in slot 0 and the putt list in slot 1; the multi-player dialog fills one slot per
	 * counted player.
	 */
	DialogListAdapter[] scoreAdapter;
	DialogListAdapter[] puttAdapter;

	/**
	 * True shows holes 1–9 (indexes 0–8) and false shows holes 10–18. Every redraw forces it back
	 * to true when holeList has fewer than 10 entries.
	 */
	boolean isFront = true;
	/**
	 * Per-hole flag indexed by hole 0–17. A dialog's Done sets it when a value differs from the
	 * stored one, and onCreate clears it.
	 */
	boolean[] isChanged = new boolean[18];

	/**
	 * Static, so player names outlive this activity. A null slot means no player. The name dialogs
	 * keep the named players packed from slot 0 upward.
	 */
	public static String[] nameList;
	/**
	 * Static list per player, indexed by hole 0–17. setDefaultScoreData pads each list to 18
	 * entries with -99 placeholders.
	 */
	public static ArrayList<HoleScore>[] scoreList;
	/**
	 * The tapped hole's entry for each counted player. Both the stroke and the putt Done handlers
	 * of the multi-player dialog read and write it.
	 */
	HoleScore[] holeScoreList;

	/**
	 * The entry that the one-player dialog edits; it is the same object that is stored in
	 * scoreList[0].
	 */
	HoleScore holeScore;
	HoleScore user;
	int score = 0;
	int putting = 0;

	/**
	 * Loaded lazily from the round_hole_score and round_hole_putt arrays. The first entry, parsed
	 * as an int, is the value of list position 0, and each following position adds one.
	 */
	ArrayList<String> scoreStringList = null;
	ArrayList<String> puttStringList = null;

	/**
	 * Set by readHoleData for the hole being uploaded; centerLocation is the midpoint between the
	 * tee and the green centre.
	 */
	Location centerLocation, teeLocation, holeLocation;
	/**
	 * Degrees of longitude and latitude covered by the map image. init computes them and
	 * changePointToLocation uses them.
	 */
	double longitudeDelta, latitudeDelta;
	/**
	 * Constants of the Mercator pixel space: longitude 0 maps to pixel x MERCATOR_OFFSET, and
	 * MERCATOR_RADIUS is the number of pixels per radian.
	 */
	final static double MERCATOR_RADIUS = 85445659.44705395;
	final static double MERCATOR_OFFSET = 268435456;
	/**
	 * Progress dialog shown by saveUserData. It is dismissed by the HANDLER_SCORESAVE_END or
	 * HANDLER_EXIT message, or by onPause.
	 */
	ProgressDialog pDialog;
	Context mContext;
	/**
	 * Message codes that handler switches on. The background upload threads post them so that the
	 * UI work runs on the main thread.
	 */
	private final int HANDLER_EXIT = 0;
	private final int HANDLER_SCORESAVE_END = 1;
	private final int HANDLER_DISMISS_DIALOG = 2;
	/**
	 * Read from the default shared preference "is_pro_score". When true, UploadScoreAtServer also
	 * posts the per-shot records after the hole scores.
	 */
	boolean is_pro;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scoreboard);

		parLayout = (LinearLayout) findViewById(R.id.LinearLayoutParPointWrapped);

		player1Layout = (LinearLayout) findViewById(R.id.LinearLayoutPlayerMe);
		player2Layout = (LinearLayout) findViewById(R.id.LinearLayoutPlayerTwo);
		player3Layout = (LinearLayout) findViewById(R.id.LinearLayoutPlayerThree);
		player4Layout = (LinearLayout) findViewById(R.id.LinearLayoutPlayerFour);

		// scoreList is static, so only the first creation allocates it and later openings show the
		// previous scores.
		if (scoreList == null) {
			LoadHoleScore();
		}
		// Padding every player to 18 entries keeps scoreList[j].get(i) in range for every hole
		// index the board and the dialogs use.
		setDefaultScoreData();
		
		// Only slot 0 gets a name here; the other slots stay null until the name dialog fills
		// them.
		if(nameList == null) {
			nameList = new String[4];
			nameList[0] = RoundTabActivity.user_name;
		}

		// The board always builds the front nine first. The check at the end of onCreate switches
		// it to the back nine when play is past hole 9.
		isFront = true;
		setParInformation();
		setPlayer1Score();
		setPlayer2Score();
		setPlayer3Score();
		setPlayer4Score();

		((TextView) findViewById(R.id.TextViewHoleInfo)).setText("["
				+ RoundTabActivity.first_course9Name + " / "
				+ RoundTabActivity.club_name + "]");

		// The button for the nine on screen stays disabled and the other one is enabled, so each
		// click flips the pair.
		findViewById(R.id.ButtonFront).setEnabled(false);
		findViewById(R.id.ButtonFront).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress indicator is hidden again 500 ms later by HANDLER_DISMISS_DIALOG,
				// after the rows have been redrawn.
				findViewById(R.id.nearby_progress).setVisibility(View.VISIBLE);
				isFront = true;

				((TextView) findViewById(R.id.TextViewHoleInfo))
						.setText("["
								+ RoundTabActivity.first_course9Name
								+ " / "
								+ RoundTabActivity.club_name + "]");
				((TextView) findViewById(R.id.TextViewFRorBK)).setText("FR9");

				setParInformation();
				setPlayer1Score();
				setPlayer2Score();
				setPlayer3Score();
				setPlayer4Score();

				findViewById(R.id.ButtonFront).setEnabled(false);
				findViewById(R.id.ButtonBack).setEnabled(true);
				
				handler.sendEmptyMessageDelayed(HANDLER_DISMISS_DIALOG, 500);
			}
		});

		findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A back nine needs at least 10 entries in holeList; otherwise only a toast is
				// shown and the board stays on the front nine.
				if(10 > RoundTabActivity.holeList.size()) {
					Toast.makeText(RoundScoreViewActivity.this, getString(R.string.scoreview_didnot_select_bk9), Toast.LENGTH_LONG).show();
				} else {
				
					findViewById(R.id.nearby_progress).setVisibility(View.VISIBLE);
					isFront = false;
	
					((TextView) findViewById(R.id.TextViewHoleInfo))
							.setText("["
									+ RoundTabActivity.second_course9Name
									+ " / "
									+ RoundTabActivity.club_name + "]");
					((TextView) findViewById(R.id.TextViewFRorBK)).setText("BK9");
	
					setParInformation();
					setPlayer1Score();
					setPlayer2Score();
					setPlayer3Score();
					setPlayer4Score();
	
					findViewById(R.id.ButtonFront).setEnabled(true);
					findViewById(R.id.ButtonBack).setEnabled(false);
					
					handler.sendEmptyMessageDelayed(HANDLER_DISMISS_DIALOG, 500);
				}
			}
		});

		// saveUserData writes to the database synchronously and shows pDialog, and then
		// UploadScoreAtServer starts its own thread. Save and Exit are enabled again by the
		// delayed save-end message, whatever state the upload thread is in.
		findViewById(R.id.ButtonSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserData();
				UploadScoreAtServer();
			}
		});

		findViewById(R.id.ButtonGraph).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The graph shows the server's per-hole performance for this course, fetched
						// on each open so it includes the scores that Save uploaded.
						new Thread() {
							public void run() {
								// The request runs off the UI thread. A null response keeps the
								// previous HolePerformanceArrayList, and the dialog is still
								// opened on the UI thread.
								HolePerformanceSpecController hpsc = new HolePerformanceSpecController();
								String response = hpsc.getHolePerformanceConnection(RoundTabActivity.course_seq, RoundTabActivity.m_seq);
								if (response != null) RoundTabActivity.HolePerformanceArrayList = hpsc.jsonParser(response);
								runOnUiThread(new Runnable() {
									public void run() {
						 new HolePerformanceViewDialog(
						 RoundScoreViewActivity.this).show();
									}
								});
							}
						}.start();
					}

				});
		findViewById(R.id.ButtonExit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exit message is queued, so finish runs after saveUserData has
						// returned and its database writes are done.
						saveUserData();
						handler.sendEmptyMessage(HANDLER_EXIT);
					}

				});
		findViewById(R.id.nearby_progress).setVisibility(View.INVISIBLE);
		
		// Starts each opening with no hole marked as changed, even though scoreList keeps its
		// earlier values.
		for(int i = 0; i < isChanged.length; i++) {
			isChanged[i] = false;
		}
		
		// Reads the preference once per creation, so a change to it takes effect the next time the
		// screen opens.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RoundScoreViewActivity.this);
		is_pro = sp.getBoolean("is_pro_score", false);
		
		// Clicking Back programmatically reuses its checks and redraw. With fewer than 10 holes
		// this shows the toast and the board stays on the front nine.
		if(RoundTabActivity.current_hole18_no > 9) {
			findViewById(R.id.ButtonBack).performClick();
		}
		
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismisses the progress dialog before the window goes away and drops the pending save-end
		// message.
		if(pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
			handler.removeMessages(HANDLER_SCORESAVE_END);
		}
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there even when a
	 * background upload thread posts to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case HANDLER_EXIT :
				if(pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
					pDialog = null;
				}
				finish();
				// The tab switch goes through RoundTabActivity's static tabHost once this activity
				// has been asked to finish.
				RoundTabActivity.tabHost.setCurrentTab(0);
				break;
				
			case HANDLER_SCORESAVE_END :
				if(pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
					pDialog = null;
				}
				findViewById(R.id.ButtonSave).setEnabled(true);
				findViewById(R.id.ButtonExit).setEnabled(true);
				break;
				
			case HANDLER_DISMISS_DIALOG :
				findViewById(R.id.nearby_progress).setVisibility(View.INVISIBLE);
				break;
				
			default :
				super.handleMessage(msg);
				break;
			}
		}
	};

	private void setParInformation() {
		try {
			// Reallocates the flags if isChanged has been set to null, so the dialogs can index
			// it.
			if(isChanged == null) {
				isChanged = new boolean[18];
				for(int i = 0; i < isChanged.length; i++) {
					isChanged[i] = false;
				}
			}
			
			// The par sums assume at least 9 holes. With fewer, holeList.get throws, the catch
			// below logs the error and the par row is left as it was.
			int front9_even = 0;
			int second9_even = 0;
			for (int i = 0; i < 9; i++) {
				front9_even += RoundTabActivity.holeList.get(i).even;
			}
			if (RoundTabActivity.holeList.size() > 9) {
				for (int i = 9; i < 18; i++) {
					second9_even += RoundTabActivity.holeList.get(i).even;
				}
			}

			// Hole range for the nine on screen. With 18 holes the front nine gives 0 to 9 and the
			// back nine gives 9 to 18. With fewer than 10 holes, end is forced to 18 and isFront
			// to true, so the range is 0 to 9.
			int start = 0;
			int end = RoundTabActivity.holeList.size();
			if(end < 10) {
				isFront = true;
				end = 18;
			}
			if (isFront) {
				((TextView) parLayout.findViewById(R.id.TextViewHalfOUT))
						.setText(front9_even + "");
				start = 0;
				end = end / 2;
			} else {
				((TextView) parLayout.findViewById(R.id.TextViewHalfOUT))
						.setText(second9_even + "");
				start = end / 2;

			}
			// The course par includes the second nine only when holeList has more than 9 entries.
			if (RoundTabActivity.holeList.size() > 9) {
				((TextView) parLayout.findViewById(R.id.textviewfulltot))
						.setText((front9_even + second9_even) + "");
			} else {
				((TextView) parLayout.findViewById(R.id.textviewfulltot))
						.setText(front9_even + "");
			}

			for (int i = start; i < end; i++) {
				Hole data = RoundTabActivity.holeList.get(i);
				// Columns are reused for both nines: hole index 9 (hole 10) lands in the
				// TextViewPar1 column, like index 0.
				switch (i % 9) {
				case 0:
					((TextView) parLayout.findViewById(R.id.TextViewPar1))
							.setText(data.even + "");
					break;
				case 1:
					((TextView) parLayout.findViewById(R.id.TextViewPar2))
							.setText(data.even + "");
					break;
				case 2:
					((TextView) parLayout.findViewById(R.id.TextViewPar3))
							.setText(data.even + "");
					break;
				case 3:
					((TextView) parLayout.findViewById(R.id.TextViewPar4))
							.setText(data.even + "");
					break;
				case 4:
					((TextView) parLayout.findViewById(R.id.TextViewPar5))
							.setText(data.even + "");
					break;
				case 5:
					((TextView) parLayout.findViewById(R.id.TextViewPar6))
							.setText(data.even + "");
					break;
				case 6:
					((TextView) parLayout.findViewById(R.id.TextViewPar7))
							.setText(data.even + "");
					break;
				case 7:
					((TextView) parLayout.findViewById(R.id.TextViewPar8))
							.setText(data.even + "");
					break;
				case 8:
					((TextView) parLayout.findViewById(R.id.TextViewPar9))
							.setText(data.even + "");
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 프로필 및 플레이어 1의 스코어 정보 설정
	 * 
	 */
	private void setPlayer1Score() {
		((TextView) player1Layout.findViewById(R.id.TextViewName))
				.setText(nameList[0]);

		// Same nine-range logic as setParInformation, repeated in each row method so that every
		// row follows isFront.
		int start = 0;
		int end = RoundTabActivity.holeList.size();
		if(end < 10) {
			isFront = true;
			end = 18;
		}
		if (isFront) {
			start = 0;
			end = end / 2;
		} else {
			start = end / 2;
		}

		TextView view = null;
		for (int i = start; i < end; i++) {
			switch (i % 9) {
			case 0:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar1);
				break;
			case 1:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar2);
				break;
			case 2:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar3);
				break;
			case 3:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar4);
				break;
			case 4:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar5);
				break;
			case 5:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar6);
				break;
			case 6:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar7);
				break;
			case 7:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar8);
				break;
			case 8:
				view = (TextView) player1Layout
						.findViewById(R.id.TextViewPar9);
				break;
			}
			
			// The padding from setDefaultScoreData normally keeps i in range; the null branch
			// draws "-" for a shorter list.
			if(i < scoreList[0].size()) {
				setViewText(view, scoreList[0].get(i), i);
			} else {
				setViewText(view, null, i);
			}
			
			// The listener is set again on every redraw and carries the absolute hole index i, so
			// a tap edits the hole shown in that column.
			setScoreClickListener(view, i);
		}
		// Player 1's totals are always drawn, even when no score has been entered; in that case
		// they show the par sums with 0/0.
		setTOTandOUT((TextView) player1Layout.findViewById(R.id.TextViewOUT),
				(TextView) player1Layout.findViewById(R.id.TextViewTOT),
				scoreList[0]);
	}

	private void setPlayer2Score() {
		((TextView) player2Layout.findViewById(R.id.TextViewName))
				.setText(nameList[1] == null ? "+" : nameList[1]);
		// The plus icon shows while slot 1 is empty, which marks the row as the place to add the
		// next player.
		player2Layout.findViewById(R.id.ImageViewPlus).setVisibility(
				nameList[1] == null ? View.VISIBLE : View.GONE);
		
		// The name listener is attached on every redraw; the dialog behind it decides from index 1
		// which row it edits.
		setNameClickListener(
				(TextView) player2Layout.findViewById(R.id.TextViewName), 1);

		int start = 0;
		int end = RoundTabActivity.holeList.size();
		if(end < 10) {
			isFront = true;
			end = 18;
		}
		if (isFront) {
			start = 0;
			end = end / 2;
		} else {
			start = end / 2;
		}

		TextView view = null;
		for (int i = start; i < end; i++) {
			switch (i % 9) {
			case 0:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar1);
				break;
			case 1:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar2);
				break;
			case 2:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar3);
				break;
			case 3:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar4);
				break;
			case 4:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar5);
				break;
			case 5:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar6);
				break;
			case 6:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar7);
				break;
			case 7:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar8);
				break;
			case 8:
				view = (TextView) player2Layout
						.findViewById(R.id.TextViewPar9);
				break;
			}
			
			if(i < scoreList[1].size()) {
				setViewText(view, scoreList[1].get(i), i);
			} else {
				setViewText(view, null, i);
			}

			setScoreClickListener(view, i);
		}
		// An empty slot or a "+" placeholder shows "-" for both totals instead of par plus zero.
		if(nameList[1] == null || nameList[1].compareTo("+") == 0) {
			((TextView) player2Layout.findViewById(R.id.TextViewOUT)).setText("-");
			((TextView) player2Layout.findViewById(R.id.TextViewTOT)).setText("-");
		} else {
			setTOTandOUT((TextView) player2Layout.findViewById(R.id.TextViewOUT),
					(TextView) player2Layout.findViewById(R.id.TextViewTOT),
					scoreList[1]);
		}
	}

	private void setPlayer3Score() {
		// Row 3 stays blank with no plus icon until player 2 has a name, so players can be added
		// only in order.
		if (nameList[1] == null || nameList[1].compareTo("+") == 0) {
			((TextView) player3Layout.findViewById(R.id.TextViewName))
					.setText("");
			player3Layout.findViewById(R.id.ImageViewPlus).setVisibility(
					View.GONE);
		} else {
			((TextView) player3Layout.findViewById(R.id.TextViewName))
					.setText(nameList[2] == null ? "+" : nameList[2]);
			player3Layout.findViewById(R.id.ImageViewPlus).setVisibility(
					nameList[2] == null ? View.VISIBLE : View.GONE);
		}
		
		setNameClickListener(
				(TextView) player3Layout.findViewById(R.id.TextViewName), 2);

		int start = 0;
		int end = RoundTabActivity.holeList.size();
		if(end < 10) {
			isFront = true;
			end = 18;
		}
		if (isFront) {
			start = 0;
			end = end / 2;
		} else {
			start = end / 2;
		}

		TextView view = null;
		for (int i = start; i < end; i++) {
			switch (i % 9) {
			case 0:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar1);
				break;
			case 1:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar2);
				break;
			case 2:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar3);
				break;
			case 3:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar4);
				break;
			case 4:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar5);
				break;
			case 5:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar6);
				break;
			case 6:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar7);
				break;
			case 7:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar8);
				break;
			case 8:
				view = (TextView) player3Layout
						.findViewById(R.id.TextViewPar9);
				break;
			}
			
			if(i < scoreList[2].size()) {
				setViewText(view, scoreList[2].get(i), i);
			} else {
				setViewText(view, null, i);
			}

			setScoreClickListener(view, i);
		}
		if(nameList[2] == null || nameList[2].compareTo("+") == 0) {
			((TextView) player3Layout.findViewById(R.id.TextViewOUT)).setText("-");
			((TextView) player3Layout.findViewById(R.id.TextViewTOT)).setText("-");
		} else {
			setTOTandOUT((TextView) player3Layout.findViewById(R.id.TextViewOUT),
					(TextView) player3Layout.findViewById(R.id.TextViewTOT),
					scoreList[2]);
		}
	}

	private void setPlayer4Score() {
		// Row 4 depends on player 3 in the same way that row 3 depends on player 2.
		if (nameList[2] == null || nameList[2].compareTo("+") == 0) {
			((TextView) player4Layout.findViewById(R.id.TextViewName))
					.setText("");
			player4Layout.findViewById(R.id.ImageViewPlus).setVisibility(
					View.GONE);
		} else {
			((TextView) player4Layout.findViewById(R.id.TextViewName))
					.setText(nameList[3] == null ? "+" : nameList[3]);
			player4Layout.findViewById(R.id.ImageViewPlus).setVisibility(
					nameList[3] == null ? View.VISIBLE : View.GONE);
		}
		
		setNameClickListener(
				(TextView) player4Layout.findViewById(R.id.TextViewName), 3);

		int start = 0;
		int end = RoundTabActivity.holeList.size();
		if(end < 10) {
			isFront = true;
			end = 18;
		}
		if (isFront) {
			start = 0;
			end = end / 2;
		} else {
			start = end / 2;
		}

		TextView view = null;
		for (int i = start; i < end; i++) {
			switch (i % 9) {
			case 0:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar1);
				break;
			case 1:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar2);
				break;
			case 2:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar3);
				break;
			case 3:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar4);
				break;
			case 4:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar5);
				break;
			case 5:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar6);
				break;
			case 6:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar7);
				break;
			case 7:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar8);
				break;
			case 8:
				view = (TextView) player4Layout
						.findViewById(R.id.TextViewPar9);
				break;
			}
			
			if(i < scoreList[3].size()) {
				setViewText(view, scoreList[3].get(i), i);
			} else {
				setViewText(view, null, i);
			}
			
			setScoreClickListener(view, i);
		}
		if(nameList[3] == null || nameList[3].compareTo("+") == 0) {
			((TextView) player4Layout.findViewById(R.id.TextViewOUT)).setText("-");
			((TextView) player4Layout.findViewById(R.id.TextViewTOT)).setText("-");
		} else {
			setTOTandOUT((TextView) player4Layout.findViewById(R.id.TextViewOUT),
					(TextView) player4Layout.findViewById(R.id.TextViewTOT),
					scoreList[3]);
		}
	}

	private void setViewText(TextView view, HoleScore uScore, int index) {
		if (view == null)
			return;

		// The -99 placeholder fails score >= -2 and is drawn as "-". A negative putt count shows
		// the score alone, otherwise the putts are shown on a second line.
		if (uScore != null && uScore.score >= -2) {
			if (uScore.puttingCount < 0)
				view.setText(uScore.score + "");
			else
				view.setText(uScore.score + "\n " + uScore.puttingCount);
			setScoreBoardBackgound(view, uScore.score);
		} else {
			view.setText("-");
			// Alternating background for empty cells. On the back nine the odd indexes are white,
			// so index 9, the first column there, is white just like index 0 on the front nine.
			if ((index % 2 == 0 && isFront) || (index % 2 == 1 && isFront == false)) {
				view.setBackgroundResource(R.drawable.bg_score_w);
			} else {
				view.setBackgroundResource(R.drawable.bg_score_g);
			}
		}
	}

	private void setTOTandOUT(TextView outView, TextView totView,
			ArrayList<HoleScore> scoreArray) {
		if (outView == null || totView == null || scoreArray == null) {
			return;
		}

		// out and output cover the nine on screen, while tot and totput cover every entry in
		// scoreArray.
		int tot = 0;
		int out = 0;
		int totput = 0;
		int output = 0;
		
		int front9_even = 0;
		int second9_even = 0;
		for (int i = 0; i < 9; i++) {
			front9_even += RoundTabActivity.holeList.get(i).even;
		}
		if (RoundTabActivity.holeList.size() > 9) {
			for (int i = 9; i < 18; i++) {
				second9_even += RoundTabActivity.holeList.get(i).even;
			}
		}

		int totalOut = 0;
		int totalTot = 0;
		if(isFront) {
			totalOut = front9_even;
		} else {
			totalOut = second9_even;
		}
		
		// Course par counts the second nine only when holeList has more than 10 entries.
		totalTot = front9_even;
		if (RoundTabActivity.holeList.size() > 10) {
			totalTot = front9_even + second9_even;
		}
		
		for (int index = 0; index < scoreArray.size(); index++) {
			HoleScore uScore = scoreArray.get(index);
			if(uScore == null) continue;
			// An entry counts only when it has both a score of -2 or more and a putt count of 0 or
			// more, so a score entered without putts is left out of the totals.
			if (uScore.score < -2 || uScore.puttingCount < 0){
				continue;
			} 
			
			tot += uScore.score;
			totput += uScore.puttingCount;

			if (isFront && index < 9 || (isFront == false && index >= 9)) {
				out += uScore.score;
				output += uScore.puttingCount;
			}
		}

		// Each view shows par plus relative score, then relative score over putts. Example: front
		// par 36 with scores summing to 5 and 14 putts gives "41" over "5/14".
		outView.setText((out + totalOut) + "\n" +  out + "/" + output);
		totView.setText((tot + totalTot) + "\n" + tot + "/" + totput);
	}

	private void setScoreBoardBackgound(View view, int score) {
		// Thresholds on the score relative to par: below -2, -2, -1, 0, 1, and 2 or more each pick
		// their own image.
		if (score < -2) {//-3 >
			view.setBackgroundResource(R.drawable.img_ace);
		} else if (score < -1) {//-2
			view.setBackgroundResource(R.drawable.img_eagle);
		} else if (score < 0) {//-1
			view.setBackgroundResource(R.drawable.img_birdie);
		} else if (score < 1) {//0
			view.setBackgroundResource(R.drawable.img_par);
		} else if (score < 2) {//1
			view.setBackgroundResource(R.drawable.img_bogey);
		} else {//2 <
			view.setBackgroundResource(R.drawable.img_others);
		}
	}
	
	private void LoadHoleScore() {
		// Allocates four empty lists; setDefaultScoreData fills them with placeholders right
		// after.
		scoreList = new ArrayList[4];
		scoreList[0] = new ArrayList<HoleScore>();
		scoreList[1] = new ArrayList<HoleScore>();
		scoreList[2] = new ArrayList<HoleScore>();
		scoreList[3] = new ArrayList<HoleScore>();

	}

	private void setDefaultScoreData() {
		for(int j = 0; j < 4; j++) {
			if(scoreList[j] == null) {
				scoreList[j] = new ArrayList<HoleScore>();
			}
			// Starts at the current size, so existing entries are kept and only the missing holes
			// up to 18 get a -99 placeholder.
			for (int i = scoreList[j].size(); i < 18; i++) {
				HoleScore hs = new HoleScore();
				hs.puttingCount = (-99);
				hs.score = (-99);
				scoreList[j].add(hs);
			}
		}
	}

	private void setScoreClickListener(TextView view, final int index) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string lists are built once per activity instance and shared by all the
				// dialogs.
				if (scoreStringList == null) {
					String score[] = getResources().getStringArray(
							R.array.round_hole_score);
					scoreStringList = new ArrayList<String>();
					for (int i = 0; i < score.length; i++) {
						scoreStringList.add(score[i]);
					}
				}
				if (puttStringList == null) {
					String putt[] = getResources().getStringArray(
							R.array.round_hole_putt);
					puttStringList = new ArrayList<String>();
					for (int i = 0; i < putt.length; i++) {
						puttStringList.add(putt[i]);
					}
				}
				if(scoreAdapter == null)
					scoreAdapter = new DialogListAdapter[4];
				
				if(puttAdapter == null)
					puttAdapter = new DialogListAdapter[4];

				// Counts the non-null, non-empty names. One name opens the combined
				// stroke-and-putt dialog; more names open a stroke dialog followed by a putt
				// dialog.
				int userCount = 0;
				for (int i = 0; i < nameList.length; i++) {
					if (nameList[i] != null && nameList[i].compareTo("") != 0)
						userCount++;
				}
				
				if (userCount > 1)
					createManyUserDialog(userCount, index);
				else
					createOneUserDialog(index);
			}
		});
	}

	private void createOneUserDialog(final int index) {
		// The one-player dialog takes both lists through the adapter array, strokes in slot 0 and
		// putts in slot 1, with the unused slots set to null.
		scoreAdapter[0] = new DialogListAdapter(this, R.layout.listview_simple_item, scoreStringList);
		scoreAdapter[1] = new DialogListAdapter(this, R.layout.listview_simple_item, puttStringList);
		scoreAdapter[2] = null;
		scoreAdapter[3] = null;

		// For indexes passed from the board this equals index itself: front indexes are 0–8, and
		// back index 12 gives 12 % 9 + 9 = 12.
		if(isFront) {
			holeScore = scoreList[0].get(index % 9);
		} else {
			holeScore = scoreList[0].get((index % 9) + 9);
		}
		
		final LanvaZoListDialog dialog = new LanvaZoListDialog(this, scoreAdapter);
				
		dialog.setTitleTextView(getString(R.string.stroke) + "                         |                         " + getString(R.string.putt));
		dialog.setDoneButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A list position becomes a value by adding the first entry. For example, with a
				// stroke list whose first entry parses as -3, position 4 gives 1.
				int tempScore = dialog.selectedItem[0] + Integer.parseInt(scoreStringList.get(0));
				int tempPutt = dialog.selectedItem[1] + Integer.parseInt(puttStringList.get(0));
				
				if(tempScore != holeScore.score || tempPutt != holeScore.puttingCount )
					isChanged[index] = true;
				
				holeScore.score = tempScore;
				holeScore.puttingCount = tempPutt;
				
				// holeScore is the object read above, so set stores the same entry again at the
				// tapped index.
				scoreList[0].set(index, holeScore);

				dialog.dismiss();
				refreshScore();
			}
		});
		// Exit closes the dialog without writing anything and redraws the board.
		dialog.setExitButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				refreshScore();
			}
		});
		dialog.show();
		
		dialog.setFirstListSelectItem(holeScore.score - Integer.parseInt(scoreStringList.get(0)), Integer.parseInt(scoreStringList.get(0)) * -1);
		dialog.setSecondListSelectItem(holeScore.puttingCount + Integer.parseInt(puttStringList.get(0)), Integer.parseInt(puttStringList.get(0)));
	}

	private void createManyUserDialog(final int userCount, final int index) {
		
		// Slots below userCount get fresh adapters, and the rest are null, so each dialog shows
		// one list per counted player.
		for(int i = 0; i < scoreAdapter.length; i++) {
			if(i < userCount) {
				scoreAdapter[i] = new DialogListAdapter(this, R.layout.listview_simple_item, scoreStringList);
				puttAdapter[i] = new DialogListAdapter(this, R.layout.listview_simple_item, puttStringList);
			} else {
				scoreAdapter[i] = null;
				try {
					puttAdapter[i] = null;
				} catch(Exception e) {
					;
				}
			}
		}
		
		// Takes the first userCount slots of scoreList. This matches the names because the name
		// dialogs keep the named players packed from slot 0.
		holeScoreList = new HoleScore[userCount];
		
		if(isFront) {
			for(int i = 0; i < holeScoreList.length; i++) {
				Log.d("", i + ", " + userCount);
				holeScoreList[i] = scoreList[i].get(index % 9);
			}
		} else {
			for(int i = 0; i < holeScoreList.length; i++) {
				Log.d("", i + ", " + userCount);
				holeScoreList[i] = scoreList[i].get((index % 9) + 9);
			}
		}

		
		// The two dialogs are chained: stroke Done writes the scores, dismisses its dialog and
		// opens the putt dialog; putt Done writes the putts and redraws.
		final LanvaZoListDialog scoreDialog = new LanvaZoListDialog(this, scoreAdapter);
		final LanvaZoListDialog puttDialog = new LanvaZoListDialog(this, puttAdapter);
		
		scoreDialog.setTitleTextView(getString(R.string.stroke));
		scoreDialog.setDoneButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < holeScoreList.length; i++) {
					// The same position-to-value rule as the one-player dialog, applied to player
					// i's list.
					int tempScore = scoreDialog.selectedItem[i] + Integer.parseInt(scoreStringList.get(0));
					if(tempScore != holeScoreList[i].score)
						isChanged[index] = true;
					
					holeScoreList[i].score = tempScore;
										
					scoreList[i].set(index, holeScoreList[i]);
				}
				
				scoreDialog.dismiss();
				
				// The putt selections are set after show(), from each player's stored putt count.
				puttDialog.show();
				if(holeScoreList.length > 0)
					puttDialog.setFirstListSelectItem((holeScoreList[0].puttingCount + Integer.parseInt(puttStringList.get(0))), Integer.parseInt(puttStringList.get(0)));
				if(holeScoreList.length > 1)
					puttDialog.setSecondListSelectItem((holeScoreList[1].puttingCount + Integer.parseInt(puttStringList.get(0))), Integer.parseInt(puttStringList.get(0)));
				if(holeScoreList.length > 2)
					puttDialog.setThirdListSelectItem((holeScoreList[2].puttingCount + Integer.parseInt(puttStringList.get(0))), Integer.parseInt(puttStringList.get(0)));
				if(holeScoreList.length > 3)
					puttDialog.setFourthListSelectItem((holeScoreList[3].puttingCount + Integer.parseInt(puttStringList.get(0))), Integer.parseInt(puttStringList.get(0)));
			}
		});
		// Exit on the stroke dialog skips the putt step entirely and leaves the stored values
		// unchanged.
		scoreDialog.setExitButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scoreDialog.dismiss();
				refreshScore();
			}
		});
		
		puttDialog.setTitleTextView(getString(R.string.putt));
		puttDialog.setDoneButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < holeScoreList.length; i++) {
					// Putts are written into the same HoleScore objects whose strokes were just
					// set, so each entry ends up with both values.
					int tempPutt = puttDialog.selectedItem[i] + Integer.parseInt(puttStringList.get(0));
					if(tempPutt != holeScoreList[i].puttingCount)
						isChanged[index] = true;
					
					holeScoreList[i].puttingCount = tempPutt;
										
					scoreList[i].set(index, holeScoreList[i]);
				}

				puttDialog.dismiss();
				refreshScore();
			}
		});
		puttDialog.setExitButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				puttDialog.dismiss();
				refreshScore();
			}
		});
		
		// The dialog is shown before the four selections are set; only as many lists are
		// preselected as there are counted players.
		scoreDialog.show();		
		if(holeScoreList.length > 0)
			scoreDialog.setFirstListSelectItem((holeScoreList[0].score - Integer.parseInt(scoreStringList.get(0))), Integer.parseInt(scoreStringList.get(0)) * -1);
		if(holeScoreList.length > 1)
			scoreDialog.setSecondListSelectItem((holeScoreList[1].score - Integer.parseInt(scoreStringList.get(0))), Integer.parseInt(scoreStringList.get(0)) * -1);
		if(holeScoreList.length > 2)
			scoreDialog.setThirdListSelectItem((holeScoreList[2].score - Integer.parseInt(scoreStringList.get(0))), Integer.parseInt(scoreStringList.get(0)) * -1);
		if(holeScoreList.length > 3)
			scoreDialog.setFourthListSelectItem((holeScoreList[3].score - Integer.parseInt(scoreStringList.get(0))), Integer.parseInt(scoreStringList.get(0)) * -1);
	}

	/**
	 * Redraws the par row and all four player rows for the current nine. It runs after each dialog
	 * closes and after a name is entered.
	 */
	private void refreshScore() {
		setParInformation();
		setPlayer1Score();
		setPlayer2Score();
		setPlayer3Score();
		setPlayer4Score();
	}

	private void setNameClickListener(TextView view, final int index) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = null;

				// Decides whether the name dialog may open. For row 2 the name is a fixed
				// non-empty literal, so the check passes; rows 3 and 4 need the row above to show
				// a real name, not "" or "+".
				switch (index) {
				case 1:
					name = "zz";
					break;
				case 2:
					name = ((TextView) player2Layout
							.findViewById(R.id.TextViewName)).getText().toString();
					break;
				case 3:
					name = ((TextView) player3Layout
							.findViewById(R.id.TextViewName)).getText().toString();
					break;
				default:
					return;
				}

				if (name != null && name.compareTo("") != 0
						&& name.compareTo("+") != 0) {
					View tempView = null;
					// The next row's name view. It turns to "+" once this row gets a name, so the
					// following player can be added; row 4 has no next row.
					switch (index) {
					case 1:
						tempView = player3Layout
								.findViewById(R.id.TextViewName);
						break;
					case 2:
						tempView = player4Layout
								.findViewById(R.id.TextViewName);
						break;
					case 3:
						tempView = null;
						break;
					default:
						return;
					}

					final View oriView = v;
					final int Indexs = index;
					final View view1 = tempView;

					final EditText editText = new EditText(
							RoundScoreViewActivity.this);
					AlertDialog dialogs = new AlertDialog.Builder(
							RoundScoreViewActivity.this)
							.setTitle(
									getString(R.string.dialog_intput_name))
							.setView(editText)
							.setPositiveButton(
									getString(R.string.button_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											String name = editText.getText().toString();
											
											// An empty entry removes the player: the next row is
											// blanked, this row goes back to "+", and
											// removeUserData shifts the later players up.
											if(name == null || name.length() == 0){
												if(view1 != null) {
													((TextView) view1).setText("");
												}
												((TextView) oriView).setText("+");
												removeUserData(Indexs);
											} else {
												// A non-empty entry stores the name in nameList and
												// redraws, which also fills in this row's totals.
												nameList[Indexs] = editText.getText()
														.toString();
												if (view1 != null)
													((TextView) view1).setText("+");
												((TextView) oriView)
														.setText(editText.getText()
																.toString());
												refreshScore();
											}
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					dialogs.show();
				}
			}
		});
	}

	public void removeUserData(int index) {
		// Recursive shift left. Example with slots Me, A, B, C: removing 1 copies B into 1, then C
		// into 2, and finally clears slot 3, giving Me, B, C, null.
		if (index < nameList.length - 1 && nameList[index + 1] != null) {
			nameList[index] = nameList[index + 1];
			for (int i = 0; i < 18; i++) {
				// Entries are moved by reference. Because the last slot gets a new list, no two
				// players share a HoleScore once the recursion ends.
				scoreList[index].set(i, scoreList[index + 1].get(i));
			}
			removeUserData(index + 1);
		} else {
			nameList[index] = null;
			scoreList[index].clear();

			// The cleared slot gets a fresh list of 18 placeholders, so later index lookups stay
			// in range.
			scoreList[index] = new ArrayList<HoleScore>();
			for (int i = scoreList[index].size(); i < 18; i++) {
				HoleScore hs = new HoleScore();
				hs.puttingCount = (-99);
				hs.score = (-99);
				scoreList[index].add(hs);
			}

			// Only rows 2–4 are redrawn; the par row and row 1 are unaffected by a removal.
			setPlayer2Score();
			setPlayer3Score();
			setPlayer4Score();
		}
	}

	public void saveUserData() {
		// Save and Exit stay disabled until HANDLER_SCORESAVE_END re-enables them or HANDLER_EXIT
		// finishes the activity.
		findViewById(R.id.ButtonSave).setEnabled(false);
		findViewById(R.id.ButtonExit).setEnabled(false);
		
		pDialog = new ProgressDialog(RoundScoreViewActivity.this);
		pDialog.setMessage(getString(R.string.scoreview_save_score));
		pDialog.show();
		
		Database db = Database.instance;

		// For each named player, the stored rows for player number j+1 are deleted and then
		// rewritten, so saving twice does not duplicate them.
		for (int j = 0; j < 4; j++) {
			if (nameList[j] == null)
				continue;

			db.deleteScore(RoundTabActivity.round_seq, j + 1);
			Log.d(j + "", "Delete all score");

			for (int i = 0; i < scoreList[j].size(); i++) {
				try {
					// Hole number is i % 9 + 1, and par and holeUID come from holeList. On a
					// 9-hole course, rows 9–17 throw in holeList.get, the empty catch skips them,
					// and only 9 rows are stored.
					db.insertScore(RoundTabActivity.round_seq, i, j + 1,
							nameList[j],
							scoreList[j].get(i).score, 
							scoreList[j].get(i).puttingCount,
							RoundTabActivity.holeList.get(i).even,
							(i % 9) + 1, RoundTabActivity.holeList.get(i).holeUID,
							true,
							"",
							0.0, 0.0,
							0.0, 
							0.0,
							"N");
				} catch (Exception e) {
				}
			}
		}
		// The 500 ms delay keeps the progress dialog visible briefly before the buttons come back.
		handler.sendEmptyMessageDelayed(HANDLER_SCORESAVE_END, 500);
	}

	/**
	 * Builds the same per-hole requests as UploadScoreAtServer. It then posts HANDLER_EXIT, also
	 * after a NullPointerException, and sends no per-shot records.
	 */
	public void UploadScoreAtServerAll() {
		findViewById(R.id.ButtonSave).setEnabled(false);
		findViewById(R.id.ButtonExit).setEnabled(false);
		
		
		new Thread() {
			public void run() {
				UsersContainer uc = Database.instance.selectUsers();

				try {
					UploadScoreController hsc = new UploadScoreController();

					for (int index = 0; index < RoundTabActivity.holeList.size(); index++) {
						readHoleData(index);
						
						String round = "";
						if(RoundTabActivity.holeList.size() > 10) {
							round = RoundTabActivity.play_date + "/"
									+ RoundTabActivity.play_date + "/"
									+ RoundTabActivity.first_course9UID + "/"
									+ RoundTabActivity.second_course9UID + "/"
									+ "1/"
									+ "1/"
									+ "2/"
									+ "1/"
									+ nameList[0];
						} else {
							round = RoundTabActivity.play_date + "/"
									+ RoundTabActivity.play_date + "/"
									+ RoundTabActivity.first_course9UID + "/"
									+ "/"
									+ "1/"
									+ "1/"
									+ "2/"
									+ "1/"
									+ nameList[0];
						}
									
						if (nameList[1] != null) {
							round += "/" + nameList[1];
						} else
							round += "/";

						if (nameList[2] != null) {
							round += "/" + nameList[2];
						} else
							round += "/";

						if (nameList[3] != null) {
							round += "/" + nameList[3];
						} else
							round += "/";
						
						String score = "";
						for (int j = 0; j < 4 && index < RoundTabActivity.holeList.size(); j++) {
							try {
								if (scoreList[j].get(index) == null
										|| scoreList[j].get(index).score < -5) {
									if (j == 0) {
										// player 1 has no score for this hole: retry player 1 on the next hole, with its tee and green
										j--;
										index++;
										readHoleData(index);
									}
									Log.e("scoreList", ">>> scoreList : null");
									continue;
								}
								if (j != 0)
									score += "/";

								score +=
										(j + 1) + "/" // User
												+ (index + 1) + "/"
										+ scoreList[j].get(index).score // 스코어
												+ "/"
												+ scoreList[j].get(index).puttingCount // 퍼팅
												+ "/"
												+ teeLocation.getLatitude() // 티 위도
												+ "/"
												+ teeLocation.getLongitude() // 티 경도
												+ "/"
												+ holeLocation.getLatitude() // 홀 위도
												+ "/"
												+ holeLocation.getLongitude(); // 홀 경도
							} catch (Exception e) {
								if (j == 0) {
									j--;
									index++;
									readHoleData(index);
									Log.e("test", "scoreListERROR");
									continue;
								}
							}
						}
						if(index >= RoundTabActivity.holeList.size())
							break;

						
						String score_pro = "";

						init(centerLocation, teeLocation, holeLocation);

						Log.d("", "Index : " + index);
						for (int j = 0; j < RoundTabActivity.pointList[index]
								.size(); j++) {
							if (j > 0)
								score_pro += "/";

							Point p = RoundTabActivity.pointList[index].get(j);
							Location l = changePointToLocation(centerLocation,
									p, GpsMapView.mapImage.getWidth() / 640.0);
							Log.d("d", l.getLatitude() + ", " + l.getLongitude());
							Log.d("d", p.x + ", " + p.y);

							String temp_score_pro = 
							RoundTabActivity.club_seq +"/"
							+"1/"
							+String.valueOf(index+1)+"/"
							+(j + 1)+"/"
							+"0/"
							+"0/"
							+l.getLatitude()+"/"
							+ l.getLongitude()+"/"
							+(index<9 ? String.valueOf(RoundTabActivity.first_course9UID) : String.valueOf(RoundTabActivity.second_course9UID))+"/"
							+String.valueOf(RoundTabActivity.holeList.get(index%18).holeUID);
							
							score_pro += temp_score_pro;
						}
						
						Log.d("1", "Round : " + round);
						Log.d("1", "Score : " + score);
						Log.d("1", "Score_Pro : " +  score_pro);
						
						String result = hsc.getGreenMapImageConnection(uc.email, RoundTabActivity.m_seq, RoundTabActivity.club_seq,
								round, score, score_pro, mContext);
						
						Log.d("ALEX", "Result : " + result);

						Log.d("", "Score Result : " + result);

					}

					// Finishes the activity once every hole has been posted.
					handler.sendEmptyMessage(HANDLER_EXIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_EXIT);
				}

			}
		}.start();
	}
	
	public void UploadScoreAtServer() {
		findViewById(R.id.ButtonSave).setEnabled(false);
		findViewById(R.id.ButtonExit).setEnabled(false);

		new Thread() {
			public void run() {
				UsersContainer uc = Database.instance.selectUsers();

				try {
					UploadScoreController hsc = new UploadScoreController();

					// One request per hole. The index can also advance inside the player loop
					// below, so the for loop resumes after the last hole that was sent.
					for (int index = 0; index < RoundTabActivity.holeList
							.size(); index++) {

						readHoleData(index);

						String round = "";
						// Round field: the play date twice, the first and second course UIDs, four
						// fixed fields, then the four names. With 9 holes and one player it reads
						// "D/D/U1//1/1/2/1/Me///".
						if(RoundTabActivity.holeList.size() > 10) {
							round = RoundTabActivity.play_date + "/"
									+RoundTabActivity.play_date + "/"
									+ RoundTabActivity.first_course9UID + "/"
									+ RoundTabActivity.second_course9UID + "/"
									+ "1/"
									+ "1/"
									+ "2/"
									+ "1/"
									+ nameList[0];
						} else {
							round = RoundTabActivity.play_date + "/"
									+ RoundTabActivity.play_date + "/"
									+ RoundTabActivity.first_course9UID + "/"
									+ "/"
									+ "1/"
									+ "1/"
									+ "2/"
									+ "1/"
									+ nameList[0];
						}

						if (nameList[1] != null) {
							round += "/" + nameList[1];
						} else
							round += "/";

						if (nameList[2] != null) {
							round += "/" + nameList[2];
						} else
							round += "/";

						if (nameList[3] != null) {
							round += "/" + nameList[3];
						} else
							round += "/";

						String score = "";
						// Each player adds
						// "player/hole/score/putts/teeLat/teeLng/greenLat/greenLng", joined by
						// "/". Players whose entry is below -5, such as the -99 placeholder, are
						// left out.
						for (int j = 0; j < 4
								&& index < RoundTabActivity.holeList.size(); j++) {
							try {
								if (scoreList[j].get(index) == null
										|| scoreList[j].get(index).score < -5) {
									if (j == 0) {
										// player 1 has no score for this hole: retry player 1 on the next hole, with its tee and green
										j--;
										// Example: if player 1 has no score on holes 0 and 1,
										// index moves to 2 and the request for hole 2 is built;
										// the outer loop then continues at 3.
										index++;
										readHoleData(index);
									}
									Log.e("scoreList null", "null");
									continue;
								}
								if (j != 0)
									score += "/";

								score += (j + 1) + "/" // User
										+ (index + 1) + "/"
										+ scoreList[j].get(index).score // 스코어
										+ "/" + scoreList[j].get(index).puttingCount
										+ "/"
										+ teeLocation.getLatitude() // 티 위도
										+ "/" + teeLocation.getLongitude() // 티 경도
										+ "/" + holeLocation.getLatitude() // 홀 위도
										+ "/"
										+ holeLocation.getLongitude(); // 홀 경도

							} catch (Exception e) {
								// An exception while reading player 1 advances to the next hole,
								// like a missing score. For the other players the exception only
								// drops that player from this hole.
								if (j == 0) {
									j--;
									index++;
									readHoleData(index);
									Log.e("test", "scoreListERROR");
									continue;
								}
							}
						}

						// Stops when the skipping above ran past the last hole, so no request is
						// built from an out-of-range index.
						if (index >= RoundTabActivity.holeList.size())
							break;
						
						
						String score_pro = "";
						// Recomputes the map span for this hole's centre, which
						// changePointToLocation then needs to turn the stored map points into
						// coordinates.
						init(centerLocation, teeLocation, holeLocation);

						Log.d("", "Index : " + index);
						// Each stored point becomes
						// "club_seq/1/hole/pointNo/0/0/lat/lng/courseUID/holeUID". Holes with
						// index below 9 use the first course UID, and later holes use the second.
						for (int j = 0; j < RoundTabActivity.pointList[index].size(); j++) {
							if (j > 0)
								score_pro += "/";

							Point p = RoundTabActivity.pointList[index].get(j);
							Location l = changePointToLocation(centerLocation,
									p, GpsMapView.mapImage.getWidth() / 640.0);
							Log.d("d", l.getLatitude() + ", " + l.getLongitude());
							Log.d("d", p.x + ", " + p.y);

							String temp_score_pro = 
							RoundTabActivity.club_seq +"/"
							+"1/"
							+String.valueOf(index+1)+"/"
							+(j + 1)+"/"
							+"0/"
							+"0/"
							+l.getLatitude()+"/"
							+ l.getLongitude()+"/"
							+(index<9 ? String.valueOf(RoundTabActivity.first_course9UID) : String.valueOf(RoundTabActivity.second_course9UID))+"/"
							+String.valueOf(RoundTabActivity.holeList.get(index%18).holeUID);
							
							score_pro += temp_score_pro;
						}
						
						Log.d("1", "Round : " + round);
						Log.d("1", "Score : " + score);
						Log.d("1", "Score_Pro : " +  score_pro);
						
						// A blocking call on this thread; its result is only logged and does not
						// change the flow.
						String result = hsc.getGreenMapImageConnection(uc.email, RoundTabActivity.m_seq, RoundTabActivity.club_seq,
								round, score, score_pro, mContext);
						
						Log.d("ALEX", "Result : " + result);
						
						Log.d("", "Score Result : " + result);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				}
				if(is_pro)
				{
					Database db = Database.instance;
					ArrayList<Score_pro_shot> pro_scores = db.fetchShotByShotPro(RoundTabActivity.round_seq);
					// Slices play_date by position and needs at least 16 characters. A value laid
					// out as yyyy-MM-dd HH:mm... gives day yyyyMMdd and time HH:mm.
					String day = RoundTabActivity.play_date.substring(0,10);
					String time = RoundTabActivity.play_date.substring(11,16);
					day = day.replace("-", "");
					Log.e("day",day);
					Log.e("time",time);					
					// The JSON is built by string concatenation: the member, date, time and club,
					// then a "pro" array with one object per shot from the round.
					String pro_pram = "{\"m_seq\":\""+RoundTabActivity.m_seq+"\",\"day\":\""+day+"\",\"time\":\""+time+"\",\"club_seq\":\""+RoundTabActivity.club_seq+"\",\"pro\":[";
					String pro_pram2 = "";
					if(pro_scores != null)
					{
						for(Score_pro_shot pro_shot:pro_scores)
						{
							if(pro_pram2.length()>0)
								pro_pram2 += ",";
							// Known position names are mapped to two-letter codes, and any other
							// value is sent unchanged; pin_position is always sent empty.
							String position = pro_shot.position;
							if(pro_shot.position.equals("Fairway"))
								position ="FA";
							if(pro_shot.position.equals("R.Rough"))
								position ="RG";
							if(pro_shot.position.equals("L.Rough"))
								position ="LG";
							if(pro_shot.position.equals("Bunker"))
								position ="BK";
							if(pro_shot.position.equals("O.B"))
								position ="OB";
							if(pro_shot.position.equals("Hazard"))
								position ="WA";
							if(pro_shot.position.equals("Green"))
								position ="GR";
							pro_pram2 += "{\"club\":\""+pro_shot.club+"\",\"shot\":\""+pro_shot.shot_type+"\",\"position\":\""+position+"\",\"pin_position\":\"\",\"hole_no\":\""+pro_shot.hole18_no+"\",\"shot_no\":\""+pro_shot.shot_seq+"\"}";
							Log.e("pro_shot", "club:-"+pro_shot.club + " shot:-"+pro_shot.shot_type+ " position:-"+pro_shot.position+" pin:-"+pro_shot.pin_position+"round_seq:-"+pro_shot.round_seq+"round_sub_Seq=1"+"hole_no:-"+pro_shot.hole18_no+"shot_no:-"+pro_shot.shot_seq);
						}
					}
					pro_pram += pro_pram2;
					pro_pram += ("]}");
					Log.e("pro_pram", pro_pram);
							
					UploadScoreController hsc = new UploadScoreController();
					hsc.shot_pro_Connection(pro_pram);
					
				}
			}
		}.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the Exit button, so scores are saved before the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.ButtonExit).performClick();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Works out how many degrees the map image spans around center at a fixed zoom of 2^3 and
	 * stores them in longitudeDelta and latitudeDelta.
	 */
	public void init(Location center, Location tee, Location hole) {
		// The centre is moved into Mercator pixel space, where the map's extent can be measured in
		// pixels.
		double centerPixelX = longitudeToPixelSpaceX(center.getLongitude());
		double centerPixelY = latitudeToPixelSpaceY(center.getLatitude());

		int zoomExponent = 3;
		double zoomScale = Math.pow(2, zoomExponent);

		// size of the map image in pixel space at the fixed zoom level
		double scaledMapWidth = GpsMapView.mapImage.getWidth() * zoomScale;
		double scaledMapHeight = GpsMapView.mapImage.getHeight() * zoomScale;

		// Corner of the scaled image; for example, a 640-pixel-wide image spans 640 * 8 = 5120
		// pixels, centred on the centre pixel.
		double topLeftPixelX = centerPixelX - (scaledMapWidth / 2);
		double topLeftPixelY = centerPixelY - (scaledMapHeight / 2);

		double minLng = pixelSpaceXToLongitude(topLeftPixelX);
		double maxLng = pixelSpaceXToLongitude(topLeftPixelX + scaledMapWidth);
		longitudeDelta = maxLng - minLng;

		double topLat = pixelSpaceYToLatitude(topLeftPixelY);
		double bottomLat = pixelSpaceYToLatitude(topLeftPixelY + scaledMapHeight);
		// Pixel y grows southward, so the top latitude is larger than the bottom one; negating the
		// difference makes latitudeDelta positive.
		latitudeDelta = -1 * (bottomLat - topLat);

		double ratio = (double) GpsMapView.mapImage.getWidth() / 640f;

	}

	/**
	 * Uses the default ratio of image width divided by 640.
	 */
	public Location changePointToLocation(Location center, Point p) {
		return changePointToLocation(center, p, GpsMapView.mapImage.getWidth() / 640.0);
	}

	/**
	 * Scales the offset from the image centre by degrees per pixel and adds it to center. Example:
	 * with width 640, ratio 1 and p.x 480, the longitude becomes center plus longitudeDelta/2.
	 */
	public Location changePointToLocation(Location center, Point p, double ratio) {
		// Both operands are ints, so half the width is truncated for an odd width.
		double lon = (p.x - GpsMapView.mapImage.getWidth() / 2);
		double tempLon = lon / ratio;
		tempLon = tempLon * 2;
		tempLon = tempLon / (-GpsMapView.mapImage.getWidth() / longitudeDelta);
		tempLon = -tempLon + center.getLongitude();

		double lat = (p.y - GpsMapView.mapImage.getHeight() / 2);
		double tempLat = lat / ratio;
		tempLat = tempLat * 2;
		tempLat = tempLat / (GpsMapView.mapImage.getHeight() / latitudeDelta);
		// Points below the image centre get a smaller latitude, because the scaled offset is
		// subtracted from center.
		tempLat = -tempLat + center.getLatitude();

		Location l = new Location("temp");
		l.setLongitude(tempLon);
		l.setLatitude(tempLat);
		return l;
	}

	public double pixelSpaceXToLongitude(double pixelX) {
		// Inverse of longitudeToPixelSpaceX; the pixel is rounded first, so the result falls on
		// whole-pixel steps.
		return ((Math.round(pixelX) - MERCATOR_OFFSET) / MERCATOR_RADIUS)
				* 180.0 / Math.PI;
	}

	public double pixelSpaceYToLatitude(double pixelY) {
		// Inverse Mercator: latitude = 90° − 2·atan(e^(pixel offset / radius)), with the pixel
		// rounded first.
		return (Math.PI / 2.0 - 2.0 * Math.atan(Math.exp((Math.round(pixelY) - MERCATOR_OFFSET)
				/ MERCATOR_RADIUS)))
				* 180.0 / Math.PI;
	}

	/* These functions convert latitude and longitude to Mercator pixel-space coordinates */
	private double longitudeToPixelSpaceX(double longitude) {
		// The result is rounded to a whole pixel, so longitudes that differ by less than one pixel
		// map to the same x.
		return Math.round(MERCATOR_OFFSET + MERCATOR_RADIUS * longitude
				* Math.PI / 180.0);
	}

	private double latitudeToPixelSpaceY(double latitude) {
		// Smaller y is further north. At ±90° one factor of the ratio becomes zero, so the
		// logarithm and the result are infinite.
		return Math.round(MERCATOR_OFFSET - MERCATOR_RADIUS
				* Math.log((1 + Math.sin(latitude * Math.PI / 180.0))
						/ (1 - Math.sin(latitude * Math.PI / 180.0))) / 2.0);
	}

	/**
	 * Sets tee, green centre and their midpoint for the hole at index. With no hole at index it
	 * returns and keeps the previous hole's locations.
	 */
	private void readHoleData(int index) {
		if(RoundTabActivity.holeList == null || index >= RoundTabActivity.holeList.size())
			return;
		Hole data = RoundTabActivity.holeList.get(index);
		teeLocation = new Location("tee");
		// bluex is used as the tee latitude and bluey as its longitude; the green centre takes
		// lgreencenterx and lgreencentery the same way.
		teeLocation.setLatitude(data.bluex);
		teeLocation.setLongitude(data.bluey);
		holeLocation = new Location("hole");
		holeLocation.setLatitude(data.lgreencenterx);
		holeLocation.setLongitude(data.lgreencentery);

		// The midpoint is taken by plain averaging; for example, a tee at latitude 37.0 and a
		// green at 37.002 give a centre at 37.001.
		centerLocation = new Location("center");
		centerLocation.setLatitude((teeLocation.getLatitude() + holeLocation
				.getLatitude()) / 2);
		centerLocation
				.setLongitude((teeLocation.getLongitude() + holeLocation
						.getLongitude()) / 2);
	}
}
