/*
 * Runs one browse request off the UI thread, chosen by the numeric code in params[0]. The country
 * and state codes fetch and parse into this task's own lists. The city and golf-club codes append
 * parsed rows to a list owned by the caller, and FAVORITES_INSERT flags a club as favorite in the
 * database. Only the code comes back as the result, and onPostExecute uses it to hide the progress
 * view and call the refresh method of mContext, which must be the activity type for that code.
 */
package com.lanvazo.browse;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;

import java.util.ArrayList;

/**
 * Codes are passed as decimal strings and read back with Integer.parseInt, so params[0] must be
 * numeric.
 */
public class BrowseAsyncTask extends AsyncTask<String, String, String[]> {
	public static final int COUNTRY_LIST = 0;
	public static final int STATE_LIST = 1;
	public static final int CITY_LIST = 2;
	public static final int CITY_LIST_ADD = 3;
	public static final int GOLF_CLUB_LIST = 4;
	public static final int GOLF_CLUB_LIST_ADD = 5;
	public static final int FAVORITES_INSERT = 6;
	
    private Context mContext;
    private BrowseController mBrowseController;
    private LinearLayout mProgress;
    /**
     * These lists start empty, so a failed fetch or parse still hands the activity an empty list
     * rather than null.
     */
    private ArrayList<BrowseCountryContainer> mCountryList;
    private ArrayList<BrowseStateContainer> mStateList;
    /**
     * Shared with the calling activity, which sees the new rows when its refresh method runs; the
     * casts below assume the element type fits the code, city containers or golf-club containers.
     */
    private ArrayList<?> mContainerList;
    private Database mDatabase;
    private GolfclubContainer mGolfClubContainer;

    // Country or state list
    public BrowseAsyncTask(Context context, View progress) {
        mContext = context;
        mProgress = (LinearLayout)progress;
        mBrowseController = new BrowseController();
        mCountryList = new ArrayList<BrowseCountryContainer>();
        mStateList =  new ArrayList<BrowseStateContainer>();
    }
    
    // City or golf club list, filled into the given list
    public BrowseAsyncTask(Context context, View progress, ArrayList<?> containerList) {
    	this(context, progress);
    	mContainerList = containerList;
    }
    
    // Favorite insert
    public BrowseAsyncTask(Context context, GolfclubContainer golfClubContainer) {
    	// This form sets neither mContext, mProgress nor the controller, so it only fits
    	// FAVORITES_INSERT, whose post-execute case calls nothing.
    	mDatabase = Database.instance;
    	mGolfClubContainer = golfClubContainer;
	}

