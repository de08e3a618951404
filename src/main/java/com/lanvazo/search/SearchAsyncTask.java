/*
 * Runs one search or favourites operation off the main thread, chosen by the code in params[0].
 * The four-argument constructor serves SEARCH_LIST and SEARCH_LIST_ADD: it fetches one page
 * through SearchController into the caller's list. When done it hides the progress view and calls
 * back the SearchActivity passed as the child context. The two-argument constructor serves
 * SEARCH_FAVORITES_INSERT, which saves the club through the Database singleton and triggers no
 * callback.
 */
package com.lanvazo.search;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;

import java.util.ArrayList;

public class SearchAsyncTask extends AsyncTask<String, String, String[]> {
	public static final int SEARCH_LIST = 0;
	public static final int SEARCH_LIST_ADD = 1;
	public static final int SEARCH_FAVORITES_INSERT = 2;

	private Context mParentContext, mChildContext;
	private SearchController mSearchController;
	private LinearLayout mProgress;

	private ArrayList<GolfclubContainer> mSearchList;

	// For 골프장
	private Database mDatabase;
	private GolfclubContainer mSearchContainer;

	/******************************************
	 * Class Constructor
	 ******************************************/

	public SearchAsyncTask(Context parent, Context child, View progress, ArrayList<GolfclubContainer> searchList) {
		mParentContext = parent;
		mChildContext = child;
		mProgress = (LinearLayout) progress;
		mSearchList = searchList;
		mSearchController = new SearchController();
	}

	public SearchAsyncTask(Context context, GolfclubContainer searchContainer) {
		mDatabase = Database.instance;
		mSearchContainer = searchContainer;
	}

	protected void onPreExecute() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}

		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) {
		// params: [0] operation code, [1] query, [2] page number, [3] page size; the favourites
		// insert reads only [0].
		int id = Integer.parseInt(params[0]);
		switch (id) {
		case SEARCH_LIST: {
			String response = mSearchController.getClubByNameUrlConnection(params[1], "",
					Integer.parseInt(params[2]), Integer.parseInt(params[3]), mChildContext);

			ArrayList<GolfclubContainer> tempData = mSearchController.jsonParser(response);
			if (tempData != null) {
				mSearchList.addAll(tempData);
			}
		}
			break;
		case SEARCH_LIST_ADD: {
			String response = mSearchController.getClubByNameUrlConnection(params[1], "",
					Integer.parseInt(params[2]), Integer.parseInt(params[3]), mChildContext);

			ArrayList<GolfclubContainer> tempData = mSearchController.jsonParser(response);
			if (tempData != null) {
				// Drops the trailing "more" row before appending: 20 clubs plus marker (21) and a
				// page of 7 give 27 rows with no marker, while a full page of 20 gives 40 plus a
				// new marker.
				mSearchList.remove(mSearchList.size() - 1);
				for (GolfclubContainer data : tempData) {
					mSearchList.add(data);
				}
			}
		}
			break;
		case SEARCH_FAVORITES_INSERT: {
			if (mSearchContainer != null) {
				// Marks the club as a favourite before the update-or-insert writes it.
				mSearchContainer.favorite_flag = "Y";
				mDatabase.updateOrInsertClubHouse(mSearchContainer);
			}
		}
			break;
		default:
			break;
		}
		// Echoes the operation code so onPostExecute, on the main thread, can choose the callback.
		return new String[] { params[0] };
	}

	protected void onPostExecute(String[] result) {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}

		// The favourites insert falls to the default case, so it only hides a progress view if one
		// was given.
		int id = Integer.parseInt(result[0]);
		switch (id) {
		case SEARCH_LIST:
			((SearchActivity) mChildContext).setListDataChanged();
			break;
		case SEARCH_LIST_ADD:
			((SearchActivity) mChildContext).addListDataChanged();
			break;
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
