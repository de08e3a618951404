package org.apache.cordova.dialogs;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the page's map arguments: point lists and colours.
 */
public class PluginUtil {

	/**
	 * [{"lat":37.36,"lng":127.07}, ...] to a list of LatLng in the same order.
	 */
	public static List<LatLng> JSONArray2LatLngList(JSONArray points) throws JSONException {
		List<LatLng> list = new ArrayList<LatLng>();
		for (int i = 0; i < points.length(); i++) {
			JSONObject point = points.getJSONObject(i);
			list.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
		}
		return list;
	}

	/**
	 * [r, g, b, a], each 0-255, to an ARGB colour int.
	 */
	public static int parsePluginColor(JSONArray rgba) throws JSONException {
		return Color.argb(rgba.getInt(3), rgba.getInt(0), rgba.getInt(1), rgba.getInt(2));
	}
}
