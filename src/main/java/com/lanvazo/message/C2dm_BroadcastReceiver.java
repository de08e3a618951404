/*
 * Handles legacy C2DM broadcasts of two kinds. A registration result uploads the device key with
 * the member number to a web service and records success in the default preferences. A received
 * message is parsed as JSON, posted as a status-bar notification, and then shown in one of two
 * popup activities, chosen by whether the lock screen is showing. The private methods pass their
 * results through instance fields, so check_handle must fill the title, text, keys and flags
 * before noti_alram or either popup method reads them.
 */
package com.lanvazo.message;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvazo.database.Database;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Common;
import com.iap.google.util.PUBLIC_MEMBER;
import com.lanvazo.util.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class C2dm_BroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * These fields are static, so the last registration ID and payload stay visible to every
	 * receiver instance in the process.
	 */
	static String registration_id = null;
	static String c2dm_msg = "";
	Context mcontext;
	ActivityManager am;
	String m_seq;
	
	private NotificationManager mNotificationManager;
	private int SIMPLE_NOTFICATION_ID;
	
	boolean is_screen_on = true;			//화면 켜져 있는지 여부
	boolean is_life_lunch = true; 			//퍼디정보 액티비티 실핼 인지
	boolean recive_setting =true; 			//전체 알람 수신 설정
	boolean recive_sound_setting =true; 	//소리 수신 설정
	boolean recive_vibrartion_setting =true;//진동 수신 설정
	boolean recive_popup =true; 			//팝업 수신 설정
		
	boolean recive_popup_back =true; 		//바탕 화면에서 팝업 수신 설정
	boolean recive_see_msg_setting =true;	//제목, 메세지 보여줄껀제 설정
		
	
	String alert_title;		//메세지 타이틀
	String alert_msg;		//메세지 내용
	String key1="";
	String key3="";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences mPref = context.getSharedPreferences("LIFE_MEMBER",Context.MODE_PRIVATE);
		// The stored member number defaults to "0" when none has been saved. It is used only in
		// the registration upload URL.
		m_seq = mPref.getString("m_seq","0");
		
		// Check for registration
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		}
		// Check for actual message
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			mcontext=context;
			// The "msg" extra holds the raw JSON payload. It is also copied to PUBLIC_MEMBER.msgs
			// so other code can read the latest message.
			c2dm_msg= intent.getExtras().getString("msg");
			PUBLIC_MEMBER.msgs =c2dm_msg;
			LogService.getInstance().loggingFile("c2dm_msg", c2dm_msg);
			recive_handle(c2dm_msg,context);
			
		}
	}
	/*
	 * 수신 동작
	 */
	
	private void recive_handle(String msg,Context context){
		// This must run first, because it sets alert_title, alert_msg and every flag tested below.
		check_handle(context);//설정값 판별

		if(recive_setting){
			noti_alram();
			if(recive_popup){
				// When the lock screen is not showing, Recive_msg opens. When it is showing,
				// Recive_Life opens instead, which carries the window flags that show it over the
				// lock screen.
				if(is_screen_on){		//화면 켜진 상황
					noti_dialog();
				}else{					//화면 꺼진 상황
					if(recive_popup_back){
						noti_dialog_back();
					}
				}
			
			}
		}
	}
	
	
	private void noti_dialog_back() {

		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
		// Context rather than from an Activity.
		mcontext.startActivity(new Intent(mcontext, Recive_Life.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("msg",c2dm_msg));
	}
	/*
	 * 메세지 수신 알람 창 보여주기
	 */

	private void noti_dialog() {
		mcontext.startActivity(new Intent(mcontext, Recive_msg.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("msg",c2dm_msg));
		
	}

	private void noti_alram() {
		String noti_msg="";
		long when =  System.currentTimeMillis();
		mNotificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is the ticker text. With message display on it reads "title\nmessage"; otherwise it
		// is the title only.
		if(recive_see_msg_setting)
			noti_msg=alert_title+"\n"+alert_msg;
		else
			noti_msg=alert_title;
		Notification notifyDetails = new Notification(R.drawable.navi_plus_icon_36,
				noti_msg, when);
		
		if (recive_sound_setting) {
			// The sound and vibration defaults are OR'ed into the same bit field, so both can be
			// enabled at once.
			notifyDetails.defaults |= Notification.DEFAULT_SOUND;
		}
		if (recive_vibrartion_setting) {
			notifyDetails.defaults |= Notification.DEFAULT_VIBRATE;

		}
		
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = "ACME NAVI";
		CharSequence contentText = alert_msg;
		if(recive_see_msg_setting)
			contentText = alert_msg;
		else
			contentText = alert_title;
		
		   Intent notifyIntent = new Intent();
		   notifyIntent.setComponent(new ComponentName(mcontext.getPackageName(),"com.lanvazo.menu.MenuActivity"));
		   notifyIntent.setAction("push");
		   // CLEAR_TOP brings an existing MenuActivity to the front and removes the activities
		   // above it, instead of stacking a new copy.
		   notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   // Apps targeting Android 12 or later must declare whether a PendingIntent is mutable.
		   // FLAG_IMMUTABLE meets that requirement.
		   PendingIntent intent =  PendingIntent.getActivity(mcontext, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
			
		// recoverBuilder rebuilds a Builder from the legacy Notification, so the icon, ticker,
		// time, defaults and flags carry over while the title, text and tap intent are added.
		notifyDetails = Notification.Builder.recoverBuilder(mcontext, notifyDetails).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(intent).build();
		// Every message uses the fixed ID 4097, so a new push replaces the previous one. Both
		// popup activities cancel this same ID.
		mNotificationManager.notify(4097, notifyDetails);	
	}
	
	private void check_handle(Context context){
		try {
			// getString throws when a key is missing. Fields assigned before the failure keep
			// their new values, and later ones keep earlier values. For example,
			// {"aps":{"alert":"Hi"}} sets alert_msg to "Hi", but key1 keeps its last value or "".
			JSONObject jsonObject = new JSONObject(c2dm_msg);
			JSONObject aps_jsonObject = jsonObject.getJSONObject("aps");
			alert_msg = aps_jsonObject.getString("alert");
			key1 = aps_jsonObject.getString("key1");
			String key2 = aps_jsonObject.getString("key2");
			key3 = aps_jsonObject.getString("key3");
			
			
		} catch (JSONException e) {
			LogService.getInstance().loggingFile("JSONException", e.toString());}
		
		// Only key1 values "1" to "4" set a title; any other value leaves alert_title as it was
		// before this message.
		if(key1.equals("1")){alert_title="Phigolf \ufffd\ufffd\u0177";}
		if(key1.equals("2")){alert_title="Phigolf \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";}
		if(key1.equals("3")){alert_title="Phigolf \ufffd\ufffd\ufffd\ufffd";}
		if(key1.equals("4")){alert_title="Golf life news";}
		
		LogService.getInstance().loggingFile("check_handle", "check_handle");
		Database mDatabase = Database.instance; // 디비를 활용
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// is_screen_on reflects the keyguard, not the display power: it is false whenever the lock
		// screen is showing.
		if (km.inKeyguardRestrictedInputMode()) {
			is_screen_on = false;
		} else {
			is_screen_on = true;
		}

		// 최상위 액티비티가 이 앱(navi)인지 확인
		am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Element 0 of getRunningTasks is taken as the foreground task. Its package name is tested
		// for "navi" and the result is logged.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
		ActivityManager.RunningTaskInfo info = taskInfo.get(0);
		ComponentName componentName = info.topActivity;
		LogService.getInstance().loggingFile("componentName_alert",componentName.getPackageName());
		if(componentName.getPackageName().toString().contains("navi")){
				is_life_lunch = true;
				LogService.getInstance().loggingFile("is_life_lunch","is_life_lunch___on");
			}else{
				is_life_lunch = false;
				LogService.getInstance().loggingFile("is_life_lunch","is_life_lunch___off");
			}
		/*
		 * 인스톨시 마다 디폴트 val
		 */
		recive_setting  = true;
		recive_sound_setting = true;
		recive_vibrartion_setting = true;
		recive_popup = true;
		recive_popup_back = true;
		recive_see_msg_setting = true;
	}
	
	/**
	 * Handles the registration intent
	 * Uploads the registration ID to the server if the request was successful, logs an error message if it was not
	 * @param context 
	 * @param intent The intent
	 */
	private void handleRegistration(Context context, Intent intent) {
		registration_id = intent.getStringExtra("registration_id");
		System.out.println("registration_id====>"+registration_id);
		
		// The error extra is checked before the unregistered extra, and both before the ID. So a
		// failed or unregistration broadcast is only logged, even if it carries an ID.
		if (intent.getStringExtra("error") != null) {
			// Registration failed, should try again later.
			LogService.getInstance().loggingFile("C2DM_REGISTRATION", "@NAVI_PHONE >>>>>Registration failed, should try again later.<<<<<");
		} else if (intent.getStringExtra("unregistered") != null) {
			// unregistration done, new messages from the authorized sender will be rejected
			LogService.getInstance().loggingFile("C2DM_REGISTRATION", "@NAVI_PHONE >>>>>unregistration done, new messages from the authorized sender will be rejected<<<<<");
		} else if (registration_id != null) {
			LogService.getInstance().loggingFile("registration_id", registration_id);
			// 웹서비스 전송을 위해 UTF-8 인코딩
			Common cm =new Common();
			// The device key is converted before it goes into the query string of the upload URL.
			String temp_regi = cm.convert_UTF8(registration_id);
			
			String url ="http://www.acme.example/webservice/golflife/set_device_key.aspx"
					+"?device_key=" +temp_regi
					+"&m_seq=" +m_seq
					+"&platform=android"
					+"&productname=navi";
			String Error=null;
			
			
			LogService.getInstance().loggingFile("url", url);
			LogService.getInstance().loggingFile("registration_id", url);
			
			Webservice ws =new Webservice(url);
			// The expected response shape is {"resultSet":[{"Error":...}]}. If any part is
			// missing, Error stays null and only a log line is written.
			JSONObject jsonObject = ws.getJSONObject();
			try{
				Error = jsonObject.getJSONArray("resultSet").getJSONObject(0).getString("Error");
			}catch (Exception e) {
				LogService.getInstance().loggingFile("Error", "registration_id");
			}

			if(Error !=null){
				// A server reply of "NULL", in any letter case, counts as success and sets
				// is_google_auth to true. Any other value leaves the preference untouched.
				if(Error.equalsIgnoreCase("NULL")){
					SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					mPreferences.edit().putBoolean("is_google_auth", true).commit();
					LogService.getInstance().loggingFile("registration_id", "upload ok");
				}
			}
			
		}
	}

		
}