    protected void onPreExecute() {
    	// mProgress may be null; only a progress view that was given is shown.
    	if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
    
    protected String[] doInBackground(String... params) {
    	ArrayList<BrowseCityContainer> cityTemp = null;
    	ArrayList<GolfclubContainer> golfClubTemp = null;
    	
    	String response = null;
        switch (Integer.parseInt(params[0])) {
        case COUNTRY_LIST:
            response = mBrowseController.getCountryUrlConnection();
            if (response != null) {
                ArrayList<BrowseCountryContainer> temp = mBrowseController.parserCountry(response);
                if (temp != null) mCountryList = temp;
            }
            break;
        case STATE_LIST:
        	response = mBrowseController.getStateUrlConnection(Integer.parseInt(params[1]), mContext);
        	if (response != null) {
                ArrayList<BrowseStateContainer> temp = mBrowseController.parserState(response);
                if (temp != null) mStateList = temp;
        	}
        	break;
        case CITY_LIST:
        	// The city codes take an integer in params[1], a string in params[2] and integers in
        	// params[3] and params[4].
        	response = mBrowseController.getCitiesUrlConnection(Integer.parseInt(params[1]),
        			params[2], Integer.parseInt(params[3]), Integer.parseInt(params[4]), mContext);
        	if (response != null) {
                cityTemp = mBrowseController.parserCities(response);
                if (cityTemp != null) {
                	((ArrayList<BrowseCityContainer>)mContainerList).addAll(cityTemp);
                }
        	}
            break;
        case CITY_LIST_ADD:
        	response = mBrowseController.getCitiesUrlConnection(Integer.parseInt(params[1]),
        			params[2], Integer.parseInt(params[3]), Integer.parseInt(params[4]), mContext);
        	if (response != null) {
        		cityTemp = mBrowseController.parserCities(response);
                if (cityTemp != null) {
                	// The caller's list must be non-empty here, since its last entry is removed
                	// before new rows are appended and remove(size() - 1) on an empty list throws;
                	// when the fetch or parse fails, nothing is removed.
                	mContainerList.remove(mContainerList.size() - 1);
                	for (BrowseCityContainer data : cityTemp) {
                		((ArrayList<BrowseCityContainer>)mContainerList).add(data);
                	}
                }
        	}
        	break;
        case GOLF_CLUB_LIST:
        	// The golf-club codes parse all four of params[1] to params[4] as integers.
        	response = mBrowseController.getClubUrlConnection(Integer.parseInt(params[1]),
        			Integer.parseInt(params[2]), Integer.parseInt(params[3]), Integer.parseInt(params[4]), mContext);
        	if (response != null) {
        		golfClubTemp = mBrowseController.parserGolfClub(response);
                if (golfClubTemp != null) ((ArrayList<GolfclubContainer>)mContainerList).addAll(golfClubTemp);
        	}
            break;
        case GOLF_CLUB_LIST_ADD:
        	response = mBrowseController.getClubUrlConnection(Integer.parseInt(params[1]),
        			Integer.parseInt(params[2]), Integer.parseInt(params[3]), Integer.parseInt(params[4]), mContext);
        	if (response != null) {
        		golfClubTemp = mBrowseController.parserGolfClub(response);
                if (golfClubTemp != null) {
                	// Same rule as the city append: the list's last entry is removed first, so the
                	// list must not be empty.
                	mContainerList.remove(mContainerList.size() - 1);
                	for (GolfclubContainer data : golfClubTemp) {
                		((ArrayList<GolfclubContainer>)mContainerList).add(data);
                	}
                }
        	}
        	break;
        case FAVORITES_INSERT:
        	if (mGolfClubContainer != null) {
        		// The flag is set on the caller's own container object before it is written
        		// through updateOrInsertClubHouse.
        		mGolfClubContainer.favorite_flag = "Y";
        		mDatabase.updateOrInsertClubHouse(mGolfClubContainer);
        	}
        	break;
        default:
            break;
        }
        // Only the request code goes to onPostExecute; the data stays in this task's fields or in
        // the shared list.
        String[] values = {params[0]};
        return values;
    }

    protected void onPostExecute(String[] result) {
    	if (mProgress != null) mProgress.setVisibility(View.GONE);
        // Each case casts mContext to its activity type, so a mismatched activity throws
        // ClassCastException; FAVORITES_INSERT and unknown codes reach the default and call back
        // nothing.
        switch (Integer.parseInt(result[0])) {
        case COUNTRY_LIST:
            ((BrowseActivity)mContext).setListDataChanged(mCountryList);
            break;
        case STATE_LIST:
            ((BrowseStateActivity)mContext).setListDataChanged((ArrayList<BrowseStateContainer>)mStateList);
            break;
        case CITY_LIST:
            ((BrowseCityActivity)mContext).setListDataChanged();
            break;
        case CITY_LIST_ADD:
            ((BrowseCityActivity)mContext).addListDataChanged();
            break;
        case GOLF_CLUB_LIST:
        	((BrowseGolfClubActivity)mContext).setListDataChanged();
        	break;
        case GOLF_CLUB_LIST_ADD:
        	((BrowseGolfClubActivity)mContext).addListDataChanged();
        	break;
        default:
            break;
        }
        super.onPostExecute(result);
    }
}
