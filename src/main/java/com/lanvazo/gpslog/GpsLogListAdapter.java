/*
 * Binds each summary GpsLogContainer to a row showing its play date, club name and log count,
 * reusing recycled row views through a holder stored in the view's tag.
 */
package com.lanvazo.gpslog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvazo.navilib.R;

import java.util.List;

public class GpsLogListAdapter extends ArrayAdapter<GpsLogContainer> {
	/**
	 * Reassigned on every getView call, so it carries no state from one row to the next.
	 */
	private ViewHolder mHolder;
	private int mResourceId = 0;
	
	private class ViewHolder {
		FrameLayout parent;
		TextView play_date;
		TextView club_name;
		TextView log_count;
	}
	
    public GpsLogListAdapter(Context context, int textViewResourceId, List<GpsLogContainer> objects) {
		super(context, textViewResourceId, objects);
		// Kept because getView inflates the row layout itself instead of relying on ArrayAdapter's
		// default view.
		this.mResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), mResourceId, null);
			mHolder = new ViewHolder();
			mHolder.play_date = (TextView)convertView.findViewById(R.id.textview_gpsloglist_item_date);
			mHolder.club_name = (TextView)convertView.findViewById(R.id.textview_gpsloglist_item_club_name);
			mHolder.log_count = (TextView)convertView.findViewById(R.id.textview_gpsloglist_item_log_count);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		GpsLogContainer data = getItem(position);
		
		mHolder.play_date.setText(data.play_date);
		// String.valueOf turns a null count into "null logs" instead of throwing; for example,
		// "12" is shown as "12 logs".
		mHolder.log_count.setText(new StringBuilder(String.valueOf(data.log_count)).append(" logs").toString());
		mHolder.club_name.setText(data.club_name);
		return convertView;
	}
}
