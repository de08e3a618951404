/*
 * Shows an "INFORMATION" header above a message and lets the dialog's action button act according
 * to an action string. "ERROR" and "STOP" end the whole wearable session: every known dialog is
 * closed, an EXIT_GAME request is posted, and the service is stopped. "SKIP" only closes the
 * popup, and any other action makes the button do nothing. The back key runs the same handler. On
 * creation the popup publishes itself in the static instance, becomes the only entry in the shared
 * GearFitService.dialogList, and fires an optional creation callback.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONObject;

public class PopupDialog extends ScupDialog {

	/**
	 * Set to the newest popup in onCreate and never reset in this class.
	 */
	public static PopupDialog instance = null;
    public static final String TAG = "PopupDialog";
    ScupLabel label1, label2;
    /**
     * The empty defaults let the one-argument constructor work with the equals() checks, and an
     * empty action matches no branch.
     */
    String action = "",  message = "";
    
    
	public PopupDialog(Context conext) {
		super(conext);
	}

	/**
	 * message fills the body label, and action picks what the button does.
	 */
	public PopupDialog(Context conext, String _message, String _action) {
		super(conext);
		message	= _message;
		action	= _action;
	}

    @Override
    protected void onCreate() {
    	super.onCreate();
    	instance = this;
    	// Set while the popup is up and cleared by both closing branches of the button handler.
    	isShowPopup = true;
    	this.setWidgetAlignment(2);
        Log.d(TAG, "@>> PopupDialog : onCreate()....");
        
		label2 = new ScupLabel(this);
		label2.setBorderColor(Color.rgb(175, 139, 83));
		label2.setBorderType(4);
		label2.setText("INFORMATION");
		label2.setTextColor(Color.rgb(175, 139, 83));
		label2.setWidth(-1);
		label2.setHeight(15);
		label2.setAlignment(240);
		label2.show();
		
		
		label1 = new ScupLabel(this);
		label1.setText(message);
		label1.setTextSize(9);
		label1.setWidth(-1);
		label1.setBackgroundColor(Color.TRANSPARENT);
		label1.setHeight(-2);
		label1.setAlignment(240);
		label1.show();
        
        
          final ActionButtonClickListener buttonListener = new ActionButtonClickListener()
          {
            @Override
            public void onClick(ScupDialog dialog)
            {
            	// The session teardown finishes each other dialog whose static instance is set,
            	// skipping any that are null.
            	if(action.equals("ERROR") || action.equals("STOP")){
            		GearFitService.dialogList.clear();
            		
            		if(IntroDialog.instance!=null){
            			IntroDialog.instance.finish();
            		}
            		if(DistanceDialog.instance!=null){
            			DistanceDialog.instance.finish();
            		}
            		if(ScoreCardDialog.instance!=null){
            			ScoreCardDialog.instance.finish();
            		}
            		if(StrokeListDialog.instance!=null){
            			StrokeListDialog.instance.finish();
            		}
            		if(OptionDialog.instance!=null){
            			OptionDialog.instance.finish();
            		}
            		if(ClublistDialog.instance!=null){
            			ClublistDialog.instance.finish();
            		}
					// The request is wrapped in try so that a JSON or send failure still lets the
					// popup close and the service stop.
					try {
						JSONObject jsonMsg = new JSONObject();								
						jsonMsg.put("command", "EXIT_GAME");
						Notification.requestToJavascript("REQ_EXIT_GAME", "GEARFIT", jsonMsg);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					finish();
					isShowPopup = false;
					
					// The intent names the service by action string and is limited to this app's
					// package, so only this app's service is stopped.
					Intent intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getContext().getPackageName());
            		getContext().stopService(intent);
					
	            }else if(action.equals("SKIP")){
	            	isShowPopup = false;
	            	finish();
            	}
            }
          };
          this.setActionButtonClickListener(buttonListener);

        // Clearing first and then adding leaves this popup as the single tracked dialog.
        GearFitService.dialogList.clear();
        GearFitService.dialogList.add(this);
        
        this.setBackPressedListener(new BackPressedListener(){
          @Override
          public void onBackPressed(ScupDialog dialog)
          {
            	// Same as the button path.
            	buttonListener.onClick(dialog);
          }
        });
        
    	// The callback runs after the widgets and listeners exist but before update(). It must be
    	// set before onCreate runs, or it is skipped.
    	if ( callback != null ) {
    		callback.onCreated();
    	}
	
        update();
    }
    
    public interface onCreateListener {
    	void onCreated ();
    }
    
    private onCreateListener callback = null;
    
    public void setOnCreateCallback ( onCreateListener callback ) {
    	this.callback = callback;
    }
    
    private boolean finish = false;
    public boolean isShowPopup;
    @Override
    protected void onDestroy() {
    	finish = true;
    	super.onDestroy();
    }
    
}
