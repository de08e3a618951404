/*
 * Collects an email ID and two passwords, checks them with Common and, when the device is online,
 * sends them to AccountAsyncTask with request code 3; setRegisterResponse takes the resulting
 * AccountContainer. The intent action that started the screen sets two things: whether the header
 * bar shows, and what success does. In the account flow, success marks first run, starts a setting
 * task and opens the menu activity for a result, and this screen closes when that result returns.
 * In the setting flow, success returns the ID to the caller and closes.
 */
package com.lanvazo.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.navilib.R;
import com.lanvazo.setting.SettingAsyncTask;
import com.lanvazo.util.Common;

public class RegisterActivity extends Activity {
	/**
	 * Dialog ids for onCreateDialog and onPrepareDialog; each id shows one string resource, except
	 * DIALOG_INFORMATION, which shows mErrorMessage.
	 */
	private static final int DIALOG_INFORMATION = 0;
	private static final int DIALOG_NULL_ID_PASS = 1;
	private static final int REG_ERROR1 = 2;
	private static final int REG_ERROR2 = 3;
	private static final int REG_ERROR3 = 4;
	private static final int REG_ERROR4 = 5;
	private static final int REG_ERROR5 = 6;
	private static final int DIALOG_NULL_PASS = 7;
	private static final int DIALOG_NULL_ID = 8;
	private static final int DIALOG_NULL_PASS2 = 9;

	/**
	 * These are English defaults; onCreate replaces all of them except server_error with string
	 * resources.
	 */
	private String wrong_id = "Your ID have wrong characters.";
	private String regist_member = "Member not found. Register new member first.";
	private String invalid_password = "Invalid Password. please try again.";
	private String invalid_email = "Invalid email. Please try again.";
	private String error_occured = "Sorry, Error occured. Please try again.";
	private String enter_info = "Please enter an eMail / Password.";
	private String email_exist = "Sorry, email address you typed is already exist. Please try again.";
	private String no_match_password = "The password you entered did not match. Please re_enter.";
	private String input_pass = "enter your password";
	private String input_pass2 = "enter your confirm password";
	private String input_id = "enter your ID";

	private String server_error = "Please try again.";

	/**
	 * Message for DIALOG_INFORMATION, read both when that dialog is built and each time it is
	 * shown again.
	 */
	private String mErrorMessage;
	Common cm;

	private EditText mUserId, mPassword1, mPassword2;
	/**
	 * Filled from the input fields by join_handle; setRegisterResponse and setResultOk read mID
	 * later, so it holds the ID that was actually sent.
	 */
	private String mID = "";
	private String mPW = "";

	/**
	 * These actions are compared ignoring case; a missing or other action leaves the header at its
	 * layout default, and on success only saves m_seq, with no navigation.
	 */
	public static final String ACTION_STARTACTIVITY_ACCOUNT = "ActionStartActivityAccount";
	public static final String ACTION_STARTACTIVITY_SETTING = "ActionStartActivitySetting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		input_pass2 = getString(R.string.input_pass2);
		input_id = getString(R.string.input_ID);
		input_pass = getString(R.string.input_pass);
		wrong_id = getString(R.string.wrong_id);
		regist_member = getString(R.string.regist_member);
		invalid_password = getString(R.string.invalid_password);
		invalid_email = getString(R.string.invalid_email);
		error_occured = getString(R.string.error_occured);
		enter_info = getString(R.string.enter_info);
		email_exist = getString(R.string.email_exist);
		no_match_password = getString(R.string.no_match_password);

		FrameLayout hearbar = (FrameLayout) findViewById(R.id.framelayout_activity_register_headerbar);

		Intent intent = getIntent();
		String action = intent.getAction();

		if (action != null && action.length() > 0) {
			if (ACTION_STARTACTIVITY_ACCOUNT.equalsIgnoreCase(action)) {
				hearbar.setVisibility(View.GONE);
			} else if (ACTION_STARTACTIVITY_SETTING.equalsIgnoreCase(action)) {
				hearbar.setVisibility(View.VISIBLE);
			}
		}

