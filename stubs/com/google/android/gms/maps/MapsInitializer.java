// Stand-in for Google Play services Maps: com.google.android.gms.maps.MapsInitializer (nothing to load here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	private MapsInitializer() { }

	public static void initialize(Context context) {
		if (context == null) throw new NullPointerException("context");
	}
}
