/*
 * Keeps the phone's GPS position, turns each accepted fix into golf-course state (current
 * nine-hole course, current hole, tracking counts) and answers message ids sent from a watch with
 * JSON strings. processMessage is the entry point: it dispatches to process_* handlers, which
 * either return a JSON string for the caller to send, push a reply through
 * WearListenerService.instance, or start a JSonTask for work that needs the network. Fixes flow
 * from GPSListener to onLocationChanged, then into GolfclubContainer2 and Course9Container, and
 * end with a target-distance reply when the watch wants distances. State is shared through static
 * fields (LATITUDE, LONGITUDE, gps_state, bWatchIsInterestInDistance, instance) and the
 * RoundManager4Wearables and GolfclubContainer2 singletons, so the constructor must run before any
 * listener callback or simulated fix.
 */
package com.lanvazo.wearables.androidwear;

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
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.HEART_BEAT;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ACCESS_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CHANGE_HOLE_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.CURRENT_HOLE9_LIST_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ELEVATION_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.EXIT_GAME_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.FOUND_NEW_COURSE9_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.GET_OPTIONS_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SCORE_CARD_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_HOLESCORE_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SET_OPTIONS_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.SKIP_CURRENT_HOLE_RSP;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.START_GAME_WITH_GOLFCLUB_REQ;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.WATCH_SCREEN_STATE_REQ;
import com.lanvazo.wearables.json.JSonTask;
import com.lanvazo.wearables.util.FindWifi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context comes from the constructor, not from the Service itself, and mContext is what every
 * system-service lookup, resource string and JSonTask in this class uses.
 */
public class WearService extends Service {
    public static final String TAG = "WearService";
    private Context mContext = null;
    /**
     * Set by the constructor to the most recently built object; GPSListener forwards accepted
     * fixes through this field rather than through an enclosing reference.
     */
    public static WearService instance = null;

    /**
     * Gate checked by replyTargetDistance. TARGET_DISTANCE_REQ, screen state "ON", a recovered
     * round and a newly found course set it; the constructor, screen state other than "ON" and a
     * sent skip question clear it.
     */
    public static boolean bWatchIsInterestInDistance = true;
    /**
     * While true, GPSListener drops every fix whose provider is not "SIMULATED_GPS"
     * (case-insensitive), so only fixes injected with that provider name reach onLocationChanged.
     */
    public static boolean SIMULATED_GPS_MODE = false;

    /**
     * Shared club container singleton; holds the course list, both halves, the current half and
     * hole, and receives every accepted position.
     */
    private GolfclubContainer2 club_wMng = null;
    /**
     * A new JSonTask is created for each request that needs one; this field only keeps the latest.
     */
    JSonTask myAsyncTask = null;

    LocationManager mLocationManager;
    /**
     * Counts only messages that reach the unknown-id fallback in processMessage, whether or not
     * their JSON parsed.
     */
    int executedCount = 0;

    /**
     * gps_state is one shared field: these two values are written by the listener and
     * startLocationService, but onStatusChanged also stores the LocationProvider status constants
     * (0, 1, 2) here. process_START_GOLFNAVI_REQ rejects only GPSSTATE_DISABLE, so any of those
     * other values lets a start go ahead.
     */
    public static final int GPSSTATE_ENABLE = 4;
    public static final int GPSSTATE_DISABLE = 5;
    public static int gps_state = GPSSTATE_DISABLE;

    Location mLocation = null;

    /**
     * Last accepted position, starting at 0, 0 until a last-known or live fix arrives. It is the
     * origin for the 1.0 movement check in onLocationChanged and the position sent in nearby-club,
     * map and elevation requests.
     */
    public static double LATITUDE = 0;
    public static double LONGITUDE = 0;
    /**
     * Snapshot of LATITUDE and LONGITUDE taken each time replyTargetDistance passes its gate;
     * written nowhere else in this class.
     */
    double lastlatitude = 0;
    double lastlongitude = 0;

    /**
     * Static and created once, so every WearService object registers and removes the same listener
     * object.
     */
    public static GPSListener gpsListener = null;
    /**
     * Buffer of fixes for the GPS log, filled only while a club is selected and flushed to the
     * database in batches of 30.
     */
    public static List<Location> gpslog_list = null;

    RoundManager4Wearables roundManager = null;
    public static final String RECOVERY_GAME_WITH_GOLFCLUB_REQ = "RECOVERY_GAME_WITH_GOLFCLUB_REQ";

    /**
     * Receives updates from every provider registered in startLocationService and filters them
     * before they touch course state.
     */
    private class GPSListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // The cast truncates, so an accuracy of 20.9 becomes 20 and passes a limit of 20 in
            // the comparison below.
            int l_accuracy = (int) location.getAccuracy();

            if (club_wMng != null && null != club_wMng.course9List) {
                String status = "club_wMng.course9List.size() == " + club_wMng.course9List.size();
            }

