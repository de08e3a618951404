/*
 * Handles sign-in: a user already stored in the local database goes straight to the menu screen,
 * and otherwise the user enters an email and password. Login runs in an AccountAsyncTask, which
 * calls setLoginResponse back on the UI thread. On success, a second task stores the user locally,
 * m_seq is saved to preferences, push registration starts and the menu opens. The register button
 * opens RegisterActivity, and its result can close this screen.
 */
package com.lanvazo.account;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.navilib.R;
import com.lanvazo.setting.SettingAsyncTask;
import com.lanvazo.util.Common;

public class AccountActivity extends Activity
{	
	/**
	 * Preference flag that setLoginOk sets to true; onActivityResult reads it to decide whether to
	 * finish.
	 */
	private static final String SHARED_KEY_FIRST_RUN = "SharedKeyFirstRun";
	private SharedPreferences mPreferences;
	
	private EditText mUserId, mPassword;
	private String mID = "", mPASSWORD = "";
	Common cm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);		
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPreferences.getBoolean(SHARED_KEY_FIRST_RUN, false);

		// an already stored user goes straight to the menu
		int m_seq = Database.instance.getUser_m_seq();        
        // A nonzero m_seq means a user row is stored, so login is skipped.
        if(0 != m_seq) {        	
    		Intent intent = new Intent();
    	    intent.setComponent(new ComponentName(getPackageName(), "com.lanvazo.menu.MenuActivity"));
    		startActivity(intent);
    		// finish() does not return, so the rest of onCreate still runs and the views are still
    		// set up.
    		finish();
        }
		
		mUserId = (EditText) findViewById(R.id.edittext_activity_account_login_email_id);
		mPassword = (EditText) findViewById(R.id.edittext_activity_account_login_password);
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The keyboard's Done action on the password field submits just like the login
				// button; returning false keeps the default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					login_handle();
				}
				return false;
			}
			
		});
		
		setOnClick(findViewById(R.id.button_activity_account_login));
		setOnClick(findViewById(R.id.button_activity_account_register));
	
		cm = new Common( getApplicationContext(), this );
		
		LinearLayout LinearLayout_login = (LinearLayout) findViewById( R.id.login_bg );
		// The lite package variant only swaps the background image.
		if(getPackageName().contains(".lite")) {
			LinearLayout_login.setBackgroundResource(R.drawable.intro_bg_navi_lite);
		}
		
		
	}
	
	private void setOnClick(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_activity_account_login) {
					login_handle();
				} else if (id == R.id.button_activity_account_register) {
					startActivityForResult(new Intent(AccountActivity.this, RegisterActivity.class).setAction("ActionStartActivityAccount"), 0);
				}
			}
		});
	}
	
	protected void login_handle() {
		mID = mUserId.getText().toString();
		mPASSWORD = mPassword.getText().toString();
        // Login is sent only if both fields pass check_value and a connection is available;
        // otherwise error_response(2) reports the missing network.
        if( cm.check_value(mUserId, mPassword) ) {
        	if( cm.is_connection(AccountActivity.this) ) {
        		new AccountAsyncTask(AccountActivity.this, findViewById(R.id.activity_account_progress)).execute(String.valueOf(AccountAsyncTask.LOGIN), mID, mPASSWORD);
        	} else {
        		cm.error_response(2);
        	}
        }
	}

	public void setLoginResponse(AccountContainer data) {
		// A null container turns into a null error code, which is passed on to
		// check_return_error_code.
		String Error_code = (data == null) ? null : data.getErrorCode();
		if(cm.check_return_error_code(Error_code)) {
    		// Stores m_seq with the typed email and password in the local database in the
    		// background; the USER_INSERT task makes no callback.
    		new AccountAsyncTask(AccountActivity.this, findViewById(R.id.activity_account_progress)).execute(String.valueOf(AccountAsyncTask.USER_INSERT), String.valueOf(data.m_seq), mID, mPASSWORD);
    		SharedPreferences pref = getSharedPreferences( "LIFE_MEMBER", MODE_PRIVATE);
    		SharedPreferences.Editor edit = pref.edit();
    		// m_seq is saved as a string under the LIFE_MEMBER preferences.
    		edit.putString("m_seq", new StringBuilder(String.valueOf(data.m_seq)).toString()); 
    		edit.commit();
    		setLoginOk();
    	}
	}

	private void setLoginOk() {
		// Marks the login as done before leaving, so a later onActivityResult closes this screen.
		mPreferences.edit().putBoolean(SHARED_KEY_FIRST_RUN, true).commit();
		// Sends a C2DM registration intent to the Google services package, with a broadcast
		// PendingIntent that identifies this app.
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", "sender@mail.example");
		registrationIntent.setPackage("com.google.android.gsf");
		startService(registrationIntent);
		
		// Starts a settings task with operation 3 and the email, and passes no progress view.
		new SettingAsyncTask(AccountActivity.this, null).execute(String.valueOf(3), mID);
		
		Toast.makeText(getApplicationContext(), R.string.set_login_ok, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.lanvazo.menu.MenuActivity"));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The flag is reread here because registration may finish while this activity waits; if it
		// is true, this screen closes.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isFirstRun = mPreferences.getBoolean(SHARED_KEY_FIRST_RUN, false);
		
		if(isFirstRun)
		{
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
