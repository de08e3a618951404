/*
 * Hosts the search screens as child activities and keeps a stack of their views so Back steps
 * between them. replaceView pushes a view and shows it. back pops one and, if any remain, restarts
 * SearchActivity with the refresh action and the saved query rather than showing the stored view;
 * otherwise it finishes.
 */
package com.lanvazo.search;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class SearchActivityGroup extends ActivityGroup {
	public static final String EXTRA_KEY_SEARCH_TEXT = "ExtraKeySearchText";

	private ArrayList<View> history;

	private String mSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		View view = getLocalActivityManager().startActivity("Search",
				new Intent(this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

		replaceView(view);
	}

	/**
	 * @simpleDescription - Activity를 수행하는 뷰로 교체한다.
	 * @param v
	 */
	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	/**
	 * @simpleDescription - Activity를 관리하는데 이전 화면으로 되돌아오게 한다.
	 */
	public void back() {
		// With history [search, course], back leaves [search] and re-runs the saved query; with
		// [search] alone the stack empties and the group finishes.
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() - 1 >= 0) {
				View view = getLocalActivityManager().startActivity("Search",
						new Intent(this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.setAction(SearchActivity.ACTION_REFRESH_SEARCH_ACTIVITY)
								.putExtra(EXTRA_KEY_SEARCH_TEXT, mSearchText)).getDecorView();

				setContentView(view);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	public void setSaveSearchText(String text) {
		mSearchText = text;
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
