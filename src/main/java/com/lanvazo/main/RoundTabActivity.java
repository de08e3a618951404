/*
 * Runs one round screen: it loads the round, players, scores and stored shot points from the local
 * database, builds an 18-hole list from local rows or server requests, and adds four tabs once no
 * hole request is still pending. It also registers a GPS listener and a receiver for
 * simulated-location broadcasts; each accepted fix updates LATITUDE/LONGITUDE and the per-hole
 * on-tee and on-green counters, picks the current hole, and notifies the wearable manager and the
 * map activity. State is shared with the tab activities through public static fields. onCreate
 * registers the receiver and location updates before loading round and hole data.
 */
package com.lanvazo.main;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.gpsmanager.MyGpsManager;
import com.lanvazo.navilib.R;
import com.lanvazo.serverapi.ServerAPI;
import com.lanvazo.serverapi.ServerAPIAsyncTask;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.RoundManager4Wearables;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container for a round; the running instance is kept in the static instance field so other
 * activities and the wearable code can reach it.
 */
public class RoundTabActivity extends TabActivity {

	public static final String EXTRA_KEY_DEFAULT_MAP1 	= "default_map";

	/**
	 * Read by LoadRoundInfo as a long extra and cast to int; when it is absent the sentinel -999
	 * is used.
	 */
	public static final String INTENT_KEY_ROUND_SEQ 		= "round_seq";
	public static final String INTENT_KEY_M_SEQ				= "m_seq";
	public static final String INTENT_KEY_CLUB_SEQ 			= "culb_seq";
	public static final String INTENT_KEY_CLUB_SEQ2 			= "culb_seq2";
	public static final String INTENT_KEY_COURSE_SEQ		= "course_seq";
	public static final String INTENT_KEY_COURSE9UID			= "course9UID";
	public static final String INTENT_KEY_COURSE9UID2		= "course9UID2";
	public static final String INTENT_KEY_COURSE9NAME		= "course9NAME";
	public static final String INTENT_KEY_COURSE9NAME2		= "course9NAME2";
	public static final String INTENT_KEY_START_HOLE18_NO = "start_hole18_no";

	/**
	 * Set to this in onCreate; getInstance only creates a new object when the field is still null.
	 */
	public static RoundTabActivity instance;
	/**
	 * Hole the player is on, replaced by changeLocation on each accepted fix and reset to the
	 * first hole in onDestroy.
	 */
	public static Hole 			current_hole18;
	static Hole				prev_current_hole18;
	/**
	 * One-based hole number, clamped to at least 1 wherever it is loaded.
	 */
	public static int				current_hole18_no = 1;

	public static int				club_seq;
	public static int				m_seq;
	public static int 				round_seq;
	public static String			user_name;
	public static String			play_date;
	public static String			club_name;
	/**
	 * With second_course9UID, picks which nines are loaded; a second nine is only loaded when its
	 * key is positive.
	 */
	public static int 			first_course9UID;
	public static int 			second_course9UID;
	public static String 		first_course9Name;
	public static String 		second_course9Name;
	public static String 		status_map;
	public static String 		default_map;
	public static int 			course_seq;
	/**
	 * Holes of the first nine get hole18_no 1, 2, …, and those of the second nine get 10, 11, …;
	 * server replies are appended in arrival order, so list order need not match hole numbers.
	 */
	public static ArrayList<Hole> 		holeList;
	/**
	 * Eighteen lists of shot points, where index 0 holds hole 1.
	 */
	public static ArrayList<Point>[] 	pointList;
	public static ArrayList<Elevation_hole_Info> ElevationSpecArrayList;

	public static TabHost tabHost;

	private ProgressDialog 	 mProgressDialog;
	public static ArrayList<Location>[] save_centerLocation ;

	/**
	 * Number of server hole-list requests still open; addTabs runs only when it comes back to
	 * zero.
	 */
	public static int requestCount = 0;
	public static final String TAG = "RoundTabActivity";
	/* Get the current location */
	LocationManager mLocationManager;
	/**
	 * Static so onDestroy, startLocationService and ChangeLocationBySimulation share one listener;
	 * once onDestroy sets it to null, simulated fixes are refused.
	 */
	public static GPSListener gpsListener;
	public static ArrayList<HolePerformanceSpecs> HolePerformanceArrayList;
	public static Location teeLocation;
	public static Location RholeLocation;
	public static Location holeLocation;
	public static Location mLocation;
	public static Location centerLocation;
	static Context mContext;

