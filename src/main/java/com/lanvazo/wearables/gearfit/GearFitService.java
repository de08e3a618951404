/*
 * Background Android service that links the phone's location and golf round state to a Samsung
 * Scup wearable UI. onCreate stores the static instance, the database and the shared club
 * container, and registers a receiver for simulator and subscription broadcasts. onStartCommand
 * starts location updates, launches GearFitActivity, sets up the Scup SDK, the device connection
 * and the intro dialog, and restores saved round preferences. The intro flow then leads either to
 * a recovered round or to a nearby-club list, and both end in a DistanceDialog. Real fixes from
 * GPSListener and simulated ones from the receiver go through the same filter into changeLocation,
 * which updates the static LATITUDE/LONGITUDE, the current nine and hole, the finish flags and the
 * distance dialog. Dialogs are built on the intro dialog's context, so onStartCommand must run
 * before any popup or process_* call.
 */
package com.lanvazo.wearables.gearfit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.lanvazo.course.Course9Container;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.database.UsersContainer;
import com.lanvazo.gpsmanager.MyGpsManager;
import com.lanvazo.main.LogService;
import com.lanvazo.main.SubscriptionManager;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;
import com.lanvazo.wearables.json.JSonTask;
import com.lanvazo.wearables.json.JsonAPI;
import com.lanvazo.wearables.util.FindWifi;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;
import com.samsung.android.sdk.cup.ScupDialog;

import java.util.ArrayList;
import java.util.List;

public class GearFitService extends Service {


