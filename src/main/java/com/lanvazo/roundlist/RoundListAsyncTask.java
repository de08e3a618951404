/*
 * Runs one of three round operations off the UI thread, chosen by the integer in the first string
 * argument: load the rounds, delete a round, or fetch the course sequence for a round and open it.
 * doInBackground does the database or network work and stores the results in fields. It returns
 * the operation id so that onPostExecute can branch on the same value on the UI thread. The
 * optional progress view is shown before the work and hidden afterwards.
 */
package com.lanvazo.roundlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvazo.course.Course9Controller;
import com.lanvazo.course.CourseSeqContainer;
import com.lanvazo.database.Database;
import com.lanvazo.main.RoundTabActivity;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class RoundListAsyncTask extends AsyncTask<String, String, String[]> {

    public final static int ROUND_LIST = 0;
    public final static int ROUND_LIST_DELETE = 1;
    public final static int GET_COUSRE_OR_M_SEQ = 2;

    private Context mContext;

    /**
     * Taken from the shared Database.instance, so every task uses the same database object.
     */
    private Database mDatabase;

    private LinearLayout mProgress;
    /**
     * Filled only by ROUND_LIST; it is the activity's own list, so the rows appear once the
     * activity rebuilds its adapter.
     */
    private ArrayList<RoundListContainer> mRoundList;
    private Course9Controller mCourse9Controller;

    private CourseSeqContainer mCourseSeqContainer;
    private int start_hole18_no;

    /**
     * These fields are copied from the arguments in the background step and read in onPostExecute
     * when the intent is built.
     */
    String status_map = null;
    String default_map = null;
    String creator = null;

    public RoundListAsyncTask(Context context, View progress, ArrayList<RoundListContainer> roundList) {
        this.mContext = context;

        mDatabase = Database.instance;
        mProgress = (LinearLayout) progress;
        mRoundList = roundList;

        mCourse9Controller = new Course9Controller();
    }

    @Override
    protected void onPreExecute() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    }

    @Override
    protected String[] doInBackground(String... params) {
        // params[0] must be the decimal text of one of the three constants; anything else falls
        // through to the default case and does nothing.
        int id = Integer.parseInt(params[0]);

        switch (id) {
        case ROUND_LIST:
            // Only rounds with a positive firstCoursekey are loaded; a null result leaves the list
            // unchanged.
            ArrayList<RoundListContainer> tempList = mDatabase.selectRound("firstCoursekey > 0");
            if (mRoundList != null && tempList != null) {
                mRoundList.addAll(tempList);
            }
            break;

        case ROUND_LIST_DELETE:
            mDatabase.deleteRound(Integer.parseInt(params[1]));
            break;

        case GET_COUSRE_OR_M_SEQ:
         
            // params[2] to params[4] are club_seq, firstCoursekey and secondCourseKey, in the
            // order the activity passes them.
            String response = mCourse9Controller.getCourseSeqUrlConnection(Integer.parseInt(params[2]),
                    Integer.parseInt(params[3]), Integer.parseInt(params[4]), mContext);
            mCourseSeqContainer = mCourse9Controller.parserGetCourseSeq(response);
            if(mCourseSeqContainer != null){
                // The round and user ids are attached to the parsed result here, because
                // onPostExecute reads them from this container.
                mCourseSeqContainer.round_seq = Long.parseLong(params[1]);
                mCourseSeqContainer.m_seq = mDatabase.getUser_m_seq();
            }
            status_map = params[5];
            default_map = params[6];
            creator = params[7]; 
            start_hole18_no = Integer.parseInt(params[8]);
            
            break;

        default:
            break;
        }

        // Only the operation id is passed on; all other results go through fields.
        return new String[] { params[0] };
    }

    @Override
    protected void onPostExecute(String[] result) {
        int id = Integer.parseInt(result[0]);

        switch (id) {
        case ROUND_LIST:
            ((RoundListActivity) mContext).setListDataChanged();
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            break;

        case GET_COUSRE_OR_M_SEQ:
           // A null parse result or a course_seq of 0 counts as failure; the container's error
           // text is shown, or a fallback string when that text is empty.
           if(mCourseSeqContainer == null || mCourseSeqContainer.course_seq == 0){
               String error = mCourseSeqContainer != null ? mCourseSeqContainer.getError() : "";
               if( error.length() < 1 ){
                   error = mContext.getString(R.string.toast_get_cousre_seq_fails);
               }
               Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
               if (mProgress != null) {
                   mProgress.setVisibility(View.GONE);
               }           
               
               return;
               
           }else{
               
               // An m_seq of 0 means no user id was found in the database, so the user is asked to
               // check the login instead of opening the round.
               if (mCourseSeqContainer.m_seq == 0) {
                   Toast.makeText(mContext, R.string.toast_login_check, Toast.LENGTH_SHORT).show();
                   if (mProgress != null) {
                       mProgress.setVisibility(View.GONE);
                   }
                   return;
               } else {
                   Intent roundTabActivityIntent = new Intent(mContext, RoundTabActivity.class);
                   roundTabActivityIntent.putExtra("round_seq", mCourseSeqContainer.round_seq);
                   roundTabActivityIntent.putExtra("course_seq", mCourseSeqContainer.course_seq);
                   roundTabActivityIntent.putExtra("m_seq", mCourseSeqContainer.m_seq);

                   roundTabActivityIntent.putExtra("start_hole18_no", start_hole18_no);
                   
                   // The map strings are added only when non-null; status_map is stored under the
                   // key "ExtraKeyMapStatus".
                   if (status_map != null) {
                       roundTabActivityIntent.putExtra("ExtraKeyMapStatus", status_map);
                   }

                   if (default_map != null) {
                       roundTabActivityIntent.putExtra("default_map", default_map);
                   }

                   mContext.startActivity(roundTabActivityIntent);

                   ((Activity) mContext).finish();
               }
           }
            break;
        }

        // This also hides the progress view after ROUND_LIST_DELETE, which has no case of its own
        // in this switch.
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }
}
