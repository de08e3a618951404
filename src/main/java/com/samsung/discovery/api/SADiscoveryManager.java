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

/**
 * Service Interface class
 */
public class SADiscoveryManager {

    /**
     * android.accessory.discovery.accessory.action.ADVERTISE_COMPLETE
     */
    private static final String ACTION_ADVERTISE_COMPLETE       = "android.accessory.discovery.accessory.action.ADVERTISE_COMPLETE";
    /**
     * android.accessory.discovery.accessory.action.SCAN_COMPLETE
     */
    private static final String ACTION_SCAN_COMPLETE            = "android.accessory.discovery.accessory.action.SCAN_COMPLETE";
    /**
     * android.accessory.discovery.accessory.action.FOUND
     */
    private static final String ACTION_ACCESSORY_FOUND          = "android.accessory.discovery.accessory.action.FOUND";
    /**
     * android.accessory.discovery.accessory.action.LOST
     */
    private static final String ACTION_ACCESSORY_LOST           = "android.accessory.discovery.accessory.action.LOST";
    /**
     * Broadcast actions for device-level events, next to the accessory actions above.
     */
    private static final String ACTION_DEVICE_FOUND             = "android.accessory.discovery.device.action.FOUND";
    private static final String ACTION_DEVICE_LOST              = "android.accessory.discovery.device.action.LOST";

    /**
     * Bundle keys read in onReceiveResult. They must match the keys the service writes. Type holds
     * a role ordinal and State holds a state ordinal.
     */
    private static final String EXTRA_TRANSPORT                 = "android.accessory.device.extra.Transport";
    private static final String EXTRA_TYPE                      = "android.accessory.device.extra.Type";
    private static final String EXTRA_ADDR                      = "android.accessory.device.extra.Address";
    private static final String EXTRA_ID                        = "android.accessory.device.extra.Id";
    private static final String EXTRA_NAME                      = "android.accessory.device.extra.Name";
    private static final String EXTRA_STATE                     = "android.accessory.device.extra.State";
    private static final String EXTRA_ERROR                     = "android.accessory.device.extra.Error";

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_START_DISCOVERY_IS_IN_PROGRESS = 0x80030000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_START_DISCOVERY_FAILED_INVALID_PARAMS  = 0x80040003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT  = 0x80040001;
    /**
     *  Error value: 'Unsupported input to timeout parameter.'
     */
    public static final int ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TIME = 0x80040002;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_STOP_DISCOVERY_IS_IN_PROGRESS = 0x80050000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_STOP_DISCOVERY_FAILED_INVALID_PARAMS  = 0x80060003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_STOP_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT  = 0x80060001;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_START_ACCESSORY_IS_IN_PROGRESS = 0x80070000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_START_ACCESSORY_FAILED_INVALID_PARAMS  = 0x80080003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT  = 0x80080001;
    /**
     *  Error value: 'Unsupported input to timeout parameter.'
     */
    public static final int ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TIME = 0x80080002;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_STOP_ACCESSORY_IS_IN_PROGRESS = 0x80090000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_STOP_ACCESSORY_FAILED_INVALID_PARAMS  = 0x800a0003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_STOP_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT  = 0x800a0001;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_REGISTER_LISTENER_IS_IN_PROGRESS = 0x800b0000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_REGISTER_LISTENER_FAILED_INVALID_PARAMS  = 0x800c0003;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_UNREGISTER_LISTENER_IS_IN_PROGRESS = 0x800d0000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_UNREGISTER_LISTENER_FAILED_INVALID_PARAMS  = 0x800e0003;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_GET_DEVICES_IS_IN_PROGRESS = 0x800f0000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_GET_DEVICES_FAILED_INVALID_PARAMS  = 0x80100003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_GET_DEVICES_FAILED_UNSUPPORTED_TRANSPORT  = 0x80100001;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_ADD_DEVICE_IS_IN_PROGRESS = 0x80110000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_ADD_DEVICE_FAILED_INVALID_PARAMS  = 0x80120003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_ADD_DEVICE_FAILED_UNSUPPORTED_TRANSPORT  = 0x80120001;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_CONNECT_DEVICE_IS_IN_PROGRESS = 0x80130000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_CONNECT_DEVICE_FAILED_INVALID_PARAMS  = 0x80140003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_CONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT  = 0x80140001;

    /**
     *  Error value: 'Service is already in progress.'
     */
    public static final int ERROR_DISCONNECT_DEVICE_IS_IN_PROGRESS = 0x80150000;
    /**
     *  Error value: 'Invalid input parameters.'
     */
    public static final int ERROR_DISCONNECT_DEVICE_FAILED_INVALID_PARAMS  = 0x80160003;
    /**
     *  Error value: 'Unsupported transport.'
     */
    public static final int ERROR_DISCONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT  = 0x80160001;

