/*
 * Receives app-internal broadcasts and turns them into actions for the wearable side of the app.
 * The service registers its receiver in onCreate for two actions. A subscription-expired alert
 * shows a stop popup. An ON_MESSAGE broadcast carries a JSON string that parseMessage dispatches
 * by its msgId. Each message goes to GolfVoiceService, to GearFitService dialogs, or to both. The
 * GearFit calls happen only when the running package name equals the googleplay_gearfit_naviplus
 * string resource. The static instance field lets the receiver and other classes reach the live
 * service until onDestroy clears it.
 */
package com.lanvazo.wearables;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanvazo.main.GolfVoiceService;
import com.lanvazo.main.LogService;
import com.lanvazo.main.MainActivity;
import com.lanvazo.naviplus.gearfit.R;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableService extends Service {
	
	public static Context mContext;
	/**
	 * Set in onCreate and again in onStartCommand, and cleared in onDestroy; the receiver and
	 * parseMessage read the package name and string resources through it.
	 */
	public static WearableService instance = null;
	public final static String TAG = "WearableService";
    public static boolean wearable_connected = false;
    String errorMsg;
    /**
     * Holds the m_seq value taken from the latest ON_MEMBER_INFO message; it stays "0" until such
     * a message arrives.
     */
    public static String m_seq = "0";
	
    public WearableService() { }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;	
	}
	
	/**
	 * Called once from onCreate; both actions are delivered to myReceiver until onDestroy
	 * unregisters it.
	 */
	public void registerIntentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SubscriptionExipired.ALERT");
        filter.addAction("ON_MESSAGE");
        // From Android 13 a runtime receiver can be registered as not exported, so broadcasts from
        // other apps do not reach it; older versions have no such flag and use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
	}
	
	/**
	 * Runs on the main thread, because it is registered without a handler, so everything
	 * parseMessage triggers, including its 500 ms sleep, blocks that thread.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String action = intent.getAction();
    	LogService.getInstance().loggingFile(TAG, "\r\n\r\n----------------------------------");

    	// Subscription expired: tell the Gear Fit app to stop
    	if("SubscriptionExipired.ALERT".equals(action)) {
    		LogService.getInstance().loggingFile(TAG, "@>> WearableService.myReceiver.onReceive() > intent = " + action);
            // The popup is shown only in the GearFit build, where the package name matches the
            // resource string, and only while a GearFitService instance exists; otherwise the
            // alert is just logged.
            String packageName = WearableService.instance.getPackageName();
            if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                String message = getString(R.string.SubscriptionDate_expired);
                if (GearFitService.instance != null) {
                    GearFitService.instance.popupMessageDialog(message, "STOP");
                }
            }
    	}
    	else if("ON_MESSAGE".equals(action)) {
    		
    		// The JSON payload travels in the MESSAGE extra; only its first 500 characters are
    		// logged, so a 2000-character message writes 500 characters to the log.
    		Bundle b = intent.getExtras(); 
    		String message = b.getString("MESSAGE");
    		LogService.getInstance().loggingFile(TAG, "@>> WearableService.myReceiver.onReceive() > intent = " + action + ", message : " + message.substring(0, Math.min(message.length(), 500)));
    		
    		parseMessage(message);
    		return;
    	}
    }
	};
	
	@Override
	public void onCreate() {
		Log.d(TAG, "\r\r\r\n==========================================================");
		Log.d(TAG, "@>> WearableService.onCreate() ");
		super.onCreate();
        // The instance is assigned before the receiver is registered, so a broadcast arriving
        // right away can already reach the service through it.
        instance = this;	
        registerIntentReceiver();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogService.getInstance().loggingFile(TAG, "\r\n\r\n========================================");
		LogService.getInstance().loggingFile(TAG, "@>> WearableService.onStartCommand() ");
		
		// When no MainActivity is alive, the service launches it in a new task and marks the
		// launch as coming from "Wearable" with loading not yet complete; the activity is never
		// started a second time while an instance exists.
		if (MainActivity.instance == null) {
			MainActivity.launcher = "Wearable";
			MainActivity.loadCompleted = false;
			Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getApplicationContext().startActivity(intent1);	
		}
		
    	// Stores the application context, not the service, in the static field, so it remains
    	// valid beyond this service's lifetime.
    	mContext = getApplicationContext();
		instance = this;
		Notification.bWatchIsInterestInDistance = false;
    	
        
        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Called for ON_PARENT_READY; a missing MainActivity is only logged and the request is still
     * sent.
     */
    public void process_REQ_START_GOLFNAVI() {
        if (MainActivity.instance == null) {
            LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> process_REQ_START_GOLFNAVI : CordovaApp.instance == null");
        }

        try {
            // Waits 500 ms on the calling thread, then asks the JavaScript side to start golf
            // navigation with WEARABLE as the source and no payload.
            Thread.sleep(500);
            Notification.requestToJavascript("REQ_START_GOLFNAVI", "WEARABLE", null);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads msgId from the JSON and runs the matching branch; an unknown msgId does nothing, and
     * any parse or handling error is caught and logged below.
     */
    public void parseMessage(String message) {

        try
        {
            JSONObject jsonObj = new JSONObject(message);
            String msgId = jsonObj.getString("msgId");

            if (msgId.equals("ON_PARENT_READY")) {
                try {
                    process_REQ_START_GOLFNAVI();
                }
                catch (Exception e) {
                    LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Exception Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            else if (msgId.equals("ON_START_RECOVERY_GAME")) {
                // This package-name check recurs in each GearFit branch, so in any other build
                // these messages are ignored, or only passed to GolfVoiceService.
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showRecoveryDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_NEARBY_CLUBLIST")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showClubListDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_FOUND_GOLFCLUB")) {
                // The full message goes to GolfVoiceService before the package check, so voice
                // output is updated in every build, and the GearFit dialog only in the GearFit
                // build.
                GolfVoiceService.getInstance().setMessage(jsonObj);

                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.foundGolfclub(jsonObj);
                }
            }
            else if (msgId.equals("ON_FOUND_NEW_COURSE9")) {
                GolfVoiceService.getInstance().setMessage(jsonObj);

                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.foundCourse9(jsonObj);
                }
            }
            else if (msgId.equals("ON_FOUND_NEW_HOLE")) {
                GolfVoiceService.getInstance().setMessage(jsonObj);
            }
            else if (msgId.equals("ON_TARGET_DISTANCE_CHANGED")) {
                GolfVoiceService.getInstance().setMessage(jsonObj);

                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showDistanceDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_SCORE_CARD")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showScorecard(jsonObj);
                }
            }
            else if (msgId.equals("ON_GREEN_CHANGED")) {
                GolfVoiceService.getInstance().setMessage(jsonObj);
            }
            else if (msgId.equals("ON_ELEVATION_DATA")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.refreshElevation(jsonObj);
                }
            }
            else if (msgId.equals("ON_CURRENT_HOLE9_LIST")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.ChangeHoleDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_POPUP_MESSAGE")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showPopupDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_MEMBER_INFO")) {
                // Expects a nested "msg" object holding an m_seq string; if either is missing, a
                // JSONException skips the update and m_seq keeps its old value.
                JSONObject msgObj = jsonObj.getJSONObject("msg");
                m_seq = msgObj.getString("m_seq");
            }
            else if (msgId.equals("ON_OPTIONS")) {
                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.showOptionDialog(jsonObj);
                }
            }
            else if (msgId.equals("ON_GAME_EXIT")) {
                GolfVoiceService.getInstance().setMessage(jsonObj);

                String packageName = instance.getPackageName();
                if (packageName.equalsIgnoreCase(instance.getString(R.string.googleplay_gearfit_naviplus))) {
                    GearFitService.instance.exitGame(jsonObj);
                }
            }

        }
        catch (JSONException e) {
            // Malformed JSON or a missing msgId ends up here; nothing is retried, so the message
            // is dropped after logging.
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
        }
        catch(Exception e) {
            e.printStackTrace();
            LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
        }
    }
	
	@Override
	public void onDestroy() {
		LogService.getInstance().loggingFile(TAG, "@>> WearableService onDestroy()...");
		// The instance is cleared first, so other classes stop reaching this service.
		// Unregistering sits inside a try because Android throws if the receiver is not
		// registered.
		instance = null;
		try {
			unregisterReceiver(myReceiver);
		} catch(Exception ex) {
			ex.printStackTrace();
		}	
		super.onDestroy();
	}
}
