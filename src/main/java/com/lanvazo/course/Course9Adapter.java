/*
 * Shows each Course9Container as one list row holding its course9unit_name. The row layout is
 * inflated only when no recycled view is passed in. The row's TextView is kept in a holder stored
 * as the view's tag, so recycled rows skip the findViewById lookup.
 */
package com.lanvazo.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvazo.navilib.R;

import java.util.List;

/**
 * ArrayAdapter를 사용하면 리스트 아이템이 간단할때 적절함.
 * 즉, 1개의 텍스트, 2개의 텍스트등 2가지 이상의 TextView를 사용해야 한다면
 * BaseAdapter를 extends 한다.
 */
public class Course9Adapter extends ArrayAdapter<Course9Container> {

    	/**
    	 * Holder of the row currently being bound; getView reassigns it on every call, so its
    	 * value only has meaning during that call.
    	 */
    	private ViewHolder mHolder;
    	
		private class ViewHolder {
		    TextView title;
		}
    	
		public Course9Adapter(Context context, int textViewResourceId, List<Course9Container> objects) {
		    super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    if(convertView == null) {
		        convertView = View.inflate(getContext(), R.layout.listview_course_item, null);
		        
		        mHolder = new ViewHolder();
		        mHolder.title = (TextView) convertView.findViewById(R.id.textview_course_item_title);
		 
		        convertView.setTag(mHolder);
		    } else {
		        // A recycled row already carries the holder attached when it was first inflated,
		        // so the title view is reused without searching the layout again.
		        mHolder = (ViewHolder) convertView.getTag(); 
		    }
		    
		    Course9Container data = getItem(position);
		    
		    mHolder.title.setText(data.course9unit_name);
		    
		    return convertView;
		}
}
