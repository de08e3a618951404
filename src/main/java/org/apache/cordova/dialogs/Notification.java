package org.apache.cordova.dialogs;

import android.content.Intent;

import com.lanvazo.main.LogService;
import com.lanvazo.main.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's native plugin (config.xml name "Notification"). Map actions go to the Google or the
 * Daum map plugin, as args[0] names the map ("DAUM", else Google); "sendMessage" broadcasts the
 * page's message {msgId, msg, error} as ON_MESSAGE to the watches and the voice guide.
 * requestToJavascript carries the watches' requests the other way.
 */
public class Notification extends CordovaPlugin {

	public static final String TAG = "Notification";

	/** The club the page has found; "" outside a club (the Google map then stays normal). */
	public static String club_name = "";
	public static boolean bWatchIsInterestInDistance = false;

	Plugin_googlemap googleMap = new Plugin_googlemap();
	Plugin_daummap daumMap = new Plugin_daummap();

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		if (action.equals("sendMessage")) {
			JSONObject message = args.getJSONObject(0);
			String msgId = message.getString("msgId");
			if (msgId.equals("ON_FOUND_GOLFCLUB")) {
				club_name = message.getJSONObject("msg").optString("club_name", "");
			} else if (msgId.equals("ON_GAME_EXIT")) {
				club_name = "";
			}
			Intent intent = new Intent("ON_MESSAGE");
			intent.putExtra("MESSAGE", message.toString());
			cordova.getActivity().sendBroadcast(intent);
			callbackContext.success();
			return true;
		}

		if (args.optString(0).equalsIgnoreCase("DAUM")) {
			return daumMap.execute(cordova.getActivity(), action, args, callbackContext);
		}
		return googleMap.execute(cordova.getActivity(), action, args, callbackContext);
	}

	/**
	 * Calls the page's onRequestFromNative(id, source, msg) on the UI thread, e.g.
	 * onRequestFromNative("REQ_START_GOLFNAVI", "GEARFIT", null). Dropped while MainActivity has
	 * no web view.
	 */
	public static void requestToJavascript(String id, String source, JSONObject msg) {
		final CordovaWebView webView = MainActivity.sharedWebView;
		final MainActivity activity = MainActivity.instance;
		final String url = "javascript:onRequestFromNative(" + JSONObject.quote(id) + ", " + JSONObject.quote(source) + ", " + msg + ")";
		LogService.getInstance().loggingFile(TAG, "@>> requestToJavascript : " + url);
		if (webView == null || activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl(url);
			}
		});
	}
}
