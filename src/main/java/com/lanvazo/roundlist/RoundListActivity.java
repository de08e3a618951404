/*
 * Shows the locally stored rounds in a list, lets the user delete them in an edit mode, and opens
 * a chosen round after fetching its course data. onResume starts a RoundListAsyncTask that fills a
 * fresh mRoundList and then calls setListDataChanged, which builds the adapter and the item click
 * handler. The edit button and deleteRoundList change the same mRoundList that the adapter shows,
 * so each change is followed by notifyDataSetChanged. mProgressDialog is created in the item click
 * handler and dismissed in onStop and onDestroy.
 */
package com.lanvazo.roundlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvazo.navilib.R;
import com.lanvazo.util.Webservice;

import java.util.ArrayList;

public class RoundListActivity extends Activity {

    /**
     * Set only when a round is tapped; it stays null until then, hence the null checks in onStop
     * and onDestroy.
     */
    private ProgressDialog mProgressDialog;
    private Handler mLoadingbarHandler;
    private RoundListAdapter mAdapter;
    private ArrayList<RoundListContainer> mRoundList;

    /**
     * True while the list is in delete mode; the edit button toggles it and copies it into every
     * row's deleteFlag.
     */
    private boolean editBtnFlag = false;
    private Context mContext;

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so that it does not stay attached
        // to a window that is closing.
        if(this.mProgressDialog!=null) mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if(this.mProgressDialog!=null) mProgressDialog.dismiss();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roundlist);

        mRoundList = new ArrayList<RoundListContainer>();

        Button mainBtn = (Button) findViewById(R.id.button_activity_roundlist_main);
        mainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RoundListActivity.this.finish();
            }
        });
        
        final Button editBtn = (Button) findViewById(R.id.button_activity_roundlist_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing, so the label and the flag stay
                // unchanged.
                if (mRoundList.size() >= 1) {
                    if(editBtnFlag)
                    {
                        editBtn.setText(R.string.button_edit);
                        editBtnFlag =false;
                        for(RoundListContainer data : mRoundList)
                        {
                            data.deleteFlag = editBtnFlag;
                        }
                        
                    }else{
                        editBtn.setText(R.string.button_done);
                        editBtnFlag =true;
                        for(RoundListContainer data : mRoundList)
                        {
                            data.deleteFlag = editBtnFlag;
                        }
                        
                    }
                    // mAdapter is non-null here because a non-empty mRoundList is only reached
                    // after setListDataChanged has built the adapter.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The dialogs and toasts in the item click handler use this context.
        mContext = RoundListActivity.this;

    }
    
    /**
     * Called by the adapter's delete button with the row position.
     */
    public void deleteRoundList(int position){
        // The round_seq is read before the row is removed; the database delete then runs in the
        // background while the row leaves the screen at once.
        new RoundListAsyncTask(this, null, null).execute(String.valueOf(RoundListAsyncTask.ROUND_LIST_DELETE)
                , String.valueOf(mRoundList.get(position).round_seq));
        mRoundList.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // The shown list is cleared first so a resume reloads the rounds instead of adding
        // duplicates. The task appends into a fresh list and then calls setListDataChanged.
        mRoundList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The list passed to the task is new, so the old adapter keeps the cleared list until
        // setListDataChanged replaces the adapter.
        mRoundList = new ArrayList<RoundListContainer>();
        new RoundListAsyncTask(this, findViewById(R.id.roundlist_progress), mRoundList).execute(String.valueOf(RoundListAsyncTask.ROUND_LIST));

        super.onResume();
    }
    
    /**
     * Returns the isConnected field of a newly built Webservice; the click handler uses it as a
     * connectivity gate.
     */
    private boolean check_internet() {
        Webservice wbservice = new Webservice("http://www.google.com", RoundListActivity.this, getApplicationContext());
        return wbservice.isConnected;
    }
    
    /**
     * Runs in onPostExecute of the ROUND_LIST task, after mRoundList has been filled. The adapter
     * is always rebuilt over the current list, but it is attached only when the list has at least
     * one round; otherwise the ListView keeps its previous adapter, whose list onResume already
     * cleared.
     */
    public void setListDataChanged() {
        mAdapter = new RoundListAdapter(RoundListActivity.this, R.layout.listview_roundlist_item, mRoundList);

        if (mRoundList.size() >= 1 && mAdapter != null) {
            ((ListView) findViewById(R.id.listview_roundlist)).setAdapter(mAdapter);
            ((ListView) findViewById(R.id.listview_roundlist)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

                    final RoundListContainer round = (RoundListContainer) mAdapter.getItem(position);
                    // Without a connection only an information dialog is shown, and its OK button
                    // just closes it.
                    if (!check_internet()) {
                        new AlertDialog.Builder(parent.getContext())
                        .setTitle("Information")
                        .setMessage(getString(R.string.internet_connection_check))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        }).show();
                    } else {
                        mLoadingbarHandler = new Handler();
                        // The progress dialog is scheduled to dismiss itself after 10000 ms, that
                        // is 10 seconds, even if the task has not finished.
                        runOnUiThread (new Runnable() {
                            public void run() {
                                mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_get_holemap_and_data), true);
                                mLoadingbarHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 10000);
                            }
                        });
                        // The argument order must match the indices read in doInBackground: 0
                        // operation, 1 round_seq, 2 club_seq, 3 firstCoursekey, 4 secondCourseKey,
                        // 5 status_map, 6 default_map, 7 creator, 8 currentHole18_no.
                        new RoundListAsyncTask(parent.getContext(), findViewById(R.id.roundlist_progress), null).execute(
                                String.valueOf(RoundListAsyncTask.GET_COUSRE_OR_M_SEQ), String.valueOf(round.round_seq),
                                String.valueOf(round.club_seq), String.valueOf(round.firstCoursekey),
                                String.valueOf(round.secondCourseKey), round.status_map, round.default_map, String.valueOf(round.creator), String.format("%d", round.currentHole18_no));
                        Toast.makeText(mContext, R.string.dialog_get_holemap_and_data, Toast.LENGTH_LONG).show();

                        // These lines log the values of the tapped round that were sent to the
                        // task.
                        Log.d("d", "@>> round_seq : " + round.round_seq);
                        Log.d("d", "@>> club_seq : " + round.club_seq);
                        Log.d("d", "@>> firstCoursekey : " + round.firstCoursekey);
                        Log.d("d", "@>> secondCourseKey : " + round.secondCourseKey);
                        Log.d("d", "@>> status_map : " + round.status_map);
                        Log.d("d", "@>> default_map : " + round.default_map);                      
                        Log.d("d", "@>> creator : " + round.creator);
                        Log.d("d", "@>> currentHole18_no : " + round.currentHole18_no);
                    }
                }
            });
        }
    }
}