    /**
     *  Error value: 'Binding to the service failed.'
     */
    public static final int ERROR_FRAMEWORK_BIND_FAILED = 0x80000000;
    /**
     *  Error value: 'Service is not connected.'
     */
    public static final int ERROR_SERVICE_NOT_CONNECTED = 0x80010000;
    /**
     *  Error value: 'Service is not responding.'
     */
    public static final int ERROR_SERVICE_NOT_RESPONDING = 0x80020000;
    /**
     * Error value: "Invalid input parameters" .
     */
    public static final int ERROR_DISCOVERY_INVALID_INPUT_PARAMS = 0x90000002;
    /**
     * Error value: "Discovery is not initialized" .
     */
    public static final int ERROR_DISCOVERY_NOT_INITIALIZED = 0x90000001;
    /**
     * Device is busy .
     */
    public static final int ERROR_DISCOVERY_DEVICE_BUSY = 0x90000004;
    /**
     * Invalid input device .
     */
    public static final int ERROR_DISCOVERY_INVALID_INPUT_INVALID_DEVICE = 0x90000003;
    /**
     * Discovery device is busy .
     */
    public static final int ERROR_DISCOVERY_DISCONNECT_DEVICE_BUSY = 0x90000011;
    /**
     * Local peer description failed .
     */
    public static final int ERROR_DISCOVERY_SELF_PEER_DESCRIPTION_FAILED = 0x9000000b;
    /**
     * Remote peer description is invalid .
     */
    public static final int ERROR_DISCOVERY_REMOTE_PEER_DESCRIPTION_FAILED = 0x9000000c;
    /**
     * Authentication failed for local peer .
     */
    public static final int ERROR_DISCOVERY_AUTHENTICATION_SELF_CREDENTIALS_FAILED = 0x9000000d;
    /**
     * Authentication failed for remote peer .
     */
    public static final int ERROR_DISCOVERY_AUTHENTICATION_REMOTE_CREDENTIALS_FAILED = 0x9000000e;
    /**
     * Failed to write data on socket .
     */
    public static final int ERROR_DISCOVERY_SOCKET_WRITE_FAILED = 0x9000000a;
    /**
     * Failed to read data on socket .
     */
    public static final int ERROR_DISCOVERY_SOCKET_READ_FAILED = 0x90000009;
    /**
     * Failed to close socket .
     */
    public static final int ERROR_DISCOVERY_SOCKET_CLOSE_FAILED = 0x90000008;
    /**
     * Failed to connect to socket .
     */
    public static final int ERROR_DISCOVERY_SOCKET_CONNECT_FAILED = 0x90000007;
    /**
     * Failed to listen on socket .
     */
    public static final int ERROR_DISCOVERY_SOCKET_LISTEN_FAILED = 0x90000006;
    /**
     * Failed to create socket.
     */
    public static final int ERROR_DISCOVERY_SOCKET_CREATION_FAILED = 0x90000005;
    /**
     * Device already connected .
     */
    public static final int ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED = 0x9000000f;
    /**
     * Device already disconnected .
     */
    public static final int ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED = 0x90000010;
    /**
     * Unknown error
     */
    public static final int ERROR_DISCOVERY_UNKNOWN_ERROR = 0x90000012;
    /**
     * Device connection is in progress
     */
    public static final int ERROR_DISCOVERY_DEVICE_CONNECTION_IN_PROGRESS = 0x90000013;
    /**
     * Device disconnection is in progress
     */
    public static final int ERROR_DISCOVERY_DEVICE_DISCONNECTION_IN_PROGRESS = 0x90000014;

    /**
     * Bluetooth transport errors.
     */
    public static final int ERROR_DISCOVERY_BT_ADAPTER_FAILED = 0xa0000004;
    public static final int ERROR_DISCOVERY_BT_SOCKET_CREATION_FAILED = 0xa0000005;
    public static final int ERROR_DISCOVERY_BT_SOCKET_LISTEN_FAILED = 0xa0000006;
    public static final int ERROR_DISCOVERY_BT_SOCKET_CONNECT_FAILED = 0xa0000007;
    public static final int ERROR_DISCOVERY_BT_SOCKET_CLOSE_FAILED = 0xa0000008;
    public static final int ERROR_DISCOVERY_BT_SOCKET_OPERATION_FAILED = 0xa0000009;
    public static final int ERROR_DISCOVERY_BT_SOCKET_WRITE_FAILED = 0xa000000b;
    public static final int ERROR_DISCOVERY_BT_SOCKET_READ_FAILED = 0xa000000d;
    public static final int ERROR_DISCOVERY_BT_CREATE_STREAM_FAILED = 0xa000000e;
    public static final int ERROR_DISCOVERY_BT_CLOSE_STREAM_FAILED = 0xa000000f;

