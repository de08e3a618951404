/*
 * Lets the user edit a carry distance and an in-use switch for each club, from driver through lob
 * wedge. onCreate binds the 26 text fields and 26 toggles, loads club rows from the shared
 * Database, and copies each row into the pair of views its shotname selects. The cancel button
 * closes the screen without touching the rows. The save button opens a confirm dialog; confirming
 * copies the views back into the same row objects and passes the whole list to SettingAsyncTask.
 * mMyClubList is the state shared between loading in onCreate and saving in the dialog listener.
 */
package com.lanvazo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.lanvazo.database.Database;
import com.lanvazo.database.MyClubSetContainer;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

/**
 * 마이클럽 설정
 */
public class SettingMyClub extends Activity{
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it must stay distinct from any other
	 * managed dialog id used by this activity.
	 */
	private static final int DIALOG_MYCLUBS_SAVE = 0;
	
	/**
	 * Shared database object taken from the static Database.instance in onCreate; it has to be set
	 * before this activity starts.
	 */
	private Database mDatabase;
	/**
	 * Row objects read in onCreate and edited in place on save. Only clubs that have a row in this
	 * list are ever saved, so a field with no matching row is shown but its edits are dropped.
	 */
	private ArrayList<MyClubSetContainer> mMyClubList = null;
	
	/**
	 * Distance text fields, one per club; each pairs with the toggle of the same prefix below.
	 */
	private EditText driverD;
	private EditText wood3D;
	private EditText wood4D;
	private EditText wood5D;
	private EditText wood6D;
	private EditText wood7D;
	private EditText wood8D;
	private EditText wood9D;
	private EditText hybrid3D;
	private EditText hybrid4D;
	private EditText hybrid5D;
	private EditText hybrid6D;
	private EditText hybrid7D;
	private EditText hybrid8D;
	private EditText hybrid9D;
	private EditText iron3D;
	private EditText iron4D;
	private EditText iron5D;
	private EditText iron6D;
	private EditText iron7D;
	private EditText iron8D;
	private EditText iron9D;
	private EditText pwD;
	private EditText gwD;
	private EditText swD;
	private EditText lwD;
	
	/**
	 * In-use toggles, one per club, paired by prefix with the distance fields above.
	 */
	private ToggleButton driverU;
	private ToggleButton wood3U;
	private ToggleButton wood4U;
	private ToggleButton wood5U;
	private ToggleButton wood6U;
	private ToggleButton wood7U;
	private ToggleButton wood8U;
	private ToggleButton wood9U;
	private ToggleButton hybrid3U;
	private ToggleButton hybrid4U;
	private ToggleButton hybrid5U;
	private ToggleButton hybrid6U;
	private ToggleButton hybrid7U;
	private ToggleButton hybrid8U;
	private ToggleButton hybrid9U;
	private ToggleButton iron3U;
	private ToggleButton iron4U;
	private ToggleButton iron5U;
	private ToggleButton iron6U;
	private ToggleButton iron7U;
	private ToggleButton iron8U;
	private ToggleButton iron9U;
	private ToggleButton pwU;
	private ToggleButton gwU;
	private ToggleButton swU;
	private ToggleButton lwU;
	
