/*
 * Static helpers shared by the screens: hiding and showing the keyboard, date strings, URL
 * encoding, query-string suffixes that describe the app and device, distance, bearing and zoom
 * calculations for map points, status-lamp and list-row drawables, a JSON error reply, and
 * null-tolerant closing. Nearly all of them are stateless. The exception is the instance Url_set,
 * which reads the static context set by the constructor, so a Utils must be constructed before it
 * is called. Each suffix builder begins with '&' so it can be appended to an existing query
 * string.
 */
package com.lanvazo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.lanvazo.main.LogService;
import com.lanvazo.main.MyPackageInfo;
import com.lanvazo.navilib.R;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class Utils {
	/**
	 * Shared by every instance; each construction replaces it, and only the instance Url_set reads
	 * it.
	 */
	static Context mContext = null;
	
	public Utils(Context context){
		mContext = context;
	}
	
	public static void hideSoftKeyboard(Context context, EditText edittext) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was shown; the edit text only supplies the window
		// token.
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
	
	public static void showSoftKeyboard(View v) {
		// Focus comes first so the view is the one receiving input when the keyboard opens;
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
		    Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
	public static String dateFormat_one(long milliseconds){
		// The kk pattern counts hours 1 to 24, so midnight prints as 24:00:00, unlike the HH
		// patterns below. A new formatter is made per call, so no SimpleDateFormat is shared
		// between threads. The default time zone applies.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd kk:mm:ss" );
		return formatter.format(new Date(milliseconds));
	}
	
	public static String convert_UTF8(String o_data){
		String rt_s = "";
		
		try {
			// Form encoding: spaces become '+', and other reserved or non-ASCII characters become
			// %XX bytes of their UTF-8 form. If the charset were rejected, rt_s would keep its
			// initial value.
			rt_s = URLEncoder.encode(o_data, "UTF-8");  //utf8 encoding
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return rt_s;
	}
	
	public static String dateFormat_YYYYMMDD(long milliseconds){
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd" );
		return formatter.format(new Date(milliseconds));
	}
	
	public static String dateFormat_HHmmss(long milliseconds){
		SimpleDateFormat formatter = new SimpleDateFormat ( "HH:mm:ss" );
		return formatter.format(new Date(milliseconds));
	}
	
	
	public static String setUrlAppendix()
	{
		Locale locale;
		
		
		String rt ;
		
		locale = Locale.getDefault();
		
		
		// Locale.toString gives forms such as ko_KR. Unlike the Context overloads, this suffix
		// carries no version, and the product name is fixed.
		rt = "&productName=Voicecaddy" 
							+ "&platform=Android"
							+ "&local_country=" + locale.toString();
			
				
	
		return rt;
	}
	
	
	public static String Url_set(Context context)
	{
		// Stays -1 in the query when the package named by MyPackageInfo cannot be found.
		int temp_version = -1;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
		Locale locale;
		try {
			temp_version = context.getPackageManager().getPackageInfo(MyPackageInfo.package_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String rt ;
		
		locale = Locale.getDefault();

			// Build.VERSION.SDK is the API level as a string; the device id is read from
			// TelephonyManager on every call.
			rt = "&productVersion=" + temp_version 
				+ "&productName=NAVI" 
				+ "&platform=Android" 
				+ "&platformVersion=" + Build.VERSION.SDK 
				+ "&UDID=" + tm.getDeviceId()
				+ "&local_country=" + locale.toString();
		
		// Every call writes the finished suffix to the log file under the tag test.
		LogService.getInstance().loggingFile("test", rt);
		return rt;
	}
	
	/**
	 * 현재 좌표와 지정된 좌표 사이의 거리를 계산한다.
	 */
	public static double getDistanceByLocation(Location startCoord, Location endCoord){
		// distanceTo returns metres as a float; the int cast drops the fraction, so 152.9 m comes
		// back as 152.0.
		return (int)startCoord.distanceTo(endCoord);
	}
	
	/**
	 * Reads the static context, so it needs a Utils to have been constructed first; otherwise
	 * mContext is null here.
	 */
	public String Url_set()
	{
		int temp_version = -1;
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);   
		Locale locale;
		try {
			temp_version = mContext.getPackageManager().getPackageInfo(MyPackageInfo.package_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String rt ;
		
		locale = Locale.getDefault();
		
		// contains is case-sensitive. Only package names holding voiceEvent send the device id;
		// all others send an empty UDID parameter.
		if(MyPackageInfo.package_name.contains("voiceEvent"))
		{
			rt = "&productVersion=" + temp_version 
								+ "&productName=" + MyPackageInfo.package_name 
								+ "&platform=Android"
								+ "&platformVersion=" + Build.VERSION.SDK 
								+ "&UDID=" + tm.getDeviceId()
								+ "&local_country=" + locale.toString();
		}
		else{
			
			rt = "&productVersion=" + temp_version 
							+ "&productName=" + MyPackageInfo.package_name	
							+ "&platform=Android" 
							+ "&platformVersion=" + Build.VERSION.SDK 
							+ "&UDID=" 
							+ "&local_country=" + locale.toString();
		}
		
		return rt;
	}
	
	/**
	 * 두 좌표 사이의 거리를 구한다.
	 * @param from
	 * @param to
	 * @return
	 */
	public static double calcDistance(LatLng from, LatLng to)
	{
	    double lat1 = from.latitude;
	    double lon1 = from.longitude;
	    double lat2 = to.latitude;
	    double lon2 = to.longitude;
	    // 지구반지름(m) 
	    double EARTH_R = 6371000;
	    double Rad = Math.PI/180; 
	    double radLat1 = Rad*lat1; 
	    double radLat2 = Rad*lat2;
	    // Spherical law of cosines on a 6371 km sphere. For (0,0) to (0,1) the sum below is cos
	    // 1°, acos gives 0.017453 rad, and the result is about 111195 m.
	    double radDist = Rad*(lon1-lon2); 
	    double distance = Math.sin(radLat1) * Math.sin(radLat2); 
	    distance = distance + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radDist); 
	    double ret = EARTH_R * Math.acos(distance); 
	    
	    // Rounds to whole metres but returns the value as a double.
	    return ((double) Math.round(Math.round(ret)));
	}
	
	/**
	 * 두 좌표 사이의 거리를 구한다.
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @return
	 */
	public static double calcDistance(double lat1, double lon1, double lat2, double lon2)
	{
	    // 지구반지름(m) 
	    double EARTH_R = 6371000;
	    double Rad = Math.PI/180; 
	    double radLat1 = Rad*lat1; 
	    double radLat2 = Rad*lat2;
	    // Same formula as the LatLng overload, with the degrees passed in directly.
	    double radDist = Rad*(lon1-lon2); 
	    double distance = Math.sin(radLat1) * Math.sin(radLat2); 
	    distance = distance + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radDist); 
	    double ret = EARTH_R * Math.acos(distance); 
	    
	    return ((double) Math.round(Math.round(ret)));
	}
	
	/**
	 * 지도말 거리에 따른 적합 Zoom Level 값 반환
	 * @param map 지도종류
	 * @param density 단말 밀도
	 * @param target_distance 목적지 좌표와 타겟의 거리값
	 * @return zoomlevel 줌레벨값
	 */
	public static float calcZoomLevel(String map, float density, float target_distance) {
		// The result depends on the map type first, then the screen density, then the distance
		// band.
		float maxlevel = 20.0f; //줌레벨 최대값
		float zoomlevel = maxlevel; // 기본값으로 최대 줌레벨.
		
		// The map name is compared ignoring case; any name other than DAUM takes the else branch,
		// where 20 is the most zoomed-in level.
		if(map.equalsIgnoreCase("DAUM")){
			// Daum levels run the other way, so the base becomes 0 and the results are only -1, 0
			// or +1. For example, density 2.0 at 300 m gives 1.0.
			maxlevel = 0.0f;
			//Daum지도인 경우 줌레벨값이 작을수록 확대
			if(density >= 4.0){
				if(target_distance < 150.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel - 1.0f;
				else zoomlevel = maxlevel;
			} else if(density >= 3.0){
				if(target_distance < 150.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel - 1.0f;
				else zoomlevel = maxlevel;
			} else {
				if(target_distance < 150.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel;
				else zoomlevel = maxlevel + 1.0f;
			}
		} else {
			// Denser screens use fewer and smaller steps. At 300 m, density 3.0 gives 20 - 1.8 =
			// 18.2, while density 2.0 falls in the under-400 band and gives 20 - 2.2 = 17.8.
			if(density >= 4.0){
				if(target_distance < 150.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel - 1.2f;
				else if(target_distance < 500.0f) zoomlevel = maxlevel - 1.5f;
				else zoomlevel = maxlevel - 2.0f;
			} else if(density >= 3.0){
				if(target_distance < 150.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel - 1.3f;
				else if(target_distance < 500.0f) zoomlevel = maxlevel - 1.8f;
				else zoomlevel = maxlevel - 2.0f;
			} else {
				if(target_distance < 120.0f) zoomlevel = maxlevel - 1.0f;
				else if(target_distance < 150.0f) zoomlevel = maxlevel - 1.2f;
				else if(target_distance < 250.0f) zoomlevel = maxlevel - 1.6f;
				else if(target_distance < 400.0f) zoomlevel = maxlevel - 2.2f;
				else if(target_distance < 500.0f) zoomlevel = maxlevel - 2.5f;
				else zoomlevel = maxlevel - 2.8f;
			}
		}
		
		// All comparisons are strict, so a distance of exactly 150 falls into the next band out.
		return zoomlevel;
	}

	/**
	 * The appendix of the native screens' requests: this package's version and name, the platform
	 * and the locale. Starts with '&', so it goes after a query string.
	 */
	public static String setUrlAppendix(Context context)
	{
		int temp_version = -1;
		try {
			// Uses the running package's own name rather than MyPackageInfo's; the version stays
			// -1 if the lookup fails.
			temp_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "&productVersion=" + temp_version
				+ "&productName=" + context.getPackageName()
				+ "&platform=Android"
				+ "&local_country=" + Locale.getDefault().toString();
	}
	
	/**
	 * List rows alternate their background by position.
	 */
	public static void setListSelector(Context context, int position, View parent)
	{
		// Row 0 gets the even drawable, row 1 the odd one, and so on alternately.
		parent.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
	}
	
	/**
	 * The lamp of a club's map status: A ready, B orange lamp, C red lamp, any other none.
	 */
	public static int getMapStatusImage(String status)
	{
		// Calling equalsIgnoreCase on the literal means a null status gets the off lamp instead of
		// throwing, and lowercase letters also match.
		if ("A".equalsIgnoreCase(status)) return R.drawable.status_lamp_green;
		if ("B".equalsIgnoreCase(status)) return R.drawable.status_lamp_orange;
		if ("C".equalsIgnoreCase(status)) return R.drawable.status_lamp_red;
		return R.drawable.status_lamp_off;
	}
	
	/**
	 * The lamp of a club's target marker (GPS by hole) or scorecard status: Y on, any other off.
	 */
	public static int getOtherStatusImage(String status)
	{
		// As above, a null or any value other than y/Y gives the off lamp.
		return "Y".equalsIgnoreCase(status) ? R.drawable.status_lamp_green : R.drawable.status_lamp_off;
	}
	
	public static String dateFormat_YYYYMMDDHHmmss(long milliseconds){
		// HH counts hours 0 to 23, so midnight prints as 00:00:00.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );
		return formatter.format(new Date(milliseconds));
	}

	/**
	 * The watches' error reply: a POPUP_MESSAGE_RSP with the message and its level.
	 */
	public static String getJsonErrorMessage(String message, String error_level) {
		// The nested response class does its own serialization; this method only fills its two
		// fields.
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.POPUP_MESSAGE_RSP rsp = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.POPUP_MESSAGE_RSP();
		rsp.message = message;
		rsp.error_level = error_level;
		try {
			// If toJSON throws, the stack trace is printed and an empty string is returned in
			// place of JSON.
			return rsp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Bearing from the first point to the second, in degrees clockwise from north (0 to 360).
	 */
	public static double calcDegree(double lat1, double lon1, double lat2, double lon2)
	{
	    double Rad = Math.PI/180;
	    double y = Math.sin(Rad*(lon2-lon1)) * Math.cos(Rad*lat2);
	    double x = Math.cos(Rad*lat1) * Math.sin(Rad*lat2) - Math.sin(Rad*lat1) * Math.cos(Rad*lat2) * Math.cos(Rad*(lon2-lon1));
	    // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps this to 0 up
	    // to 360. Due east, from (0,0) to (0,1), gives 90, and due west gives -90 + 360 = 270.
	    return (Math.atan2(y, x) / Rad + 360) % 360;
	}

	/**
	 * Closes a reader, stream or connection part that may be null; a failure to close is only
	 * printed.
	 */
	public static void closeQuietly(Closeable c) {
		// A null argument means nothing was opened, so the method returns without doing anything.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
