/*
 * Shows the country list inside BrowseActivityGroup. Each onResume starts a BrowseAsyncTask for
 * COUNTRY_LIST, and the parsed countries come back through setListDataChanged. Tapping a country
 * replaces the group's view: country sequence 12 opens the state screen, and any other country
 * opens the city screen. Either way the sequence is passed as a string extra.
 */
package com.lanvazo.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class BrowseActivity extends Activity {
	private static final int STATE = 0;
	private static final int CITY = 1;

	private BrowseCountryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browse);

		Button mainBtn = (Button) findViewById(R.id.button_activity_browse_main);
		mainBtn.setOnClickListener(new View.OnClickListener() {

			// The parent must be a BrowseActivityGroup, because back is handed to it through a
			// cast.
			public void onClick(View v) {
				((BrowseActivityGroup) getParent()).back();
			}
		});
	}

	/**
	 * RequestMapActivity is started through the parent activity, which also serves as its context.
	 */
	public void request_handle(View target) {
		Intent testNewActivity = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(testNewActivity);
	}

	@Override
	protected void onResume() {
		// Starts a fetch on every resume, so coming back to this screen loads the countries again.
		BrowseAsyncTask browse = new BrowseAsyncTask(this, findViewById(R.id.browse_progress));
		browse.execute(String.valueOf(BrowseAsyncTask.COUNTRY_LIST));
		super.onResume();
	}

	public void setListDataChanged(ArrayList<BrowseCountryContainer> countryList) {
		// A null list leaves any earlier adapter and click listener in place.
		if (countryList != null) {
			mAdapter = new BrowseCountryAdapter(this, R.layout.listview_browse_item, countryList);
			((ListView) findViewById(R.id.listview_browse)).setAdapter(mAdapter);

			((ListView) findViewById(R.id.listview_browse)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					// Sequence 12 goes to the state screen; every other country goes straight to
					// cities, with an empty state name.
					if (isCountryNameUSA(((BrowseCountryContainer) mAdapter.getItem(position)).country_seq)) {
						Intent intent = new Intent(getParent(), BrowseStateActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ExtraKeyCountrySeq", String.valueOf(((BrowseCountryContainer) mAdapter.getItem(position)).country_seq));
						setNextActivity(STATE, intent);
					} else {
						Intent intent = new Intent(getParent(), BrowseCityActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ExtraKeyCountrySeq", String.valueOf(((BrowseCountryContainer) mAdapter.getItem(position)).country_seq));
						intent.putExtra("ExtraKeyStatesName", "");
						setNextActivity(CITY, intent);
					}
				}
			});
		}
	}

	private boolean isCountryNameUSA(int country_seq) {
		if (country_seq == 12) {
			return true;
		}

		return false;
	}

	/**
	 * The code maps to the id "State" or "City" in the group's LocalActivityManager, and the
	 * started activity's decor view becomes the group's shown content.
	 */
	private void setNextActivity(int _id, Intent intent) {
		String id = "";
		switch (_id) {
		case STATE:
			id = "State";
			break;
		case CITY:
			id = "City";
			break;
		}

		BrowseActivityGroup activityGroup = ((BrowseActivityGroup)getParent());
		View view = activityGroup.getLocalActivityManager().startActivity(id, intent).getDecorView();
		activityGroup.replaceView(view);
	}
}
