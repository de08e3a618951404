/*
 * Runs as a started Android service that links the watch's Scup dialogs with the phone-side app,
 * and nothing can bind to it. onStartCommand checks the package name, launches MainActivity when
 * none is running, initialises Scup and an intro dialog once, and registers a device listener that
 * passes connection states to a static Handler for logging. The other public methods take JSON
 * messages, usually with a "msg" payload and sometimes an "error" field, and create, refresh or
 * finish the watch dialogs. Those dialogs are mostly kept in static fields of the dialog classes.
 * Requests go back to JavaScript through Notification.requestToJavascript with the source
 * "GEARFIT", and onDestroy finishes every dialog held in the shared static dialogList.
 */
package com.lanvazo.wearables;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanvazo.main.LogService;
import com.lanvazo.main.MainActivity;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.gearfit.ChangeHoleDialog;
import com.lanvazo.wearables.gearfit.ClublistDialog;
import com.lanvazo.wearables.gearfit.DistanceDialog;
import com.lanvazo.wearables.gearfit.EndDialog;
import com.lanvazo.wearables.gearfit.IntroDialog;
import com.lanvazo.wearables.gearfit.OptionDialog;
import com.lanvazo.wearables.gearfit.PopupDialog;
import com.lanvazo.wearables.gearfit.RecoveryMessageDialog;
import com.lanvazo.wearables.gearfit.ScoreCardDialog;
import com.lanvazo.wearables.util.FindWifi;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;
import com.samsung.android.sdk.cup.ScupDialog;

import java.util.ArrayList;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONObject;

public class GearFitService extends Service
{
   /**
    * Set in onCreate so other code can reach the running service without a reference to it.
    */
   public static GearFitService instance;

   /**
    * Holds the application context, assigned the first time Scup is initialised in onStartCommand.
    */
   public static Context mContext;

   /**
    * Stays null until the first start command, and being null is what triggers initialisation;
    * onDestroy sets it back to null so a later start initialises Scup again.
    */
   private Scup scup = null;

   /**
    * Created once, on the first start command; later start commands reuse the same device and
    * listener.
    */
   private ScupDevice mDevice;

   public static int ANIMATION_ORIENTATION = 4;

   /**
    * Codes carried in Message.arg1 from the device listener to log_handler.
    */
   public static final int SCUP_DEVICE_ON_DISCONNECT = 0;
   public static final int SCUP_DEVICE_ON_CONNECT = 1;
   public static final int SCUP_DEVICE_ON_READY   = 2;

   private IntroDialog introDialog;
   private ClublistDialog clublistDialog;
   private PopupDialog popupDialogObj;

   public static final String TAG = "GearFitService";

   // mIsReady : 접속 가능 상태
   private boolean mIsReady = false;
   /**
    * Holds the last "error" string read by ChangeHoleDialog or showScorecard.
    */
   String errorMsg;

   public static String m_seq = "0";

   long expiredDate = 0L;

   /**
    * Static list shared by the service and the dialogs; it is cleared on Scup initialisation and
    * in exitGame, and onDestroy finishes every entry.
    */
   public static ArrayList<ScupDialog> dialogList = new ArrayList<ScupDialog>();

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

