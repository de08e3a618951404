package com.lanvazo.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvazo.navilib.R;

/**
 * The native menu that login, registration and the push notification open by name. Its buttons
 * open the native screens that no other screen opens; the screens are named as the code names the
 * menu itself.
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
	}

	public void menu_handle(View src) {
		int id = src.getId();
		String screen = null;

		if (id == R.id.button_menu_course_selection) {
			screen = "com.lanvazo.main.CourseSelectionTabActivity";
		} else if (id == R.id.button_menu_roundlist) {
			screen = "com.lanvazo.roundlist.RoundListActivity";
		} else if (id == R.id.button_menu_gpslog) {
			screen = "com.lanvazo.gpslog.GpsLogListActivity";
		} else if (id == R.id.button_menu_handicap) {
			screen = "com.lanvazo.main.MyHandicap";
		} else if (id == R.id.button_menu_more) {
			screen = "com.lanvazo.menu.MenuMoreActivity";
		} else if (id == R.id.button_menu_life) {
			screen = "com.lanvazo.menu.MenuLifeActivity";
		}
		if (screen != null) {
			startActivity(new Intent().setClassName(this, screen));
		}
	}
}
