/*
 * Runs one wearable request on a background thread and sends the resulting JSON string to
 * whichever watch listener services are running. doInBackground chooses a branch by the first
 * argument: a nearby club list, recovering a round, starting a round, or requesting a new course.
 * The remaining arguments are positional for each command. Game start and recovery go through
 * setClubInfo, which loads course and hole data into the shared RoundManager4Wearables instance
 * and stores round_seq, club_seq and club_name both there and in its preferences. An unrecognised
 * command returns an empty string, and onPostExecute forwards whatever came back, even null or
 * empty.
 */
package com.lanvazo.wearables.json;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.lanvazo.database.Database;
import com.lanvazo.database.ProgramSettingContainer;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.androidwear.WearListenerService;
import com.lanvazo.wearables.gear.GearListenerService;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;

import org.json.JSONException;

public class JSonTask extends AsyncTask<String, Integer, String>{

	public static final String TAG = "JSonTask";

	int executeCount = 0;

	Gson gson = null;
	JsonAPI jsonAPI = null;
	
	
	/**
	 * Used only to look up localized error messages from resources.
	 */
	private Context mContext;
	
	public JSonTask(Context context) {
		this.mContext = context;
		gson = new Gson();
		jsonAPI = new JsonAPI();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(GearListenerService.instance != null) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onPostExecute() > GearListenerService.instance != null");
			GearListenerService.instance.replyMessage(result);
		}
		else {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onPostExecute() > Error : GearListenerService.instance == null");
		}
		
		
		
