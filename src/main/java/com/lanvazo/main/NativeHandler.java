/*
 * Bridge object whose @JavascriptInterface methods the web page calls through
 * window.NativeHandler. Per the WebView contract, these calls arrive on a WebView background
 * thread, not the UI thread. Each call writes to the shared log, and getPackageInfo also tells
 * MainActivity that the page is ready.
 */
package com.lanvazo.main;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public class NativeHandler {

    public static final String TAG = "NativeHandler";
    Handler activityHandler;
    Context mContext;
    public static String starting_club_seq = "0";
    public static String target_green = "L";
    public static String distance_unit = "";

    public NativeHandler(Context c, Handler handler) {

        mContext = c;
        activityHandler = handler;
    }

    @JavascriptInterface
    public String getTest() {

        LogService.getInstance().loggingFile(TAG, "\r\n\r\n====================");
        LogService.getInstance().loggingFile(TAG, "@>> " + TAG + ".getTest()...");

        return "replied from java";
    }

    /**
     * Besides returning package name, app name and version name and code as a JSON string, this
     * call is what sets MainActivity.loadCompleted. It relies on MainActivity.instance being set,
     * which onCreate does before the page loads.
     */
    @JavascriptInterface
    public String getPackageInfo() {

        LogService.getInstance().loggingFile(TAG, "\r\n\r\n====================");
        LogService.getInstance().loggingFile(TAG, "@>> " + TAG + ".getPackageInfo()...");

        MainActivity.instance.onDeviceReady();

        JSONObject jsonObj = (JSONObject) MyPackageInfo.toJSON();

        return jsonObj.toString();

    }

    @JavascriptInterface
    public void Logging(final String string) {

        try {
            LogService.getInstance().loggingFile(TAG, TAG + " : " + string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
