/*
 * Shows map information for a chosen golf club: a header, the club name, the map advisor and the
 * map update date. The action button clears the shared dialog list, closes this dialog and asks
 * GearFitService to start a game with the stored sequence number and club name. Back closes this
 * dialog, finishes the DistanceDialog, IntroDialog and ClublistDialog instances, nulls their
 * static fields and stops the service. The advisor and date are fixed in the constructor, which
 * falls back to default values when no advisor is given.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

public class MapAdvisorDialog extends ScupDialog {
    public static final String TAG = "MapAdvisorDialog";
    /**
     * Assigned in onCreate and used by the action button to finish the dialog.
     */
    public static MapAdvisorDialog instance = null;

    ScupLabel label1, label2, label3, label4;

    private onCreateListener callback;
    
    public boolean isShowPopup;
    private boolean finish = false;
    
    int selected_seq = 0;
    String selected_club = "";
    String map_advisor = "";
    String map_update = "";

    /**
     * With this constructor the sequence is 0 and the club, advisor and date labels show empty
     * text.
     */
    public MapAdvisorDialog(Context conext) {
        super(conext);
    }
    
    public MapAdvisorDialog(Context conext, int _seq, String _club, String map_adv, String map_redate) {
        super(conext);
        
        selected_seq = _seq;
        selected_club= _club;

        // map_adv must not be null. An empty advisor swaps in both fallback values and ignores
        // map_redate. For example, ("", some date) shows advisor "phi" with the fixed fallback
        // date, not the date passed in.
        if (map_adv.equalsIgnoreCase("")) {
            map_advisor    = "phi";
            map_update     = "2014-01-01";
        } else {
        	map_advisor		= map_adv;
        	map_update    	= map_redate;
        }
        
        Log.d(TAG, "@>> MapAdvisorDialog : onCreate().... map_advisor = " + map_advisor + " map_update = " + map_update);
    }

    protected void onCreate() {
    	super.onCreate();
    	instance = this;
    	
        isShowPopup = true;

        setWidgetAlignment(2);
        
        // The labels are created and shown in the order header, club, advisor, date; their numeric
        // names do not follow that order.
        label2 = new ScupLabel(this);
        label2.setBorderColor(Color.rgb(175, 139, 83));
        label2.setBorderType(4);
        label2.setText("MAP INFORMATION");
        label2.setTextSize(7);
        label2.setTextColor(Color.rgb(175, 139, 83));
        label2.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        label2.setHeight(15);
        label2.setAlignment(240);
        label2.show();

        label3 = new ScupLabel(this);
        label3.setText(selected_club);
        label3.setTextSize(5);
        label3.setTextColor(Color.GRAY);
        label3.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        label3.setHeight(10);
        label3.setAlignment(240);
        label3.show();

        label1 = new ScupLabel(this);
        label1.setText("Advisor: "+map_advisor);
        label1.setTextSize(7);
        label1.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        label1.setBackgroundColor(Color.TRANSPARENT);
        label1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        label1.setAlignment(240);
        label1.show();

        label4 = new ScupLabel(this);
        label4.setText(map_update);
        label4.setTextSize(5);
        label4.setTextColor(Color.GRAY);
        label4.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        label4.setHeight(10);
        label4.setAlignment(240);
        label4.show();

        setActionButtonClickListener(new ActionButtonClickListener() {
			@Override
			public void onClick(ScupDialog dialog) {
				// The list is cleared and this dialog finished before the game request, so the
				// service starts the game with no dialogs registered.
				GearFitService.dialogList.clear();
				
				if (instance != null) instance.finish();
				
				// Sends the sequence and club name captured in the constructor.
				GearFitService.instance.process_REQ_START_GAME_WITH_GOLFCLUB(selected_seq, selected_club);
			}
        });
        
        // Unlike IntroDialog and LoadingDialog, this adds to the list without clearing it first.
        GearFitService.dialogList.add(this);
        
        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog dialog) {
                // Setting each static field to null after finish() lets later null checks on those
                // fields, such as OptionDialog's check on DistanceDialog.instance, see the dialog
                // as gone.
                finish();
                GearFitService.dialogList.clear();

                if (DistanceDialog.instance != null) {
                    DistanceDialog.instance.finish();
                    DistanceDialog.instance = null;
                } 

                if (IntroDialog.instance != null) {
                    IntroDialog.instance.finish();
                    IntroDialog.instance = null;
                }

                if (ClublistDialog.instance != null) {
                    ClublistDialog.instance.finish();
                    ClublistDialog.instance = null;
                }

                // The service is addressed by this action string within this package.
                Intent intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getContext().getPackageName());
                getContext().stopService(intent);
            }
        });

        // The callback fires only if it was set before onCreate runs; setting it afterwards has no
        // effect for this dialog.
        if (callback != null) {
            callback.onCreated();
        }
    }
    
    public void setOnCreateCallback(onCreateListener callback) {
        this.callback = callback;
    }

    public interface onCreateListener {
        void onCreated();
    }


    protected void onDestroy() {
    	finish  = true;
    	super.onDestroy();
    }
}