	/**
	 * While true, onLocationChanged drops every fix whose provider is not "SIMULATED_GPS".
	 */
	public static boolean SIMULATED_GPS_MODE = false;
	/**
	 * Holds GPSSTATE_ENABLE (4), GPSSTATE_DISABLE (5), or the raw provider status 0, 1 or 2 set by
	 * onStatusChanged.
	 */
	public static int gps_state = 5;
	public static final int GPSSTATE_ENABLE = 4;
	public static final int GPSSTATE_DISABLE = 5;
	/**
	 * Last accepted position; changeLocation ignores moves of less than 1 in Utils.calcDistance
	 * units from this point.
	 */
	public static double LATITUDE = 0;
	public static double LONGITUDE = 0;
	RoundManager4Wearables roundManager = null;

	/**
	 * Lazily creates an instance when none exists and logs that it did; onCreate overwrites the
	 * field with the running activity.
	 */
	public static RoundTabActivity getInstance()
	{
		if(instance==null){
			instance = new RoundTabActivity();
			LogService.getInstance().loggingFile("SmartWatchRecoveryManager",
					"@NAVI_PHONE >>> RoundTabActivity > getInstance()");
		}
		return instance;
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LogService.getInstance().loggingFile(TAG, "\r\n\r\n=====================================================");
		LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.onCreate()...");

		setContentView(R.layout.layout_playgolf_tab);

		instance = this;
		registerIntentReceiver();
		startLocationService();

		roundManager = RoundManager4Wearables.getInstance();
		roundManager.setContext(this);
		// Start value only; LoadRoundInfo replaces it from the intent and the stored round.
		current_hole18_no = 1;
		// If no round row is found this calls finish(), but finish only schedules closing, so
		// LoadHoleList below still runs.
		LoadRoundInfo();
		LoadHoleList();
	    // Used by onFoundNewCourse9's background thread for sound and vibration, so that method
	    // needs onCreate to have finished.
	    mContext = this;


	}

	/**
	 * Adds the GPS map, camera, green map and score tabs in that order, each hosting its own
	 * activity; it is called from LoadHoleList when no request is pending, otherwise from
	 * setListDataChanged after the count drops to zero.
	 */
	private void addTabs() {

		this.tabHost = this.getTabHost();

		ImageView iconGPS = new ImageView(this);
		iconGPS.setBackgroundResource(R.drawable.tab_indicator_gps);
		this.tabHost.addTab(this.tabHost.newTabSpec(this.getString(R.string.gps)).setIndicator(iconGPS)
				.setContent(new Intent(this, RoundMapViewActivity.class)));

		ImageView iconCam = new ImageView(this);
		iconCam.setBackgroundResource(R.drawable.tab_indicator_cam);
		this.tabHost.addTab(this.tabHost.newTabSpec(this.getString(R.string.cam)).setIndicator(iconCam)
				.setContent(new Intent(this, CalcAngleWithCamera.class)));

		ImageView iconGreenMap = new ImageView(this);
		iconGreenMap.setBackgroundResource(R.drawable.tab_indicator_green);
		this.tabHost.addTab(this.tabHost.newTabSpec(this.getString(R.string.green_map)).setIndicator(iconGreenMap)
				.setContent(new Intent(this, GreenMapImageViewActivity.class)));

		ImageView iconScoreView = new ImageView(this);
		iconScoreView.setBackgroundResource(R.drawable.tab_indicator_score);
		this.tabHost.addTab(this.tabHost.newTabSpec(this.getString(R.string.score)).setIndicator(iconScoreView)
				.setContent(new Intent(this, RoundScoreViewActivity.class)));

	}


	@Override
	protected void onStart() {
		super.onStart();


	}

