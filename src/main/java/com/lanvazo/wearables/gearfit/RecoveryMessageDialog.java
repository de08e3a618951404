/*
 * Shows a message with two image buttons after an interrupted game, letting the user resume or
 * start over. Continue posts REQ_RECOVERY_START and New Game posts REQ_NEARBY_CLUBLIST. Both
 * buttons then finish the dialog and clear the static instance. Back only removes the dialog from
 * the shared list and finishes it, sending no request. Creating the dialog empties
 * GearFitService.dialogList and closes any open IntroDialog.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import org.apache.cordova.dialogs.Notification;

public class RecoveryMessageDialog extends ScupDialog {

	/**
	 * Cleared by both buttons but left set when the dialog is closed with the back key.
	 */
	public static RecoveryMessageDialog instance = null;
    public static final String TAG = "RecoveryMessageDialog";
    ScupLabel label1, label2;
    String message = "";
    
	public RecoveryMessageDialog(Context conext) {
		super(conext);
	}

	public RecoveryMessageDialog(Context conext, String _message) {
		super(conext);
		message	= _message;
	}

    @Override
    protected void onCreate() {
    	super.onCreate();
    	instance = this;
    	isShowPopup = true;
    	// The shared list is emptied, and this dialog is not added to it here.
    	GearFitService.dialogList.clear();
    	this.setBackgroundImage(R.drawable.bg_fit);
    	this.setWidgetAlignment(3);
		
		label1 = new ScupLabel(this);
		label1.setPadding(10, 0, 0, 0);
		label1.setText(message);
		label1.setTextSize(8);
		label1.setWidth(-1);
		label1.setBackgroundColor(Color.TRANSPARENT);
		label1.setHeight(-2);
		label1.setAlignment(240);
		label1.show();
		
		
		ScupButton ContinueBtn = new ScupButton(this);
		ContinueBtn.setPadding(0, 0, 0, 0);
		ContinueBtn.setBackgroundColor(Color.TRANSPARENT);
		ContinueBtn.setBackgroundImage(R.drawable.btn_continue);
		ContinueBtn.setWidth(-2);
		ContinueBtn.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton button){
				
				// The send is wrapped so that a failed request still closes the dialog.
				try {
					Notification.requestToJavascript("REQ_RECOVERY_START", "GEARFIT", null);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				RecoveryMessageDialog.this.finish();
				// Clearing the static reference tells other dialogs that no recovery prompt is
				// open.
				RecoveryMessageDialog.instance = null;
			}
		});
		ContinueBtn.show();
		
		ScupButton NewGameBtn = new ScupButton(this);
		NewGameBtn.setPadding(0, 0, 0, 0);
		NewGameBtn.setBackgroundColor(Color.TRANSPARENT);
		NewGameBtn.setBackgroundImage(R.drawable.btn_newgame);
		NewGameBtn.setWidth(-2);
		NewGameBtn.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton button){
				
				try {
					Notification.requestToJavascript("REQ_NEARBY_CLUBLIST", "GEARFIT", null);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				RecoveryMessageDialog.this.finish();
				RecoveryMessageDialog.instance = null;
			}
		});
		NewGameBtn.show();
        
    
        
        // Back sends no request, so neither a resume nor a new game is started from this path.
        this.setBackPressedListener(new BackPressedListener(){
          @Override
          public void onBackPressed(ScupDialog dialog)
          {
        	  GearFitService.dialogList.remove(RecoveryMessageDialog.this);
        	  RecoveryMessageDialog.this.finish();
          }
        });
        
    	if ( callback != null ) {
    		callback.onCreated();
    	}
	
    	// The intro is closed after the callback has run, so the callback still sees
    	// IntroDialog.instance set.
    	if ( IntroDialog.instance != null ) {
    		IntroDialog.instance.finish();
    		IntroDialog.instance = null;
    	}
    }
    
    public interface onCreateListener {
    	void onCreated ();
    }
    
    private onCreateListener callback = null;
    
    public void setOnCreateCallback ( onCreateListener callback ) {
    	this.callback = callback;
    }
    
    public boolean isShowPopup;
    @Override
    protected void onDestroy() {
    	
    	// Any exception from the base teardown is swallowed, so closing never propagates an error.
    	try {
    		super.onDestroy();
    	} catch ( Exception e ) {
    	}
    }
}
