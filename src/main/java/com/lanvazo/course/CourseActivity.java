/*
 * Shows a golf club's course screen hosted inside a parent activity, where the user picks two
 * nine-hole courses and starts a round. On creation it reads club details from the launching
 * intent, fills the header views, and starts a background task that loads the club's nine-hole
 * courses. When that list arrives, setListDataChanged enables the two picker buttons. Each picker
 * dialog records its chosen course key and name in a shared RoundListContainer. Starting a round
 * checks connectivity, requires a first course, stamps the play date and runs a second task. Its
 * result comes back through setStartRoundActivity, which either opens the round screen or shows a
 * toast.
 */
package com.lanvazo.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.browse.BrowseActivityGroup;
import com.lanvazo.favorites.FavoritesActivityGroup;
import com.lanvazo.main.GpsSimulatorActivity;
import com.lanvazo.main.RoundTabActivity;
import com.lanvazo.navilib.R;
import com.lanvazo.nearby.NearbyActivityGroup;
import com.lanvazo.roundlist.RoundListContainer;
import com.lanvazo.search.SearchActivityGroup;
import com.lanvazo.util.Utils;
import com.lanvazo.util.Webservice;

import java.util.ArrayList;

public class CourseActivity extends Activity {

	/**
	 * Title and detail views for the two nine-hole selections; the length of the first title's
	 * text decides whether a round may start.
	 */
	private TextView mFirstTitleTv;
	private TextView mSecondTitleTv;
	private TextView mFirstDetailTv;
	private TextView mSecondDetailTv;

	/**
	 * Set in setListDataChanged from the loaded list and read by both picker dialogs.
	 */
	private Course9Adapter mCourse9Adapter;
	/**
	 * Round data gathered on this screen (club, chosen course keys and names, play date) and
	 * handed to the round-sequence task.
	 */
	private RoundListContainer mRoundListContainer;
	Button firstTitleBtn, secondTitleBtn;

	/**
	 * Dialog ids for showDialog; each one has a matching case in onCreateDialog.
	 */
	private static final int DIALOG_FIRST_HOLES = 0;
	private static final int DIALOG_SECOND_HOLES = 1;
	private static final int DIALOG_SELECT_1ST_9_HOLES = 2;
	private static final int DIALOG_ORANGE_LAMP = 3;
	private static final int DIALOG_RED_LAMP = 4;
	private static final int TEMPORARY_SERVER_ERROR = 5;
	private static final int DIALOG_CHECK_INTERNET = 6;

	// intent
	public static final String EXTRA_KEY_BACK_PAGE_NAME = "ExtraKeyBackPageName";
	/**
	 * Extra keys read from the launching intent; EXTRA_KEY_CLUB_SEQ is also put on the simulator
	 * intent.
	 */
	public static final String EXTRA_KEY_MAP_STATUS = "ExtraKeyMapStatus";
	public static final String EXTRA_KEY_GPS_BY_HOLE = "ExtraKeyGpsByHole";
	public static final String EXTRA_KEY_SCORE_CARD = "ExtraKeyScoreCard";
	public static final String EXTRA_KEY_HOLE_SCALE = "ExtraKeyHoleScale";
	public static final String EXTRA_KEY_COUNTRY_NAME = "ExtraKeyCountryName";
	public static final String EXTRA_KEY_CLUB_NAME = "ExtraKeyClubName";
	public static final String EXTRA_KEY_CLUB_CITY = "ExtraKeyClubCity";
	public static final String EXTRA_KEY_CLUB_SEQ = "ExtraKeyClubSeq";
	public static final String EXTRA_KEY_DEFAULT_MAP = "ExtraKeyDefaultMap";

	/**
	 * Handler that closes the loading dialog after a delay.
	 */
	private Handler mLoadingbarHandler;
	private ProgressDialog mProgressDialog;

