/*
 * Draws country rows for the browse list from BrowseCountryContainer items, showing country_name
 * and reusing inflated rows through a ViewHolder kept in the view's tag. It has no more row, so
 * every item shows its name.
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

public class BrowseCountryAdapter extends ArrayAdapter<BrowseCountryContainer> {
    /**
     * getView reassigns this on every call; it holds only the holder of the row being bound.
     */
    private ViewHolder mHolder;

    public BrowseCountryAdapter(Context context, int textViewResourceId, List<BrowseCountryContainer> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null==convertView) {
            // Always inflates listview_browse_item, whatever resource id the constructor was
            // given.
            convertView = View.inflate(getContext(), R.layout.listview_browse_item, null);
            mHolder = new ViewHolder();
            mHolder.parent = (LinearLayout)convertView.findViewById(R.id.linearlayout_browse_item);
            mHolder.title = (TextView)convertView.findViewById(R.id.textview_browse_item_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        
        Utils.setListSelector(getContext(), position, mHolder.parent);

        BrowseCountryContainer data = getItem(position);
        mHolder.title.setText(data.country_name);
        
        return convertView;
    }

    private class ViewHolder {
        LinearLayout parent;
        TextView title;
    }
}
