/*
 * Shows the service agreement page and records consent. When online, the page loads in a WebView
 * whose client keeps every followed link inside it. When offline, a toast appears and the screen
 * finishes. The confirm button stores isAgreed as true in the TermsAgree preferences only if the
 * checkbox is ticked, shows a notice otherwise, and closes the screen either way.
 */
package com.lanvazo.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.navilib.R;
import com.lanvazo.util.Common;

public class Agree extends Activity {
	WebView mWeb;
	CheckBox CheckBox_agree2;
	TextView TextView_webView_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_agree);
		
		Common cm = new Common();
		if( cm.is_connection(Agree.this) )
		{
			mWeb = (WebView) findViewById(R.id.mWeb); 
			
			final String myUrl = "http://service.example/webservice/join_agreement.htm";
			mWeb.setWebViewClient(new MyWebClient());
			mWeb.loadUrl(myUrl);
		} else {
			Toast.makeText(getApplicationContext(), "Check your network connection.", Toast.LENGTH_SHORT).show();
			// finish() does not stop onCreate, so the confirm button is still wired up.
			finish();
		}
		
		Button agreeBtn = (Button)findViewById(R.id.button_agree_confirm);
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.button_agree_confirm) {
					CheckBox_agree2 = (CheckBox)findViewById(R.id.CheckBox_agree2);
					// An unticked box writes nothing, so any earlier stored agreement stays as it
					// was.
					if( CheckBox_agree2.isChecked() ) {
						SharedPreferences pref_TermsAgree = getSharedPreferences( "TermsAgree", MODE_PRIVATE );
						SharedPreferences.Editor edit_TermsAgree = pref_TermsAgree.edit();
						edit_TermsAgree.putBoolean("isAgreed", true);	
						edit_TermsAgree.commit();
					} else {
						Toast.makeText(getApplicationContext(), "이 서비스는 위치정보를 사용합니다.약관동의를 하신후 이용바랍니다.", Toast.LENGTH_LONG).show();
					}
					finish();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	/**
	 * Loads each requested link in the same WebView, and returning true stops the system from
	 * opening a browser.
	 */
	class MyWebClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
