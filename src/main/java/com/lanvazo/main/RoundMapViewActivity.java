package com.lanvazo.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.navilib.R;

/**
 * The GPS tab of RoundTabActivity: the current hole's map image in GpsMapView, with the tee, the
 * green centre, the player's position and the distance from the position to the green.
 */
public class RoundMapViewActivity extends Activity {
	public static final String TAG = "RoundMapViewActivity";

	public static RoundMapViewActivity instance;

	/** The hole map is fetched at the zoom that GpsMapView's pixel scale assumes. */
	private static final int HOLEMAP_ZOOM_LEVEL = 17;
	private static final int HANDLER_MARKER_MOVED = 1;
	private static final int HANDLER_HOLEMAP_READY = 2;

	GpsMapView gpsMapView;
	TextView textViewHoleName;
	TextView textViewDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_roundmap_view);

		gpsMapView = (GpsMapView) findViewById(R.id.GpsMapView);
		textViewHoleName = (TextView) findViewById(R.id.TextViewHoleName);
		textViewDistance = (TextView) findViewById(R.id.TextViewDistance);
		instance = this;

		// RoundTabActivity adds the tabs before it picks the current hole, so the map is set up
		// once that call has returned.
		handler.post(new Runnable() {
			public void run() {
				ChangeHoleMap();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/** Sets up the current hole: tee, green and centre locations, then its map image. */
	public void ChangeHoleMap() {
		final Hole hole = RoundTabActivity.current_hole18;
		if (hole == null)
			return;
		LogService.getInstance().loggingFile(TAG, "@>> ChangeHoleMap() : hole18_no = " + hole.hole18_no);

		// x is the latitude and y the longitude, as in the hole data. Distances are measured from
		// the player's position once there is one, else from the tee.
		Location position = myPosition();
		RoundTabActivity.teeLocation = position != null ? position : newLocation("tee", hole.bluex, hole.bluey);
		RoundTabActivity.holeLocation = newLocation("hole", hole.lgreencenterx, hole.lgreencentery);
		RoundTabActivity.RholeLocation = newLocation("Rhole", hole.rgreencenterx, hole.rgreencentery);
		RoundTabActivity.centerLocation = newLocation("center", (hole.bluex + hole.lgreencenterx) / 2, (hole.bluey + hole.lgreencentery) / 2);

		textViewHoleName.setText("H" + hole.hole9_no + "/" + hole.course9_name + "  Par " + hole.even);
		showDistance();

		final String filename = hole.club_seq + "_" + hole.course9UID + "_" + hole.hole9_no + ".png";
		final String default_map = RoundTabActivity.default_map == null ? "" : RoundTabActivity.default_map;
		new Thread() {
			@Override
			public void run() {
				if (!hole.check_downloaded_holeMapFile_isValid_and_set_attrs(getApplication(), filename))
					hole.download_holemap(getApplication(), hole.hole18_no, hole, filename, default_map, HOLEMAP_ZOOM_LEVEL);
				handler.obtainMessage(HANDLER_HOLEMAP_READY, hole).sendToTarget();
			}
		}.start();
	}

	/** A new fix moves the player's marker; distances are then measured from it. */
	public void onLocationChanged(Location location) {
		RoundTabActivity.teeLocation = location;
		gpsMapView.setTeeLocation(location);
		showDistance();
	}

	private void showDistance() {
		Location from = RoundTabActivity.teeLocation;
		Location to = RoundTabActivity.holeLocation;
		if (from == null || to == null)
			return;
		double distance = LanvaZoUtils.getDistanceByLocation(from, to);
		if (Database.instance.selectProgramSetting(Database.SETTING_KEY_DISTANCE).contains("Meter"))
			textViewDistance.setText(Math.round(distance) + "m");
		else
			textViewDistance.setText(Math.round(distance / 0.9144) + "y");
	}

	/** The last fix RoundTabActivity accepted, or null before the first one. */
	private static Location myPosition() {
		if (RoundTabActivity.LATITUDE == 0 && RoundTabActivity.LONGITUDE == 0)
			return null;
		return newLocation("gps", RoundTabActivity.LATITUDE, RoundTabActivity.LONGITUDE);
	}

	private static Location newLocation(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MARKER_MOVED:
				// A dragged tee or pin changes the locations the other tabs measure with.
				RoundTabActivity.teeLocation = gpsMapView.getTeeLocation();
				RoundTabActivity.holeLocation = gpsMapView.getHoleLocation();
				showDistance();
				break;
			case HANDLER_HOLEMAP_READY:
				Hole hole = (Hole) msg.obj;
				// A later hole change has its own message on the way.
				if (hole != RoundTabActivity.current_hole18)
					break;
				Bitmap map = hole.map_download_completed ? BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + hole.downloaded_holemap_filename) : null;
				if (map == null) {
					Toast.makeText(RoundMapViewActivity.this, R.string.toast_cannot_get_hole_information, Toast.LENGTH_SHORT).show();
					break;
				}
				Location tee = newLocation("tee", hole.bluex, hole.bluey);
				gpsMapView.init(getWindowManager().getDefaultDisplay(), handler, map, RoundTabActivity.centerLocation, tee, RoundTabActivity.holeLocation, LanvaZoUtils.getMapAngle(tee, RoundTabActivity.holeLocation));
				// The player's own marker starts at the last fix when there is one.
				Location position = myPosition();
				if (position != null)
					gpsMapView.setTeeLocation(position);
				showDistance();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
