/*
 * Shows the menu layout and starts the screen that a pressed button stands for: menu_handle maps
 * the clicked view's id to one of six activity classes and starts it over the menu, which stays on
 * the back stack.
 */
package com.lanvazo.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvazo.gpslog.GpsLogListActivity;
import com.lanvazo.main.CourseSelectionTabActivity;
import com.lanvazo.main.MyHandicap;
import com.lanvazo.navilib.R;
import com.lanvazo.roundlist.RoundListActivity;

/**
 * The native menu that login, registration and the push notification open by name. Its buttons
 * open the native screens that no other screen opens.
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
	}

	public void menu_handle(View src) {
		int id = src.getId();
		Class<?> screen = null;

		if (id == R.id.button_menu_course_selection) {
			screen = CourseSelectionTabActivity.class;
		} else if (id == R.id.button_menu_roundlist) {
			screen = RoundListActivity.class;
		} else if (id == R.id.button_menu_gpslog) {
			screen = GpsLogListActivity.class;
		} else if (id == R.id.button_menu_handicap) {
			screen = MyHandicap.class;
		} else if (id == R.id.button_menu_more) {
			screen = MenuMoreActivity.class;
		} else if (id == R.id.button_menu_life) {
			screen = MenuLifeActivity.class;
		}
		// Any other id leaves screen null, so a press from an unknown view starts nothing.
		if (screen != null) {
			startActivity(new Intent(this, screen));
		}
	}
}
