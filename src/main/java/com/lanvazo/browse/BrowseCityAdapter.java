/*
 * Draws city rows for the browse list and reuses inflated rows through a ViewHolder kept in each
 * view's tag. A row whose item has more_flag set shows only the more label; every other row shows
 * the city name.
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

public class BrowseCityAdapter extends ArrayAdapter<BrowseCityContainer> {
    /**
     * getView reassigns this on every call, so it only ever refers to the row being bound.
     */
    private ViewHolder mHolder;

    public BrowseCityAdapter(Context context, int textViewResourceId, List<BrowseCityContainer> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null==convertView) {
            convertView = View.inflate(getContext(), R.layout.listview_city_item, null);
            mHolder = new ViewHolder();
            mHolder.parent = (LinearLayout)convertView.findViewById(R.id.linearlayout_city_item);
            mHolder.title = (TextView)convertView.findViewById(R.id.textview_city_item_title);
            mHolder.more = (TextView)convertView.findViewById(R.id.textview_city_item_more);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        
        Utils.setListSelector(getContext(), position, mHolder.parent);

        BrowseCityContainer data = getItem(position);
        if(data.more_flag) {
        	// Both branches set both visibilities because a recycled view may last have shown the
        	// other kind of row; more rows leave the title text as it was.
        	mHolder.title.setVisibility(View.GONE);
        	mHolder.more.setVisibility(View.VISIBLE);
        } else {
        	mHolder.title.setVisibility(View.VISIBLE);
        	mHolder.more.setVisibility(View.GONE);
        	mHolder.title.setText(data.city_name);
        }
        
        return convertView;
    }

    private class ViewHolder {
        LinearLayout parent;
        TextView title, more;
    }
}
