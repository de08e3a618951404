package com.lanvazo.browse;

import com.lanvazo.main.CourseSelectionGroup;

/**
 * The country tab of the course selection: starts BrowseActivity and keeps the screens it opens.
 */
public class BrowseActivityGroup extends CourseSelectionGroup {
	public BrowseActivityGroup() {
		super("Browse", BrowseActivity.class);
	}
}
