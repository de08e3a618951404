/*
 * Runs a favorites load or a favorites delete off the UI thread, chosen by a numeric command
 * passed as the first string parameter. A load appends the stored clubs to the list it was given.
 * A delete removes the club whose seq is the second parameter. The command is returned so
 * onPostExecute can hide the progress view and, after a load only, tell FavoritesActivity to
 * rebuild its list.
 */
package com.lanvazo.favorites;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;

import java.util.ArrayList;

public class FavoritesAsyncTask extends AsyncTask<String, String, String[]>{

	public static final int FAVORITES_LIST = 0;
	public static final int FAVORITES_LIST_DELETE = 1;
	
	private Context mContext;
	private Database mDatabase;
	private ArrayList<GolfclubContainer> mFavoriteList;
	private LinearLayout mProgress;
	
	/**
	 * progress and favoritesList may be null, as they are for a delete. A non-null progress must
	 * be a LinearLayout, or the cast throws ClassCastException.
	 */
	public FavoritesAsyncTask(Context context, View progress, ArrayList<GolfclubContainer> favoritesList){
		mContext = context;
		mDatabase = Database.instance;
		mProgress = (LinearLayout)progress;
		mFavoriteList = favoritesList;
	}
	
	@Override
	protected void onPreExecute() {
		if(mProgress!=null)mProgress.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) {
		// A parameter that is not numeric throws NumberFormatException here, on the background
		// thread.
		int id = Integer.parseInt(params[0]);
		
		switch (id) {
		case FAVORITES_LIST:
			ArrayList<GolfclubContainer> tempList = mDatabase.selectClubHouseList();
			// The clubs are appended from the background thread to the list the activity owns; the
			// append is skipped when either list is null.
			if(mFavoriteList!=null&&tempList!=null)mFavoriteList.addAll(tempList);
			break;
			
		case FAVORITES_LIST_DELETE:
			mDatabase.deleteClubHouses(Integer.parseInt(params[1]));
			break;
		}
		
		// Only the command is passed on; the loaded clubs already sit in the activity's list.
		return new String[]{params[0]};
	}

	@Override
	protected void onPostExecute(String[] result) {
		if(mProgress!=null)mProgress.setVisibility(View.GONE);
		
		int id = Integer.parseInt(result[0]);
		
		switch (id) {
		case FAVORITES_LIST:
			((FavoritesActivity)mContext).setListDataChanged();
			break;
			
		case FAVORITES_LIST_DELETE:
			break;
		}
		
		super.onPostExecute(result);
	}

}
