/*
 * Shows a startup screen with a caption and a looping eight-frame progress animation, then asks
 * GearFitService to begin loading. onCreate makes this dialog the only entry in
 * GearFitService.dialogList and builds the frame labels. It then starts a Timer that steps through
 * the frames and posts a one-second delayed call to GearFitService.instance.loadingIntro().
 * onResume makes that same call again, and onDestroy removes the dialog from the list and stops
 * the timer.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroDialog extends ScupDialog {
    /**
     * Set in onCreate; MapAdvisorDialog's back handler finishes the dialog through this field and
     * then sets it to null.
     */
    public static IntroDialog instance = null;
    ScupLabel label1;
    
    /**
     * Static, so it is shared by every instance; pre_loadingImages clears and refills it with one
     * label per entry of imgRes, in the same order.
     */
    public static ArrayList<ScupLabel> animationImageList = new ArrayList<ScupLabel>();
    public Timer mTimer;
    /**
     * Index of the frame now shown; the timer task keeps it in the range 0 to 7.
     */
    int img_no = 0;
    
    private TimerTask mTask;
    
    private PopupDialog popupDialogObj;

    private boolean finish = false;
    
    /**
     * The eight frame drawables; the count must stay in step with the loop bound in
     * pre_loadingImages and the wrap at 8 in the timer task.
     */
    int[] imgRes = {
            R.drawable.probar0,
            R.drawable.probar1,
            R.drawable.probar2,
            R.drawable.probar3,
            R.drawable.probar4,
            R.drawable.probar5,
            R.drawable.probar6,
            R.drawable.probar7
    };

    public IntroDialog(Context context, String tag) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d("IntroDialog", ">>> IntroDialog > onCreate()...");
        
        instance = this;
        
        // Clearing first leaves this dialog as the only entry in the shared list.
        GearFitService.dialogList.clear();
        GearFitService.dialogList.add(instance);
        
        setWidgetAlignment(3);
        setBackgroundImage(R.drawable.bg_fit);
        
        label1 = new ScupLabel(this);
        label1.setText("Starting Golf NAVI");
        label1.setTextSize(9);
        label1.setAlignment(240);
        label1.show();
        
        // The timer task indexes into the frame list, so the frames must be built before the timer
        // starts.
        pre_loadingImages();
        
        // Cycles through the progress bar frames
        mTask = new TimerTask() {
            @SuppressWarnings("static-access")
            public void run() {
                try {
                    // If the lookup or hide fails, the task cancels its future runs, but this run
                    // still goes on to show the next frame.
                    ScupLabel prev_logo = animationImageList.get(img_no);
                    prev_logo.hide();
                } catch (Exception e) {
                    mTask.cancel();
                    e.printStackTrace();
                }

                // Wrap example: img_no 7 becomes 8 and is reset to 0, so frame 0 follows frame 7.
                img_no ++;
                if (img_no == 8) img_no = 0;
                
                try {
                    ScupLabel logo = animationImageList.get(img_no);
                    logo.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    // Redraws after the hide and show; this runs on the Timer's own thread, not on
                    // the thread that built the dialog.
                    update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mTimer = new Timer();
        // First step after 10 ms, then one step every 50 ms (fixed delay), so one full pass over
        // the eight frames takes about 400 ms.
        mTimer.schedule(mTask, 10, 50);
        
        // The no-argument Handler binds to the calling thread's Looper, so the delayed call runs
        // on the thread that ran onCreate.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GearFitService.instance.loadingIntro();
            }
        }, 1000);
        
        // The intro screen cannot be closed with the back key.
        setBackEnabled(false);
    }
    
    public void pre_loadingImages() {
        Log.d("IntroDialog", ">>> animationImageList");
        
        animationImageList.clear();
        for (int i = 0; i < 8; i++) {
            // The frames are created here but left hidden; the timer task shows one at a time.
            ScupLabel logo = new ScupLabel(this);
            logo.setIcon(imgRes[i]);
            animationImageList.add(logo);
        }
    }
    
    @Override
    protected void onDestroy() {
        GearFitService.dialogList.remove(this);
        
        finish  = true;
        
        // Stops further frame steps and update() calls once the dialog is being destroyed.
        if (mTimer != null) mTimer.cancel();
        
        super.onDestroy();
    }
    
    @Override
    protected void onCreateFailed(String message) {
        Log.d("IntroDialog", ">>> onCreateFailed");

        super.onCreateFailed(message);
    }
    
    @Override
    protected void onPause() {
        Log.d("IntroDialog", ">>> onPause");

        super.onPause();
    }
    
    @Override
    protected void onResume() {
        Log.d("IntroDialog", ">>> onResume");
        
        // Runs before super.onResume(); with the delayed call in onCreate, loadingIntro() can run
        // more than once for one dialog.
        GearFitService.instance.loadingIntro();
        
        super.onResume();
    }
}
