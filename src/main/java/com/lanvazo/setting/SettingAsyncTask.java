/*
 * Runs one settings database operation off the UI thread, chosen by an integer code passed in
 * string form as the first execute argument. The constructor used decides which payload field is
 * set, and the background step either saves that payload or fills it from a select. onPostExecute
 * hides the optional progress view and, after a select, pushes the loaded settings into the
 * SettingActivity.
 */
package com.lanvazo.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lanvazo.database.Database;
import com.lanvazo.database.MyClubSetContainer;
import com.lanvazo.database.ProgramSettingContainer;

import java.util.ArrayList;

public class SettingAsyncTask extends AsyncTask<String, String, String[]>  {
	/**
	 * Operation codes; callers pass them as String.valueOf(code) in params[0].
	 */
	public static final int MYCLUB_VALUE_UPDATE = 0;
	public static final int SELECT_PROGRAMSETTING = 1;
	public static final int UPDATE_PROGRAMSETTING = 2;
	public static final int UPDATE_ACCOUNT_ID = 3;
	
	
	private ArrayList<MyClubSetContainer> mMyClubList;
	
	private ProgramSettingContainer mProgramSettingContainer; 

	private Context mContext;
	private Database mDatabase;
	
	/**
	 * Optional; when null, no progress visibility changes are made.
	 */
	private View mProgress;
	
	public SettingAsyncTask(Context context,View progress,ArrayList<MyClubSetContainer> myclublist){
		this(context, progress);
		mMyClubList = myclublist;
	}
	
	public SettingAsyncTask(Context context,View progress,ProgramSettingContainer data){
		this(context, progress);
		mProgramSettingContainer = data;
	}
	
	public SettingAsyncTask(Context context,View progress){
		mContext = context;
		mProgress = progress;
		mDatabase = Database.instance;
	}
	
	@Override
	protected void onPreExecute() {
		if(mProgress!=null)
			mProgress.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
	
	@Override
	protected String[] doInBackground(String... params) {
		// params[0] must parse as an int. An unknown code does nothing and is still echoed back.
		switch (Integer.parseInt(params[0])) {
			case MYCLUB_VALUE_UPDATE:{
				if(mMyClubList!=null)
					mDatabase.updateMyClubSet(mMyClubList);
			}
			break;
			case SELECT_PROGRAMSETTING:{
				mProgramSettingContainer = mDatabase.selectProgramSetting();
			}
			break;
			case UPDATE_PROGRAMSETTING:{
				if(mProgramSettingContainer!=null)
					mDatabase.updateProgramSetting(mProgramSettingContainer);
			}
			break;
			case UPDATE_ACCOUNT_ID:{
				// This code needs a second argument holding the id; an empty string is skipped.
				if(params[1].length()>0)
					mDatabase.updateAccountId(params[1]);
			}
			break;
		}
		// The code is returned so that onPostExecute, on the UI thread, knows which operation
		// finished.
		return new String[]{params[0]};
	}


	
	@Override
	protected void onPostExecute(String[] values) {
		if(mProgress!=null)
			mProgress.setVisibility(View.GONE);
		
		// Only a select has UI work. For it, mContext must be the SettingActivity that started the
		// task, or the cast fails.
		switch(Integer.parseInt(values[0])){
			case SELECT_PROGRAMSETTING:{
				((SettingActivity)mContext).setDatabaseSettingData(mProgramSettingContainer); 
			}
			break;
		}
		super.onPostExecute(values);
	}

}