    @Override
    public void onCreate()
    {
    	Log.d("", "\r\r\r\n==========================================================");
        Log.d(TAG, "@>> GearFitService.onCreate() ");
        super.onCreate();
        // Assigned after super.onCreate so the static reference points to a service that the base
        // class has already set up.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // check whether Samsung Gear application was duplicated(cloned)
        if (!getPackageName().equalsIgnoreCase(getString(R.string.googleplay_gearfit_naviplus)))
        {
            // Any mismatch between the package name and the string resource (compared ignoring
            // case) returns before setup, so no Scup, device or dialog is created.
            return -1;
        }
        
        LogService.getInstance().loggingFile(TAG, "\r\n\r\n========================================");
        LogService.getInstance().loggingFile(TAG, "@>> GearFitService.onStartCommand() ");
        
        // The launcher and loadCompleted flags are set before the start; FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from a service context rather than from an
        // activity.
        if (MainActivity.instance == null)
        {
        	MainActivity.launcher = "GearFit";
        	MainActivity.loadCompleted = false;
        	Intent target = new Intent(getApplicationContext(), MainActivity.class);
      		target.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		getApplicationContext().startActivity(target);
        }   
        
        // Loading 시작
    	// ------------------------------------------------------
    	if (scup == null)
    	{
            // Runs only while scup is null, so repeated start commands skip Scup setup and the
            // intro dialog.
            try
            {
	    		// Create a Scup instance and
	            // initialise it with a context and boolean value
	            scup = new Scup();
	            scup.initialize(this, true);
            }
            catch (SsdkUnsupportedException e)
            {
                // the Gear Fit service library is not installed
                if (e.getType() == 2)
                {
                    // Only exception type 2 stops the service; for any other type, execution
                    // continues to the setup below.
                    Toast.makeText(this, "You should install Gear Fit Service application first.", Toast.LENGTH_LONG).show();
                    stopSelf();
        			return START_NOT_STICKY;
                }
            }
            
            if (dialogList != null)
            {
            	// Drops any dialogs left from an earlier session before the intro dialog is built.
            	dialogList.clear();
            }

        	mContext = getApplicationContext();

    		// Nulling introDialog first means the check below always passes, so each Scup
    		// initialisation builds a fresh intro dialog.
    		introDialog = null;
    		if (introDialog == null)
    		{
    			introDialog = new IntroDialog(getApplicationContext(), "IntroDialog");
            }
    	} // End of if (scup == null)

    	// The listener does no logging itself; each callback posts a message with a state code to
    	// log_handler, and onReady also sets mIsReady, but only while mDevice is non-null.
    	if (mDevice == null)
    	{
            // set a new instance of ScupDevice
            mDevice = new ScupDevice(this, new ScupDevice.ConnectionListener()
            {
            // listen the device
                @Override
                public void onConnect()
                {
                	// send an message for calling log()
                	Message msg = log_handler.obtainMessage();
                	msg.arg1 = SCUP_DEVICE_ON_CONNECT;
                	log_handler.sendMessage(msg);
                }

                @Override
                public void onReady()
                {
                // if watch is ready
                    if (mDevice != null)
                    {
                    	// send an message for calling log()
                    	Message msg = log_handler.obtainMessage();
                    	msg.arg1 = SCUP_DEVICE_ON_READY;
                    	log_handler.sendMessage(msg);

                        // No code here sets mIsReady back to false, so a disconnect leaves it
                        // true.
                        mIsReady = true;
                    }
                }

                @Override
                public void onDisconnect()
                {
                	// send an message for calling log()
                	Message msg = log_handler.obtainMessage();
                	msg.arg1 = SCUP_DEVICE_ON_DISCONNECT;
                	log_handler.sendMessage(msg);
                }

            });
        }     
        
        if (!getPackageName().equalsIgnoreCase(getString(R.string.googleplay_gearfit_naviplus)))
        {    	
			LogService.getInstance().loggingFile(TAG, "@>> GearFitService.onStartCommand()... : Invalid Access this.getPackageName() = " + getPackageName());
			String message = getResources().getString(R.string.check_duplicated_service);
			popupMessageDialog(message, "STOP");
            stopSelf();
        }
        else
        {
        	// Reset on each start command whose package name passes the check.
        	Notification.bWatchIsInterestInDistance = false;        	              
        }

        // START_NOT_STICKY tells the system not to recreate the service after it is killed, unless
        // a new start intent arrives.
        return START_NOT_STICKY;
    }

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class. Messages
	 * are only logged, and an unknown arg1 logs just the separator line.
	 */
	private static Handler log_handler = new Handler()
    {
		// ScupDevice 연결 상태 로그 남기기
		@Override
		public void handleMessage(Message msg)
		{
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ----------------------------------");
			switch (msg.arg1)
			{
			case SCUP_DEVICE_ON_CONNECT:
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onConnect");
				break;
			case SCUP_DEVICE_ON_READY:
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onReady");
				break;
			case SCUP_DEVICE_ON_DISCONNECT:
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> ScupDevice() > onDisConnect");
				break;
			}
		}
    };

