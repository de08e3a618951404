/*
 * Shows a paged list of golf clubs for the country and city sequences received as intent extras,
 * running as a child of a BrowseActivityGroup that owns navigation. Each onResume empties the
 * shared mGolfClubList, resets the page to 1 and starts a BrowseAsyncTask that fills that list and
 * then calls setListDataChanged, which puts a new adapter over it. Tapping the row flagged
 * more_flag calls moreSearchList to fetch the next page into the same list, followed by
 * addListDataChanged. Tapping a club row packs its fields into an intent, swaps the group's view
 * to the course screen and starts another task for that club.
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

import com.lanvazo.course.CourseActivity;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

/**
 * Extra Key => country_seq, city_seq
 */
public class BrowseGolfClubActivity extends Activity {

	public static final String EXTRA_KEY_COUNTRY_SEQ = "ExtraKeyCountrySeq";
	public static final String EXTRA_KEY_CITY_SEQ = "ExtraKeyCitySeq";
	
	/**
	 * Sent as the page-size argument of every list request, so each page asks for up to 50 clubs.
	 */
	public static final int TOTAL_PAGE_SIZE = 50;

	// Server - Param// 
	private String mCountrySeq;
	private String mCitySeq;
	
	// Screen//
	private BrowseGolfClubAdapter mAdapter;
	
	// Data //
	private ArrayList<GolfclubContainer> mGolfClubList;
	/**
	 * One-based number of the last page requested; onResume resets it to 1 and moreSearchList
	 * pre-increments it.
	 */
	private int CURRENT_PAGE_NUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);

		// Created once and never replaced, so every adapter and async task built later works on
		// this same list instance.
		mGolfClubList = new ArrayList<GolfclubContainer>();

		// Title //
		TextView titleTv = (TextView) findViewById(R.id.textview_activity_browse_title);
		titleTv.setText(R.string.title_browse_golfclub);

		// Previous button 설정하기 //
		Button mainBtn = (Button) findViewById(R.id.button_activity_browse_main);
		mainBtn.setText(R.string.title_browse_city);
		mainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowseActivityGroup parent = (BrowseActivityGroup) getParent();
				parent.back();
			}
		});
	}

	// Map Request 버튼 핸들러//
	public void request_handle(View v) {
		// Starts the map request screen from the parent group activity rather than from this
		// embedded child; the public (View) signature fits a layout onClick handler.
		Intent intent = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Extras are read on every resume, so the list is reloaded from page 1 each time this
		// screen returns to the front; with no extras nothing is requested and the current list
		// stays.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Extra Key//
			mCountrySeq = bundle.getString(EXTRA_KEY_COUNTRY_SEQ);
			mCitySeq = bundle.getString(EXTRA_KEY_CITY_SEQ);

			// 리스트 초기화+비동기화//
			mGolfClubList.clear();
			if (mAdapter != null) {
				// The old adapter still wraps mGolfClubList, so it must be told the list was
				// emptied before the new request refills it.
				mAdapter.notifyDataSetChanged();
			}
			CURRENT_PAGE_NUM = 1;
			// Arguments are positional: request code 4, country sequence, city sequence, page
			// number and page size, all as text, e.g. "4", country, city, "1", "50".
			new BrowseAsyncTask(this, findViewById(R.id.browse_progress), mGolfClubList).
			execute(String.valueOf(4), 
					mCountrySeq, 
					mCitySeq, 
					String.valueOf(CURRENT_PAGE_NUM),
					String.valueOf(TOTAL_PAGE_SIZE));
		}
		super.onResume();
	}
	
	// Async1(list)에서 통신 성공 시 호출되는 함수 // 
	public void setListDataChanged() {
		mAdapter = new BrowseGolfClubAdapter(this, R.layout.listview_golfclub_item, mGolfClubList);
		
		// A new adapter is built on each successful load; with an empty list no adapter or click
		// listener is attached to the ListView.
		if (mGolfClubList.size() >= 1 && mAdapter != null) {
			ListView listView = (ListView) findViewById(R.id.listview_browse);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// More //
					if (mAdapter.getItem(position).more_flag) {

						// The row with more_flag acts as "More" and loads the next page.
						moreSearchList();
						
					} else {
						// List //
						GolfclubContainer data = mAdapter.getItem(position);
						// Copies the club's statuses, hole count, names, sequence and default map
						// into extras, plus this screen's title as the back label for the course
						// screen.
						Intent intent = new Intent(BrowseGolfClubActivity.this, CourseActivity.class);
						
						// Extra data 담기//
						intent.putExtra("ExtraKeyMapStatus", data.status_map);
						intent.putExtra("ExtraKeyGpsByHole", data.status_gpsbyhole);
						intent.putExtra("ExtraKeyScoreCard", data.status_scorecard);
						intent.putExtra("ExtraKeyHoleScale", data.hole_scale);
						intent.putExtra("ExtraKeyCountryName", data.country_name);
						intent.putExtra("ExtraKeyClubName", data.club_name);
						intent.putExtra("ExtraKeyClubCity", data.city_name);
						intent.putExtra("ExtraKeyClubSeq", data.club_seq);
						intent.putExtra("ExtraKeyDefaultMap", data.default_map);
						intent.putExtra("ExtraKeyBackPageName", 
								BrowseGolfClubActivity.this.getString(R.string.title_browse_golfclub));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The group switches to the course screen first; the task with code 6 for
						// the same club is started only afterwards.
						setNextActivity(intent);

						new BrowseAsyncTask(BrowseGolfClubActivity.this, data).
						execute(String.valueOf(6));
					}
				}
			});
		}
	}

	// More 핸들러 //
	public void moreSearchList() {
		// The page number is pre-incremented, so after the first load (page 1) the first More tap
		// requests page 2 with the same country, city and page size. The same list is passed so
		// the task can extend it, and this request uses search_progress rather than
		// browse_progress.
		new BrowseAsyncTask(this, findViewById(R.id.search_progress), mGolfClubList).
		execute(String.valueOf(5), 
				mCountrySeq, 
				mCitySeq, 
				String.valueOf(++CURRENT_PAGE_NUM),
				String.valueOf(TOTAL_PAGE_SIZE));
	}
	
	// Async2(More)에서 통신 성공 시 호출되는 함수 // 
	public void addListDataChanged() {
		// Only notifies, because the adapter already wraps the list the task extended; if
		// setListDataChanged has not yet run, mAdapter is still null here.
		mAdapter.notifyDataSetChanged();
	}
	
	// Course 화면으로 넘어가는 함수 //
	private void setNextActivity(Intent intent) {
		BrowseActivityGroup parent = (BrowseActivityGroup) getParent();
		// Runs the course activity inside the group's LocalActivityManager under the fixed id
		// "Course" for every club, then puts that activity's decor view in place of the current
		// content.
		Window window = parent.getLocalActivityManager().startActivity("Course",intent);
		View view = window.getDecorView();
		parent.replaceView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the group, not the system, decides where back
		// leads.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((BrowseActivityGroup) getParent()).back();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back presses also go to the group, so this child activity is not finished on its own.
	 */
	@Override
	public void onBackPressed() {
		((BrowseActivityGroup) getParent()).back();
	}
}
