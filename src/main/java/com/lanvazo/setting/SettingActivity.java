/*
 * Shows and edits the app's program settings: map, distance unit, target circle count, the
 * auto-lock and scorecard sync toggles, a pro-mode toggle and the login email. onCreate binds the
 * widgets, wires the click handlers, reads pro mode from the default shared preferences, then
 * starts a SettingAsyncTask select whose onPostExecute calls setDatabaseSettingData to fill the
 * views. Tapping a row opens a list dialog that writes the picked entry into that row's text view.
 * onDestroy writes pro mode back to the preferences and hands a snapshot of the views, built by
 * getDatabaseSettingData, to an update task.
 */
package com.lanvazo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvazo.database.ProgramSettingContainer;
import com.lanvazo.navilib.R;

public class SettingActivity extends Activity {
	/**
	 * Request code matched in onActivityResult; a RESULT_OK result with this code carries the
	 * email under EXTRA_KEY_EMAIL_LANVAZO_ID.
	 */
	public static final int REQUEST_CODE_LOGIN = 0;
	
	public static final String EXTRA_KEY_EMAIL_LANVAZO_ID = "ExtraKeyEmailLanvaZoId";
	
	/**
	 * Default shared preferences, used here only for the pro-mode flag under is_pro_score; every
	 * other setting goes through the database task.
	 */
	private SharedPreferences mPreferences;
	
	/**
	 * These views double as the in-memory setting values: getDatabaseSettingData reads their text
	 * back as the data to save, so their contents must stay in the form the database expects.
	 */
	private TextView setGeneralsMap;
	private TextView setGeneralsDistanceUnit;
	private TextView setGeneralsTargetCirclesUnit;
	private ToggleButton disableAutoLock;
	private ToggleButton autoScoreCardSync;
	private ToggleButton setting_promode;
	private EditText emailLanvaZoId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		//widget instance get
		setGeneralsMap =(TextView)findViewById(R.id.textview_activity_setting_map);
		setGeneralsDistanceUnit=(TextView)findViewById(R.id.textview_activity_setting_distance_unit);
		setGeneralsTargetCirclesUnit=(TextView)findViewById(R.id.textview_activity_setting_target_circles_unit);
		disableAutoLock=(ToggleButton)findViewById(R.id.togglebutton_activity_setting_autolock);
		autoScoreCardSync=(ToggleButton)findViewById(R.id.togglebutton_activity_setting_scorecard);
		setting_promode=(ToggleButton)findViewById(R.id.togglebutton_activity_setting_promode);
		emailLanvaZoId=(EditText)findViewById(R.id.edittext_activity_setting_login_id);
		
		//set onClickListener
		setOnClickController(findViewById(R.id.button_activity_setting_main));
		setOnClickController(findViewById(R.id.linearlayout_activity_setting_map));
		setOnClickController(findViewById(R.id.linearlayout_activity_setting_distance_unit));
		setOnClickController(findViewById(R.id.linearlayout_activity_setting_target_circles_unit));
		setOnClickController(findViewById(R.id.button_activity_setting_myclubs));
		
		//ProModeOnOff
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to off while the key has never been written, that is, before the first
		// onDestroy has run.
		boolean is_pro = mPreferences.getBoolean("is_pro_score", false);
		setting_promode.setChecked(is_pro);
		
