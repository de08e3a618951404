/*
 * Shows a static waiting screen with a "Searching Golf Courses..." caption over the progress bar
 * image and a larger "Loading..." label. At the end of onCreate it makes itself the only entry in
 * GearFitService.dialogList.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

public class LoadingDialog extends ScupDialog {
    public static LoadingDialog instance = null;
    
    private onCreateLintener callback;

    public LoadingDialog(Context conext, String tag) {
        super(conext);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        
        setBackgroundImage(R.drawable.bg_fit);
        setWidgetAlignment(3);
        
        ScupLabel label1 = new ScupLabel(this);
        label1.setText("Searching Golf Courses...");
        label1.setBackgroundImage(R.drawable.probar);
        label1.setTextSize(9);
        label1.setWidth(50);
        label1.setAlignment(240);
        label1.show();
        
        ScupLabel label2 = new ScupLabel(this);
        label2.setText("Loading...");
        label2.setTextSize(13);
        label2.setWidth(50);
        label2.setAlignment(240);
        label2.show();
        
        
        // Clearing before adding replaces every dialog registered earlier with this one.
        GearFitService.dialogList.clear();
        GearFitService.dialogList.add(this);
    }
    
    /**
     * Keeps only the most recent listener; a later call replaces an earlier one.
     */
    public void setOnCreateCallback(onCreateLintener callback) {
        this.callback = callback;
    }

    public interface onCreateLintener {
        void onCreated();
    }
}
