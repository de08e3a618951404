/*
 * Holds the phone-side state of one golf round played from a wearable in a lazily created
 * singleton, and mirrors that state to a private SharedPreferences file named from the package
 * name plus TAG. setContext must be called before GetSavedPreferences, ResetPreferences,
 * SavePreference or initializeRound, since each of them reads the stored Context. initializeRound
 * deletes rounds that have no course names, inserts a new round, saves its sequence and date, and
 * seeds eighteen score rows. loadCourrseNHoleInfo fills the shared GolfclubContainer2 with
 * nine-hole courses and their holes, reading the local database first and the server only when
 * that returns null. GetSavedPreferences restores the fields and resets them when the stored round
 * is empty, finished or from another day.
 */
package com.lanvazo.wearables;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.Log;

import com.lanvazo.course.Course9Container;
import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.database.Hole;
import com.lanvazo.database.Score;
import com.lanvazo.database.UsersContainer;
import com.lanvazo.main.LogService;
import com.lanvazo.roundlist.RoundListContainer;
import com.lanvazo.wearables.json.JsonAPI;

import java.util.ArrayList;
import java.util.List;

public class RoundManager4Wearables 
{
	public static final String TAG = "RoundManager4Wearables";
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	public static RoundManager4Wearables instance;
	Context mContext;
	
	public UsersContainer usersContainer;
	
	/**
	 * Kept as "yyyy-MM-dd"; GetSavedPreferences resets the round when this differs from today's
	 * date.
	 */
	public String play_date = "2000-01-01";
	
	public int round_seq = 0;
	public int club_seq = 0;
	public String club_name = "";
	/**
	 * Not assigned in this class, so it must be set before saveClubhouse runs, or the loop throws
	 * NullPointerException.
	 */
	public ArrayList<GolfclubContainer> cached_nearByClubList;
	
	/**
	 * Zero in a course9uid or finished field means none or not finished, the value
	 * ResetPreferences writes.
	 */
	public int first_half_course9uid = 0;
	public int first_half_finished = 0; 
	public int second_half_course9uid = 0;
	public int second_half_finished = 0;
	
	public int current_hole18_no = 1;
	public int finished = 0;
	public int gps_located_onTee_count = 0;
	public int gps_located_onGreen_count = 0;
	
	/**
	 * Assigned only by GetSavedPreferences; SavePreference opens its own handle to the same file.
	 */
	SharedPreferences savedPreferences = null;
	
	/**
	 * Set by setPlayOptions; only distance_unit is written to the database there.
	 */
	public String distance_unit = "Yard";
	public String target_green = "Left";
	
	/**
	 * Singleton and Constructor
	 */
	private RoundManager4Wearables()
	{
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SmartWatchRoundManager()" );
		this.round_seq = 0;
		this.club_seq = 0;
		this.club_name = "";
		this.first_half_course9uid = 0;
		this.first_half_finished = 0; 
		this.second_half_course9uid = 0;
		this.second_half_finished = 0;
		this.current_hole18_no = 1;
		this.finished = 0;
	}
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards, so all fields
	 * are shared state.
	 */
	public static RoundManager4Wearables getInstance()
	{
		if(instance == null)
		{
			instance = new RoundManager4Wearables();
			LogService.getInstance().loggingFile("SmartWatchRecoveryManager", "@NAVI_PHONE >>> SmartWatchRecoveryManager > getInstance()");
		}
		return instance;
	}
	
	public void setContext(Context context)
	{
		this.mContext= context;
	}
	
	/**
	 * Writes every cached club whose club_seq matches; if several match, each is written, and if
	 * none match, nothing is.
	 */
	public void saveClubhouse(int _club_seq)
	{
		for (GolfclubContainer club : cached_nearByClubList) 
		{
			if(_club_seq == club.club_seq)
			{
				Database.instance.updateOrInsertClubHouse(club);
			}
		}
	}
	
	/**
	 * Uses the field round_seq, so a round must already be loaded or initialized.
	 */
	public void setSkipHole(int mCurrent_hole18_no)
	{
		Database.instance.setSkipHole(round_seq, mCurrent_hole18_no);
	}
	
	/**
	 * Both options are kept in memory, but only the unit is persisted, keyed by the user id;
	 * usersContainer must be set or this throws.
	 */
	public void setPlayOptions(String requestedUnit, String requestedGreen)
	{
		this.distance_unit = requestedUnit;
		this.target_green = requestedGreen;
		
		Database.instance.updateProgramSetting(String.valueOf(usersContainer.userid), this.distance_unit);
	}
	
