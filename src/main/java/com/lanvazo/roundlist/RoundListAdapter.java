/*
 * Binds each round to a list row, showing the date, user id, club and course names, score and putt
 * count. Row views are reused through a ViewHolder kept in the view's tag. When a round's
 * deleteFlag is set, the row's delete button appears and calls back into the owning
 * RoundListActivity with the row position.
 */
package com.lanvazo.roundlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import java.util.List;

/**
 * The context must be a RoundListActivity, because the delete button casts getContext() to that
 * type.
 */
public class RoundListAdapter extends ArrayAdapter<RoundListContainer> {

    private class ViewHolder {

        // item: date | id | club course name | score | put
        FrameLayout parent;
        TextView date;
        TextView id;
        TextView club_course_name;
        TextView score;
        TextView putting_count;
        Button delete;
    }

    private int mResourceId;
    /**
     * A single field that is reassigned on every getView call; it holds the holder for the row
     * being bound at that moment.
     */
    private ViewHolder mHolder;

    public RoundListAdapter(Context context, int textViewResourceId,
            List<RoundListContainer> objects) {
        super(context, textViewResourceId, objects);
        this.mResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up only when a row is inflated; reused rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), mResourceId, null);

            mHolder = new ViewHolder();
            mHolder.parent = (FrameLayout) convertView.findViewById(R.id.framelayout_roundlist_item);
            mHolder.date = (TextView) convertView.findViewById(R.id.textview_roundlist_item_date);
            mHolder.id = (TextView) convertView.findViewById(R.id.textview_roundlist_item_id);
            mHolder.club_course_name = (TextView) convertView.findViewById(R.id.textview_roundlist_item_club_cousre_name);
            mHolder.score = (TextView) convertView.findViewById(R.id.textview_roundlist_item_score);
            mHolder.putting_count = (TextView) convertView.findViewById(R.id.textview_roundlist_item_putting_count);
            mHolder.delete = (Button) convertView.findViewById(R.id.button_roundlist_item_delete);
      
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Utils.setListSelector(getContext(), position, mHolder.parent);

        RoundListContainer item = getItem(position);
        // Only the text before the first space is shown, so "day time" becomes "day"; a playDate
        // with no space is shown whole.
        mHolder.date.setText(item.playDate.split(" ")[0]);
        mHolder.id.setText(item.userid);
        String subCourseName = item.secondCourseName;
        // A missing second course, whether null or the text "null" in any case, is shown as "
        // N/A".
        if( subCourseName == null || "null".equalsIgnoreCase(subCourseName) )
            subCourseName = " N/A";
        mHolder.club_course_name.setText(item.clubName + " > [" + item.firstCourseName + "/" + subCourseName + "]");
        // Zero and positive scores get a plus sign, so 0 shows "+0" and 3 shows "+3", while -2
        // shows "-2".
        if (item.score >= 0) {
            mHolder.score.setText("+" + item.score);
        } else {
            mHolder.score.setText(item.score + "");
        }
        mHolder.putting_count.setText(item.puttingCount + "pt");
        if (item.deleteFlag) {
            mHolder.delete.setVisibility(View.VISIBLE);
            // The position is stored on the button so that the click handler deletes the row the
            // button was last bound to, even after reuse.
            mHolder.delete.setTag(Integer.valueOf(position));
            mHolder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((RoundListActivity) getContext()).deleteRoundList((Integer) v.getTag());
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the button takes up no space outside edit mode.
            mHolder.delete.setVisibility(View.GONE);
        }
        return convertView;
    }

}