	/**
	 * Binding must follow setContentView, because findViewById looks up views in the inflated
	 * layout. The rows must be loaded after the views are bound, because getValue writes into
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_myclubs);
        
        mDatabase = Database.instance;
        
        //DBからマイクラブ情報(거리와 사용여부)を取得
        driverD = (EditText)findViewById(R.id.myclubs_driver_distance);
        wood3D = (EditText)findViewById(R.id.myclubs_3wood_distance);
        wood4D = (EditText)findViewById(R.id.myclubs_4wood_distance);
        wood5D = (EditText)findViewById(R.id.myclubs_5wood_distance);
        wood6D = (EditText)findViewById(R.id.myclubs_6wood_distance);
        wood7D = (EditText)findViewById(R.id.myclubs_7wood_distance);
        wood8D = (EditText)findViewById(R.id.myclubs_8wood_distance);
        wood9D = (EditText)findViewById(R.id.myclubs_9wood_distance);
        hybrid3D = (EditText)findViewById(R.id.myclubs_3hybrid_distance);
        hybrid4D = (EditText)findViewById(R.id.myclubs_4hybrid_distance);
        hybrid5D = (EditText)findViewById(R.id.myclubs_5hybrid_distance);
        hybrid6D = (EditText)findViewById(R.id.myclubs_6hybrid_distance);
        hybrid7D = (EditText)findViewById(R.id.myclubs_7hybrid_distance);
        hybrid8D = (EditText)findViewById(R.id.myclubs_8hybrid_distance);
        hybrid9D = (EditText)findViewById(R.id.myclubs_9hybrid_distance);
        iron3D = (EditText)findViewById(R.id.myclubs_3iron_distance);
        iron4D = (EditText)findViewById(R.id.myclubs_4iron_distance);
        iron5D = (EditText)findViewById(R.id.myclubs_5iron_distance);
        iron6D = (EditText)findViewById(R.id.myclubs_6iron_distance);
        iron7D = (EditText)findViewById(R.id.myclubs_7iron_distance);
        iron8D = (EditText)findViewById(R.id.myclubs_8iron_distance);
        iron9D = (EditText)findViewById(R.id.myclubs_9iron_distance);
        pwD = (EditText)findViewById(R.id.myclubs_pw_distance);
        gwD = (EditText)findViewById(R.id.myclubs_gw_distance);
        swD = (EditText)findViewById(R.id.myclubs_sw_distance);
        lwD = (EditText)findViewById(R.id.myclubs_lw_distance);
        
        driverU = (ToggleButton)findViewById(R.id.myclubs_driver_useyn);
        wood3U = (ToggleButton)findViewById(R.id.myclubs_3wood_useyn);
        wood4U = (ToggleButton)findViewById(R.id.myclubs_4wood_useyn);
        wood5U = (ToggleButton)findViewById(R.id.myclubs_5wood_useyn);
        wood6U = (ToggleButton)findViewById(R.id.myclubs_6wood_useyn);
        wood7U = (ToggleButton)findViewById(R.id.myclubs_7wood_useyn);
        wood8U = (ToggleButton)findViewById(R.id.myclubs_8wood_useyn);
        wood9U = (ToggleButton)findViewById(R.id.myclubs_9wood_useyn);
        hybrid3U = (ToggleButton)findViewById(R.id.myclubs_3hybrid_useyn);
        hybrid4U = (ToggleButton)findViewById(R.id.myclubs_4hybrid_useyn);
        hybrid5U = (ToggleButton)findViewById(R.id.myclubs_5hybrid_useyn);
        hybrid6U = (ToggleButton)findViewById(R.id.myclubs_6hybrid_useyn);
        hybrid7U = (ToggleButton)findViewById(R.id.myclubs_7hybrid_useyn);
        hybrid8U = (ToggleButton)findViewById(R.id.myclubs_8hybrid_useyn);
        hybrid9U = (ToggleButton)findViewById(R.id.myclubs_9hybrid_useyn);
        iron3U = (ToggleButton)findViewById(R.id.myclubs_3iron_useyn);
        iron4U = (ToggleButton)findViewById(R.id.myclubs_4iron_useyn);
        iron5U = (ToggleButton)findViewById(R.id.myclubs_5iron_useyn);
        iron6U = (ToggleButton)findViewById(R.id.myclubs_6iron_useyn);
        iron7U = (ToggleButton)findViewById(R.id.myclubs_7iron_useyn);
        iron8U = (ToggleButton)findViewById(R.id.myclubs_8iron_useyn);
        iron9U = (ToggleButton)findViewById(R.id.myclubs_9iron_useyn);
        pwU = (ToggleButton)findViewById(R.id.myclubs_pw_useyn);
        gwU = (ToggleButton)findViewById(R.id.myclubs_gw_useyn);
        swU = (ToggleButton)findViewById(R.id.myclubs_sw_useyn);
        lwU = (ToggleButton)findViewById(R.id.myclubs_lw_useyn);
        
        // Each row is routed by its shotname, compared without regard to case, so "3w" and "3W"
        // fill the same views. A null shotname, or one matching none of the 26 codes, leaves no
        // trace on screen. If two rows share a code, the later one's values are what remain shown.
        mMyClubList = mDatabase.selectMyClubSet();
        for(MyClubSetContainer data : mMyClubList)
		{
			String shotname = data.shotname;
			
			if("D".equalsIgnoreCase(shotname))
			{
				getValue(data,driverD,driverU);	
			}
			else if("3W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood3D,wood3U);
			}
			else if("4W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood4D,wood4U);
			}
			else if("5W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood5D,wood5U);
			}
			else if("6W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood6D,wood6U);
			}
			else if("7W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood7D,wood7U);
			}
			else if("8W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood8D,wood8U);
			}
			else if("9W".equalsIgnoreCase(shotname))
			{
				getValue(data,wood9D,wood9U);
			}
			else if("3H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid3D,hybrid3U);
			}
			else if("4H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid4D,hybrid4U);
			}
			else if("5H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid5D,hybrid5U);
			}
			else if("6H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid6D,hybrid6U);
			}
			else if("7H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid7D,hybrid7U);
			}
			else if("8H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid8D,hybrid8U);
			}
			else if("9H".equalsIgnoreCase(shotname))
			{
				getValue(data,hybrid9D,hybrid9U);
			}
			else if("3I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron3D,iron3U);
			}
			else if("4I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron4D,iron4U);
			}
			else if("5I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron5D,iron5U);
			}
			else if("6I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron6D,iron6U);
			}
			else if("7I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron7D,iron7U);
			}
			else if("8I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron8D,iron8U);
			}
			else if("9I".equalsIgnoreCase(shotname))
			{
				getValue(data,iron9D,iron9U);
			}
			else if("PW".equalsIgnoreCase(shotname))
			{
				getValue(data,pwD,pwU);
			}
			else if("GW".equalsIgnoreCase(shotname))
			{
				getValue(data,gwD,gwU);
			}
			else if("SW".equalsIgnoreCase(shotname))
			{
				getValue(data,swD,swU);
			}
			else if("LW".equalsIgnoreCase(shotname))
			{
				getValue(data,lwD,lwU);
			}
		}
        
        //取り消しボタンの台詞を設定
        Button mainBtn = (Button)findViewById(R.id.button_setting_myclubs_main);
        // Cancel only ends the activity. No row has been changed at this point, because values are
        // copied back only in the save dialog.
        mainBtn.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v) 
			{
				finish();
			}
        });
        
        //保存ボタンの台詞を設定
        Button saveBtn = (Button)findViewById(R.id.button_setting_myclubs_save);
        // Saving goes through a confirm dialog rather than writing directly, so an accidental tap
        // changes nothing.
        saveBtn.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v) 
			{
				showDialog(DIALOG_MYCLUBS_SAVE);
			}
        });
	}
	
	/**
	 * 距離と使用の可否を取得
	 * @param data
	 * @param distance
	 * @param useyn
	 */
	private void getValue(MyClubSetContainer data, EditText distance, ToggleButton useyn)
	{
		// The int distance is shown as plain decimal text; for example a stored 230 shows "230",
		// and a stored 0 shows "0", not an empty field.
		distance.setText(String.valueOf(data.distance));
		// The toggle is set only for "Y" or "N" in any case. Any other value, including null
		// (equalsIgnoreCase returns false for null), leaves the toggle in the state the layout
		// gave it. Example: useyn "y" turns it on; useyn "" keeps the layout default.
		if("Y".equalsIgnoreCase(data.useyn))
		{
			useyn.setChecked(true);
		}
		else if("N".equalsIgnoreCase(data.useyn))
		{
			useyn.setChecked(false);
		}
	}
	