    /**
     * Wi-Fi transport errors.
     */
    public static final int ERROR_DISCOVERY_WIFI_MANAGER_FAILED = 0xb0000004;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_CREATION_FAILED = 0xb0000005;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_LISTEN_FAILED = 0xb0000006;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_CONNECT_FAILED = 0xb0000007;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_CLOSE_FAILED = 0xb0000008;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_OPERATION_FAILED = 0xb0000009;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_WRITE_FAILED = 0xb000000b;
    public static final int ERROR_DISCOVERY_WIFI_SOCKET_READ_FAILED = 0xb000000d;
    public static final int ERROR_DISCOVERY_WIFI_CREATE_STREAM_FAILED = 0xb000000e;
    public static final int ERROR_DISCOVERY_WIFI_CLOSE_STREAM_FAILED = 0xb000000f;

    /**
     * BLE transport errors.
     */
    public static final int ERROR_DISCOVERY_BLE_ADAPTER_FAILED = 0xc0000004;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_CREATION_FAILED = 0xc0000005;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_LISTEN_FAILED = 0xc0000006;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_CONNECT_FAILED = 0xc0000007;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_CLOSE_FAILED = 0xc0000008;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_OPERATION_FAILED = 0xc0000009;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_WRITE_FAILED = 0xc000000b;
    public static final int ERROR_DISCOVERY_BLE_SOCKET_READ_FAILED = 0xc000000d;
    public static final int ERROR_DISCOVERY_BLE_CREATE_STREAM_FAILED = 0xc000000e;
    public static final int ERROR_DISCOVERY_BLE_CLOSE_STREAM_FAILED = 0xc000000f;


    /**
     *  No transport supported.
     */
    public static final int TRANSPORT_NONE = 0x0;
    /**
     * Expects transport id 0x01 for start/stop api .
     */
    public static final int TRANSPORT_WIFI = 0x1;
    /**
     * Expects transport id 0x02 for start/stop api .
     */
    public static final int TRANSPORT_BT = 0x2;
    /**
     * Expects transport id 0x04 for start/stop api .
     */
    public static final int TRANSPORT_BLE = 0x4;
    /**
     * Expects transport id 0x08 for start/stop api .
     */
    public static final int TRANSPORT_USB = 0x8;
    /**
     *  Selects all transport.
     */
    public static final int TRANSPORT_ALL = 0xff;

    /**
     * These result codes are what the service sends to EventCallBackReceiver, so they must match
     * the values used on the service side.
     */
    private static final int DEVICE_SCAN_COMPLETE                       = 100;
    private static final int DEVICE_FOUND                               = 101;
    private static final int DEVICE_LOST                                = 102;
    private static final int DEVICE_ACCESSORY_FOUND                     = 105;
    private static final int DEVICE_ACCESSORY_LOST                      = 106;
    /**
     * DEVICE_ERROR is public, unlike the other event codes.
     */
    public static final int DEVICE_ERROR                                = 111;

    /**
     * Error value: "device is already connected"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED = "Device is already connected!";
    /**
     * Error value: "device is already disconnected"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED = "Device is already disconnected!";
    /**
     * Error value: "device is busy"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY = "Device is busy!";
    /**
     * Error value: "failed to close socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CLOSE_FAILED = "Failed to close socket!";
    /**
     * Error value: "failed to connect socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CONNECT_FAILED = "Failed to connect to remote device on physical connection!";
    /**
     * Error value: "failed to listen socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_LISTEN_FAILED = "Failed to listen for remote device on physical connection!";
    /**
     * Error value: "failed to create socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CREATION_FAILED = "Failed to create physical connection!";
    /**
     * Error value: "failed to write socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_WRITE_FAILED = "Failed to write data to physical connection!";
    /**
     * Error value: "failed to read socket"
     */
    private static final String MESSAGE_SA_ERROR_DISCOVERY_SOCKET_READ_FAILED = "Failed to read data on physical connection!";

    /**
     * Operation error bases use the upper 16 bits, and the SA_REASON_* values below fill the low
     * bits. For example, 0x80040000 | 1 = 0x80040001, which is
     * ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT.
     */
    private static final int SA_ERROR_START_DISCOVERY_FAILED = 0x80040000;
    private static final int SA_ERROR_STOP_DISCOVERY_FAILED = 0x80060000;
    private static final int SA_ERROR_START_ACCESSORY_FAILED = 0x80080000;
    private static final int SA_ERROR_STOP_ACCESSORY_FAILED = 0x800a0000;
    private static final int SA_ERROR_REGISTER_LISTENER_FAILED = 0x800c0000;
    private static final int SA_ERROR_UNREGISTER_LISTENER_FAILED = 0x800e0000;
    private static final int SA_ERROR_GET_DEVICES_FAILED = 0x80100000;
    private static final int SA_ERROR_ADD_DEVICE_FAILED = 0x80120000;
    private static final int SA_ERROR_CONNECT_DEVICE_FAILED = 0x80140000;
    private static final int SA_ERROR_DISCONNECT_DEVICE_FAILED = 0x80160000;
    private static final int SA_ERROR_CREATION_FAILED = 0x80170000;
    private static final int SA_ERROR_ACCEPT_FAILED = 0x80180000;
    private static final int SA_ERROR_CONNECT_FAILED = 0x80190000;
    private static final int SA_ERROR_PEER_EXCHANGE_FAILED = 0x801a0000;
    private static final int SA_ERROR_AUTHENTICATION_FAILED = 0x801b0000;
    private static final int SA_ERROR_DISCONNECT_FAILED = 0x801c0000;
    private static final int SA_ERROR_INVALID_INPUT = 0x801d0000;

