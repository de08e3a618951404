/*
 * Collects shared static values read elsewhere: a market identifier string, encoded public key
 * strings, service identifier and key strings, and a set of integer error codes. The fields that
 * are not final can be reassigned at runtime by any class.
 */
package com.iap.google.util;

public class PUBLIC_MEMBER {
	public static final String MARKET = "tstore";

	public static String naviplus_google_play_subscription_base64EncodedPublicKey 
	= "YOUR_NAVIPLUS_BASE64_ENCODED_PUBLIC_KEY";

	public static String naviplus_4gearfit_google_play_subscription_base64EncodedPublicKey
	 = "YOUR_NAVIPLUS_GEARFIT_BASE64_ENCODED_PUBLIC_KEY";

	// NAVI Naver API Key
	public static final String NAVERAPIURI_NAVI ="com.lanvazo.NAVI";
	public static final String NAVERAPIURI_NAVI_LITE ="com.lanvazo.NAVI";
	public static final String NAVERAPIURI_NAVI_COUPON ="com.lanvazo.NAVI";
	/**
	 * Error codes run from 0 to 6, one value per input failure, so callers can compare them with
	 * == or switch on them.
	 */
	public static final int ERROR_CODE_NULL_ID = 0; 
	public static final int ERROR_CODE_NULL_PASSWORD = 1; 
	public static final int ERROR_CODE_NULL_INTERNET = 2; 
	public static final int ERROR_CODE_ID_UNVALUEABLE = 3; 
	public static final int ERROR_CODE_PWD_UNVALUEABLE = 4; 
	public static final int ERROR_CODE_NULL_EMAIL_UNVALUEABLE = 5; 
	public static final int ERROR_CODE_ID_DUPLICATED = 6; 
	
	public static String NAVERAPIKEY_NAVI = "YOUR_NAVER_API_KEY";
	public static String BINGAPIMAP_NAVI = "YOUR_BING_MAPS_KEY";
	
	/**
	 * Starts empty and, not being final, is shared mutable state any class can overwrite.
	 */
	public static String msgs = "";

}
