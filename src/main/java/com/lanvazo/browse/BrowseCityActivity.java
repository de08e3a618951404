/*
 * Lists the cities of one country and state, 50 per page, as a child screen inside a
 * BrowseActivityGroup. Whenever the intent has extras, onResume resets paging and starts a
 * BrowseAsyncTask that works on the shared mCityList. setListDataChanged puts an adapter and a
 * click handler on that list. Tapping the trailing more row asks for the next page into the same
 * list, and tapping a city opens the golf club screen inside the group. The button, the back key
 * and onBackPressed all go to the group's back().
 */
package com.lanvazo.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class BrowseCityActivity extends Activity {
	
	/**
	 * BrowseController also uses this value: a parsed city or club page of exactly this size gets
	 * an extra more row.
	 */
	public static final int TOTAL_PAGE_SIZE 			= 50;
	public static final String EXTRA_KEY_COUNTRY_SEQ 	= "ExtraKeyCountrySeq";
	public static final String EXTRA_KEY_STATES_NAME 	= "ExtraKeyStatesName";
	public static final String EXTRA_KEY_BACK_PAGE_NAME	= "ExtraKeyBackPageName";
	private ArrayList<BrowseCityContainer> mCityList;
	private BrowseCityAdapter mAdapter;
	private String 	mCountrySeq, mStatesName;
	/**
	 * Page counter that starts at 1; onResume resets it to 1 and moreSearchList pre-increments it.
	 */
	private int 	CURRENT_PAGE_NUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		
		mCityList = new ArrayList<BrowseCityContainer>();
		
		TextView titleTv = (TextView)findViewById(R.id.textview_activity_browse_title); 
		titleTv.setText(R.string.title_browse_city);
		
		Button mainBtn = (Button)findViewById(R.id.button_activity_browse_main); 
		mainBtn.setText(R.string.title_browse_country);
		Bundle bundle = getIntent().getExtras();
		if(null!=bundle) {
			String backPageName = bundle.getString(BrowseCityActivity.EXTRA_KEY_BACK_PAGE_NAME);
			// Only labels longer than three characters replace the default country title, so "USA"
			// keeps the default title and "Korea" is shown.
			if(null!=backPageName && 3<backPageName.length()) mainBtn.setText(backPageName);
		}
		
		mainBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((BrowseActivityGroup)getParent()).back();
			}
		});
		
	}

	
	public void request_handle(View target)
	{
		// The parent group activity does the launch, not this embedded child.
		Intent intent = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(intent);
	}
	
	
	@Override
	protected void onResume() {
		Bundle bundle = getIntent().getExtras();
		
		if(null!=bundle){
			// Clearing and notifying first takes rows from the previous state off the screen while
			// the new page loads.
			mCityList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			CURRENT_PAGE_NUM = 1;
			mCountrySeq = bundle.getString(BrowseCityActivity.EXTRA_KEY_COUNTRY_SEQ);
			mStatesName = bundle.getString(BrowseCityActivity.EXTRA_KEY_STATES_NAME);
			// The task gets five strings: 2, country seq, state name, page and page size;
			// moreSearchList sends 3 as the first string instead.
			new BrowseAsyncTask(this, findViewById(R.id.browse_progress), mCityList).
			execute(String.valueOf(2), mCountrySeq, mStatesName, String.valueOf(CURRENT_PAGE_NUM), String.valueOf(TOTAL_PAGE_SIZE));
		}
		super.onResume();
	}


	public void setListDataChanged() {
		// A new adapter is built on every call; with an empty list it is stored, but the ListView
		// keeps whatever adapter it already had.
		mAdapter = new BrowseCityAdapter(this, R.layout.listview_city_item, mCityList);
		if(mCityList.size()<1 || null==mAdapter) return;
		
		ListView listView = (ListView)findViewById(R.id.listview_browse);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// last item 거르고나서 처리
				if(mAdapter.getItem(position).more_flag){
					moreSearchList();
				} else {
					BrowseCityContainer data = mAdapter.getItem(position);
					Intent intent = new Intent(parent.getContext(), BrowseGolfClubActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ExtraKeyCountrySeq", mCountrySeq);
					intent.putExtra("ExtraKeyCitySeq", String.valueOf(data.city_seq));
					
					setNextActivity(intent);
				}
			}
		});
		
	}
	
	public void moreSearchList() {
		// The counter advances before the request, so the first call after onResume asks for page
		// 2 and the next one for page 3.
		new BrowseAsyncTask(this, findViewById(R.id.browse_progress), mCityList).
		execute(String.valueOf(3), mCountrySeq, mStatesName, String.valueOf(++CURRENT_PAGE_NUM), String.valueOf(TOTAL_PAGE_SIZE));
	}

	public void addListDataChanged() {
		// mAdapter must already be set by setListDataChanged, or this throws a
		// NullPointerException.
		mAdapter.notifyDataSetChanged();
	}

	
	private void setNextActivity(Intent intent) {
		BrowseActivityGroup parent = (BrowseActivityGroup)getParent();
		// Starts the golf club activity under the fixed id "GolfClub" and puts its decor view into
		// the group's content.
		Window window = parent.getLocalActivityManager().startActivity("GolfClub", intent);
		View view = window.getDecorView();
		parent.replaceView(view);
	}	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			((BrowseActivityGroup)getParent()).back();
			// Returning true consumes the back key, so the default handling does not run.
			result = true;
			break;			
		default:
			result = super.onKeyDown(keyCode, event);
			break;			
		}
		return result;		
	}	
	
	@Override
	public void onBackPressed() {
		((BrowseActivityGroup)getParent()).back();
	}
	
}
