/*
 * Shows a transparent, title-less menu dialog with four buttons. One closes the dialog, one opens
 * a news web page, one starts SettingActivity, and one opens a language-specific user guide PDF.
 * Both web targets are logged through LogService before an ACTION_VIEW intent hands them to
 * whatever app handles web URIs. The help path builds the PDF address from the default locale and
 * passes it to helpStartActivity, which wraps it in a web document viewer URL.
 */
package com.lanvazo.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.lanvazo.database.Database;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.setting.SettingActivity;

import java.util.Locale;

public class MenuMoreActivity extends Activity{

	boolean is_agree_position = false;
	
	Button Button_menu_more_close;				//닫기 버튼
	Button Button_menu_more_notification;		//공지사항
	Button Button_menu_more_setting;			//환경설정 버튼
	Button Button_menu_more_help;				//도움말 버튼
	
	
	private Database mDatabase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.menu_more_dialog);	
		
		Button_menu_more_close = (Button)findViewById(R.id.Button_menu_more_close);
		Button_menu_more_notification = (Button)findViewById(R.id.Button_menu_more_notification);
		Button_menu_more_setting = (Button)findViewById(R.id.Button_menu_more_setting);
		Button_menu_more_help = (Button)findViewById(R.id.Button_menu_more_help);
		
		/*
		 * 닫기버튼
		 */
		Button_menu_more_close.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		
		/*
		 * 공지사항
		 */
		Button_menu_more_notification.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SharedPreferences mPref = getSharedPreferences("LIFE_MEMBER",MODE_PRIVATE);
				String m_seq = mPref.getString("m_seq","0");
				String temp_url ="http://www.acme.example/webservice/mobile/golf_life_news.htm";
				Uri uri = Uri.parse(temp_url);
				
				
				// The URL is written to the LogService file log before the browser intent is
				// started.
				LogService.getInstance().loggingFile("url", temp_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		/*
		 * 환경설정 액티비티 실행
		 */
		Button_menu_more_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				startActivity(new Intent(MenuMoreActivity.this, SettingActivity.class));
			}
		});
		/*
		 * 도움말: 언어에 맞는 사용자 가이드 PDF 열기
		 */
		Button_menu_more_help.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// Locale.equals compares language and country together, so only ko_KR and ja_JP
				// get the translated guides. For example, a device set to ko_US or plain "ko"
				// falls to the generic guide.
				Locale locale = Locale.getDefault();
				
				String back_URL = "http://www.acme.example/mobile/";
				
				if(locale.equals(Locale.KOREA)){
					back_URL += "acme_navi_UsersGuide_Korean.pdf";
				}else if(locale.equals(Locale.JAPAN)){
					back_URL += "acme_navi_UsersGuide_japan.pdf";
				}else{
					back_URL += "acme_navi_UsersGuide.pdf";
				}
				
				LogService.getInstance().loggingFile("url", back_URL);
				helpStartActivity(back_URL);
				
				
			}
		});
	}
	/**
	 * Builds the viewer URL by appending the PDF address unencoded after "url=". This works here
	 * because the callers pass fixed ASCII paths with no '&' or '?' of their own.
	 */
	private void helpStartActivity(String url) {
		Intent helpIntent = new Intent(); 
		helpIntent.setAction(Intent.ACTION_VIEW); 
		helpIntent.setType("application/pdf");
		helpIntent.setData(Uri.parse("http://docs.google.com/gview?embedded=true&url="+url));
		startActivity(helpIntent);
	}

}
