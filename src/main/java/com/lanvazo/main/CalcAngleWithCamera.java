/*
 * Shows the phone's pitch as a slope angle and turns it into an adjusted distance and club
 * suggestion for the current hole. The orientation sensor is registered on resume. While the angle
 * box is visible, each event posts the angle to the main-thread handler. The handler labels the
 * angle with a club name, reads the hole and tee-to-hole distance from RoundTabActivity's static
 * state, and adds or subtracts the height implied by the angle. A message 9 sent one second after
 * creation turns the angle box on. Pausing unregisters the sensor, finishes the activity and
 * switches the round tab host back to tab 0.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.CustomView.golfView;
import com.lanvazo.CustomView.plumView;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.navilib.R;

import java.util.Locale;
import java.util.TimerTask;

public class CalcAngleWithCamera extends Activity implements SensorEventListener {
	
	private SensorManager sensorManager;
	private TextView textViewAngleView;
	private Object CameraViewClose;
	/**
	 * Sensor events are handled only while this is true; being static, it is shared by every
	 * instance of the activity.
	 */
	static boolean is_run = true;
	final String stringAngle = "˚";
	/**
	 * HANDLER_ANGLE_CHANGED carries the angle as a boxed Float in obj, while the angle-box toggle
	 * uses the literal code 9.
	 */
	final int HANDLER_ANGLE_CHANGED = 0;
	final int GREEN_BALL = 1;
	float oldt = (float) 0.0; //카메라 수평용
	boolean is_view_plum = false;  // plum 보여줄지 말지
	boolean is_view_green = false;
	boolean is_view_angle = false;
	boolean is_view_ruler = true; // 사거리 보기
	int user_tall = 120;
	private TextView TextView_meter_box;
	private TextView TextView_yard_box;

	private TextView TextView_tall_box;
	private FrameLayout frameLayoutParent;
	TextView textViewHoleName;
	TextView textViewDistance;
	TextView textViewDistance2;
	ImageView ImageViewClub;
	golfView vw;
	plumView vw2;
	FrameLayout test2;
	ImageView ImageViewplumb;
	ImageView ImageViewGreenBall1;
	ImageView ImageView_line;
	ImageView ImageView_ruler_line;
	ImageView ImageView_ruler;
	ImageView ImageView_hole;
	ImageView ImageView_hole_r;
	ImageView ImageView_hole_l;
	ImageView ImageView_gr_arrow_u_l;
	ImageView ImageView_gr_arrow_d_l;
	ImageView ImageView_gr_arrow_u_r;
	ImageView ImageView_gr_arrow_d_r;
	ImageView ImageView_btn_ruler;
	ImageView ImageView_btn_plumb;
	ImageView ImageView_btn_cam;
	ImageView ImageView_btn_green;
	LinearLayout LinearLayout_box;
	LinearLayout lite_box;
	ImageView ImageView_balls;
	/**
	 * Created during construction on the activity's thread, so every view update below runs on the
	 * UI thread even though sensor callbacks post to it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case HANDLER_ANGLE_CHANGED:
				try{	
					// obj must be a Float for the cast to unbox; any failure in this block,
					// including a bad hole index, lands in the catch, which blanks the display.
					float temp_angle = (Float)msg.obj;
					// Club labels are chosen in 4-degree bands above 19 degrees. For example, 45.2
					// is above 43 but not above 47, so it reads "9I/45.2˚". An angle of 19 or
					// less, including a negative one, shows only the number.
					if (temp_angle > 59){
						textViewAngleView.setText("LW" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 55){
						textViewAngleView.setText("SW" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 51){
						textViewAngleView.setText("GW" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 47){
						textViewAngleView.setText("PW" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 43){
						textViewAngleView.setText("9I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 39){
						textViewAngleView.setText("8I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 35){
						textViewAngleView.setText("7I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 31){
						textViewAngleView.setText("6I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 27){
						textViewAngleView.setText("5I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 23){
						textViewAngleView.setText("4I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else if (temp_angle > 19){
						textViewAngleView.setText("3I" + "/" +
								String.format("%3.1f", msg.obj)+stringAngle);
					} else {
						textViewAngleView.setText(String.format("%3.1f", msg.obj)+stringAngle);
					}
					// current_hole18_no is 1-based, hence the minus one.
					Hole hole = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1);
                	textViewHoleName.setText("H" + hole.hole9_no + "/" + hole.course9_name);
					// Program setting 1 holds the distance unit, and any value not containing
					// "Meter" is treated as yards.
					String MorY = Database.instance.selectProgramSetting(1);
					int distance = (int)LanvaZoUtils.getDistanceByLocation(RoundTabActivity.teeLocation, RoundTabActivity.holeLocation);
					if (MorY.contains("Meter")){

						// The angle is rounded to two decimals with US formatting so parseDouble
						// accepts the dot. The slope length is distance/cos(angle), and height is
						// the rise, which equals distance·|tan(angle)|. For example, 150 m at 10˚
						// gives a slope length of about 152.3 and a height of about 26, shown as
						// "150+26=" and "176m".
						double vec = distance/Math.cos(Double.parseDouble(String.format(Locale.US, "%3.2f", msg.obj)) * Math.PI / 180);
						double height = Math.sqrt((vec*vec)-(distance*distance));
						// height is never negative, so the sign of the angle alone decides whether
						// it is added or subtracted; an angle of exactly 0 takes the minus branch
						// with a height of 0.
						if (temp_angle >0) {
							textViewDistance.setText(distance + "+" + (int)height + "=");
							textViewDistance2.setText((int)(distance + height) + "m");
							// The value selectMyClubSet returns for the adjusted distance picks
							// the club image.
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCamera.this, (int) Database.instance.selectMyClubSet((distance + height))));
						} else {
							textViewDistance.setText(distance + "-" + (int)height + "=");
							textViewDistance2.setText((int)(distance - height) + "m");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCamera.this, (int) Database.instance.selectMyClubSet((distance - height))));
						}
					} else {
						// Meters are converted to yards before the slope maths, so the height is
						// in yards too; for example, 150 m becomes 164 y.
						distance = (int)(distance/0.9144);
						double vec = distance/Math.cos(Double.parseDouble(String.format(Locale.US, "%3.2f", msg.obj)) * Math.PI / 180);
						double height = Math.sqrt((vec*vec)-(distance*distance));
						if (temp_angle >0) {
							textViewDistance.setText(distance + "+" + (int)height + "=");
							textViewDistance2.setText((int)(distance + height) + "y");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCamera.this, (int) Database.instance.selectMyClubSet((distance + height))));
						} else {
							textViewDistance.setText(distance + "-" + (int)height + "=");
							textViewDistance2.setText((int)(distance - height) + "y");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCamera.this, (int) Database.instance.selectMyClubSet((distance - height))));
						}
					}
            		

				} catch ( Exception e){
					// On any error the display falls back to a zero angle and blank text, and the
					// club image is looked up with -1.
					textViewAngleView.setText("000"+stringAngle);
					textViewHoleName.setText("");
					textViewDistance.setText("");
					textViewDistance2.setText("");
					ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCamera.this, (int) Database.instance.selectMyClubSet(-1)));
					e.printStackTrace();
				}
				break;
				
			// Toggles the angle box and the centre marker; is_view_angle also decides whether
			// sensor events post angle updates at all.
			case 9:
				ImageView ImageViewCenter = (ImageView) findViewById(R.id.ImageViewCenterAngle);
				if (is_view_angle){
					is_view_angle = false;
					LinearLayout_box.setVisibility(View.GONE);
					ImageViewCenter.setVisibility(View.GONE);
				} else {
					is_view_angle = true;
					LinearLayout_box.setVisibility(View.VISIBLE);
					ImageViewCenter.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    /**
     * Switches the round tab host back to its first tab when the task runs.
     */
    public class callRound extends TimerTask{
        public void run() {
        	RoundTabActivity.tabHost.setCurrentTab(0);
        }
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calc_angle_with_camera);

		LinearLayout_box = (LinearLayout)findViewById(R.id.LinearLayout_box);
		textViewAngleView = (TextView)findViewById(R.id.TextViewCalcAngle);
		textViewHoleName = (TextView)findViewById(R.id.TextViewHoleName);
		textViewDistance = (TextView)findViewById(R.id.TextViewDistance);
		textViewDistance2 = (TextView)findViewById(R.id.TextViewDistance2);
		ImageViewClub = (ImageView)findViewById(R.id.ImageViewRecoClub);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		findViewById(R.id.ButtonReturnMapView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sensor is released before finishing so no further events post to the
					// handler.
					release();
					CalcAngleWithCamera.this.finish();
					RoundTabActivity.tabHost.setCurrentTab(0);
				}
			});
		
		// Initial fill before any sensor event: the hole label and the plain distance with no
		// slope adjustment.
		Hole hole = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1);
    	textViewHoleName.setText("H" + hole.hole9_no + "/" + hole.course9_name);
    	int distance = (int)LanvaZoUtils.getDistanceByLocation(RoundTabActivity.teeLocation, RoundTabActivity.holeLocation);
    	if(Database.instance.selectProgramSetting(1).contains("Meter")){
        	textViewDistance2.setText(distance + "m");
    	} else {
    		// Yards are the meter distance divided by 0.9144, truncated; for example, 100 m shows
    		// as 109y.
    		textViewDistance2.setText((int)(distance/0.9144) + "y");
    	}
    	// show the angle box after a short delay
    	handler.sendEmptyMessageDelayed(9, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For the orientation sensor, values[1] is pitch in degrees; SENSOR_DELAY_UI limits how
		// often events arrive.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause ends the screen: the sensor is released, the activity finishes and the tab
		// host returns to tab 0, so it is never resumed in place.
		release();
		finish();
		RoundTabActivity.tabHost.setCurrentTab(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void release() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (is_run){
			if (event.sensor != null) {
				switch (event.sensor.getType()) {
				case Sensor.TYPE_ORIENTATION:
					if (is_view_angle){
						Message msg = Message.obtain();
						msg.what = HANDLER_ANGLE_CHANGED;
						// Pitch becomes a slope angle, so a pitch of -90 maps to 0 and -100 maps
						// to 10 degrees; the float is boxed to the Float the handler casts back.
						msg.obj = -1*event.values[1] - 90;
						handler.sendMessage(msg);
					}
					// Sent on every orientation event whatever is_view_angle is, carrying pitch
					// and roll truncated to ints and atan2(pitch, roll) in radians.
					Message msg = Message.obtain();
					msg.what = GREEN_BALL;
					msg.arg1 = (int) event.values[1];
					msg.arg2 = (int) event.values[2];
					Double test = Math.atan2(event.values[1], event.values[2]);
					msg.obj = test.floatValue();
					handler.sendMessage(msg);
					break;
				}
			}
		}
	}
	
	/**
	 * Only request code 0 with RESULT_OK is handled, and only to write a log entry when the
	 * is_setting extra is true.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	    case 0:
	    	if (resultCode == RESULT_OK) {
	    		Boolean temp_is_setting = data.getBooleanExtra("is_setting", false);
	    		if (temp_is_setting){
	    			LogService.getInstance().loggingFile("test", "testRESULT_OK");
	    		}
	    	} 
	    }
	}
}