    /**
     * Reason codes are ORed into an operation base. For example, 0x80060000 | 3 = 0x80060003,
     * which is ERROR_STOP_DISCOVERY_FAILED_INVALID_PARAMS.
     */
    private static final int SA_REASON_UNSUPPORTED_TRANSPORT = 1;
    private static final int SA_REASON_UNSUPPORTED_TIME = 2;
    private static final int SA_REASON_INVALID_PARAMS = 3;
    private static final int SA_REASON_SOCKET_CREATION_FAILED = 4;
    private static final int SA_REASON_SOCKET_LISTEN_FAILED = 5;
    private static final int SA_REASON_SOCKET_CONNECT_FAILED = 6;
    private static final int SA_REASON_SEND_FAILED = 7;
    private static final int SA_REASON_RECEIVE_FAILED = 8;
    private static final int SA_REASON_SELF_CREDENTIALS_FAILED = 9;
    private static final int SA_REASON_REMOTE_CREDENTIALS_FAILED = 10;
    private static final int SA_REASON_SOCKET_CLOSE_FAILED = 11;
    private static final int SA_REASON_DEVICE_BUSY = 12;
    private static final int SA_REASON_INVALID_DEVICE = 13;
    private static final int SA_REASON_UNSUPPORTED_INPUT = 14;

    private static final String TAG = "SADiscoveryManager";

    /**
     * This flag is static and shared by every caller. The connection callbacks set and clear it,
     * and unBind clears it.
     */
    private static boolean isRunning = false;

    private Context mContext;
    private SADiscoveryServiceConnection mServiceConnectionProxy;
    /**
     * The singleton is created and cleared only while holding lock.
     */
    private static SADiscoveryManager m_OnlyInstance;
    /**
     * With a null Handler, ResultReceiver runs onReceiveResult on the binder thread that delivers
     * the result. DiscoveryCallback methods are therefore not called on the main thread.
     */
    private EventCallBackReceiver mEventResultReceiver = new EventCallBackReceiver(null);
    private DiscoveryCallback mDiscoveryCallback;
    /**
     * This object guards creation of the singleton and is also the monitor used to wait for the
     * service connection.
     */
    private static final Object lock = new Object();
    /**
     * This holds the last failure only. Successful calls do not reset it, so it can be stale.
     */
    private static int errorCode;

    /**
     * Instances come only from getDefaultDiscoveryManager.
     */
    private SADiscoveryManager(){
    }