		if(WearListenerService.instance != null) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onPostExecute() > WearListenerService.instance != null");
			WearListenerService.instance.replyMessage(result);
		}
		else {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onPostExecute() > Error : WearListenerService.instance == null");
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		String returnJson = "";
		
		// Trimming lets a command followed by whitespace still match. For NEARBY_CLUBLIST_REQ the
		// arguments are latitude, longitude, page number and page size.
		String order = args[0].trim();
		if (order.equals("NEARBY_CLUBLIST_REQ")) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GearService.NEARBY_CLUBLIST_REQ ");
			// These parses are not guarded, so non-numeric coordinates throw out of
			// doInBackground.
			double latitude = Double.valueOf(args[1]);
			double longitude = Double.valueOf(args[2]);		
			
			// Exactly (0, 0) is treated as having no GPS fix yet, and the reply is an error JSON
			// tagged "ERROR".
			if(latitude == 0 && longitude == 0) {
				returnJson = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.needto_initial_gps), "ERROR");
			}
			else {
				GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP uRMessage = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP();
				uRMessage.club_list = jsonAPI.getNearByClubList(latitude, longitude, Integer.parseInt(args[3]), Integer.parseInt(args[4]));
				
				// A null list means getNearByClubList caught an exception, so the reply reports it
				// as a connectivity error.
				if (uRMessage.club_list == null) {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Check Internet");
					returnJson = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_internet), "ERROR");
				}
				else {
					try {
						// If conversion throws, returnJson stays "" and an empty string is what
						// gets sent.
						returnJson = uRMessage.toJSON().toString();
					} catch (JSONException e) {
						LogService.getInstance().loggingFile(TAG, "sendJsonString() Cannot convert json to string");
						e.printStackTrace();
					}
				}
			}
		}
		else if (order.equals("RECOVERY_GAME_WITH_GOLFCLUB_REQ")) {
			
			// The arguments are the saved round seq, club seq and club name.
			int saved_round_seq = 0, club_seq = 0;
			String club_name = "";
			boolean ret = false;
			try
			{
				saved_round_seq = Integer.parseInt(args[1].trim());
				club_seq = Integer.parseInt(args[2].trim());
				club_name = args[3].trim();
			} catch (Exception e)
			{
				// Any missing or malformed argument resets both seqs to 0, which sends setClubInfo
				// down the new-game path. For example, args ["RECOVERY_GAME_WITH_GOLFCLUB_REQ",
				// "abc", "5", "X"] fail on "abc", leave club_name as "", and call setClubInfo(0,
				// 0, "").
				saved_round_seq = 0;
				club_seq = 0;
			}

			ret = setClubInfo(saved_round_seq, club_seq, club_name);
			if(ret == true) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo() == true, LoadRecoveryStatus() and LoadScore()... ");
				// setClubInfo must succeed first because it loads the course and hole data and
				// sets round_seq. Recovery status and the saved score are then loaded before the
				// target-distance reply is built.
				GolfclubContainer2.getInstance().LoadRecoveryStatus();
				GolfclubContainer2.getInstance().LoadScore(saved_round_seq);
				
				returnJson = GolfclubContainer2.getInstance().replyTargetDistance();
			}
			else
				returnJson = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_internet), "ERROR");
		}
		else if (order.equals("START_GAME_WITH_GOLFCLUB_REQ")) {
			boolean ret = false;

			int club_seq = 0;
			String club_name = "";
			try
			{
				club_seq = Integer.parseInt(args[1].trim());
				club_name = args[2].trim();
			} catch (Exception e)
			{
				club_seq = 0;
			}
			
			// A round seq of 0 forces setClubInfo to create a fresh round rather than recover one.
			ret = setClubInfo(0, club_seq, club_name);
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> loadCourrseHoleInfo() > setClubInfo() Done!");
			
			if(ret == true) {
				returnJson = GolfclubContainer2.getInstance().replyTargetDistance();
			}
			else
				returnJson = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_internet), "ERROR");
		}
		
		else if(order.equals("NEW_MAP_REQ")) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GolfProfileModel.NEW_MAP_REQ ");
			
			double latitude = Double.valueOf(args[1]);
			double longitude = Double.valueOf(args[2]);
			String device_type = args[3];
			String email = args[4];
			
			if(latitude == 0 && longitude == 0) {
				// Unlike the other commands, zero coordinates here yield null rather than error
				// JSON.
				returnJson = null;
			}
			else {
				try {
					// requestNewCourse returns "OK" or null. If it throws, returnJson keeps its
					// initial "".
					returnJson = jsonAPI.requestNewCourse(latitude, longitude, device_type, email);
				} catch(Exception e) {
					LogService.getInstance().loggingFile(TAG, "requestNewMap() error!");
					e.printStackTrace();
				}
			}
			
		}
		
		
		return returnJson;
	}
	
	
	public static String getElevation(double lat1, double lon1, double lat2, double lon2) {
		return JsonAPI.getElevation(lat1, lon1, lat2, lon2);
	}

	
	/**
	 * 코스/홀 정보를 로드하고 라운드 정보를 저장 (복구 또는 새 게임)
	 */
	private boolean setClubInfo(int _round_seq, int _club_seq, String _club_name) {
		// Returns false only when loading the course and hole info reports false; otherwise it
		// always returns true. A positive round seq adopts the caller's saved round, and anything
		// else asks initializeRound for a new round seq.
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo()...");
		boolean ret = false;

		boolean hasPlayedGame = false;
		hasPlayedGame = RoundManager4Wearables.instance.loadCourrseNHoleInfo(_round_seq, _club_seq, _club_name);
		
		
		// The caller turns false into the connectivity error reply.
		if(hasPlayedGame == false) {
			return false;
		}
		
		if(_round_seq > 0) { // 게임이 진행중인 경우 (게임이 갑자기 종료됨)
			RoundManager4Wearables.instance.round_seq = _round_seq;
			RoundManager4Wearables.instance.club_seq = _club_seq;
			RoundManager4Wearables.instance.club_name =_club_name;
			ret = true;
			
			RoundManager4Wearables.instance.SavePreference("round_seq", String.valueOf(RoundManager4Wearables.instance.round_seq));
			RoundManager4Wearables.instance.SavePreference("club_seq", String.valueOf(RoundManager4Wearables.instance.club_seq));
			RoundManager4Wearables.instance.SavePreference("club_name", RoundManager4Wearables.instance.club_name);
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Recover Game Start! current_round_seq = " + RoundManager4Wearables.instance.round_seq);
		}
		else {
			// 새 게임 시작 
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo > initializeRound()...");
			// The device type passed to initializeRound is fixed, whichever listener sent the
			// request.
			RoundManager4Wearables.instance.round_seq = RoundManager4Wearables.instance.initializeRound(_club_seq, _club_name, "GALAXY_WATCH");
			RoundManager4Wearables.instance.club_seq = _club_seq;
			RoundManager4Wearables.instance.club_name =_club_name;
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> new Game Start! current_round_seq = " + RoundManager4Wearables.instance.round_seq);
			ret = true;
			
			// 오늘 날짜 저장
			String play_date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
			RoundManager4Wearables.instance.SavePreference("play_date", play_date);
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> new Game Start! play_date = " + play_date);
			RoundManager4Wearables.instance.SavePreference("round_seq", String.valueOf(RoundManager4Wearables.instance.round_seq));
			RoundManager4Wearables.instance.SavePreference("club_seq", String.valueOf(RoundManager4Wearables.instance.club_seq));
			RoundManager4Wearables.instance.SavePreference("club_name", RoundManager4Wearables.instance.club_name);
		}
		
		return ret;
	}
	
	/**
	 * Takes the distance unit from the stored program setting. When no setting row exists, it
	 * inserts one for the current user id and falls back to "Yard".
	 */
	private void initProgram() {
		ProgramSettingContainer programSettingContainer = Database.instance.selectProgramSetting();
		if(programSettingContainer != null)	{
			LogService.getInstance().loggingFile("programSettingContainer", programSettingContainer.toString());
			RoundManager4Wearables.instance.distance_unit = programSettingContainer.distance_unit;
		}
		else {
			Database.instance.insertProgramSetting(String.valueOf(RoundManager4Wearables.instance.usersContainer.userid));
			RoundManager4Wearables.instance.distance_unit = "Yard";
		}
	}

}
