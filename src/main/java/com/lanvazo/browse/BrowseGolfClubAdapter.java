/*
 * Binds GolfclubContainer rows to the golf club list item layout, using a ViewHolder kept in each
 * row's tag so recycled rows skip the findViewById lookups. A row whose more_flag is set shows
 * only the "more" view. Every other row shows the club title, its country and city path, and three
 * status icons picked by Utils from the map, per-hole GPS and scorecard statuses.
 */
package com.lanvazo.browse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import java.util.List;

public class BrowseGolfClubAdapter extends ArrayAdapter<GolfclubContainer> {

	/**
	 * Layout inflated for new rows, taken from the constructor argument.
	 */
	private int mResourceId;
	/**
	 * Reassigned on every getView call, so it only ever holds the views of the row currently being
	 * bound.
	 */
	private ViewHolder mHolder;

	public BrowseGolfClubAdapter(Context context, int textViewResourceId,
			List<GolfclubContainer> objects) {
		super(context, textViewResourceId, objects);
		mResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(getContext(), mResourceId, null);

			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.textview_golfclub_item_title);
			mHolder.localPath = (TextView) convertView.findViewById(R.id.textview_golfclub_item_local_path);
			mHolder.pointM = (ImageView) convertView.findViewById(R.id.imageview_golfclub_item_m);
			mHolder.pointT = (ImageView) convertView.findViewById(R.id.imageview_golfclub_item_t);
			mHolder.pointS = (ImageView) convertView.findViewById(R.id.imageview_golfclub_item_s);
			mHolder.content = (LinearLayout) convertView.findViewById(R.id.linearlayout_golfclub_item_content);
			mHolder.more = (TextView) convertView.findViewById(R.id.textview_golfclub_item_more);
			mHolder.parent = (LinearLayout) convertView.findViewById(R.id.linearlayout_golfclub_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Run for every bound row, new or recycled, with that row's position.
		Utils.setListSelector(getContext(), position, mHolder.parent);

		GolfclubContainer data = getItem(position);
		
		// Both branches set both visibilities because a recycled view may last have shown the
		// other kind of row.
		if(data.more_flag) { //MORE//
			mHolder.content.setVisibility(View.GONE);
			mHolder.more.setVisibility(View.VISIBLE);
		} else { // LIST //
			mHolder.content.setVisibility(View.VISIBLE);
			mHolder.more.setVisibility(View.GONE);
			
			// For hole_scale 18 and club_name "Pine Hill" the title reads "(18H) Pine Hill"; the
			// path line joins country and city with " > ".
			mHolder.title.setText("(" + data.hole_scale + "H) " + data.club_name);
			mHolder.localPath.setText(data.country_name + " > " + data.city_name);
			
			// A status image is cleared when its status is null.
			if (data.status_map != null)
				mHolder.pointM.setImageResource(Utils.getMapStatusImage(data.status_map));
			else
				mHolder.pointM.setImageDrawable(null);
			// Clearing matters because a recycled view would otherwise keep the previous club's
			// icon.
			if (data.status_gpsbyhole != null)
				mHolder.pointT.setImageResource(Utils.getOtherStatusImage(data.status_gpsbyhole));
			else
				mHolder.pointT.setImageDrawable(null);
			if (data.status_scorecard != null)
				mHolder.pointS.setImageResource(Utils.getOtherStatusImage(data.status_scorecard));
			else
				mHolder.pointS.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; being a non-static inner class, each holder also keeps a
	 * reference to the adapter.
	 */
	private class ViewHolder {
		LinearLayout parent;
		TextView title;
		TextView localPath;
		ImageView pointM;
		ImageView pointT;
		ImageView pointS;
		LinearLayout content;
		TextView more;
	}
}
