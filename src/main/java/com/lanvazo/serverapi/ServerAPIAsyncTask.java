/*
 * Runs a hole-list fetch off the UI thread and hands the result to RoundTabActivity. execute takes
 * four strings: a menu id, club_seq, course9UID and the course name. doInBackground fetches and
 * parses the list through ServerAPI into mHalfHoleList. onPostExecute then runs on the UI thread,
 * gives that list to the activity and hides the progress view that onPreExecute showed.
 */
package com.lanvazo.serverapi;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Hole;
import com.lanvazo.main.RoundTabActivity;

import java.util.ArrayList;

public class ServerAPIAsyncTask extends AsyncTask<String, String, String[]>{
	
	//Menu list
	public static final int GET_1ST_HOLE_LIST = 0;
	public static final int ROUND_LIST_DELETE = 1;
	public static final int GET_COUSRE_OR_M_SEQ = 2;
	public static final int GET_2ND_HOLE_LIST = 2;
	
		
	
	//Data account
	private ArrayList<Hole> mHalfHoleList;
	
	//Context
	private Context mContext;
	
	//Progress view
	private LinearLayout mProgress;
		
	 
	/**
	 * The progress view must be a LinearLayout or null because of the cast. The context must be a
	 * RoundTabActivity for the ids that onPostExecute handles.
	 */
	public ServerAPIAsyncTask(Context context, View progress){
		mContext = context;
		mProgress = (LinearLayout) progress;
	}
	
	//Directly execution 
	protected void onPreExecute() {
		if(mProgress != null)mProgress.setVisibility(View.VISIBLE);
		
		super.onPreExecute();
	}
	
	@Override
	protected String[] doInBackground(String... sParam) {
		// All four params are required; a non-numeric id, club_seq or course9UID throws
		// NumberFormatException.
		int id = Integer.parseInt(sParam[0]);
		int club_seq = Integer.parseInt(sParam[1]);
		int course9UID = Integer.parseInt(sParam[2]);
		String course9_name = sParam[3];

		ServerAPI serverAPI = new ServerAPI();
		
		String tmp1,tmp2;
		ArrayList<Hole> parsed_list;
		switch(id){
		case GET_1ST_HOLE_LIST:
			tmp1 = serverAPI.getHoleListConnection(club_seq, course9UID);
			
			// A new list is made on each run, so the activity gets an empty list, not null, when
			// fetching or parsing fails.
			mHalfHoleList = new ArrayList<Hole>();
			
			parsed_list = serverAPI.jsonParser(tmp1, course9UID, course9_name);
			if(parsed_list != null)
				mHalfHoleList.addAll(parsed_list);
			
			break;
		case GET_2ND_HOLE_LIST:
			tmp2 = serverAPI.getHoleListConnection(club_seq, course9UID);
			
			mHalfHoleList = new ArrayList<Hole>();
			parsed_list = serverAPI.jsonParser(tmp2, course9UID, course9_name);
			if(parsed_list != null)
				mHalfHoleList.addAll(parsed_list);
			
			
			break;
		}
		// Only the id is returned, and onPostExecute uses it to pick its branch; the list itself
		// reaches onPostExecute through the mHalfHoleList field.
		return new String[]{sParam[0]};//first param
	}
	
	protected void onPostExecute(String[] sRslt) {
		
		//refresh listview
		int id = Integer.parseInt(sRslt[0]);
		switch(id){
		case GET_1ST_HOLE_LIST:
			((RoundTabActivity)mContext).setListDataChanged(0, mHalfHoleList);
			if(mProgress != null)mProgress.setVisibility(View.GONE);
			break;
			
		
		case GET_2ND_HOLE_LIST:
			((RoundTabActivity)mContext).setListDataChanged(2, mHalfHoleList);
			if(mProgress != null)mProgress.setVisibility(View.GONE);
			break;
			
			
		default:
			break;
		}		
		// Also hides the progress view for ids that have no branch of their own.
		if(mProgress != null)mProgress.setVisibility(View.GONE);
		super.onPostExecute(sRslt);
	}

}
