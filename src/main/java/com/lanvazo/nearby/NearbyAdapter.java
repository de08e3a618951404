/*
 * Turns each GolfclubContainer into a row of the nearby list: club details with distances and
 * status icons, or a single "more" row for an entry with more_flag set. Child views are looked up
 * once per inflated row and cached in a ViewHolder stored as the row's tag.
 */
package com.lanvazo.nearby;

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

public class NearbyAdapter extends ArrayAdapter<GolfclubContainer> {
	private int mResourceId;
	/**
	 * Holder of the row currently being bound; each getView call overwrites it, so it carries no
	 * state between rows.
	 */
	private ViewHolder mHolder;

	private class ViewHolder {
		LinearLayout parent;
		TextView title;
		TextView localPath;
		TextView distanceMile;
		TextView distanceKm;
		ImageView pointM;
		ImageView pointT;
		ImageView pointS;
		LinearLayout content;
		TextView more;
	}

	public NearbyAdapter(Context context, int textViewResourceId, List<GolfclubContainer> objects) {
		super(context, textViewResourceId, objects);
		mResourceId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			convertView = View.inflate(getContext(), mResourceId, null);
			mHolder = new ViewHolder();

			mHolder.parent =			(LinearLayout) convertView.findViewById(R.id.linearlayout_nearby_item_parent);
			mHolder.title = 			(TextView) convertView.findViewById(R.id.textview_nearby_item_title);
			mHolder.localPath = 		(TextView) convertView.findViewById(R.id.textview_nearby_item_local_path);
			mHolder.distanceMile = 		(TextView) convertView.findViewById(R.id.textview_nearby_item_distance_mile);
			mHolder.distanceKm = 		(TextView) convertView.findViewById(R.id.textview_nearby_item_distance_km);
			mHolder.pointM = 			(ImageView) convertView.findViewById(R.id.imageview_nearby_item_m);
			mHolder.pointT = 			(ImageView) convertView.findViewById(R.id.imageview_nearby_item_t);
			mHolder.pointS = 			(ImageView) convertView.findViewById(R.id.imageview_nearby_item_s);
			mHolder.content =			(LinearLayout) convertView.findViewById(R.id.linearlayout_nearby_item_content);
			mHolder.more =				(TextView) convertView.findViewById(R.id.textview_nearby_item_more);

			convertView.setTag(mHolder);
		} else {
			// A recycled row already carries its holder, which skips the findViewById lookups.
			mHolder = (ViewHolder) convertView.getTag();
		}

		Utils.setListSelector(getContext(), position, mHolder.parent);
		
		GolfclubContainer club = getItem(position);
		// Each branch sets both visibilities because a recycled row may have been of the other
		// kind.
		if(club.more_flag) {
			mHolder.content.setVisibility(View.GONE);
			mHolder.more.setVisibility(View.VISIBLE);
		} else {
			mHolder.content.setVisibility(View.VISIBLE);
			mHolder.more.setVisibility(View.GONE);
			
			mHolder.title.setText("("+club.hole_scale+"H) "+club.club_name);
			mHolder.localPath.setText(club.country_name+" > "+club.city_name);
			// distance is in kilometres; for 10.0 km this shows "6mi" (10 × 0.6213 = 6.213,
			// rounded) and "10km".
			mHolder.distanceMile.setText(Math.round(club.distance*0.6213)+"mi");
			mHolder.distanceKm.setText(Math.round(club.distance)+"km");

			// Utils helpers map each status string to an icon resource.
			if(club.status_map != null) {
				mHolder.pointM.setImageResource(Utils.getMapStatusImage(club.status_map));
			}
			if(club.status_gpsbyhole != null) {
				mHolder.pointT.setImageResource(Utils.getOtherStatusImage(club.status_gpsbyhole));
			}
			if(club.status_scorecard != null) {
				mHolder.pointS.setImageResource(Utils.getOtherStatusImage(club.status_scorecard));
			}
		}

		return convertView;
	}

}