    /**
     * Android delivers these callbacks on the process main thread.
     */
    ServiceConnection mServiceConn = new ServiceConnection( ) {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A fixed id of 0 is passed to the connection proxy.
            long mUniqueId = 0;

            Log.d(TAG, "SERVICE CONNECTED");
            Toast.makeText(mContext, "DISCOVERY SERVICE CONNECTED", Toast.LENGTH_SHORT).show();
            ISADiscoveryManager mDiscoveryService = ISADiscoveryManager.Stub.asInterface(service);
            if (mDiscoveryService == null) {
                Log.e(TAG, "mDiscoveryService is null");
            }
            // This is the only place mServiceConnectionProxy is assigned. Every service call below
            // needs it, so onServiceConnected must have run first.
            mServiceConnectionProxy = new SADiscoveryServiceConnection(mContext,
                    mContext.getPackageName(),
                    mUniqueId,
                    mDiscoveryService);
            // notifyAll must be called while holding lock, otherwise it throws
            // IllegalMonitorStateException. It wakes every thread waiting in
            // getDefaultDiscoveryManager, not just one.
            synchronized(lock) {
                isRunning = true;
                lock.notifyAll();
                Log.i(TAG,"onServiceConnected: Just notified");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "SERVICE DISCONNECTED");
            // Only the flag is cleared here and the old proxy is kept. Later calls fail with
            // RemoteException, which is recorded as ERROR_SERVICE_NOT_CONNECTED.
            isRunning = false;
        }
    };

    /**
     * getDefaultDiscoveryManager reuses the existing instance, so this waits for the connection,
     * off the main thread, rather than creating a new manager.
     */
    private void checkIfDiscoveryServiceIsRunning() {
        if(!isRunning) {
            getDefaultDiscoveryManager(mContext);
        } else {
            Log.i(TAG,"Not running");
        }
    }

    /**
     * Returns SADiscoveryManager singleton instance
     * @param context Current context(Eg.activity instance)
     * @return instance of the SADiscovery class
     */
    public static SADiscoveryManager getDefaultDiscoveryManager(Context context){

        synchronized(lock) {
            if(m_OnlyInstance == null) {//Singleton
                m_OnlyInstance = new SADiscoveryManager();
                m_OnlyInstance.mContext = context;
                // The intent action is the fully qualified name of the AIDL interface, so the
                // service must declare that same string in its intent filter.
                Intent mServiceIntent = new Intent(ISADiscoveryManager.class.getName());
                // From Android 5.0 a service intent must be explicit: it names the package of the
                // service that answers the action.
                ResolveInfo service = context.getPackageManager().resolveService(mServiceIntent, 0);
                if (service != null)
                    mServiceIntent.setPackage(service.serviceInfo.packageName);
                // The service is started before it is bound. A started service keeps running after
                // the last client unbinds, until it is stopped.
                m_OnlyInstance.mContext.startService(mServiceIntent);
                boolean ret = m_OnlyInstance.mContext.bindService(mServiceIntent,
                        m_OnlyInstance.mServiceConn, Context.BIND_AUTO_CREATE);
                // When bindService returns false, the singleton is cleared so the next call starts
                // a fresh bind. This call then returns null, so callers must check for null.
                if(!ret){
                    Log.e(TAG,"getDefaultAdapter: Service Connection Failed");
                    m_OnlyInstance.errorCode = ERROR_FRAMEWORK_BIND_FAILED;
                    m_OnlyInstance = null;
                    return m_OnlyInstance;
                }
                Log.d(TAG, "getDefaultAdapter: bindService called");
            }

            // The wait happens only while no connection has been reported, and never on the main
            // thread, which must stay free to deliver the connection callback. Once isRunning is
            // true, later calls return the existing instance at once.
            if(!isRunning && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Log.i(TAG,"getDefaultAdapter: About start waiting");
                    do {
                        // wait() releases lock while blocked, so onServiceConnected can enter its
                        // synchronized block and call notifyAll. The caller stays blocked here
                        // until the service connects or the thread is interrupted.
                        lock.wait();
                    } while(!isRunning);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "getDefaultAdapter: Woken up , Service Connected");
            }
            return m_OnlyInstance;
        }
    }

    /**
     * @param transport transport type
     * @param time timeout value
     * @return true if discovery started successfully else false
     */
    public boolean startDiscovery(int transport, int time) {
        boolean result = false;

        // The timeout must be positive. It is checked before the transport, so when both are bad
        // the recorded error is UNSUPPORTED_TIME.
        if(time > 0) {
            if(isTransportSupported(transport)) {
                try {
                    // Any RemoteException leaves result false and records
                    // ERROR_SERVICE_NOT_CONNECTED.
                    result = mServiceConnectionProxy.getService().startDiscovery(transport, time);
                    Log.d(TAG, "startDiscovery result: " + result + "transportId: " + transport);
                } catch (RemoteException e) {
                    m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                    e.printStackTrace();
                    Log.d(TAG, e.toString());
                }
            } else {
                m_OnlyInstance.errorCode = ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT;
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_START_DISCOVERY_FAILED_UNSUPPORTED_TIME;
        }
        return result;
    }

    private boolean isTransportSupported(int transport) {
        // The transport is a bit mask, and any one of the BT, Wi-Fi or BLE bits is enough to pass.
        // For example, 0x8 (USB alone) and 0x0 fail, while 0x9 (USB|Wi-Fi) and 0xff pass. USB is
        // never accepted on its own.
        if((transport&TRANSPORT_BT) == TRANSPORT_BT ||
                (transport&TRANSPORT_WIFI) == TRANSPORT_WIFI ||
                (transport&TRANSPORT_BLE) == TRANSPORT_BLE) {
            return true;
        } else return false;
    }

    /**
     * @param transport transport type
     * @return true if discovery stopped successfully else false
     */
    public boolean stopDiscovery(int transport) {
        boolean result = false;
        if(isTransportSupported(transport)) {
            try {
                // On the service side, stopping discovery is the cancelDiscovery call.
                result = mServiceConnectionProxy.getService().cancelDiscovery(transport);
                Log.d(TAG,"cancelScan result: "+result);
            } catch (RemoteException e) {
                e.printStackTrace();
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_STOP_DISCOVERY_FAILED_UNSUPPORTED_TRANSPORT;
        }
        return result;
    }

    /**
     * @param transport transport type
     * @return true if advertising started successfully else false
     */
    public boolean startAccessory(int transport) {
        boolean result = false;
        if(isTransportSupported(transport)) {
            try {
                // In accessory mode this device advertises itself through startAdvertise.
                result = mServiceConnectionProxy.getService().startAdvertise(transport);
                Log.d(TAG, "startAdvertise result: "+result);
            } catch (RemoteException e) {
                e.printStackTrace();
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_START_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT;
        }
        return result;
    }

    /**
     * @param transport transport type
     * @return true if advertising stopped successfully else false
     */
    public boolean stopAccessory(int transport) {
        boolean result = false;
        if(isTransportSupported(transport)) {
            try {
                result = mServiceConnectionProxy.getService().stopAdvertise(transport);
                Log.d(TAG, "stopaccessory result: "+result);
            } catch (RemoteException e) {
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_STOP_ACCESSORY_FAILED_UNSUPPORTED_TRANSPORT;
        }
        return result;
    }

    /**
     * @param callBack DiscoveryCallback object
     * @return true if registration is successful else false
     */
    public boolean registerListener(DiscoveryCallback callBack) {
        try {
            Log.d(TAG, "registerListener");
            // Only one callback is held at a time. A new registration replaces the previous one
            // for all events.
            mDiscoveryCallback = callBack;
            // mEventResultReceiver is assigned only at construction, so in the shown code this
            // check always passes.
            if(mEventResultReceiver != null) {
                mServiceConnectionProxy.getService().addListener(mEventResultReceiver);
                return true;
            }
        } catch (RemoteException e) {
            // The error is recorded only while the singleton exists.
            if(m_OnlyInstance != null) {
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
            } else {
                Log.e(TAG,"Error code cant be updated..");
            }
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * @param callBack DiscoveryCallback object
     * @return true if un-registration is successful else false
     */
    public boolean unregisterListener(DiscoveryCallback callBack) {
        try {
            mDiscoveryCallback = callBack;
            if(mEventResultReceiver != null) {
                // The service stops sending events to this manager's receiver.
                mServiceConnectionProxy.getService().removeListener(mEventResultReceiver);
                return true;
            }
        } catch (RemoteException e) {
            m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * This method is used to get List of discovered Devices
     * from Service
     * @param transport transport type
     * @return List of SADevice
     */
    public List<SADevice> getDevices(int transport) {
        // Null means an unsupported transport or a remote failure; check getLastError to tell
        // which. Any list returned comes straight from the service.
        List<SADevice> mList = null;
        if(isTransportSupported(transport)) {
            try {
                mList = mServiceConnectionProxy.getService().getDevices(transport);
            } catch (RemoteException e) {
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_GET_DEVICES_FAILED_UNSUPPORTED_TRANSPORT;
        }
        return mList;
    }

    /**
     * This method is used to add Devices
     * into Service
     * @param transport transport type
     * @param name device name
     * @param address address
     * @return SADevice
     */
    public SADevice addDevice(String name, String address, int transport) {
        SADevice device = null;
        if(isTransportSupported(transport)) {
            Log.d(TAG,"addDevice");
            try {
                // Returns null when the transport is unsupported or the remote call fails.
                device = mServiceConnectionProxy.getService().addDevice(name, address, transport);
            } catch (RemoteException e) {
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_ADD_DEVICE_FAILED_UNSUPPORTED_TRANSPORT;
        }
        return device;
    }

    /**
     * This method is used to connect Devices
     * @param device device object
     */
    public void connectDevice(SADevice device){
        Log.d(TAG,"connectDevice");
        // device must be non-null, because its own transport type is what gets checked.
        if(isTransportSupported(device.getTransportType())) {
            try {
                mServiceConnectionProxy.getService().connectDevice(device);
            } catch (RemoteException e) {
                m_OnlyInstance.errorCode = ERROR_SERVICE_NOT_CONNECTED;
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        } else {
            m_OnlyInstance.errorCode = ERROR_CONNECT_DEVICE_FAILED_UNSUPPORTED_TRANSPORT;
        }
    }

    /**
     * This method is used to disconnect Devices
     * @param device device object
     */
    public void disconnectDevice(SADevice device){
        // device must be non-null, because its own transport type is what gets checked.
        if(isTransportSupported(device.getTransportType())) {
            Log.d(TAG,"disconnectDevice");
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
     * Release the Discovery service and the Discovery object.
     */
    public void unBind() {
        // Clearing the singleton under lock makes the next getDefaultDiscoveryManager call bind
        // again from scratch.
        synchronized(lock) {
            if(m_OnlyInstance != null) {
                // This is the same ServiceConnection passed to bindService, which unbindService
                // requires.
                m_OnlyInstance.mContext.unbindService(mServiceConn);
                m_OnlyInstance = null;
            }
        }
        // isRunning is reset outside lock, after the singleton is gone.
        isRunning = false;
    }

    private class EventCallBackReceiver extends ResultReceiver {
        public EventCallBackReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultBundle) {
            // Events that arrive before registerListener has stored a callback are dropped.
            if(mDiscoveryCallback == null) {
                Log.e(TAG,"App is not registered any callback");
                return;
            }
            switch (resultCode) {
                case (DEVICE_FOUND):
                    Log.d(TAG, "DEVICE_FOUND");
                    if(resultBundle != null) {
                        // The Type and State extras are used as ordinals of SADeviceRole and
                        // SADeviceState. Reordering those enum constants changes the mapping, and
                        // an out-of-range value throws ArrayIndexOutOfBoundsException. Missing int
                        // or long extras read as 0, so they select the first constant; missing
                        // strings read as null.
                        SADevice acc = new SADevice(resultBundle.getLong(EXTRA_ID),
                                resultBundle.getString(EXTRA_NAME),
                                resultBundle.getString(EXTRA_ADDR),
                                SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
                                resultBundle.getInt(EXTRA_TRANSPORT),
                                SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
                        Log.d(TAG, acc.toString());
                        mDiscoveryCallback.onDeviceFound(acc);
                    } else {
                        Log.d(TAG, "resultBundle is null");
                    }
                    break;
                case (DEVICE_LOST):
                    Log.d(TAG, "DEVICE_LOST");
                    if(resultBundle != null) {
                        SADevice acc = new SADevice(resultBundle.getLong(EXTRA_ID),
                                resultBundle.getString(EXTRA_NAME),
                                resultBundle.getString(EXTRA_ADDR),
                                SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
                                resultBundle.getInt(EXTRA_TRANSPORT),
                                SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
                        Log.d(TAG, acc.toString());
                        mDiscoveryCallback.onDeviceLost(acc);
                    } else {
                        Log.d(TAG, "resultBundle is null");
                    }
                    break;
                // An accessory-found event is reported to the app as a connection.
                case (DEVICE_ACCESSORY_FOUND):
                    Log.d(TAG, "DEVICE_ACCESSORY_FOUND");
                    if(resultBundle != null) {
                        SADevice acc = new SADevice(resultBundle.getLong(EXTRA_ID),
                                resultBundle.getString(EXTRA_NAME),
                                resultBundle.getString(EXTRA_ADDR),
                                SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
                                resultBundle.getInt(EXTRA_TRANSPORT),
                                SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
                        Log.d(TAG, acc.toString());
                        mDiscoveryCallback.onDeviceConnected(acc);
                    } else {
                        Log.d(TAG, "resultBundle is null");
                    }
                    break;
                // An accessory-lost event is reported to the app as a disconnection.
                case (DEVICE_ACCESSORY_LOST):
                    Log.d(TAG, "DEVICE_ACCESSORY_LOST");
                    if(resultBundle != null) {
                        SADevice acc = new SADevice(resultBundle.getLong(EXTRA_ID),
                                resultBundle.getString(EXTRA_NAME),
                                resultBundle.getString(EXTRA_ADDR),
                                SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
                                resultBundle.getInt(EXTRA_TRANSPORT),
                                SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
                        Log.d(TAG, acc.toString());
                        mDiscoveryCallback.onDeviceDisconnected(acc);
                    } else {
                        Log.d(TAG, "resultBundle is null");
                    }
                    break;
                case (DEVICE_ERROR):
                    Log.d(TAG, "DEVICE_ERROR");
                    if(resultBundle != null) {
                        SADevice acc = null;
                        // An id of 0, or no id at all, means the error is not tied to a device. In
                        // that case onError receives a null device.
                        if(resultBundle.getLong(EXTRA_ID) != 0) {
                            acc = new SADevice(resultBundle.getLong(EXTRA_ID),
                                    resultBundle.getString(EXTRA_NAME),
                                    resultBundle.getString(EXTRA_ADDR),
                                    SADevice.SADeviceRole.values()[resultBundle.getInt(EXTRA_TYPE)],
                                    resultBundle.getInt(EXTRA_TRANSPORT),
                                    SADevice.SADeviceState.values()[resultBundle.getInt(EXTRA_STATE)]);
                        }
                        updateError(acc, resultBundle.getInt(EXTRA_ERROR));
                    }
                    break;
                // Scan completion carries no bundle data. It is the only event handled without a
                // null check on resultBundle.
                case (DEVICE_SCAN_COMPLETE):
                    Log.d(TAG, "DEVICE_SCAN_COMPLETE");
                    mDiscoveryCallback.onScanTimeOut();
                    break;
                // Unknown result codes are logged and otherwise ignored.
                default:
                    Log.d(TAG, "recevied : "+resultCode);
                    break;
            }

        }
    }

    /**
     * This maps transport-specific codes onto one shared message each. Only already-connected and
     * already-disconnected keep their own code; every other handled case reports
     * ERROR_DISCOVERY_DEVICE_BUSY. The high nibble marks the transport (0xa BT, 0xb Wi-Fi, 0xc
     * BLE) and the low byte the failure. For example, 0xa0000007, 0xb0000007 and 0xc0000007 all
     * become the socket-connect message.
     */
    private void updateError(SADevice device, int error) {
        String osErrorMsg;
        switch (error) {
            /**
             * Device already connected.
             */
            case ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_ALREADY_CONNECTED);
                break;
            /**
             * Device already disconnected.
             */
            case ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_ALREADY_DISCONNECTED);
                break;
            /**
             * Adapter or Wi-Fi manager failure.
             */
            case ERROR_DISCOVERY_BT_ADAPTER_FAILED:
            case ERROR_DISCOVERY_BLE_ADAPTER_FAILED:
            case ERROR_DISCOVERY_WIFI_MANAGER_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to create socket.
             */
            case ERROR_DISCOVERY_BT_SOCKET_CREATION_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_CREATION_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_CREATION_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CREATION_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to listen on socket.
             */
            case ERROR_DISCOVERY_BT_SOCKET_LISTEN_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_LISTEN_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_LISTEN_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_LISTEN_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to connect to remote device socket.
             */
            case ERROR_DISCOVERY_BT_SOCKET_CONNECT_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_CONNECT_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_CONNECT_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CONNECT_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to close socket.
             */
            case ERROR_DISCOVERY_BT_SOCKET_CLOSE_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_CLOSE_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_CLOSE_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_CLOSE_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Socket operation failed.
             */
            case ERROR_DISCOVERY_BT_SOCKET_OPERATION_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_OPERATION_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_OPERATION_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to perform socket write operation.
             */
            case ERROR_DISCOVERY_BT_SOCKET_WRITE_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_WRITE_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_WRITE_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_WRITE_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to perform socket read operation.
             */
            case ERROR_DISCOVERY_BT_SOCKET_READ_FAILED:
            case ERROR_DISCOVERY_BLE_SOCKET_READ_FAILED:
            case ERROR_DISCOVERY_WIFI_SOCKET_READ_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_SOCKET_READ_FAILED;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to create connection stream.
             */
            case ERROR_DISCOVERY_BT_CREATE_STREAM_FAILED:
            case ERROR_DISCOVERY_BLE_CREATE_STREAM_FAILED:
            case ERROR_DISCOVERY_WIFI_CREATE_STREAM_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            /**
             * Failed to close connection stream.
             */
            case ERROR_DISCOVERY_BT_CLOSE_STREAM_FAILED:
            case ERROR_DISCOVERY_BLE_CLOSE_STREAM_FAILED:
            case ERROR_DISCOVERY_WIFI_CLOSE_STREAM_FAILED:
                osErrorMsg = MESSAGE_SA_ERROR_DISCOVERY_DEVICE_BUSY;
                mDiscoveryCallback.onError(device, osErrorMsg,
                        ERROR_DISCOVERY_DEVICE_BUSY);
                break;
            // Codes not listed above are only logged and never reach the callback.
            default:
                Log.d(TAG, "Error received: " + hex(error));
                break;
        }
    }

    private String hex(int n) {
        // This formats n as "0x" plus 8 zero-padded hex digits. For example, 0x1f gives "1f",
        // which is padded to "0x      1f" and becomes "0x0000001f". Negative values such as
        // 0x90000012 already have 8 digits and pass through unchanged. Hex digits never contain
        // spaces, so only the padding is replaced.
        return String.format("0x%8s", Integer.toHexString(n)).replace(' ', '0');
    }

    /**
     * errorCode is static, so it is kept across a failed bind and unBind.
     */
    public static int getLastError() {
        return errorCode;
    }

    /**
     * Implementations are called on the thread that runs EventCallBackReceiver.onReceiveResult.
     */
    public interface DiscoveryCallback {
        /**
         * This is a callback method called when scan is timed out.
         */
        void onScanTimeOut();
        /**
         * This is a callback method called when Discovery device is found.
         * @param device a SADevice object that represents the remote device discovered in search.
         */
        void onDeviceFound(SADevice device);
        /**
         * This is a callback method called when Discovery device is lost.
         * @param device a SADevice object that represents the remote device lost in search.
         */
        void onDeviceLost(SADevice device);
        /**
         * This is a callback method called when Discovery device is connected.
         * @param device a SADevice object that represents the connected remote device.
         */
        void onDeviceConnected(SADevice device);
        /**
         * This is a callback method called when Discovery device is disconnected.
         * @param device a SADevice object that represents the disconnected remote device.
         */
        void onDeviceDisconnected(SADevice device);
        /**
         * This is a callback method called when error is occurred.
         * @param device a SADevice object that represents the remote device.
         */
        void onError(SADevice device, String errMessage, int errCode);
    }

    /**
     * Package-private access to the proxy, which is null until the service connects.
     */
    SADiscoveryServiceConnection getConnectionProxy() {
        return mServiceConnectionProxy;
    }
}
