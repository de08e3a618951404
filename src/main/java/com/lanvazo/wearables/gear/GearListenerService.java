/*
 * Runs the phone side of a Samsung Accessory link. Each socket the framework hands to
 * onServiceConnectionResponse is stored in mConnectionsMap under a small numeric id. Bytes
 * arriving on a socket are decoded to a string and passed, with that id, to
 * onDataAvailableonChannel. That method records the id in mConnectedPeerId, reads the JSON header
 * and hands the request to GearService.processMessage. replyMessage finds the socket again through
 * mConnectedPeerId and sends the result on the channel read from accessoryservices.xml in
 * onCreate. A broadcast receiver maps GPS simulator intents to GearService calls and a
 * subscription-expiry intent to an error reply.
 */
package com.lanvazo.wearables.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.util.ByteMessageParsing;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GearListenerService extends SAAgent {
	public static final String TAG = "GearListenerService";
	/**
	 * Channel used for every reply. onCreate replaces it with the id from accessoryservices.xml,
	 * or with 121 if no id is found there.
	 */
	public static int GOLFDATA_CHANNEL_ID = 120;

	/**
	 * Open sockets keyed by connection id. The map is created on the first successful connection.
	 * closeConnection empties it, and a socket removes its own entry when its connection is lost.
	 */
	HashMap<Integer, GolfNaviProviderConnection> mConnectionsMap = null;
	public static GearListenerService instance;

	private ByteMessageParsing byteMessageParsing = new ByteMessageParsing();
	GearService gearService = null;

	/**
	 * Lets a client bound in the same process reach this service object directly.
	 */
	public class LocalBinder extends Binder {
		public GearListenerService getService() {
			return GearListenerService.this;
		}
	}
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Connection id, as text, of the socket that delivered the latest request. It is static, so
	 * replies from the broadcast receiver also go to that socket.
	 */
	public static String mConnectedPeerId;

	public GearListenerService() {
		super(GearListenerService.class.getSimpleName(), GolfNaviProviderConnection.class);
		LogService.getInstance().loggingFile(TAG,      "\r\n\r\n============================================");
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GearListenerService()");
	}
	
	/**
	 * Creates gearService and byteMessageParsing only if they are null, then returns the single
	 * shared binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (this.gearService == null){
			this.gearService = new GearService(getApplicationContext());
		}
		if (this.byteMessageParsing == null){
			this.byteMessageParsing = new ByteMessageParsing();
		}
		return mBinder;
	}

	

	@Override
	public void onLowMemory() {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onLowMemory  "+
				"has been hit better to do " +
				" graceful " +
				" exit now");
		// All sockets are closed before the framework's own low-memory handling runs.
		closeConnection();
		super.onLowMemory();
	}



	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent,
			int result) {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onFindPeerAgentResponse() result = " + result);
	}

	@Override
	public void onDestroy() {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> lanvaZo Provider Service Stopped.");

		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// SsdkUnsupportedException means the device lacks the accessory framework and is ignored.
		// Any other failure asks the service to stop.
		SA mAccessory = new SA();
		try {
			mAccessory.initialize(this);
		} catch (SsdkUnsupportedException e) {
			// Samsung Accessory SDK not supported on this device; continue without it
		} catch (Exception e1) {
			e1.printStackTrace();
			stopSelf();
		}

		LogService.getInstance().loggingFile(TAG, "\r\n\r\n============================================");
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onCreate()... " + TAG);

		gearService = new GearService(getApplicationContext());

		instance = this;
		
		// Every later reply is sent on the channel read here.
		GOLFDATA_CHANNEL_ID = getServiceChannel();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("GPS_SIMULATOR.START");
		mFilter.addAction("GPS_SIMULATOR.STOP");
		mFilter.addAction("GPS_LOCATION.CHANGED");
		mFilter.addAction("SubscriptionExipired.ALERT");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, mFilter);
		}

	}


	/**
	 * Closes and drops every stored socket. It returns true in every case, including when the map
	 * was never created.
	 */
	public boolean closeConnection() {

		LogService.getInstance().loggingFile(TAG, "\r\n\r\n============================================");
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> closeConnection()");

		if(mConnectionsMap !=null){

			// Keys are copied to a list first so entries can be removed from the map inside the
			// loop. Removing while iterating the key set directly would throw
			// ConcurrentModificationException.
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());
			if (listConnections != null) {
				for (Integer s : listConnections) {
					LogService.getInstance().loggingFile(TAG, "KEYS found are" + s);
					mConnectionsMap.get(s).close();
					mConnectionsMap.remove(s);
				} 
				return true;
			}
		}else{
			LogService.getInstance().loggingFile(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection,
			int result) {
		// 0: connection success, 1280: connection already exists
		if (result == 0) {
			if (uThisConnection != null) {
				GolfNaviProviderConnection myConnection = (GolfNaviProviderConnection) uThisConnection;
				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, GolfNaviProviderConnection>();
				}
				// The id starts from the low 8 bits of the clock (0 to 255) and moves up past any
				// id already in use. For example, if the clock ends in 0xFF and 255 is taken, the
				// id becomes 256. Ids are unique among open sockets but can exceed 255.
				myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
				while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
					myConnection.mConnectionId++;
				}

				Log.d(TAG, "onServiceConnection connectionID = "
						+ myConnection.mConnectionId);
				mConnectionsMap.put(myConnection.mConnectionId, myConnection);

				LogService.getInstance().loggingFile(TAG,
						"@NAVI_PHONE >>> onServiceConnectionResponse() : myConnection.mConnectionId ="
								+ myConnection.mConnectionId);

				// Each successful connection replaces gearService with a fresh instance, so state
				// held by the previous instance is not carried over.
				gearService = new GearService(getApplicationContext());
			} else {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SASocket object is null");
			}

		} else if (result == 1280) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onServiceConnectionResponse result error = 1280:1280");
		} else {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onServiceConnectionResponse result error =" + result);
		}

	}

	/**
	 * Socket for one connected peer. It is an inner class so its callbacks can reach the outer
	 * service's map and message handler.
	 */
	public class GolfNaviProviderConnection extends SASocket {
		public static final String TAG = "GolfNaviProviderConnection";

		/**
		 * Key of this socket in mConnectionsMap. It is assigned by onServiceConnectionResponse
		 * after construction, so it is 0 until then.
		 */
		private int mConnectionId;

		public GolfNaviProviderConnection() {
			super(GolfNaviProviderConnection.class.getName());

			LogService.getInstance().loggingFile(GolfNaviProviderConnection.TAG, "\r\n\r\n");
			LogService.getInstance().loggingFile(GolfNaviProviderConnection.TAG, "@NAVI_PHONE==============================================");
			LogService.getInstance().loggingFile(GolfNaviProviderConnection.TAG, "@NAVI_PHONE >>> GolfNaviProviderConnection()");
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			String strToUpdateUI = new String(data);
			
			Log.d(TAG,                                                  "\r\n@NAVI_PHONE =================================================================");
			Log.d(GolfNaviProviderConnection.TAG, 						"@NAVI_PHONE >>>[Provider IN] onReceive ENTER channel = " + channelId + ", data=:"+strToUpdateUI);
			try {
				// The connection id is passed as the peer id; this is how a later reply finds its
				// way back to this socket.
				GearListenerService.this.onDataAvailableonChannel(String.valueOf(mConnectionId),
						channelId, strToUpdateUI);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			LogService.getInstance().loggingFile(GolfNaviProviderConnection.TAG,
					"@NAVI_PHONE >>> Connection is not alive ERROR: " + errorString
					+ "  " + error);
		}

		@Override
		public void onServiceConnectionLost(int errorCode) {
			LogService.getInstance().loggingFile(GolfNaviProviderConnection.TAG,
					"@NAVI_PHONE >>> onServiceConectionLost for peer mConnectionId = "
							+ mConnectionId + ", error code =" + errorCode);
			// Only codes 513 and 521 get a named log line. Every code, listed or not, then removes
			// this socket from the map.
			switch (errorCode) {
			case 513:
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onServiceConnectionLost() : "
						+ "CONNECTION_LOST_PEER_DISCONNECTED, Call findPeerAgents()");
				break;
			case 521:
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> onServiceConnectionLost() : "
						+ "CONNECTION_LOST_DEVICE_DETACHED, Call findPeerAgents()");
				break;
			}

			if (mConnectionsMap != null) {
				mConnectionsMap.remove(mConnectionId);
			}

		}

	}

	/**
	 * Records the sender first, so that replyMessage, called at the end here and later by the
	 * receiver, targets this connection. Parse failures are only logged and the header is passed
	 * on as it stands. An empty request is not forwarded, and the channel id is not used.
	 */
	private void onDataAvailableonChannel(String peerId, long channelId, String requestMessage) throws IOException {

		mConnectedPeerId = peerId;

		GolfDataFetchModelImpl.MessageHeader messageHeaderObj = new GolfDataFetchModelImpl.MessageHeader();

		JSONObject messageHeaderJsonObj = null;
		try {
			messageHeaderJsonObj = new JSONObject(requestMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		} 

		try {
			messageHeaderObj.fromJSON(messageHeaderJsonObj);
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert from Json");
		} 

		if (!"".equals(requestMessage)){
			// 수신된 Message를 GolfLib로 전달하는 Path
			String sendMessage = gearService.processMessage(messageHeaderObj.msgId, requestMessage);

			// Service에서는 메시지만 처리하고, 결과만 Reply한다.
			if (sendMessage != null){
				replyMessage(sendMessage);
			}
		}
	}


	public void replyMessage(String sendMessage) {
		String msg = sendMessage;

		if (mConnectionsMap != null) {
			try {

				// mConnectedPeerId is parsed back to the Integer key. If no request has arrived
				// yet, parseInt(null) throws NumberFormatException. If the socket has since been
				// removed, get returns null and send throws NullPointerException. Both are caught
				// and logged below, and the reply is dropped.
				GolfNaviProviderConnection uHandler = mConnectionsMap.get(Integer
						.parseInt(mConnectedPeerId));

				// A null message is sent as an empty byte array rather than skipped.
				uHandler.send(GOLFDATA_CHANNEL_ID,
						msg == null ? "".getBytes() : msg.getBytes());

				LogService.getInstance().loggingFile(TAG, "\r\n@NAVI_PHONE =================================================================");
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>>[Provider > OUT] reply success! [" + msg + "]");

			} catch (IOException e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> replyMessage > Cannot send message, mConnectedPeerId = "
						+ mConnectedPeerId + ",  IOException : [" + sendMessage + "]");
				e.printStackTrace();
			} catch (NullPointerException e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> replyMessage > Cannot send message, mConnectedPeerId = "
						+ mConnectedPeerId + ",  NullPointerException : [" + sendMessage + "]");
				e.printStackTrace();
			} catch (Exception e) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> replyMessage > Cannot send message, mConnectedPeerId = "
						+ mConnectedPeerId + ",  IOException : [" + sendMessage + "]");
				e.printStackTrace();
			}
		}
	}



	@Override
	protected void onError(String error, int errorCode) {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> GearListenerService > ERROR: " + errorCode + ": " + error);
	}



	/**
	 * Walks accessoryservices.xml and returns the id attribute of the first serviceChannel element
	 * that has one; the attribute name is matched case-insensitively. For example, a
	 * serviceChannel element with id="104" gives 104. If no element matches or parsing throws, it
	 * logs and returns 121. The finally block closes the parser on every path, including the early
	 * return.
	 */
	public int getServiceChannel() {
		int ret = 121;
		XmlResourceParser xpp = getResources().getXml(R.xml.accessoryservices);
		try {
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("serviceChannel")){
					for (int i=0; i<xpp.getAttributeCount(); i++){
						if (xpp.getAttributeName(i).equalsIgnoreCase("id")){
							Log.d(TAG, "@>> Set from accessoryservices.xml, GOLFDATA_CHANNEL_ID = " + xpp.getAttributeName(i) + ", xpp.getAttributeValue(i) = [" + xpp.getAttributeValue(i) + "]");
							ret = Integer.parseInt(xpp.getAttributeValue(i));
							return ret;
						}
					}
				}
				xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xpp.close();
		}
		LogService.getInstance().loggingFile(TAG, "@>> ERROR : Set from accessoryservices.xml, GOLFDATA_CHANNEL_ID = NOT DEFINED");
		return ret;
	}

	
	// 수신된 Intent를 처리하기위한 BrodcastReceiver
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "@>>> myReceiver.onReceive() > intent = " + action);

			// The GPS actions call static GearService methods, so they act whether or not
			// gearService has been created.
			if ("GPS_SIMULATOR.START".equals(action)) {					
				Log.d(TAG, "@>> Wearables.ON_START_GPS_SIMULATOR");
				GearService.Start_GPS_SimulationMode();

			} else if ("GPS_SIMULATOR.STOP".equals(action)) {
				Log.d(TAG, "@>> Wearables.ON_STOP_GPS_SIMULATOR");
				GearService.Stop_GPS_SimulationMode();

			} else if ("GPS_LOCATION.CHANGED".equals(action)) {
				LogService.getInstance().loggingFile(TAG,  "\r\n========================================");
				Log.d(TAG, "@>> Wearables.ON_CHANGED_BY_SIMULATOR");

				// Builds a location from the TEST_LATITUDE and TEST_LONGITUDE extras with a fixed
				// 20-meter accuracy. A missing extra reads as 0.0 from the Bundle.
				Location newlocation = new Location("SIMULATED_GPS");
				newlocation.setLatitude(intent.getExtras().getDouble("TEST_LATITUDE"));
				newlocation.setLongitude(intent.getExtras().getDouble("TEST_LONGITUDE"));
				newlocation.setAccuracy(20.0f);
				GearService.ChangeLocationBySimulation(newlocation);

			} else if ("SubscriptionExipired.ALERT".equals(action) ) {
				// instance is set in onCreate. The error reply goes to the socket named by
				// mConnectedPeerId, if that socket is still in the map.
				if (instance != null){
					String message = Utils.getJsonErrorMessage(getString(R.string.SubscriptionDate_expired), "ERROR");
					instance.replyMessage(message);
				}
			}
		}
	};


}
