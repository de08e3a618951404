/*
 * Binds golf club search results to list rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. Each row shows either the club details with status icons, or, for an item whose
 * more_flag is set, only the "more" text that SearchActivity uses to request the next page.
 */
package com.lanvazo.search;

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

public class SearchAdapter extends ArrayAdapter<GolfclubContainer> {
	private int mResourceId;
	private ViewHolder mHolder;

	public SearchAdapter(Context context, int textViewResourceId, List<GolfclubContainer> objects) {
		super(context, textViewResourceId, objects);
		mResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and its child views looked up; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(), mResourceId, null);
			mHolder = new ViewHolder();
			mHolder.parent = (LinearLayout) convertView.findViewById(R.id.linearlayout_search_item_parent);
			mHolder.title = (TextView) convertView.findViewById(R.id.textview_search_item_title);
			mHolder.localPath = (TextView) convertView.findViewById(R.id.textview_search_item_local_path);
			mHolder.pointM = (ImageView) convertView.findViewById(R.id.imageview_search_item_m);
			mHolder.pointT = (ImageView) convertView.findViewById(R.id.imageview_search_item_t);
			mHolder.pointS = (ImageView) convertView.findViewById(R.id.imageview_search_item_s);
			mHolder.content = (LinearLayout) convertView.findViewById(R.id.linearlayout_search_item_content);
			mHolder.more = (TextView) convertView.findViewById(R.id.textview_search_item_more);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Utils picks the row background from the position.
		Utils.setListSelector(getContext(), position, mHolder.parent);

		GolfclubContainer data = getItem(position);

		// Visibility is set both ways because a recycled row may last have shown the other kind of
		// item.
		if (data.more_flag) {
			mHolder.content.setVisibility(View.GONE);
			mHolder.more.setVisibility(View.VISIBLE);
		} else {
			mHolder.content.setVisibility(View.VISIBLE);
			mHolder.more.setVisibility(View.GONE);

			// For example hole_scale 18 and club name "Pine Hill" give "(18H) Pine Hill"; the
			// second line reads "country > city".
			mHolder.title.setText("(" + data.hole_scale + "H) " + data.club_name);
			mHolder.localPath.setText(data.country_name + " > " + data.city_name);

			// Each icon is set only when its status string is present; M uses the map status
			// image, T and S the other status image.
			if (data.status_map != null)
				mHolder.pointM.setImageResource(Utils.getMapStatusImage(data.status_map));

			if (data.status_gpsbyhole != null)
				mHolder.pointT.setImageResource(Utils.getOtherStatusImage(data.status_gpsbyhole));

			if (data.status_scorecard != null)
				mHolder.pointS.setImageResource(Utils.getOtherStatusImage(data.status_scorecard));
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout parent;
		TextView title, localPath;
		ImageView pointM, pointT, pointS;
		LinearLayout content;
		TextView more;
	}
}
