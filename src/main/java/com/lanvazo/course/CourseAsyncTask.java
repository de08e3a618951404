/*
 * Runs one of two background jobs, chosen by the first string parameter, and reports back to the
 * CourseActivity that started it. For the course list it first reads the club's nine-hole courses
 * from the local database. Only when that returns null does it fetch and parse them from the
 * server and store each one. For a round start it requests a course sequence for the chosen club
 * and courses, then records the round locally and attaches the user's member sequence.
 * onPostExecute hides the progress view and passes the list or container to the matching activity
 * callback.
 */
package com.lanvazo.course;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvazo.database.Database;
import com.lanvazo.roundlist.RoundListContainer;

import java.util.ArrayList;

/**
 * Parameters are strings: an operation id, plus the club sequence for the course list.
 */
public class CourseAsyncTask extends AsyncTask<String, String, String[]> {

	public static final int COURSE9_LIST = 0;
	public static final int ROUND_INSERT_OR_GET_COURSESEQ = 1;

	/**
	 * Must be a CourseActivity, because onPostExecute casts it to one.
	 */
	private Context mContext;
	private LinearLayout mProgress;
	private ArrayList<Course9Container> mCourse9List;
	private Course9Controller mCourse9Controller;
	private Database mDatabase;

	private RoundListContainer mRoundListContainer;
	private CourseSeqContainer mCourseSeqContainer;

	public CourseAsyncTask(Context context, View progress) {
		mContext = context;
		mProgress = (LinearLayout) progress;
		mCourse9List = null;
		mCourse9Controller = new Course9Controller();
		mDatabase = Database.instance;
	}

	/**
	 * The round-start variant; only this constructor sets mRoundListContainer, and without it the
	 * round job does nothing and reports null.
	 */
	public CourseAsyncTask(Context context, View progress,
			RoundListContainer data) {
		this(context, progress);
		mDatabase = Database.instance;
		mRoundListContainer = data;
	}

	@Override
	protected void onPreExecute() {
		if (null != mProgress)
			mProgress.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... params) {
		// The id is returned as the result so onPostExecute can pick the right callback.
		int id = Integer.parseInt(params[0]);
		String[] returnValue = new String[] { params[0] };
		String response = null;

		switch (id) {

		case COURSE9_LIST:
			mCourse9List = mDatabase.selectCourse9List(Integer
					.parseInt(params[1]));
			if (null == mCourse9List) {
				response = mCourse9Controller
						.getCourse9sUrlConnection(Integer.parseInt(params[1]));
				mCourse9List = mCourse9Controller.parserGetCourse9(response);
				// Insert failures are caught and logged, so the parsed list is still returned.
				try {
					for (Course9Container course9 : mCourse9List)
						mDatabase.insertCourse9(course9);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case ROUND_INSERT_OR_GET_COURSESEQ:

			if (null != mRoundListContainer) {

				try {
					response = mCourse9Controller.getCourseSeqUrlConnection(
							mRoundListContainer.club_seq,
							mRoundListContainer.firstCoursekey,
							mRoundListContainer.secondCourseKey,mContext);

					CourseSeqContainer courseSeq = mCourse9Controller
							.parserGetCourseSeq(response);
					// A null parse result leaves mCourseSeqContainer null, which the activity
					// treats as a failure.
					if (courseSeq != null) {
						courseSeq.round_seq = mDatabase
								.insertRound(mRoundListContainer);
						courseSeq.m_seq = mDatabase
								.getUser_m_seq();
						mCourseSeqContainer = courseSeq;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		}
		return returnValue;

	}

	@Override
	protected void onPostExecute(String[] result) {
		// Runs on the UI thread, so views and activity callbacks are safe to touch here.
		if (null != mProgress)
			mProgress.setVisibility(View.GONE);
		int id = Integer.parseInt(result[0]);

		switch (id) {
		case COURSE9_LIST:
			((CourseActivity) mContext).setListDataChanged(mCourse9List);
			break;
		case ROUND_INSERT_OR_GET_COURSESEQ:
			((CourseActivity) mContext)
					.setStartRoundActivity(mCourseSeqContainer);
			break;
		}

		super.onPostExecute(result);
	}

}
