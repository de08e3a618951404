/*
 * Lists the states of the country whose sequence arrives as an intent extra, running as a child of
 * a BrowseActivityGroup. Each onResume starts a BrowseAsyncTask that later hands the loaded list
 * to setListDataChanged, which installs a new adapter and click listener. Tapping a state opens
 * the city browse screen inside the group, passing the item's country sequence, the state name and
 * this screen's title as the back label. The back key, back press and back button all go to the
 * group's back().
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

/**
 * Extra Key => country_seq
 */
public class BrowseStateActivity extends Activity {

	/**
	 * Key under which onResume reads the country sequence string.
	 */
	public static final String EXTRA_KEY_COUNTRY_SEQ = "ExtraKeyCountrySeq";
	
	/**
	 * Replaced on each successful load; the click listener reads the tapped item from it.
	 */
	private BrowseStateAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);

		// Title //
		TextView titleTv = (TextView) findViewById(R.id.textview_activity_browse_title);
		titleTv.setText(R.string.title_browse_states);

		// Previous button 설정하기 //
		Button mainBtn = (Button) findViewById(R.id.button_activity_browse_main);
		mainBtn.setText(R.string.title_browse_country);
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
		// Started from the parent group activity rather than from this embedded child.
		Intent intent = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(intent);
	}

	@Override
	protected void onResume() {
		// With no extras no request is made; otherwise the states are requested again on every
		// resume with request code 1 and the country sequence as the only arguments.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Extra Key //
			String country_seq = bundle.getString(EXTRA_KEY_COUNTRY_SEQ);

			// 리스트 초기화 + 비동기화 //
			new BrowseAsyncTask(this, findViewById(R.id.browse_progress)).execute(
					String.valueOf(1), 
					country_seq);
		}
		super.onResume();
	}

	// Async에서 통신 성공 시 호출되는 함수 // 
	public void setListDataChanged(ArrayList<BrowseStateContainer> stateList) {
		// A null list leaves the ListView and any earlier adapter as they were.
		if (stateList != null) {
			mAdapter = new BrowseStateAdapter(BrowseStateActivity.this, R.layout.listview_browse_item, stateList);
			ListView listView = (ListView) findViewById(R.id.listview_browse);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// CLEAR_TOP makes the LocalActivityManager restart any city screen already
					// held under the id "City" instead of reusing it with old extras. The int
					// country_seq is sent as text, e.g. 82 becomes "82".
					Intent intent = new Intent(parent.getContext(), BrowseCityActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Extra data 담기//
					intent.putExtra("ExtraKeyCountrySeq", 
							String.valueOf(mAdapter.getItem(position).country_seq));
					intent.putExtra("ExtraKeyBackPageName", 
							BrowseStateActivity.this.getString(R.string.title_browse_states));
					intent.putExtra("ExtraKeyStatesName", 
							mAdapter.getItem(position).state_name);
					setNextActivity(intent);
				}
			});
		}
	}

	// City 화면으로 넘어가는 함수 //
	private void setNextActivity(Intent intent) {
		BrowseActivityGroup parent = (BrowseActivityGroup) getParent();
		// Starts the city activity under the fixed id "City" in the group's LocalActivityManager
		// and shows its decor view in place of this screen.
		Window window = parent.getLocalActivityManager().startActivity("City", intent);
		View view = window.getDecorView();
		parent.replaceView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the group decides where back leads.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((BrowseActivityGroup) getParent()).back();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends back presses to the group instead of finishing this child activity.
	 */
	@Override
	public void onBackPressed() {
		((BrowseActivityGroup) getParent()).back();
	}
}