	/**
	 * Returns true only when the course list and every course's hole list were found, locally or
	 * on the server. Holes fetched from the server are inserted into the local database, so the
	 * next call for the same club reads them locally.
	 */
	public boolean loadCourrseNHoleInfo(int _round_seq, int _club_seq, String _club_name) {
		Course9Container course9;

		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> loadCourrseHoleInfo()...");

		GolfclubContainer2 clubContainer = GolfclubContainer2.getInstance();
		clubContainer.clearData();

		clubContainer.club_seq = _club_seq;
		clubContainer.club_name = _club_name;

		List<Hole> holeList;
		List<Hole> holeListServer;
		
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> loadCourrseHoleInfo() > selectCourse9List()...");
		
		ArrayList<Course9Container> course9List = Database.instance.selectCourse9List(_club_seq);

		// Only null triggers the server call; an empty list skips the loop and returns true with
		// no courses.
		if (course9List == null) {
			course9List = JsonAPI.getCourse9sFromServer(_club_seq);
		}

		if (course9List != null) {

			for (int i=0; i<course9List.size(); i++) {

				course9 = course9List.get(i);

				holeList = Database.instance.selectHoleList(_club_seq, course9.course9UID);

				if (holeList == null) {
					holeListServer = JsonAPI.getHoleList(_club_seq, course9.course9UID);

					if (holeListServer != null) {
						for (Hole hole: holeListServer) {
							Database.instance.insertHole(hole);
						}
					}
					holeList = holeListServer;
				}

				// One missing hole list aborts the whole load before any course reaches the
				// container.
				if (holeList == null) {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo() error : holeNew_wVOs == null");
					return false;
				} else
					course9.holeList = holeList;
			}

			// Courses are replaced only after every hole list loaded, so a failed load never adds
			// a partial set.
			clubContainer.course9List.clear();

			for (int i=0; i<course9List.size(); i++){
				course9 = course9List.get(i);

				clubContainer.addCourse9(course9);
			}

		} else { 

			Log.e(TAG, "@NAVI_PHONE >>> setClubInfo() error : course9 == null"); 
			return false;
		}
		return true;
	}