		// Each of these three views must be a Button, because setOnClickListener casts it.
		setOnClickListener(findViewById(R.id.button_activity_register_confirm));
		setOnClickListener(findViewById(R.id.button_activity_register_cancel));
		setOnClickListener(findViewById(R.id.button_activity_register_main));
		
		((EditText) findViewById(R.id.edittext_activity_register_confirm_password))
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				// 6 is EditorInfo.IME_ACTION_DONE, so Done on the confirm-password field submits
				// just like the confirm button; returning false leaves the event to default
				// handling as well.
				if (actionId == 6) {
					join_handle();
				}
				return false;
			}
		});

		cm = new Common(getApplicationContext(), this);

		mUserId = (EditText) findViewById(R.id.edittext_activity_register_email_id);
		mPassword1 = (EditText) findViewById(R.id.edittext_activity_register_password);
		mPassword2 = (EditText) findViewById(R.id.edittext_activity_register_confirm_password);
		
		LinearLayout LinearLayout_login = (LinearLayout)findViewById(R.id.register_bg);
		
		// Builds whose package name contains ".lite" get a different background; this is a plain
		// substring match.
		if(getPackageName().contains(".lite")){
		LinearLayout_login.setBackgroundResource(R.drawable.intro_bg_navi_lite);
		}
	}

	/**
	 * One listener type dispatches on the clicked view's id: confirm submits, while cancel and
	 * main both only finish the activity.
	 */
	private void setOnClickListener(View view) {
		Button btnConnect = (Button) view;
		btnConnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_activity_register_confirm) {
					join_handle();
				} else if (id == R.id.button_activity_register_cancel) {
					finish();
				} else if (id == R.id.button_activity_register_main) {
					finish();
				}
			}
		});
	}

	/**
	 * Reads all three fields before validating, and sends the request only when Common.check_value
	 * accepts them and a connection exists; the task gets code 3, then ID, password and
	 * confirmation, all as strings.
	 */
	protected void join_handle() {
		mID = mUserId.getText().toString();
		mPW = mPassword1.getText().toString();
		
		String confirmPassword = mPassword2.getText().toString();
		if (cm.check_value(mUserId, mPassword1, mPassword2) == true) {
			if (cm.is_connection(RegisterActivity.this)) {
				AccountAsyncTask account = new AccountAsyncTask(RegisterActivity.this, findViewById(R.id.activity_register_progress));
				account.execute(String.valueOf(3), mID, mPW, confirmPassword);
			} else {
				Toast.makeText(getApplicationContext(), "Check your network connection", Toast.LENGTH_SHORT).show();
				// Offline: besides the toast, Common is given error code 2.
				cm.error_response(2);
			}
		} 
	}
	
	/**
	 * Success is decided only by Common.check_return_error_code, given the container's error code,
	 * or null when data is null.
	 */
	public void setRegisterResponse(AccountContainer data) {
		String Error_code = (data == null) ? null : data.getErrorCode();
		if (cm.check_return_error_code(Error_code)) {
			// Stores the new member's m_seq under LIFE_MEMBER; commit writes synchronously, so the
			// value is saved before any next screen starts.
			SharedPreferences pref = getSharedPreferences("LIFE_MEMBER", Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			
			edit.putString("m_seq", String.valueOf(data.m_seq));
			edit.commit();
			
			Intent intent = getIntent();
			String action = intent.getAction();
			if (action != null && action.length() > 0) {
				if (ACTION_STARTACTIVITY_ACCOUNT.equalsIgnoreCase(action)) {
					// Account flow: SharedKeyFirstRun is set to true in the default preferences,
					// then a setting task runs with code 3 and the new ID and no progress view.
					SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					mPreferences.edit().putBoolean("SharedKeyFirstRun", true).commit();
					
					SettingAsyncTask mSettingAsyncTask = new SettingAsyncTask(RegisterActivity.this, null);
					mSettingAsyncTask.execute(String.valueOf(3), mID);
					
					// 특정 액티비티를 실행한다.
					Intent changePage = new Intent();
					// MenuActivity is named by class string within this package and started for a
					// result, so onActivityResult closes this screen once it returns.
					changePage.setComponent(new ComponentName(getPackageName(), "com.lanvazo.menu.MenuActivity"));
					startActivityForResult (changePage, 0);
					
	                Toast.makeText(getApplicationContext(), R.string.set_register_ok, Toast.LENGTH_SHORT).show();
				} else if (ACTION_STARTACTIVITY_SETTING.equalsIgnoreCase(action)) {
					setResultOk();
				}
			}
		}
	}
	
	/**
	 * Returns the new ID to the settings caller under "ExtraKeyEmailLanvaZoId", asks C2DM for a
	 * registration, then closes. setResult must run before finish to reach the caller.
	 */
	private void setResultOk() {
		Intent intentData = new Intent();
		intentData.putExtra("ExtraKeyEmailLanvaZoId", mID);
		setResult(RESULT_OK, intentData);
		
		// c2dm 등록
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// A broadcast PendingIntent around an empty Intent goes in the "app" extra; FLAG_IMMUTABLE
		// sets the mutability flag that recent Android versions require.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", "push-sender@mail.example");
		registrationIntent.setPackage("com.google.android.gsf");
        startService(registrationIntent);
        
        Toast.makeText(getApplicationContext(), R.string.set_register_ok, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the menu returns, registration is over, so this screen finishes.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The dialog framework builds each id once and then reuses it; ids not listed fall through to
	 * Activity's default, which returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_INFORMATION:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(mErrorMessage)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case DIALOG_NULL_ID_PASS:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(getString(R.string.dialog_null_id_pass))
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case REG_ERROR1:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.invalid_email)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case REG_ERROR2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.enter_info)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case REG_ERROR3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.error_occured)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case REG_ERROR4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.email_exist)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case REG_ERROR5:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(R.string.no_match_password)
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case DIALOG_NULL_PASS:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(getString(R.string.input_pass))
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case DIALOG_NULL_ID:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(getString(R.string.input_ID))
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		case DIALOG_NULL_PASS2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_information)
					.setMessage(getString(R.string.input_pass2))
					.setPositiveButton(R.string.button_confirm, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Runs before every showing of a reused dialog, so each message is set again here; this is
	 * what makes DIALOG_INFORMATION show the current mErrorMessage rather than the one from when
	 * it was built.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_INFORMATION:
			((AlertDialog) dialog).setMessage(mErrorMessage);
			break;
		case DIALOG_NULL_ID_PASS:
			((AlertDialog) dialog)
					.setMessage(getString(R.string.dialog_null_id_pass));
			break;
		case REG_ERROR1:
			((AlertDialog) dialog).setMessage(getString(R.string.invalid_email));
			break;
		case REG_ERROR2:
			((AlertDialog) dialog).setMessage(getString(R.string.enter_info));
			break;
		case REG_ERROR3:
			((AlertDialog) dialog).setMessage(getString(R.string.error_occured));
			break;
		case REG_ERROR4:
			((AlertDialog) dialog).setMessage(getString(R.string.email_exist));
			break;
		case REG_ERROR5:
			((AlertDialog) dialog)
					.setMessage(getString(R.string.no_match_password));
			break;
		case DIALOG_NULL_PASS:
			((AlertDialog) dialog).setMessage(getString(R.string.input_pass));
			break;
		case DIALOG_NULL_ID:
			((AlertDialog) dialog).setMessage(getString(R.string.input_ID));
			break;
		case DIALOG_NULL_PASS2:
			((AlertDialog) dialog).setMessage(getString(R.string.input_pass2));
			break;

		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}
}
