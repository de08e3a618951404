/*
 * Lists the stored GPS log summaries and lets a tap upload one round's points. Each resume starts
 * a GpsLogListAsyncTask in list mode, which fills mGpsLogList in the background. When that task
 * finishes, it calls setListDataChanged, which binds a GpsLogListAdapter over that same list.
 * Tapping a row starts a second task in upload mode with the row's play date and club seq. During
 * the upload a progress dialog is shown, and it is dismissed after ten seconds or when the
 * activity stops or is destroyed.
 */
package com.lanvazo.gpslog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class GpsLogListActivity extends Activity {
	private ArrayList<GpsLogContainer> mGpsLogList;
	private GpsLogListAdapter mAdapter;
	private Handler mLoadingbarHandler;
	/**
	 * Set only when a row is tapped and null until then, hence the null checks in onStop and
	 * onDestroy.
	 */
	private ProgressDialog mProgressDialog = null;
	private Context mContext;

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onStop();
	}
	
	/**
	 * Only sets up the layout and the back button; loading is left to onResume so it reruns each
	 * time the screen comes back.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsloglist);
		mGpsLogList = new ArrayList<GpsLogContainer>();
		Button mainBtn = (Button)findViewById(R.id.button_activity_gplloglist_main);
		mainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mContext = this;
	}
	
	protected void onResume() {
		// A fresh list is used for every reload because the list task appends into the list it is
		// given, so each resume would otherwise duplicate the rows.
		mGpsLogList = new ArrayList<GpsLogContainer>();
		// The progress view is handed to the task so it can show it before loading and hide it
		// afterwards, and the task's completion calls back into setListDataChanged.
		new GpsLogListAsyncTask(this, findViewById(R.id.roundlist_progress), mGpsLogList).execute(String.valueOf(GpsLogListAsyncTask.GPSLOG_LIST));
		
		super.onResume();
	}
	
	public void setListDataChanged() {
		// A new adapter is built on every call, but the list view is bound only when at least one
		// row was loaded, so an empty result leaves the list view as it was.
		mAdapter = new GpsLogListAdapter(this, R.layout.listview_gpsloglist_item, mGpsLogList);
		if (mGpsLogList.size() >= 1 && mAdapter != null) {
			ListView listView = (ListView) findViewById(R.id.listview_gpsloglist);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GpsLogContainer data;
					data = mAdapter.getItem(position);

					// A new Handler is created per tap on the UI thread, where this listener runs;
					// it dismisses the dialog 10 000 ms later if it is still showing.
					mLoadingbarHandler = new Handler();
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_gps_log), true);
							mLoadingbarHandler.postDelayed(new Runnable() {
								public void run() {
									try {
										if(mProgressDialog != null && mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							}, 10000);
						}
					});
					
					// Upload mode reads the play date and club seq as params 1 and 2 and never
					// touches the list, so none is passed.
					new GpsLogListAsyncTask(parent.getContext(), 
							findViewById(R.id.roundlist_progress), null)
					.execute(String.valueOf(GpsLogListAsyncTask.REQUEST_SEND_TO_SERVER), String.valueOf(data.play_date), String.valueOf(data.club_seq));
					
					Toast.makeText(mContext, R.string.dialog_gps_log, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