	/**
	 * 距離と使用の可否を設定
	 * @param data
	 * @param distance
	 * @param useyn
	 */
	private void setValue(MyClubSetContainer data, EditText distance, ToggleButton useyn)
	{
		// Empty or non-numeric text makes parseInt throw NumberFormatException before the
		// assignment. It is caught here, so this row keeps its old distance and the save goes on.
		// Rows already handled earlier in the save loop keep their new values in memory.
		try
		{
			data.distance = Integer.parseInt(distance.getText().toString());
		}
		catch(NumberFormatException e)
		{
			// keep the previous distance
		}
		// useyn is always written as exactly "Y" or "N", so a row that was loaded with some other
		// value is normalized on save. Example: toggle off with field text "215" gives distance
		// 215 and useyn "N".
		if(useyn.isChecked())
		{
			data.useyn = "Y";
		}
		else
		{
			data.useyn = "N";
		}
	}


	/**
	 * ダイアログ表示
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Stays null only if the default branch's super call returns null; the save case always
		// builds a dialog.
		Dialog dialog = null;
		switch (id) 
		{
		/* 保存ダイアログ */
		case DIALOG_MYCLUBS_SAVE:
			// Built through showDialog, so the Activity creates this dialog once and reuses it on
			// later save taps. The listener reads the views and mMyClubList at click time rather
			// than at build time, so reuse still sees current input. There is only a positive
			// button; the dialog has no branch that saves partially.
			dialog = new AlertDialog.Builder(SettingMyClub.this).setTitle(R.string.dialog_information).setMessage(R.string.dialog_myclub_save_message).setPositiveButton(R.string.button_confirm,
				new DialogInterface.OnClickListener() 
				{
					// On confirm, each row is updated in place using the same shotname routing as
					// onCreate, then the same list object and the progress view are passed to
					// SettingAsyncTask. Rows whose text did not parse keep their old distance but
					// still get a fresh useyn.
					public void onClick(DialogInterface dialog, int which) 
					{
						//クラブ設定
				        for(MyClubSetContainer data : mMyClubList)
						{
							// The shotname read here is the one loaded in onCreate, so the
							// code-to-view mapping in this loop has to match the one in onCreate.
							// If a club were added to one chain and not the other, it would load
							// without saving, or save without loading.
							String shotname = data.shotname;
							
							if("D".equalsIgnoreCase(shotname))
							{
								setValue(data,driverD,driverU);	
							}
							else if("3W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood3D,wood3U);
							}
							else if("4W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood4D,wood4U);
							}
							else if("5W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood5D,wood5U);
							}
							else if("6W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood6D,wood6U);
							}
							else if("7W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood7D,wood7U);
							}
							else if("8W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood8D,wood8U);
							}
							else if("9W".equalsIgnoreCase(shotname))
							{
								setValue(data,wood9D,wood9U);
							}
							else if("3H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid3D,hybrid3U);
							}
							else if("4H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid4D,hybrid4U);
							}
							else if("5H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid5D,hybrid5U);
							}
							else if("6H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid6D,hybrid6U);
							}
							else if("7H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid7D,hybrid7U);
							}
							else if("8H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid8D,hybrid8U);
							}
							else if("9H".equalsIgnoreCase(shotname))
							{
								setValue(data,hybrid9D,hybrid9U);
							}
							else if("3I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron3D,iron3U);
							}
							else if("4I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron4D,iron4U);
							}
							else if("5I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron5D,iron5U);
							}
							else if("6I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron6D,iron6U);
							}
							else if("7I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron7D,iron7U);
							}
							else if("8I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron8D,iron8U);
							}
							else if("9I".equalsIgnoreCase(shotname))
							{
								setValue(data,iron9D,iron9U);
							}
							else if("PW".equalsIgnoreCase(shotname))
							{
								setValue(data,pwD,pwU);
							}
							else if("GW".equalsIgnoreCase(shotname))
							{
								setValue(data,gwD,gwU);
							}
							else if("SW".equalsIgnoreCase(shotname))
							{
								setValue(data,swD,swU);
							}
							else if("LW".equalsIgnoreCase(shotname))
							{
								setValue(data,lwD,lwU);
							}
						}
				        
				        //DBにUPDATE
						new SettingAsyncTask(SettingMyClub.this, SettingMyClub.this.findViewById(R.id.setting_progress),mMyClubList).execute(new String[]{String.valueOf(0)});
					}
				}).create();
			// The break keeps the save case from falling into the default branch, which would
			// replace the built dialog with the superclass result.
			break;

		default:
			// Ids this class does not know are passed to Activity, so other managed dialogs still
			// follow the framework's behaviour.
			dialog = super.onCreateDialog(id);
			break;
		}

		// Returning null for an id tells the framework no dialog could be made for that showDialog
		// call.
		return dialog;
	}
}
