/*
 * Runs account network and database work off the UI thread and returns the result to the calling
 * screen. params[0] is the operation code as a string. LOGIN and SETTING_LOGIN take an email and
 * password, USER_INSERT takes m_seq, email and password, and REGISTER takes an email, password and
 * confirmation. doInBackground returns that code, and onPostExecute uses it to pick the callback.
 */
package com.lanvazo.account;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;

public class AccountAsyncTask extends AsyncTask<String, String, String[]>
{	
	
	public static final int LOGIN        = 0;
	public static final int USER_INSERT	 = 1;
	public static final int SETTING_LOGIN= 2;
	public static final int REGISTER     = 3;
	
	/**
	 * Stays null unless a login or register parse returns a container, and that null is what the
	 * callbacks receive.
	 */
	private AccountContainer mAccountContainer;
	private AccountController mAccountController;
	private Context mContext;
	private LinearLayout mProgess;
	private Database mDatabase;
	
	public AccountAsyncTask(Context context, View progress) 
	{
		this.mContext = context;
		mDatabase  = Database.instance;
		mAccountController = new AccountController();
		// The progress view must be a LinearLayout or null; a null view skips showing and hiding
		// it.
		mProgess = (LinearLayout)progress;
	}

	@Override
	protected void onPreExecute() 
	{		
		if(mProgess!=null) {
			mProgess.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) 
	{	
		int id = Integer.parseInt(params[0]);

		switch(id) {
			case LOGIN:
			case SETTING_LOGIN:
				String response = mAccountController.loginUrlConnection(params[1], params[2], mContext);
				AccountContainer temp = mAccountController.jsonParser(response);
				if(null != temp) {
					mAccountContainer = temp;
				}
			break;
			case USER_INSERT:
				mDatabase.insertUsers(params[1], params[2], params[3]);
			break;
			// REGISTER falls through into the empty default, which does nothing further.
			case REGISTER:
				String response2 = mAccountController.registerUrlConnection(params[1], params[2], params[3], mContext);
				AccountContainer temp2 = mAccountController.jsonParser(response2);
				if(null != temp2) {
					mAccountContainer = temp2;
				}
			default:
		}
		
		return new String[] { params[0] };
	}
	@Override
	protected void onPostExecute(String[] result) 
	{
		if(mProgess!=null) {
			mProgess.setVisibility(View.GONE);
		}

		// Only LOGIN and REGISTER call back, and the context must be an AccountActivity or a
		// RegisterActivity for those codes, or the cast fails.
		int id = Integer.parseInt(result[0]);
		switch(id) {
			case LOGIN:
				((AccountActivity)mContext).setLoginResponse(mAccountContainer);
				break;
			case REGISTER:
				((RegisterActivity)mContext).setRegisterResponse(mAccountContainer);
				break;
			default:
		}
		super.onPostExecute(result);
	}
}
