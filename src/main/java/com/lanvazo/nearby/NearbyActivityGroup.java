package com.lanvazo.nearby;

import com.lanvazo.main.CourseSelectionGroup;

/**
 * The nearby tab of the course selection: starts NearbyActivity and keeps the screens it opens.
 */
public class NearbyActivityGroup extends CourseSelectionGroup {
	public NearbyActivityGroup() {
		super("Nearby", NearbyActivity.class);
	}
}
