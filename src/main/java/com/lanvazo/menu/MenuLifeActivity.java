/*
 * Shows a dialog-style menu with no title bar and a transparent background. Its four buttons close
 * the menu, open a tee-time web page, start another app's intro screen, or open a shop web page.
 * Both web pages read the current user from the Database singleton and add it as a query
 * parameter. Back navigation also closes the GearListenerService connection when that service
 * instance exists.
 */
package com.lanvazo.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.util.Utils;
import com.lanvazo.navilib.R;
import com.lanvazo.wearables.gear.GearListenerService;

public class MenuLifeActivity extends Activity{
	
	Button Button_menu_life_close;			//닫기 버튼
	Button Button_menu_life_teetime;		//티타임 예약
	Button Button_menu_life_booking;		//예약확인
	Button Button_menu_life_shop;			//샵
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws
		// when the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the layout float over the previous screen like a
		// dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.menu_life_dialog);	
		Button_menu_life_close = (Button)findViewById(R.id.Button_menu_life_close);
		Button_menu_life_teetime = (Button)findViewById(R.id.Button_menu_life_teetime);
		Button_menu_life_booking = (Button)findViewById(R.id.Button_menu_life_booking);
		Button_menu_life_shop = (Button)findViewById(R.id.Button_menu_life_shop);

		/*
		 * 닫기버튼
		 */
		Button_menu_life_close.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
				
			}
		});
		/*
		 * 티타임 예약..........
		 */
		Button_menu_life_teetime.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				int m_seq = Database.instance.getUser_m_seq();
				// m_seq is an int, so it needs no encoding before concatenation; a value of 42
				// ends the URL with "?m_seq=42".
				Uri uri = Uri.parse("http://www.acme.example/webservice/tee_times/teetime.htm?m_seq="+m_seq);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		/*
		 * 예약확인.............
		 */
		Button_menu_life_booking.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					Intent i = new Intent(Intent.ACTION_MAIN);
					// The target is named by an explicit package and class in another app. If that
					// app is missing, startActivity throws, and the catch turns that into a short
					// toast instead of a crash.
					i.setClassName("com.lanvazo.life", "com.lanvazo.Intro");
					startActivity(i);                                                    	
		        } catch (Exception e) {
		            Toast.makeText(getApplicationContext(), "not found activity", Toast.LENGTH_SHORT).show();
		        }				
			}
		});
		/*
		 * 샵.........
		 */
		Button_menu_life_shop.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				String ID = Database.instance.getUser_ID();
				
				// The ID is text rather than a number, so it goes through Utils.convert_UTF8
				// before being added to the query string.
				Uri uri = Uri.parse("https://www.acmeshop.example/m/pages/member/login_tran_out.php?uid="+Utils.convert_UTF8(ID));
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	// 뒤로가기 눌렀을때 호출
	public void onBackPressed() {
		// The instance is null when the service is not running, and this check avoids calling it
		// in that case. The connection is closed before super.onBackPressed finishes the activity.
		if(GearListenerService.instance !=null){
			GearListenerService.instance.closeConnection();
		}
		
		super.onBackPressed();
	}
}
