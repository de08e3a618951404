/*
 * Defines a one-method Binder interface that sends an IpcCommand to a callback and receives an
 * IpcCommand back. It has a stub for the receiving side and a proxy for the calling side. The
 * proxy packs the argument into a Parcel after the interface token and a null marker, sends
 * transaction code 1 through the remote binder, and unpacks the reply in the same layout. The
 * stub's onTransact reads that layout, calls process and writes the result back. asInterface
 * chooses between the object found in this process and a new proxy, so a caller in the same
 * process skips parceling.
 */
package com.samsung.android.sdk.cup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IcupIPCCallback extends IInterface {
    IpcCommand process(IpcCommand cmd) throws RemoteException;

    public static abstract class IcupIPCCallbackStub extends Binder implements IcupIPCCallback {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.cup.IcupIPCCallback";
        /**
         * Transaction code shared by both sides; the proxy passes the literal 1 instead of this
         * constant, so the two must stay equal.
         */
        static final int TRANSACTION_process = 1;
        
        private static class IcupIPCCallbackProxy implements IcupIPCCallback {
            private IBinder remote;
            
            IcupIPCCallbackProxy(IBinder remote) {
                this.remote = remote;
            }
            
            public IBinder asBinder() {
                return this.remote;
            }
            
            public IpcCommand process(IpcCommand cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                IpcCommand retVal;
                
                try {
                    data.writeInterfaceToken(IcupIPCCallbackStub.DESCRIPTOR);
                    
                    // A leading int of 1 or 0 tells the stub whether an IpcCommand follows, which
                    // lets a null argument cross the boundary and arrive as null.
                    if (cmd != null) {
                        data.writeInt(1);
                        cmd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows an exception recorded by the remote side; it must
                    // come before the result is read, because the reply starts with that status.
                    reply.readException();
                    
                    if (0 != reply.readInt()) {
                        retVal = IpcCommand.CREATOR.createFromParcel(reply);
                    } else {
                        retVal = null;
                    }
                    
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // unparceling throws.
                    reply.recycle();
                    data.recycle();
                }
                
                return retVal;
            }
        }
        
        public IcupIPCCallbackStub() {
            // Registering this object under the descriptor is what lets queryLocalInterface find
            // it in asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IcupIPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            
            // A match means the binder lives in this process, so the object is returned directly
            // and its calls are not parceled.
            if (iin != null && (iin instanceof IcupIPCCallback)) {
                return (IcupIPCCallback) iin;
            }
            return new IcupIPCCallbackProxy(obj);
        }
        
        public IBinder asBinder() {
            return this;
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                    
                case TRANSACTION_process:
                    // Rejects a call whose interface token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    
                    IpcCommand _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = IpcCommand.CREATOR.createFromParcel(data);
                    }
                    IpcCommand retVal = this.process(_arg0);
                    reply.writeNoException();
                    
                    if (retVal != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value; the proxy writes its argument with 0.
                        retVal.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                    
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
