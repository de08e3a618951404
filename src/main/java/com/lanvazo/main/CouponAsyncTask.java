/*
 * Sends a coupon check to a web service off the UI thread and hands the server's "Error" field
 * back to CouponActivity. params[0] is a numeric operation id, and only 0 is handled. That id is
 * returned from doInBackground so onPostExecute can dispatch on it, while Error_msg carries the
 * server text from the background step to the UI step.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.util.Utils;
import com.lanvazo.util.Webservice;

import org.json.JSONArray;

public class CouponAsyncTask extends AsyncTask<String, String, String[]> {

	private Activity ac;
	private LinearLayout mProgress;
	boolean is_request = false;
	String Error_msg = "";
	
	public CouponAsyncTask(Activity parent, View progress) {
		ac = parent;
		// The progress view must be a LinearLayout or null; null skips showing and hiding it.
		mProgress = (LinearLayout) progress;
	}
	@Override
	protected void onPreExecute() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) {
		int id = Integer.parseInt(params[0]);

		switch (id) {
		case 0:
		{
			String temp_event_type = Utils.convert_UTF8(params[1]);
			String temp_event_key = Utils.convert_UTF8(params[2]);
			String temp_device_id = Utils.convert_UTF8(params[3]);
			
			String request_url = "http://www.golfservice.example/webservice/mobile/MobileEventType.aspx?event_type="+temp_event_type
			+"&event_key="+temp_event_key
			+"&device_id="+temp_device_id;
			

			LogService.getInstance().loggingFile("url",request_url);
			
			Webservice ws = new Webservice(request_url);
			JSONArray jsonArray_resultSet = ws.getJSONArray_resultSet();
			try {
				// Any failure stores the exception text, which error_check reports as a generic
				// error.
				Error_msg = jsonArray_resultSet.getJSONObject(0).getString("Error");
			} catch (Exception e) {	// also the NullPointerException of an answer without resultSet
				e.printStackTrace();
				Error_msg = e.toString();
			}
			
		}
		break;
		}

		return new String[] { params[0] };
	}

	@Override
	protected void onPostExecute(String[] result) {
		
		if (mProgress != null)
			mProgress.setVisibility(View.GONE);
		int id = Integer.parseInt(result[0]);

		switch (id) {
		case 0:
			((CouponActivity)ac).error_check(Error_msg);
			break;
		}
		super.onPostExecute(result);
	}
}
