/*
 * Builds a four-tab course selection screen in which each tab hosts its own activity group, and
 * opens on the Nearby tab. LanvaZoTabIndicator draws each tab's header and picks the icon from the
 * tab's label.
 */
package com.lanvazo.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.lanvazo.browse.BrowseActivityGroup;
import com.lanvazo.favorites.FavoritesActivityGroup;
import com.lanvazo.navilib.R;
import com.lanvazo.nearby.NearbyActivityGroup;
import com.lanvazo.search.SearchActivityGroup;

public class CourseSelectionTabActivity extends TabActivity {
	/**
	 * The order sets the tab indices, so setCurrentTab(2) selects "Nearby". The indicator also
	 * matches icons by these exact strings.
	 */
	private static final String[] TABS = { "Favorites", "Search", "Nearby", "Browse" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_courseselectiontab);

		TabHost tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec(TABS[0])
				.setIndicator(new LanvaZoTabIndicator(this, TABS[0]))
				.setContent(
						new Intent(this, FavoritesActivityGroup.class)));
		
		tabHost.addTab(tabHost.newTabSpec(TABS[1])
				.setIndicator(new LanvaZoTabIndicator(this, TABS[1]))
				.setContent(
						new Intent(this, SearchActivityGroup.class)));
		
		tabHost.addTab(tabHost.newTabSpec(TABS[2])
				.setIndicator(new LanvaZoTabIndicator(this, TABS[2]))
				.setContent(
						new Intent(this, NearbyActivityGroup.class)));

		tabHost.addTab(tabHost.newTabSpec(TABS[3])
				.setIndicator(new LanvaZoTabIndicator(this, TABS[3]))
				.setContent(
						new Intent(this, BrowseActivityGroup.class)));
		
		tabHost.setCurrentTab(2);
	}

	// Custom TabIndicatorView for TabHost
	public static class LanvaZoTabIndicator extends LinearLayout {
		/**
		 * A label not found in TABS leaves the icon with no background.
		 */
		public LanvaZoTabIndicator(Context context, String label) {
			super(context);

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With this as the root and attach set to true, the layout is added to this view and
			// this is returned, so the lookup below searches inside it.
			final View tab = inflater.inflate(R.layout.tab_indicator, this, true);

			final ImageView iv = (ImageView) tab.findViewById(R.id.tab_label);
			if (label.equals(TABS[0]))
				iv.setBackgroundResource(R.drawable.tab_indicator_favorites);
			if (label.equals(TABS[1]))
				iv.setBackgroundResource(R.drawable.tab_indicator_search);
			if (label.equals(TABS[2]))
				iv.setBackgroundResource(R.drawable.tab_indicator_nearby);
			if (label.equals(TABS[3]))
				iv.setBackgroundResource(R.drawable.tab_indicator_browse);
		}
	}
}
