/*
 * Binds BrowseStateContainer rows to the browse list item layout, showing only each state's name
 * and reusing row views through a ViewHolder stored in the view tag.
 */
package com.lanvazo.browse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import java.util.List;

public class BrowseStateAdapter extends ArrayAdapter<BrowseStateContainer> {

	/**
	 * Reassigned on every getView call, so it holds only the views of the row being bound.
	 */
	private ViewHolder mHolder;

	public BrowseStateAdapter(Context context, int textViewResourceId,
			List<BrowseStateContainer> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflates listview_browse_item directly rather than the layout id passed to the
			// constructor, which only reaches the superclass.
			convertView = View.inflate(getContext(), R.layout.listview_browse_item, null);

			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.textview_browse_item_title);
			mHolder.parent = (LinearLayout) convertView.findViewById(R.id.linearlayout_browse_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Run for every bound row, new or recycled, with that row's position.
		Utils.setListSelector(getContext(), position, mHolder.parent);

		BrowseStateContainer data = getItem(position);
		mHolder.title.setText(data.state_name);

		return convertView;
	}

	private class ViewHolder {
		LinearLayout parent;
		TextView title;
	}
}
