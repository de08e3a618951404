/*
 * Shows golf distances on a Gear Fit screen, built from the JSON in distanceObj. onCreate builds
 * the widgets, then calls refreshDialog, which parses the distances and picks one of several
 * views: "Go To TEE", a kilometre hint, "Green Side", a finished-round message, or the centre,
 * back and front distances. Flicks, taps and the back key send requests to the JavaScript side
 * through Notification.requestToJavascript, or open an EndDialog. refreshElevation puts an
 * elevation value into the centre label, and a 5-second timer swaps the "..." placeholder back in.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.main.GolfVoiceService;
import com.lanvazo.main.LogService;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceDialog extends ScupDialog {
	public static final String TAG = "DistanceDialog";
	
	/**
	 * These hold the "msg" objects passed to foundGolfclub and foundCourse9. They are static, so
	 * every instance shares them.
	 */
	public static JSONObject current_golfclub = null;
	public static JSONObject current_course9 = null; 
	/**
	 * The object refreshDialog reads, using keys such as to_green_center, to_green_fore,
	 * to_green_back, hole18_no, hole9_no, even_par, course9_name and distance_unit. The
	 * constructor sets it to null.
	 */
	public static JSONObject distanceObj = null;
	private onCreateListener callback;

	/**
	 * Set in onCreate. EndDialog uses it to finish this dialog and then sets it back to null.
	 */
	public static DistanceDialog instance ;
	ScoreCardDialog holeDialog;
	OptionDialog optionDialog;
	EndDialog endDialog;
	
	/**
	 * The pending elevation reset. mTimer stays non-null after its task has run, so
	 * refreshElevation only knows that some timer was started at some point.
	 */
	public TimerTask mTask;
	public Timer mTimer;
	/**
	 * The last elevation text written into the centre label. The next refreshElevation turns it
	 * back into "..." before it inserts a new value.
	 */
	private String shownElevation;
	
	public ScupLabel HoleInfoLabel ;
	public ScupLabel centerDistanceLabel ;
	public ScupLabel edgeDistance;
	ScupLabel arrow_prev ;
	ScupLabel arrow_next ;
	ScupProgressBar progressBar;
	public ScupLabel messageLabel ;
	public ScupLabel ElevationLabel ;
 	public ScupLabel ElevationBtn ;	
	int process = 5;
	/**
	 * Distances parsed in refreshDialog, in the sent unit. drawDistance turns them into the
	 * display strings below.
	 */
	int center_distance = 0;
	int fore_distance = 0;
	int back_distance = 0;
	String sCenterDistance = "";
	String sBack_distance = "";
	String sFore_distance = "";
	/**
	 * drawDistance adds "y" only for the exact value "YARD", and "m" for any other unit.
	 */
	String distance_unit = "YARD";
	public static int back_dis;
	public static int center_dis;
	public static int front_dis;
	public static String reply_info;
	public static int distance;
	public static String hole;
	public static String par;
	public static String unit;
	public static String courseInfo;
	String course9_name = "";
	String hole18_no = "";
	String hole9_no = "";
	String even_par = "";
	String to_green_center = ""; 
	
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending elevation reset from writing to the label after the
		// dialog is gone.
		Log.d(TAG, ">>> DistanceDialog > onDestroy()...");
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	public DistanceDialog(Context conext, int key) {
		super(conext , key);
		// Clearing the shared object means a refresh that runs before new data arrives falls into
		// the "Go To TEE" branch.
		distanceObj = null ;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	public interface onCreateListener {
		
		public void onCreated();
		
	}
	
	@Override
	protected void onCreate() {
		// The order matters: refreshDialog uses the widgets that createWidgets builds, so
		// createWidgets has to run first.
		super.onCreate();
		
		instance = this ;			
		if (IntroDialog.instance != null) {
			IntroDialog.instance.finish();
			IntroDialog.instance = null ;
		}
		
		createWidgets();

		refreshDialog();
		
		// After this the service list holds only this dialog.
		GearFitService.dialogList.clear();
		GearFitService.dialogList.add(DistanceDialog.this);
		
		setBackPressedListener(new ScupDialog.BackPressedListener() {
			
			@Override
			public void onBackPressed(ScupDialog dialog) {
				
				// An EndDialog opened by an earlier back press is finished before a new one opens,
				// so only one stays open at a time.
				if(endDialog != null) {
					endDialog.finish();
				}
				endDialog = new EndDialog(getContext(), EndDialog.class.getSimpleName());
			}
		});	
		
		instance = this ;
		// The callback only fires if setOnCreateCallback ran before onCreate.
		if (callback != null) {
			callback.onCreated();
		}
	}

	
	/**
	 * Refreshes all widgets from distanceObj. If distanceObj is null, the NullPointerException
	 * lands in the generic catch. hole9_no and hole18_no then still hold their last values, or ""
	 * on the first refresh, which shows "H...\nP..." and the "Go To TEE" view.
	 */
	public void refreshDialog () {			
			
			try {
				// An empty string counts as 0. Any other non-numeric value throws, and the catch
				// skips the rest of the block. All fields then keep their values from
				// the previous refresh.
				int newCenter = distanceObj.getString("to_green_center").equals("") ?0:Integer.parseInt(distanceObj.getString("to_green_center"));
				int newFore  = distanceObj.getString("to_green_fore") .equals("")?0:Integer.parseInt(distanceObj.getString("to_green_fore"));
				back_distance   = distanceObj.getString("to_green_back").equals("")?0:Integer.parseInt(distanceObj.getString("to_green_back"));				
				
				center_distance = newCenter;
				fore_distance = newFore;
				course9_name  = distanceObj.getString("course9_name");
				hole18_no = distanceObj.getString("hole18_no");
				
				hole9_no = distanceObj.getString("hole9_no");
				even_par = distanceObj.getString("even_par");
				to_green_center  = distanceObj.getString("to_green_center");
				distance_unit  =            distanceObj.getString("distance_unit");

				
			} catch (JSONException e) {
				LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
				e.printStackTrace();
			}catch (Exception e) {
				LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
				e.printStackTrace();
			}
			
			// For example, hole9_no "3" and even_par "4" give "H3\nP4".
			HoleInfoLabel.setPadding(0, 0, 0, 0); 
			HoleInfoLabel.setAlignment(240);
			if(hole9_no.equals("")){
				HoleInfoLabel.setText("H...\nP...");
			}else {
				HoleInfoLabel.setText("H"+hole9_no+"\nP"+even_par);	
			}
			
			
			HoleInfoLabel.setTextSize(8);
			HoleInfoLabel.setBackgroundImage(R.drawable.btn_vertical_bg);
			HoleInfoLabel.setTextColor(Color.WHITE);
			HoleInfoLabel.setWidth(15);
			HoleInfoLabel.setHeight(-2);
			HoleInfoLabel.show();
			
			
			if(hole18_no.equals("")){
				progressBar.setProgress(0);				
			}else {
				// The progress bar runs from 0 to 18, so hole18_no "7" fills 7/18 of it.
				progressBar.setProgress(Integer.parseInt(hole18_no));	
				Log.d(TAG, ">>> DistanceDialog > progressBar..." + Integer.parseInt(hole18_no));
			}
			
			// The first matching branch wins. Over 90000 shows "99k+", 2001 to 90000 shows whole
			// thousands, under 25 shows "Green Side", and anything else shows the full distances.
			if (distanceObj != null && !hole18_no.equals("") ) {
				
				if (center_distance > 90000) {	
					centerDistanceLabel.hide();
					edgeDistance.hide();
					messageLabel.setText("Go To TEE.\r\n" + "To TEE : 99k+");
					
					messageLabel.setTextSize(10);
					messageLabel.setAlignment(160);
					messageLabel.setBackgroundColor(0);
					messageLabel.setTextColor(Color.WHITE);
					messageLabel.setWidth(60);
					messageLabel.setHeight(-2);
					messageLabel.show();
					
					progressBar.setProgress(0);	
				}	 else if (center_distance > 2000) {
					
					centerDistanceLabel.hide();
					edgeDistance.hide();
					// Integer division drops the remainder: 5400 gives "To TEE : 5k+".
					messageLabel.setText("Go To TEE.\r\n" + "To TEE : " + center_distance / 1000 + "k+");
					
					messageLabel.setTextSize(10);
					messageLabel.setAlignment(160);
					messageLabel.setBackgroundColor(0);
					messageLabel.setTextColor(Color.WHITE);
					messageLabel.setWidth(60);
					messageLabel.setHeight(-2);
					messageLabel.show();
					
				} else if (center_distance < 25) {
					centerDistanceLabel.hide();
					edgeDistance.hide();
					if (messageLabel != null){
						messageLabel.setText("\r\nGreen\r\nSide\r\n" );
						messageLabel.setTextSize(10);
						messageLabel.setAlignment(160);
						messageLabel.setBackgroundColor(0);
						messageLabel.setTextColor(Color.WHITE);
						messageLabel.setWidth(60);
						messageLabel.setHeight(-2);
						messageLabel.show();
					}
					   
				} else {
					// This has to run before the labels are set, because it builds
					// sCenterDistance, sBack_distance and sFore_distance.
					drawDistance();

					if (messageLabel != null){
						messageLabel.hide();
					}
					
					
					// The "..." on the second line is the placeholder that refreshElevation later
					// replaces with the elevation.
					centerDistanceLabel.setText(sCenterDistance  + "\n  ..." );
					// The raw string's length decides the size: "150" has 3 characters and gets
					// 14, "85" gets 15.
					if(to_green_center.length() > 2){
						centerDistanceLabel.setTextSize(14);
					}else {
						centerDistanceLabel.setTextSize(15);
					}				
					centerDistanceLabel.setTextColor(Color.WHITE);
					centerDistanceLabel.setBackgroundColor(0);
					centerDistanceLabel.setAlignment(160);
					centerDistanceLabel.setWidth(41);
					centerDistanceLabel.setHeight(-2);
					centerDistanceLabel.show();
					
					edgeDistance.setPadding(0, 0, 0, 0); 
					// Back distance goes on the first line and front distance on the second.
					edgeDistance.setText(sBack_distance + "\n" + sFore_distance );
					
					edgeDistance.setTextSize(10);
					edgeDistance.setBackgroundColor(0);
					edgeDistance.setAlignment(240);
					edgeDistance.setWidth(19);
					edgeDistance.setHeight(-2);
					edgeDistance.show();
					
				}
				
				// the course name carries the finished-game text once the round is over
				if(course9_name.equalsIgnoreCase(getContext().getResources().getString(R.string.finished_game))||
				   course9_name.equalsIgnoreCase(getContext().getResources().getString(R.string.half_finished_game))){
					LogService.getInstance().loggingFile("DistanceDialog", "DistanceDialog>>>>>" + course9_name);
					messageLabel.setText(course9_name);
					messageLabel.setTextSize(11);
					messageLabel.setBackgroundColor(0);
					messageLabel.setAlignment(160);
					messageLabel.setTextColor(Color.WHITE);
					messageLabel.setWidth(45);
					messageLabel.setHeight(-2);
					messageLabel.show();
					edgeDistance.hide();
					centerDistanceLabel.hide();		
				}			
		
				update() ;
			} else {
			    
				// Reached when distanceObj is null or hole18_no is empty.
				centerDistanceLabel.hide();
				edgeDistance.hide();
				
				messageLabel.setText("\r\nGo To TEE.\r\n" );
		
				messageLabel.setTextSize(10);
				messageLabel.setAlignment(160);
				messageLabel.setBackgroundColor(0);
				messageLabel.setTextColor(Color.WHITE);
				messageLabel.setWidth(60);
				messageLabel.setHeight(-2);
				messageLabel.show();
				
				progressBar.setProgress(0);	
			}
	}
	
	/**
	 * Builds the gesture handling and creates each widget in turn. If a step throws, the error is
	 * logged and the widgets after that step stay null.
	 */
	public void createWidgets() {
		try {
			setBackgroundImage(R.drawable.bg_fit);
			setGestureListener(new ScupDialog.GestureListener() {
				
				@Override
				public void onSingleTap(ScupDialog arg0, float arg1, float arg2) {
					Log.d("SWIPE", ">>> onSingleTap");
					GolfVoiceService.getInstance().run_voice();;
				}
				
				@Override
				public void onFlick(ScupDialog DistanceDialog1, int deltaX, int deltaY) {
					Log.d("SWIPE", ">>> X = " + deltaX + "Y="+ deltaY);
				
					// A flick counts only if its horizontal move is over 5 and the vertical move
					// is at most two thirds of it, using integer division. For example deltaX 30
					// and deltaY 20 give 30*2/3 = 20, and 20 <= 20, so it is a right flick.
					if(deltaX > 5 && Math.abs(deltaY) <= (Math.abs(deltaX) *2/3)) {
						Log.d("SWIPE", ">>> right");
						
						// The service list is emptied before the request is sent.
						GearFitService.dialogList.clear();
						
						try {

							Thread.sleep(100);
							
							// A right flick asks for the score card, and a left flick below asks
							// for the options.
							Notification.requestToJavascript("REQ_SCORE_CARD", "GEARFIT", null);
							
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}else if(deltaX < -5 && Math.abs(deltaY) <= (Math.abs(deltaX) *2/3)) {
						Log.d("SWIPE", ">>> left");
					
						GearFitService.dialogList.clear();
					
						try {

							Thread.sleep(100);
							
							Notification.requestToJavascript("REQ_GET_OPTIONS", "GEARFIT", null);
							
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					
					
				}
				
				@Override
				public void onDoubleTap(ScupDialog arg0, float arg1, float arg2) {
					Log.d("SWIPE", ">>> onDoubleTap");
				}
			});
			
			setWidgetAlignment(3);
		
			arrow_prev = new ScupLabel(this);
			arrow_prev.setBackgroundImage(R.drawable.prev);
			arrow_prev.setMargin(0, 0, 0, 0);
			arrow_prev.setPadding(0, 0, 0, 0);
			arrow_prev.setWidth(1);
			arrow_prev.show();
			
			HoleInfoLabel = new ScupLabel(this);			
		
			HoleInfoLabel.setTapListener( new ScupLabel.TapListener() {
				
				@Override
				public void onSingleTap(ScupLabel arg0, float arg1, float arg2) {
					try {
						// Tapping the hole label asks for the list of holes in the current nine.
						Notification.requestToJavascript("REQ_CURRENT_HOLE9_LIST", "GEARFIT", null);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			messageLabel = new ScupLabel(this);
			messageLabel.setText("\r\nGo To Teeing\r\n Ground\r\n" );	
			messageLabel.setTextSize(10);
			messageLabel.setAlignment(160);
			messageLabel.setBackgroundColor(0);
			messageLabel.setTextColor(Color.WHITE);
			messageLabel.setWidth(60);
			messageLabel.setHeight(-2);
			messageLabel.show();
			
			centerDistanceLabel = new ScupLabel(this);
		
			centerDistanceLabel.setBackgroundImage(R.drawable.bg_center_distance);
			centerDistanceLabel.setTapListener( new ScupLabel.TapListener() {
				
				@Override
				public void onSingleTap(ScupLabel arg0, float arg1, float arg2) {
					// elevation is only requested while a distance is shown
					if(arg0.getText().contains("---")||arg0.getText().contains("Green")||arg0.getText().contains("Go")) {
						LogService.getInstance().loggingFile(TAG, "@>> centerDistanceLabel > onSingleTap()...arg0.getText()= " + arg0.getText() );
						return ;
					}
					
					try {
						Notification.requestToJavascript("REQ_ELEVATION_DATA", "GEARFIT", null);
					} catch(Exception ex) {
						ex.printStackTrace();
					}					
				}
			});
		
			// The distance labels stay hidden until refreshDialog decides to show them.
			centerDistanceLabel.hide();
			
			edgeDistance = new ScupLabel(this);
			edgeDistance.hide();
			
			arrow_next = new ScupLabel(this);
			arrow_next.setBackgroundImage(R.drawable.next);
			arrow_next.setMargin(0, 0, 0, 0);
			arrow_next.setPadding(0, 0, 0, 0);
			arrow_next.setWidth(1);
			arrow_next.show();
			
			progressBar  = new ScupProgressBar(this, 0);
			progressBar.setWidth(-1);
			progressBar.setHeight(-2);
			progressBar.setBackgroundColor(0xFF444444);
			progressBar.setProgressColor(Color.rgb(175, 139, 83));			
			progressBar.setMargin(0, 3, 0, 0);
			// This range matches refreshDialog, which sets the progress to the 18-hole number.
			progressBar.setMax(18);			
			progressBar.setMin(0);
			progressBar.show();
			
		
		} catch (Exception e) {
			LogService.getInstance().loggingFile("DistanceDialog", "@>> createWidgets : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Saves the "msg" object of the message into current_golfclub. Parse errors are logged and the
	 * old value is kept.
	 */
	public void foundGolfclub(JSONObject jsonMsg)
	{
		try {
			current_golfclub = (JSONObject) jsonMsg.getJSONObject("msg");
			

		} catch (JSONException e) {
			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
			e.printStackTrace();
		}
		catch (Exception e) {
			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
			e.printStackTrace();
		}
	}
	
	public void foundCourse9(JSONObject jsonMsg)
	{
		
		// The vibration runs before parsing, so it happens even if the message has no "msg".
		vibrate(8);
	
		try {
			current_course9 = (JSONObject) jsonMsg.getJSONObject("msg");
			

		} catch (JSONException e) {
			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
			e.printStackTrace();
		}
		catch (Exception e) {
			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " +e.getMessage() );
			e.printStackTrace();
		}
	
		
		
	}
	
	/**
	 * Builds the three distance strings. At 1000 or more every value becomes whole thousands and
	 * only the centre gets "k", so 1500 gives "1k". Below that, 150 yards gives "150y".
	 */
	public void drawDistance() {
		
		if(center_distance > 999)
		{		
			
			sBack_distance =String.format("%d", (back_distance/1000));
			sFore_distance =String.format("%d", (fore_distance/1000));
			sCenterDistance =String.format("%d", (center_distance/1000));
			
			this.sCenterDistance += "k";
			
		}
		else
		{
			
			sBack_distance =String.format("%d", back_distance);
			sFore_distance =String.format("%d", fore_distance);
			sCenterDistance =String.format("%d", center_distance);
	
			if(distance_unit .equals("YARD")  )
				this.sCenterDistance += "y";
			else 
				this.sCenterDistance += "m";
			
		}
	
	}
	
	/**
	 * Puts the elevation into the centre label's placeholder for 5 seconds. If an earlier timer
	 * exists, it is cancelled and the elevation it would have removed is first turned back into
	 * "...". Without that step the new value would find no placeholder to replace.
	 */
	public void refreshElevation(String elevation_text)
	{
		String tmp = centerDistanceLabel.getText();
		if (mTimer != null) {
			mTimer.cancel();
			if (shownElevation != null) {
				tmp = restorePlaceholder(tmp, shownElevation);
			}
		}
		shownElevation = elevation_text;
		// For example "150y\n  ..." with "+3m" becomes "150y\n  +3m". "N/A" in the text is
		// replaced the same way.
		tmp = tmp.replace("...", elevation_text);
		tmp = tmp.replace("N/A", elevation_text);
		updateCenterDistance(tmp);
		
		resetElevation(elevation_text);
	}
	

	
	/**
	 * Only the text after the last newline is searched. "150y\n  +3m" with "+3m" gives "150y\n
	 * ...", and the distance line is left as it is.
	 */
	private String restorePlaceholder(String text, String elevation) {
		int start = text.lastIndexOf('\n') + 1;
		return text.substring(0, start) + text.substring(start).replace(elevation, "...");
	}
	
	private void updateCenterDistance(String newText) {
		this.centerDistanceLabel.setText(newText);
		update();
	}
	
	// puts the placeholder back in place of the elevation after 5 seconds
	private void resetElevation(String elevation_text) {
		final String orgElevation = elevation_text ; 
		// This task runs on the Timer's own thread, not on the thread that called
		// refreshElevation.
		mTask = new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "@>> resetElevation() > run()...");
				try {
					String tmp = centerDistanceLabel.getText();
					// This swaps back the elevation text on the line below the distance.
					tmp = restorePlaceholder(tmp, orgElevation);
					updateCenterDistance(tmp);	
				} catch(Exception e){

					e.printStackTrace();
				}
			}
		};
		
		// A new Timer is made on every call. refreshElevation cancels the previous one first.
		mTimer = new Timer();
		mTimer.schedule(mTask, 5*1000);	
	}


	public void setOnCreateCallback(onCreateListener callback) {
		this.callback = callback;
	}
}