	/**
	 * Resets hole state to hole 1, clears the static lists so a new round reloads them, and
	 * detaches the receiver and location updates registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
		super.onDestroy();
		LogService.getInstance().loggingFile(TAG, "@>> onDestroy()...");
		current_hole18_no = 1;
		// The hole list may still be empty if loading failed or server requests are pending
		current_hole18 = (holeList != null && holeList.size() >= current_hole18_no) ? holeList.get(current_hole18_no-1) : null;
		holeList = null;
		pointList = null;
		RoundScoreViewActivity.nameList = null;
		RoundScoreViewActivity.scoreList = null;
		unregisterReceiver(mIntentSimulatedGPSReceiver);
		// Must run before gpsListener is nulled, because removeUpdates needs the same listener
		// object that was registered.
		if ( mLocationManager != null  ) mLocationManager.removeUpdates( gpsListener );
		gpsListener = null;
	}


	@Override
	protected void onStop() {
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
		super.onStop();
	}

	/**
	 * Fills the static round fields from intent extras, then, when a round key was given,
	 * overrides them from the stored round row; shot and score data are loaded in every case, and
	 * the activity closes when no row was found.
	 */
	private void LoadRoundInfo(){

		Intent intent = getIntent();
		round_seq = (int)intent.getLongExtra(INTENT_KEY_ROUND_SEQ, -999);
		status_map = intent.getStringExtra("ExtraKeyMapStatus");
		default_map = intent.getStringExtra(EXTRA_KEY_DEFAULT_MAP1);
		course_seq = intent.getIntExtra(INTENT_KEY_COURSE_SEQ, -1);
		m_seq = intent.getIntExtra(INTENT_KEY_M_SEQ, -1);
		Cursor	curRound=null;
		// Default name, replaced by the round row's username when a row exists;
		// getDefaultScoreInfo uses it as player 1's fallback.
		user_name = Database.instance.selectUserName();
		current_hole18_no = intent.getIntExtra(INTENT_KEY_START_HOLE18_NO, 1);
		// A missing or non-positive start hole becomes hole 1.
		if(current_hole18_no<1) current_hole18_no = 1;


		if(round_seq!=-999){
			curRound = Database.instance.fetchRound(round_seq);
			if (curRound != null && curRound.moveToFirst() ) {
				user_name = curRound.getString(curRound.getColumnIndex("username"));
				club_name = curRound.getString(curRound.getColumnIndex("clubName"));
				play_date = curRound.getString(curRound.getColumnIndex("playDate"));
				// The stored hole number is reduced by one and clamped, e.g. stored 5 gives 4,
				// while stored 1 gives 0 and then 1.
				current_hole18_no = curRound.getInt(curRound.getColumnIndex("currentHole18_no"))-1;
				if(current_hole18_no<1) current_hole18_no = 1;

				club_seq = curRound.getInt(curRound.getColumnIndex("club_seq"));
				first_course9UID = curRound.getInt(curRound.getColumnIndex("firstCoursekey"));
				second_course9UID = curRound.getInt(curRound.getColumnIndex("secondCourseKey"));
				first_course9Name = curRound.getString(curRound.getColumnIndex("firstCourseName"));
				second_course9Name = curRound.getString(curRound.getColumnIndex("secondCourseName"));
			}else{
				// A cursor with no row is closed and nulled so the check below treats the round as
				// missing.
				if (curRound != null) curRound.close();
				curRound = null;
			}
		}
		// Runs even when round_seq is still -999, so the lookups then use that sentinel.
		getDefaultShotInfo(round_seq);
		getDefaultScoreInfo(round_seq);

		if(curRound == null) {
			Toast.makeText(this, getString(R.string.toast_cannot_get_hole_information), 1).show();
			finish();
		}else{
			curRound.close();
		}
	}

