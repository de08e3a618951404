// Stands in for the Samsung Accessory SDK entry point (com.samsung.android.sdk.accessory.SA):
// initialize() checks that there is a device context to run the accessory framework on.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
	public void initialize(Context context) throws SsdkUnsupportedException {
		if (context == null) {
			throw new SsdkUnsupportedException("No device context for the accessory framework",
					SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
		}
	}
}
