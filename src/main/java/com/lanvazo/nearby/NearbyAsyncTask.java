package com.lanvazo.nearby;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;

import java.util.ArrayList;

/**
 * Runs nearby-club requests and favorite saves off the UI thread; the first string parameter picks
 * the operation. List requests use the four-argument constructor, fetch and parse a page through
 * NearbyController, grow the activity's own list, and then call back into NearbyActivity from
 * onPostExecute. The favorite save uses the two-argument constructor and writes one club to the
 * database.
 */
public class NearbyAsyncTask extends AsyncTask<String, String, String[]> {
	public static final int NEARBY_LIST = 0;
	public static final int NEARBY_LIST_ADD = 1;
	public static final int NEARBY_FAVORITES_INSERT = 2;
	public static final int QVIEW_NEARBY_LIST = 3;
	private Context mParentContext;
	private Context mChildContext;
	private GolfclubContainer mNearbyContainer;
	private LinearLayout mProgress;
	private ArrayList<GolfclubContainer> mNearbyList;
	private NearbyController mNearbyController;
	private Database mDatabase;
	
	/**
	 * childContext must be the NearbyActivity, because onPostExecute casts it back to call the
	 * list callbacks.
	 */
	public NearbyAsyncTask(Context parentContext, Context childContext, View progress, ArrayList<GolfclubContainer> nearbyList) {
		this.mParentContext = parentContext;
		this.mChildContext = childContext;
		this.mProgress = (LinearLayout) progress;
		this.mNearbyList = nearbyList;
		this.mNearbyController = new NearbyController();
	}
	
	/**
	 * Progress view, list and controller stay unset, so this instance can only run
	 * NEARBY_FAVORITES_INSERT.
	 */
	public NearbyAsyncTask(Context context, GolfclubContainer nearby) {
		mDatabase = Database.instance;
		this.mNearbyContainer = nearby;
	}
	
	@Override
	protected void onPreExecute() {
		if(mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
		
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) {
		// params are type, latitude, longitude, page and page size; a favorite save reads only the
		// type.
		int type = Integer.parseInt(params[0]);

		String response;
		ArrayList<GolfclubContainer> tempData;
		
		switch(type) {
			case NEARBY_LIST:
				response = mNearbyController.getNearByClubUrlConnection(Double.parseDouble(params[1]), Double.parseDouble(params[2]), Integer.parseInt(params[3]), Integer.parseInt(params[4]), mChildContext);
				tempData = mNearbyController.jsonParser(response);
				if(tempData != null) {
					// The list belongs to the activity and is filled here on the background
					// thread; the adapter is notified later in onPostExecute.
					mNearbyList.addAll(tempData);
				}
				
				break;
			case NEARBY_LIST_ADD:
				response = mNearbyController.getNearByClubUrlConnection(Double.parseDouble(params[1]), Double.parseDouble(params[2]), Integer.parseInt(params[3]), Integer.parseInt(params[4]), mChildContext);
				tempData = mNearbyController.jsonParser(response);
				if(tempData != null) {
					// drop the trailing "more" entry before appending the next page
					mNearbyList.remove(mNearbyList.size()-1);
					// Once the old trailing row is gone, the new page is appended, possibly ending
					// with its own "more" row.
					for (GolfclubContainer data : tempData) {
						mNearbyList.add(data);
					}
				}

				break;
			case NEARBY_FAVORITES_INSERT:
				if (mNearbyContainer != null) {
					// The club is marked as a favorite with an empty redate before it is updated
					// or inserted.
					mNearbyContainer.favorite_flag = "Y";
					mNearbyContainer.redate = "";
					mDatabase.updateOrInsertClubHouse(mNearbyContainer);
				}
				break;
			default:
				break;
		}
		
		// Only the type is returned, so onPostExecute can pick the matching callback.
		return new String[]{params[0]};
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		if(mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}

		int type = Integer.parseInt(result[0]);
		// A favorite save has no case here, so it finishes without touching the UI.
		switch(type) {
			case NEARBY_LIST:
				((NearbyActivity)mChildContext).setListDataChanged();
				break;
			case NEARBY_LIST_ADD:
				((NearbyActivity)mChildContext).addListDataChanged();
				break;
			
			default:
				break;
		}
		
		super.onPostExecute(result);
	}
}
