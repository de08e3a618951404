package com.samsung.discovery.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class SADiscoveryManager {

	private static final String TAG = "SADiscoveryManager";
    private DiscoveryCallback mDiscoveryCallback;
	private static int errorCode;

	/**
	 * These are the result codes the service sends back through the ResultReceiver registered in
	 * addListener.
	 */
	private static final int DEVICE_SCAN_COMPLETE			= 100;
	private static final int DEVICE_FOUND					= 101;
	private static final int DEVICE_LOST					= 102;
	private static final int DEVICE_ACCESSORY_FOUND			= 105;
	private static final int DEVICE_ACCESSORY_LOST			= 106;
	public  static final int DEVICE_ERROR					= 111;

	/**
	 * These Bundle keys must match the ones the service uses when it fills each event.
	 */
	private static final String EXTRA_ID					= "android.accessory.device.extra.Id";
	private static final String EXTRA_NAME         			= "android.accessory.device.extra.Name";
	private static final String EXTRA_ADDR		   			= "android.accessory.device.extra.Address";
	private static final String EXTRA_TYPE        			= "android.accessory.device.extra.Type";
	private static final String EXTRA_TRANSPORT   			= "android.accessory.device.extra.Transport";
	private static final String EXTRA_STATE       			= "android.accessory.device.extra.State";
	private static final String EXTRA_ERROR      			= "android.accessory.device.extra.Error";

	private static final String ACTION_DEVICE_FOUND			= "android.accessory.discovery.device.action.FOUND";
	private static final String ACTION_DEVICE_LOST			= "android.accessory.discovery.device.action.LOST";
	private static final String ACTION_ACCESSORY_FOUND		= "android.accessory.discovery.accessory.action.FOUND";
	private static final String ACTION_ACCESSORY_LOST 		= "android.accessory.discovery.accessory.action.LOST";
	private static final String ACTION_SCAN_COMPLETE		= "android.accessory.discovery.accessory.action.SCAN_COMPLETE";
	private static final String ACTION_ADVERTISE_COMPLETE	= "android.accessory.discovery.accessory.action.ADVERTISE_COMPLETE";

	private static final int SA_ERROR_START_DISCOVERY_FAILED = 0x80040000;
	private static final int SA_ERROR_STOP_DISCOVERY_FAILED = 0x80060000;
	private static final int SA_ERROR_START_ACCESSORY_FAILED = 0x80080000;
	private static final int SA_ERROR_STOP_ACCESSORY_FAILED = 0x800A0000;
	private static final int SA_ERROR_REGISTER_LISTENER_FAILED = 0x800C0000;
	private static final int SA_ERROR_UNREGISTER_LISTENER_FAILED = 0x800E0000;
	private static final int SA_ERROR_GET_DEVICES_FAILED = 0x80100000;
	private static final int SA_ERROR_ADD_DEVICE_FAILED = 0x80120000;
	private static final int SA_ERROR_CONNECT_DEVICE_FAILED = 0x80140000;
	private static final int SA_ERROR_DISCONNECT_DEVICE_FAILED = 0x80160000;
	private static final int SA_ERROR_CREATION_FAILED = 0x80170000;
	private static final int SA_ERROR_ACCEPT_FAILED = 0x80180000;
	private static final int SA_ERROR_CONNECT_FAILED = 0x80190000;
	private static final int SA_ERROR_PEER_EXCHANGE_FAILED = 0x801A0000;
	private static final int SA_ERROR_AUTHENTICATION_FAILED = 0x801B0000;
	private static final int SA_ERROR_DISCONNECT_FAILED = 0x801C0000;
	private static final int SA_ERROR_INVALID_INPUT = 0x801D0000;

	private static final int SA_REASON_UNSUPPORTED_TRANSPORT = 0x0001;
	private static final int SA_REASON_UNSUPPORTED_TIME = 0x0002;
	private static final int SA_REASON_INVALID_PARAMS = 0x0003;
	private static final int SA_REASON_SOCKET_CREATION_FAILED = 0x0004;
	private static final int SA_REASON_SOCKET_LISTEN_FAILED = 0x0005;
	private static final int SA_REASON_SOCKET_CONNECT_FAILED = 0x0006;
	private static final int SA_REASON_SEND_FAILED = 0x0007;
	private static final int SA_REASON_RECEIVE_FAILED = 0x0008;
	private static final int SA_REASON_SELF_CREDENTIALS_FAILED = 0x0009;
	private static final int SA_REASON_REMOTE_CREDENTIALS_FAILED = 0x000A;
	private static final int SA_REASON_SOCKET_CLOSE_FAILED = 0x000B;
	private static final int SA_REASON_DEVICE_BUSY = 0x000C;
	private static final int SA_REASON_INVALID_DEVICE = 0x000D;
	private static final int SA_REASON_UNSUPPORTED_INPUT = 0x000E;

	public static final int ERROR_FRAMEWORK_BIND_FAILED = 0x80000000;
	public static final int ERROR_SERVICE_NOT_CONNECTED = 0x80010000;
	public static final int ERROR_SERVICE_NOT_RESPONDING = 0x80020000;

	public static final int ERROR_START_DISCOVERY_IS_IN_PROGRESS = 0x80030000;
	/**
	 * Composite codes OR an operation code in the upper 16 bits with a reason in the lower 16. For
	 * example, 0x80040000 | 0x0001 = 0x80040001 is an unsupported transport on start discovery.
	 * Reasons must stay below 0x10000 so they cannot overlap the operation part.
	 */
	public static final int ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_START_DISCOVERY_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TIME =
			SA_ERROR_START_DISCOVERY_FAILED | SA_REASON_UNSUPPORTED_TIME;
	public static final int ERROR_START_DISCOVERY_FAILED_INVALID_PARAMS =
			SA_ERROR_START_DISCOVERY_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_STOP_DISCOVERY_IS_IN_PROGRESS = 0x80050000;
	public static final int ERROR_STOP_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_STOP_DISCOVERY_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_STOP_DISCOVERY_FAILED_INVALID_PARAMS =
			SA_ERROR_STOP_DISCOVERY_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_START_ACCESSORY_IS_IN_PROGRESS = 0x80070000;
	public static final int ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_START_ACCESSORY_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TIME =
			SA_ERROR_START_ACCESSORY_FAILED | SA_REASON_UNSUPPORTED_TIME;
	public static final int ERROR_START_ACCESSORY_FAILED_INVALID_PARAMS =
			SA_ERROR_START_ACCESSORY_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_STOP_ACCESSORY_IS_IN_PROGRESS = 0x80090000;
	public static final int ERROR_STOP_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_STOP_ACCESSORY_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_STOP_ACCESSORY_FAILED_INVALID_PARAMS =
			SA_ERROR_STOP_ACCESSORY_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_REGISTER_LISTENER_IS_IN_PROGRESS = 0x800B0000;
	public static final int ERROR_REGISTER_LISTENER_FAILED_INVALID_PARAMS =
			SA_ERROR_REGISTER_LISTENER_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_UNREGISTER_LISTENER_IS_IN_PROGRESS = 0x800D0000;
	public static final int ERROR_UNREGISTER_LISTENER_FAILED_INVALID_PARAMS =
			SA_ERROR_UNREGISTER_LISTENER_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_GET_DEVICES_IS_IN_PROGRESS = 0x800F0000;
	public static final int ERROR_GET_DEVICES_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_GET_DEVICES_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_GET_DEVICES_FAILED_INVALID_PARAMS =
			SA_ERROR_GET_DEVICES_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_ADD_DEVICE_IS_IN_PROGRESS = 0x80110000;
	public static final int ERROR_ADD_DEVICE_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_ADD_DEVICE_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_ADD_DEVICE_FAILED_INVALID_PARAMS =
			SA_ERROR_ADD_DEVICE_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_CONNECT_DEVICE_IS_IN_PROGRESS = 0x80130000;
	public static final int ERROR_CONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_CONNECT_DEVICE_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_CONNECT_DEVICE_FAILED_INVALID_PARAMS =
			SA_ERROR_CONNECT_DEVICE_FAILED | SA_REASON_INVALID_PARAMS;

	public static final int ERROR_DISCONNECT_DEVICE_IS_IN_PROGRESS = 0x80150000;
	public static final int ERROR_DISCONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT =
			SA_ERROR_DISCONNECT_DEVICE_FAILED | SA_REASON_UNSUPPORTED_TRANSPORT;
	public static final int ERROR_DISCONNECT_DEVICE_FAILED_INVALID_PARAMS =
			SA_ERROR_DISCONNECT_DEVICE_FAILED | SA_REASON_INVALID_PARAMS;

	/**
	 * Codes reported by the service for each transport. The top nibble separates BT (0xA), WiFi
	 * (0xB) and BLE (0xC). The low byte names the failure and has the same value across these
	 * three groups.
	 */
	public static final int ERROR_DISCOVERY_BT_ADAPTER_FAILED = 0xA0000004;
	public static final int ERROR_DISCOVERY_BT_SOCKET_CREATION_FAILED = 0xA0000005;
	public static final int ERROR_DISCOVERY_BT_SOCKET_LISTEN_FAILED = 0xA0000006;
	public static final int ERROR_DISCOVERY_BT_SOCKET_CONNECT_FAILED = 0xA0000007;
	public static final int ERROR_DISCOVERY_BT_SOCKET_CLOSE_FAILED = 0xA0000008;
	public static final int ERROR_DISCOVERY_BT_SOCKET_OPERATION_FAILED = 0xA0000009;
	public static final int ERROR_DISCOVERY_BT_SOCKET_WRITE_FAILED = 0xA000000B;
	public static final int ERROR_DISCOVERY_BT_SOCKET_READ_FAILED = 0xA000000D;
	public static final int ERROR_DISCOVERY_BT_CREATE_STREAM_FAILED = 0xA000000E;
	public static final int ERROR_DISCOVERY_BT_CLOSE_STREAM_FAILED = 0xA000000F;

	public static final int ERROR_DISCOVERY_WIFI_MANAGER_FAILED = 0xB0000004;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_CREATION_FAILED = 0xB0000005;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_LISTEN_FAILED = 0xB0000006;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_CONNECT_FAILED = 0xB0000007;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_CLOSE_FAILED = 0xB0000008;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_OPERATION_FAILED = 0xB0000009;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_WRITE_FAILED = 0xB000000B;
	public static final int ERROR_DISCOVERY_WIFI_SOCKET_READ_FAILED = 0xB000000D;
	public static final int ERROR_DISCOVERY_WIFI_CREATE_STREAM_FAILED = 0xB000000E;
	public static final int ERROR_DISCOVERY_WIFI_CLOSE_STREAM_FAILED = 0xB000000F;

	public static final int ERROR_DISCOVERY_BLE_ADAPTER_FAILED = 0xC0000004;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_CREATION_FAILED = 0xC0000005;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_LISTEN_FAILED = 0xC0000006;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_CONNECT_FAILED = 0xC0000007;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_CLOSE_FAILED = 0xC0000008;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_OPERATION_FAILED = 0xC0000009;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_WRITE_FAILED = 0xC000000B;
	public static final int ERROR_DISCOVERY_BLE_SOCKET_READ_FAILED = 0xC000000D;
	public static final int ERROR_DISCOVERY_BLE_CREATE_STREAM_FAILED = 0xC000000E;
	public static final int ERROR_DISCOVERY_BLE_CLOSE_STREAM_FAILED = 0xC000000F;

	public static final int ERROR_DISCOVERY_NOT_INITIALIZED = 0x90000001;
	public static final int ERROR_DISCOVERY_INVALID_INPUT_PARAMS = 0x90000002;
	public static final int ERROR_DISCOVERY_INVALID_INPUT_INVALID_DEVICE = 0x90000003;
	public static final int ERROR_DISCOVERY_DEVICE_BUSY = 0x90000004;
	public static final int ERROR_DISCOVERY_SOCKET_CREATION_FAILED = 0x90000005;
	public static final int ERROR_DISCOVERY_SOCKET_LISTEN_FAILED = 0x90000006;
	public static final int ERROR_DISCOVERY_SOCKET_CONNECT_FAILED = 0x90000007;
	public static final int ERROR_DISCOVERY_SOCKET_CLOSE_FAILED = 0x90000008;
	public static final int ERROR_DISCOVERY_SOCKET_READ_FAILED = 0x90000009;
	public static final int ERROR_DISCOVERY_SOCKET_WRITE_FAILED = 0x9000000A;
	public static final int ERROR_DISCOVERY_SELF_PEER_DESCRIPTION_FAILED = 0x9000000B;
	public static final int ERROR_DISCOVERY_REMOTE_PEER_DESCRIPTION_FAILED = 0x9000000C;
	public static final int ERROR_DISCOVERY_AUTHENTICATION_SELF_CREDENTIALS_FAILED = 0x9000000D;
	public static final int ERROR_DISCOVERY_AUTHENTICATION_REMOTE_CREDENTIALS_FAILED = 0x9000000E;
	public static final int ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED = 0x9000000F;
	public static final int ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED = 0x90000010;
	public static final int ERROR_DISCOVERY_DISCONNECT_DEVICE_BUSY = 0x90000011;
	public static final int ERROR_DISCOVERY_UNKNOWN_ERROR = 0x90000012;
	public static final int ERROR_DISCOVERY_DEVICE_CONNECTION_IN_PROGRESS = 0x90000013;
	public static final int ERROR_DISCOVERY_DEVICE_DISCONNECTION_IN_PROGRESS = 0x90000014;

	/**
	 * Transport values are bit flags and may be combined with |.
	 */
	public static final int TRANSPORT_WIFI = 0x0001;
	public static final int TRANSPORT_BT = 0x0002;
	public static final int TRANSPORT_BLE = 0x0004;
	public static final int TRANSPORT_USB = 0x0008;
	/**
	 * TRANSPORT_ALL sets all low eight bits, including bits with no named transport.
	 */
	public static final int TRANSPORT_ALL = 0x00FF;
	public static final int TRANSPORT_NONE = 0x0000;

	/**
	 * This flag is static. onServiceConnected sets it, and onServiceDisconnected and unBind clear
	 * it.
	 */
	private static boolean isRunning = false;
	
	private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY =
			"Device is busy!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CREATION_FAILED =
			"Failed to create physical connection!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_LISTEN_FAILED =
			"Failed to listen for remote device on physical connection!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CONNECT_FAILED =
			"Failed to connect to remote device on physical connection!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CLOSE_FAILED =
			"Failed to close socket!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_WRITE_FAILED =
			"Failed to write data to physical connection!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_READ_FAILED =
			"Failed to read data on physical connection!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED =
			"Device is already connected!";
	private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED =
			"Device is already disconnected!";

	/**
	 * Callback interface for device discovery.
	 */
	public interface DiscoveryCallback {
		/**
		 * The onDeviceFound method is called when a device has been discovered via out of band discovery.
		 * @param device The discovered device.
		 */
		public void onDeviceFound(SADevice device);

		/**
		 * The onDeviceLost method is called when a device has lost or disappeared.
		 * @param device  The device which has lost or disappeared.
		 */
		public void onDeviceLost(SADevice device);

		/**
		 * The onDeviceConnected method is called when a device has been connected.
		 * @param device The connected device.
		 */
		public void onDeviceConnected(SADevice device);

		/**
		 * The onDeviceDisconnected method is called when a device has been disconnected.
		 * @param device The disconnected device.
		 */
		public void onDeviceDisconnected(SADevice device);

		/**
		 * The onScanTimeOut method is called when the scan has completed.
		 */
		public void onScanTimeOut();

		/**
		 * The onError method is called when an error occurs related to the passed device.
		 */
		public void onError(SADevice device,String error,int errCode);
	}

	private static SADiscoveryManager m_OnlyInstance = null;
	private Context mContext;
	/**
	 * With a null handler, ResultReceiver runs onReceiveResult directly on the delivering thread.
	 * For a remote sender that is a binder thread, so the DiscoveryCallback methods are not called
	 * on the main thread.
	 */
	private EventCallBackReceiver mEventResultReceiver = new EventCallBackReceiver(null);

	private SADiscoveryManager() {

	}

	private void checkIfDiscoveryServiceIsRunning() {
		// This returns at once while connected. Otherwise it re-enters the factory, which binds if
		// there is no instance and blocks until the service connects.
		if (isRunning) {
			Log.i(TAG, "Not running");
			return;
		}
		getDefaultDiscoveryManager(mContext);

	}

	private static final Object lock = new Object();
	/**
	 * The getDefaultDiscoveryManager method returns an instance of SADiscoveryManager class.
	 * @param context The context from which the service connection must be created.
	 * @return SADiscoveryManager Object.
	 */
	public static SADiscoveryManager getDefaultDiscoveryManager(Context context) {

		synchronized (lock) {
			if (m_OnlyInstance == null) {
				m_OnlyInstance = new SADiscoveryManager();
				// The first context passed is kept for the life of the instance. Contexts passed
				// on later calls are ignored.
				m_OnlyInstance.mContext = context;

				// The service is started before binding so it stays alive after unbindService.
				// With BIND_AUTO_CREATE alone, its life would depend on the binding.
				Intent intent = new Intent(ISADiscoveryManager.class.getName());
				// From Android 5.0 a service intent must be explicit: it names the package of the
				// service that answers the action.
				ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
				if (service != null)
					intent.setPackage(service.serviceInfo.packageName);
				m_OnlyInstance.mContext.startService(intent);

				// When bindService returns false, no connection will be delivered. The instance is
				// therefore dropped and null is returned instead of waiting for a notify that
				// would never come.
				if (false == m_OnlyInstance.mContext.bindService
						(intent,
								m_OnlyInstance.mServiceConn,
								Context.BIND_AUTO_CREATE)) {
					Log.e(TAG,"getDefaultAdapter: Service Connection Failed");
					m_OnlyInstance.errorCode = ERROR_FRAMEWORK_BIND_FAILED;
					m_OnlyInstance = null;
					return m_OnlyInstance;
				}

				Log.d(TAG,"getDefaultAdapter: bindService called");
			}

			// Every caller that arrives before the service connects blocks here, including callers
			// that found an existing instance, but never on the main thread, which must stay free
			// to deliver the connection callback. Once isRunning is true, callers return at once.
			if (!isRunning && Looper.myLooper() != Looper.getMainLooper()) {
				try {
					Log.i(TAG,"getDefaultAdapter: About start waiting");
					do {
						// lock.wait() releases the lock, which lets onServiceConnected enter its
						// synchronized block and call notifyAll. The loop waits again until
						// isRunning is set.
						lock.wait();
					} while (!isRunning);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Log.i(TAG,"getDefaultAdapter: Woken up , Service Connected");
			}
		}

		return m_OnlyInstance;
	}




	private boolean isTransportSupported(int transportId) {
		// A value passes if any of the BT, WIFI or BLE bits is set, whatever the other bits hold.
		// For example, TRANSPORT_ALL (0x00FF) and 0x0009 (WIFI|USB) pass, while TRANSPORT_USB
		// alone (0x0008) and TRANSPORT_NONE fail.
		if (((transportId & TRANSPORT_BT) == TRANSPORT_BT)
			|| ((transportId & TRANSPORT_WIFI) == TRANSPORT_WIFI)
			|| ((transportId & TRANSPORT_BLE) == TRANSPORT_BLE)) {
			
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The startDiscovery method search for accessories based on the transport types and timeout, starts the out of band discovery.
	 * @param transportId The type of transport on which you want to perform discovery. Based on the parameter value, it searches for the valid transport types.
	 * @param timeout The timeOut during which the discovery is performed.
	 * @return    True  if the discovery is successfully started, or false otherwise.
	 */
	public boolean startDiscovery(int transportId, int timeout) {
		// The timeout is checked before the transport. A call that fails both checks therefore
		// records ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TIME.
		if (timeout > 0) {
			if (isTransportSupported(transportId) == true) {
				try {
					// This needs onServiceConnected to have run, since mServiceConnectionProxy is
					// null until then. The same holds for every service call below.
					boolean result = mServiceConnectionProxy.getService().startDiscovery(transportId, timeout);
					Log.d(TAG, "startDiscovery result: " + result + "transportId: " + transportId);
					return result;
				} catch (RemoteException e) {
					// errorCode is static, so it is kept across a failed bind and unBind.
					m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
					e.printStackTrace();
					Log.d(TAG, e.toString());
					return false;
				}
			} else {
				m_OnlyInstance.errorCode = ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT;
				return false;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TIME;
			return false;
		}
	}

	/**
	 * The stopDiscovery method stops the out of band discovery.
	 * @param transportId The type of transport on which you want to stop discovery. Based on the parameter value, it searches for the valid transportid.
	 * @return    True  if the discovery is successfully cancelled, or false otherwise.
	 */
	public boolean stopDiscovery(int transportId) {

		if (isTransportSupported(transportId) == true) {
			try {
				boolean result = mServiceConnectionProxy.getService().cancelDiscovery(transportId);
				Log.d(TAG, "cancelScan result: " + result);
				return result;
			} catch (RemoteException e) {
				e.printStackTrace();
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				Log.d(TAG, e.toString());
				return false;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_STOP_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT;
			return false;
		}

	}

	/**
	 * The startAccessory method advertise the accessory based on a specified transport type.
	 * @param transportId The type of transport on which you want to get accessories. Based on the parameter value, it searches for the valid transport types.
	 * @return    True  if the advertisement is successfully started, or false otherwise.
	 */
	public boolean startAccessory(int transportId) {
		if (isTransportSupported(transportId) == true) {
			try {
				boolean result = mServiceConnectionProxy.getService().startAdvertise(transportId);
				Log.d(TAG, "startAdvertise result: " + result);
				return result;
			} catch (RemoteException e) {
				e.printStackTrace();
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				Log.d(TAG, e.toString());
				return false;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT;
			return false;
		}
	}

	/**
	 * The stopAccessory method disables the advertisement of the accessory based on a specified transport type.
	 * @param transportId The type of transport on which you want to stop accessories. Based on the parameter value, it searches for the valid transport types.
	 * @return  True  if the advertisement is successfully stopped, or false otherwise.
	 */
	public boolean stopAccessory(int transportId) {
		if (isTransportSupported(transportId) == true) {
			try {
				boolean result = mServiceConnectionProxy.getService().stopAdvertise(transportId);
				Log.d(TAG, "stopaccessory result: " + result);
				return result;
			} catch (RemoteException e) {
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				e.printStackTrace();
				Log.d(TAG, e.toString());
				return false;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_STOP_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT;
			return false;
		}

	}

	/**
	 * The registerListener method registers a listener to receive out of band device discovery events.
	 * @param callBack The callback to which you want to receive the results.
	 * @return   True if the listener has been registered successfully, or false otherwise.
	 */
	public boolean registerListener(DiscoveryCallback callBack) {

		try {
			Log.d(TAG, "registerListener");
			// The callback is stored before the service call, so it stays set even if addListener
			// throws. One receiver is shared, so registering again only replaces the callback held
			// here.
			mDiscoveryCallback = callBack;
			if (mEventResultReceiver == null) {
				return false;
			}
			mServiceConnectionProxy.getService().addListener(mEventResultReceiver);
			return true;

		} catch (RemoteException e) {
			if (m_OnlyInstance != null)
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
			else
				Log.e(TAG, "Error code cant be updated..");
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return false;
		}

	}
	
	/**
	 * The unregisterListener method unregisters the listener for out of band device discovery events.
	 * @param callBack The callback which is stored as the current callback.
	 * @return   True if the listener has been unregistered successfully, or false otherwise.
	 */
	public boolean unregisterListener(DiscoveryCallback callBack) {

		try {
			// This replaces the stored callback with the one passed instead of clearing it.
			// Passing null makes any event still in flight be dropped by the null check in
			// onReceiveResult.
			mDiscoveryCallback = callBack;
			if (mEventResultReceiver == null) {
				return false;
			}
			mServiceConnectionProxy.getService().removeListener(mEventResultReceiver);
			return true;

		} catch (RemoteException e) {
			m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return false;
		}

	}

	/**
	 * The getDevices method returns the device information based on a specified transport type.
	 * @param transportId The type of transport on which you want information of devices. Based on the parameter value, it searches for the valid transport types.
	 * @return a List of SADevice objects.
	 */
	public  List<SADevice> getDevices(int transportId) {
		if (isTransportSupported(transportId) == true) {
			try {
				// On an unsupported transport or a remote failure this returns null, not an empty
				// list.
				List<SADevice> mReceivedDeviceList = mServiceConnectionProxy.getService().getDevices(transportId);
				return mReceivedDeviceList;
			} catch (RemoteException e) {
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				e.printStackTrace();
				Log.d(TAG, e.toString());
				return null;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_GET_DEVICES_FAILED_UNSUPPORTED_TRANSPORT;
			return null;
		}
	}

	/**
	 * The addDevice method adds a device to the discovery services.
	 * @param deviceName The name of the device which needs to be added to discovery service.
	 * @param address The mac address device which needs to be added to discovery service.
	 * @param transportId The transportType through which  device name and mac address is communicating.
	 * @return  The device object of SADevice.
	 */
	public SADevice addDevice(String deviceName, String address, int transportId) {
		if (isTransportSupported(transportId) == true) {
			Log.d(TAG, "addDevice");
			try {
				return mServiceConnectionProxy.getService().addDevice(deviceName, address, transportId);
			} catch (RemoteException e) {
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				e.printStackTrace();
				Log.d(TAG, e.toString());
				return null;
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_ADD_DEVICE_FAILED_UNSUPPORTED_TRANSPORT;
			return null;
		}
	}

	/**
	 * The connectDevice method opens connection with the passed device. Once the connection is established a callback will be sent to SADiscoveryManager.DiscoveryCallback.
	 * @param device The device to which connection must be established.
	 */
	public void connectDevice(SADevice device ) {
		Log.d(TAG, "connectDevice");
		// device must be non-null. No result is returned here. onDeviceConnected is only invoked
		// for DEVICE_ACCESSORY_FOUND events.
		if (isTransportSupported(device.getTransportType()) == true) {
			try {
				mServiceConnectionProxy.getService().connectDevice(device);
			} catch (RemoteException e) {
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_CONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT;
			return;
		}

	}

	/**
	 * The disconnectDevice method closes connection with the passed Device.
	 * @param device The device to which connection has to be closed.
	 */
	public void disconnectDevice(SADevice device) {
		if (isTransportSupported(device.getTransportType()) == true) {
			Log.d(TAG, "disconnectDevice");
			try {
				mServiceConnectionProxy.getService().disconnectDevice(device);
			} catch (RemoteException e) {
				m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		} else {
			m_OnlyInstance.errorCode = ERROR_DISCONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT;
		}

	}

	/**
	 * The unBind method unbinds the service connection after all its work is completed.
	 */
	public void unBind() {
		// Clearing the singleton under the lock makes the next getDefaultDiscoveryManager call
		// create and bind a fresh instance.
		synchronized (lock) {
			if (m_OnlyInstance != null) {
				m_OnlyInstance.mContext.unbindService(mServiceConn);
				m_OnlyInstance = null;
			}
		}
		isRunning = false;
	}
	
	/**
	 * This one receiver is handed to the service by addListener and removed by removeListener. The
	 * service delivers every event through it.
	 */
	private class EventCallBackReceiver extends ResultReceiver {

		public EventCallBackReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultBundle) {

			SADevice accessory = null;
			// Events that arrive while no callback is registered are dropped, not queued.
			if (mDiscoveryCallback == null) {
				Log.e(TAG, "App is not registered any callback");
				return;
			}
			switch (resultCode) {

			case DEVICE_SCAN_COMPLETE:
				Log.d(TAG, "DEVICE_SCAN_COMPLETE");
				mDiscoveryCallback.onScanTimeOut();
				break;

			case DEVICE_FOUND:
				Log.d(TAG, "DEVICE_FOUND");
				if (resultBundle != null) {
					// Role and state arrive as enum ordinals and must match the sender's enum
					// order. A missing key reads as 0 and maps to the first constant. An index
					// outside the enum throws ArrayIndexOutOfBoundsException on this thread.
					accessory = new SADevice(
							resultBundle.getLong(EXTRA_ID),
							resultBundle.getString(EXTRA_NAME),
							resultBundle.getString(EXTRA_ADDR),
							SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
							resultBundle.getInt(EXTRA_TRANSPORT),
							SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
					Log.d(TAG, accessory.toString());
					mDiscoveryCallback.onDeviceFound(accessory);

				} else {
					Log.d(TAG, "resultBundle is null");
				}


				break;

			case DEVICE_LOST:
				Log.d(TAG, "DEVICE_LOST");
				if (resultBundle != null) {
					accessory = new SADevice(
							resultBundle.getLong(EXTRA_ID),
							resultBundle.getString(EXTRA_NAME),
							resultBundle.getString(EXTRA_ADDR),
							SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
							resultBundle.getInt(EXTRA_TRANSPORT),
							SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
					Log.d(TAG, accessory.toString());
					mDiscoveryCallback.onDeviceLost(accessory);

				} else {
					Log.d(TAG, "resultBundle is null");
				}
				break;
			// Accessory found and lost events are reported to the app as connected and
			// disconnected, not through onDeviceFound and onDeviceLost.
			case DEVICE_ACCESSORY_FOUND:
				Log.d(TAG, "DEVICE_ACCESSORY_FOUND");
				if (resultBundle != null) {
					accessory = new SADevice(
							resultBundle.getLong(EXTRA_ID),
							resultBundle.getString(EXTRA_NAME),
							resultBundle.getString(EXTRA_ADDR),
							SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
							resultBundle.getInt(EXTRA_TRANSPORT),
							SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]
					);

					Log.d(TAG, accessory.toString());
					mDiscoveryCallback.onDeviceConnected(accessory);

				} else {
					Log.d(TAG, "resultBundle is null");
				}
				break;
			case DEVICE_ACCESSORY_LOST:
				Log.d(TAG, "DEVICE_ACCESSORY_LOST");
				if (resultBundle != null) {
					accessory = new SADevice(
							resultBundle.getLong(EXTRA_ID),
							resultBundle.getString(EXTRA_NAME),
							resultBundle.getString(EXTRA_ADDR),
							SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
							resultBundle.getInt(EXTRA_TRANSPORT),
							SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);

					Log.d(TAG, accessory.toString());
					mDiscoveryCallback.onDeviceDisconnected(accessory);
				} else {
					Log.d(TAG, "resultBundle is null");
				}

				break;
			case DEVICE_ERROR:
				Log.d(TAG, "DEVICE_ERROR");

				if (resultBundle != null) {
					// A device is only attached when the error carries a device id
					if (resultBundle.getLong(EXTRA_ID) != 0) {
						accessory = new SADevice(
								resultBundle.getLong(EXTRA_ID),
								resultBundle.getString(EXTRA_NAME),
								resultBundle.getString(EXTRA_ADDR),
								SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
								resultBundle.getInt(EXTRA_TRANSPORT),
								SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]
						);
					}

					// A missing EXTRA_ERROR reads as 0. That matches no case in updateError and is
					// only logged.
					updateError(accessory, resultBundle.getInt(EXTRA_ERROR));
				}
				break;
			default:
				Log.d(TAG, "recevied : " + resultCode);
				break;
			}

		} // method
	} //class EventCallBackReceiver

	/**
	 * Only the codes listed below reach onError; every other code is only logged in hex. Most
	 * transport failures are reported with ERROR_DISCOVERY_DEVICE_BUSY as the code, so the message
	 * string is the only thing that tells them apart. mDiscoveryCallback is non-null here because
	 * onReceiveResult, the only caller, returns early when it is null.
	 */
	private void updateError(SADevice device, int errorCode) {
		String errorMessage = null;

		switch (errorCode) {
		case ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED);
			break;
		case ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED);
			break;

		case ERROR_DISCOVERY_BT_ADAPTER_FAILED:
		case ERROR_DISCOVERY_WIFI_MANAGER_FAILED:
		case ERROR_DISCOVERY_BLE_ADAPTER_FAILED:

		case ERROR_DISCOVERY_BT_CREATE_STREAM_FAILED:
		case ERROR_DISCOVERY_WIFI_CREATE_STREAM_FAILED:
		case ERROR_DISCOVERY_BLE_CREATE_STREAM_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_CLOSE_STREAM_FAILED:
		case ERROR_DISCOVERY_WIFI_CLOSE_STREAM_FAILED:
		case ERROR_DISCOVERY_BLE_CLOSE_STREAM_FAILED:

			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;

		case ERROR_DISCOVERY_BT_SOCKET_CREATION_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_CREATION_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_CREATION_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CREATION_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;

		case ERROR_DISCOVERY_BT_SOCKET_LISTEN_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_LISTEN_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_LISTEN_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_LISTEN_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_SOCKET_CONNECT_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_CONNECT_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_CONNECT_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CONNECT_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_SOCKET_CLOSE_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_CLOSE_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_CLOSE_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CLOSE_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_SOCKET_OPERATION_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_OPERATION_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_OPERATION_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_SOCKET_WRITE_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_WRITE_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_WRITE_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_WRITE_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;
		case ERROR_DISCOVERY_BT_SOCKET_READ_FAILED:
		case ERROR_DISCOVERY_BLE_SOCKET_READ_FAILED:
		case ERROR_DISCOVERY_WIFI_SOCKET_READ_FAILED:
			errorMessage = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_READ_FAILED;
			mDiscoveryCallback.onError(device, errorMessage, ERROR_DISCOVERY_DEVICE_BUSY);
			break;

		default:
			Log.d(TAG,"Error received: " + hex(errorCode));
			break;
		}
	}

	private String hex(int n) {
		// "%8s" left-pads to eight characters with spaces, which are then turned into zeros. So 5
		// gives "0x00000005", and 0x9000000F gives "0x9000000f", because toHexString of a negative
		// int already has eight lowercase digits.
		return String.format("0x%8s", Integer.toHexString(n)).replace(' ', '0');
	}

	/**
	 * The getLastError method returns the last error code that occurred during a discovery operation.
	 * @return The last error code that occurred during a discovery operation.
	 */
	public static int getLastError() {
		// errorCode is written only on failure and never cleared on success. The value returned
		// may therefore come from an earlier call, including a failed bind.
		return errorCode;
	}
	SADiscoveryServiceConnection getConnectionProxy() {
		return mServiceConnectionProxy;
	}

	private SADiscoveryServiceConnection mServiceConnectionProxy;
	ServiceConnection mServiceConn = new ServiceConnection() {

		// mUniqueId stays 0 here and is passed to every proxy.
		long mUniqueId = 0;

		@Override
		public void onServiceConnected(ComponentName className, IBinder boundService) {
			Log.d(TAG, "SERVICE CONNECTED");
			Toast.makeText(mContext, "DISCOVERY SERVICE CONNECTED", Toast.LENGTH_SHORT).show();

			// A null interface is only logged; the proxy is built regardless.
			ISADiscoveryManager mDiscoveryService = ISADiscoveryManager.Stub.asInterface(boundService);
			if (mDiscoveryService == null) {
				Log.e(TAG, "mDiscoveryService is null");
			}
			mServiceConnectionProxy = new SADiscoveryServiceConnection(mContext,
					mContext.getPackageName(), mUniqueId, mDiscoveryService);

			// notifyAll must be called while holding lock. It wakes every caller waiting in
			// getDefaultDiscoveryManager. isRunning is set under the same lock before notifying.
			synchronized (lock) {
				isRunning = true;
				lock.notifyAll();
				Log.i(TAG,"onServiceConnected: Just notified");
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "SERVICE DISCONNECTED");
			// Only the flag is cleared; mServiceConnectionProxy is left as it was.
			isRunning = false;
		}
	};

}
