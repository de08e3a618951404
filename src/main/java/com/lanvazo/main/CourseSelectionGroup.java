package com.lanvazo.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * A tab of CourseSelectionTabActivity: hosts its root screen, the screens it opens and the course
 * screen in one window and keeps their views as a back stack, as SearchActivityGroup does for
 * search.
 */
public abstract class CourseSelectionGroup extends ActivityGroup {
	private final String mRootId;
	private final Class<? extends Activity> mRootActivity;
	private ArrayList<View> history;

	protected CourseSelectionGroup(String rootId, Class<? extends Activity> rootActivity) {
		mRootId = rootId;
		mRootActivity = rootActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		View view = getLocalActivityManager().startActivity(mRootId,
				new Intent(this, mRootActivity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	/**
	 * Shows the previous screen of the stack; back on the root screen closes the group.
	 */
	public void back() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
