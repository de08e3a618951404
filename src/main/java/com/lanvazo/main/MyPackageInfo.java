/*
 * Holds the running app's package details in static fields, which MainActivity.getPackageInfo
 * fills at startup, and packs them into JSON for the page.
 */
package com.lanvazo.main;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPackageInfo {

	public static String package_name = "";
	public static String app_name = "";
	public static String version_name = "";
	public static int version_code = 0;
	
	/**
	 * Returns a JSONObject with the four fields, or null if a put throws JSONException. The
	 * declared type is Object, so callers cast it.
	 */
	public static Object toJSON() { 
		
		JSONObject object = null;

        try { 
        	object = new JSONObject(); 
        	object.put("package_name", package_name);
        	object.put("app_name", app_name);
        	object.put("version_name", version_name);
        	object.put("version_code", version_code);
    
        } catch (JSONException e) { 
        	object = null;
        	e.printStackTrace(); 
        } 
        
        return object;
	}
	
}