	/**
	 * Exceptions are printed and swallowed, so the caller is not told a write failed.
	 */
	public void updateRoundSetCurrent18Hole(int hole18_no) {
		try {
			Database.instance.updateRound(round_seq, hole18_no);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new round's sequence from a local variable; the round_seq field is not changed
	 * here.
	 */
	public int initializeRound(int _club_seq, String _club_name, String creator) 
	{
		Log.e(TAG, "@NAVI_PHONE >>> initializeRound()... Deleting Test rounds..." );

		RoundListContainer lastRound;

		List<RoundListContainer> roundList = Database.instance.selectRound();
		if (roundList != null) {
			for (RoundListContainer round : roundList) {
				// A round with both course names null is treated as a test round: the round and
				// its scores are deleted.
				if ((round != null) && (round.firstCourseName == null && round.secondCourseName == null)) // delete
				// round data
				{
					Database.instance.deleteRound((int) round.round_seq);
					Database.instance.deleteScore((int) round.round_seq, 1);
				}
			}
		}

		Log.e(TAG, "\r\n\r\n===========================================");
		Log.e(TAG, "@NAVI_PHONE >>> setClubInfo() > insertRound()... Create New round");
		Database.instance.insertRound(_club_name,_club_seq, creator);// 데이터베이스에 라운드 추가, 라운드시퀀스 만들기

		// Relies on insertRound having just added the creator's newest round, which this lookup
		// then returns.
		lastRound = Database.instance.selectLastRoundData(creator);
		int round_seq = (int)lastRound.round_seq;

		String date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
		instance.SavePreference("play_date",  date );

		instance.SavePreference("round_seq",  String.valueOf(lastRound.round_seq) );
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = round_seq, value = " + String.valueOf(lastRound.round_seq));

		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo() : current_round_seq = recoveryManager.round_seq = " + instance.round_seq);

		// Clears any score rows for the new sequence before the eighteen rows are inserted.
		Database.instance.deleteScore((int) lastRound.round_seq, 1);// delete score of the round seq

		// Front nine: hole9_no equals hole18_no, course type "O", par 3 and -99 in overStrokes and
		// put.
		for(int h = 1; h < 10; h++)// create a score object per hole for player 1 in the score table of the newly created round_seq
		{
			int par = 3;
			Score scoreObj = new Score();
			scoreObj.round_seq = (int) lastRound.round_seq;
			scoreObj.hole18_no = h;
			scoreObj.playerNo = 1;
			scoreObj.playerName = lastRound.username;
			scoreObj.par = par;
			scoreObj.hole9_no = h;
			scoreObj.holeUID = "0";
			scoreObj.courseType = "O";
			scoreObj.overStrokes = -99;
			scoreObj.put = -99;

			Database.instance.InitializeScoreFromWatch(scoreObj);
		}
		// Back nine: course type "I" and hole9_no is hole18_no minus 9, so hole 14 becomes 5.
		for(int h = 10; h < 19; h++)// create a score object per hole for player 1 in the score table of the newly created round_seq
		{
			int par = 3;
			Score scoreObj = new Score();
			scoreObj.round_seq = (int) lastRound.round_seq;
			scoreObj.hole18_no = h;// for hole9_no 1~9, as hole18_no = 10~18
			scoreObj.playerNo = 1;
			scoreObj.playerName = lastRound.username;
			scoreObj.par = par;
			scoreObj.hole9_no = h - 9;
			scoreObj.holeUID = "0";
			scoreObj.courseType = "I";
			scoreObj.overStrokes = -99;
			scoreObj.put = -99;

			Database.instance.InitializeScoreFromWatch(scoreObj);
		}

		return round_seq;
	}
	
	/**
	 * Every value is stored as a string and parsed with Integer.parseInt, so a non-numeric stored
	 * value throws NumberFormatException.
	 */
	public void GetSavedPreferences()
	{
		savedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + TAG, Context.MODE_PRIVATE);
		
		this.club_seq = Integer.parseInt(savedPreferences.getString("club_seq", "0"));
		this.finished = Integer.parseInt(savedPreferences.getString("finished", "0"));
		
		// A round saved on any earlier day fails the equals check below and is reset.
		String current_date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
		this.play_date = savedPreferences.getString("play_date", "2000-01-01");
		
			this.round_seq = Integer.parseInt(savedPreferences.getString("round_seq", "0"));
			this.club_name = savedPreferences.getString("club_name", "");
		
			this.first_half_course9uid = Integer.parseInt(savedPreferences.getString("first_half_course9uid", "0"));
			this.first_half_finished = Integer.parseInt(savedPreferences.getString("first_half_finished", "0"));
		
			this.second_half_course9uid = Integer.parseInt(savedPreferences.getString("second_half_course9uid", "0"));
			this.second_half_finished = Integer.parseInt(savedPreferences.getString("second_half_finished", "0"));
		
			this.current_hole18_no = Integer.parseInt(savedPreferences.getString("current_hole18_no", "1"));
			
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > play_date = " + play_date);
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > round_seq = " + round_seq);
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > club_seq = " + club_seq);
			
			// a stale, finished or empty round is reset
			if ( (this.club_seq == 0) || (this.finished != 0) || !current_date.equals(play_date)) 
			{
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > GetSavedPreferences()...  as club_seq == 0 || finished != 0 ");
				// Resets both the fields and the stored values, so the log lines below show the
				// reset state.
				ResetPreferences();
			}
		
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > finished = " + finished);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > club_name = " + club_name);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > first_half_course9uid = " + first_half_course9uid);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > first_half_finished = " + first_half_finished);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > second_half_course9uid = " + second_half_course9uid);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > second_half_finished = " + second_half_finished);
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GetSavedPreferences > current_hole18_no = " + current_hole18_no);
	}
	
	/**
	 * Writes ten round keys and, for holes 1 to 18, an OnTee and an OnGreen key, 46 commits in
	 * all, each done separately.
	 */
	public void ResetPreferences()
	{

		int EOG = 0;
		
		this.club_seq = EOG;
		this.finished = EOG;
		this.round_seq = EOG;
		this.play_date = "2000-01-01";
		this.club_name = "";
		this.first_half_course9uid = EOG;
		this.first_half_finished = EOG;
		this.second_half_course9uid = EOG;
		this.second_half_finished = EOG;
		this.current_hole18_no = 1;
		
		SavePreference("play_date", 			this.play_date);
		SavePreference("round_seq", 			"0");
		SavePreference("club_seq", 				"0");
		SavePreference("club_name", 			"0");
		SavePreference("first_half_course9uid", "0");
		SavePreference("first_half_finished", 	"0");
		SavePreference("second_half_course9uid","0");
		SavePreference("second_half_finished", 	"0");
		SavePreference("current_hole18_no", 	"1");
		SavePreference("finished", 				"0");
		
		for(int h = 1; h < 19; h++)
		{
			SavePreference("OnTee-H" + h, 	"0");
			SavePreference("OnGreen-H" + h, "0");
		}
		
	}

	public void SavePreference(String key, String value)
	{
		// Same file name as GetSavedPreferences, so values written here are read back there.
		SharedPreferences mPreferences= mContext.getSharedPreferences(mContext.getPackageName() + TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		
		editor.putString(key, value);
		
		// commit writes synchronously, so each call blocks the calling thread until the value is
		// stored.
		editor.commit();
		
	}

	
}
