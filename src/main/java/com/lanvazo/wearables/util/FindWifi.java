/*
 * Reports the device's current connection as one of the STATUS codes by asking the platform
 * ConnectivityManager, checking Wi-Fi before mobile data.
 */
package com.lanvazo.wearables.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvazo.main.LogService;

public class FindWifi {
	
	public static final int STATUS_3G = 0;
	public static final int STATUS_WIFI = 1;
	public static final int STATUS_LTE = 2;
	public static final int STATUS_FAIL = 3;
	
	private static final String TAG = "FindWifi";

	/**
	 * Static and shared by every instance; only a constructor call that finds it null sets it, and
	 * later contexts are ignored.
	 */
	private static Context mContext = null;
	
	

	public FindWifi(Context context) {
		if(mContext == null) {
			mContext = context;
		}
		
	}

	public int getWifiState() {
		int result = 0;
		if (mContext != null) {
			ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifi.isConnected()) {
				result = STATUS_WIFI;
			} else if (mobile != null && mobile.isConnected()) {
				String officialType = mobile.getSubtypeName();
				// The mobile subtype name alone decides LTE versus 3G; any name other than "LTE"
				// maps to STATUS_3G.
				if(officialType.equals("LTE")) {
					result = STATUS_LTE;
				}else {
					result = STATUS_3G;
				}
				
			} else {
				result = STATUS_FAIL;
			}
		}
		else {
			LogService.getInstance().loggingFile(TAG, "Context is null");
			// -1 lies outside the four STATUS codes, so it is distinct from STATUS_FAIL.
			result = -1;
		}
		return result;
	}
}
