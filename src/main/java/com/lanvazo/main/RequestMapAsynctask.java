/*
 * Sends a new-course request to a web service off the UI thread and reports the outcome.
 * onPreExecute shows the progress view, and doInBackground builds a GET URL from the converted
 * form fields and sets is_request when the first JSON result's Error field is the string "NULL".
 * onPostExecute then hides the progress view, shows a toast and closes the calling activity only
 * on success. The action code in params[0] is passed through to onPostExecute so both sides switch
 * on it.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvazo.util.Utils;
import com.lanvazo.util.Webservice;

import org.json.JSONArray;

public class RequestMapAsynctask extends AsyncTask<String, String, String[]> {
	private Activity ac;
	private LinearLayout mProgress;

	public RequestMapAsynctask(Activity parnet, View progress) {
		ac = parnet;
		// The cast requires the progress view to be a LinearLayout or null.
		mProgress = (LinearLayout) progress;
	}

	protected void onPreExecute() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	boolean is_request = false;

	@Override
	protected String[] doInBackground(String... params) {
		String temp_club_name = "";
		String temp_club_addr = "";
		String temp_club_url = "";
		String temp_club_email = "";
		String temp_club_msg = "";
		
		String request_url = "";
		
		// params[0] must parse as an int, or a NumberFormatException is thrown; codes other than 0
		// skip all work and just return the code.
		int id = Integer.parseInt(params[0]);
		switch (id) {
		case 0:
			// Each field goes through Utils.convert_UTF8 before it is spliced into the query
			// string.
			temp_club_name = Utils.convert_UTF8(params[1]);
			temp_club_addr = Utils.convert_UTF8(params[2]);
			temp_club_url = Utils.convert_UTF8(params[3]);
			temp_club_email = Utils.convert_UTF8(params[4]);
			temp_club_msg = Utils.convert_UTF8(params[5]);
			
			// %3C, %3E, %3Cbr%3E and %20 are URL-encoded '<', '>', '<br>' and space, so the
			// content arrives as one line per field.
			request_url = "https://www.course-service.example/mobile"
					+ "/RequestNewCourse.asp"
					+ "?strLoginID=quest"
					+ "&strSubject=%3C"+temp_club_name+"%3EREQUEST%20NEW%20COURSE%20FOR%20MOBILE-Android"
					+ "&strContent=CLUB%20NAME%20:%20"+temp_club_name
					+ "%3Cbr%3ECLUB%20ADDR%20:%20"+temp_club_addr
					+ "%3Cbr%3ECLUB%20HOMEPAGE%20:%20"+temp_club_url
					+ "%3Cbr%3EUSER%20MAIL%20:%20"+temp_club_email
					+ "%3Cbr%3EMESSAGE%20:%20"+temp_club_msg;
			

			LogService.getInstance().loggingFile("url", request_url);

			Webservice ws = new Webservice(request_url);

			JSONArray jsonArray_resultSet = ws.getJSONArray_resultSet();
			try {
				// Any failure, such as no result set, an empty array or a missing Error key, is
				// caught and leaves is_request false, so the user sees the failure toast.
				if (jsonArray_resultSet.getJSONObject(0).getString("Error")
						.equals("NULL")) {
					is_request = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		return new String[] { params[0] };
	}

	protected void onPostExecute(String[] result) {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}

		int id = Integer.parseInt(result[0]);
		switch (id) {
		case 0:
			if (is_request) {
				Toast.makeText(ac.getApplicationContext(), "Upload ok",
						Toast.LENGTH_SHORT).show();

				// The activity finishes only on success, so after a failure the form stays filled
				// in for another try.
				ac.finish();
			} else {
				Toast.makeText(ac.getApplicationContext(), "Upload false",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onPostExecute(result);
	}
}
