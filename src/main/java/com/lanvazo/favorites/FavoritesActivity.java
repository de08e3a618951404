/*
 * Shows the user's favorite clubs inside a FavoritesActivityGroup parent, which every getParent
 * cast here needs. onResume starts a FavoritesAsyncTask that fills a new list, and the task then
 * calls setListDataChanged to build and attach the adapter. The edit button sets the same
 * deleteFlag on every loaded club, and the adapter reads that flag to show the delete buttons.
 * Deleting a club starts a background delete and removes the club from the list at once. Tapping a
 * club opens CourseActivity inside the parent group.
 */
package com.lanvazo.favorites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanvazo.course.CourseActivity;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class FavoritesActivity extends Activity{
	
	/**
	 * Stays null until the first load finishes, and it is replaced by a new adapter on each load.
	 */
	private FavoritesAdapter mAdapter;
	private ArrayList<GolfclubContainer> mFavoritesList;
	/**
	 * True while the rows show their delete buttons and the edit button reads "done".
	 */
	private boolean editBtnFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		
		mFavoritesList = new ArrayList<GolfclubContainer>();
		
		Button mainBtn = (Button)findViewById(R.id.button_activity_favorites_main);
		mainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FavoritesActivityGroup)getParent()).back();
			}
		});
		
		final Button editBtn = (Button)findViewById(R.id.button_activity_favorites_edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no clubs loaded the tap does nothing, and the mode stays as it was.
				if(mFavoritesList.size()>=1){
					if (editBtnFlag) {
						editBtn.setText(R.string.button_edit);
						editBtnFlag = false;
						// Every club gets the new mode, because the adapter decides for each row
						// from its own deleteFlag.
						for (GolfclubContainer data : mFavoritesList) {
							data.deleteFlag = editBtnFlag;
						}
					} else {
						editBtn.setText(R.string.button_done);
						editBtnFlag = true;
						for (GolfclubContainer data : mFavoritesList) {
							data.deleteFlag = editBtnFlag;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public void deleteFavoritesList(int position){
		// club_seq is read before the entry is removed. The task gets no progress view and no
		// list, so it only deletes the stored club. The shown list changes at once, without
		// waiting for that delete to finish.
		new FavoritesAsyncTask(this, null, null).execute(String.valueOf(FavoritesAsyncTask.FAVORITES_LIST_DELETE), String.valueOf(mFavoritesList.get(position).club_seq));
		mFavoritesList.remove(position);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		// The shown list is cleared first so a resume does not duplicate clubs. The task appends
		// into a fresh list from its background thread.
		mFavoritesList.clear();
		// The adapter still wraps the list that was just cleared, so this notify empties the
		// visible rows before the list reference is replaced below.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		// The task gets this new list, and setListDataChanged later wraps it in a new adapter. The
		// old adapter keeps the old, empty list until then.
		mFavoritesList = new ArrayList<GolfclubContainer>();
		new FavoritesAsyncTask(this, findViewById(R.id.favorites_progress), mFavoritesList).execute(String.valueOf(FavoritesAsyncTask.FAVORITES_LIST));
		super.onResume();
	}

	public void setListDataChanged(){
		
		// A new adapter is created on each call. When the load brings no clubs, it is not
		// attached, and the ListView keeps the earlier adapter, whose list onResume already
		// cleared, so it shows no rows.
		mAdapter = new FavoritesAdapter(this, R.layout.listview_favorites_item, mFavoritesList);
		
		if(mFavoritesList.size()>=1){
			if(mAdapter!=null){
				ListView listView = (ListView)findViewById(R.id.listview_favorites);
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
						GolfclubContainer club = mAdapter.getItem(position);
						
						// CourseActivity Intent
						Intent intent = new Intent(getParent(), CourseActivity.class);
						intent.putExtra("ExtraKeyMapStatus", club.status_map);
						intent.putExtra("ExtraKeyGpsByHole", club.status_gpsbyhole);
						intent.putExtra("ExtraKeyScoreCard", club.status_scorecard);
						intent.putExtra("ExtraKeyHoleScale", club.hole_scale);
						intent.putExtra("ExtraKeyCountryName", club.country_name);
						intent.putExtra("ExtraKeyClubName", club.club_name);
						intent.putExtra("ExtraKeyClubCity", club.city_name);
						intent.putExtra("ExtraKeyClubSeq", club.club_seq);
						intent.putExtra("ExtraKeyDefaultMap", club.default_map);
						intent.putExtra("ExtraKeyBackPageName", getString(R.string.title_favorites));
						// LocalActivityManager ends an existing "Course" activity and starts a new
						// one when this flag is set, so each tap opens the course screen fresh.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						setNextActivity(intent);
					}
				});
			}
		}
	}
	
	private void setNextActivity(Intent intent){
		// Starts the activity under the fixed id "Course" in the group's LocalActivityManager,
		// then swaps its decor view into the group through replaceView.
		FavoritesActivityGroup mainActivityGroup = (FavoritesActivityGroup)getParent();
		View currentView = mainActivityGroup.getLocalActivityManager().startActivity("Course", intent).getDecorView();
		mainActivityGroup.replaceView(currentView);
	}
}
