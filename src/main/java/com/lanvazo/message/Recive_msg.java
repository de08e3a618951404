/*
 * Popup activity that the receiver opens when the lock screen is not showing. It has no title and
 * a transparent background, and adds no keyguard or screen window flags. It reads the JSON payload
 * from the "msg" extra, maps key1 to a title, and shows the title with either the alert text or a
 * generic line. push_dialog_handle acts on the clicked button: OK stores the payload in
 * PUBLIC_MEMBER.msgs, starts the app's "navi_Service", cancels notification 4097 and closes;
 * Cancel only closes.
 */
package com.lanvazo.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.iap.google.util.PUBLIC_MEMBER;

import org.json.JSONException;
import org.json.JSONObject;

public class Recive_msg extends Activity {
   private String msg = "";
   Button btn;
	String alert_title="";
	String alert_msg="";
	String key1 = "";
	String key2 = "";
	String key3 = "";
	
	boolean is_screen_on = true;			//화면 켜져 있는지 여부
	boolean is_life_lunch = true; 			//퍼디정보 액티비티 실핼 인지
	boolean recive_setting =true; 			//전체 알람 수신 설정
	boolean recive_sound_setting =true; 	//소리 수신 설정
	boolean recive_vibrartion_setting =true;//진동 수신 설정
	boolean recive_popup =true; 			//팝업 수신 설정
		
	boolean recive_popup_back =true; 		//바탕 화면에서 팝업 수신 설정
	boolean recive_see_msg_setting =true;	//제목, 메세지 보여줄껀제 설정
		
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setBackgroundDrawable(new ColorDrawable(
            Color.TRANSPARENT));
      setContentView(R.layout.push_dialog_back);
      
      // The extra holds the same raw JSON string that the receiver logged and shared.
      msg = (String) getIntent().getStringExtra("msg").toString();
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject aps_jsonObject = jsonObject.getJSONObject("aps");
			// Missing keys give "" through optString, so parsing continues past absent fields. A
			// malformed string jumps to the catch, and all keys stay "".
			alert_msg = aps_jsonObject.optString("alert");
			key1 = aps_jsonObject.optString("key1");
			key2 = aps_jsonObject.optString("key2");
			key3 = aps_jsonObject.optString("key3");
			
		} catch (JSONException e) {
			LogService.getInstance().loggingFile("Recive_msg", "push payload parse error: " + e.getMessage());
		}
		// key1 values "1" to "4" select a title, and any other value keeps "". For example, key1
		// "3" gives the shopping title.
		if(key1.equals("1")){alert_title="Acme NAVI Booking news";}
		if(key1.equals("2")){alert_title="Acme NAVI Notification news";}
		if(key1.equals("3")){alert_title="Acme NAVI Shopping news";}
		if(key1.equals("4")){alert_title="Golf life news";}
		
        ((TextView) findViewById(R.id.TextView_push_title)).setText(alert_title);
			
		// The title is already set at this point; only the message line depends on the settings
		// read here.
		check_revice_seetting();
		
		
        
        if(recive_see_msg_setting)          ((TextView) findViewById(R.id.TextView_push_msg)).setText(alert_msg);
        else          ((TextView) findViewById(R.id.TextView_push_msg)).setText("Received new message.");
   }

   
   
@Override
   protected void onPause() {
	super.onPause();

   }
   private static PowerManager.WakeLock sCpuWakeLock;

   
   /**
    * The static lock is released and cleared only when it is held, so repeated calls are harmless.
    */
   static void releaseCpuLock() {

      if (sCpuWakeLock != null) {
         sCpuWakeLock.release();
         sCpuWakeLock = null;
      }
   }
   private void wake_up_sreen(){
   }
   public void push_dialog_handle(View target) {
      int id = target.getId();
      if (id == R.id.Button_push_ok) {
         PUBLIC_MEMBER.msgs = msg;
         
         // The implicit "navi_Service" action is bound to this app by setPackage, as Android 5 and
         // later require for starting services.
         startService(new Intent("navi_Service").setPackage(getPackageName())); // 서비스를 실행 시킨다.
         NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
         // Cancelling 4097 removes the notification that C2dm_BroadcastReceiver posted for this
         // message.
         nm.cancel(4097);
         finish();
      } else if (id == R.id.Button_push_cancel) 
         finish();
   }
   private void check_revice_seetting() {
		LogService.getInstance().loggingFile("check_handle", "check_handle");
		Database mDatabase = Database.instance; // 디비를 활용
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


@Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
     
      
      // The popup closes whenever any started activity returns a result.
      finish();
   }

   
   
   
}
