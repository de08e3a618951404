/*
 * CommandBuffer that carries commands to a bound service over IcupIPCInterface and receives
 * packets back through an IcupIPCCallbackStub. bind starts the connection. When the service
 * connects, the callback is registered under the app's package name and stop marks the buffer
 * ready. Each outgoing command, visibility change or refresh is an IpcCommand tagged with the
 * package name and sent by applyConfig; a missing service triggers pause. Incoming type-0 commands
 * reach dispatch on the main thread, and other types answer dialog queries or trigger resume and
 * pause.
 */
package com.samsung.android.sdk.cup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

class ServiceCommandBuffer extends CommandBuffer
{
   private static final String tag = ServiceCommandBuffer.class.getSimpleName();
   
   IcupIPCInterface service;
   Context context;
   String packageName;
   
   ArrayList<byte[]> pending = new ArrayList<byte[]>();
   
   ServiceConnection connection = new ServiceConnection() 
   {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) 
      {
         // Registration happens before stop, so listeners hear ready only after the callback is in
         // place; a RemoteException skips stop and leaves ready false.
         ServiceCommandBuffer.this.service = IcupIPCInterface.IcupIPCInterfaceStub.asInterface(service);
         try 
         {
            ServiceCommandBuffer.this.service.registerCallback(ServiceCommandBuffer.this.callback, packageName);
            ServiceCommandBuffer.this.stop();
         }
         catch (RemoteException e) 
         {
            e.printStackTrace();
         }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) 
      {
         // With service null, later sends fail through the pause path.
         ready = false;
         service = null;
      }
   };
   
   ServiceCommandBuffer(Context context)
   {
      super(context);
      
      this.context = context;
      packageName = context.getPackageName();
   }
   
   @Override
   public void bind(Object packageName)
   {
      Intent intent = new Intent("com.samsung.android.sdk.cup.ScupService");
      // a service intent must be explicit: it names the package of the host that answers the action
      ResolveInfo host = context.getPackageManager().resolveService(intent, 0);
      if (host != null)
         intent.setPackage(host.serviceInfo.packageName);
      // Binds through the application context, which unbind also uses; BIND_AUTO_CREATE starts the
      // service if it is not running.
      boolean ret = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
   
      if (!ret)
      {
      }
   }
   
   @Override
   public void unbind()
   {
      // The callback is deregistered by passing null before unbinding.
      try 
      {
         if (service != null)
            service.registerCallback(null, packageName);
      }
      catch (RemoteException e) 
      {
         e.printStackTrace();
      }
      
      context.getApplicationContext().unbindService(connection);
   }

   /**
    * Type 2 reports visible and type 4 hidden. Success means the service answered exactly 1, and a
    * missing service fires pause and returns false.
    */
   public boolean sendVisibility(boolean visibile)
   {
      IpcCommand command = new IpcCommand();
      if (visibile)
         command.setType(2);
      else
         command.setType(4);
      command.setText(packageName);
      
      try
      {
         if (service != null)
         {
            if (1 != service.applyConfig(command))
               return false;
         }
         else
         {
            pause();
            return false;
         }

      }
      catch (RemoteException e)
      {
         e.printStackTrace();
         return false;
      }
      
      return true;
   }
   
   public boolean sendRefresh()
   {
      IpcCommand command = new IpcCommand();
      command.setType(10);
      command.setText(packageName);
      
      try
      {
         if (service != null)
         {
            if (1 != service.applyConfig(command))
               return false;
         }
         else
         {
            pause();
            return false;
         }

      }
      catch (RemoteException e)
      {
         e.printStackTrace();
         return false;
      }
      
      return true;
   }
   
   @Override
   int send(int chunkStartPos, byte[] data, int size)
   {
      // Copies the first size bytes into a fresh array, so the command holds exactly this
      // command's bytes, apart from the buffer that flush rewinds and reuses. Returns the service
      // result, or -1 when there is no service (after pause) or the call fails.
      byte buff[] = new byte[size];
      System.arraycopy(data, 0, buff, 0, size);
      IpcCommand command = new IpcCommand(0, buff, buff.length);    
      
      command.setText(packageName);
      
      try
      {
         if (service != null)
         {
            return service.applyConfig(command);
         }
         else
         {
            pause();
         }
      }
      catch (RemoteException e)
      {
         e.printStackTrace();
      }
      
      return -1;
   }
   
   @Override
   public String query(String propName)
   {
      // Returns an empty string, not null, when no service is bound or the call fails.
      String output = "";
      
      if (service != null)
      {
         try
         {
            output = service.getProperty(propName);;
         }
         catch (RemoteException e)
         {
            e.printStackTrace();
         }
      }
      
      return output;
   }
   
   IcupIPCCallback.IcupIPCCallbackStub callback = new IcupIPCCallback.IcupIPCCallbackStub() 
   {
      @Override
      public IpcCommand process(IpcCommand command) throws RemoteException 
      {
         IpcCommand returned = null;
         
         switch(command.getType())
         {
         // Returns null for this type; because the work is posted, process returns without waiting
         // for dispatch.
         case 0:
            // dispatch on the main thread
            new Handler(Looper.getMainLooper()).post(new DispatchTask(command.getData()));
            break;
         case -2147483643:
            ArrayList<ScupDialog> b = ScupDialog.getDialogs(false);

            // Answers with a one-byte payload: 1 when any dialog exists, 0 otherwise.
            byte bShow[] = new byte[1];
            
            if (b.size() > 0)
               bShow[0] = 1;
            else
               bShow[0] = 0;
            
            returned = new IpcCommand(-2147483642, bShow, 1);
            break;
         case -2147483645:
            ArrayList<ScupDialog> dialogArr = ScupDialog.getDialogs(false);
            
            // The reply payload is a little-endian count followed by each dialog id, 2 + 2n bytes.
            // Example: dialogs 3 and 7 give 02 00 03 00 07 00.
            ByteBuffer bb = ByteBuffer.allocate(2 * 1 + 2 * dialogArr.size());
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putShort((short)dialogArr.size());
            
            for (int i = 0; i < dialogArr.size(); ++i)
            {
               ScupDialog dialog = dialogArr.get(i);
               bb.putShort(dialog.getId());
            }
            
            returned = new IpcCommand(-2147483644, bb.array(), bb.position());
            break;
         // These two types drive resume and pause, which reach the listeners.
         case -2147483647:
            resume();
            break;
         case -2147483646:
            pause();
            break;
         default:
            break;
         }
         
         return returned;
      }
   };
   
   /**
    * Carries one payload to dispatch on the looper it is posted to.
    */
   class DispatchTask implements Runnable
   {
      byte payload[];
      
      public DispatchTask(byte[] payload)
      {
         this.payload = payload;
      }
      
      @Override
      public void run()
      {
         dispatch(payload);
      }
   }
}