	/**
	 * Club sequence from the intent, passed to the course-list task and to the GPS simulator.
	 */
	int current_club_seq;
	/**
	 * default_map is read from the extras in onCreate and status_map in intentController; both are
	 * passed on to the round screen intent.
	 */
	String default_map;
	String status_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);

		// ホールマップ取得時のプログレスダイアログ
		mLoadingbarHandler = new Handler();
		// onCreate already runs on the UI thread, so runOnUiThread runs this runnable at once, and
		// mProgressDialog is assigned before the dismiss call below.
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is attached to the parent activity, which hosts this screen.
				mProgressDialog = ProgressDialog.show(
						CourseActivity.this.getParent(), "",
						getString(R.string.dialog_get_holemap_and_data), true);
				// Closes the dialog if it is still showing 10000 ms (ten seconds) after it was
				// created.
				mLoadingbarHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 10000);
			}
		});
		// The dialog is hidden at once; the same instance is shown again when a round start is
		// requested, and it is dismissed in setStartRoundActivity, onStop and onDestroy.
		mProgressDialog.dismiss();

		mRoundListContainer = new RoundListContainer();

		Button mainBtn = (Button) findViewById(R.id.button_activity_course_main);
		// get intent
		Bundle bundle = this.getIntent().getExtras();
		String beforeCourse = null;
		if (null != bundle) {
			beforeCourse = bundle.getString(EXTRA_KEY_BACK_PAGE_NAME);
			default_map = bundle.getString(EXTRA_KEY_DEFAULT_MAP);
			// Only a label longer than three characters replaces the button text and becomes its
			// tag. The click handler compares that tag with four screen titles to choose which
			// parent group to step back in.
			if (null != beforeCourse && 3 < beforeCourse.length()) {
				mainBtn.setText(beforeCourse);
				mainBtn.setTag(beforeCourse);
			}
		}
		mainBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no tag set, tagName is null, equalsIgnoreCase returns false for every
				// branch, and the click does nothing.
				String tagName = (String) v.getTag();
				if (getString(R.string.title_favorites)
						.equalsIgnoreCase(tagName)) {
					((FavoritesActivityGroup) CourseActivity.this.getParent())
							.back();
				} else if (getString(R.string.title_search).equalsIgnoreCase(
						tagName)) {
					((SearchActivityGroup) CourseActivity.this.getParent())
							.back();
				} else if (getString(R.string.title_nearby).equalsIgnoreCase(
						tagName)) {
					((NearbyActivityGroup) CourseActivity.this.getParent())
							.back();
				} else if (getString(R.string.title_browse_golfclub)
						.equalsIgnoreCase(tagName)) {
					((BrowseActivityGroup) CourseActivity.this.getParent())
							.back();
				}
			}
		});

		mFirstTitleTv = (TextView) findViewById(R.id.textview_activity_course_first_title);
		mSecondTitleTv = (TextView) findViewById(R.id.textview_activity_course_second_title);
		mFirstDetailTv = (TextView) findViewById(R.id.textview_activity_course_first_detail);
		mSecondDetailTv = (TextView) findViewById(R.id.textview_activity_course_second_detail);

		firstTitleBtn = (Button) findViewById(R.id.button_activity_course_first_title);
		secondTitleBtn = (Button) findViewById(R.id.button_activity_course_second_title);

		// Each title button opens its own picker dialog; both pickers use the same adapter.
		firstTitleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_FIRST_HOLES);
			}
		});
		secondTitleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_SECOND_HOLES);
			}
		});

		Button startRoundBtn = (Button) findViewById(R.id.button_activity_course_start_round);
		startRoundBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// インターネットが接続されているのかチェックする
			if(check_internet()){
				// An empty first title means no first nine has been picked; this check does not
				// require a second nine.
				if (mFirstTitleTv.getText().length() < 1)
					showDialog(DIALOG_SELECT_1ST_9_HOLES);
				else {

					// プログレスバー表示を回転更新
					mProgressDialog.show();
					// Toast 表示
					Toast.makeText(v.getContext(), R.string.dialog_get_holemap_and_data, Toast.LENGTH_LONG).show();

					// ラウンド進行日時を設定する
					mRoundListContainer.playDate = Utils
							.dateFormat_YYYYMMDDHHmmss(System
									.currentTimeMillis());
					// ラウンドシーケンスを問い合わせ、取得
					new CourseAsyncTask(v.getContext(),
							findViewById(R.id.course_progress),
							mRoundListContainer)
							.execute(new String[] {
									String.valueOf(CourseAsyncTask.ROUND_INSERT_OR_GET_COURSESEQ), });
				}
			}
			}
		});

		// The pickers stay disabled until the course-list task calls setListDataChanged.
		firstTitleBtn.setEnabled(false);
		secondTitleBtn.setEnabled(false);

		if (getIntent() != null)
			intentController(getIntent());

		Button gpstestbtn = (Button) findViewById(R.id.gpstestbtn);
		// A long press opens the GPS simulator for the current club; returning true consumes the
		// event.
		gpstestbtn.setOnLongClickListener(new Button.OnLongClickListener() {

			public boolean onLongClick(View v) {

				Intent intent = new Intent(CourseActivity.this,
						GpsSimulatorActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(EXTRA_KEY_CLUB_SEQ, current_club_seq);
				startActivity(intent);

				return true;
			}
		});

	}

	/**
	 * Builds a Webservice for a fixed web address and reads its isConnected flag. When that flag
	 * is false it shows the internet dialog and returns false, which blocks the caller.
	 */
	private boolean check_internet() {

		 Webservice wbservice = new Webservice("http://www.google.com", this,getApplicationContext());

		 if (!wbservice.isConnected) {
			// インターネット接続エラーダイアログ表示
				showDialog(DIALOG_CHECK_INTERNET);
				return false;
			}
		return true;
	}

	/**
	 * Callback from the round-sequence task, run on the UI thread. Null data or a zero course_seq
	 * counts as failure: the container's error text is shown, or a default message when that text
	 * is null or empty. A valid course_seq with a zero m_seq shows a login-check toast instead.
	 * Otherwise the round screen opens with the round, course and member sequences plus both map
	 * values, and this screen finishes.
	 */
	public void setStartRoundActivity(CourseSeqContainer data) {
		mProgressDialog.dismiss();
		if (null != data && 0 != data.course_seq) {
			if (0 == data.m_seq)
				Toast.makeText(this, R.string.toast_login_check,
						Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(this, RoundTabActivity.class);
				intent.putExtra("round_seq", data.round_seq);
				intent.putExtra("course_seq", data.course_seq);
				intent.putExtra("m_seq", data.m_seq);
				intent.putExtra(EXTRA_KEY_MAP_STATUS, status_map);
				intent.putExtra(RoundTabActivity.EXTRA_KEY_DEFAULT_MAP1, default_map);
				startActivity(intent);
				finish();
			}
		} else {

			String error = (null != data) ? data.getError() : null;
			if (error == null || error.length() < 1) {
				error = getString(R.string.toast_get_cousre_seq_fails);
			}
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Reads the club details from the extras, starts the course-list load, fills the header and
	 * status icons, and seeds mRoundListContainer. getInt returns 0 for a missing hole scale or
	 * club sequence.
	 */
	private void intentController(Intent intent) {

		TextView titleTv = (TextView) findViewById(R.id.textview_activity_course_title);
		TextView localPathTv = (TextView) findViewById(R.id.textview_activity_course_local_path);
		ImageView mapStatusIv = (ImageView) findViewById(R.id.imageview_activity_course_map_status);
		ImageView gpsByHoleIv = (ImageView) findViewById(R.id.imageview_activity_course_target_marker);
		ImageView scoreCardIv = (ImageView) findViewById(R.id.imageview_activity_course_scorecard);

		status_map = intent.getExtras().getString(EXTRA_KEY_MAP_STATUS);
		String gpsByHole = intent.getExtras().getString(EXTRA_KEY_GPS_BY_HOLE);
		String scoreCard = intent.getExtras().getString(EXTRA_KEY_SCORE_CARD);
		int holeScale = intent.getExtras().getInt(EXTRA_KEY_HOLE_SCALE);
		String countryName = intent.getExtras()
				.getString(EXTRA_KEY_COUNTRY_NAME);
		String clubName = intent.getExtras().getString(EXTRA_KEY_CLUB_NAME);
		String clubCity = intent.getExtras().getString(EXTRA_KEY_CLUB_CITY);
		this.current_club_seq = intent.getExtras().getInt(EXTRA_KEY_CLUB_SEQ);

		// This course-list task carries no round container; its result lands in
		// setListDataChanged.
		new CourseAsyncTask(this, findViewById(R.id.course_progress))
				.execute(new String[] {
						String.valueOf(CourseAsyncTask.COURSE9_LIST),
						String.valueOf(this.current_club_seq) });

		// For example, a hole scale of 18 and club name X give the title "(18H) X".
		titleTv.setText("(" + holeScale + "H) " + clubName);
		localPathTv.setText(countryName + " > " + clubCity);
		mapStatusIv.setImageResource(Utils.getMapStatusImage(status_map));
		gpsByHoleIv.setImageResource(Utils.getOtherStatusImage(gpsByHole));
		scoreCardIv.setImageResource(Utils.getOtherStatusImage(scoreCard));

		// Map status B shows the orange-lamp notice and C shows the red-lamp notice; any other
		// value shows neither.
		if ("B".equalsIgnoreCase(status_map)) {
			showDialog(DIALOG_ORANGE_LAMP);
		} else if ("C".equalsIgnoreCase(status_map)) {
			showDialog(DIALOG_RED_LAMP);
		}

		mRoundListContainer.club_seq = this.current_club_seq;
		mRoundListContainer.clubName = clubName;
		// A new round starts on hole 1 and is not finished.
		mRoundListContainer.currentHole18_no = 1;
		mRoundListContainer.isFinished = 0;
		mRoundListContainer.status_map = intent.getExtras().getString(
				EXTRA_KEY_MAP_STATUS);
		// default_map is read in onCreate before intentController is called, so it is already set
		// here.
		mRoundListContainer.default_map = this.default_map;

	}

	/**
	 * Called by the course-list task. A null list shows the server-error dialog and leaves the
	 * adapter unchanged; the picker buttons are enabled in both cases.
	 */
	public void setListDataChanged(ArrayList<Course9Container> course9List) {
		if (null != course9List)
			mCourse9Adapter = new Course9Adapter(this,
					R.layout.listview_course_item, course9List);
		else
			showDialog(TEMPORARY_SERVER_ERROR);

		firstTitleBtn.setEnabled(true);
		secondTitleBtn.setEnabled(true);

	}

	/**
	 * Managed dialogs are created once per id and then reused by showDialog, so each picker keeps
	 * the adapter it was built with.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {

		case DIALOG_FIRST_HOLES:
			// Choosing an item stores its key and name as the first nine, then shows its name and
			// even par.
			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_select_9holes_course)
					.setAdapter(mCourse9Adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Course9Container data = (Course9Container) mCourse9Adapter
											.getItem(which);
									mRoundListContainer.firstCoursekey = data.course9UID;
									mRoundListContainer.firstCourseName = data.course9unit_name;
									mFirstTitleTv.setText(data.course9unit_name
											+ "   ");
									mFirstDetailTv
											.setText(getString(R.string.course_activity_first_detail)
													+ "\nEven Par : "
													+ data.even);
								}
							}).create();
			break;

		case DIALOG_SECOND_HOLES:
			// Works like the first picker but fills the second-nine fields and views.
			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_select_9holes_course)
					.setAdapter(mCourse9Adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Course9Container data = (Course9Container) mCourse9Adapter
											.getItem(which);
									mRoundListContainer.secondCourseKey = data.course9UID;
									mRoundListContainer.secondCourseName = data.course9unit_name;
									mSecondTitleTv
											.setText(data.course9unit_name
													+ "   ");
									mSecondDetailTv
											.setText(getString(R.string.course_activity_second_detail)
													+ "\nEven Par : "
													+ data.even);
								}
							}).create();
			break;

		// Shown when a round start is requested with no first nine chosen.
		case DIALOG_SELECT_1ST_9_HOLES:
			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_information)
					.setMessage(
							R.string.dialog_course_select_1st_9holes_message)

					.setPositiveButton(R.string.button_confirm, null).create();
			break;

		case DIALOG_ORANGE_LAMP: // dialog_orange_lamp_message

			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.dialog_orange_lamp_message)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;

		case DIALOG_RED_LAMP: // dialog_red_lamp_message

			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.dialog_red_lamp_message)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;

		case TEMPORARY_SERVER_ERROR:

			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.dialog_temporary_server_error)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;

		case DIALOG_CHECK_INTERNET:

			dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.internet_connection_check)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;

		// Unknown ids use the default handling.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Closes the shared loading dialog when the screen stops; onDestroy does the same.
	 */
	@Override
	protected void onStop() {
		mProgressDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
