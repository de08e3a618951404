/*
 * Cordova plugin that, on the "escrever" action, attaches one listener to every enabled Android
 * location provider and pushes each fix into the WebView by loading a
 * javascript:onLocationChanged(...) URL on the UI thread. execute stores the WebView, context and
 * callback into fields that startService, the listener and the test receiver read later, so
 * execute must run before any of them. GPSListener forwards fixes and updates the shared static
 * gps_state. A broadcast receiver lets test intents switch on a simulation mode in which only
 * fixes from the "TEST_GPS" provider reach the page.
 */
package com.zentator.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.lanvazo.main.LogService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GPS extends CordovaPlugin {
	// 디폴트 generic GPS 수신 listener
	public static GPSListener gpsListener;

	// LocationManager
	public LocationManager mLocationManager;
	/**
	 * Static and reassigned on every execute call; startService and both provider checks call
	 * getSystemService on it, so calling them before execute fails on a null context.
	 */
	public static Context mContext;

	// singleton object
	public static GPS instance;

	public static int DISTANCE_ACCURACY = 25;

	// GPS 수신주기 2.5초
	public static long GPS_MIN_TIME = 1000 * 2 + (long) (1000 * 0.5);

	// GPS 수신 최소거리
	public static float GPS_MIN_DISTANCE = 0f;

	public static final String TAG = "MyGpsManager";

	// TEST receiver
	SimulatedGPSReceiver mSimulatedGPSReceiver;
	/**
	 * The first three actions are the ones registerSimulatedGPSReceiver adds to its filter.
	 */
	public static final String ON_START_GPS_SIMULATOR = "GPS_SIMULATOR.START";
	public static final String ON_STOP_GPS_SIMULATOR = "GPS_SIMULATOR.STOP";
	public static final String ON_CHANGED_BY_SIMULATOR = "GPS_LOCATION.CHANGED";
	public static final String ON_DISTANCE_CHANGED = "ON_DISTANCE_CHANGED";

	/**
	 * Shared by the initial push in startService and every listener push; the post-increment means
	 * the first pushed fix carries 0, the next 1, and so on.
	 */
	public static int gps_seq = 0;

	// 테스트 GPS 사용 모드
	public static boolean TEST_GPS_MODE = false;

	// GPS 상태정보
	public static final int GPS_OFF = 1;
	public static final int GPS_ON = 2;
	public static final int GPS_STARTING = 3;
	public static final int GPS_RECEIVED = 4;
	public static final int GPSSTATE_DISABLE = 6;// GPS 설정이 disable된 상태
	/**
	 * Starts as disabled and becomes GPS_STARTING only after startService registers without an
	 * exception.
	 */
	public static int gps_state = GPSSTATE_DISABLE;

	// Latest KNOWN Location
	public static Location mLocation = null;

	private double lat;
	private double lng;

	CallbackContext mCallbackContext;
	WebView mWebView;

	/**
	 * Fields are assigned before startService because it reads mContext and mWebView; any action
	 * other than "escrever" returns false.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.d("GPS", "@>> GPS > execute()...");
		mCallbackContext = callbackContext;
		mContext = this.webView.getContext();
		mWebView = this.webView;

		if (action.equals("escrever")) {
			startService();

			// onGpsDisabled() JS 알림
			if (check_S_GPS_ON() == false) {
				// WebView.loadUrl must run on the UI thread, so the disabled notice is posted
				// there instead of being loaded from the Cordova thread.
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (mWebView != null) {
							String _url = "javascript:onGpsDisabled()";
							Log.i(TAG, "@>> GPS.check_S_GPS_ON() > mWebview.loadUrl = "
									+ _url);
							
							mWebView.loadUrl(_url);
						}
					}
				});
			}
			return true;
		}

		return false;
	}

	/**
	 * Creates the object on the first call and returns the same one afterwards; nothing else in
	 * this class assigns instance.
	 */
	public static GPS getInstance() {
		if (instance == null) {
			instance = new GPS();
			Log.d(TAG, "@>> MyGpsManager > getInstance()");
		}
		return instance;
	}
	

	/**
	 * The receiver is only unregistered when a manager exists; clearing the field lets a later
	 * startService register it again.
	 */
	public void stopService() {
		if (mLocationManager != null) {
			LogService.getInstance().loggingFile(TAG,
					"@>> stopService > mLocationManager.removeUpdates(gpsListener)...");
			mLocationManager.removeUpdates(gpsListener);

			if (mSimulatedGPSReceiver != null) {
				mContext.unregisterReceiver(mSimulatedGPSReceiver);
				mSimulatedGPSReceiver = null;
			}
		}
	}

	/**
	 * Clearing mLocation first keeps an older fix from being pushed when no provider now has a
	 * last known location.
	 */
	public void startService() {
		Log.d(TAG, "@>> MyGpsManager.startService()...");
		mLocation = null;

		// The previous listener is detached before being replaced, otherwise it would keep getting
		// callbacks nobody can remove.
		if (gpsListener != null) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
		}
		gpsListener = new GPSListener();

		if (mSimulatedGPSReceiver == null) {
			registerSimulatedGPSReceiver();
		}

		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		try {
			// Only enabled providers are returned here.
			List<String> providers = mLocationManager.getProviders(true);
			mLocation = null;
			boolean SatelliteGPS_Registered = false;

			Iterator<String> it = providers.iterator();
			while (it.hasNext()) {
				String provider = (String) it.next();
				// Satellite gps asks for updates every 2500 ms (2000 + 500); other providers use
				// 25000 ms, and both minimum distances are 0 because 0 times 20 is 0.
				if ("gps".equals(provider)) {
					mLocationManager.requestLocationUpdates(provider,
							GPS_MIN_TIME, GPS_MIN_DISTANCE, gpsListener);
					SatelliteGPS_Registered = true;
				} else {
					mLocationManager.requestLocationUpdates(provider,
							GPS_MIN_TIME * 10, GPS_MIN_DISTANCE * 20,
							gpsListener);
				}

				// The last provider in list order that has a cached fix wins, not the newest fix;
				// with gps then network both cached, the network fix is kept.
				if (mLocationManager.getLastKnownLocation(provider) != null) {
					mLocation = mLocationManager.getLastKnownLocation(provider);
				}
			}

			// 위성 GPS가 선언되지 않은 경우는 강제로 초기화
			if (SatelliteGPS_Registered == false) {
				// The listener is still attached to "gps" even when it was not in the enabled
				// list.
				mLocationManager.requestLocationUpdates("gps", GPS_MIN_TIME,
						GPS_MIN_DISTANCE, gpsListener);
				if (mLocationManager.getLastKnownLocation("gps") != null)
					mLocation = mLocationManager.getLastKnownLocation("gps");
			}
			
			// mLocation이 null이 아니면 1회 onLocationChanged 호출
			if (mLocation != null) {
				try {
					// use runOnUiThread to ensure that we don't get a android.view.ViewRoot$CalledFromWrongThreadException
					final Location f_location = mLocation;

					// This single push gives the page a position at once, before the first real
					// update arrives.
					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (mWebView != null) {
								// Placeholders are replaced by name; a gps fix with accuracy 12.7
								// at 37.5665, 126.978 becomes onLocationChanged('gps', 12,
								// 37.566500, 126.978000, '<millis>', 'REALTIME', 0), and Locale.US
								// keeps the decimal point a dot so the JavaScript parses it.
								String _url = "javascript:onLocationChanged('provider', accuracy, latitude, longitude, 'timestamp', 'REALTIME', gps_seq)";
							
								_url = _url.replace("provider", String.valueOf(f_location.getProvider()));
								_url = _url.replace("accuracy", String.valueOf((int)f_location.getAccuracy()));
								_url = _url.replace("latitude", String.format(Locale.US, "%.6f", f_location.getLatitude()));
								_url = _url.replace("longitude", String.format(Locale.US, "%.6f", f_location.getLongitude()));
								_url = _url.replace("timestamp", String.valueOf(f_location.getTime()));
								_url = _url.replace("gps_seq", String.valueOf(GPS.gps_seq++));
								
								LogService.getInstance().loggingFile(TAG, 
										"@>> startService > mWebview.loadUrl = " + _url);

								mWebView.loadUrl(_url);
								
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// The error goes to the stored callback and the return skips the state change, so
			// gps_state keeps its previous value.
			mCallbackContext.error(String.valueOf(ex.getMessage()));
			return;
		}
		gps_state = GPS_STARTING;		
	}

	/**
	 * 켜져 있는 GPS 목록 검사
	 * */
	public boolean check_S_GPS_ON() {
		final LocationManager locaMgn = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		ArrayList<String> temp = (ArrayList<String>) locaMgn
				.getProviders(true);
		if (temp != null) {
			for (String s : temp) {
				// Lowercasing first makes the match case-insensitive; the method returns false
				// when the list is null or has no gps entry.
				s = s.toLowerCase();
				if (s.compareTo("gps") == 0 || s.compareTo("GPS") == 0)
					return true;
			}
		}

		return false;
	}

	/**
	 * 실제로 위성GPS가 켜져 있는지 확인
	 * */
	public boolean isSatelliteGPS_ON() {

		// Unlike check_S_GPS_ON, this compares the exact lowercase name "gps".
		final LocationManager locaMgn = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = locaMgn.getProviders(true);

		Iterator<String> it = providers.iterator();
		while (it.hasNext()) {
			String provider = (String) it.next();
			if ("gps".equals(provider)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Updates are removed and the receiver is unregistered on the UI thread, both only when
	 * startService has set a manager.
	 */
	@Override
	public void onDestroy() {
		if (mLocationManager != null) {
			LogService.getInstance().loggingFile(TAG,
					"@>> onDestroy > mLocationManager.removeUpdates(gpsListener)...");
			mLocationManager.removeUpdates(gpsListener);

			// TEST receiver해제
			if (mSimulatedGPSReceiver != null) {
				try {
					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mContext.unregisterReceiver(mSimulatedGPSReceiver);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
		super.onDestroy();
	}

	// TEST MODE GPS좌표 변경시
	public boolean ChangeLocationBySimulation(Location location) {
		// The fix is handed straight to the listener without going through LocationManager; false
		// means startService has not run yet.
		if (gpsListener == null) {
			return false;
		} else {
			gpsListener.onLocationChanged(location);
			return true;
		}
	}

	// TEST MODE GPS simulator중지
	public void Stop_GPS_SimulationMode() {
		TEST_GPS_MODE = false;
	}

	// TEST MODE GPS simulator시작
	public void Start_GPS_SimulationMode() {
		TEST_GPS_MODE = true;
	}

	// ===========================================================================
	// GPS 구동 관련
	// ===========================================================================
	private class GPSListener implements LocationListener {
		/**
		 * While test mode is on, fixes from any provider other than "TEST_GPS" are dropped so real
		 * readings don't overwrite the simulated position; with it off, both kinds pass.
		 */
		public void onLocationChanged(Location location) {
									
			try {
				if (TEST_GPS_MODE == true
						&& location.getProvider().equalsIgnoreCase("TEST_GPS") == false) {
					return;
				}
				// Copied into a final local so the anonymous Runnable can read it.
				final Location f_location = location;
				
				// use runOnUiThread to ensure that we don't get a android.view.ViewRoot$CalledFromWrongThreadException
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (mWebView != null) {
							// Same format and counter as the initial push in startService, so the
							// page receives one kind of call from both paths.
							String _url = "javascript:onLocationChanged('provider', accuracy, latitude, longitude, 'timestamp', 'REALTIME', gps_seq)";
							
							_url = _url.replace("provider", String.valueOf(f_location.getProvider()));
							_url = _url.replace("accuracy", String.valueOf((int)f_location.getAccuracy()));
							_url = _url.replace("latitude", String.format(Locale.US, "%.6f", f_location.getLatitude()));
							_url = _url.replace("longitude", String.format(Locale.US, "%.6f", f_location.getLongitude()));
							_url = _url.replace("timestamp", String.valueOf(f_location.getTime()));
							_url = _url.replace("gps_seq", String.valueOf(GPS.gps_seq++));
							
							LogService.getInstance().loggingFile(TAG, "\r\n\r\n--------------------------------------------");
							LogService.getInstance().loggingFile(TAG, 
									"@>> onLocationChanged > mWebview.loadUrl = " + _url);

							mWebView.loadUrl(_url);
							
						}
					}
				});			

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Fires for whichever provider was turned off, not only gps.
		 */
		public void onProviderDisabled(String provider) {
			gps_state = GPSSTATE_DISABLE;
		}

		/**
		 * startService replaces this listener with a new one and, on success, sets gps_state to
		 * GPS_STARTING, overwriting the GPS_ON set just before.
		 */
		public void onProviderEnabled(String provider) {
			gps_state = GPS_ON;
			startService();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case 0: // LocationProvider.OUT_OF_SERVICE
				gps_state = 0;
				if (provider.equals("gps")) {
				}
				break;

			case 1: // LocationProvider.TEMPORARILY_UNAVAILABLE
				gps_state = GPS_OFF;
				break;

			case 2: // LocationProvider.AVAILABLE
				gps_state = GPS_ON;
				break;

			default:
				break;
			}
		}
	}
	
	// ===========================================================================
	// TEST용 Broadcast Receiver
	// 디버깅 및 테스팅을 위한 Simulated GPS Receiver
	// ===========================================================================
	public class SimulatedGPSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (ON_START_GPS_SIMULATOR.equals(action)) {
					Start_GPS_SimulationMode();

				} else if (ON_STOP_GPS_SIMULATOR.equals(action)) {
					Stop_GPS_SimulationMode();

				} else if (ON_CHANGED_BY_SIMULATOR.equals(action)) {
					// The provider name "TEST_GPS" is exactly what the test-mode filter in
					// onLocationChanged lets through; accuracy 10 is pushed to the page as 10.
					Location newlocation = new Location("TEST_GPS");
					newlocation.setLatitude(intent.getExtras().getDouble(
							"TEST_LATITUDE"));
					newlocation.setLongitude(intent.getExtras().getDouble(
							"TEST_LONGITUDE"));
					newlocation.setAccuracy(10f);
					// The boolean result is ignored, so a broadcast sent before startService is
					// silently lost.
					ChangeLocationBySimulation(newlocation);
				}
			}
		}
	}

	// Simulated GPS Receiver 등록
	public void registerSimulatedGPSReceiver() {
		try {
			IntentFilter GpsSimulatorfilter = new IntentFilter();
			GpsSimulatorfilter.addAction(ON_START_GPS_SIMULATOR);
			GpsSimulatorfilter.addAction(ON_STOP_GPS_SIMULATOR);
			GpsSimulatorfilter.addAction(ON_CHANGED_BY_SIMULATOR);
			mSimulatedGPSReceiver = new SimulatedGPSReceiver();

			// From API 33 a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mSimulatedGPSReceiver, GpsSimulatorfilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mSimulatedGPSReceiver, GpsSimulatorfilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
