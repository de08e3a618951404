/*
 * Shows golf distance readings on a small cover window: JSON messages arrive by broadcast, are
 * parsed into two static objects, and are formatted into header, number and message views. One
 * receiver handles "ON_MESSAGE" broadcasts and another handles cover open and close events, which
 * finish the live activity or start a new one. The static instance, mContext, distanceObj and
 * current_golfclub are shared state that carry data from one activity object to the next. The
 * refresh methods write to views found in onCreate and use instance and mContext, so they need
 * onCreate or onResume to have run first.
 */
package com.lanvazo.wearables.lgquick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvazo.main.LogService;
import com.lanvazo.naviplus.gearfit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QCircleDistanceActivity extends Activity {

	public static final String TAG = "QCircleDistanceActivity";

	/**
	 * Points to the activity currently in front. It is set in onCreate and onResume and cleared
	 * only by that same object's onDestroy; refreshDistanceInfo writes its strings through it.
	 */
	public static QCircleDistanceActivity instance = null;

	public boolean QCircleDistanceActivityTop = false;

	private static Context mContext;
	public final boolean DEBUG = true;
	Button backBtn = null;
	
	/**
	 * Both JSON objects are static, so they outlive any one activity; a new activity started on
	 * cover close draws the last received data in onResume.
	 */
	public static JSONObject current_golfclub = null;
	public static JSONObject distanceObj = null;
	public static boolean bMessageRunning = false;
	
	
	public String current_hole9_no;

	public String sCourse9InfoView;
	public String sHoleInfoView;
	public String sGreenMsg;
	public String sFGreenMsg;
	public String sBGreenMsg;
	public String sGreenDistance;

	
	public LayoutInflater inflater;
	public LinearLayout distance_numbers;
	public LinearLayout distance_etc_message;
	public LinearLayout distance_main_view;
	public LinearLayout distance_view;
	public RelativeLayout DistanceActivityView;
	public TextView textCourse9InfoView;
	public TextView textHoleInfoView;

	/**
	 * Expects a "MESSAGE" string extra holding JSON. Only the first 500 characters are logged, so
	 * long payloads still log quickly.
	 */
	private BroadcastReceiver mIntentGPSReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String jsonString = intent.getExtras().getString("MESSAGE");
			Log.d("GearFitService", "\r\n\r\n----------------------------------");
			Log.d("GearFitService", "@>> myReceiver.onReceive() > intent = " + action + ", message : "
					+ jsonString.substring(0, Math.min(jsonString.length(), 500)));

			if ("SubscriptionExipired.ALERT".equals(action)) {
				getString(R.string.SubscriptionDate_expired);
			} else if ("ON_MESSAGE".equals(action)) {
				parseMessage(jsonString);
			}
		}
	};
	
	/**
	 * Centre distance threshold for the green-side message. A centre value of 15 shows the message
	 * view; a value of 20 shows the number plate.
	 */
	public static final int GreenSideDistance = 20;

	// For Quick Cover
	public Handler mHandler = new Handler();

	/**
	 * Action, extra key and state values of the cover broadcast that mIntentReceiver compares
	 * against.
	 */
	public static final String ACTION_ACCESSORY_COVER_EVENT = "com.lge.android.intent.action.ACCESSORY_COVER_EVENT";
	public static final String EXTRA_ACCESSORY_COVER_STATE = "com.lge.intent.extra.ACCESSORY_COVER_STATE";
	public static final String QUICKCOVERSETTINGS_QUICKCOVER_ENABLE = "quick_view_enable";
	public static final int QUICKCOVERSETTINGS_QUICKCIRCLE = 3;
	public static final int EXTRA_ACCESSORY_COVER_OPENED = 0;
	public static final int EXTRA_ACCESSORY_COVER_CLOSED = 1;
	public static final int DISTANCE_OPTION_PRESSED = 1;

	// quick window screen
	int circleWidth = 0;
	/**
	 * Circle window geometry in pixels, filled by initializeViewInformationFromDB from system
	 * dimension resources.
	 */
	int circleHeight = 0;
	int circleXpos = 0;
	int circleYpos = 0;
	int circleDiameter = 0;
	public int mQuickCoverState = 0;

	/**
	 * These settings are static, so every activity object shares them.
	 */
	static boolean quickCircleEnabled = false;
	static int quickCaseType = 0;
	static boolean quickCircleClosed = true;
	// Objects
	public Window win = null;
	public ContentResolver contentResolver = null;

	
	
	/**
	 * Sizes the view to a circleDiameter square and centres it vertically inside the cover window
	 * height. For example, with circleYpos 0, circleHeight 1100 and circleDiameter 1000, the top
	 * margin is 0 + 100/2 = 50. The view and its layout params must be RelativeLayout types, or
	 * the casts throw.
	 */
	void setCircleLayoutParam(View view) {

		RelativeLayout layout = (RelativeLayout) view;
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParam.width = circleDiameter;
		layoutParam.height = circleDiameter;
		// A negative x position means the window has no fixed left edge, so the circle is centred
		// horizontally instead.
		if (circleXpos < 0) {
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		} else {
			layoutParam.leftMargin = circleXpos;
		}
		layoutParam.topMargin = circleYpos + (circleHeight - circleDiameter) / 2;
		layout.setLayoutParams(layoutParam);
	}

	void initializeViewInformationFromDB() {
		if (contentResolver != null) {
			// True when the global setting reads 0 or is absent, since the default passed is 0.
			quickCircleEnabled = (Settings.Global.getInt(contentResolver, QUICKCOVERSETTINGS_QUICKCOVER_ENABLE, 0) == 0) ? true : false;

			quickCaseType = Settings.Global.getInt(contentResolver, "cover_type", 0);

			// Each dimension id is looked up by name in the com.lge.internal package.
			// getIdentifier returns 0 when the name is missing, and getDimensionPixelSize then
			// throws Resources.NotFoundException.
			int id = getResources().getIdentifier("config_circle_window_width", "dimen", "com.lge.internal");
			circleWidth = getResources().getDimensionPixelSize(id);

			id = getResources().getIdentifier("config_cover_window_height", "dimen", "com.lge.internal");
			circleHeight = getResources().getDimensionPixelSize(id);

			id = getResources().getIdentifier("config_circle_window_x_pos", "dimen", "com.lge.internal");
			circleXpos = getResources().getDimensionPixelSize(id);

			id = getResources().getIdentifier("config_circle_window_y_pos", "dimen", "com.lge.internal");
			circleYpos = getResources().getDimensionPixelSize(id);

			id = getResources().getIdentifier("config_circle_diameter", "dimen", "com.lge.internal");
			circleDiameter = getResources().getDimensionPixelSize(id);
		}
	}

	public BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && ACTION_ACCESSORY_COVER_EVENT.equals(action)) {
				Log.e(TAG, "\r\n========================================");
				Log.d(TAG, "@>> ACTION_ACCESSORY_COVER_EVENT = " + mQuickCoverState);

				// A missing state extra counts as opened. The earlier log line prints the state
				// from before this update.
				mQuickCoverState = intent.getIntExtra(EXTRA_ACCESSORY_COVER_STATE, EXTRA_ACCESSORY_COVER_OPENED);
				Log.d(TAG, "@>> mQuickCoverState:" + mQuickCoverState);
				
				if (mQuickCoverState == EXTRA_ACCESSORY_COVER_CLOSED) {
					Log.d(TAG, "@>> ACTION_ACCESSORY_COVER_EVENT : CLOSED");
					// When the cover closes with no live activity, a new one is started in its own
					// task; it draws itself from distanceObj and current_golfclub in onResume.
					if(instance == null) {
						Intent callFullscreen = new Intent(getApplicationContext(), QCircleDistanceActivity.class);
				        callFullscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(callFullscreen);
				        return;
					}
					// Distance is refreshed before club info, so when no club is known,
					// refreshClubInfo's message layout overrides the one chosen here.
					refreshDistanceInfo();
					refreshClubInfo();
					
				} else if (mQuickCoverState == EXTRA_ACCESSORY_COVER_OPENED) {
					Log.d(TAG, "@>> ACTION_ACCESSORY_COVER_EVENT : OPENED");
					if(QCircleDistanceActivity.instance != null)
						instance.finish();
					
				}
			}
		}
	};


	/**
	 * Acts only while no golf club has been received: it shows a placeholder title and the start
	 * message in the message layout. Once a club is known, the title and layout come from
	 * refreshDistanceInfo.
	 */
	public void refreshClubInfo() {
		if (current_golfclub == null) {
			String title = "Golf NAVI+";
			textCourse9InfoView.setText(title);
			textCourse9InfoView.setTextSize(25);
			textCourse9InfoView.invalidate();
			
			String msg = mContext.getString(R.string.start_msg);
			greenMsg.setText(msg);
			greenMsg.setTextSize(29);
			greenMsg.invalidate();
			this.showLayout(1);
			
		}
		
	}

	/**
	 * Reads the distances and names from distanceObj, turns them into display strings, stores
	 * those on instance, and then picks the layout and redraws the header and numbers.
	 */
	public void refreshDistanceInfo() {
		if (distanceObj == null) {
			Log.e(TAG, "@>>> refreshDialog() : hole == null");
			return;
		}
		int center_distance=0, fore_distance=0, back_distance=0;
		String  club_name="", course9_name="", hole9_no="", even_par="", distance_unit="YARD";
		String sCenterDistance="", sBack_distance="", sFore_distance="";

		try {
			// An empty distance string counts as 0. A missing key or a non-numeric value is caught
			// below; whatever was parsed before the failure is kept and the rest stay at their
			// defaults, with distance_unit staying "YARD".
			if (distanceObj.getString("to_green_center").equals("")) {
				center_distance = 0;
			} else {
				center_distance = Integer.parseInt(distanceObj.getString("to_green_center"));
			}
			if (distanceObj.getString("to_green_fore").equals("")) {
				fore_distance = 0;
			} else {
				fore_distance = Integer.parseInt(distanceObj.getString("to_green_fore"));
			}
			if (distanceObj.getString("to_green_back").equals("")) {
				back_distance = 0;
			} else {
				back_distance = Integer.parseInt(distanceObj.getString("to_green_back"));
			}
			club_name  				= distanceObj.getString("club_name");
			course9_name 			= distanceObj.getString("course9_name");
			hole9_no  				= distanceObj.getString("hole9_no");
			even_par 				= distanceObj.getString("even_par");
			distance_unit        		= distanceObj.getString("distance_unit"); 
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The formats are chosen by the centre distance. Above 90000, all three show "99K+". Above
		// 900, whole thousands are shown, so a centre of 1500 gives "1K" and a fore of 1450 gives
		// "1". Otherwise raw values are shown, with a unit suffix only on the centre value, so 150
		// yards gives "150y".
		if (center_distance > 90000) {
			sBack_distance = "99K+";
			sFore_distance = "99K+";
			sCenterDistance = "99K+";
		} else if(center_distance > 900) {
			sBack_distance    	= String.format("%d", back_distance/1000);
			sFore_distance    	= String.format("%d", fore_distance/1000);
			sCenterDistance   	= String.format("%d", center_distance/1000);
			sCenterDistance 	= sCenterDistance + "K";
		} else {
			sBack_distance    	= String.format("%d", back_distance);
			sFore_distance    	= String.format("%d", fore_distance);
			sCenterDistance   	= String.format("%d", center_distance);
			if(distance_unit.equals("YARD")) {
				sCenterDistance = sCenterDistance + "y";
				
			} else {
				sCenterDistance = sCenterDistance + "m";
			}
			
		}
		
		// The strings are stored on instance rather than this; the two match when the live
		// activity calls this method.
		instance.current_hole9_no   = String.format("%s", hole9_no);
		instance.sHoleInfoView      = "H" + hole9_no + " (P" + even_par+")";
		instance.sCourse9InfoView   = course9_name+" /" + club_name;
		
		instance.sGreenDistance     = sCenterDistance;
		instance.sFGreenMsg         = sFore_distance;
		instance.sBGreenMsg         = sBack_distance;
		
		// A centre of 0, which is what an empty value becomes, also shows the green-side message.
		if(center_distance < GreenSideDistance) {
			instance.sGreenMsg     = mContext.getString(R.string.green_side);
			refreshBodyGreenSideMsg();
			this.showLayout(1);
		} else {
			this.showLayout(2);
			
		}

		refreshCourseInfoHeader(); 
		refreshBodyGreenDistance();
		refreshHoleInfoHeader();

	}

	/**
	 * The two containers are looked up again on each call. Any value other than 1 shows the number
	 * plate.
	 */
	public void showLayout(int layout_no) {  // 1(green_side):Hide numbers, 2(distance):Show number plate..

		distance_numbers = (LinearLayout) distance_view.findViewById(R.id.change_Distance_Green);
		distance_etc_message  =(LinearLayout) distance_view.findViewById(R.id.DistanceEtcMsgLayout);
		
		if (layout_no == 1) {
			Log.e(TAG, "@>>> showLayout() : distance_etc_message.setVisibility(View.GONE) == NO");
			distance_numbers.setVisibility(View.GONE);
			distance_etc_message.setVisibility(View.VISIBLE);

		} else {
			Log.e(TAG, "@>>> showLayout() : distance_etc_message.setVisibility(View.GONE) == YES");
			distance_etc_message.setVisibility(View.GONE);
			distance_numbers.setVisibility(View.VISIBLE);
		}

	}

	public void refreshBodyGreenDistance() {
		// The outer check also skips the fore and back views when the centre view is missing.
		if (greenDistance != null) {

			if (greenDistance != null) {
				greenDistance.setText(sGreenDistance);
				greenDistance.invalidate();
			}

			if (bgreenDistance != null) {
				bgreenDistance.setText(sBGreenMsg);
				bgreenDistance.invalidate();
			}

			if (fgreenDistance != null) {
				fgreenDistance.setText(sFGreenMsg);
				fgreenDistance.invalidate();
			}
			
			
		}
	}

	public void refreshBodyGreenSideMsg() {

		if (greenMsg != null) {
			greenMsg.setText(sGreenMsg);
			greenMsg.setTextSize(30);
			greenMsg.invalidate();
		}
		
	}

	public void refreshHoleInfoHeader() {

		if (textHoleInfoView != null) {
			textHoleInfoView.setText(sHoleInfoView);
			textHoleInfoView.invalidate();
		}

	}

	public void refreshCourseInfoHeader() {

		if (textCourse9InfoView != null) {
			textCourse9InfoView.setText(sCourse9InfoView);
			// Selecting the view lets it scroll as a marquee if its layout sets that ellipsize
			// mode, which suits long course and club names.
			textCourse9InfoView.setSelected(true);
			textCourse9InfoView.setTextSize(25);
		}

	}

	public TextView greenDistance;
	public TextView bgreenDistance;
	public TextView fgreenDistance;
	public TextView greenMsg;

	/**
	 * Must run after setContentView, or every lookup returns null.
	 */
	public void init() {
		greenDistance = (TextView) findViewById(R.id.GreenDistance);
		bgreenDistance = (TextView) findViewById(R.id.BgreenDistance);
		fgreenDistance = (TextView) findViewById(R.id.FgreenDistance);
		greenMsg = (TextView) findViewById(R.id.DistanceEtcMsg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// instance and mContext are set before anything else so that methods called later in
		// onCreate can use them. The layout must be inflated before any findViewById.
		super.onCreate(savedInstanceState);

		instance = this;
		mContext = this;
		setContentView(R.layout.activity_qcircle_distance);
		
        IntentFilter GPSfilter = new IntentFilter();
        GPSfilter.addAction("ON_MESSAGE");
        // From API 33 a runtime receiver must declare whether it is exported; this one accepts
        // only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mIntentGPSReceiver, GPSfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mIntentGPSReceiver, GPSfilter);
        }
        
		registerIntentReceiver();
		contentResolver = this.getContentResolver();
		initializeViewInformationFromDB();
		
		Log.d(TAG, "\r\n\r\n========================================");
		Log.d(TAG, "@>>> onCreate()...");
		
		instance.QCircleDistanceActivityTop = true;
		DistanceActivityView = (RelativeLayout) findViewById(R.id.DistanceActivityView);
		textHoleInfoView = (TextView) findViewById(R.id.textHoleInfoView);
		textCourse9InfoView = (TextView) findViewById(R.id.textCourse9InfoView);
		distance_view = (LinearLayout) findViewById(R.id.distance_view);

		init();
		
	}

	
	/**
	 * Updates the header text, then plays a chime and vibrates for 200 ms on a background thread.
	 * The media player releases itself when playback completes, and the surrounding try covers
	 * only creating and starting the thread.
	 */
	public void onFoundNewCourse9(int club_seq, String club_name, int course9UID, String course9unit_name) {
		
		sCourse9InfoView = course9unit_name + " /" + club_name;
		refreshCourseInfoHeader();
		
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {

					MediaPlayer mp = MediaPlayer.create(mContext, R.raw.dingdong);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();

					// Get instance of Vibrator from current Context
					Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(200);
				}
			}).start();

		} catch (Exception ex) {
		}
		
	}
	
	/**
	 * Needs every view found in onCreate to be non-null. postInvalidate on the root queues a
	 * redraw through the UI thread's message loop.
	 */
	public void invalidateViews() {
		
		textCourse9InfoView.invalidate();
		textHoleInfoView.invalidate();
		greenDistance.invalidate();
		bgreenDistance.invalidate();
		fgreenDistance.invalidate();
		greenMsg.invalidate();
		
		DistanceActivityView.postInvalidate();

	}

	/**
	 * Dispatches on "msgId": a distance update replaces distanceObj and a club update replaces
	 * current_golfclub, each followed by its refresh. Other ids are ignored. Parse failures are
	 * printed and written to the log file.
	 */
	public void parseMessage(String jsonString) {
		JSONObject messageObj;
		try {
			
			messageObj = new JSONObject(jsonString);
			String msgId = messageObj.getString("msgId");
			
			if (msgId.equals("ON_TARGET_DISTANCE_CHANGED")) {
				JSONObject jsonMsg = messageObj.getJSONObject("msg");
				distanceObj = jsonMsg;
				refreshDistanceInfo();

			} else if (msgId.equals("ON_FOUND_GOLFCLUB")) {
				JSONObject jsonMsg = messageObj.getJSONObject("msg");
				current_golfclub = jsonMsg;
				refreshClubInfo();
			} 
		}  catch (JSONException e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		} catch (Exception e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}
	}
	
	
	@Override
	protected void onResume() {
	
		Log.i(TAG,"@>> onResume");
		// The activity in front is the live one; another one's onDestroy may have cleared these.
		instance = this;
		mContext = this;
		// Window flags are applied before the refreshes, so the circle window can appear over the
		// lock screen.
		setQuickCircleWindowParam();

		refreshDistanceInfo();
		refreshClubInfo();

		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mIntentGPSReceiver);
		unregisterReceiver(mIntentReceiver);
		// Statics are cleared only if they still point here, so an activity started by a cover
		// event keeps them when an older one is destroyed.
		if (instance == this) {
			instance = null;
			mContext = null;
		}
		Log.i(TAG,"@>> onDestroy");
		super.onDestroy();
	}
	

	/**
	 * Has the single View parameter that an android:onClick handler needs.
	 */
	public void onBtn_distanceExit(View v) { 
		Log.i(TAG,"@>> onBtn_distanceExit > pressed");
		this.finish();
	}
	
	@Override
	public void onBackPressed() { 
		Log.i(TAG,"@>> onBackPressed > pressed");
		this.finish();
	}
	
	/**
	 * Reads the window through instance, so instance must already be set. The flags show the
	 * window over the lock screen, hide the status bar and keep the screen on.
	 */
	public void setQuickCircleWindowParam() {
		Log.i(TAG,"@>> setQuickCircleWindowParam > Started.....");
		win = instance.getWindow();

		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	/**
	 * Registered without an export flag, unlike the message receiver.
	 */
	public void registerIntentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ACCESSORY_COVER_EVENT);
		registerReceiver(mIntentReceiver, filter);
	}
}