	/**
	 * The toast is always shown first. Next the intro dialog is torn down: its timer is cancelled,
	 * the shared animation list is cleared and the dialog is finished. Any exception during that
	 * teardown is caught, so the popup step still runs. The actions used here are "STOP", "SKIP",
	 * or whatever arrives in a message.
	 */
	public void popupMessageDialog(String message, String action)
	{
		LogService.getInstance().loggingFile(TAG, "@PopupDialog >>>" + message + "action .... " + action);
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		try
		{
			if ((introDialog.mTimer != null))
			{
				introDialog.mTimer.cancel();
				IntroDialog.animationImageList.clear();
			}
			if(introDialog != null)
			{
				introDialog.finish();
				introDialog = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Stops a second PopupDialog from being built while one is still showing; the toast above
		// has already appeared in that case.
		if (popupDialogObj != null && popupDialogObj.isShowPopup)
		{
			LogService.getInstance().loggingFile(TAG, "@>> popupMessageDialog is not null. then Return.");
			return;
		}
		popupDialogObj = new PopupDialog(getApplicationContext(), message, action);
	}

	public void loadingIntro()
	{
		// On an exception, the Bluetooth check message is shown with action "STOP", which also
		// tears down the intro dialog.
		try
		{
			process_REQ_PARENT_READY();

		}
		catch (Exception e1)
		{
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Exception Error : " + e1.getMessage());
			popupMessageDialog(getApplicationContext().getResources().getString(R.string.check_bluetooth), "STOP");
			e1.printStackTrace();
			return;
		}
	}

	/**
	 * A missing MainActivity is only logged and the request is still sent; the one-second sleep
	 * blocks the calling thread before "REQ_PARENT_READY" goes out.
	 */
	public void process_REQ_PARENT_READY()
	{
		if (MainActivity.instance == null)
		{
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> process_REQ_PARENT_READY : CordovaApp.instance == null");
		}

		try
		{
			Thread.sleep(1000);
			Notification.requestToJavascript("REQ_PARENT_READY", "GEARFIT", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same log, sleep and send pattern as process_REQ_PARENT_READY, with
	 * "REQ_START_GOLFNAVI".
	 */
	public void process_REQ_START_GOLFNAVI()
	{
		if (MainActivity.instance == null)
		{
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> process_REQ_START_GOLFNAVI : CordovaApp.instance == null");
		}

		try
		{
			Thread.sleep(1000);
			Notification.requestToJavascript("REQ_START_GOLFNAVI", "GEARFIT", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 라운드설정값과 선택한 골프클럽의 거리정보 요청
	 * @param club_seq : golfclub.seq
	 * @param club_name : golfclub.name
	 */

	public String process_REQ_START_GAME_WITH_GOLFCLUB(int club_seq, String club_name)
	{
		// Club 12 named "Sky" sends {"club_seq":12,"club_name":"Sky"} as
		// REQ_START_GAME_WITH_GOLFCLUB. This happens before the network check, so the request goes
		// out even when the check then fails.
		try
		{
			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put("club_seq", club_seq);
			jsonMsg.put("club_name", club_name);
			Notification.requestToJavascript("REQ_START_GAME_WITH_GOLFCLUB", "GEARFIT", jsonMsg);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
        // Returns "" after stopping the club-list animation when the network check fails; the
        // check has already shown its popup. Returns null once a new DistanceDialog has been
        // created.
        if (checkNetworkConnection() == false)
        {
        	ClublistDialog.instance.mTimer.cancel();
        	ClublistDialog.animationImageList.clear();
        	return "";
        }
        else
        {
        	// Replaces any existing static DistanceDialog with a new one; showDistanceDialog later
        	// refreshes this instance instead of rebuilding it.
        	DistanceDialog.instance = null;
        	DistanceDialog.instance = new DistanceDialog(getApplicationContext(), 1);
        	LogService.getInstance().loggingFile(TAG, ">>> GearFitService > distanceDialog = new DistanceDialog... ");
        }
        
        return null;
	}
    
	/**
	 * 폰에서 전달해준 NearBy 영역안에 위치하는 골프클럽 gps 목록에서 현재영역내의 골프장코스의 골프클럽 목록
	 */

	public void showClubListDialog(JSONObject messageObj)
	{
		// The club list goes into the static ClublistDialog.clubList before the dialog is built,
		// and the intro dialog is torn down only after that. A missing "msg" array throws before
		// either step, so the intro dialog stays.
		try
		{
			clublistDialog = null;
			ClublistDialog.clubList = messageObj.getJSONArray("msg");
			clublistDialog = new ClublistDialog(getApplicationContext(), 3);

			if((introDialog.mTimer != null))
			{
				introDialog.mTimer.cancel();
				IntroDialog.animationImageList.clear();
			}
			if(introDialog != null)
			{
				introDialog.finish();
				introDialog = null;
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	/**
	 *  거리정보 파라미터 스트링 보내주기...
	 * @param messageObj : golfclub 객체정보
	 */

	public void showDistanceDialog(JSONObject messageObj)
	{
		try
		{
			// The static distance data is set first, so both a new dialog and refreshDialog read
			// the new values.
			DistanceDialog.distanceObj = messageObj.getJSONObject("msg");

			if (DistanceDialog.instance == null)
			{
				DistanceDialog.instance = new DistanceDialog(getApplicationContext(), 1);
				LogService.getInstance().loggingFile(TAG, ">>> GearFitService > distanceDialog = new DistanceDialog... ");
			}
			else
			{
				DistanceDialog.instance.refreshDialog();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	public void refreshElevation(JSONObject messageObj)
	{
		try
		{
			// The message is ignored unless the distance dialog and its center label both exist;
			// msg.difference_height is passed on as a string.
			if (DistanceDialog.instance != null && DistanceDialog.instance.centerDistanceLabel != null)
			{
				String difference_height = messageObj.getJSONObject("msg").getString("difference_height");

				DistanceDialog.instance.refreshElevation(difference_height);
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}


	/**
	 * Receive Toast Message
	 * @param messageObj
	 */

	public void showPopupDialog(JSONObject messageObj)
	{
		try
		{
			// Expects {"msg":{"message":…,"action":…}}; if either key is missing the exception is
			// caught and no popup or toast appears.
			JSONObject jsonMsg = messageObj.getJSONObject("msg");
			String message = jsonMsg.getString("message");
			String action = jsonMsg.getString("action");
			popupMessageDialog(message, action);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	/**
	 * Receive foundGolfclub Message
	 * @param messageObj
	 */

	public void foundGolfclub(JSONObject messageObj)
	{
		try
		{
			// Passes the whole message object to the dialog, not only its "msg" part; the message
			// is dropped when no distance dialog exists.
			if (DistanceDialog.instance != null)
				DistanceDialog.instance.foundGolfclub(messageObj);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	/**
	 * Receive foundCourse9 Message
	 * @param messageObj
	 */

	public void foundCourse9(JSONObject messageObj)
	{
		try
		{
			// Forwards the whole message like foundGolfclub, and does nothing without a distance
			// dialog.
			if (DistanceDialog.instance != null)
				DistanceDialog.instance.foundCourse9(messageObj);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	/** 
	 * parse hole list and show the change hole dialog
	 */

	public void ChangeHoleDialog(JSONObject messageObj)
	{
		// getString("error") throws when the key is absent, so every message must carry "error". A
		// JSON null reads back as the text "null", so null, "null" and "" all count as success.
		try
		{
			// {"result":false, "error":"잘못된 접근입니다.", "msg":"01SET"}
			errorMsg = messageObj.getString("error");

			// error message check.
			if (errorMsg == null || errorMsg.equals("null") || errorMsg.equals(""))
			{
				// The hole list is stored statically before construction so the new dialog is
				// built with it.
				ChangeHoleDialog.instance = null;
				ChangeHoleDialog.jsonHoleList = messageObj.getJSONArray("msg");

				ChangeHoleDialog.instance = new ChangeHoleDialog(getApplicationContext(), 1);
			}
			else
			{
				// A non-empty error is shown as a popup with "SKIP" and no hole dialog is created.
				popupMessageDialog(errorMsg, "SKIP");
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	public void exitGame(JSONObject messageObj)
	{
		try
		{
			if (DistanceDialog.instance != null)
			{
				DistanceDialog.instance.finish();
				DistanceDialog.instance = null;
			}

			if (EndDialog.instance != null) EndDialog.instance.finish();
			if (IntroDialog.instance != null) IntroDialog.instance.finish();
			if (DistanceDialog.instance != null)
			{
				DistanceDialog.instance = null;
				DistanceDialog.instance.finish();
			}
			if (ClublistDialog.instance != null) ClublistDialog.instance.finish();
			if (dialogList != null)
			{
				dialogList.clear();
			}

			// Called as a plain method, this does not stop the service: it nulls scup so the next
			// start command reinitialises Scup, and finds dialogList already empty.
			this.onDestroy();

		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}    

	/**
	 *  various setting value 
	 */

	public void showOptionDialog(JSONObject messageObj)
	{
		try
		{
			// The instance is nulled before the options are read, so a missing distance_unit or
			// target_green leaves OptionDialog.instance null.
			JSONObject jsonMsg = messageObj.getJSONObject("msg");

			OptionDialog.instance = null;

			OptionDialog.distance_unit = jsonMsg.getString("distance_unit"); // 거리단위
			OptionDialog.target_green = jsonMsg.getString("target_green"); // open 시 선택하는 목표거리
			OptionDialog.instance = new OptionDialog(getApplicationContext(), 1);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	/**
	 *  score card dialog pop up
	 */

	public void showScorecard(JSONObject messageObj)
	{
		// Uses the same "error" rule as ChangeHoleDialog: null, "null" or "" builds the score card
		// from the "msg" array, and any other text is shown as a popup with "SKIP".
		try
		{
			// {"result":false, "error":"잘못된 접근입니다.", "msg":"01SET"}
			errorMsg = messageObj.getString("error");

			// error message check.
			if (errorMsg == null || errorMsg.equals("null") || errorMsg.equals(""))
			{
				ScoreCardDialog.instance = null;
				ScoreCardDialog.jsonHoleScoreList = messageObj.getJSONArray("msg");
				ScoreCardDialog.instance = new ScoreCardDialog(getApplicationContext(), 1);
			}
			else
			{
				popupMessageDialog(errorMsg, "SKIP");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}

	public void showRecoveryDialog(JSONObject messageObj)
	{
		try
		{
			// "msg" is read as plain text here, and the dialog is built without any reference
			// being kept.
			String message = messageObj.getString("msg");
			new RecoveryMessageDialog(getApplicationContext(), message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
		LogService.getInstance().loggingFile(TAG, "@ClublistDialog >>> Created");
	}


	/**
	 * Builds a new FindWifi on each call and may read the state up to three times. For any state
	 * other than 0, 1 or 2 it shows the internet check message with "STOP", which also tears down
	 * the intro dialog, and returns false.
	 */
	public boolean checkNetworkConnection()
	{
        FindWifi findWifi = new FindWifi(getApplicationContext());

        // states 0, 1 and 2 mean a usable connection
        if (findWifi.getWifiState() == 0 || findWifi.getWifiState() == 2 || findWifi.getWifiState() == 1)
        {
            return true;
        }
        else
        {
        	String message = getApplicationContext().getResources().getString(R.string.check_internet);
        	popupMessageDialog(message, "STOP");
        	return false;
        }
	}
	
    
    @Override
    public void onDestroy() 
    {
        LogService.getInstance().loggingFile(TAG, "@>> GearFitService onDestroy()...");
		// Nulling scup lets the next onStartCommand initialise Scup and the intro dialog again.
		scup = null;

		// The size is read once before the loop, then every dialog is finished and the list is
		// emptied.
		int count = dialogList.size();
		for (int i = 0; i < count; i++)
		{
			ScupDialog temp_dialog = dialogList.get(i);
			temp_dialog.finish();
		}

		dialogList.clear();

        super.onDestroy();
    }
}