            // Only accept fixes within the configured accuracy
            if (l_accuracy <= MyGpsManager.DISTANCE_ACCURACY) {
                // With simulation off every accurate fix passes; with simulation on only fixes
                // whose provider is "SIMULATED_GPS" pass, e.g. a real "gps" fix is logged and
                // discarded.
                if (SIMULATED_GPS_MODE == false || location.getProvider().equalsIgnoreCase("SIMULATED_GPS")) {
                    // receive gps signal
                    gps_state = GPSSTATE_ENABLE;
                    // Receiving an accepted fix marks GPS as enabled again even if a status change
                    // had stored another value.
                    instance.onLocationChanged(location);
                }
                else {
                    LogService.getInstance().loggingFile("gps_getAccuracy", "@PHONE>> GPS SIMULATED_GPS_MODE > Skipped");
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogService.getInstance().loggingFile("GPSListener", "@PHONE>> ProviderDisabled = " + provider);

            // Only the satellite provider disables the state. The watch is told to check GPS only
            // if the listener service exists.
            if (!LocationManager.GPS_PROVIDER.equals(provider))
                return;
            // Only the satellite provider reaching this line sets the disabled state; a network
            // provider being turned off changes nothing.
            gps_state = GPSSTATE_DISABLE;
            // The error reply is pushed to the watch directly, since this callback has no caller
            // waiting for a return value.
            String message = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_GPS), "ERROR");
            if (null != WearListenerService.instance)
                WearListenerService.instance.replyMessage(message);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogService.getInstance().loggingFile("GPSListener", "@PHONE>> ProviderEnabled= " + provider);
            // Unlike onProviderDisabled, any provider being enabled sets the enabled state.
            gps_state = GPSSTATE_ENABLE;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogService.getInstance().loggingFile("GPSListener", "@PHONE>> onStatusChanged() : provider = " + provider + ", status=" + status);

