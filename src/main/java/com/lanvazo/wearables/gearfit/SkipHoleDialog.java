/*
 * Pops up, with a vibration, a notice that a new hole was found and asks whether to skip the
 * current one. Confirming with the action button reports "Y" and both hole numbers to
 * GearFitService.instance. Back or a 10-second timer closes the popup without reporting. The hole
 * numbers come from the three-argument constructor and may be replaced through refreshDialog.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import java.util.Timer;
import java.util.TimerTask;

public class SkipHoleDialog extends ScupDialog {

    public static final String TAG = "Popup2Dialog";

    public static SkipHoleDialog instance;

    private onCreateListener callback;

    ScupLabel label1;
    ScupLabel label2;
    Timer timer = new Timer();

    private boolean finish = false;
    int current_hole9_no = 0;
    int new_hole9_no = 0;
    String skip_current_hole = "";

    String message = "" ;
    public boolean isShowPopup;

    public SkipHoleDialog(Context context) {
        super(context);
    }

    /**
     * Takes the new hole before the current one, the reverse of refreshDialog's parameter order.
     */
    public SkipHoleDialog(Context context, int _new_hole9_no, int _current_hole9_no) {
        super(context);
        current_hole9_no = _current_hole9_no;
        new_hole9_no = _new_hole9_no;
    }

    @Override
    protected void onCreate() {

        super.onCreate();

        instance = this;

        isShowPopup = true;

        if (instance != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SkipHoleDialog.this.finish();
                    instance = null;

                }
            }, 10000);
        }

        GearFitActivity.exchangePacket();

        setWidgetAlignment(2);
        vibrate(8);

        // Passes the fields back in their own order, so this call only triggers a redraw.
        refreshDialog(current_hole9_no, new_hole9_no);

        label2 = new ScupLabel(this);
        label2.setBorderColor(Color.rgb(0xaf, 0x8b, 0x53));
        label2.setBorderType(4);
        label2.setText("INFORMATION");
        label2.setTextSize(7);
        label2.setTextColor(Color.rgb(0xaf, 0x8b, 0x53));
        label2.setWidth(-1);
        label2.setHeight(12);
        label2.setAlignment(240);
        label2.show();


        // Example: new 5 and current 4 give "Found a new hole #5" and " Skip the hole#4?" on two
        // lines.
        message = "Found a new hole #" + new_hole9_no + "\n Skip the hole#" + current_hole9_no + "?";
        label1 = new ScupLabel(this);
        label1.setPadding(10 ,0,0,0);
        label1.setText(message);

        label1.setTextSize(8);
        label1.setWidth(-1);
        label1.setBackgroundColor(0);
        label1.setHeight(-2);
        label1.setAlignment(240);
        label1.show();

        setActionButtonClickListener(new ActionButtonClickListener() {
            @Override
            public void onClick(ScupDialog scupDialog) {
                // Only confirmation sends a reply, and it always sends "Y";
                // GearFitService.instance must exist at this point.
                skip_current_hole = "Y";
                GearFitService.instance.process_SKIP_CURRENT_HOLE_RSP(current_hole9_no, new_hole9_no, skip_current_hole);

                SkipHoleDialog.this.finish();
                instance = null;
            }
        });

        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog scupDialog) {
                // Back closes the popup without calling the service.
                SkipHoleDialog.this.finish();
                instance = null;
            }
        });
        if(callback != null)
            callback.onCreated();
    }

    /**
     * The message label is built once in onCreate, so a later call changes the hole numbers the
     * action button sends.
     */
    public void refreshDialog(int _current_hole9_no, int _new_hole9_no) {
        current_hole9_no = _current_hole9_no;
        new_hole9_no = _new_hole9_no;
        update();
    }

    public void setOnCreateCallback(onCreateListener _callback) {
        callback = _callback;
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancelling the timer stops the pending auto-close once the dialog is destroyed. Any
            // exception, including one from super.onDestroy, is swallowed.
            finish = true;
            timer.cancel();
            super.onDestroy();
        } catch (Exception e) {}
    }

    public interface onCreateListener {
        public void onCreated();
    }
}