	/**
	 * Builds holeList from the local database nine by nine; any nine with no local holes triggers
	 * a server request and raises requestCount, and setup finishes here only when nothing is
	 * pending.
	 */
	private void LoadHoleList(){

		try{
			LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData()...");
			holeList = new ArrayList<Hole>();
			new ServerAPI();
			ArrayList<Hole> tmp_holeList1;
			// Reset before counting, so only requests made by this call decide when tabs are
			// added.
			requestCount = 0;

			tmp_holeList1 = Database.instance.selectHoleList( club_seq, first_course9UID );

			if(tmp_holeList1!=null && tmp_holeList1.size() != 0 )
			{
				LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData() > getDatabase().first_holeList.Size = " + tmp_holeList1.size());
				int i = 1;
				// Renumbers the first nine from 1 regardless of stored values.
				for(Hole h:tmp_holeList1) h.hole18_no = i++;
				holeList.addAll(tmp_holeList1);
			}
			else
			{
				LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData() > getDatabase().first_holeList.Size = 0" );
				requestCount++;
				// which_half 0 marks the first nine for setListDataChanged.
				GetHoleListFromServer(0,String.format("%d", club_seq), String.format("%d", first_course9UID), first_course9Name );
			}
			if(second_course9UID>0){
				ArrayList<Hole> tmp_holeList2;
				tmp_holeList2 =  Database.instance.selectHoleList( club_seq, second_course9UID);

				if(tmp_holeList2!=null&&tmp_holeList2.size()!=0){
					int i = 1;
					// The post-increment yields 10 for the first hole, so a nine-hole list gets 10
					// to 18.
					for(Hole h:tmp_holeList2) h.hole18_no = i++ +9;
					LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData() > getDatabase().second_holeList.Size = " + tmp_holeList2.size());
					holeList.addAll(tmp_holeList2);
				}else{
					LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData() > getDatabase().second_holeList.Size = 0");
					requestCount++;
					// which_half 2 is used here; setListDataChanged treats every non-zero value as
					// the second nine.
					GetHoleListFromServer(2,String.format("%d", club_seq), String.format("%d", second_course9UID), second_course9Name );
				}
			}
			if ( requestCount == 0 ) {
				addTabs();
				if(holeList!=null && holeList.size() > 0) {
					current_hole18 = holeList.get(0);
					// Replaces the map status read from the intent with the first hole's value.
					status_map = holeList.get(0).status_map;
				}else{
					LogService.getInstance().loggingFile(TAG, "********************************************");
					LogService.getInstance().loggingFile(TAG, "@>> setListDataChanged() : holeList.size() = " + holeList.size() );
					Toast.makeText(this, getString(R.string.toast_cannot_get_hole_information), 1).show();
					// Tabs were already added above, so returning here leaves them shown with no
					// current hole.
					return;
				}
			};

			LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.getDefaultHoleData() Done!");
		}catch(Exception e){
			e.printStackTrace();
		}


	}
	/**
	 * Starts a ServerAPIAsyncTask bound to the progress view with string parameters (half, club
	 * key, nine key, nine name), then shows a long toast; both branches make the same call.
	 */
	private void GetHoleListFromServer(final int which_half, String club_seq, String course9UID, String course9Name ) {

		LogService.getInstance().loggingFile(TAG, "@>> RoundTabActivity.GetHoleList() : which_half = " + which_half
																				 + "course9UID = " + course9UID
																				 + ", course9Name = " + course9Name);
		if(which_half==0)
			new ServerAPIAsyncTask(this,  findViewById(R.id.roundtab_progress)).execute( String.valueOf(which_half), club_seq, course9UID,course9Name);
		else
			new ServerAPIAsyncTask(this,  findViewById(R.id.roundtab_progress)).execute( String.valueOf(which_half), club_seq, course9UID, course9Name);
		Toast.makeText(this, R.string.dialog_get_holemap_and_data, Toast.LENGTH_LONG).show() ;
	}

	/**
	 * Numbers a downloaded nine (first half 1 to 9, any other half from 10), stores each hole
	 * locally so later rounds read them from the database, appends them and lowers requestCount;
	 * half_hole9List must not be null.
	 */
	public void setListDataChanged(int which_half, ArrayList<Hole> half_hole9List){
		LogService.getInstance().loggingFile(TAG, "@>> setListDataChanged() : which_half = " + which_half);
		if(which_half==0){
			int i = 1;
			for(Hole hole : half_hole9List ){
				hole.hole18_no = i++;
				Database.instance.insertHole(hole);
			}
			// Appended in arrival order, so if the second half arrives first, holeList.get(0)
			// below is hole 10.
			holeList.addAll(half_hole9List);
			requestCount--;
		}
		else{
			int i = 1;
			for(Hole hole : half_hole9List ){
				hole.hole18_no = i++ + 9;
				Database.instance.insertHole(hole);
			}
			holeList.addAll(half_hole9List);
			requestCount--;
		}
		// Only the reply that brings the count to zero completes setup, matching the check at the
		// end of LoadHoleList.
		if ( requestCount == 0 ) {
			addTabs();
			if(holeList!=null && holeList.size() > 0){
				current_hole18 = holeList.get(0);
				status_map = holeList.get(0).status_map;
			}else{
				LogService.getInstance().loggingFile(TAG, "********************************************");
				LogService.getInstance().loggingFile(TAG, "@>> setListDataChanged() : holeList.size() = " + holeList.size() );
				Toast.makeText(this, getString(R.string.toast_cannot_get_hole_information), 1).show();
			}
		}
	}

