/*
 * Runs the phone side of a golf-navigation link with a wearable watch: it tracks the phone's
 * position through Android location providers and answers watch requests about clubs, holes,
 * scores, options and distances. Location fixes enter through GPSListener, are filtered by
 * accuracy and simulation mode, and then reach onLocationChanged, which moves the shared
 * LATITUDE/LONGITUDE, updates the GolfclubContainer2 singleton, detects hole changes and pushes a
 * remaining-distance reply. Watch messages enter through processMessage, which dispatches by
 * message id to a process_ method that returns a JSON reply string or null. Network lookups are
 * started as JSonTask runs rather than returned directly. Much state is static (instance,
 * gps_state, coordinates, flags), so every part of the class sees the same values.
 */
package com.lanvazo.wearables.gear;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanvazo.course.Course9Container;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.database.ProgramSettingContainer;
import com.lanvazo.database.UsersContainer;
import com.lanvazo.gpsmanager.MyGpsManager;
import com.lanvazo.main.LogService;
import com.lanvazo.main.SubscriptionManager;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.json.JSonTask;
import com.lanvazo.wearables.util.FindWifi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GearService extends Service {
	public static final String RECOVERY_GAME_WITH_GOLFCLUB_REQ = "RECOVERY_GAME_WITH_GOLFCLUB_REQ";
	public static final String TAG = "GearService";
	
	/**
	 * Private GPS state codes; LocationProvider's OUT_OF_SERVICE (0), TEMPORARILY_UNAVAILABLE (1)
	 * and AVAILABLE (2) are also written into gps_state, and 4/5 were picked so they never equal
	 * those values.
	 */
	public static final int GPSSTATE_ENABLE = 4;
	public static final int GPSSTATE_DISABLE = 5;
	
	
	// 워치로부터 홀별 잔여거리 정보를 요구하는 Flag
	// ==> true : 워치에서 잔여거리 분석에 관심이 있음.
	//   false : 워치에서 잔여거리 분석에 관심이 없음. 
	public static boolean bWatchIsInterestInDistance = true;			
	
	// 워치의 GPS 스크린을 시작했을 경우 Simaulated GPS Mode ON/OFF
	public static boolean SIMULATED_GPS_MODE = false;
	
	private Context mContext;				// 안드로이드 Application
	private GolfclubContainer2 club_wMng;	// 현재 경기하고 있는 골프장 데이터
	/**
	 * Buffer of accepted fixes for the current club; onLocationChanged flushes it to the database
	 * every 30 entries and then clears it.
	 */
	public static List<Location> gpslog_list;
	
	/**
	 * Set by the constructor so the static GPSListener can forward accepted fixes to this object's
	 * onLocationChanged; if another GearService is built, it takes over this field.
	 */
	public static GearService instance;
	/**
	 * Written by the listener callbacks and by startLocationService; process_START_GOLFNAVI_REQ
	 * refuses to start while it equals GPSSTATE_DISABLE.
	 */
	public static int gps_state = GPSSTATE_DISABLE;
	/**
	 * Latest accepted position, shared statically; it stays 0,0 until a last-known or live fix
	 * arrives, and the distance, map, club list and elevation requests all read it.
	 */
	public static double LATITUDE = 0, LONGITUDE = 0;
    LocationManager mLocationManager;
    /**
     * Incremented once for every message whose id matches none of the known ids in processMessage.
     */
    int executedCount = 0;
   
	Location mLocation = null;
	/**
	 * Position copied from LATITUDE/LONGITUDE each time replyTargetDistance builds a reply while
	 * the watch wants distances.
	 */
	double  lastlatitude = 0, lastlongitude = 0;
	public static GPSListener gpsListener;		// 안드로이드 Location 메니저를 통한 위치 변화 이벤트 수신 인터페이스

	// 게임 관련 데이터
	RoundManager4Wearables roundManager = null;

	/**
	 * The context is passed in rather than taken from the Service lifecycle, so this object is
	 * built directly with an application context. Both singletons get that context, and the
	 * listener is created only once because it is static.
	 */
	public GearService(Context context) {
		mContext = context;
		instance = this;								// 고스트 서비스 객체 ( 시뮬레이션 모드 제어 )
		club_wMng = GolfclubContainer2.getInstance();

		club_wMng.setContext(context);
		
		// 위치 서비스 리스너 객체 생성
		if (gpsListener == null) {
			gpsListener= new GPSListener();
		}

		roundManager = RoundManager4Wearables.getInstance();
		roundManager.setContext(context);
		
		// Distance pushes stay off until the watch asks for them (TARGET_DISTANCE_REQ, screen ON)
		// or a new course is found.
		bWatchIsInterestInDistance  = false;
		
		// 위치 서비스는 메인 스레드에서 시작한다.
		Handler mHandler = new Handler(Looper.getMainLooper());
		// requestLocationUpdates without a Looper argument delivers callbacks on the calling
		// thread's Looper. Posting to the main Looper gives registration a thread that has one,
		// whatever thread runs the constructor.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				startLocationService();
				
			}
		}, 0);
		
		
		LogService.getInstance().loggingFile(TAG, "\r\n\r\n");
		LogService.getInstance().loggingFile(TAG, "===========================================================");
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GearService()...");
		
	}
	
	/**
	 * Holds the most recent recovery or start-game task; the map and club-list requests use their
	 * own local tasks instead.
	 */
	JSonTask myAsyncTask = null;
	
	
	
	
	
	/**
	 * No binding interface; clients reach this object through the static instance and
	 * processMessage.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		
		return null;
	}
	
	/**
	 * 위치 서비스 시작
	 */
	private void startLocationService() {
		// Registers the shared listener with every enabled provider, seeds LATITUDE/LONGITUDE from
		// a last-known fix, and marks GPS enabled even if registration threw.
		mLocationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);                
		
  	   try { 
  		   LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> startLocationService" );
  		   
  		 // Tracks whether the GPS provider was among the enabled ones, so the fallback below can
  		 // register it explicitly.
  		 boolean SatelliteGPS_Registered = false;

 	     List<String> providers = mLocationManager.getProviders(true);
 	     mLocation = null;
         for ( String provider : providers ) {
        	 
        	 LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> startLocationService > requestLocationUpdates :" + provider );
        	 
        	 
        	 // Satellite GPS uses the base MyGpsManager thresholds. Every other provider, for
        	 // example network, gets ten times the minimum time and twenty times the minimum
        	 // distance between updates.
        	 if ( LocationManager.GPS_PROVIDER.equals(provider) ) {
        		 mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
        		 SatelliteGPS_Registered = true;
        	 }
        	 else {
           		 mLocationManager.requestLocationUpdates(provider, 10*MyGpsManager.GPS_MIN_TIME, 20*MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
        	 }
        	          
             // Each provider with a cached fix overwrites mLocation, so the last provider in the
             // list that has one wins.
             if ( mLocationManager.getLastKnownLocation(provider) != null )
          	   mLocation = mLocationManager.getLastKnownLocation(provider);
           }
         	
         // If GPS was not in the enabled list, it is still registered, and its cached fix, when
         // present, replaces whatever the loop chose.
         if (!SatelliteGPS_Registered) {
    		 LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> startLocationService > requestLocationUpdates :" + LocationManager.GPS_PROVIDER );
    		 mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);

              if ( mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null )
           	   mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
         }
         
         // With no cached fix anywhere, the coordinates keep their previous values (0,0 on first
         // start) and only the log records the null.
         if ( mLocation == null) {
        	 LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> LastLocation = null" );
         }
         else {
        	 LATITUDE = mLocation.getLatitude();				// 위도값 얻어오기 
        	 LONGITUDE = mLocation.getLongitude();			// 경도값 얻어오기        	 

        	 if (club_wMng != null) {
        		 club_wMng.setLocation(LATITUDE, LONGITUDE);
        	 }
         } 
         
         LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> LastLocation = (" + LATITUDE + ", " + LONGITUDE + ")" );
         
     } catch(Exception ex){                
         ex.printStackTrace();
     }
  	   
  	   // Set after the try block, so the state becomes enabled even when a provider call threw.
  	   gps_state = GPSSTATE_ENABLE;
	}
	
	
	
	/**
	 * Returns true only when the GPS provider appears in the list of currently enabled providers;
	 * other providers such as network do not count.
	 */
	public boolean isSatelliteGPS_ON() {
		boolean bEnabled = true;
			
		LocationManager mLocationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);                
		List<String> providers = mLocationManager.getProviders(true);
		boolean bFound = false;
		
		for ( String provider : providers ) {
			if ( LocationManager.GPS_PROVIDER.equals(provider) ) {
				bFound = true;
				break;
			}
		}        	
  	    if ( bFound ) {
  	    	bEnabled = true;
  	    }
  	    else {
  	    	bEnabled = false;
  	    }
  	        
	    return bEnabled;
	}
	
	/**
	 * Single static listener for all providers. It filters fixes before they reach
	 * GearService.onLocationChanged and maps provider events onto gps_state.
	 */
	private class GPSListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Accuracy is truncated to an int before the comparison, so 12.9 becomes 12 and passes
			// a threshold of 12.
			int l_accuracy = (int)location.getAccuracy();

			
			String club_status = "";
			if (club_wMng == null) club_status = "club_wMng == null";
			else if (club_wMng.course9List == null) club_status = "club_wMng.course9List == null";
			else {
				club_status = "club_wMng.course9List.size() == " + club_wMng.course9List.size();
			}
			LogService.getInstance().loggingFile("GPSListener", 
					"@NAVI_PHONE >>> provider=" + location.getProvider()+ ", location = " + location.getLatitude()
					+ "," + location.getLongitude() + ", GPS accuracy = " 
					+ l_accuracy + ", Club_wMng status = " + club_status);
			
			// Three outcomes: a fix whose accuracy exceeds MyGpsManager.DISTANCE_ACCURACY is
			// dropped. In simulation mode, any fix whose provider is not "SIMULATED_GPS"
			// (case-insensitive) is dropped, so real GPS cannot override simulated positions.
			// Otherwise the fix is forwarded.
			if (l_accuracy > MyGpsManager.DISTANCE_ACCURACY) {
				LogService.getInstance().loggingFile(TAG, "\r\n===============================================================");
				LogService.getInstance().loggingFile(TAG, 
						"@NAVI_PHONE >>> show_current_location l_accuracy = " 
				+ l_accuracy + ", skipped");
			}
			// 시뮬레이션 모드 제어 
			else if (SIMULATED_GPS_MODE && !location.getProvider().equalsIgnoreCase("SIMULATED_GPS")){
				LogService.getInstance().loggingFile("gps_getAccuracy", "@NAVI_PHONE >>> GPS SIMULATED_GPS_MODE > Skipped");
			}
			else {
				// An accepted fix resets any OUT_OF_SERVICE/unavailable status back to enabled.
				gps_state = GPSSTATE_ENABLE;
				instance.onLocationChanged(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderDisabled = " + provider);
			// Only losing satellite GPS counts; disabling network or other providers leaves
			// gps_state alone.
			if (!LocationManager.GPS_PROVIDER.equals(provider)) {
				return;
			}
			
			gps_state = GPSSTATE_DISABLE;
			
			// The watch is told to check GPS through the listener service when it is running;
			// otherwise only gps_state changes.
			String message = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_GPS), "ERROR");

			if ( GearListenerService.instance != null) {
				 GearListenerService.instance.replyMessage(message);
			}
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderEnabled= " + provider);
			// Any provider, not only GPS, being enabled sets the state back to enabled.
			gps_state = GPSSTATE_ENABLE;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			LogService.getInstance().loggingFile("GPSListener", 
					"@NAVI_PHONE >>> onStatusChanged() : provider = " + provider + ", status=" + status);
			
			// Status codes other than the three listed leave gps_state unchanged.
			switch(status) {
				case LocationProvider.OUT_OF_SERVICE:
					LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> Status Changed: Out of Service");
					gps_state = LocationProvider.OUT_OF_SERVICE;
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					gps_state = LocationProvider.TEMPORARILY_UNAVAILABLE;
					break;
				case LocationProvider.AVAILABLE:
					gps_state = LocationProvider.AVAILABLE;
					break;
			}
		}
	}

	
	/**
	 * Injects a fix as if it came from a provider, so it passes the same accuracy and
	 * simulation-mode filter. Returns false only when no listener exists yet, meaning no
	 * GearService has been constructed.
	 */
	public static boolean ChangeLocationBySimulation(Location location) {
		
		if (gpsListener == null) {
			return false;
		}
		else {
			
			gpsListener.onLocationChanged(location);
			return true;
		}

	}
	
	// 워치의 GPS 스크린을 시작했을 경우 Simaulated GPS Mode OFF
	public static void Stop_GPS_SimulationMode() {
		LogService.getInstance().loggingFile("GearService",  "@NAVI_PHONE >>> Stop_GPS_SimulationMode" );
		SIMULATED_GPS_MODE = false;
		
	}
	
	// 워치의 GPS 스크린을 시작했을 경우 Simaulated GPS Mode ON
	public static void Start_GPS_SimulationMode() {
		LogService.getInstance().loggingFile("GearService",  "@NAVI_PHONE >>> Start_GPS_SimulationMode " );
		SIMULATED_GPS_MODE = true;
	}
	
	
	
	/**
	 * Returns a JSON error asking to check the internet when the FindWifi state is none of
	 * NETWORK_TYPE_UNKNOWN, PHONE_TYPE_CDMA and PHONE_TYPE_GSM, and null otherwise. Callers treat
	 * null as "connected" and go on.
	 */
	public String checkNetworkConnection() {
		FindWifi findWifi = new FindWifi(mContext);
        if (findWifi.getWifiState() != TelephonyManager.NETWORK_TYPE_UNKNOWN 
        		&& findWifi.getWifiState() != TelephonyManager.PHONE_TYPE_CDMA
                && findWifi.getWifiState() != TelephonyManager.PHONE_TYPE_GSM) {
        	String s = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_internet), "ERROR");
        	return s;
        }
        
        return null;
	}
	
	
    /**
     * 워치에서 받은 메시지를 메시지 id 별로 처리하고, 응답 메시지(없으면 null)를 리턴한다.
     */
    public synchronized String processMessage(String p_msg_id, String p_msg_value) {
    	
	    // Being synchronized, messages are handled one at a time per instance, so the shared round
	    // and club state is not changed by two requests at once. The return value is the reply to
	    // send, or null when nothing is to be sent or the reply comes later from an async task.
	    LogService.getInstance().loggingFile("GearService", "\r\n ================================================================");
	    
	    String message = null;
	    
    	// Ids are compared case-sensitively, and a null id throws here.
    	if (p_msg_id.equals("TARGET_DISTANCE_REQ")) {
    		// 워치가 정기적으로 갖고 가는 정보는 전화쪽에 관심이 있다는 의미이므로 자동으로 true를 대입한다.
    		bWatchIsInterestInDistance=true;
    		message = replyTargetDistance();
    	}
    	else if (p_msg_id.equals("SKIP_CURRENT_HOLE_RSP")) {
    		// 화를 건너뛰라는 워치의 SKIP_CURRENT_HOLE_RSP 오퍼레이션 메시지를 수신함.
    		message = process_SKIP_CURRENT_HOLE_RSP(p_msg_value);
    	}
    	else if (p_msg_id.equals("START_GOLFNAVI_REQ")) {
    		
    		// 게임을 시작하기 원한다는 메시지를 수신하면
    		
			roundManager = RoundManager4Wearables.getInstance();
			// Order matters: preferences, including any saved round_seq, are loaded first, so
			// process_START_GOLFNAVI_REQ can decide between recovery and a fresh club search.
			roundManager.setContext(mContext);
			roundManager.GetSavedPreferences();	// 프리퍼런스 읽어오기
			// 폰에서 로그인한 User의 세부적인 프로필 얻어오기
			UsersContainer usersContainer = Database.instance.selectUsers();
			
			// 스코어가 없는 라운드를 삭제한다.
			Database.instance.deleteRoundHavingNoScore();
			
			// Without a logged-in user the watch gets a sign-up error, and neither recovery nor
			// club search is attempted. Rounds without scores have already been deleted at this
			// point.
			if (usersContainer == null) {
				message = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.sign_up), "ERROR");
			}else {
				roundManager.usersContainer = usersContainer;
				message = process_START_GOLFNAVI_REQ(p_msg_value);
			}
    	}

    	else if (p_msg_id.equals("NEARBY_CLUBLIST_REQ")) {
    		// 내 위치 주변의 골프장 리스트를 요청한다는 의미
    		message = process_NEARBY_CLUBLIST_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("START_GAME_WITH_GOLFCLUB_REQ")) {
    		// 주어진 골프장 id를 기반으로 게임을 시작한면
    		message = process_START_GAME_WITH_GOLFCLUB_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("EXIT_GAME_REQ")) {
    		// 게임을 종료
    		message = process_EXIT_GAME_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("WATCH_SCREEN_STATE_REQ")) {
    		// ON/OFF 신호를 수신하면, 잔여거리 갱신의 수신 신호 플래그를 제어 한다.
    		message = process_WATCH_SCREEN_STATE_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("SCORE_CARD_REQ")) {
    		// 스코어 카드 정보 요구 (1~18홀)
    		message = process_SCORE_CARD_REQ(p_msg_value);
    	}
    	else if(p_msg_id.equals("ELEVATION_REQ")) {
    		// 고도차이 정보 요구
    		message = process_ELEVATION_REQ();
    	}
    	else if (p_msg_id.equals("CURRENT_HOLE9_LIST_REQ")) {
    		// 현재 9홀의 리스트를 요청
    		message = process_CURRENT_HOLE9_LIST_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("CHANGE_HOLE_REQ")) {
    		// holeload 의 현재 flip 된 hole 변경을 위한 요청
    		message = process_CHANGE_HOLE_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("SET_HOLESCORE_REQ")) {
    		// 홀 스코어 변경을 위한 요청
    		message = process_SET_HOLESCORE_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("GET_OPTIONS_REQ")) {
    		// 현재 최선정된 거리측정 단위를 요청
    		message = process_GET_OPTIONS_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("SET_OPTIONS_REQ")) {
    		// 워치에서 선택한 거리 측정단위 정보를 폰쪽에 셋팅하기 위한 요청
    		message = process_SET_OPTIONS_REQ(p_msg_value);
    	}
    	else if (p_msg_id.equals("ACCESS_REQ")) {
    		// 웨어러블 디바이스에서 요청한다.  
    		// 모바일 단말에 Navi 플러스, Navi 또는 Lite 가 설치 되어 있는지 여부를 판단한다.
    		message = replyAccessResult(p_msg_value);
    		
    		
    	}
    	else if (p_msg_id.equals("NEW_MAP_REQ")) {
    		// New Map 을 사용할 기어에게 백그라운드 이미지를 요청한다.
    		message = process_NEW_MAP_REQ(p_msg_value);
    	}
		else if (p_msg_id.equals("HEART_BEAT")) {
			message = send_heartbeat();
		}
    	else {
    	    //////////////////////////////////////////
    	    //
    	    // Message Processing 
    	    //
    		Integer req_cmd = -1;
			// A value that is not valid JSON, or that lacks Header, Request or Body, is only
			// logged, and req_cmd stays -1.
			try {
				JSONObject jObject = new JSONObject(p_msg_value);
				// 요청 정보에 Message Header가 있는지 먼저 확인한다.
				//
				// 요청의 Message Header를 획득한다.
				JSONObject msgHeaderObj = jObject.getJSONObject("Header");
				//
				// Request 요청 명령을 추출한다.
				req_cmd = (Integer) msgHeaderObj.get("Request");
				//
				// 요청의 Message Body가 있는지 확인한다.
				jObject.getJSONObject("Body");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Counted whether or not the JSON parsed.
			executedCount++;
			
			switch (req_cmd) {
				case 0x01:
					break;
				case 0x03:
					break;
				default:
					break;
			}
    		
    	}
    	
    	return message;
    }
    
    /**
     * GPS must be both not in the disabled state and present in the enabled providers. Otherwise
     * the reply is a GPS error.
     */
    public String process_START_GOLFNAVI_REQ (String reqeustMessage) {
    	String message = null;
    	
    	// 폰의 위치가 잡혀 있지 않으면 오류 메시지를 내보낸다.
    	if (GearService.gps_state == GearService.GPSSTATE_DISABLE || isSatelliteGPS_ON() == false) {
    		// Example: gps_state is AVAILABLE (2) but the GPS provider is switched off, so
    		// isSatelliteGPS_ON is false and this error is returned.
    		message = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_GPS), "ERROR");
    	}
    	else {
    		// 게임번호 등의 기록이 남아 있는지 확인하고, 
    		// 게임 번호가 있을 경우, 게임이 이상 종료했다는 의미이므로 복구해야 한다.
        	if (roundManager.round_seq > 0) {
        		// 복구하기 전에 네트워크 연결 여부 확인
        		message = checkNetworkConnection();
        		// A saved round (round_seq > 0) is recovered only when connected; distance pushes
        		// are turned on first and the reply is null. Without a network, the internet error
        		// is returned and the round is not recovered.
        		if (message == null) {
        			bWatchIsInterestInDistance = true;
        			process_RecoveryGame();
            	}           	
        		
        	}
        	else {
        		// 기어 초기 시작일 때 또는 준비단계에 있으면
        		message = process_NEARBY_CLUBLIST_REQ(reqeustMessage);
        	}
 
    	}
		
		return message;
    }
    /**
     * Starts recovery asynchronously with the saved round, club id and club name; nothing is
     * returned to the watch from here.
     */
    public void process_RecoveryGame() {

    	myAsyncTask = new JSonTask(mContext);
		myAsyncTask.execute(new String[] {
			RECOVERY_GAME_WITH_GOLFCLUB_REQ,
			String.valueOf(roundManager.round_seq),
			String.valueOf(roundManager.club_seq),
			roundManager.club_name
		});
    }
   
    /**
     * 주변 골프장 리스트 요청 처리
     * 
     * @param isLastGame
     */
	private String process_NEARBY_CLUBLIST_REQ(String isLastGame) {
		// Clearing the in-memory round and club first means a later START_GOLFNAVI_REQ will not
		// try recovery, even if the network check below fails.
		roundManager.round_seq = 0;
		roundManager.club_seq = 0;
		roundManager.club_name = "";
		// The club list is never in the return value: on success the JSonTask is started with the
		// current coordinates and null is returned; on failure the internet error is returned.
		String resultMsg = checkNetworkConnection();
		if(resultMsg != null) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Check Internet");
		}else {
			replyNearbyClubList();
		}
		return resultMsg;
	}

	/**
	 * 선택한 골프장으로 게임 시작 (by async thread)
	 * 
	 * @param reqeustMessage
	 * @return
	 */
	private String process_START_GAME_WITH_GOLFCLUB_REQ(String reqeustMessage) {

		
		// Malformed JSON or a body the request object cannot read gives a null reply, and no club
		// is saved.
		JSONObject obj;
		try {
			obj = new JSONObject(reqeustMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.START_GAME_WITH_GOLFCLUB_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.START_GAME_WITH_GOLFCLUB_REQ();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		
		// club_seq must be a decimal integer string; a NumberFormatException is not caught here
		// and leaves processMessage. The clubhouse is saved before the network check, so it is
		// kept even when the game cannot start.
		roundManager.saveClubhouse(Integer.parseInt(requestObj.club_seq));
		String resultMsg = checkNetworkConnection();
		if(resultMsg != null) {
			return resultMsg;
		}else {
			// 다음 라운드 게임을 위해 읽은 데이터들을 기억해 놓는다.
			roundManager.SavePreference("club_seq", requestObj.club_seq);
			roundManager.SavePreference("club_name", requestObj.club_name);
			
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > club_seq = " + requestObj.club_seq
					+ ", club_name = " + requestObj.club_name);
				
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> "
					+ "process_START_GAME_WITH_GOLFCLUB_REQ() : current_round_seq = " + roundManager.round_seq);
			
			// The club id and name are stored as preferences only when connected, then the game is
			// started asynchronously; the watch gets no direct reply.
			myAsyncTask = new JSonTask(mContext);
			myAsyncTask.execute(new String[] {
					"START_GAME_WITH_GOLFCLUB_REQ",
					requestObj.club_seq,
					requestObj.club_name
			});
			return null;
		}
	}

	
	/**
	 * EXIT_GAME_REQ 메시지 수신 처리  : 게임 현재 라운드 종료
	 * 
	 * 워치에서 Exit 버튼이 눌러진 상태에서 폰에게 보내지는 게임 종료 메시지
	 * 
	 * @param reqeustMessage
	 * @return
	 */
	private String process_EXIT_GAME_REQ(String reqeustMessage) {

		// 워치로부터 전송된 메시지를 객체로 변환한다.
		JSONObject obj;
		try {
			obj = new JSONObject(reqeustMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.EXIT_GAME_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.EXIT_GAME_REQ();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		// The value is trimmed, and null becomes "", so " 1 " counts as pause and a missing field
		// matches neither branch.
		String pause_exit_type = "-1";
		
		try {
			pause_exit_type = requestObj.pause_exit_type;			
		}
		catch (Exception e) {
		}
		//-- 수신한  pause_exit_type 정보 처리 (1:pause, 2:exit )
		pause_exit_type = pause_exit_type!=null ? pause_exit_type.trim() : "";
		// Pause keeps round, club id and club name in preferences so the next START_GOLFNAVI_REQ
		// sees round_seq > 0 and recovers. The round is updated with false.
		if ("1".equals(pause_exit_type)) {		
			// 사용자가 Pause Round 를 선택한 경우
			
			// 다음 게임 복귀를 위해 저장해 둔다.
			// 현재 진행중인 게임의 round id, club name을 전화기 내부에 저장해 놓는다.
			roundManager.SavePreference("round_seq", String.format("%d", roundManager.round_seq));
			roundManager.SavePreference("club_seq", String.format("%d", roundManager.club_seq));
			roundManager.SavePreference("club_name", roundManager.club_name);
			
			// 현재 게임의 라운드 종료
			Database.instance.updateRound(roundManager.round_seq, false);
		}
		else if ("2".equals(pause_exit_type)) {
			// 사용자가 Exit Round 를 선택한 경우
			
				// 현재 게임의 라운드에 End 데이터를 저장한다.
				Database.instance.updateRound(roundManager.round_seq, true);
				// Exit marks the round ended (true) and clears the preferences, so the next start
				// searches for clubs. The skip-hole flag is reset so the next round can ask again.
				roundManager.ResetPreferences();
				
				Course9Container.skip_hole_question_flag = 0;

		}
		
		return null;
	}
	
	/**
	 * 워치 스크린의 ON/OFF 상태 정보를 설정하고, 잔여거리 정보를 리턴한다.
	 * 
	 * @param requestMessage
	 */
	public String process_WATCH_SCREEN_STATE_REQ(String requestMessage) {
		
		JSONObject obj;
		try {
			obj = new JSONObject(requestMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.WATCH_SCREEN_STATE_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.WATCH_SCREEN_STATE_REQ();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert from Json");
			e.printStackTrace();
			return null;
		}
		
		// "ON" in any case turns distance pushes on and answers at once with the current distance.
		// Any other state turns them off and replies null.
		bWatchIsInterestInDistance = (requestObj.mState.equalsIgnoreCase("ON"))?true:false;

		return (requestObj.mState.equalsIgnoreCase("ON"))? replyTargetDistance() : null;
	}
	
	/**
	 * Needs roundManager.usersContainer, which is set only after a successful START_GOLFNAVI_REQ
	 * with a logged-in user.
	 */
	public String process_NEW_MAP_REQ(String requestMessage) {
		
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> process_NEW_MAP_REQ()..." );
		
		// 현재 위치를 기반으로 새 맵을 요청한다. (by async thread)
		JSonTask myAsyncTask = new JSonTask(mContext);
		// The map request carries the current shared coordinates, the fixed label "WEARABLE" and
		// the user's email; the reply is null because the task handles the result.
		myAsyncTask.execute(new String[] {	
				String.valueOf("NEW_MAP_REQ"),
				String.valueOf(LATITUDE),
				String.valueOf(LONGITUDE),
				"WEARABLE",
				roundManager.usersContainer.email
		});
		
		return null;
	}
	
	public String process_SCORE_CARD_REQ(String requestMessage) {
		return replyScoreCard();
	}
	
	public String process_CURRENT_HOLE9_LIST_REQ(String requestMessage) {
		return replyCurrentHole9List();
	}
	
	/**
	 * Handles the watch's answer to the skip question sent by request_SKIP_CURRENT_HOLE_REQ.
	 */
	private String process_SKIP_CURRENT_HOLE_RSP(String replyMessage) {
		
		JSONObject obj;
		try {
			obj = new JSONObject(replyMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_RSP requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_RSP();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			String mSkip_current_hole = requestObj.mSkip_current_hole;
			String mCurrent_hole9_no = requestObj.mCurrent_hole9_no;
			String mNew_hole9_no = requestObj.mNew_hole9_no;
			
			// Only an exact "Y" moves the pin. Setting the flag to 1 stops onLocationChanged from
			// asking again, and any parse or null error in this block is swallowed.
			if (mSkip_current_hole.equals("Y")) {
				
				// 핀 홀 변경하고 
				
				 club_wMng.setSkipHole(Integer.parseInt(mCurrent_hole9_no), Integer.parseInt(mNew_hole9_no));
				 
				 replyTargetDistance();
				 
				 Course9Container.skip_hole_question_flag = 1;
			}
		}
		catch (Exception e) {
			
		}
		
		return null;
	}

	public String process_CHANGE_HOLE_REQ(String requestMessage) {
		
		JSONObject obj;
		try {
			obj = new JSONObject(requestMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CHANGE_HOLE_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CHANGE_HOLE_REQ();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert from Json");
			e.printStackTrace();
			return null;
		}
		
		// If the hole number does not parse, hole9_no stays -1 and course9_name may stay "", so
		// the name check below decides whether anything changes.
		int hole9_no = -1;
		String course9_name = "";
		
		try {
			hole9_no = Integer.parseInt(requestObj.hole9_no);
			course9_name = requestObj.course9_name;
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// The hole changes only when the request names the course that is currently being played;
		// a request for another nine is just logged. When it matches, distances are recomputed.
		if (club_wMng.current_half != null && club_wMng.current_half.course9unit_name.equals(course9_name)) {
			club_wMng.current_half.currentHole = club_wMng.current_half.getHole9(hole9_no);
			
			replyTargetDistance();
		}
		else  {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Change Hole Request is wrong : course9_name mismatch");
		}		
		
		return null;
	}
	
	// 워치에서 변경한 홀 스코어를 받아서 DB에 저장한다.
	public String process_SET_HOLESCORE_REQ(String requestMessage) {
		
		JSONObject obj;
		try {
			obj = new JSONObject(requestMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_HOLESCORE_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_HOLESCORE_REQ();
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert from Json");
			e.printStackTrace();
			return null;
		}

		// Scores are stored by 18-hole number: 1 to 9 go to the first half, and above 9 go to the
		// second half re-based. For example, hole 12 becomes second_half hole 3.
		try {
			int hole18_no = Integer.parseInt( requestObj.hole18_no);
			int overstroke = Integer.parseInt(requestObj.overstroke);
			
			if ( hole18_no > 9 ){
				if( club_wMng.second_half != null )
					club_wMng.second_half.setHoleScore(hole18_no-9, overstroke);
			}
			else {
				if( club_wMng.first_half != null )
					club_wMng.first_half.setHoleScore(hole18_no, overstroke);
			}
			
			// The database write happens even when the matching half is null; a non-numeric hole
			// or stroke value skips both writes.
			Database.instance.modifyScore(roundManager.round_seq, 1, hole18_no, overstroke, 0, true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Set OPTIONS 수신 처리  : 목표지점과 거리측정 단위 설정
	 * 
	 * @param reqeustMessage
	 * @return
	 */
	private String process_SET_OPTIONS_REQ(String reqeustMessage) {

		// 워치로부터 전송된 메시지를 객체로 변환한다.
		JSONObject obj;
		try {
			obj = new JSONObject(reqeustMessage);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			return null;
		}
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_OPTIONS_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_OPTIONS_REQ();
		
		
		// These defaults are replaced by whatever the request object holds, including null when a
		// field was absent.
		String requestUnit = "Yard";
		String requestGreen = "Left";
		
		try {
			requestObj.fromJSON(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			requestUnit = requestObj.distance_unit;
			requestGreen = requestObj.selected_green;			
		}
		catch (Exception e) {
		}
		
		// The unit and target green are handed to the round manager as received; the reply is
		// null.
		roundManager.setPlayOptions(requestUnit, requestGreen);
		
		
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> requestUnit = " + requestUnit 
				+ ", requestGreen = " + requestGreen);
		
		
		return null;
	}

	//Gui에서 거리측정단위, 타켓위치 삼성에게 전송
	
	private String process_GET_OPTIONS_REQ(String requestMessage) {

		// Answers with the round manager's current unit and target green. If serialisation fails
		// it returns "" rather than null.
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.GET_OPTIONS_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.GET_OPTIONS_RSP();
		
		replyMsg.distance_unit = roundManager.distance_unit;
		replyMsg.selected_green = roundManager.target_green;
		
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = replyMsg.toJSON().toString();
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
		}
		
		return uJsonStringToSend;
	}

	

	

	/**
	 * 현재홀의 그린과의 고도차이를 제공한다..
	 * 
	 * @return
	 */
	private String process_ELEVATION_REQ() {
		// With no current hole, the second point stays 0,0, and the elevation is computed against
		// that.
		double latitude2 = 0;
		double longtude2 = 0;
		
		if (club_wMng.current_half != null && club_wMng.current_half.currentHole != null) {
			latitude2  = club_wMng.current_half.currentHole.lgreencenterx;
			longtude2  = club_wMng.current_half.currentHole.lgreencentery;
		}
		
		// Computed from the shared current position and the hole's green-centre coordinates
		// lgreencenterx/lgreencentery.
		String elevation = JSonTask.getElevation(LATITUDE, LONGITUDE, latitude2, longtude2);
		
		
		return elevation;
		
	}
	
    /**
     * 새로운 9홀 코스를 찾았음을 워치에 알린다.
     */
	private void sendSound_FoundCourse9() {
			
   		// Pushed to the watch outside the request/reply flow; if the listener service is not
   		// running the notice is dropped.
   		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.FOUND_NEW_COURSE9_RSP rsp = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.FOUND_NEW_COURSE9_RSP();

   		
   		String uJsonStringToSend;
		try {
				uJsonStringToSend = rsp.toJSON().toString();
			
				if ( GearListenerService.instance != null) {
					GearListenerService.instance.replyMessage(uJsonStringToSend);
				}
			
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
			
		}		
		
	}
	
    /**
     * 현재 홀을 스킵할지 묻는 메시지를 워치에 보낸다.
     */
	public void request_SKIP_CURRENT_HOLE_REQ(String current_hole9_no, String new_hole9_no) {
			
		// Pushed to the watch unprompted. The watch answers with SKIP_CURRENT_HOLE_RSP, which
		// processMessage routes to process_SKIP_CURRENT_HOLE_REQ's counterpart.
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_REQ requestMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_REQ();
   		
   		requestMsg.mCurrent_hole9_no = current_hole9_no; 
   		requestMsg.mNew_hole9_no = new_hole9_no; 
   		  		
		String uJsonStringToSend;
		
		try {
			uJsonStringToSend = requestMsg.toJSON().toString();
			if ( GearListenerService.instance != null) {
				GearListenerService.instance.replyMessage(uJsonStringToSend);
				
				// The flag is raised only when the question was really sent, so onLocationChanged
				// keeps asking on later hole changes until a listener service exists.
				Course9Container.skip_hole_question_flag = 1;
			}
			
			
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
			
		}		
		
	}	
	
	/**
	 * 네비게이션 서비스 수신 가능한지 여부 점검
	 * 
	 * @param reqMessage
	 */
	public String replyAccessResult(String reqMessage) {

		/////////////////////////////////////////////////
		//
		// 먼저 Navigation 앱 외에서 AddomGear FIT 앱이 접근한 여부를 check 한다.
		String uJsonStringToSend = "";
		// The running package must match one of the three app package names held in string
		// resources (case-insensitive). Any other package gets a duplicated-service error and the
		// listener service in this package is stopped.
		if (!mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi))&&
				!mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_lite))&&
				!mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))) {
			LogService.getInstance().loggingFile(TAG,  "@>>> onServiceConnectionResponse()... : Invalid Access, this.getPackageName() = " + mContext.getPackageName() );
			// 귀하의 단말에 AddomGear™ NAVI가 설치 되어 있지 않기 때문에,<br/>실행할 수 없습니다.
			uJsonStringToSend = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_duplicated_service), "ERROR");
			// GearListenerService 를 stop 해준다.
			mContext.stopService(new Intent("com.lanvazo.wearables.gear.GearListenerService").setPackage(mContext.getPackageName()));
		}
		else {

			
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(reqMessage);
			} catch (JSONException e2) {
				e2.printStackTrace();
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert to Json");
			}
			
			/////////////////////////////////////////////////////////
			//
			// 요청의 Message Body 를 처리한다.
			GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_REQ requestObj = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_REQ();
			try {
					// 인입된 데이터를 메시지 객체로 변환한다.
					requestObj.fromJSON(jsonObj);
			} catch (JSONException e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Cannot Convert from Json");
				e.printStackTrace();
			}
			
			/////////////////////////////////////////////////////////
			//
			// 응답 메시지의 body Part를 생성한다.
			GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_RSP();
			// Access Result 값을 세팅한다.
			//
			// Code = Y , Access 접근를 허용함을 의미한다.
			// Code = N , Access 접근를 모든 새로운 연결을 차단함을 의미한다.
			if (requestObj.mAccessId.equalsIgnoreCase("IAMGEAR")) {
				// The access id is compared case-insensitively, so "iamgear" is also granted. An
				// empty or JSON-less body leaves mAccessId as the request object sets it.
				replyMsg.mAccessResult = "Y";
			}
			else {
				replyMsg.mAccessResult = "N";
			}
			
			/////////////////////////////////////////////////////////////////////////
			//
			// ACCESS_RSP Msg 객체를 Json Text 로 변환한다.
			
			try {
				uJsonStringToSend = replyMsg.toJSON().toString();
			} catch (JSONException e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> sendDownscaledImage() Cannot Convert json to string");
				e.printStackTrace();
			}
				
		}
		return uJsonStringToSend;
	}
	


	/**
	 * 잔여거리 정보를 만들어 리턴한다.
	 */
	public String replyTargetDistance() {
		
		LogService.getInstance().loggingFile(TAG,  "@NAVI_PHONE >>> requestTargetDistance > bWatchIsInterestInDistance = " + bWatchIsInterestInDistance);
		
		// 실시간 거리측정 보내기... 워치에게 관심이 있는 경우
		if(!bWatchIsInterestInDistance) {
			// Returns null while the watch has not asked for distances or a skip question is
			// pending; callers then send nothing.
			return null;
		}
		
		// 현재 위치 설정
		lastlatitude = LATITUDE;
		// Records the position the reply is based on before delegating.
		lastlongitude = LONGITUDE;
		
		// The distance text itself comes from the club container, using the location it was given
		// in setLocation.
		return club_wMng.replyTargetDistance();	
	}
	
	/**
	 * 주변 골프장리스트 제공해주기
	 * 
	 * 현재 위치를 기반으로 주변 골프장 리스트를 요청한다. (by async thread)
	 */
	private void replyNearbyClubList() {
		// Club search around the current shared coordinates; the reply reaches the watch through
		// the task, not through a return value.
		JSonTask myAsyncTask = new JSonTask(mContext);
		myAsyncTask.execute(new String[] {	
				String.valueOf("NEARBY_CLUBLIST_REQ"),
				String.valueOf(LATITUDE),
				String.valueOf(LONGITUDE),
				"1",
				"10"
		});
	}
	
	/**
	 * Builds both lists as nine ';'-terminated slots per present half. A missing hole adds an
	 * empty par slot and a "-99" score. For example, seven holes give par "4;3;...;4;;;" and
	 * overstroke ending "-99;-99;".
	 */
	private String replyScoreCard () {
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SCORE_CARD_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SCORE_CARD_RSP();
		
		String sPar_list = "";
		String sOverstorke_list = "";
		
		int current_hole18_no = -1 ;

		// 1st 9홀 정보를 설정한다.
		List<Hole> holeList;

		// current_hole18_no starts at -1, which is sent when neither half has a current hole.
		if (club_wMng.first_half != null) {
			holeList = club_wMng.first_half.holeList;
			if (club_wMng.first_half.currentHole != null) current_hole18_no  = club_wMng.first_half.currentHole.hole9_no;
			
			for (int i = 0; i < 9; i++) {
				if ( i < holeList.size() ) {
					Hole hole = holeList.get(i);
					sPar_list = sPar_list + hole.even;
					sOverstorke_list = sOverstorke_list + hole.score;
				}
				else {
					sPar_list = sPar_list;
					sOverstorke_list = sOverstorke_list + "-99";
				}
				sPar_list = sPar_list + ";";
				sOverstorke_list = sOverstorke_list + ";";
			}
		}
			
		// 2nd 9홀 정보를 설정한다.
		if (club_wMng.second_half != null) {
			holeList = club_wMng.second_half.holeList;
			// A second-half hole is numbered after the whole first half. For example, 9 first-half
			// holes and current hole9_no 3 give 12; the first half must be non-null here.
			if (club_wMng.second_half.currentHole != null) current_hole18_no  = club_wMng.second_half.currentHole.hole9_no + club_wMng.first_half.holeList.size();

			for (int i = 0; i < 9; i++) {
				if ( i < holeList.size() ) {
					Hole hole = holeList.get(i);
					sPar_list = sPar_list + hole.even;
					sOverstorke_list = sOverstorke_list + hole.score;
				}
				else {
					sPar_list = sPar_list;
					sOverstorke_list = sOverstorke_list + "-99";
				}
				sPar_list = sPar_list + ";";
				sOverstorke_list = sOverstorke_list + ";";
			}
		}
		
		// The total comes from the container, not from the strings built above.
		int totalScore = club_wMng.getTotalScore();
		
		replyMsg.current_hole18_no = String.format("%d", current_hole18_no);
		replyMsg.par_list = sPar_list;
		replyMsg.overstroke_list = sOverstorke_list;
		replyMsg.totalScore = String.format("%d", totalScore);

		/////////////////////////////////////////////////////////////////////////
		//
		// SCORE_CARD_RSP Msg 객체를 Json Text 로 변환한다.
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = replyMsg.toJSON().toString();
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
		}
			
		
		return uJsonStringToSend;
	}
	/**
	 * Describes only the nine being played: its name, current hole and par list in nine
	 * ';'-terminated slots.
	 */
	private String replyCurrentHole9List () {
		
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CURRENT_HOLE9_LIST_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CURRENT_HOLE9_LIST_RSP();
		
		String sPar_list = "";
		String current_course9_name = "";
		int current_hole9_no = -1 ;

		// The course name and hole number are filled in only when a current hole exists; otherwise
		// they are "" and -1, but the par list is still built.
		if (club_wMng.current_half != null) {
			List<Hole> holeList = club_wMng.current_half.holeList;
			if (club_wMng.current_half.currentHole != null) {
				current_hole9_no  = club_wMng.current_half.currentHole.hole9_no;
				current_course9_name = club_wMng.current_half.course9unit_name;
			}
			
			// Missing holes leave an empty slot, so six holes give six pars followed by ";;;".
			for (int i = 0; i < 9; i++) {
				if ( i < holeList.size() ) {
					Hole hole = holeList.get(i);
					sPar_list = sPar_list + hole.even;
				}
				else {
					sPar_list = sPar_list;
				}
				sPar_list = sPar_list + ";";
			}
		}
		
		replyMsg.current_course9_name = current_course9_name;
		replyMsg.current_hole9_no = String.format("%d", current_hole9_no);
		replyMsg.par_list = sPar_list;

		/////////////////////////////////////////////////////////////////////////
		//
		// CURRENT_HOLE9_LIST_RSP Msg 객체를 Json Text 로 변환한다.
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = replyMsg.toJSON().toString();
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
		}
			
		return uJsonStringToSend;
	}
	




	/*******************************************************************
	 *     프로그램 초기화
	 * 
	 ******************************************************************/
	private void initProgram() {
		
		// 프로그램 설정 정보를 읽어온다.
		ProgramSettingContainer programSettingContainer = Database.instance.selectProgramSetting();
		
		// 프로그램 초기 설정 데이터를 DB에서 가져온다.
		if (programSettingContainer != null ) {
			// When a setting row exists, its distance_unit value is copied into target_green.
			LogService.getInstance().loggingFile("programSettingContainer", 
					"@NAVI_PHONE >>> distacne_unit = " + programSettingContainer.distance_unit);
			
			// With no stored setting, a row is inserted for the user and the unit defaults to
			// "Yard"; this needs usersContainer to be set.
			roundManager.target_green = programSettingContainer.distance_unit;
		} else {
			
			// 현재 접속자 정보를 DB에 저장한다.
			Database.instance.insertProgramSetting(String.valueOf(roundManager.usersContainer.userid));
			
			// 거리측정 단위 => 야드단위 선택
			roundManager.distance_unit = "Yard";
		}
	}
	
	/**
	 * 안드로이드의 Location 메니저를 통해 감지된 위치의 변화
	 */
	public void onLocationChanged(Location location) {
		
		// Movements under 1.0 in calcDistance units are ignored completely: no logging to the
		// buffer, no hole tracking and no distance push.
		double delta_distance = Utils.calcDistance(LATITUDE, LONGITUDE, location.getLatitude(), location.getLongitude());
		if ( delta_distance < 1.0 ) {
			LogService.getInstance().loggingFile(TAG,
					"@NAVI_PHONE >>> GearService > onLocationChanged > delta_distance < 1.0 SKIPPED.");
		}
		else {
			
			// 골프장이 정해진 경우, 위치데이터를 30개씩 모아서 DB에 저장한다.
			if ( club_wMng != null && club_wMng.club_seq > 0) {
				// Fixes are buffered only once a club is chosen (club_seq > 0). Every 30th fix
				// writes the batch with today's date and the club id, then the buffer starts over.
				if (gpslog_list == null) {
					gpslog_list = new ArrayList<Location>();
				}
				
				
				gpslog_list.add(location);
				if(gpslog_list.size() >= 30) {
					// 현재 시간
				    String now = Utils.dateFormat_YYYYMMDD(System.currentTimeMillis());
				    Database.instance.saveGpsLog(now, club_wMng.club_seq, gpslog_list);
				    
					gpslog_list.clear();
				}
			}	
			
			// Shared coordinates move only after the distance check, so the 1.0 threshold is
			// always measured from the last accepted position.
			LATITUDE = location.getLatitude();          	// 위도값 얻어오기 
			LONGITUDE = location.getLongitude();          	// 경도값 얻어오기  
			
			if (club_wMng != null) {
				club_wMng.setLocation(LATITUDE, LONGITUDE);
			}
			
			LogService.getInstance().loggingFile(TAG,  "@NAVI_PHONE >>> GearService > onLocationChanged " + LATITUDE + ", " + LONGITUDE);
			
          	
          	// 현재 위치에서 새로운 9홀 코스를 찾으면 등록시킨다.
      		boolean isFound_NewCourse9 = club_wMng.findCourse9_setNewCourse9(LATITUDE, LONGITUDE);    		
      		// When the container reports a newly entered nine, the watch is notified and distance
      		// pushes are re-enabled.
      		if ( isFound_NewCourse9 ) {
      			// 워치에게 새 코스를 찾았음을 알린다.
      			sendSound_FoundCourse9();
      			
      			bWatchIsInterestInDistance = true;
      		}
      		
    		// The current hole is updated only when a nine is being played; otherwise only the
    		// distance reply below runs.
    		Course9Container current_half = club_wMng.current_half;
    		if (current_half != null) {
    			{
    				// Saved before findCurrentHole so a switch between two known holes can be
    				// detected.
    				Hole prev_current_hole9 = current_half.currentHole;
  
    				// 홀별 트랙킹 개수 증가시키기
    				current_half.setTrackingCountByHole(LATITUDE, LONGITUDE);
    				Hole current_hole9 = current_half.findCurrentHole(prev_current_hole9, LATITUDE, LONGITUDE);
    				
    				// 2. 이전 currentHole 과 현재의 currentHole 이 다른 경우 Hole Change 이벤트 발생했음을 감지
    				if (prev_current_hole9 != null && current_hole9 != null && prev_current_hole9.hole9_no != current_hole9.hole9_no) {
    					// A skip question needs a hole change, a newFoundHole candidate and the
    					// flag at 0. After asking, distance pushes stop until the watch answers or
    					// turns the screen on again.
    					Hole skip_hole9 = current_half.newFoundHole;
    					
    					if ( skip_hole9 != null) {
    						if (Course9Container.skip_hole_question_flag == 0) {
	    						LogService.getInstance().loggingFile(TAG, "\r\n===============================================================");
	    						LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SKIP ? prev_current_hole9 = " + prev_current_hole9.hole9_no	+ ", current_hole9.hole9_no=" + current_hole9.hole9_no);
	    						// 홀 스킵 질문 발동시킴.
	    						String current_hole9_no = String.format("%d", prev_current_hole9.hole9_no);
	    						String new_found_hole9_no = String.format("%d", current_half.newFoundHole.hole9_no);
	    						
	    						request_SKIP_CURRENT_HOLE_REQ(current_hole9_no, new_found_hole9_no);
	    						
	    						
	    						//////////////////////////////////////////////////////////
	    						//
	    						// 홀 전환 이벤트의 Alert 발생으로 인해, 잔여거리를 계산하면 안된다.
	    						//
	    						bWatchIsInterestInDistance = false;
	    						
    						}
    					}
    					
    					
    				}
    				
    				///////////////////////////////////////////////////////////
    				//
    				// 현재 18홀 기준 hole No를 정의해야 한다.
    				int hole18_no = club_wMng.define_current_hole18_no();
    					
    				// 3. current_hole9 이 null 인 경우 currentHole 을 변경하지 않는다.
    				if (current_hole9 != null) {
    					// A null result keeps the previous current hole, so a fix outside every
    					// hole does not clear it.
    					current_half.currentHole = current_hole9;
    					
        				// 현재 라운드의 정보를 업데이트한다.
        				club_wMng.updateRoundSetCurrent18Hole(hole18_no);
    				}
    			}
    			
    		}

			// 기어에 잔여거리 정보 전달!
			{
				// Sent on every accepted move while the watch wants distances and the listener
				// service is running.
				String returnMsg = replyTargetDistance();
				if ( returnMsg != null) {
					if ( GearListenerService.instance != null) {
						GearListenerService.instance.replyMessage(returnMsg);
					}
				}
			}		
			
			
			// 4번째 홀부터 구독 상태를 확인한다.
			if (club_wMng != null && club_wMng.current_hole18_no > 3) {
				// Subscription status is checked only from 18-hole number 4 onwards, on each
				// accepted move.
				SubscriptionManager.getInstance().checkSubscription();
			}
		}
	}



	@Override
	public void onDestroy() {
		LogService.getInstance().loggingFile(TAG,  "@>> GearFitService onDestroy()..." );
		
		if ( mLocationManager != null) {
			
			// The listener is static and was registered for every provider, so removing it stops
			// all its location updates.
			mLocationManager.removeUpdates(gpsListener);
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onUnbind (Intent intent) {
		return super.onUnbind(intent);
	}

	
	/**
	 * Case-sensitive match: only package names containing lowercase "lite" count.
	 */
	public static boolean IsLitePackageName(Context p_context) {
		return p_context.getPackageName().contains("lite");
	}
	
	/**
    * 폰의 상태를 알리는 HEART_BEAT 메시지를 만든다.
    */
   public String send_heartbeat() {
   		
   		// Reply to HEART_BEAT with a fixed sender label and a status note on whether the club
   		// container and its nine-hole list exist, with the list size when they do.
   		GolfDataFetchModelImpl.HEART_BEAT uRequest = new GolfDataFetchModelImpl.HEART_BEAT();
   		
   		uRequest.who = "I am Master : Phone";
   		String tmp;
   		if (GolfclubContainer2.getInstance() == null) tmp = "Club_wMng.getInstance() == null";
   		else if (GolfclubContainer2.getInstance().course9List == null) tmp = "Club_wMng.getInstance().course9List == null";
   		else tmp = "Club_wMng.getInstance().course9List.size() == " + GolfclubContainer2.getInstance().course9List.size();
   		uRequest.message = "I am fine. status > " + tmp;   		
   		  		
		String uJsonStringToSend;
		try {
			uJsonStringToSend = uRequest.toJSON().toString();
			
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG,  "request Message() Cannot Convert Json to  string" );
			e.printStackTrace();
			// On serialisation failure the heartbeat reply is null, so processMessage sends
			// nothing.
			uJsonStringToSend = null;
		}		

		return uJsonStringToSend;
   						
	}   	
   
	
	
}
