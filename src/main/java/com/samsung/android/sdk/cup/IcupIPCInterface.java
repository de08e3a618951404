/*
 * Declares a three-method Binder interface through which a client applies an IpcCommand, reads a
 * named string property, and registers an IcupIPCCallback under a name. A proxy marshals each call
 * into a Parcel and a stub unmarshals it. Each method has its own transaction code, and the proxy
 * and onTransact must write and read fields in the same order: interface token first, then the
 * arguments, and in the reply an exception status followed by the result. The callback crosses as
 * a binder object, which the stub turns back into an interface with
 * IcupIPCCallbackStub.asInterface, so the receiving side can later call process on it.
 */
package com.samsung.android.sdk.cup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IcupIPCInterface extends IInterface
{
    int applyConfig(IpcCommand command) throws RemoteException;
    
    String getProperty(String name) throws RemoteException;
    
    void registerCallback(IcupIPCCallback callback, String name) throws RemoteException;
    
    public static abstract class IcupIPCInterfaceStub extends Binder implements IcupIPCInterface
    {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.cup.IcupIPCInterface";
        /**
         * Codes 1 to 3 identify the methods; proxy and stub both use these constants, so a change
         * here reaches both sides together.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_applyConfig = 2;
        static final int TRANSACTION_getProperty = 3;
        
        private static class IcupIPCInterfaceProxy implements IcupIPCInterface
        {
            private IBinder remote;
            
            IcupIPCInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }
            
            public IBinder asBinder() {
                return this.remote;
            }
            
            public void registerCallback(IcupIPCCallback callback, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try {
                    _data.writeInterfaceToken(IcupIPCInterfaceStub.DESCRIPTOR);
                    // Only the callback's binder is written; a null callback is sent as a null
                    // binder, and asInterface turns that back into null on the receiving side.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeString(name);
                    this.remote.transact(IcupIPCInterfaceStub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public int applyConfig(IpcCommand command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int retVal = 0;
                
                try {
                    data.writeInterfaceToken(IcupIPCInterfaceStub.DESCRIPTOR);
                    // The 1 or 0 flag marks whether an IpcCommand follows, so a null command
                    // arrives as null in the stub.
                    if (command != null) {
                        data.writeInt(1);
                        command.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(IcupIPCInterfaceStub.TRANSACTION_applyConfig, data, reply, 0);
                    reply.readException();
                    // The int result is read only after readException has confirmed that the
                    // remote side did not throw.
                    retVal = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return retVal;
            }
            
            public String getProperty(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String retVal = null;
                
                try {
                    data.writeInterfaceToken(IcupIPCInterfaceStub.DESCRIPTOR);
                    data.writeString(name);
                    this.remote.transact(IcupIPCInterfaceStub.TRANSACTION_getProperty, data, reply, 0);
                    reply.readException();
                    // This can be null, because the stub writes whatever getProperty returned,
                    // including null.
                    retVal = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return retVal;
            }
        }
        
        /**
         * Returns null for a null binder, the local implementation when queryLocalInterface finds
         * one, and otherwise a new proxy on each call.
         */
        public static IcupIPCInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            
            if (iin != null && (iin instanceof IcupIPCInterface)) {
                return (IcupIPCInterface) iin;
            }
            return new IcupIPCInterfaceProxy(binder);
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                    
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the binder is read before the
                    // name, matching the order in which the proxy wrote them.
                    registerCallback(IcupIPCCallback.IcupIPCCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                    
                case TRANSACTION_applyConfig:
                    data.enforceInterface(DESCRIPTOR);
                    
                    IpcCommand _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = IpcCommand.CREATOR.createFromParcel(data);
                    }
                    int retVal = this.applyConfig(_arg0);
                    
                    reply.writeNoException();
                    // The int result has no null marker in front of it, unlike the IpcCommand
                    // argument read above.
                    reply.writeInt(retVal);
                    return true;
                    
                case TRANSACTION_getProperty:
                    data.enforceInterface(DESCRIPTOR);
                    
                    String retVal2 = this.getProperty(data.readString());
                    reply.writeNoException();
                    reply.writeString(retVal2);
                    
                    return true;
            }
            
            // Any other code goes to Binder.onTransact, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