	/**
	 * Queries holes 1 to 18 for the round and stores each row's x and y as a Point in that hole's
	 * list; each cursor is closed before the next query.
	 */
	private void getDefaultShotInfo(int round_seq){
		Cursor curShotByShot =null;
		// Generic array created raw; every slot is filled with an empty list before use, so holes
		// with no rows get an empty list, not null.
		pointList = new ArrayList[18];
		int j;
		for(j = 0;j<18;j++)
			pointList[j] = new ArrayList<Point>();
		for(int i = 1; i<19; i++){
			curShotByShot = Database.instance.fetchShotByShot(round_seq, i);
			if (curShotByShot != null && curShotByShot.moveToFirst() ) {
				do {

					Point p;
					p = new Point();
					// The int cast truncates toward zero, e.g. 12.7 becomes 12.
					p.x = (int) curShotByShot.getDouble(curShotByShot.getColumnIndex("x"));
					p.y = (int) curShotByShot.getDouble(curShotByShot.getColumnIndex("y"));
					pointList[i-1].add(p);
				}
				while (curShotByShot.moveToNext());
			}

			if(curShotByShot!=null){
				curShotByShot.close();
			}
		}

	}
	/**
	 * Loads score lists and names for player slots 1 to 4 into RoundScoreViewActivity's static
	 * arrays, indexed slot minus one.
	 */
	private void getDefaultScoreInfo(int round_seq){

		RoundScoreViewActivity.scoreList = new ArrayList[4];

		RoundScoreViewActivity.scoreList[0] = Database.instance.getScore(round_seq,1);
		RoundScoreViewActivity.scoreList[1] = Database.instance.getScore(round_seq,2);
		RoundScoreViewActivity.scoreList[2] = Database.instance.getScore(round_seq,3);
		RoundScoreViewActivity.scoreList[3] = Database.instance.getScore(round_seq,4);

		RoundScoreViewActivity.nameList = new String[4];
		RoundScoreViewActivity.nameList[0] = Database.instance.getPlayerName(round_seq, 1);
		// Player 1 falls back to user_name when the stored name is null, empty or a single space;
		// this needs user_name set first, as LoadRoundInfo does.
		if(RoundScoreViewActivity.nameList[0]==null||RoundScoreViewActivity.nameList[0].compareTo("")==0||RoundScoreViewActivity.nameList[0].compareTo(" ")==0)
			RoundScoreViewActivity.nameList[0] =  user_name;
		RoundScoreViewActivity.nameList[1] = Database.instance.getPlayerName(round_seq, 2);
		RoundScoreViewActivity.nameList[2] = Database.instance.getPlayerName(round_seq, 3);
		RoundScoreViewActivity.nameList[3] = Database.instance.getPlayerName(round_seq, 4);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogService.getInstance().loggingFile(TAG, "@>> RoundTapActivity.onActivityResult()..." );
		if(resultCode == RESULT_OK){

			switch (requestCode) {
				default:
					break;
			}
		}
	}

	/**
	 * For every hole, counts fixes within 25 of its green and within 30 of its tees (units of
	 * Hole's distance methods) and saves each new count through the wearable manager under keys
	 * such as "OnGreen-H3" or "OnTee-H3"; one fix can raise both counts and counts are never reset
	 * here.
	 */
	public void setTrackingCountByHole(double latitude, double longtitude){

		if ( holeList == null || holeList.size() == 0 ) return;

		for(Hole h:holeList){
			if(h.getDistanceToGreen4HoleTracking(latitude, longtitude) < 25)
			{

				h.gps_located_onGreen_count++;
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = OnGreen-H"+h.hole18_no+", value = "+String.valueOf(h.gps_located_onGreen_count));
            	RoundManager4Wearables.getInstance().SavePreference("OnGreen-H"+h.hole18_no, String.valueOf(h.gps_located_onGreen_count));
			}

			if(h.getDistanceToTees(latitude, longtitude) < 30){
				   LogService.getInstance().loggingFile("getNearestDistanceToTees", "@NAVI_PHONE >>> Found Nearest Teebox whitin 30, Course name = " + h.course9_name + ", Hole # = " + h.hole18_no);
				   h.gps_located_onTee_count++;
				   LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = OnTee-H"+h.hole18_no+", value = "+String.valueOf(h.gps_located_onTee_count));
	        	   RoundManager4Wearables.getInstance().SavePreference("OnTee-H"+h.hole18_no, String.valueOf(h.gps_located_onTee_count));
			  }
		}

	}

