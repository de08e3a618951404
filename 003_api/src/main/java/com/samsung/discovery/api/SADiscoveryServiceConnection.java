/*
 * Bundles the context, package name, client id and discovery service handle for one client so that
 * code in this package can pass them around as a single object. All four fields are set once by
 * the package-private constructor and read only through package-private getters.
 */
package com.samsung.discovery.api;

import android.content.Context;

/**
 * Holds a client's package name, client id, context and discovery service.
 */
public class SADiscoveryServiceConnection {
    private Context mContext;
    private ISADiscoveryManager mService;
    private String mPackageName;
    private long mClientId = 0;

    SADiscoveryServiceConnection(final Context sContext, final String packageName, final long uClientId,
            final ISADiscoveryManager uService) {
        this.mPackageName = packageName;
        this.mContext = sContext;
        this.mService = uService;
        this.mClientId = uClientId;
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
