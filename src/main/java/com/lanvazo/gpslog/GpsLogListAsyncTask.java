/*
 * Runs one of two database jobs off the main thread, chosen by the first string parameter.
 * GPSLOG_LIST appends the summary rows to the caller's list. REQUEST_SEND_TO_SERVER reads every
 * point of one round and uploads them in chunks. The first parameter is passed through as the
 * result so onPostExecute can take the same branch. The optional progress view is shown before the
 * job and hidden after it, and in list mode completion calls back into the context, which
 * therefore must be a GpsLogListActivity.
 */
package com.lanvazo.gpslog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.main.LogService;
import com.lanvazo.wearables.json.JsonAPI;

import java.util.ArrayList;

public class GpsLogListAsyncTask extends AsyncTask<String, String, String[]> {
	public static final int GPSLOG_LIST = 0;
	public static final int REQUEST_SEND_TO_SERVER = 1;
	
	private Context mContext;
	private LinearLayout mProgress;
	private ArrayList<GpsLogContainer> mGpsLogList;
	private Database mDatabase;
	
	public GpsLogListAsyncTask(Context context, View progress, ArrayList<GpsLogContainer> GpsLogList) {
		this.mContext = context;
		this.mDatabase = Database.instance;
		this.mProgress = (LinearLayout) progress;
		this.mGpsLogList = GpsLogList;
	}

	@Override
	protected void onPreExecute() {
		if(mProgress != null) {
			this.mProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}
	
	@Override
	protected String[] doInBackground(String... params) {
		// params[0] must be a decimal integer or this throws; an id that matches neither case does
		// no work but still hides the progress view afterwards.
		int id = Integer.parseInt(params[0]);
		ArrayList<GpsLogContainer> tempList;
		ArrayList<GpsLogContainer> logList;
		String result = "";
		switch(id) {
		case GPSLOG_LIST:
			tempList = mDatabase.selectGpsLogSummary();
			// Either list may be null: the upload task passes none, and a null summary result
			// simply adds nothing.
			if(mGpsLogList != null && tempList != null) {
				mGpsLogList.addAll(tempList);
			}
			break;
			
		case REQUEST_SEND_TO_SERVER:
			// params[1] is the play date and params[2] the club seq, in the order the activity
			// passes them.
			logList = mDatabase.selectGpsLogList(params[1], params[2]);
			String club_seq = params[2];
			String play_date = params[1];
			String gpslogdata = "";
			int i = 0;
			// upload the logs in batches of 50
			for(GpsLogContainer gpslog : logList) {
				// Each point is written as "lat,lon,accuracy,shot,hms/", and the counter resets
				// after every 50 points once they are uploaded; the remainder is sent after the loop.
				gpslogdata += gpslog.latitude + "," + gpslog.longitude + "," + gpslog.accuracy + "," 
						+ gpslog.is_shot_position + "," + gpslog.hms_time + "/";
				i++;
				// With 120 points, uploads happen after points 50 and 100, and i is left at 20, so
				// the last 20 go in one more call after the loop; exactly 100 points leaves i at 0
				// and sends nothing more.
				if(i==50) {
					i = 0;
					
					// Only the latest response is kept in result, and it is used only for logging,
					// never returned.
					result = JsonAPI.UploadGpsLog(club_seq, play_date, gpslogdata);
					gpslogdata = "";
					LogService.getInstance().loggingFile("UploadGpsLod", "@NAVI_PHONE >>> result : " + result);
				}
			}
			if(i > 0) {
				result = JsonAPI.UploadGpsLog(club_seq, play_date, gpslogdata);
				LogService.getInstance().loggingFile("UploadGpsLod", "@NAVI_PHONE >>> result : " + result);
			}
			break;
		}
		return new String[]{params[0]};
	}

	@Override
	protected void onPostExecute(String[] result) {
		int id = Integer.parseInt(result[0]);
		switch(id) {
		case GPSLOG_LIST:
			((GpsLogListActivity)mContext).setListDataChanged();
			if(mProgress != null) {
				this.mProgress.setVisibility(View.GONE);
			}
			break;
			
		case REQUEST_SEND_TO_SERVER:
			if(mProgress != null) {
				this.mProgress.setVisibility(View.GONE);
			}
			break;
		}
		// Hides the view once more whatever the mode, which also covers ids that match neither
		// case.
		if(mProgress != null) {
			this.mProgress.setVisibility(View.GONE);
		}
		
		super.onPostExecute(result);
	}
}