	/**
	 * Returns the hole whose tees are closest among those under 30 away, or null; on equal
	 * distances the earlier hole in holeList is kept, and holeList must not be null.
	 */
	public Hole findNearestHoleToTees(double latitude, double longtitude){
		double compared_distance = 99999;
		double  to_tees_distance = 99999;
		Hole foundHole = null;
		for(Hole h:holeList){
			to_tees_distance = h.getDistanceToTees(latitude, longtitude);
			if(to_tees_distance < 30 && compared_distance > to_tees_distance) {
				compared_distance = to_tees_distance;
				foundHole = h;
			}
		  }
		return foundHole;
	}

	/**
	 * Returns the first hole in list order that is under 25 from its green and has an on-tee count
	 * above 4 (at least five fixes near its tees), or null.
	 */
	public Hole findNearestHoleToGreens(double latitude, double longtitude){
		Hole foundHole = null;
		for(Hole h:holeList){
			if(h.getDistanceToGreen4HoleTracking(latitude, longtitude) < 25 && h.gps_located_onTee_count > 4)

			{
				return h;
			}
		  }
		return foundHole;
	}

	/**
	 * Chooses the current hole: a green match wins, then a tee match; with no match, a hole
	 * already seen on its green is left once the player is more than 40 from it. Example: current
	 * hole 7 with on-green count 3, position 45 from its green, no tee within 30, so the result is
	 * hole 8.
	 */
	public Hole findCurrentHole(Hole _current_hole18, double latitude, double longtitude){

		Hole newFoundHole;

		newFoundHole = findNearestHoleToGreens(latitude, longtitude);

		if( newFoundHole != null ){
			_current_hole18 = newFoundHole;
		}
		else
		{
			newFoundHole = findNearestHoleToTees(latitude, longtitude);

			if( _current_hole18 == null ){
				_current_hole18 = newFoundHole;
			}
			else
			{
				if( newFoundHole == null && _current_hole18.gps_located_onGreen_count > 0 )
				{
					// Left the green of the current hole: move on to the next hole
					if ( _current_hole18.getDistanceToGreen (latitude, longtitude) > 40 )
					{
						// getHole18 returns null after the last hole, so the result can become
						// null; changeLocation then keeps the previous hole number.
						_current_hole18 = getHole18( _current_hole18.hole18_no + 1);
					}
				}
				else if ( newFoundHole != null )
					_current_hole18 = newFoundHole;
			}

		}

		return _current_hole18;
	}

