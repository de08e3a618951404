/*
 * Connects a paired wearable with the phone-side WearService. Requests arrive in
 * onMessageReceived, where the message path string holds a JSON request. Its header id and the raw
 * text go to WearService.processMessage, and any non-null result is sent by replyMessage to the
 * node that sent the latest accepted message. A GoogleApiClient built in onCreate carries the
 * replies and is released in onDestroy. A broadcast receiver registered in onCreate turns local
 * GPS simulator intents into WearService calls and turns a subscription-expiry intent into an
 * error reply.
 */
package com.lanvazo.wearables.androidwear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone-side Android Wear listener: receives messages from the wearable,
 * passes them to WearService and replies with the result.
 */
public class WearListenerService extends WearableListenerService implements DataApi.DataListener, MessageApi.MessageListener,
		NodeApi.NodeListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

	private static final String TAG = "WearListenerService";
	private static final String START_ACTIVITY_PATH = "/START_ACTIVITY";

	/**
	 * Set in the constructor and again in onCreate, so it points at the most recently created
	 * service object. The broadcast receiver uses it to send error replies.
	 */
	public static WearListenerService instance;
	private GoogleApiClient mGoogleApiClient;
	private boolean isFirst;
	/**
	 * Highest request id accepted so far. It is static, so every instance in the process shares
	 * it. It starts at 1, so a request id of 1 or lower is treated as a repeat.
	 */
	private static int message_seq = 1;
	/**
	 * Node id of the sender of the last accepted message. replyMessage sends to this node, so each
	 * reply goes to whoever asked most recently.
	 */
	private String sourceNodeId;

	/**
	 * Created in onCreate; onMessageReceived uses it without a null check.
	 */
	WearService wearService = null;
	
	public WearListenerService() {
		this.isFirst = true;
		this.instance = this;
	}

	@Override // DataApi.DataListener
	public void onDataChanged(DataEventBuffer dataEvents) {
		super.onDataChanged(dataEvents);
		Log.d(TAG, "@>> onDataChanged()");
	}

	@Override
	public void onDestroy() {
		// The listener is removed before the client disconnects. Any exception from the removal is
		// ignored, so the receiver and the client are still released.
		try {
			Wearable.MessageApi.removeListener(mGoogleApiClient, this);
		} catch (Exception e) {

		}
		unregisterReceiver(myReceiver);
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {

		super.onMessageReceived(messageEvent);
		LogService.getInstance().loggingFile(TAG, "\r\n@PHONE>> ==========================================================");

		// Request ids are expected to grow. With message_seq at 5, an event with id 5 or 3 is only
		// logged, while id 7 is processed and raises message_seq to 7.
		if (messageEvent.getRequestId() <= message_seq) {
			LogService.getInstance().loggingFile(TAG, "@PHONE>> >>>This Message is duplicated."
					+ " messageEvent.getRequestId() = " + messageEvent.getRequestId() 
					+ ", message_seq = " + message_seq);

		} else {
			LogService.getInstance().loggingFile(TAG, "@PHONE>> >>>[IN] onMessageReceived[" + messageEvent.getRequestId()
					+ "] > onMessageReceived data = [" + messageEvent.getPath() + "]");
			message_seq = messageEvent.getRequestId();
			sourceNodeId = messageEvent.getSourceNodeId();
			
			// The whole request travels in the message path; the event's data bytes are not read.
			String requestMessage = messageEvent.getPath();
			
			JSONObject messageHeaderJsonObj = null;
			// If either parse step throws, the error is only logged and processing continues with
			// the header object as it stands, so msgId may not reflect the request.
			try {
				messageHeaderJsonObj = new JSONObject(requestMessage);
			} catch (JSONException e) {
				e.printStackTrace();
				LogService.getInstance().loggingFile(TAG, "@PHONE>> handleFile() Cannot Convert to Json");
			} 

			GolfDataFetchModelImpl.MessageHeader messageHeaderObj = new GolfDataFetchModelImpl.MessageHeader();
			try {
				messageHeaderObj.fromJSON(messageHeaderJsonObj);
			} catch (JSONException e) {
				LogService.getInstance().loggingFile(TAG, "@PHONE>> handleFile() Cannot Convert from Json");
			} 

			// An empty path is not passed on. Any other text reaches processMessage, even text
			// that failed to parse.
			if (!"".equals(requestMessage)){
				// 수신된 Message를 GolfLib로 전달하는 Path
				String sendMessage = wearService.processMessage(messageHeaderObj.msgId, requestMessage);

				// Service에서는 메시지만 처리하고, 결과만 Reply한다.
				if (sendMessage != null){
					replyMessage(sendMessage);
				}
			}
			
		}
	}

	/**
	 * Sends the reply text as the message path, with an empty data array, to sourceNodeId.
	 * sendMessage returns at once, so the log lines below are written when the send is queued. A
	 * failed delivery shows up later only as a status code logged by the callback.
	 */
	public void replyMessage(final String sendMessage) {
		try {
			Wearable.MessageApi.sendMessage(mGoogleApiClient,
					sourceNodeId
					, sendMessage, new byte[0]).setResultCallback(
							new ResultCallback<MessageApi.SendMessageResult>() {

								@Override
								public void onResult(MessageApi.SendMessageResult sendMessageResult) {
									if (!sendMessageResult.getStatus().isSuccess()) {
										LogService.getInstance().loggingFile(TAG,
												 "@>> Failed to send message with status code: "
														+ sendMessageResult.getStatus().getStatusCode());
									}
								}
							});

			LogService.getInstance().loggingFile(TAG, "\r\n@PHONE>> =================================================================");
			LogService.getInstance().loggingFile(TAG, "@PHONE>> [Provider > OUT] reply success! [" + sendMessage + "]");
			Log.d(TAG, "@>> sendMessage() Done");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the object set by the constructor or onCreate. If none exists yet, it builds one
	 * with the plain constructor; that object has not been through onCreate, so its client and
	 * wearService are null.
	 */
	public static WearListenerService getInstance() {
		if (instance == null) {
			instance = new WearListenerService();
			LogService.getInstance().loggingFile(TAG, "@PHONE>> WearListenerService > getInstance()");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "@>> onCreate()");
		this.instance = this;
		super.onCreate();

		wearService = new WearService(getApplicationContext());

		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
				.addOnConnectionFailedListener(this).build();
		// The connection completes in the background; onConnectionFailed only logs a failure.
		mGoogleApiClient.connect();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("GPS_SIMULATOR.START");
		mFilter.addAction("GPS_SIMULATOR.STOP");
		mFilter.addAction("GPS_LOCATION.CHANGED");
		mFilter.addAction("SubscriptionExipired.ALERT");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it. Older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, mFilter);
		}
	}

	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);
		Log.d(TAG, "@>> onPeerConnected()");
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
		Log.d(TAG, "@>> onPeerDisconnected()");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {

		Log.d(TAG, "\r\n@>> ========================================");
		Log.d(TAG, "@PHONE>> onStartCommand()...");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "@PHONE>> onConnected()");
		// Adds this service as a message listener on the connected client; onDestroy removes it
		// again.
		Wearable.MessageApi.addListener(mGoogleApiClient, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "@>> onConnectionSuspended()");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "@>> onConnectionFailed()");
	}

	

	/**
	 *  수신된 Intent를 처리하기위한 BrodcastReceiver
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "@>>> myReceiver.onReceive() > intent = " + action);
			
			// The GPS actions call static WearService methods, so they act whether or not
			// wearService has been created.
			if ("GPS_SIMULATOR.START".equals(action)) {	
				Log.d(TAG, "@PHONE>> ables.ON_START_GPS_SIMULATOR");
				WearService.Start_GPS_SimulationMode();
				
			} else if ("GPS_SIMULATOR.STOP".equals(action)) {
				Log.d(TAG, "@PHONE>> ables.ON_STOP_GPS_SIMULATOR");
				WearService.Stop_GPS_SimulationMode();
				
			} else if ("GPS_LOCATION.CHANGED".equals(action)) {
				LogService.getInstance().loggingFile(TAG, "@>> \r\n========================================");
				Log.d(TAG, "@PHONE>> ables.ON_CHANGED_BY_SIMULATOR");
				
				// Builds a location from the TEST_LATITUDE and TEST_LONGITUDE extras with a fixed
				// accuracy of 20 meters. A missing extra reads as 0.0 from the Bundle.
				Location newlocation = new Location("SIMULATED_GPS");
				newlocation.setLatitude(intent.getExtras().getDouble("TEST_LATITUDE"));
				newlocation.setLongitude(intent.getExtras().getDouble("TEST_LONGITUDE"));
				newlocation.setAccuracy(20.0f);
				WearService.ChangeLocationBySimulation(newlocation);
				
			} else if ("SubscriptionExipired.ALERT".equals(action) ) {
				// The error reply goes to whichever node sent the latest accepted message.
				if (instance != null){
					String message = Utils.getJsonErrorMessage(getString(R.string.SubscriptionDate_expired), "ERROR");
					instance.replyMessage(message);
				}
			}
		}
	};

}
