package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;

import java.util.List;

/**
 * Entry point of the CUP SDK. It must be initialized once before any ScupDialog or ScupDevice is
 * made; initialization fails when no host service answers the action the SDK binds.
 */
public class Scup
{
   private static final String TAG = Scup.class.getSimpleName();

   static final String SERVICE_ACTION = "com.samsung.android.sdk.cup.ScupService";

   private static boolean initialized = false;

   public void initialize(Context context) throws SsdkUnsupportedException
   {
      initialize(context, false);
   }

   /**
    * @param verbose logs the host service that was found
    */
   public void initialize(Context context, boolean verbose) throws SsdkUnsupportedException
   {
      if (context == null)
         throw new IllegalArgumentException("context can not be null");

      List<ResolveInfo> hosts = context.getPackageManager().queryIntentServices(new Intent(SERVICE_ACTION), 0);
      if (hosts == null || hosts.isEmpty())
         throw new SsdkUnsupportedException("CUP host service is not installed", SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);

      if (verbose)
         Log.d(TAG, "CUP host: " + hosts.get(0).serviceInfo.packageName + "/" + hosts.get(0).serviceInfo.name);

      initialized = true;
   }

   public static boolean isInitialized()
   {
      return initialized;
   }
}
