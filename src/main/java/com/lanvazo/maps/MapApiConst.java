/*
 * Picks the Daum Maps app key for the running package and holds a demo key for the Local API.
 * getAPIKEY compares MyPackageInfo.package_name, ignoring case, with package names kept in string
 * resources. It stores the chosen key in the public static field before returning it, so code that
 * reads the field directly sees whichever key was chosen last.
 */
package com.lanvazo.maps;

import android.content.Context;

import com.lanvazo.main.MyPackageInfo;
import com.lanvazo.naviplus.gearfit.R;

public class MapApiConst {
	/**
	 * 다음 지도 사용을 위한 단말앱키
	 */
	public static String DAUM_MAPS_ANDROID_APP_API_KEY = "";
	/**
	 * 패키지에 따라 다음 지도 사용을 위한 단말앱키를 선택한다
	 */
	public static String getAPIKEY(Context mContext){
		// Groups are checked in order and the first match wins. When no group matches, the field
		// is left unchanged, so the method returns the key from an earlier call or the field's
		// initial value.
		if(MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_nfc)) ||
	    	MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_coda))){
			DAUM_MAPS_ANDROID_APP_API_KEY = "YOUR_DAUM_MAPS_APP_KEY_NFC";
	    }else if(MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_3f))){
	    	DAUM_MAPS_ANDROID_APP_API_KEY = "YOUR_DAUM_MAPS_APP_KEY_3F";
	    }else if(MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_gearfit_naviplus)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navi)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_coda)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_golfbiseo_nfc)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_lite)) ||
	    		MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))){
	    	DAUM_MAPS_ANDROID_APP_API_KEY = "YOUR_DAUM_MAPS_APP_KEY_NAVI";
	    }
		
		return DAUM_MAPS_ANDROID_APP_API_KEY;
	}
	
	/**
	 * 다음 지도 LOCAL API 사용을 위한 데모용 단말앱키
	 */
	public static final String DAUM_MAPS_LOCAL_API_KEY = "DAUM_LOCAL_DEMO_APIKEY";
}
