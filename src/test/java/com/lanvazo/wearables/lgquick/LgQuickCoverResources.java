/*
 * Robolectric shadow of Resources that answers five named dimen lookups in the com.lge.internal
 * package with fixed pixel sizes and passes every other lookup to the real Resources code.
 * getIdentifier hands out ids of FIRST_ID plus the name's position in DIMENS.
 * getDimensionPixelSize maps an id in that range back to the same position in PIXELS. The two
 * methods only agree while both lists keep the same order and length.
 */
package com.lanvazo.wearables.lgquick;

import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the LG QuickCircle phone's framework resources (package com.lge.internal): the
 * cover window dimens that QCircleDistanceActivity looks up by name. Other lookups go to the app's
 * and Android's resources as usual.
 */
@Implements(Resources.class)
public class LgQuickCoverResources extends ShadowResources {
	private static final List<String> DIMENS = Arrays.asList("config_circle_window_width",
			"config_cover_window_height", "config_circle_window_x_pos", "config_circle_window_y_pos",
			"config_circle_diameter");
	/**
	 * Pixel sizes by position in DIMENS: config_circle_window_x_pos is index 2, so its id is
	 * FIRST_ID + 2 and its size is PIXELS[2] = 0.
	 */
	private static final int[] PIXELS = {1046, 1046, 0, 0, 1046};
	private static final int FIRST_ID = 0x7e010000;

	@RealObject
	private Resources resources;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		if ("com.lge.internal".equals(defPackage) && "dimen".equals(defType) && DIMENS.contains(name)) {
			return FIRST_ID + DIMENS.indexOf(name);
		}
		// The @Direct reflector calls the real Resources method instead of this shadow; calling
		// resources.getIdentifier here would come back into this method and recurse.
		return reflector(ResourcesReflector.class, resources).getIdentifier(name, defType, defPackage);
	}

	@Implementation
	protected int getDimensionPixelSize(int id) {
		// The upper bound is PIXELS.length, so any id past the fifth one falls through to the real
		// lookup.
		if (id >= FIRST_ID && id < FIRST_ID + PIXELS.length) {
			return PIXELS[id - FIRST_ID];
		}
		return reflector(ResourcesReflector.class, resources).getDimensionPixelSize(id);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);

		@Direct
		int getDimensionPixelSize(int id);
	}
}
