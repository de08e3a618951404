/*
 * Bundles one client's package name, context, discovery service and client id, all fixed at
 * construction and readable only from within this package.
 */
package com.samsung.discovery.api;

import android.content.Context;

public class SADiscoveryServiceConnection {
  private String mPackageName;
  private Context mContext;
  private ISADiscoveryManager mService;
  private long mClientId = 0;

  SADiscoveryServiceConnection(Context sContext, String packageName, long uClientId,
      ISADiscoveryManager uService) {
    mPackageName = packageName;
    mContext = sContext;
    mService = uService;
    mClientId = uClientId;
  }

  String getPackageName() {
    return mPackageName;
  }

  long getClientId() {
    return mClientId;
  }

  ISADiscoveryManager getService() {
    return mService;
  }

  Context getContext() {
    return mContext;
  }
}
