/*
 * Gates entry to the account screen behind a one-time coupon check. onCreate goes straight to
 * AccountActivity and finishes if the "isconfirm" flag in the "Voice_setting" preferences is
 * already set or the package name lacks ".lanvazo_event". Otherwise it shows a key field whose
 * button starts CouponAsyncTask. The task reports the server's error text to error_check, which on
 * success stores the flag and opens AccountActivity; onActivityResult then closes this screen once
 * that returns.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvazo.account.AccountActivity;
import com.lanvazo.navilib.R;

public class CouponActivity extends Activity{
	
	/**
	 * Set on every onCreate, including the early-return paths, and never cleared here.
	 */
	public static CouponActivity instance;
	EditText EditText_event_key;
	Button Button_confirm;
	String TEXT_MENT = "Enter Coupon Code and press the Confirm button";
	String TOAST_CONFIRM = "Have been certified";
	String TOAST_ENTER_KEY = "";
	String TOAST_DEVICE_WRONG = "";
	String TOAST_EVENT_KEY_WRONG = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		
		boolean is_Confirm = getSharedPreferences("Voice_setting", 0).getBoolean("isconfirm", false);
		if(is_Confirm)
		{
			Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
			startActivityForResult(intent, 0);
			finish();
			return;
		}
		if(!getPackageName().contains(".lanvazo_event"))
		{
			Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
			startActivityForResult(intent, 0);
			finish();
			return;
		}
			
		setContentView(R.layout.activity_coupon);
		// The English defaults above are replaced by localized resources only on the path that
		// shows the coupon form.
		TEXT_MENT = getString(R.string.TEXT_MENT);
		TOAST_CONFIRM = getString(R.string.TOAST_CONFIRM);
		TOAST_ENTER_KEY = getString(R.string.TOAST_ENTER_KEY);
		TOAST_DEVICE_WRONG = getString(R.string.TOAST_DEVICE_WRONG);
		TOAST_EVENT_KEY_WRONG = getString(R.string.TOAST_EVENT_KEY_WRONG);
		
		EditText_event_key = (EditText)findViewById(R.id.EditText_event_key);
		Button_confirm = (Button)findViewById(R.id.Button_confirm);
		
		Button_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String temp_event_key = EditText_event_key.getText().toString();
				// An empty key never reaches the server; it only shows TOAST_ENTER_KEY.
				if(temp_event_key.length() > 0)
				{
					TelephonyManager telManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					// The arguments are, in order: the operation id CouponAsyncTask switches on,
					// the event type, the typed key and the phone's device id.
					new CouponAsyncTask(CouponActivity.this,findViewById(R.id.progressV)).execute("0","2",temp_event_key,telManager.getDeviceId());
				}
				else
				{
					Toast.makeText(getApplicationContext(), TOAST_ENTER_KEY, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void error_check(String Errormsg)
	{
		// These checks are independent ifs. Only "Null" counts as success, and any other text,
		// including an exception message from the task, falls to the generic error toast.
		if(Errormsg.equals("ERROR EVENT KEY"))
		{
			Toast.makeText(getApplicationContext(), TOAST_EVENT_KEY_WRONG, Toast.LENGTH_SHORT).show();
		}
		
		if(Errormsg.equals("ERROR DEVICE ID"))
		{
			Toast.makeText(getApplicationContext(), TOAST_DEVICE_WRONG, Toast.LENGTH_SHORT).show();
		}
		
		if(Errormsg.equals("Null"))
		{
			Toast.makeText(getApplicationContext(), TOAST_CONFIRM, Toast.LENGTH_SHORT).show();
			
			SharedPreferences pref = getSharedPreferences("Voice_setting", 0);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("isconfirm", true);
			edit.commit();
			
			Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
			startActivityForResult(intent, 0);
		}
		else if(!Errormsg.equals("ERROR EVENT KEY") && !Errormsg.equals("ERROR DEVICE ID"))
		{
			Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 끝날때
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen once AccountActivity, started for result after a successful coupon,
		// returns.
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