	/**
	 * Linear search by hole18_no, returning null when no hole has that number.
	 */
	public Hole getHole18(int hole18_no){
		Hole hole = null;
		try{
			for(Hole h:holeList){
				if(h.hole18_no==hole18_no){
					hole = h;
					break;
				}
			}
		}catch(IndexOutOfBoundsException ez){
			return hole;
		}
		return hole;
	}
	/**
	 * Returns the smallest tee distance over all holes, or 99999 for an empty list; as a side
	 * effect it raises the on-tee count of every hole under 30 away, without saving it through the
	 * wearable manager.
	 */
	public double getNearestDistanceToTees(double latitude, double longtitude){
		double compared_distance = 99999;
		double distance;
		for(Hole h:holeList){
			distance = h.getDistanceToTees(latitude, longtitude);
		    if(compared_distance > distance) compared_distance = distance;
			if(distance < 30){
				   LogService.getInstance().loggingFile("getNearestDistanceToTees", "@NAVI_PHONE >>> Found Nearest Teebox whitin 30, Course name = " + h.course9_name + ", Hole # = " + h.hole9_no);
				   h.gps_located_onTee_count++;
			  }
		}
		return compared_distance;
	}
	/**
	 * Registers the shared listener with every enabled provider, seeds mLocation from their last
	 * known fixes, and copies that fix into LATITUDE/LONGITUDE; gps_state is set to enabled even
	 * if registration throws.
	 */
	private void startLocationService()
	{
		// 이렇게 위치 관리자 인스턴스를 참조한다.
		LogService.getInstance().loggingFile(TAG, "@NAVI_LGQCircle >>> startLocationService");
		if(gpsListener==null){
			gpsListener = new GPSListener();
		}
		mLocationManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try{
				boolean SatelliteGPS_Registered = false;
                List<String> providers = mLocationManager.getProviders(true);
                for (String provider : providers) {
                    if(LocationManager.GPS_PROVIDER.equals(provider)) {
                    	mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
                        SatelliteGPS_Registered = true;
                    }
                    else{
                	// Non-GPS providers report ten times less often and need twenty times the
                	// movement of the GPS settings.
                	mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME*10, MyGpsManager.GPS_MIN_DISTANCE*20, gpsListener);
                    }
                    if (mLocationManager.getLastKnownLocation(provider) != null){
                        // Each provider with a fix overwrites mLocation, so the last such provider
                        // in the list wins.
                        mLocation = mLocationManager.getLastKnownLocation(provider);
                    	}
                }
                // The GPS provider is registered even when it is not enabled, so updates begin
                // once it is switched on.
                if(!SatelliteGPS_Registered){
                	mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
                	if (mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)
                	mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if(mLocation!=null){
                	LATITUDE = mLocation.getLatitude();
                	LONGITUDE = mLocation.getLongitude();
                }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		gps_state = 4;

	}
	public void onProviderDisabled(String provider) { 
		LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderDisabled = " + provider);
		gps_state = 5;
		
	}

	
	public void onProviderEnabled(String provider) {  
		LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderEnabled= " + provider);
		gps_state = 4;
		
	}
	/**
	 * Maps provider status 0, 1 and 2 straight into gps_state; any other status leaves it
	 * unchanged.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) { 
		switch(status){
			case 0: 
				LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> Status Changed: Out of Service");
				gps_state = 0;
				break;
			case 1:
				gps_state = 1;
				break;
			case 2:
				gps_state = 2;
				break;
		}
	}
		
	
	/**
	 * Inner class, so each fix it receives calls back into this activity's hole-tracking methods.
	 */
	private class GPSListener  implements LocationListener {

		// 위치 정보를 받을 리스너

		@Override
		public void onLocationChanged(Location location) {


			// Stored before the filters below, so mLocation also holds fixes that are then
			// rejected.
			mLocation = location;
			float l_accuracy = location.getAccuracy();
			
			// 위치가 변경되었을 때 호출됨
			if ( l_accuracy > MyGpsManager.DISTANCE_ACCURACY ) 
			{
				return;
			}
			
			// In simulation mode only simulated locations are accepted
			if(SIMULATED_GPS_MODE && !location.getProvider().equalsIgnoreCase("SIMULATED_GPS") ){
				LogService.getInstance().loggingFile("gps_getAccuracy", "@NAVI_PHONE >>> GPS SIMULATED_GPS_MODE > Skipped");
				return;
			
			}
			gps_state = 4;
						
			changeLocation(location);
			Intent intent = new Intent ( "ON_DISTANCE.CHANGED" );			
			// Sent for every accepted fix, even when changeLocation returns early for a small
			// move.
			sendBroadcast(intent);
			
		}

		/**
		 * Passes every fix to the map activity, then for moves of at least 1 updates the stored
		 * position, tracking counts and current hole, tells the wearable manager the hole number,
		 * and asks the map to switch holes when the hole object changed.
		 */
		public void changeLocation(Location location) {

			if(RoundMapViewActivity.instance!=null) RoundMapViewActivity.instance.onLocationChanged(location);

			if(Utils.calcDistance(LATITUDE, LONGITUDE, location.getLatitude(), location.getLongitude())<1)
				return;
			LogService.getInstance().loggingFile(TAG, "\r\n\r\n=============================================================================");
			LATITUDE = location.getLatitude();
			LONGITUDE = location.getLongitude();
			LogService.getInstance().loggingFile(TAG, "@>> changeLocation : " + LATITUDE + ", " + LONGITUDE);

			// Local copy taken before the update so the change can be detected below.
			Hole prev_current_hole18 = current_hole18;

			// Must run before findCurrentHole, whose green rule needs the on-tee count above 4 and
			// whose advance rule needs a positive on-green count.
			setTrackingCountByHole(LATITUDE, LONGITUDE);
			current_hole18 = findCurrentHole( prev_current_hole18, LATITUDE, LONGITUDE );

			if ( current_hole18 != null )
				current_hole18_no = current_hole18.hole18_no;

			RoundManager4Wearables.getInstance().updateRoundSetCurrent18Hole(current_hole18_no);

			// Compares object references, so the map is redrawn only when a different hole object
			// was chosen.
			if( RoundMapViewActivity.instance!= null && prev_current_hole18 != current_hole18 )
				RoundMapViewActivity.instance.ChangeHoleMap();
		}

		public void onProviderDisabled(String provider) {
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderDisabled = " + provider);
			gps_state = 5;
			
		}

		
		public void onProviderEnabled(String provider) {  
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderEnabled= " + provider);
			gps_state = 4;
			
		}
		/**
		 * Same mapping as the activity's onStatusChanged: status 0, 1 or 2 is copied into
		 * gps_state.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) { 
			switch(status){
				case 0: 
					LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> Status Changed: Out of Service");
					gps_state = 0;
					break;
				case 1:
					gps_state = 1;
					break;
				case 2:
					gps_state = 2;
					break;
			}
		}
	}

	/**
	 * Handles simulator start, stop and position broadcasts; a position broadcast needs extras,
	 * and missing TEST_LATITUDE or TEST_LONGITUDE keys read as 0.0.
	 */
	public BroadcastReceiver mIntentSimulatedGPSReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if ("GPS_SIMULATOR.START".equals(action)) {
					Log.d(TAG, "@>> Wearables.ON_START_GPS_SIMULATOR");
					Start_GPS_SimulationMode();
				} else if ("GPS_SIMULATOR.STOP".equals(action)) {
					Log.d(TAG, "@>> Wearables.ON_STOP_GPS_SIMULATOR");
					Stop_GPS_SimulationMode();
				}else if("GPS_LOCATION.CHANGED".equals(action)){
					LogService.getInstance().loggingFile(TAG, "\r\n========================================");
					Log.d(TAG, "@>> Wearables.ON_CHANGED_BY_SIMULATOR");
					Location newlocation = new Location("SIMULATED_GPS");
					newlocation.setLatitude(intent.getExtras().getDouble("TEST_LATITUDE"));
			        newlocation.setLongitude(intent.getExtras().getDouble("TEST_LONGITUDE"));
			        newlocation.setAccuracy(20);
					// Goes through the listener, so simulated fixes pass the same accuracy and
					// mode filters as real ones.
					ChangeLocationBySimulation(newlocation);
				}

			}
		}
	};
	
	/**
	 * Registers the simulator receiver for its three actions; it must stay paired with the
	 * unregisterReceiver call in onDestroy.
	 */
	public void registerIntentReceiver(){
		IntentFilter GpsSimulatorfilter = new IntentFilter();
		GpsSimulatorfilter.addAction("GPS_SIMULATOR.START");
		GpsSimulatorfilter.addAction("GPS_SIMULATOR.STOP");
		GpsSimulatorfilter.addAction("GPS_LOCATION.CHANGED");
		if (Build.VERSION.SDK_INT >= 33) {
			// On API 33 and above the export flag is passed explicitly as not exported.
			registerReceiver(mIntentSimulatedGPSReceiver, GpsSimulatorfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mIntentSimulatedGPSReceiver, GpsSimulatorfilter );
		}
		Log.d(TAG, "@>> registerIntentReceiver() Done! " );
	}
	
	/**
	 * Returns false when no listener exists, before startLocationService or after onDestroy;
	 * otherwise the fix is handled as a real one.
	 */
	public boolean ChangeLocationBySimulation(Location location)
	{
		if ( gpsListener == null )
		{
			return false;
		}
		gpsListener.onLocationChanged(location);
		return true;
	}
	
	
	/**
	 * Clearing the flag lets real fixes through again.
	 */
	public void Stop_GPS_SimulationMode(){
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Stop_GPS_SimulationMode" );
		SIMULATED_GPS_MODE = false;
	}

	/**
	 * While set, onLocationChanged accepts only locations created by the receiver.
	 */
	public void Start_GPS_SimulationMode(){
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Start_GPS_SimulationMode " );
		SIMULATED_GPS_MODE = true;
	}
	
	/**
	 * Looks up a fresh LocationManager and reports whether the GPS provider is among the enabled
	 * providers.
	 */
	public boolean isSatelliteGPS_ON()
	{
        boolean SatelliteGPS_Registered = false;
		LocationManager manager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            if(LocationManager.GPS_PROVIDER.equals(provider)) {
            	SatelliteGPS_Registered = true;
            }
        }
        return SatelliteGPS_Registered;
	}
	
	/**
	 * On a new thread, plays a sound and vibrates for 200 ms; the player is released when playback
	 * ends, a null player skips only the sound, and an exception when starting the thread is
	 * swallowed.
	 */
	public void onFoundNewCourse9(final int club_seq, final String club_name, final int course9UID, final String course9unit_name  ){
		try {
			new Thread(new Runnable() {
				public void run() {
					MediaPlayer mp = MediaPlayer.create(mContext, R.raw.dingdong);
					if (mp != null) {
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mp.start();
					}
					Vibrator v = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
			    	v.vibrate(200);

				}
			}).start();
		} catch (Exception e) {
		}
	}


}
