/*
 * Shows a live camera preview under a text overlay and turns accelerometer readings into a tilt
 * angle, a club label and a slope-adjusted distance to the current hole. Sensor events arrive in
 * onSensorChanged. calcAngle smooths the X and Z axes and posts the angle as a message. The
 * handler formats it and recomputes the distance from shared state in RoundTabActivity and
 * Database. The listener is registered in onResume, and release closes the camera and unregisters
 * it; release runs from both the return button and onPause, which also finishes the screen.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import com.lanvazo.CustomView.CustomCameraView2;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.navilib.R;

public class CalcAngleWithCameraLand extends Activity implements
		SensorEventListener {
	private SensorManager sensorManager;

	ImageView ImageViewClub;
	TextView textViewAngleView, textViewHoleName, textViewDistance, textViewDistance2;
	final String stringAngle = "˚";
	final int HANDLER_ANGLE_CHANGED = 0;

	private FrameLayout frameLayoutParent;
	private CustomCameraView2 mCameraView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_calc_angle_with_camera);
		Display dp = getWindow().getWindowManager().getDefaultDisplay();
		
		// The camera view is added first and sized to the display, then the overlay is added
		// second, so the overlay draws on top of the preview.
		frameLayoutParent = new FrameLayout(this);
		frameLayoutParent.addView(mCameraView = new CustomCameraView2(this),
				dp.getWidth(), dp.getHeight());
		
		final View view = LayoutInflater.from(this).inflate(
				R.layout.layout_calc_angle_with_camera3, null);
		frameLayoutParent.addView(view,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		setContentView(frameLayoutParent);
		// These lookups run after frameLayoutParent becomes the content view, so the ids are
		// resolved inside the inflated overlay.
		textViewAngleView = (TextView)findViewById(R.id.TextViewCalcAngle);
		textViewHoleName = (TextView)findViewById(R.id.TextViewHoleName);
		textViewDistance = (TextView)findViewById(R.id.TextViewDistance);
		textViewDistance2 = (TextView)findViewById(R.id.TextViewDistance2);
		ImageViewClub = (ImageView)findViewById(R.id.ImageViewRecoClub);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		
		findViewById(R.id.ButtonReturnMapView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				release();
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground switches the round tabs back to the first tab and closes this
		// screen, so the sensor and camera are released whenever it stops being visible.
		RoundTabActivity.tabHost.setCurrentTab(0);
		release();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * May run more than once when the screen closes, since both the return button and onPause call
	 * it.
	 */
	public void release() {
		mCameraView.closeCamera();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				calcAngle(event.values);
				break;
			}
		}
	}

	double rollingZ;
	double rollingX;
	private float[] accel;
	/**
	 * This is the low-pass weight: each reading contributes 5% and the previous rolling value 95%,
	 * so the angle settles over many samples instead of jumping. rollingX and rollingZ start at 0,
	 * so the first readings are pulled toward zero.
	 */
	private float kFilteringFactor = 0.05f;
	double angle;

	/**
	 * 
	 * 자이로 센서를 이용하지 않고 가속도 센서만으로 기울기를 구함. (디바이스의 여러가지 상태에 따라 각 가속도
	 * 벡터들의 부호가 바뀔 수 있음으로 조심해야 함) (X축 Y축이 회전하지 않고 X축 Z축만 회전함.)
	 */
	private void calcAngle(float[] vals) {

		rollingZ = (vals[2] * kFilteringFactor)
				+ (rollingZ * (1.0 - kFilteringFactor));
		rollingX = (vals[0] * kFilteringFactor)
				+ (rollingX * (1.0 - kFilteringFactor));

		if (rollingZ != 0) {
			// atan returns radians in (-π/2, π/2) and sees only the ratio, so x=3, z=3 and x=-3,
			// z=-3 give the same angle.
			angle = Math.atan(rollingX / rollingZ);
		} else {
			// With Z exactly zero the ratio is undefined, so the angle is fixed at π/2 (90°) for
			// negative X and 3π/2 (270°) otherwise.
			if (rollingX < 0) {
				angle = Math.PI / 2;
			} else if (rollingX >= 0) {
				angle = Math.PI * 3 / 2;
			}
		}
		angle = angle * (180 / Math.PI);

		// Shifts the angle by 90° toward zero: an atan of 45° becomes -45°, -30° becomes 60°, and
		// the Z-zero cases become 0° and 180°.
		if (angle < 0) {
			angle = angle + 90;
		} else {
			angle = angle - 90;
		}

		// The angle is passed to the handler as a boxed Double with code HANDLER_ANGLE_CHANGED
		// instead of being written to the views here.
		Message msg = Message.obtain();
		msg.what = HANDLER_ANGLE_CHANGED;
		msg.obj = angle;
		handler.sendMessage(msg);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_ANGLE_CHANGED:
				try {
					double height;
					// msg.obj holds the Double posted by calcAngle. The thresholds below step down
					// in 4° bands: for example, 50° falls in (47, 51] and shows "PW/50.0˚", and
					// anything at or below 19° shows only the number.
					double temp_angle = (Double) msg.obj;
					if (temp_angle > 59)
						textViewAngleView.setText("LW/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 55)
						textViewAngleView.setText("SW/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 51)
						textViewAngleView.setText("GW/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 47)
						textViewAngleView.setText("PW/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 43)
						textViewAngleView.setText("9I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 39)
						textViewAngleView.setText("8I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 35)
						textViewAngleView.setText("7I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 31)
						textViewAngleView.setText("6I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 27)
						textViewAngleView.setText("5I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 23)
						textViewAngleView.setText("4I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else if(temp_angle > 19)
						textViewAngleView.setText("3I/" + String.format("%3.1f",
								msg.obj) + stringAngle);
					else
						textViewAngleView.setText(String.format("%3.1f",
								msg.obj) + stringAngle);
					
					// current_hole18_no is 1-based, so hole 1 reads index 0. An empty list or an
					// out-of-range number throws and lands in the catch below.
					Hole hole = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1);
					textViewHoleName.setText("H"+hole.hole9_no+"/"+hole.course9_name);
					// Program setting 1 picks the unit: a value containing "Meter" shows meters,
					// and any other value shows yards.
					String MorY = Database.instance.selectProgramSetting(1);
					int distance = (int) LanvaZoUtils.getDistanceByLocation(RoundTabActivity.teeLocation,RoundTabActivity.holeLocation);
					
					if(MorY.contains("Meter")) {
						// The angle is rounded to two decimals with Locale.US so that parseDouble
						// always gets a '.' separator. distance/cos(angle) is the slope length,
						// and sqrt(slope² − distance²) equals distance·|tan(angle)|. For example,
						// distance 100 at 30° gives a slope of 115.47 and a height of 57.7, shown
						// as "100+57=" and "157m".
						height = distance / Math.cos(Double.parseDouble(String.format(Locale.US, "%3.2f",msg.obj))*Math.PI/180);
						height = Math.sqrt(height*height-distance*distance);
						
						// Height is never negative, so the angle's sign decides whether it is
						// added (positive angle) or subtracted. The club image is then looked up
						// from the adjusted distance.
						if(temp_angle > 0)
						{
							textViewDistance.setText(distance+"+"+(int)height+"=");
							textViewDistance2.setText(((int)(distance+height))+"m");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCameraLand.this,(int) Database.instance.selectMyClubSet(distance+height)));
						}
						else
						{
							textViewDistance.setText(distance+"-"+(int)height+"=");
							textViewDistance2.setText(((int)(distance-height))+"m");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCameraLand.this,(int) Database.instance.selectMyClubSet(distance-height)));
						}
					} else {
						// Treats the measured distance as meters and converts it to whole yards
						// (0.9144 m per yard) before the height is computed, so the height comes
						// out in yards too.
						distance = (int) (distance / 0.9144);
						height = distance / Math.cos(Double.parseDouble(String.format(Locale.US, "%3.2f",msg.obj))*Math.PI/180);
						height = Math.sqrt(height*height-distance*distance);
						
						if(temp_angle > 0)
						{
							textViewDistance.setText(distance+"+"+(int)height+"=");
							textViewDistance2.setText(((int)(distance+height))+"y");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCameraLand.this,(int) Database.instance.selectMyClubSet(distance+height)));
						}
						else
						{
							textViewDistance.setText(distance+"-"+(int)height+"=");
							textViewDistance2.setText(((int)(distance-height))+"y");
							ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCameraLand.this,(int) Database.instance.selectMyClubSet(distance-height)));
						}
					}
				} catch (Exception e) {
					// Any failure above, such as a missing hole or location, resets the overlay to
					// a zero angle and asks for the club image of -1.
					textViewAngleView.setText("000" + stringAngle);
					textViewHoleName.setText("");
					textViewDistance.setText("");
					textViewDistance2.setText("");
					ImageViewClub.setImageBitmap(LanvaZoUtils.getClubImage(CalcAngleWithCameraLand.this,(int) Database.instance.selectMyClubSet(-1)));
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