            // Other status codes leave gps_state unchanged; the three handled ones overwrite it
            // with the provider constants rather than GPSSTATE_ENABLE or GPSSTATE_DISABLE.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    LogService.getInstance().loggingFile("GPSListener", "@PHONE>> Status Changed: Out of Service");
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
    };

    /**
     * Binds both singletons to the given Context, makes the shared listener if it does not exist
     * yet and clears distance interest until the watch asks for it. Location registration is
     * posted rather than done inline.
     */
    public WearService(Context context) {
        mContext = context;
        instance = this;

        club_wMng = GolfclubContainer2.getInstance();
        club_wMng.setContext(mContext);

        if (null == gpsListener)
            gpsListener = new GPSListener();

        roundManager = RoundManager4Wearables.getInstance();
        roundManager.setContext(mContext);

        bWatchIsInterestInDistance = false;

        // Posting to the main looper runs startLocationService on the main thread after the
        // current work there, so requestLocationUpdates registers its callbacks with the main
        // thread's looper.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationService();
            }
        }, 0);

        LogService.getInstance().loggingFile(TAG, "\r\n\r\n");
        LogService.getInstance().loggingFile(TAG, "===========================================================");
        LogService.getInstance().loggingFile(TAG, "@PHONE>> WearService()...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the shared listener with every enabled provider, always including "gps", seeds
     * LATITUDE and LONGITUDE from a last-known fix, and then marks GPS as enabled.
     */
    private void startLocationService() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> startLocationService");

            boolean SatelliteGPS_Registered = false;
            // getProviders(true) lists only enabled providers, so a disabled "gps" is absent here
            // and handled by the block after the loop.
            List<String> providers = mLocationManager.getProviders(true);
            mLocation = null;

            for (String provider : providers) {
                LogService.getInstance().loggingFile(TAG, "@PHONE>> startLocationService > requestLocationUpdates :" + provider);

                // The satellite provider gets the base interval and distance; every other provider
                // gets 10 times the time and 100 times the distance, e.g. a base of 1000 ms and 1
                // m becomes 10000 ms and 100 m.
                if ("gps".equals(provider)) {
                    mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);
                    SatelliteGPS_Registered = true;
                } else {
                    mLocationManager.requestLocationUpdates(provider, MyGpsManager.GPS_MIN_TIME * 10, MyGpsManager.GPS_MIN_DISTANCE * 100, gpsListener);
                }

                // 마지막 위치정보 저장.(!!!)
                if (mLocationManager.getLastKnownLocation(provider) != null) {
                    // Each provider with a last-known fix overwrites mLocation, so the last such
                    // provider in the list supplies the starting position.
                    mLocation = mLocationManager.getLastKnownLocation(provider);
                }
            }

            // When "gps" is not enabled yet it is still registered, so fixes start arriving once
            // the user turns it on; its last-known fix then overrides any taken in the loop.
            if (!SatelliteGPS_Registered) {
                LogService.getInstance().loggingFile(TAG, "@PHONE>> startLocationService > requestLocationUpdates :gps");
                mLocationManager.requestLocationUpdates("gps", MyGpsManager.GPS_MIN_TIME, MyGpsManager.GPS_MIN_DISTANCE, gpsListener);

                if (mLocationManager.getLastKnownLocation("gps") != null) {
                    mLocation = mLocationManager.getLastKnownLocation("gps");
                }
            }

            // Without any last-known fix LATITUDE and LONGITUDE keep their earlier values, which
            // are 0, 0 on first start.
            if (mLocation != null) {
                LATITUDE = mLocation.getLatitude();
                LONGITUDE = mLocation.getLongitude();

                if (null != club_wMng)
                    club_wMng.setLocation(LATITUDE, LONGITUDE);
            } else {
                LogService.getInstance().loggingFile(TAG, "@PHONE>> LastLocation = null");
            }

            LogService.getInstance().loggingFile(TAG, "@PHONE>> LastLocation = (" + LATITUDE + ", " + LONGITUDE + ")");
        } catch (Exception ex) {
            // Any exception, such as a SecurityException when location permission is missing, ends
            // registration early and is only printed.
            ex.printStackTrace();
        }

        // Set on every run, including after an exception, so a failed registration still reports
        // GPS as enabled.
        gps_state = GPSSTATE_ENABLE;
    }


    /**
     * True only when "gps" is among the currently enabled providers; it asks a fresh
     * LocationManager on each call instead of using mLocationManager.
     */
    public boolean isSatelliteGPS_ON() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = mLocationManager.getProviders(true);
        for (String provider : providers) {
            if ("gps".equals(provider)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Injects a fix through the shared listener, so the accuracy and simulation filters still
     * apply; returns false only when no listener exists yet.
     */
    public static boolean ChangeLocationBySimulation(Location location) {
        if (null == gpsListener)
            return false;

        gpsListener.onLocationChanged(location);
        return true;
    }

    /**
     * Only the flag changes; listeners stay registered, so real fixes are accepted again from the
     * next update.
     */
    public static void Stop_GPS_SimulationMode() {
        LogService.getInstance().loggingFile(TAG, "@PHONE>> Stop_GPS_SimulationMode");
        SIMULATED_GPS_MODE = false;
    }

    public static void Start_GPS_SimulationMode() {
        LogService.getInstance().loggingFile(TAG, "@PHONE>> Start_GPS_SimulationMode ");
        SIMULATED_GPS_MODE = true;
    }

    /**
     * Returns null when FindWifi reports state 0, 1 or 2, and a JSON error built from the
     * check_internet string for any other value.
     */
    public String checkNetworkConnection() {
        FindWifi findWifi = new FindWifi(mContext);
        if (findWifi.getWifiState() != 0 &&
                findWifi.getWifiState() != 2 &&
                findWifi.getWifiState() != 1
                ) {
            return Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_internet), "ERROR");
        }

        return null;
    }

    /**
     * Synchronized so handlers that share roundManager, the club container and the static fields
     * run one at a time. A non-null return is a reply for the caller to send; null means nothing
     * to send or the reply goes out by another path.
     */
    public synchronized String processMessage(String msgId, String requestMessage) {
        LogService.getInstance().loggingFile(TAG, "\r\n ================================================================");

        // Interest is set before the reply so that replyTargetDistance's gate passes.
        if (msgId.equals("TARGET_DISTANCE_REQ")) {
            bWatchIsInterestInDistance = true;
            String ret = replyTargetDistance();

            return ret;
        }
        else if (msgId.equals("SKIP_CURRENT_HOLE_RSP")) {
            return process_SKIP_CURRENT_HOLE_RSP(requestMessage);
        }
        else if (msgId.equals("START_GOLFNAVI_REQ")) {
            // Reloads saved round preferences so a paused round's round_seq is known before
            // process_START_GOLFNAVI_REQ decides between recovery and a new club search.
            roundManager = RoundManager4Wearables.getInstance();
            roundManager.setContext(mContext);
            roundManager.GetSavedPreferences();

            UsersContainer usersContainer = Database.instance.selectUsers();
            // Rounds without scores are deleted before the user check, so this runs even when the
            // reply is the sign-up error.
            Database.instance.deleteRoundHavingNoScore();

            if (null == usersContainer) {
                return Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.sign_up), "ERROR");
            }

            roundManager.usersContainer = usersContainer;
            return process_START_GOLFNAVI_REQ(requestMessage);
        }
        else if (msgId.equals("NEARBY_CLUBLIST_REQ")) {
            return process_NEARBY_CLUBLIST_REQ(requestMessage);
        }
        else if (msgId.equals("START_GAME_WITH_GOLFCLUB_REQ")) {
            return process_START_GAME_WITH_GOLFCLUB_REQ(requestMessage);
        }
        else if (msgId.equals("EXIT_GAME_REQ")) {
            return process_EXIT_GAME_REQ(requestMessage);
        }
        else if (msgId.equals("WATCH_SCREEN_STATE_REQ")) {
            return process_WATCH_SCREEN_STATE_REQ(requestMessage);
        }
        else if (msgId.equals("SCORE_CARD_REQ")) {
            return process_SCORE_CARD_REQ(requestMessage);
        }
        else if (msgId.equals("ELEVATION_REQ")) {
            // The elevation reply is pushed to the watch here and null is returned, so the caller
            // sends nothing itself.
            String sElevation = process_ELEVATION_REQ(requestMessage);

            if (null != WearListenerService.instance)
                WearListenerService.instance.replyMessage(sElevation);

            return null;
        }
        else if (msgId.equals("SCORE_CARD_REQ")) {
            return process_SCORE_CARD_REQ(requestMessage);
        }
        else if (msgId.equals("SCORE_CARD_REQ")) {
            return process_SCORE_CARD_REQ(requestMessage);
        }
        else if (msgId.equals("SCORE_CARD_REQ")) {
            return process_SCORE_CARD_REQ(requestMessage);
        }
        else if (msgId.equals("CURRENT_HOLE9_LIST_REQ")) {
            return process_CURRENT_HOLE9_LIST_REQ(requestMessage);
        }
        else if (msgId.equals("CHANGE_HOLE_REQ")) {
            return process_CHANGE_HOLE_REQ(requestMessage);
        }
        else if (msgId.equals("SET_HOLESCORE_REQ")) {
            return process_SET_HOLESCORE_REQ(requestMessage);
        }
        else if (msgId.equals("GET_OPTIONS_REQ")) {
            return process_GET_OPTIONS_REQ(requestMessage);
        }
        else if (msgId.equals("SET_OPTIONS_REQ")) {
            return process_SET_OPTIONS_REQ(requestMessage);
        }
        else if (msgId.equals("ACCESS_REQ")) {
            return replyAccessResult(requestMessage);
        }
        else if (msgId.equals("NEW_MAP_REQ")) {
            return process_NEW_MAP_REQ(requestMessage);
        }
        else if (msgId.equals("HEART_BEAT")) {
            return send_heartbeat();
        }
        else {
            // Unknown ids fall through to here; request stays -1 when the message is not JSON or
            // lacks a Header, and a missing Body also ends in the catch.
            Integer request = -1;

            try {
                JSONObject jsonObject = new JSONObject(requestMessage);
                JSONObject header = jsonObject.getJSONObject("Header");
                request = (Integer) header.get("Request");

                jsonObject.getJSONObject("Body");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            executedCount++;

            switch(request) {
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Refuses to start when gps_state is GPSSTATE_DISABLE or "gps" is not an enabled provider.
     * With a saved round (round_seq above 0) it restarts that round when the network check passes;
     * otherwise it resets the round and searches nearby clubs. Null means the work went to a
     * JSonTask.
     */
    public String process_START_GOLFNAVI_REQ(String requestMessage) {
        String retStr = null;

        if (gps_state == GPSSTATE_DISABLE || isSatelliteGPS_ON() == false) {
            retStr = Utils.getJsonErrorMessage(mContext.getResources().getString(R.string.check_GPS), "ERROR");
            return retStr;
        }

        // 3. Golfclub 이름 검색.

        if (roundManager.round_seq > 0) {
            // 3-1. 이전 Round 가 있는 경우, Recovery Game Requect 한다.
            retStr = checkNetworkConnection();
            if (null == retStr) {
                bWatchIsInterestInDistance = true;
                // Distance interest is turned on before the recovery task starts, so distance
                // replies resume as soon as fixes arrive.
                process_RecoveryGame();
            }
        }
        else {
            // 3-1. Current Round 가 없는 경우, NearbyClubListRequest 로 다음 단계를 진행한다.
            retStr = process_NEARBY_CLUBLIST_REQ(requestMessage);
        }

        return retStr;
    }

    /**
     * Sends the saved round sequence, club sequence and club name with the recovery id; these come
     * from preferences loaded in the START_GOLFNAVI_REQ branch.
     */
    public void process_RecoveryGame() {
        myAsyncTask = new JSonTask(mContext);
        myAsyncTask.execute(RECOVERY_GAME_WITH_GOLFCLUB_REQ,
                String.valueOf(roundManager.round_seq),
                String.valueOf(roundManager.club_seq),
                roundManager.club_name);
    }

    /**
     * Clears the in-memory round identity before the network check, so it is cleared even when the
     * network error is returned.
     */
    private String process_NEARBY_CLUBLIST_REQ(String isLastGame) {
        // 1. 현재 저장 중인 round 정보.
        roundManager.round_seq = 0;
        roundManager.club_seq = 0;
        roundManager.club_name = "";

        // A non-null value is the network error reply and is returned as is.
        String retStr = checkNetworkConnection();
        if (null != retStr) {
            LogService.getInstance().loggingFile("WearService", "@PHONE>> Check Internet");
            return retStr;
        }

        // 3. Current Round 가 없는 경우, NearbyClubListRequest 로 다음 단계를 진행한다.
        replyNearbyClubList();

        return null;
    }

    /**
     * Parses the club choice, saves the clubhouse, checks the network, stores club_seq and
     * club_name as preferences and starts the game request task. Malformed JSON returns null with
     * no change.
     */
    private String process_START_GAME_WITH_GOLFCLUB_REQ(String reqeustMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(reqeustMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        START_GAME_WITH_GOLFCLUB_REQ requestObj = new START_GAME_WITH_GOLFCLUB_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Round Manager 에 TeeName List 를 가져와서 저장한다서버.
        roundManager.saveClubhouse(Integer.parseInt(requestObj.club_seq));

        // The clubhouse is saved before this check, so it is saved even when the network error is
        // returned; the preferences are written only after the check passes.
        String retStr = checkNetworkConnection();
        if (null != retStr) {
            return retStr;
        }

        roundManager.SavePreference("club_seq", requestObj.club_seq);
        roundManager.SavePreference("club_name", requestObj.club_name);

        LogService.getInstance().loggingFile("WearService", "@PHONE>> SavePreference > club_seq = " + requestObj.club_seq + ", club_name = " + requestObj.club_name);

        LogService.getInstance().loggingFile(TAG, "@PHONE>> process_START_GAME_WITH_GOLFCLUB_REQ() : current_round_seq = " + roundManager.round_seq);

        myAsyncTask = new JSonTask(mContext);
        myAsyncTask.execute("START_GAME_WITH_GOLFCLUB_REQ", requestObj.club_seq, requestObj.club_name);

        return null;
    }

    /**
     * Pause type "1" saves round_seq, club_seq and club_name as preferences and marks the round
     * unfinished; "2" marks it finished, resets preferences and re-arms the skip question.
     * Whitespace is trimmed first, so " 2 " counts as "2"; any other value, including null,
     * changes nothing.
     */
    private String process_EXIT_GAME_REQ(String reqeustMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(reqeustMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        EXIT_GAME_REQ requestObj = new EXIT_GAME_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Default that matches neither branch, so a request without a usable type leaves the round
        // untouched.
        String pause_exit_type = "-1";

        try {
            pause_exit_type = requestObj.pause_exit_type;
        } catch (Exception e) {
            // Do nothing.
        }

        if ("1".equals(pause_exit_type != null ? pause_exit_type.trim() : "")) {
            // close, not finish
            roundManager.SavePreference("round_seq", String.format("%d", roundManager.round_seq));
            roundManager.SavePreference("club_seq", String.format("%d", roundManager.club_seq));
            roundManager.SavePreference("club_name", roundManager.club_name);

            Database.instance.updateRound(roundManager.round_seq, false);
        }
        else if ("2".equals(pause_exit_type != null ? pause_exit_type.trim() : "")) {
            // close and finish
            Database.instance.updateRound(roundManager.round_seq, true);
            roundManager.ResetPreferences();

            // Clearing the flag lets onLocationChanged ask about skipping holes again in the next
            // round.
            Course9Container.skip_hole_question_flag = 0;
        }

        return null;
    }

    /* Watch screen "ON" : target distance is replied, "OFF" : no reply.
     */
    public String process_WATCH_SCREEN_STATE_REQ(String requestMessage) {
        // A body that is not JSON returns null with the interest flag unchanged.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(requestMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        WATCH_SCREEN_STATE_REQ requestObj = new WATCH_SCREEN_STATE_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert from Json");
            e.printStackTrace();
            return null;
        }

        // Any state other than "ON" (case-insensitive) clears interest, so later fixes send no
        // distance until the watch asks again.
        bWatchIsInterestInDistance = requestObj.mState.equalsIgnoreCase("ON");

        if (requestObj.mState.equalsIgnoreCase("ON"))
            return replyTargetDistance();

        return null;
    }

    /**
     * Sends the current LATITUDE, LONGITUDE, the fixed "WEARABLE" string and the user's email to a
     * JSonTask. It expects roundManager.usersContainer to be set, which in this class happens when
     * START_GOLFNAVI_REQ finds a user.
     */
    public String process_NEW_MAP_REQ(String requestMessage) {
        LogService.getInstance().loggingFile(TAG, "@PHONE>> process_NEW_MAP_REQ()...");

        JSonTask myAsyncTask = new JSonTask(mContext);

        // Pass the current latitude, longitude and user e-mail to the map request.
        myAsyncTask.execute(String.valueOf("NEW_MAP_REQ"),
                String.valueOf(LATITUDE), String.valueOf(LONGITUDE), "WEARABLE",
                roundManager.usersContainer.email);

        return null;
    }

    /**
     * The request body is not read; the reply is built from club container state.
     */
    public String process_SCORE_CARD_REQ(String requestMessage) {
        return replyScoreCard();
    }
    /**
     * The request body is not read; see replyElevation.
     */
    public String process_ELEVATION_REQ(String requestMessage) {
        return replyElevation();
    }

    /*@method : get current 9-hole list, which is for gear's challenge game.
     */
    public String process_CURRENT_HOLE9_LIST_REQ(String requestMessage) {
        // The request body is not read; see replyCurrentHole9List.
        return replyCurrentHole9List();
    }

    /**
     * Handles the watch's answer to a skip question. Only "Y" (case-sensitive) moves the container
     * from the current hole to the new one, sends a fresh distance and stops further skip
     * questions. Null fields or non-numeric hole numbers are swallowed and change nothing.
     */
    private String process_SKIP_CURRENT_HOLE_RSP(String replyMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(replyMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        SKIP_CURRENT_HOLE_RSP requestObj = new SKIP_CURRENT_HOLE_RSP();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        try {
            String skip_current_hole = requestObj.mSkip_current_hole;
            String current_hole9_no = requestObj.mCurrent_hole9_no;
            String new_hole9_no     = requestObj.mNew_hole9_no;

            if (skip_current_hole.equals("Y")) {
                club_wMng.setSkipHole(Integer.parseInt(current_hole9_no), Integer.parseInt(new_hole9_no));
                replyTargetDistance();

                Course9Container.skip_hole_question_flag = 1;
            }

        } catch (Exception e) {
            // Ignore malformed skip replies.
        }

        return null;
    }

    public String process_CHANGE_HOLE_REQ(String requestMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(requestMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        CHANGE_HOLE_REQ requestObj = new CHANGE_HOLE_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert from Json");
            e.printStackTrace();
            return null;
        }

        // hole9_no stays -1 if the number does not parse, and that value is still looked up below
        // when the course name matches.
        int hole9_no = -1;
        String sCourse9name = "";
        try {
            hole9_no = Integer.parseInt(requestObj.hole9_no);
            sCourse9name = requestObj.course9_name;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1. 동일한 course name 이 있는 경우에만 변경.
        if (club_wMng.current_half != null && club_wMng.current_half.course9unit_name.equals(sCourse9name))
            club_wMng.current_half.currentHole = club_wMng.current_half.getHole9(hole9_no);
        else {
            // The hole changes only when a current half exists and its name equals the requested
            // course name exactly; otherwise no distance reply is sent.
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Change Hole Request is wrong : course9_name mismatch");
            return null;
        }

        // 2. Reply Action 수행
        replyTargetDistance();

        return null;
    }

    /**
     * hole18_no runs over 18 holes: above 9 it goes to the second half as hole18_no - 9 (12
     * becomes hole 3), otherwise to the first half as is. The database always gets the 18-hole
     * number.
     */
    public String process_SET_HOLESCORE_REQ(String requestMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(requestMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        SET_HOLESCORE_REQ requestObj = new SET_HOLESCORE_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert from Json");
            e.printStackTrace();
            return null;
        }

        try {
            // A non-numeric hole or stroke value throws here, which skips both the in-memory
            // update and the database write.
            int hole18_no = Integer.parseInt(requestObj.hole18_no);
            int overstroke = Integer.parseInt(requestObj.overstroke);

            // 1. Reflect the score in the matching half of the club container.
            if (hole18_no > 9) {
                if (club_wMng.second_half != null)
                    club_wMng.second_half.setHoleScore(hole18_no - 9, overstroke);
            } else {
                if (club_wMng.first_half != null)
                    club_wMng.first_half.setHoleScore(hole18_no, overstroke);
            }

            // 2. Database 에 Score 를 저장한다.
            Database.instance.modifyScore(roundManager.round_seq, 1, hole18_no, overstroke, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Defaults are "Yard" and "Left". Malformed JSON or a JSONException from fromJSON returns with
     * no change; any other exception still calls setPlayOptions with whatever values were assigned
     * before it.
     */
    private String process_SET_OPTIONS_REQ(String reqeustMessage) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(reqeustMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
            return null;
        }

        SET_OPTIONS_REQ requestObj = new SET_OPTIONS_REQ();
        String requestUnit = "Yard", requestGreen = "Left";

        try {
            requestObj.fromJSON(jsonObj);
            requestUnit = requestObj.distance_unit;
            requestGreen = requestObj.selected_green;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            // Do nothing.
        }

        roundManager.setPlayOptions(requestUnit, requestGreen);

        LogService.getInstance().loggingFile("WearService", "@PHONE>> requestUnit = " + requestUnit + ", requestGreen = " + requestGreen);

        return null;
    }

    /**
     * Reports the round manager's current unit and green; an empty string is returned if
     * serialization fails.
     */
    private String process_GET_OPTIONS_REQ(String requestMessage) {
        GET_OPTIONS_RSP replyMsg = new GET_OPTIONS_RSP();
        replyMsg.distance_unit = roundManager.distance_unit;
        replyMsg.selected_green = roundManager.target_green;

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = replyMsg.toJSON().toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }

        return uJsonStringToSend;
    }


    /**
     * Pushes the new-course message to the watch directly; nothing is sent when no listener
     * service exists.
     */
    private void sendSound_FoundCourse9() {
        FOUND_NEW_COURSE9_RSP rsp = new FOUND_NEW_COURSE9_RSP();
        try {
            String uJsonStringToSend = rsp.toJSON().toString();
            if (null != WearListenerService.instance)
                WearListenerService.instance.replyMessage(uJsonStringToSend);
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks the watch whether to skip from current_hole9_no to new_hole9_no. The skip flag is set
     * only when the message was handed to a listener service, so without one the question is asked
     * again on the next hole change.
     */
    public void request_SKIP_CURRENT_HOLE_REQ(String current_hole9_no, String new_hole9_no) {
        SKIP_CURRENT_HOLE_REQ requestMsg = new SKIP_CURRENT_HOLE_REQ();
        requestMsg.mCurrent_hole9_no  = current_hole9_no;
        requestMsg.mNew_hole9_no = new_hole9_no;

        try {
            String uJsonStringToSend = requestMsg.toJSON().toString();
            if (null != WearListenerService.instance) {
                WearListenerService. instance.replyMessage(uJsonStringToSend);
                Course9Container.skip_hole_question_flag = 1;
            }
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     *  @method : 서비스가 유효한지 검증한다.
     */
    public String replyAccessResult(String reqMessage){
        // The package name is compared case-insensitively with five names from string resources. A
        // mismatch stops WearListenerService and returns the duplicated-service error without
        // reading the request.
        String uJsonStringToSend = "";

        // Check valid application package name
        if (!this.mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi))
                && !this.mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_lite))
                && !this.mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))
                && !this.mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus_androidwear))
                && !this.mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus))
                ) {
            LogService.getInstance().loggingFile(TAG, "@>>> onServiceConnectionResponse()... : Invalid Access, this.getPackageName() = " + this.mContext.getPackageName());
            uJsonStringToSend = Utils.getJsonErrorMessage(this.mContext.getResources().getString(R.string.check_duplicated_service), "ERROR");
            mContext.stopService(new Intent(mContext, WearListenerService.class));
            return uJsonStringToSend;
        }

        // A parse failure is only logged; the null object still goes to fromJSON below.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(reqMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert to Json");
        }

        ACCESS_REQ requestObj = new ACCESS_REQ();
        try {
            requestObj.fromJSON(jsonObj);
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> Cannot Convert from Json");
            e.printStackTrace();
        }

        ACCESS_RSP replyMsg = new ACCESS_RSP();
        // The result is "Y" only when the access id equals this fixed value ignoring case, and "N"
        // for any other value.
        if (requestObj.mAccessId.equalsIgnoreCase("IAMGEAR")){
            replyMsg.mAccessResult = "Y";
        }
        else {
            replyMsg.mAccessResult = "N";
        }

        uJsonStringToSend = "";

        try {
            uJsonStringToSend = replyMsg.toJSON().toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> sendDownscaledImage() Cannot Convert json to string");
            e.printStackTrace();
        }

        return uJsonStringToSend;
    }

    /**
     *  @method : 와치로 TargetDistance 를 전송한다.
     */
    public String replyTargetDistance() {
        // Returns null while the watch has no interest; otherwise records the position used and
        // returns the container's distance reply.
        LogService.getInstance().loggingFile(TAG, "@PHONE>> requestTargetDistance > bWatchIsInterestInDistance = " + bWatchIsInterestInDistance);
        if (bWatchIsInterestInDistance == false) {
            return null;
        }

        lastlatitude = LATITUDE;
        lastlongitude = LONGITUDE;

        return club_wMng.replyTargetDistance();
    }

    /**
     * @method send Nearby Club List.
     */
    private void replyNearbyClubList() {
        /** Find the nearest golf club information close to latitude and longitude value. */
        JSonTask myAsyncTask = new JSonTask(mContext);
        // Sends the current position plus the fixed strings "1" and "10"; the nearby-club reply
        // comes back through the task, not through this method.
        myAsyncTask.execute(String.valueOf("NEARBY_CLUBLIST_REQ"), String.valueOf(LATITUDE), String.valueOf(LONGITUDE), "1", "10");
    }


    /**
     * Returns plain "n/a" when there is no current half or hole; otherwise it asks JSonTask for
     * the elevation between the current position and the hole's lgreencenter point and wraps it in
     * ELEVATION_RSP JSON.
     */
    private String replyElevation() {
        String elevation = "n/a";

        if (null == club_wMng.current_half || null == club_wMng.current_half.currentHole)
            return elevation;

        // lgreencenterx is passed as the latitude and lgreencentery as the longitude.
        double latitude2 = club_wMng.current_half.currentHole.lgreencenterx;
        double longtude2 = club_wMng.current_half.currentHole.lgreencentery;

        elevation = JSonTask.getElevation(LATITUDE, LONGITUDE, latitude2, longtude2);

        try {
            ELEVATION_RSP ElevationJson = new ELEVATION_RSP();
            elevation = ElevationJson.ElevationToJSON(elevation).toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }

        return elevation;
    }

    /**
     *@method : send Information of Score Card
     */
    private String replyScoreCard()	{
        // Builds semicolon-ended lists of 9 entries per existing half, so one half gives 9 entries
        // and two give 18. Missing holes pad with an empty par and a "-99" score, e.g. a 7-hole
        // half ends with ";;" in the par list and "-99;-99;" in the score list.
        SCORE_CARD_RSP replyMsg = new SCORE_CARD_RSP();

        String sPar_list = "";
        String sOverstorke_list = "";
        int current_hole18_no = -1;

        List<Hole> holeList = null;
        int MAX_HOLE9_NO = 9;

        // 1. GolfclubContainer 에서 data 를 취득한다. 리스트 자체가 달라 질수 있기 때문.
        if (null != club_wMng.first_half) {
            // The lists are read from the container on every call rather than cached, since the
            // halves can be replaced.
            holeList = club_wMng.first_half.holeList;
            if (null != club_wMng.first_half.currentHole)
                current_hole18_no = club_wMng.first_half.currentHole.hole9_no;

            for (int i = 0; i < MAX_HOLE9_NO; i++) {
                if (i < holeList.size()) {
                    Hole hole = holeList.get(i);
                    sPar_list += hole.even;
                    sOverstorke_list += hole.score;
                } else {
                    sPar_list += "";
                    sOverstorke_list += "-99";
                }

                sPar_list += ";";
                sOverstorke_list += ";";
            }
        }

        if (null != club_wMng.second_half) {
            holeList = club_wMng.second_half.holeList;

            if (null != club_wMng.second_half.currentHole)
                current_hole18_no = club_wMng.second_half.currentHole.hole9_no + club_wMng.first_half.holeList.size();

            for (int i = 0; i < MAX_HOLE9_NO; i++) {
                if (i < holeList.size()) {
                    Hole hole = holeList.get(i);
                    sPar_list += hole.even;
                    sOverstorke_list += hole.score;
                } else {
                    sPar_list += "";
                    sOverstorke_list += "-99";
                }

                sPar_list += ";";
                sOverstorke_list += ";";
            }
        }

        // The total comes from the container, not from the strings built above.
        final int totalScore = club_wMng.getTotalScore();

        replyMsg.current_hole18_no = String.format("%d", current_hole18_no);
        replyMsg.par_list = sPar_list;
        replyMsg.overstroke_list = sOverstorke_list;
        replyMsg.totalScore = String.format("%d", totalScore);

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = replyMsg.toJSON().toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }

        return uJsonStringToSend;
    }

    /** Send all 9-hole par list with current_hole9_no
     */
    private String replyCurrentHole9List() {
        // Same padding as the score card, but only for the current half and only the par list. The
        // course name and hole number are filled only when the half has a current hole; otherwise
        // they stay "" and -1.
        CURRENT_HOLE9_LIST_RSP replyMsg = new CURRENT_HOLE9_LIST_RSP();

        String sPar_list = "";

        List<Hole> holeList = null;
        int MAX_HOLE9_NO = 9;

        String current_course9_name = "";
        int current_hole9_no = -1;

        // 1. GolfclubContainer 에서 data 를 취득한다. 리스트 자체가 달라 질수 있기 때문.
        if (null != club_wMng.current_half) {
            holeList = club_wMng.current_half.holeList;

            if (null != club_wMng.current_half.currentHole) {
                current_hole9_no = club_wMng.current_half.currentHole.hole9_no;
                current_course9_name = club_wMng.current_half.course9unit_name;
            }

            for (int i = 0; i < MAX_HOLE9_NO; i++) {
                if (i < holeList.size()) {
                    Hole hole = holeList.get(i);
                    sPar_list += hole.even;
                } else {
                    sPar_list += "";
                }

                sPar_list += ";";
            }
        }

        replyMsg.current_course9_name = current_course9_name;
        replyMsg.current_hole9_no = String.format("%d", current_hole9_no);
        replyMsg.par_list = sPar_list;

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = replyMsg.toJSON().toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> JSONException : " + e.getMessage());
            e.printStackTrace();
        }

        return uJsonStringToSend;
    }

    /**
     * Loads the stored distance unit into the round manager, or inserts a setting row for the user
     * and falls back to "Yard". The insert path reads roundManager.usersContainer, so it expects a
     * user to be loaded.
     */
    private void initProgram() {
        ProgramSettingContainer programSettingContainer = Database.instance.selectProgramSetting();

        if(programSettingContainer != null )
        {
            String unit = programSettingContainer.distance_unit;
            LogService.getInstance().loggingFile("programSettingContainer", "@PHONE>> distacne_unit = " + unit);

            roundManager.distance_unit = programSettingContainer.distance_unit;
        }
        else {
            Database.instance.insertProgramSetting(String.valueOf(roundManager.usersContainer.userid));
            roundManager.distance_unit = "Yard";
        }
    }

    // GLOBAL EVENT LISTENER
    public void onLocationChanged(final Location location) {
        /** 최소 1m 이상 이동한 경우에만 비지니스 로직을 실행한다. */
        double delta_distance = Utils.calcDistance(
            this.LATITUDE, this.LONGITUDE, location.getLatitude(), location.getLongitude());

        // A move smaller than 1.0 from the stored position leaves everything unchanged, including
        // the GPS log and the watch reply.
        if (delta_distance < 1.0) {
            LogService.getInstance().loggingFile(TAG, "@PHONE>> " + TAG + " > onLocationChanged > delta_distance < 1.0 SKIPPED.");
            return;
        }

        /** QA GPS LOG */
        if (null != club_wMng && club_wMng.club_seq > 0) {
            // Fixes are logged only while a club is selected; every 30 fixes are saved under
            // today's date and the club sequence, then the buffer is cleared, so fewer than 30
            // stay in memory.
            if (null == gpslog_list)
                gpslog_list = new ArrayList<Location>();
            gpslog_list.add(location);

            if (gpslog_list.size() >= 30) {
                Database.instance.saveGpsLog(Utils.dateFormat_YYYYMMDD(System.currentTimeMillis()), club_wMng.club_seq, gpslog_list);
                gpslog_list.clear();
            }
        }
        /** QA GPS LOG */

        // 1. 변화된 데이터를 전역변수에 저장한다.
        LATITUDE = location.getLatitude();
        // The stored position is updated only after the distance check and the log step, which
        // both use the previous value.
        LONGITUDE = location.getLongitude();

        // 2. 새로 gps 값이 바뀐 경우에 golf 9 hole 코스를 새롭게 찾아 저장한다.
        // update course list by golfclub
        if (null != club_wMng) {
            club_wMng.setLocation(LATITUDE, LONGITUDE);
        }

        boolean isFound_NewCourse9 = false;
        // A newly found nine-hole course sends the found message to the watch and turns distance
        // interest back on.
        isFound_NewCourse9 = club_wMng.findCourse9_setNewCourse9(LATITUDE, LONGITUDE);
        if (isFound_NewCourse9) {
            // 1. New Golf Course 9 를 찾았다는 사운드를 전송한다.
            sendSound_FoundCourse9();
            bWatchIsInterestInDistance = true;
        }

        // 3. Checking course9 and hole9
        Course9Container current_half = club_wMng.current_half;
        if (null != current_half) {
            // The previous hole is captured before tracking and the hole search, so a hole change
            // can be detected below.
            Hole prev_current_hole9 = current_half.currentHole;

            // 3-1. update tracking number
            current_half.setTrackingCountByHole(LATITUDE, LONGITUDE);

            // 3-2. Get current hole
            Hole current_hole9 = current_half.findCurrentHole(prev_current_hole9, LATITUDE, LONGITUDE);

            // 3-3. 다른 홀로 이동한 경우, skip 여부를 와치에 요청한다.
            if (prev_current_hole9 != null && current_hole9 != null && prev_current_hole9.hole9_no != current_hole9.hole9_no) {
                // The question is sent only when the container found a new hole and none has been
                // asked yet; it carries the previous hole and the newly found hole, e.g. leaving
                // hole 3 toward found hole 5 sends "3" and "5". Interest then goes off until the
                // watch answers or asks again.
                if (current_half.newFoundHole != null && Course9Container.skip_hole_question_flag == 0) {
                    LogService.getInstance().loggingFile(TAG, "\r\n===============================================================");
                    LogService.getInstance().loggingFile(TAG, "@PHONE>> SKIP ? prev_current_hole9 = " + prev_current_hole9.hole9_no + ", current_hole9.hole9_no=" + current_hole9.hole9_no);

                    String current_hole9_no   = String.format("%d", prev_current_hole9.hole9_no);
                    String new_found_hole9_no = String.format("%d", current_half.newFoundHole.hole9_no);

                    request_SKIP_CURRENT_HOLE_REQ(current_hole9_no, new_found_hole9_no);
                    this.bWatchIsInterestInDistance = false;
                }
            }

            // 3-4. Store current hole instance
            int hole18_no = club_wMng.define_current_hole18_no();
            // The 18-hole number is computed before currentHole is replaced; when no hole is found
            // the current hole and round are left as they were.
            if (null != current_hole9) {
                current_half.currentHole = current_hole9;
                club_wMng.updateRoundSetCurrent18Hole(hole18_no);
            }
        }

        // Null while interest is off, in which case nothing is pushed.
        String returnMsg = replyTargetDistance();
        if (returnMsg != null && null != WearListenerService.instance)
            WearListenerService.instance.replyMessage(returnMsg);

        // Once the 18-hole number passes 3, the subscription check runs on every accepted fix.
        if (club_wMng != null && club_wMng.current_hole18_no > 3) {
            SubscriptionManager.getInstance().checkSubscription();
        }
    }

    @Override
    public void onDestroy() {
        LogService.getInstance().loggingFile(TAG, "@>> GearFitService onDestroy()...");

        // Removes the shared static listener from every provider it was registered with.
        if(mLocationManager != null)
            mLocationManager.removeUpdates(this.gpsListener);

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * True when the package name contains "lite" anywhere, compared case-sensitively.
     */
    public static boolean IsLitePackageName(Context mContext) {
        String name = mContext.getPackageName();
        return name.contains("lite");
    }

    /**
     * Reply describes the state of the club singleton's course list; it returns null, not an empty
     * string, when serialization fails.
     */
    public String send_heartbeat() {
        HEART_BEAT uRequest = new HEART_BEAT();

        uRequest.who = "I am Master : Phone";

        String status = "";
        if (GolfclubContainer2.getInstance() == null)
            status = "Club_wMng.getInstance() == null";
        else if (null == GolfclubContainer2.getInstance().course9List)
            status = "Club_wMng.getInstance().course9List == null";
        else
            status = "Club_wMng.getInstance().course9List.size() == " + GolfclubContainer2.getInstance().course9List.size();

        uRequest.message = "I am fine. status > " + status;

        String uJsonStringToSend = null;

        try {
            uJsonStringToSend = uRequest.toJSON().toString();
        } catch (JSONException e) {
            LogService.getInstance().loggingFile(TAG, "request Message() Cannot Convert Json to  string");
            e.printStackTrace();
        }

        return uJsonStringToSend;
    }

}
