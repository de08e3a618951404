/*
 * Lets the user choose a distance unit (YARD or METER) and a green target (LEFT or RIGHT), kept in
 * static strings shared by every instance. Each button updates its static value and swaps the
 * selected (small_btn3) and unselected (small_btn1) images. drawOptions brings the buttons in line
 * with the statics on create and resume. The action button, back and a right flick save the choice
 * through saveOptions before closing; a left flick closes without saving. A one-shot timer closes
 * the dialog after 20 seconds.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionDialog extends ScupDialog {

    public static final String TAG = "OptionDialog";
    public static OptionDialog instance = null;

    /**
     * Static defaults that keep their value across dialog instances; drawOptions turns any value
     * other than "LEFT" into "RIGHT".
     */
    static public String target_green = "LEFT";
    /**
     * Any value other than "YARD" is turned into "METER" by drawOptions.
     */
    static public String distance_unit = "YARD";
    
    private onCreateLintener callback;
    
    ScoreCardDialog holelistDialog;
    
    private ScupLabel unitLabel, greenLabel;
    private ScupButton meterBtn, yardBtn, leftBtn, rightBtn;

    /**
     * One Timer per dialog, created with the object; every close path cancels it, and a cancelled
     * Timer cannot schedule again.
     */
    Timer timer = new Timer();

    public OptionDialog(Context context, int tag) {
        super(context, tag);
    }
    
    @Override
    protected void onResume() {
        refreshOptions();
        super.onResume();
    }
    
    @Override
    protected void onCreate() {
        super.onCreate();
        instance = this;
        
        if (instance != null) {
            // Close the dialog automatically after 20 seconds
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, ">>> finish() by timer...");
                    // Fires once, 20000 ms after onCreate, unless the dialog was closed meanwhile,
                    // and runs on the timer's thread.
                    timer.cancel();
                    OptionDialog.this.finish();
                    // Clears the static field only if it still points to this dialog, so a newer
                    // OptionDialog registered since then keeps its reference.
                    if (instance == OptionDialog.this) instance = null;
                }
            }, 20000);
        }
        
        setActionButtonClickListener(new ActionButtonClickListener() {
            @Override
            public void onClick(ScupDialog dialog) {
                // Saves first, then sets instance to null without checking it, stops the
                // auto-close timer and finishes.
                saveOptions();
                GearFitService.dialogList.clear();
                instance = null;
                timer.cancel();
                OptionDialog.this.finish();
            }
        });
        
        setGestureListener(new GestureListener() {
            @Override
            public void onSingleTap(ScupDialog arg0, float arg1, float arg2) {
            }
            @Override
            public void onFlick(ScupDialog arg0, int dx, int dy) {
                // A flick counts as horizontal when |dy| is no more than |dx|*2/3, using integer
                // division. For example, dx=9 with dy=6 gives 6 <= 6 and counts as right, while
                // dy=7 is ignored, as is any dx between -5 and 5.
                if (dx > 5 && Math.abs(dy) <= (Math.abs(dx)*2/3)) {  //direction right
                    saveOptions();
                    GearFitService.dialogList.clear();
                    // A new DistanceDialog is constructed only when none is registered in its
                    // static field.
                    if (DistanceDialog.instance == null) new DistanceDialog(getContext(), 4);
                    timer.cancel();
                    OptionDialog.this.finish();
                } else if (dx < -5 && Math.abs(dy) <= (Math.abs(dx)*2/3)) { //direction left
                    Log.d("SWIPE", ">>> left");
                    GearFitService.dialogList.clear();
                    // Goes to the score card without calling saveOptions, so the chosen values
                    // stay only in the statics.
                    if (ScoreCardDialog.instance == null) holelistDialog = new ScoreCardDialog(getContext(), 1);
                    timer.cancel();
                    OptionDialog.this.finish();
                }
            }
            @Override
            public void onDoubleTap(ScupDialog arg0, float arg1, float arg2) {
            }
        });
        
        setWidgetAlignment(3);

        unitLabel = new ScupLabel(this);
        unitLabel.setText("Unit:");
        unitLabel.setTextSize(8);
        unitLabel.setWidth(30);
        unitLabel.show();

        meterBtn = new ScupButton(this);
        yardBtn = new ScupButton(this);

        // The buttons start transparent; drawOptions gives them their images later in onCreate.
        meterBtn.setBackgroundColor(Color.TRANSPARENT);
        yardBtn.setBackgroundColor(Color.TRANSPARENT);
        
        yardBtn.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                meterBtn.setBackgroundImage(R.drawable.small_btn1);
                yardBtn.setBackgroundImage(R.drawable.small_btn3);
        		// Only the static changes here; nothing is sent until a saving close path calls
        		// saveOptions.
        		distance_unit = "YARD";
        		update();
            }
        });
        
        meterBtn.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                meterBtn.setBackgroundImage(R.drawable.small_btn3);
                yardBtn.setBackgroundImage(R.drawable.small_btn1);
        		distance_unit = "METER";
        		update();
            }
        });
        
        meterBtn.show();
        yardBtn.show();
        
        greenLabel = new ScupLabel(this);
        greenLabel.setText("Green:");
        greenLabel.setTextSize(8);
        greenLabel.setWidth(30);
        greenLabel.show();
        
        leftBtn = new ScupButton(this);
        rightBtn = new ScupButton(this);

        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        leftBtn.setBackgroundColor(Color.TRANSPARENT);

        // The LEFT/RIGHT captions are set here, while drawOptions sets the METER/YARD captions.
        leftBtn.setText("LEFT");
        leftBtn.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
            	leftBtn.setBackgroundImage(R.drawable.small_btn3);
                rightBtn.setBackgroundImage(R.drawable.small_btn1);
        		target_green = "LEFT";
                update();
            }
        });

        Log.d(TAG, "@>> distance_unit  = " + distance_unit + ", target_green  = " + target_green);

        rightBtn.setText("RIGHT");
        rightBtn.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
            	leftBtn.setBackgroundImage(R.drawable.small_btn1);
                rightBtn.setBackgroundImage(R.drawable.small_btn3);

            	target_green = "RIGHT";
                update();
            }
        });
        
        leftBtn.show();
        rightBtn.show();
        
        // Must run after all four buttons exist, because drawOptions sets their images and text.
        drawOptions();
        
        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog dialog) {
                saveOptions();
                GearFitService.dialogList.clear();
                // Same close steps as the action button, plus opening a DistanceDialog when none
                // is registered.
                if (DistanceDialog.instance == null) new DistanceDialog(getContext(), 4);
                instance = null;
                timer.cancel();
                OptionDialog.this.finish();
            }
        });

        // The callback fires only if it was set before onCreate runs.
        if (callback != null) {
            callback.onCreated();
        }
    }
    
    /**
     * Also normalises the statics; for example, a target_green of "left" (lower case) fails
     * equals("LEFT") and becomes "RIGHT".
     */
    private void drawOptions() {
        if (distance_unit.equals("YARD")) {
        	distance_unit = "YARD";
        	meterBtn.setBackgroundImage(R.drawable.small_btn1);
        	meterBtn.setText("METER");
        	yardBtn.setBackgroundImage(R.drawable.small_btn3);
        	yardBtn.setText("YARD");
        } else {
        	distance_unit = "METER";
        	meterBtn.setBackgroundImage(R.drawable.small_btn3);
        	meterBtn.setText("METER");
        	yardBtn.setBackgroundImage(R.drawable.small_btn1);
        	yardBtn.setText("YARD");
        }

        if (target_green.equals("LEFT")) {
        	target_green = "LEFT";
			leftBtn.setBackgroundImage(R.drawable.small_btn3);
			rightBtn.setBackgroundImage(R.drawable.small_btn1);			
        } else {
        	target_green = "RIGHT";
			rightBtn.setBackgroundImage(R.drawable.small_btn3);			
			leftBtn.setBackgroundImage(R.drawable.small_btn1);
        }
    }

    /**
     * Builds {"distance_unit": ..., "target_green": ...} and passes it with REQ_SET_OPTIONS and
     * GEARFIT. Any exception is printed and swallowed, so the calling close path still finishes
     * the dialog.
     */
    private void saveOptions() {
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("distance_unit", distance_unit);
            jsonMsg.put("target_green", target_green);
            Notification.requestToJavascript("REQ_SET_OPTIONS", "GEARFIT", jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called from onResume; a failure while redrawing is printed and does not stop the resume.
     */
    void refreshOptions() {
        try {
            drawOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps only the most recent listener.
     */
    public void setOnCreateCallback(onCreateLintener callback) {
        this.callback = callback;
    }

    public interface onCreateLintener {
        void onCreated();
    }
}
