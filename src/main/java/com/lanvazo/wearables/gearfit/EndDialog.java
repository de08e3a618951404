/*
 * Gives a confirm screen with a pause button and an end button, and closes itself after 20
 * seconds. Either button finishes the game's open dialogs, sends REQ_EXIT_GAME with the command
 * PAUSE_GAME or EXIT_GAME, and stops the Gear Fit service. The back key only closes this dialog.
 * Through instance and GearFitService.dialogList it shares state with DistanceDialog and the other
 * dialogs.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.content.Intent;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONObject;

public class EndDialog extends ScupDialog {
	
	/**
	 * Started in onCreate and cancelled in onDestroy. A cancelled Timer cannot schedule again.
	 */
	Timer timer = new Timer();
	private boolean finish =false;
	public static EndDialog instance ;
	private onCreateLintener callback;
	
	public interface onCreateLintener {		
		public void onCreated();
	}
	
	
	/**
	 * The key argument is not passed on to the parent constructor.
	 */
	public EndDialog(Context conext, String key) {
		super(conext);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		
		instance = this ;			
		// closes itself after 20 seconds
		if (this != null) {
			// The timer is cancelled when the dialog is destroyed.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					finish();
					// The instance is only cleared if no newer EndDialog has taken its place.
					if (instance == EndDialog.this) {
						instance = null ;
					}
				}
			}, 20000);
		}		
	
		setBackgroundImage(R.drawable.bg_fit);

		setWidgetAlignment(3); 
		
		// The pause and end buttons do the same steps and differ only in the command they send.
		ScupButton pauseBtn = new ScupButton(this);
		pauseBtn.setPadding(0, 0, 0, 0);
		pauseBtn.setBackgroundColor(0);
		pauseBtn.setBackgroundImage(R.drawable.pause_btn);				
		pauseBtn.setWidth(-2);
		pauseBtn.setClickListener(new ScupButton.ClickListener() {
			
			@Override
			public void onClick(ScupButton button) {
							
				finish();
				// Like the end button, this closes DistanceDialog if it is still open.
				if(DistanceDialog.instance != null) {
					DistanceDialog.instance.finish();
					DistanceDialog.instance = null ;
				}
				
				try {					
					JSONObject jsonMsg = new JSONObject();
					jsonMsg.put("command", "PAUSE_GAME");

					Notification.requestToJavascript("REQ_EXIT_GAME", "GEARFIT", jsonMsg);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				
				clearScreen();
				// The intent names the service action and is limited to this app's package.
				Intent intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getContext().getPackageName());
				getContext().stopService(intent);
				
			}
		});
		pauseBtn.show();
		
		ScupButton exitBtn = new ScupButton(this);
		exitBtn.setPadding(0, 0, 0, 0);
		exitBtn.setBackgroundColor(0);
		exitBtn.setBackgroundImage(R.drawable.end_btn);
		exitBtn.setWidth(-2);
		exitBtn.setClickListener(new ScupButton.ClickListener() {
			
			@Override
			public void onClick(ScupButton button) {
					
				finish();
				if(DistanceDialog.instance != null) {
					DistanceDialog.instance.finish();
					DistanceDialog.instance = null ;
				}				
				
				try {
					JSONObject jsonMsg = new JSONObject();
					jsonMsg.put("command", "EXIT_GAME");

					Notification.requestToJavascript("REQ_EXIT_GAME", "GEARFIT", jsonMsg);
					
				}catch(Exception ex) {
					ex.printStackTrace();
				}
					
				clearScreen();
				Intent intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getContext().getPackageName());
				getContext().stopService(intent);
				
			}
		});
		
		exitBtn.show();
	
		// The dialog adds itself to the shared list. The back key removes it again, and the
		// buttons clear the whole list through clearScreen.
		GearFitService.dialogList.add(this);
		setBackPressedListener(new ScupDialog.BackPressedListener() {
			@Override
			public void onBackPressed(ScupDialog dialog) {
				GearFitService.dialogList.remove(EndDialog.this);
				finish();
				
			}
		});
		
		
		if ( callback != null ) callback.onCreated();
		
	}
	
	
	/**
	 * Finishes every open game dialog and empties the service list. Of these dialogs, only
	 * DistanceDialog.instance is set to null here.
	 */
	public void clearScreen() {

		if ( EndDialog.instance != null )  {
			EndDialog.instance.finish();
		}
		
		if ( IntroDialog.instance != null ) {
			IntroDialog.instance.finish();
		}
		
		if(DistanceDialog.instance != null){
			 	DistanceDialog.instance.finish();			
			 	DistanceDialog.instance = null ;
		 }
		
		if (ClublistDialog.instance != null) {
			ClublistDialog.instance.finish();
		}
	
		if(  GearFitService.dialogList != null ) {
			GearFitService.dialogList.clear();
		}

	}
	
	@Override
	protected void onDestroy()
	{
		finish = true ;
		timer.cancel();
		
		super.onDestroy();
		
	}
	
	
}