	/**
	 * Returns null, so the service can only be started, not bound; other classes reach it through
	 * the static instance field instead.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

    /**
     * Registers myReceiver for the four custom actions handled in its onReceive; the registration
     * is undone by unregisterReceiver in onDestroy.
     */
    public void registerIntentReceiver() {
		IntentFilter INIntentFilter = new IntentFilter();
		INIntentFilter.addAction("GPS_SIMULATOR.START");
		INIntentFilter.addAction("GPS_SIMULATOR.STOP");
		INIntentFilter.addAction("GPS_LOCATION.CHANGED");
		INIntentFilter.addAction("SubscriptionExipired.ALERT");
		
		// From Android 13 on, a runtime receiver of non-system broadcasts must declare whether it
		// is exported; RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions, while
		// older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(this.myReceiver, INIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(this.myReceiver, INIntentFilter);
		}
		
	}

	@Override
	public void onCreate() {
		Log.d("", "\r\r\r\n==========================================================");
		Log.d(TAG, "@>>> onCreate() ");
		super.onCreate();
		
		// Dialogs, the receiver and changeLocation call back into the service through this static
		// reference.
		instance = this; // saved instance for later use
		
		// Keeps a database set earlier and only falls back to Database.instance when the static
		// field is still null.
		if (database == null){
			database = Database.instance; 
		}

		// The club container is a process-wide singleton; it gets the application context so it
		// does not hold on to the service.
		club_wMng = GolfclubContainer2.getInstance();
		club_wMng.setContext(getApplicationContext());
		registerIntentReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "\r\n\r\n========================================");
		Log.d(TAG,"@>>> onStartCommand() ");
		// Location updates start before any UI work, so LATITUDE/LONGITUDE already hold the last
		// known fix when the intro flow asks for nearby clubs.
		startLocationService();
		
		Intent intent_Extra = new Intent(this,GearFitActivity.class); 

		// The activity is started only when it is not already showing; NEW_TASK is required when
		// starting an activity from a Service context, and CLEAR_TOP reuses an instance already in
		// the task.
		if (!GearFitActivity.isShow){
			intent_Extra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_Extra);
		}

		
		// Scup is created once per service lifetime, since onDestroy sets it back to null. If the
		// Scup package is missing the service stops and returns before any device or round setup;
		// other unsupported types fall through and setup continues.
		if (scup == null)
		{
			try {	
				scup = new Scup();
				// Scup SDK has to be initialized once before using
				scup.initialize(this);
			} catch(SsdkUnsupportedException e) {
				int errType = e.getType();
				if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
					// LIBRARY_NOT_INSTALLED means your target device doesn't have Scup Package.
					Toast.makeText(this,"You should install Gear Fit Service application first.", Toast.LENGTH_LONG).show();
					stopSelf();
					return START_NOT_STICKY;
				}
			}
			// Dialogs left from an earlier Scup session are dropped from the list, and a fresh
			// intro dialog is built for the new session.
			if (dialogList != null)
				dialogList.clear();
			
			introDialog = null;
			if (introDialog == null)
			{
				introDialog = new IntroDialog(getApplicationContext(), "IntroDialog");
			}
		}
		// The device connection is made once; each listener callback only posts a message whose
		// arg1 is one of the SCUP_DEVICE_ON_* codes to log_handler, and onReady also sets
		// mIsReady.
		if (mDevice == null)
		{
			mDevice = new ScupDevice(this, new ScupDevice.ConnectionListener() {
				
				@Override
				public void onReady() {
					if (mDevice != null)
					{
						// obtainMessage takes a pooled Message already targeted at log_handler, so
						// sendMessage delivers it to handleMessage on that handler's looper.
						Message msg = log_handler.obtainMessage();
						msg.arg1 = SCUP_DEVICE_ON_READY;
						log_handler.sendMessage(msg);
						mIsReady = true;
					}
				}
				
				@Override
				public void onDisconnect() {
					Message msg = log_handler.obtainMessage();
					msg.arg1 = SCUP_DEVICE_ON_DISCONNECT;
					log_handler.sendMessage(msg);
				}
				
				@Override
				public void onConnect() {
					Message msg = log_handler.obtainMessage();
					msg.arg1 = SCUP_DEVICE_ON_CONNECT;
					log_handler.sendMessage(msg);
					
				}
			});
		}

		// The running package name must match the googleplay_gearfit_naviplus resource, ignoring
		// case. On a mismatch the service logs it, shows the duplicated-service popup and stops
		// itself; otherwise the round manager loads its saved preferences here, before
		// process_START_GOLFNAVI_REQ reads roundManager.club_seq.
		if (!this.getPackageName().equalsIgnoreCase(getString(R.string.googleplay_gearfit_naviplus)) )
		{
			LogService.getInstance().loggingFile(TAG, "@>>> GearFitService.onStartCommand()... "
														+ ": Invalid Access this.getPackageName() = " 
														+ this.getPackageName() );
			String message = this.getResources().getString(R.string.check_duplicated_service);
			popupMessageDialog(message, "ERROR");
			stopSelf();
		}else
		{
			//run roundManager
			roundManager = RoundManager4Wearables.getInstance();
			roundManager.setContext(getApplicationContext());
			roundManager.GetSavedPreferences();
			// Cleared here; only the recovery path in process_START_GOLFNAVI_REQ sets it true, and
			// raising a skip-hole question sets it false again.
			bWatchIsInterestInDistance = false;
		}
		
		// Not sticky: if the system kills the service it is not recreated until something starts
		// it again.
		return START_NOT_STICKY;
	}

	/**
	 * Stops the intro animation timer and clears the shared animation image list, then creates a
	 * PopupDialog on the intro dialog's context unless a popup is already showing, so a second
	 * error message while one is up is only logged. It needs introDialog to be non-null, which
	 * onStartCommand's Scup branch provides.
	 */
	public void popupMessageDialog(String message, String error_level ){

		LogService.getInstance().loggingFile(TAG, "@Popup2Dialog >>>" + message +  "Error_level .... " + error_level);
		if (introDialog.mTimer != null)
		{
			introDialog.mTimer.cancel();
			IntroDialog.animationImageList.clear();
		}
		
		if ((popupDialogObj != null) && (popupDialogObj.isShowPopup == true))
		{
			LogService.getInstance().loggingFile(TAG, "@>> popupMessageDialog is not null. then Return.");
		}
		else
		{
			popupDialogObj = new PopupDialog(introDialog.getContext(), message, error_level);
		}
	}

	
	/**
	 * Registers gpsListener with every enabled provider. GPS uses MyGpsManager's interval and
	 * distance, and any other provider uses ten times the interval and twenty times the distance.
	 * If GPS is not among the enabled providers it is registered anyway. The platform replaces an
	 * earlier request for the same listener, so calling this again from process_START_GOLFNAVI_REQ
	 * does not add a second subscription.
	 */
	private void startLocationService()
	{
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> startLocationService");
		if (gpsListener == null)
			gpsListener = new GPSListener();
		mLocationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			
			boolean SatelliteGPS_Registered = false;
			List<String> providers = mLocationManager.getProviders(true);
			for (String provider : providers) 
			{
				if (LocationManager.GPS_PROVIDER.equals(provider)) 
				{
					mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
					SatelliteGPS_Registered = true;
				}
				else
				{
					mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME * 10, MyGpsManager.GPS_MIN_DISTANCE * 20, gpsListener);
				}
				// mLocation ends up holding the last known fix of the last provider in the list
				// that has one.
				if (mLocationManager.getLastKnownLocation(provider) != null)
				{
					mLocation = mLocationManager.getLastKnownLocation(provider);
				}
					
			}
			if (SatelliteGPS_Registered == false)
			{
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
				if (mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)
				{
					mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			}

			// Seeds the static coordinates and the club container, so changeLocation measures
			// later movement from this point.
			if (mLocation != null)
			{	
				LATITUDE = mLocation.getLatitude();
				LONGITUDE = mLocation.getLongitude();
				if (club_wMng != null)
					club_wMng.setLocation(LATITUDE, LONGITUDE);
			}
			
			LogService.getInstance().loggingFile(TAG,	"@NAVI_PHONE >>> startLocationService" 
													+" > LATITUDE = " + LATITUDE );
			
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
		gps_state = GPSSTATE_ENABLE;
		
	}
	
	@Override
    public void onDestroy() {
    	LogService.getInstance().loggingFile(TAG, "@>> GearFitService onDestroy()..."); 	
        unregisterReceiver(myReceiver); 
		if (mLocationManager != null)
	     	   mLocationManager.removeUpdates(gpsListener);
		gpsListener = null;
	       
		if (GearFitActivity.instance != null)
			GearFitActivity.instance.finish();
        scup = null;
        
        int count = dialogList.size();
        ScupDialog temp_dialog = null;
        for (int i = 0; i < count ; i++)
        {
			temp_dialog = dialogList.get(i);
        	temp_dialog.finish();
        }
        dialogList.clear();
        super.onDestroy();
	}
	
	
	/**
	 * Scoreless rounds are deleted before anything else. With no users the activity is closed and
	 * a sign-up popup shown; otherwise the users go to the round manager and the start flow runs,
	 * and any exception from it is shown as a check_bluetooth popup.
	 */
	public void loadingIntro()
	{
    
        UsersContainer usersContainer = database.selectUsers();
        database.deleteRoundHavingNoScore();
        
        if (usersContainer == null)
        {
        	if (GearFitActivity.instance != null)
        		GearFitActivity.instance.finish();
    			String message = this.getApplicationContext().getResources().getString(R.string.sign_up);
    			popupMessageDialog(message, "ERROR");
				
        }else
        {
			try {
				roundManager.usersContainer = usersContainer;
				process_START_GOLFNAVI_REQ();
			
			}
			catch (Exception e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Exception Error : " + e.getMessage());
				String message = this.getApplicationContext().getResources().getString(R.string.check_bluetooth);
				
				popupMessageDialog(message, "ERROR");
				e.printStackTrace();
			}
			
		}

		
	}
	
	/**
	 * Refreshes location, then requires a network (checkNetworkConnection shows its own popup on
	 * failure) and an enabled GPS provider. A positive saved club_seq resumes that round in a
	 * DistanceDialog of mode 0. Otherwise nearby clubs are fetched and a ClublistDialog of mode 3
	 * is shown. Both paths stop the intro animation.
	 */
	public void process_START_GOLFNAVI_REQ()
	{
		startLocationService();

    	boolean result = checkNetworkConnection();
    	
		if (result == true)
		{
			if( check_S_GPS_ON() == false )
			{
				LogService.getInstance().loggingFile(TAG, ">>> check_S_GPS_ON()..." );
				
				String message = this.getApplicationContext().getResources().getString(R.string.gps_error_message);
				popupMessageDialog(message, "ERROR");
			}
			else if (roundManager.club_seq > 0)
			{
				
				DistanceDialog.instance = null;
				DistanceDialog.instance = new DistanceDialog(introDialog.getContext(),0);
				
				LogService.getInstance().loggingFile(TAG, ">>> GearFitService > distanceDialog = new DistanceDialog... " );
				bWatchIsInterestInDistance = true;
									
				process_RecoveryGame();
				
				// introDialog의 Timer Dismiss 및 image 객체 delete
				introDialog.mTimer.cancel();
				IntroDialog.animationImageList.clear();
				
			}else
			{
				
				// permitAll turns off StrictMode detection on this thread, so the synchronous
				// network call in getNearbyClubList is not stopped by the network-on-main-thread
				// check.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy); 
				getNearbyClubList();
					
				clublistDialog = null;
				clublistDialog = new ClublistDialog(introDialog.getContext(), 3);
				
				introDialog.mTimer.cancel();
				IntroDialog.animationImageList.clear();
				
				LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created" );
			}
		}
	}
	/**
	 * True when GPS_PROVIDER is among the enabled providers; other providers are ignored.
	 */
	public boolean isSatelliteGPS_ON() 
	{
		boolean issatelite_on = false;
		LocationManager manager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) 
		{
			if (LocationManager.GPS_PROVIDER.equals(provider)) 
			{
				issatelite_on = true;
			}
		}
		return issatelite_on;
	}

	/**
	 * Feeds a location straight into the listener, so simulated fixes go through the same accuracy
	 * and mode filter as real ones. Returns false only when no listener exists, which is before
	 * startLocationService and after onDestroy.
	 */
	public boolean ChangeLocationBySimulation(Location location)
	{
		boolean result = false;
		if ((gpsListener == null) )
		{
			result = false;
		}else if (gpsListener != null)
		{
			gpsListener.onLocationChanged(location);
			result = true; 
		}
		return result;
	}
	/**
	 * GPSListener reads SIMULATED_GPS_MODE; turning it off lets fixes from any provider through
	 * again.
	 */
	public void Stop_GPS_SimulationMode() 
	{
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Stop_GPS_SimulationMode");
		SIMULATED_GPS_MODE = false;
	}
	/**
	 * While this mode is on, GPSListener drops every fix whose provider is not "SIMULATED_GPS".
	 */
	public void Start_GPS_SimulationMode() 
	{
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Start_GPS_SimulationMode ");
		SIMULATED_GPS_MODE = true;
	}
	
	/**
	 * Filters each fix before handing it to changeLocation, and tracks provider state in the
	 * static gps_state.
	 */
	private class GPSListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location) {

			float l_accuracy = location.getAccuracy();

			if ( club_wMng != null )
			{
				if (club_wMng.course9List != null)
				{
					String m =  "club_wMng.course9List.size() == " + club_wMng.course9List.size();
				}
			}
					
			// A fix whose accuracy radius is larger than MyGpsManager.DISTANCE_ACCURACY is
			// dropped. Simulated fixes carry an accuracy of 20, so they pass only when that limit
			// is at least 20.
			if ( l_accuracy > MyGpsManager.DISTANCE_ACCURACY  )
			{
				// fix is not accurate enough: ignored
			}
			else
			{
				// Example: with the mode on, a "gps" fix is skipped and a "SIMULATED_GPS" fix
				// passes; with the mode off, both pass.
				if (SIMULATED_GPS_MODE == true &&  
					location.getProvider().equalsIgnoreCase("SIMULATED_GPS") == false )
				{
					LogService.getInstance().loggingFile("gps_getAccuracy", "@NAVI_PHONE >>> GPS SIMULATED_GPS_MODE > Skipped");
				}
				else
				{
					gps_state = GPSSTATE_ENABLE;
					
					changeLocation(location);
				}
				
			}
		}
	
		@Override
		public void onProviderDisabled(String provider) {
	        LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderDisabled = " + provider);
	        gps_state = GPSSTATE_DISABLE;

			String message = getApplicationContext().getResources().getString(R.string.gps_error_message);
			popupMessageDialog( message, "ERROR");
		}
	
		@Override
		public void onProviderEnabled(String provider) {
	        LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderEnabled= " + provider);
	        gps_state = GPSSTATE_ENABLE;
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Stores the raw status codes 0, 1 or 2 into gps_state and leaves it unchanged for any
			// other status; the platform no longer calls this callback from Android 10 on.
			switch(status)
			{
				case LocationProvider.OUT_OF_SERVICE:
					LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> Status Changed: Out of Service");
					gps_state = 0;
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					gps_state = 1;
					break;
				case LocationProvider.AVAILABLE:
					gps_state = 2;
					break;
			}
		}
	
	}

	/**
	 * Queries nearby clubs around the current static coordinates and replaces club_list with the
	 * result.
	 */
	public void getNearbyClubList() {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> getNearbyClubList" + " > LATITUDE = " + LATITUDE);
		club_list = JsonAPI.getNearByClubList(LATITUDE, LONGITUDE, 1, 10 );

	}
	
	/**
	 * The clubhouse is saved before the network check, so it is stored even when the game cannot
	 * start. Without a network the club list animation stops and "" is returned. Otherwise the
	 * club is saved to preferences, a new game starts and null is returned.
	 */
	public String process_START_GAME_WITH_GOLFCLUB_REQ(int club_seq, String club_name) {
		
		roundManager.saveClubhouse(club_seq);
		
    	boolean result = checkNetworkConnection();
    	if (result == false)
    	{
			
			ClublistDialog.instance.mTimer.cancel();
			ClublistDialog.animationImageList.clear();
    		return "";
    	}else
    	{
    		roundManager.SavePreference( "club_seq", String.format("%d", club_seq));
    		roundManager.SavePreference( "club_name", club_name); 
    		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference" 
    										+ " > club_seq = " 		+ club_seq
    										+ ", club_name = " 	+club_name );

    		process_NewGame(club_seq,club_name);
    		return null;
    	}
	}
	
	/**
	 * setClubInfo with round 0 creates a new round. On success the club list animation stops and a
	 * DistanceDialog of mode 1 replaces any earlier one; on failure a check_internet popup is
	 * shown.
	 */
	public void process_NewGame(int club_seq,String club_name ) 
	{
		
		boolean ret = setClubInfo(0, club_seq,club_name);
		if (ret == true)
		{
			ClublistDialog.instance.mTimer.cancel();
			ClublistDialog.animationImageList.clear();
			
			DistanceDialog.instance = null;
			DistanceDialog.instance = new DistanceDialog(introDialog.getContext(), 1);
			
			LogService.getInstance().loggingFile(TAG, ">>> GearFitService > distanceDialog = new DistanceDialog... " );

		}else
		{
			String message = getApplicationContext().getResources().getString(R.string.check_internet);
			popupMessageDialog(message, "ERROR");
		}
		
	}

	/**
	 * Reuses the saved round_seq, club_seq and club_name; after course data loads, the club
	 * container restores its recovery status and the scores of that round.
	 */
	public void process_RecoveryGame()
	{
		boolean ret = setClubInfo(roundManager.round_seq, roundManager.club_seq,roundManager.club_name);
		if (ret == true)
		{
			GolfclubContainer2.getInstance().LoadRecoveryStatus();
			GolfclubContainer2.getInstance().LoadScore(roundManager.round_seq);
			
		}else
		{
			String message = getApplicationContext().getResources().getString(R.string.check_internet);
			popupMessageDialog(message, "ERROR");
		}
	}
	
	
	/**
	 * Course and hole data must load first; if that fails it returns false and changes no round
	 * state. A positive round number resumes that round and saves the ids. Zero asks
	 * initializeRound for a new round number, for example club 57 with round 0 gives whatever
	 * initializeRound returns as round_seq, and also saves today's play_date.
	 */
	private boolean setClubInfo(int _round_seq,int _club_seq,String _club_name) 
	{
		boolean result = true;
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setClubInfo()...");
		
		boolean ret = RoundManager4Wearables.instance.loadCourrseNHoleInfo(_round_seq, _club_seq, _club_name);
		if (ret == false)
		{
			result = false;
		}else if (_round_seq > 0)
		{
				RoundManager4Wearables.instance.round_seq = _round_seq;
				RoundManager4Wearables.instance.club_seq = _club_seq;
				RoundManager4Wearables.instance.club_name = _club_name;
			
				RoundManager4Wearables.instance.SavePreference( "round_seq", String.valueOf(RoundManager4Wearables.instance.round_seq));
				RoundManager4Wearables.instance.SavePreference( "club_seq", String.valueOf(RoundManager4Wearables.instance.club_seq));
				RoundManager4Wearables.instance.SavePreference( "club_name", RoundManager4Wearables.instance.club_name); 
				
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Recover Game Start! current_round_seq = " + RoundManager4Wearables.instance.round_seq);
			
		}else
		{
			RoundManager4Wearables.instance.round_seq = RoundManager4Wearables.instance.initializeRound(_club_seq, _club_name, "GEAR_FIT");
			RoundManager4Wearables.instance.club_seq = _club_seq;
			RoundManager4Wearables.instance.club_name = _club_name;
			
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> new Game Start! current_round_seq = " + RoundManager4Wearables.instance.round_seq);
			// android.text.format.DateFormat formats the current time with the year-month-day
			// pattern in the device's default time zone.
			String play_date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() ).toString();
			
			RoundManager4Wearables.instance.SavePreference( "play_date", play_date);
			RoundManager4Wearables.instance.SavePreference( "round_seq", String.valueOf(RoundManager4Wearables.instance.round_seq));
			RoundManager4Wearables.instance.SavePreference( "club_seq", String.valueOf(RoundManager4Wearables.instance.club_seq));
			RoundManager4Wearables.instance.SavePreference( "club_name", RoundManager4Wearables.instance.club_name); 

		}
		return result;
	}
	
	/**
	 * Builds a FindWifi on each call and shows the check_internet popup itself when the state is
	 * not usable, so callers only need the boolean.
	 */
	public boolean checkNetworkConnection() 
	{
		boolean result = true;
		FindWifi findWifi = new FindWifi(this.getApplicationContext());
        
		// wifi states 0, 1 and 2 count as usable; anything else is reported as no connection
	    if(findWifi.getWifiState() != 0   &&  
	    		findWifi.getWifiState() != 2 && 
	    		findWifi.getWifiState() != 1)
	    {
			result = false;
			String message = this.getApplicationContext().getResources().getString(R.string.check_internet);
			
			popupMessageDialog( message, "ERROR");
	    }
	    return result;
	}


	/**
	 * Handles every accepted fix. It updates the stored position and the club container, may
	 * switch to a newly found nine, tracks the current hole, may raise the skip-hole question,
	 * marks a half or the round finished near the last green, refreshes the distance dialog, and
	 * checks the subscription.
	 */
	public void changeLocation(Location location) 
	{
		double distance_to_update = Utils.calcDistance(
				LATITUDE, LONGITUDE, 
				location.getLatitude(), location.getLongitude());
		
		// The distance is measured from the last accepted position, not the last raw fix, so slow
		// drift of under 1 accumulates until one fix crosses the threshold. The initial 0,0
		// position means the first real fix always passes.
		if (distance_to_update < 1 )
		{
			// moved less than the update threshold: nothing to do
		}else
		{
			int club_seq = 0;
			if (club_wMng != null)
				club_seq = club_wMng.club_seq;
			
			LogService.getInstance().loggingFile(TAG,"\r\n\r\n=============================================================================");
			
			LATITUDE = location.getLatitude();
			LONGITUDE = location.getLongitude();
			
			if (club_wMng != null)
			{
				club_wMng.setLocation(LATITUDE, LONGITUDE);
				LogService.getInstance().loggingFile(TAG, "@changeLocation >>> club_wMng.setLocation"+ LATITUDE + "   " + LONGITUDE );
			}

			// When the container reports a new nine, the open DistanceDialog is told its name.
			boolean isFound_NewCourse9 = club_wMng.findCourse9_setNewCourse9(LATITUDE, LONGITUDE);
			if (isFound_NewCourse9)
			{
				if (DistanceDialog.instance != null)
				{
					// org.json wraps the nested map into a nested object, giving
					// {"msg":{"course9unit_name":name}}.
					DistanceDialog.instance.foundCourse9(new org.json.JSONObject(java.util.Collections.singletonMap("msg", java.util.Collections.singletonMap("course9unit_name", club_wMng.current_half.course9unit_name))));
				}
			}
			
			Course9Container current_half = club_wMng.current_half;
			
			if (current_half != null)
			{	
				// The previous hole is captured before findCurrentHole so the skip check below can
				// compare it with newFoundHole.
				Hole prev_current_hole9 = current_half.currentHole;
				
				current_half.setTrackingCountByHole(LATITUDE, LONGITUDE);
				Hole current_hole9 = current_half.findCurrentHole(prev_current_hole9, LATITUDE, LONGITUDE);
				
				
				//skip currenthole check 
				if (prev_current_hole9 != null && current_hole9 != null && 
					current_half.newFoundHole != null && 
					Course9Container.skip_hole_question_flag == 0  ) 
				{
					String current_hole9_no =  String.format("%d", prev_current_hole9.hole9_no);
					String new_found_hole9_no = String.format("%d", current_half.newFoundHole.hole9_no);
					
					GearFitService.instance.request_SKIP_CURRENT_HOLE_REQ(current_hole9_no, new_found_hole9_no );
					bWatchIsInterestInDistance = false;
				}
				
				
				//Finished
				int hole18_no = 0;
				hole18_no = club_wMng.define_current_hole18_no();
				
				if (current_hole9 != null)
				{
					current_half.currentHole = current_hole9;
					
					roundManager.updateRoundSetCurrent18Hole(hole18_no);

					int to_greenCenter_distance = (int) current_hole9.getDistanceToGreen(LATITUDE, LONGITUDE);
					
					// The round end is checked within 25 of the green center on the half's last
					// hole, where hole9_no equals the half's hole count. Example: hole 9 of 9 with
					// current_hole18_no 18 and a 9-hole first half gives 18 > 9, so the second
					// half and the round are saved as finished. With current_hole18_no 9, only
					// first_half_finished is saved.
					if (to_greenCenter_distance <25 )
					{
						if (current_hole9.hole9_no == current_half.holeList.size())
						{
							if (club_wMng.current_hole18_no > club_wMng.first_half.holeList.size())
							{
								roundManager.SavePreference( "second_half_finished", "1");
								LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = second_half_finished, value = 1"  );
								roundManager.SavePreference("finished", "1");
								LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = finished, value = 1"  );
								
							}else
							{
								LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = first_half_finished, value = 1"  );
								roundManager.SavePreference("first_half_finished", "1");
								
							}
							current_half.finished = true;
						}
					}
				}
			}
			// Refreshes only when the dialog exists, its center label is built and a club is set
			// for the round.
			if (DistanceDialog.instance != null && roundManager.club_seq > 0 )
			{
				if ( DistanceDialog.instance.centerDistanceLabel != null)
				{
					DistanceDialog.instance.refreshDialog();
				}					
			}
			
			if (club_wMng!= null)
			{
				// The subscription is checked on every accepted move once the 18-hole number
				// passes 3.
				if (club_wMng.current_hole18_no > 3)
				{
					SubscriptionManager.getInstance().checkSubscription();
				}
			}
		}	
	}
	
	/**
	 * Runs the same subscription check, then returns null when recovery_mode_start is false. When
	 * true it records the current position as the last reported one and returns the container's
	 * target-distance message.
	 */
	public GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP replyTargetDistance(boolean recovery_mode_start)
	{
		if (club_wMng != null)
		{
			if (club_wMng.current_hole18_no > 3 )
			{
				SubscriptionManager.getInstance().checkSubscription();
			}
		}
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP result_msg = null;
		if (recovery_mode_start == false)
		{
			
		}else
		{					
			lastlatitude = LATITUDE;
			lastlongitude = LONGITUDE;
			result_msg = club_wMng.replyTargetDistanceForGearFit();
			
		}
		return result_msg;
	}

	/**
	 * Returns "n/a" unless a current half and hole exist. Otherwise it asks JSonTask for the
	 * elevation between the current position and the hole's green center, read as lgreencenterx
	 * then lgreencentery.
	 */
	public String process_ELEVATION_REQ() 
	{
		String elevation_result = "n/a";
		if (club_wMng.current_half!= null)
			if (club_wMng.current_half.currentHole !=null)
			{
				double latitude2 = club_wMng.current_half.currentHole.lgreencenterx;
				double longtude2 = club_wMng.current_half.currentHole.lgreencentery;
				elevation_result = JSonTask.getElevation(
						LATITUDE, 
						LONGITUDE, 
						latitude2, 
						longtude2);
			}
			
		
		LogService.getInstance().loggingFile(TAG, "@>> process_ELEVATION_REQ elevation= " + elevation_result);
		return elevation_result;
	}

	/**
	 * The hole numbers arrive as %d-formatted strings and are parsed back; the SkipHoleDialog
	 * takes the new hole first and the current hole second, and replaces any earlier one.
	 */
	public void request_SKIP_CURRENT_HOLE_REQ(String current_hole9_no, String new_hole9_no) 
	{
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_REQ requestMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_REQ();
		requestMsg.mCurrent_hole9_no = current_hole9_no;
		requestMsg.mNew_hole9_no = new_hole9_no;
		
		SkipHoleDialog.instance = null;
		SkipHoleDialog.instance = new SkipHoleDialog(introDialog.getContext(),Integer.parseInt(new_hole9_no) ,Integer.parseInt(current_hole9_no) );
		
	}

	/**
	 * Only the answer "Y" acts: the skip is recorded, target distances are resent, and further
	 * skip questions are suppressed through the shared flag.
	 */
	public void process_SKIP_CURRENT_HOLE_RSP(int current_hole9_no, int new_hole9_no, String skip_current_hole) 
	{
		String mSkip_current_hole = skip_current_hole;
		int mCurrent_hole9_no = current_hole9_no;
		int mNew_hole9_no = new_hole9_no;
		
		if (mSkip_current_hole.equals("Y"))
		{
			club_wMng.setSkipHole(mCurrent_hole9_no, mNew_hole9_no);	//IS NOT GEAR_FIT

			club_wMng. replyTargetDistanceForGearFit();
			Course9Container.skip_hole_question_flag = 1;
		}
	}

	/**
	 * Type 1 saves the current ids and updates the round with false; type 2 resets the preferences
	 * and updates the round with true. Any other value does nothing.
	 */
	public void process_EXIT_GAME_REQ(int pause_exit_type) 
	{
		//pause_exit_type == 1 >> pause 2 >> exit
		if (pause_exit_type == 1) 
		{
			
				
				roundManager.SavePreference("round_seq", String.format("%d", roundManager.round_seq));
				roundManager.SavePreference("club_seq", String.format("%d", roundManager.club_seq));
				roundManager.SavePreference("club_name", roundManager.club_name);
				
				database.updateRound(roundManager.round_seq, false);
		}
		else if (pause_exit_type == 2)
		{
			roundManager.ResetPreferences();
			database.updateRound(current_round_seq, true);
		}
	}

	/**
	 * Unit and green options are handed to the round manager; this method only logs them.
	 */
	public void process_SET_OPTIONS_REQ(String requestUnit, String requestGreen) 
	{
		roundManager.setPlayOptions(requestUnit, requestGreen);
		
		LogService.getInstance().loggingFile("SettingPage", "@NAVI_PHONE > process_SET_OPTIONS_REQ"+
				" requestUnit = " + requestUnit	+
				", requestGreen = " + requestGreen );
	}

	
	/**
	 * Lowercases each enabled provider name and stops at the first that equals "gps", so the match
	 * ignores case; with no such provider, or a null list, it returns false.
	 */
	private boolean check_S_GPS_ON() {
		boolean is_Enabled_S_GPS = true;
	    LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    ArrayList<String> temp = null;
	    temp = (ArrayList<String>) locManager.getProviders(true);
	    boolean isEnabled = false;
	    if( temp != null ) {
		    for( String s : temp ) {
		    	s = s.toLowerCase();
		    	if( (s.compareTo("gps") == 0) || (s.compareTo("GPS") == 0) ) {
		    		isEnabled = true;
		    		break;
		    	}
		    }
	    }
	    //---- gps check
	    if( isEnabled == false ) {
	    	is_Enabled_S_GPS = false;
	    }
	    return is_Enabled_S_GPS;
	}

	/**
	 * Acts only when the named nine is the current half: it moves the current hole to hole9_no and
	 * resends target distances. A name mismatch is only logged.
	 */
	public void process_ChangeHole(String course9_name, int hole9_no) {
		
		if (club_wMng.current_half.course9unit_name.equals(course9_name))
		{
			club_wMng.current_half.currentHole = club_wMng.current_half.getHole9(hole9_no);
			club_wMng. replyTargetDistanceForGearFit();
			LogService.getInstance().loggingFile(TAG, 
					"@NAVI_PHONE >>> replyTargetDistanceForGearFit() > course9_name = " + course9_name + " hole9_no = " + hole9_no );
			
		}else
		{
			LogService.getInstance().loggingFile(TAG,"@NAVI_PHONE >>> Change Hole Request is wrong : course9_name mismatch" );
			
		}
	}
	

	/**
	 * Opens a ChangeHoleDialog of mode 4 on the intro dialog's context, replacing the static
	 * instance.
	 */
	public void ViewToChangeHoleDialog( ) 
	{
		ChangeHoleDialog.instance  = new ChangeHoleDialog(introDialog.getContext(), 4);
	}
	
	public int current_round_seq = 0;
	public int current_club_seq = 0;
	public String current_club_name ="";

	public static final String TAG = "GearFitService";
	/**
	 * Set in onCreate; other classes use it to call service methods.
	 */
	public static GearFitService instance = null;		// for calling service function
	public static int ANIMATION_ORIENTATION = 4;
	/**
	 * Static, so it is shared by the receiver, the listener and any other caller in the process.
	 */
	public static boolean SIMULATED_GPS_MODE = false;

	/**
	 * gps_state starts as GPSSTATE_DISABLE and becomes GPSSTATE_ENABLE once startLocationService
	 * runs or an accepted fix arrives.
	 */
	public static final int GPSSTATE_ENABLE = 4;
	public static final int GPSSTATE_DISABLE = 5;
	public static int gps_state = GPSSTATE_DISABLE;

	/**
	 * Written only by replyTargetDistance when it builds a reply.
	 */
	double lastlatitude = 0;
	double lastlongitude = 0;
	
	
	/**
	 * Last accepted position, shared process-wide; changeLocation measures movement from it and
	 * the elevation and nearby-club requests read it.
	 */
	public static double LATITUDE = 0;
	public static double LONGITUDE = 0;
	
	LocationManager mLocationManager = null;
	/**
	 * Static, so ChangeLocationBySimulation and onDestroy act on the same listener that
	 * startLocationService registered.
	 */
	public static GPSListener gpsListener = null;
	Location mLocation = null;
	public GolfclubContainer2 club_wMng = null;
	 
	private Scup scup = null;
	private ScupDevice mDevice;

	/**
	 * Shared list of Scup dialogs; it is cleared when Scup is initialized, and every entry is
	 * finished in onDestroy.
	 */
	static ArrayList<ScupDialog> dialogList = new ArrayList<ScupDialog>();	
    private IntroDialog introDialog = null;
    private ClublistDialog clublistDialog = null;
    private PopupDialog popupDialogObj = null;
	private boolean mIsReady = false;
	
	
	public static final String NEARBY_CLUBLIST_REQ = "NEARBY_CLUBLIST_REQ";
	public static final String START_GAME_WITH_GOLFCLUB_REQ = "START_GAME_WITH_GOLFCLUB_REQ";
	public static final String START_GOLFNAVI_REQ = "START_GOLFNAVI_REQ";
	
	/**
	 * Codes carried in Message.arg1 from the ScupDevice listener to log_handler.
	 */
	public static final int SCUP_DEVICE_ON_READY = 2;
	public static final int SCUP_DEVICE_ON_DISCONNECT = 0;
	public static final int SCUP_DEVICE_ON_CONNECT = 1;
    public static String sel_club ;	
    long expiredDate = 0;

	RoundManager4Wearables roundManager = null;
	public static Database database = null;
	
	/**
	 * Static flag that the distance flow sets true and the skip-hole path sets false.
	 */
	public static boolean bWatchIsInterestInDistance = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes the class, so
	 * device callbacks from other threads are logged on that thread.
	 */
	private static Handler log_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ----------------------------------");
			
			switch (msg.arg1)
			{
				case SCUP_DEVICE_ON_CONNECT:
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onConnect");
					break;
				case SCUP_DEVICE_ON_DISCONNECT:
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onDisConnect");
					break;
				case SCUP_DEVICE_ON_READY:
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onReady");
					break;
			}
			
		}
	};
	public List<GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ClubModelJson> club_list = null;
	/**
	 * Dispatches the four registered actions: simulator start and stop toggle the mode, a location
	 * change builds a simulated fix, and a subscription alert shows an error popup.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.d(TAG, "@>>> myReceiver.onReceive() > intent = "+action);
			
			if ("GPS_SIMULATOR.START".equals(action))
			{
				Log.d(TAG, "@>> Wearables.ON_START_GPS_SIMULATOR");
				Start_GPS_SimulationMode();
			}else
			if ("GPS_SIMULATOR.STOP".equals(action)  )
			{
				Log.d(TAG, "@>> Wearables.ON_STOP_GPS_SIMULATOR");
				Stop_GPS_SimulationMode();
			}
			else
			if ("GPS_LOCATION.CHANGED".equals(action)  )
			{
				LogService.getInstance().loggingFile(TAG, "\r\n========================================");
				Log.d(TAG, "@>> Wearables.ON_CHANGED_BY_SIMULATOR");
				// The provider name "SIMULATED_GPS" and an accuracy of 20 let this fix pass
				// GPSListener's mode filter; a missing extra reads as 0.0.
				Location newlocation = new Location("SIMULATED_GPS");
				newlocation.setLatitude(intent.getExtras().getDouble("LATITUDE"));
				newlocation.setLongitude(intent.getExtras().getDouble("LONGITUDE"));
				newlocation.setAccuracy((float) 20.0);
				ChangeLocationBySimulation(newlocation);
				
			}
			else if ("SubscriptionExipired.ALERT".equals(action))
			{
				
				// Resolved through the outer service but shown through the static instance, which
				// needs onStartCommand to have created the intro dialog.
				String message = GearFitService.this.getString(R.string.SubscriptionDate_expired);
				GearFitService.instance.popupMessageDialog(message, "ERROR" );
				
			}
		}
	};
	
}