		//db select setting
		new SettingAsyncTask(this, findViewById(R.id.setting_progress)).execute(String.valueOf(SettingAsyncTask.SELECT_PROGRAMSETTING));
		
	}



	@Override
	protected void onDestroy() {
		// commit writes synchronously before the activity goes away. The update task below gets no
		// progress view, so it touches no views of this finishing activity. Its snapshot is taken
		// here on the UI thread before it starts, so the background step never reads the widgets.
		mPreferences.edit().putBoolean("is_pro_score", setting_promode.isChecked()).commit();
		
		
		//db update setting
		new SettingAsyncTask(this,null,getDatabaseSettingData()).execute(String.valueOf(SettingAsyncTask.UPDATE_PROGRAMSETTING));
		super.onDestroy();
	}


	/**
	 * Copies the current view state into a new container for saving. circle goes through
	 * Integer.parseInt, so the target-circles text must be a plain integer; it is only ever set
	 * from String.valueOf of an int or from the setting_target_circles_unit array. The email field
	 * is not copied into userid.
	 */
	private ProgramSettingContainer getDatabaseSettingData(){
		ProgramSettingContainer data = new ProgramSettingContainer();
		data.map = setGeneralsMap.getText().toString();
		data.distance_unit = setGeneralsDistanceUnit.getText().toString();
		data.circle = Integer.parseInt(setGeneralsTargetCirclesUnit.getText().toString());
		data.lock = disableAutoLock.isChecked();
		data.score = autoScoreCardSync.isChecked();
		return data;
	}

	/**
	 * 앱 설정 데이터값 가져오기
	 * 
	 * @param data
	 */
	public void setDatabaseSettingData(ProgramSettingContainer data){
		// A null container leaves every view as the layout set it.
		if(data!=null){
			setGeneralsMap.setText(data.map);
			setGeneralsDistanceUnit.setText(data.distance_unit);
			setGeneralsTargetCirclesUnit.setText(String.valueOf(data.circle));
			disableAutoLock.setChecked(data.lock);
			autoScoreCardSync.setChecked(data.score);
			emailLanvaZoId.setText(data.userid);
		}
	}


	/**
	 * set onClick Controller
	 * 
	 * @param v
	 * */
	private void setOnClickController(View v) {
		// Dispatches on the view id so one helper serves every clickable row; an id not listed
		// here gets no listener. Each cast to Button or LinearLayout must match the layout's view
		// type, or a ClassCastException is thrown.
		int id = v.getId();
		//setting main기능 button
		if(id == R.id.button_activity_setting_main){
			((Button)v).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					//현재 activity종료
					finish();
				}
			});
		}
		else if(id == R.id.linearlayout_activity_setting_map){
			((LinearLayout)v).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // showDialog builds the dialog through onCreateDialog on first use of an id
					 // and reuses that same instance afterward.
					 showDialog(DIALOG_MAP);
				}
			});
		}
		else if(id == R.id.linearlayout_activity_setting_distance_unit){
			((LinearLayout)v).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 showDialog(DIALOG_DISTANCE_UNIT);
				}
			});
		}
		else if(id == R.id.linearlayout_activity_setting_target_circles_unit){
			((LinearLayout)v).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 showDialog(DIALOG_TARGET_CIRCLES_UNIT);
				}
			});
		}
		else if(id == R.id.button_activity_setting_myclubs){
			((Button)v).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					//myclub set activity 이동
					startActivity(new Intent(SettingActivity.this, SettingMyClub.class));
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and only a login result updates the email field.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case REQUEST_CODE_LOGIN:{
					// The email is only displayed here; getDatabaseSettingData does not save it.
					emailLanvaZoId.setText(data.getStringExtra(EXTRA_KEY_EMAIL_LANVAZO_ID));
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	


	/**
	 * Dialog ids that are passed to showDialog and matched in onCreateDialog; they must stay
	 * distinct.
	 */
	private static final int DIALOG_MAP = 0;
	private static final int DIALOG_DISTANCE_UNIT = 1;
	private static final int DIALOG_TARGET_CIRCLES_UNIT = 2;
	/**
	 * Each case builds a list dialog from a string array resource and writes the chosen entry's
	 * text into the matching view. which is the tapped index, so picking the second entry of
	 * setting_map sets setGeneralsMap to map[1]. Every case returns, so there is no fall-through,
	 * and unknown ids go to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_MAP:{
			// final so that the anonymous listener can index into it when an item is tapped.
			final CharSequence[] map = getResources().getTextArray(R.array.setting_map);
				 return new AlertDialog.Builder(SettingActivity.this)
				 		 .setTitle(R.string.setting_set_generals_map)
				 		 .setItems(map, 
				 		 new DialogInterface.OnClickListener() {
				 			 @Override
				 			 public void onClick(DialogInterface dialog, int which) {
				 				 String str = map[which].toString();
	                               setGeneralsMap.setText(str);
				 			 }
				 		 }).create();
			}
			case DIALOG_DISTANCE_UNIT:{
			final CharSequence[] distance = getResources().getTextArray(R.array.setting_distance_unit);
				return new AlertDialog.Builder(SettingActivity.this)
						.setTitle(R.string.setting_set_generals_distance_unit)
						.setItems(distance, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String str = distance[which].toString();
								setGeneralsDistanceUnit.setText(str);
							}
						}).create();
			}
			case DIALOG_TARGET_CIRCLES_UNIT:{
			final CharSequence[] circles = getResources().getTextArray(R.array.setting_target_circles_unit);
				return new AlertDialog.Builder(SettingActivity.this)
						.setTitle(R.string.setting_set_generals_target_circles_unit)
						.setItems(circles, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String str = circles[which].toString();
								setGeneralsTargetCirclesUnit.setText(str);
							}
						}).create();
			}
		}
		return super.onCreateDialog(id);
	}
	
	
}
