package com.lanvazo.favorites;

import com.lanvazo.main.CourseSelectionGroup;

/**
 * The favorites tab of the course selection: starts FavoritesActivity and keeps the screens it opens.
 */
public class FavoritesActivityGroup extends CourseSelectionGroup {
	public FavoritesActivityGroup() {
		super("Favorites", FavoritesActivity.class);
	}
}
