/*
 * Shows golf clubs near the device's current position in a paged list inside a parent
 * NearbyActivityGroup. Positions come from each enabled provider through registerGpsListner and
 * mLocationListener and are kept in mLocation. getNearbyList and moreNearbyList pass that position
 * and a page number to NearbyAsyncTask, which fills mNearbyList in place and then calls back
 * setListDataChanged for a first page or addListDataChanged for a later one. A trailing row with
 * more_flag set stands for the next page, and tapping a club opens CourseActivity in the group
 * while saving the club as a favorite.
 */
package com.lanvazo.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvazo.course.CourseActivity;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.gpsmanager.MyGpsManager;
import com.lanvazo.main.LogService;
import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends Activity{
	private final static int DIALOG_INFORMATION = 0;
	/**
	 * Page size sent to the server; NearbyController also compares each parsed page against it to
	 * decide whether to append a "more" row.
	 */
	public final static int TOTAL_PAGE_SIZE = 10;

	private String mDialogMessage;
	private NearbyAdapter mAdapter;
	private ArrayList<GolfclubContainer> mNearbyList;
	/**
	 * One-based page last requested; getNearbyList resets it to 1 and moreNearbyList
	 * pre-increments it, so the first tap on "more" asks for page 2.
	 */
	private int CURRENT_PAGE_NUM = 1;

	private LocationManager mLocationManager;
	/**
	 * Latest position, from a last-known fix or from the listener; while it is null no list
	 * request is sent and a toast is shown instead.
	 */
	private Location mLocation;
	private Location mLastLocation;

	private String mBestProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);

		mNearbyList = new ArrayList<GolfclubContainer>();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Button mainBtn = (Button)findViewById(R.id.button_activity_nearby_main);
		// The activity runs inside a NearbyActivityGroup, so this button delegates to the group's
		// back navigation.
		mainBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((NearbyActivityGroup)getParent()).back();
			}
		});
		ImageButton refreshBtn = (ImageButton)findViewById(R.id.button_activity_nearby_refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh re-registers location updates to pick up a fresh last-known fix, then
				// reloads from page 1 with the list cleared.
				registerGpsListner();
				getNearbyList(true);
			}
		});
	} // onCreate()
	
	public void registerGpsListner() {

		LogService.getInstance().loggingFile("", "@>> registerGpsListner");

		// getProviders(true) returns only enabled providers, so the isEnabled value below is only
		// logged.
		List<String> mTempProviderList = mLocationManager.getProviders(true);
		try {
			for (String mProvider : mTempProviderList) {
				boolean isEnabled = mLocationManager.isProviderEnabled(mProvider);
				
				LogService.getInstance().loggingFile("", "@>> registerGpsListner > isEnabled = "+isEnabled + " for "+ mProvider);

				// Each provider gets the same listener; mLocation ends up holding the last
				// non-null last-known fix in provider order, so a later provider's fix overrides
				// an earlier one.
				mLocationManager.requestLocationUpdates(mProvider, MyGpsManager.GPS_MIN_TIME,
						MyGpsManager.GPS_MIN_DISTANCE, mLocationListener);
				mLastLocation = mLocationManager.getLastKnownLocation(mProvider);
				if (mLastLocation != null) {
					mLocation = mLastLocation;
				}
			}

			// mLocation may already hold a fix from an earlier call or from the listener, so the
			// toast appears only while no position has ever been known.
			if (mLocation == null) {
				Toast.makeText(getApplicationContext(),R.string.needto_initial_gps,Toast.LENGTH_SHORT).show();
				LogService.getInstance().loggingFile("", "@>> registerGpsListner > mLastLocation is null");
			}

		} catch (Exception e) {
			// Any exception, for example from the location service, is only printed; providers
			// handled before it stay registered.
			e.printStackTrace();
		}
	}

	private LocationListener mLocationListener = new LocationListener() {
		public void onProviderDisabled(String provider) {
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderDisabled = "+provider);
			
		}
		public void onProviderEnabled(String provider) {
			LogService.getInstance().loggingFile("GPSListener", "@NAVI_PHONE >>> ProviderEnabled= "+provider);
			
			// Enabling a provider re-runs registration so that provider is listened to as well.
			registerGpsListner();
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			String message = "@NAVI_PHONE >>> Status Changed: ";
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				message += "Out of Service";
				LogService.getInstance().loggingFile("GPSListener",
						message);
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			case LocationProvider.AVAILABLE:
				break;
			}
			// Every status change, whatever the status, re-runs registration for all enabled
			// providers.
			registerGpsListner();
		}
		public void onLocationChanged(Location location) {
			// A new fix only replaces mLocation; the list is not reloaded until refresh, a resume
			// with an empty list, or "more".
			mLocation = location;
		}
	};
	
	public void request_handle(View v) {
		// The map request screen is started from the parent group activity rather than from this
		// embedded child.
		Intent intent = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(intent);
	}
	
	private void getNearbyList(boolean bRefresh) {
		// Clearing and notifying first keeps the ListView from showing rows that the new request
		// will replace.
		if(bRefresh) {
			mNearbyList.clear();
			if(mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
		// Loading happens only when the list is empty, which resets paging to the first page.
		if(mNearbyList.size() == 0) {
			CURRENT_PAGE_NUM = 1;

			if(mLocation != null) {
				// Parameters travel as strings in the order type, latitude, longitude, page, page
				// size; the task appends results to mNearbyList and calls setListDataChanged when
				// done.
				new NearbyAsyncTask(getParent(), this, findViewById(R.id.nearby_progress), mNearbyList)
						.execute(NearbyAsyncTask.NEARBY_LIST + "", mLocation.getLatitude() + "",
								 mLocation.getLongitude() + "", CURRENT_PAGE_NUM + "", TOTAL_PAGE_SIZE+"");
			} else {
				Toast.makeText(getApplicationContext(),R.string.needto_initial_gps,Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		// Updates stop here and are registered again in onResume only if the list is still empty.
		if (mLocationManager != null && mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// With results already shown, resuming neither re-registers location updates nor reloads.
		if(mNearbyList.size() == 0) {
			registerGpsListner();
			getNearbyList(false);
		}
		
		super.onResume();
	}

	public void setListDataChanged() {
		// A new adapter is built over the same mNearbyList each time a first page arrives; an
		// empty result shows the "not found" dialog instead of the list.
		mAdapter = new NearbyAdapter(this, R.layout.listview_nearby_item, mNearbyList);
		if ((1 > mNearbyList.size()) || (mAdapter == null)) {
			mDialogMessage = getString(R.string.dialog_not_found);
			showDialog(DIALOG_INFORMATION);
		} else {
			final ListView listView = (ListView) findViewById(R.id.listview_nearby);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// the "more" entry is the row with more_flag
					if (mAdapter.getItem(position).more_flag) {
						moreNearbyList();
					} else {
						GolfclubContainer club = mAdapter.getItem(position);

						// Club details go to CourseActivity as extras, with this screen's title as
						// the back label.
						Intent intent = new Intent(getParent(), CourseActivity.class);
						intent.putExtra("ExtraKeyMapStatus",	club.status_map);
						intent.putExtra("ExtraKeyGpsByHole",	club.status_gpsbyhole);
						intent.putExtra("ExtraKeyScoreCard",	club.status_scorecard);
						intent.putExtra("ExtraKeyHoleScale",	club.hole_scale);
						intent.putExtra("ExtraKeyCountryName",	club.country_name);
						intent.putExtra("ExtraKeyClubName",		club.club_name);
						intent.putExtra("ExtraKeyClubCity",		club.city_name);
						intent.putExtra("ExtraKeyClubSeq",		club.club_seq);
						intent.putExtra("ExtraKeyDefaultMap",	club.default_map);
						intent.putExtra("ExtraKeyBackPageName",	getString(R.string.title_nearby));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The course screen replaces this view inside the group, while a
						// background task stores the tapped club with favorite_flag "Y".
						setNextActivity(intent);
						new NearbyAsyncTask(NearbyActivity.this, club).execute(NearbyAsyncTask.NEARBY_FAVORITES_INSERT+"");
					}
				}
			});
		}
	}
	
	public void moreNearbyList() {
		 if(mLocation != null) {
			 // The page number rises only when a position is known; after page 1 this asks for
			 // page 2 of 10 rows, and the task drops the current "more" row before appending.
			 new NearbyAsyncTask(getParent(), this, findViewById(R.id.nearby_progress), mNearbyList).execute(NearbyAsyncTask.NEARBY_LIST_ADD+"", mLocation.getLatitude()+"", mLocation.getLongitude()+"", (++CURRENT_PAGE_NUM )+"", TOTAL_PAGE_SIZE+"");
		 }
	}
	
	public void addListDataChanged() {
		// The task has already added the rows to mNearbyList, so only the adapter needs notifying;
		// this relies on setListDataChanged having created mAdapter.
		mAdapter.notifyDataSetChanged();
	}

	private void setNextActivity(Intent intent) {
		NearbyActivityGroup activityGroup = (NearbyActivityGroup) getParent();
		final String tag = "Course";
		// The course activity is started under the fixed tag "Course" in the group's
		// LocalActivityManager, and its window's decor view is swapped into the group.
		View view = activityGroup.getLocalActivityManager().startActivity(tag, intent).getDecorView();
		activityGroup.replaceView(view);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_INFORMATION:
			// The dialog is built on the parent's context because this activity is embedded in a
			// group.
			dialog = new AlertDialog.Builder(getParent())
			.setTitle(R.string.dialog_information)
			.setMessage(mDialogMessage)
			.setPositiveButton(R.string.button_confirm, null)
			.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		// The managed dialog is created once and then reused, so its message is reset to
		// mDialogMessage before every showing.
		switch (id) {
		case DIALOG_INFORMATION:
			((AlertDialog) dialog).setMessage(mDialogMessage);
			break;

		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}
}
