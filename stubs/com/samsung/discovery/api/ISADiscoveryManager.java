// Stand-in for the AIDL interface of Samsung's discovery service, which can't be had here: the
// calls SADiscoveryManager makes, and a Stub that hands a service's local implementation to a
// client bound in the same process.
package com.samsung.discovery.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

public interface ISADiscoveryManager extends IInterface {

	boolean startDiscovery(int transport, int time) throws RemoteException;

	boolean cancelDiscovery(int transport) throws RemoteException;

	boolean startAdvertise(int transport) throws RemoteException;

	boolean stopAdvertise(int transport) throws RemoteException;

	void addListener(ResultReceiver receiver) throws RemoteException;

	void removeListener(ResultReceiver receiver) throws RemoteException;

	List<SADevice> getDevices(int transport) throws RemoteException;

	SADevice addDevice(String name, String address, int transport) throws RemoteException;

	void connectDevice(SADevice device) throws RemoteException;

	void disconnectDevice(SADevice device) throws RemoteException;

	abstract class Stub extends Binder implements ISADiscoveryManager {
		private static final String DESCRIPTOR = ISADiscoveryManager.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISADiscoveryManager asInterface(IBinder binder) {
			return binder == null ? null : (ISADiscoveryManager) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
