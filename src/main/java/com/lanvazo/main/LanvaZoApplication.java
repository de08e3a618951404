/*
 * Sets the app up at process start. It creates the logger and the Database, and copies the bundled
 * lanvazo3.db from assets into Database.DB_PATH when no copy exists. It then opens the database,
 * runs updateRoundUserid, adds a guest user when the package name contains ".lite", and hands the
 * application context to SubscriptionManager. getDatabase exposes that Database to other code, and
 * onTerminate closes it. The test methods turn a nearby-club response into JSON and parse it back,
 * and the progress helpers show and dismiss one shared ProgressDialog.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.util.Log;

import com.lanvazo.database.Database;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;
import com.lanvazo.wearables.json.JsonAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LanvaZoApplication extends Application {
	public static final String TAG = "QCircleGolfApplication";
	/**
	 * Holds the most recently shown progress dialog so hideDialogProgress can dismiss it; a second
	 * show replaces the reference.
	 */
	ProgressDialog dialog  = null;
	
	private Database database;

	@Override
	public void onCreate() {
		// Constructed before any of the LogService.getInstance() calls below.
		new LogService(); // for Debugging
		database = new Database(this.getPackageName());
		// Runs before databaseOpen so that on first launch the bundled file is already in place
		// when the database is opened.
		copyDatabase();

		LogService.getInstance().loggingFile(TAG,
				"\r\n\r\n\r\n\r\n==========================================================");
		LogService.getInstance().loggingFile(TAG,
				"@NAVI_PHONE >>> Start Golf NAVI...");
		LogService.getInstance().loggingFile(TAG,"@NAVI_PHONE >>> databaseOpen...");
		databaseOpen();
		database.updateRoundUserid();

		// contains matches ".lite" anywhere in the package name, not just as a suffix.
		if (getPackageName().contains(".lite"))
			database.insertUsers("1", "guest", "guest007");
		SubscriptionManager.getInstance().setContext(getApplicationContext());
		super.onCreate();
		
	}

	/**
	 * Round-trips one message through JSON: the string built by test_sendJsonString is parsed back
	 * by test_receiveJson, with a log line after each step.
	 */
	public void test() {
		String ret = test_sendJsonString();
		Log.d(TAG, "test() : sendJsonString = "+ret);
		test_receiveJson(ret);
		Log.d(TAG, "test() done!");
	}
	
	public String test_sendJsonString() {
		JSONObject jsonObject;

		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP uRMessage = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP();
		uRMessage.club_list = JsonAPI.getNearByClubList(37.0, 127.0,1,3);

		// Returned as an empty string if toJSON throws; parsing that in test_receiveJson then
		// fails and leaves jsonObj null.
		String uJsonStringToSend="";
		try {
			jsonObject = (JSONObject) uRMessage.toJSON();
			uJsonStringToSend = jsonObject.toString();
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "sendJsonString() Cannot convert json to string");
			e.printStackTrace();
		}
		return uJsonStringToSend;
	}
	public void test_receiveJson(String jsonString) {
		// On a parse failure jsonObj stays null and is still passed to fromJSON below, where only
		// a JSONException is caught.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP uRMessage = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP();
		
		try {
			uRMessage.fromJSON(jsonObj);
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert from Json");
		}
		Log.d(TAG, "receiveJson() done!");
	}

	@Override
	public void onTerminate() {
		if (database != null) {
			database.close();
		}
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> LanvaZoApplication onTerminate.");
		super.onTerminate();
	}

	public Database getDatabase() {
		return database;
	}

	private void databaseOpen() {
		database.open();
	}

	private void copyDatabase() {
		// The copy happens only when this file is missing, so a database already at the path is
		// never overwritten.
		File f = new File(Database.DB_PATH + "lanvazo3.db");
		boolean exist = f.exists();

		try {
			if (!exist) {
				new File(Database.DB_PATH).mkdirs();

				InputStream in = getAssets().open("lanvazo3.db");

				OutputStream out = new FileOutputStream(Database.DB_PATH
						+ "lanvazo3.db");

				BufferedInputStream bis = new BufferedInputStream(in);
				BufferedOutputStream bos = new BufferedOutputStream(out);

				byte[] buffer = new byte[1024];
				int length = 0;
				// read returns -1 at end of stream and otherwise at least one byte for a non-empty
				// buffer, so the loop ends exactly at the end of the asset.
				while ((length = bis.read(buffer)) > 0) {
					bos.write(buffer, 0, length);
				}

				bos.flush();
				bos.close();

				bis.close();

				out.close();
				in.close();
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so onCreate carries on to databaseOpen even when
			// the copy did not complete.
			e.printStackTrace();
		}
	}
    public void showDialogProgress(Activity activity){
    	// A dialog is shown in an activity's window; the application has no window to add it to.
    	dialog = ProgressDialog.show(activity, "", "Waiting a moment ...", true);
		Log.d("LanvaZoGpsView", "@NAVI_PHONE >>> showDialogProgress...");
    }
    public void hideDialogProgress(){
    	// The null check covers a hide call made before any show.
    	if(null!=dialog)
    		dialog.dismiss();
		Log.d("LanvaZoGpsView", "@NAVI_PHONE >>> hideDialogProgress...");
    }
}
