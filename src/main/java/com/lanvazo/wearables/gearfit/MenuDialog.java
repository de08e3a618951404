/*
 * Shows the in-game menu as three image buttons that open the score card, the options screen and
 * the end/pause screen. refreshMenu applies the images and tap listeners on create and again on
 * every resume. Each tap finishes the dialog of that kind that this menu opened earlier and then
 * constructs a new one. The menu adds itself to GearFitService.dialogList without clearing it, and
 * back removes only itself before finishing.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

public class MenuDialog extends ScupDialog {
    public static MenuDialog instance = null;
    
    /**
     * These hold the last dialog each button opened, so a repeated tap can finish the old one
     * before making a new one.
     */
    EndDialog end;
    ScoreCardDialog hole;
    OptionDialog option;
    
    private onCreateLintener callback;
    
    private ScupLabel scoreLabel;
    private ScupLabel optionLabel;
    private ScupLabel endLabel;

    public MenuDialog(Context conext, int tag) {
        super(conext);
    }
    
    @Override
    protected void onResume() {
        refreshMenu();
        super.onResume();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        
        // Makes this the current menu reachable through the static field.
        instance = this;

        setWidgetAlignment(3);

        // The labels are created once here; refreshMenu uses them, so they must exist before it
        // runs.
        scoreLabel = new ScupLabel(this);
        optionLabel = new ScupLabel(this);
        endLabel = new ScupLabel(this);
        
        refreshMenu();
        
        GearFitService.dialogList.add(this);
        
        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog dialog) {
                // Removes only this dialog, leaving other registered dialogs in the list.
                GearFitService.dialogList.remove(MenuDialog.this);
                MenuDialog.this.finish();
            }
        });
    }
    
    /**
     * Each call sets the images again and replaces the tap listeners, so calling it more than once
     * does not stack handlers.
     */
    public void refreshMenu() {
        scoreLabel.setBackgroundImage(R.drawable.score_btn);
        scoreLabel.setTapListener(new ScupLabel.TapListener() {
            @Override
            public void onSingleTap(ScupLabel primitive, float x2, float y2) {
                if (hole != null) hole.finish();
                // Constructing the dialog is the whole action; this code calls nothing else on it.
                hole = new ScoreCardDialog(getContext(), 3);
            }
        });

        optionLabel.setBackgroundImage(R.drawable.option_btn);
        optionLabel.setTapListener(new ScupLabel.TapListener() {
            @Override
            public void onSingleTap(ScupLabel primitive, float x, float y) {
                if (option != null) option.finish();
                option = new OptionDialog(getContext(), 1);
            }
        });
        
        endLabel.setBackgroundImage(R.drawable.endpause_btn);
        endLabel.setTapListener(new ScupLabel.TapListener() {
            @Override
            public void onSingleTap(ScupLabel primitive, float x, float y) {
                if (end != null) end.finish();
                end = new EndDialog(getContext(), "EndDialog");
            }
        });
        
        scoreLabel.show();
        optionLabel.show();
        endLabel.show();
    }
    
    public void setOnCreateCallback(onCreateLintener callback) {
        this.callback = callback;
    }

    public interface onCreateLintener {
        void onCreated();
    }
}
