package com.lanvazo.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of a LanvaZoListDialog list: each row is the layout's TextView showing one choice; the
 * selected row is highlighted.
 */
public class DialogListAdapter extends ArrayAdapter<String> {

	private int selectedItem = -1;

	public DialogListAdapter(Context context, int layout, ArrayList<String> items) {
		super(context, layout, items);
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setBackgroundColor(position == selectedItem ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
