/*
 * Builds one list row for each favorite club. The title joins the hole count and club name, the
 * second line reads "country > city", three images show the map, GPS-by-hole and scorecard status,
 * and a delete button appears only while the club's deleteFlag is set. Each row's views are found
 * once and kept in a ViewHolder stored as the row's tag, so a recycled row reuses them.
 */
package com.lanvazo.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import java.util.List;

public class FavoritesAdapter extends ArrayAdapter<GolfclubContainer>{

	private int mResourceId;
	/**
	 * Holds the ViewHolder of the row being bound and is overwritten on each getView call, so it
	 * is only valid during that call.
	 */
	private ViewHolder mHolder;
	
	public FavoritesAdapter(Context context, int textViewResourceId,
			List<GolfclubContainer> objects) {
		super(context, textViewResourceId, objects);
		mResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GolfclubContainer club;
		if(convertView==null){
			// A new row is inflated only when there is no recycled view to reuse; otherwise the
			// saved holder is read from the tag.
			convertView = View.inflate(getContext(), mResourceId, null);
			mHolder = new ViewHolder();
			mHolder.parent = (FrameLayout)convertView.findViewById(R.id.linearlayout_favorites_item);
			mHolder.title = (TextView)convertView.findViewById(R.id.textview_favorites_item_title);
			mHolder.localPath = (TextView)convertView.findViewById(R.id.textview_favorites_item_local_path);
			mHolder.pointM = (ImageView)convertView.findViewById(R.id.imageview_favorites_item_m);
			mHolder.pointT = (ImageView)convertView.findViewById(R.id.imageview_favorites_item_t);
			mHolder.pointS = (ImageView)convertView.findViewById(R.id.imageview_favorites_item_s);
			mHolder.delete = (Button)convertView.findViewById(R.id.button_favorites_item_delete);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		Utils.setListSelector(getContext(), position, mHolder.parent);
		
		club = getItem(position);

		// With hole_scale 18 and a club named Lakeside, the title reads "(18H) Lakeside".
		mHolder.title.setText("("+club.hole_scale+"H) "+club.club_name);
		mHolder.localPath.setText(club.country_name +" > "+club.city_name);
		// A null status clears the image, so a recycled row does not keep the image of the club
		// it showed before.
		if(club.status_map!=null)mHolder.pointM.setImageResource(Utils.getMapStatusImage(club.status_map)); else mHolder.pointM.setImageDrawable(null);
		if(club.status_gpsbyhole!=null)mHolder.pointT.setImageResource(Utils.getOtherStatusImage(club.status_gpsbyhole)); else mHolder.pointT.setImageDrawable(null);
		if(club.status_scorecard!=null)mHolder.pointS.setImageResource(Utils.getOtherStatusImage(club.status_scorecard)); else mHolder.pointS.setImageDrawable(null);
		
		if(club.deleteFlag){
			mHolder.delete.setVisibility(View.VISIBLE);
			// The listener reads the tag when the button is clicked, so a recycled button reports
			// the position of the row it now shows, not the first row it was bound to.
			mHolder.delete.setTag(position);
			mHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FavoritesActivity)getContext()).deleteFavoritesList((Integer)v.getTag());
				}
			});
		}else{
			// GONE also removes the button's space in the layout, so rows outside delete mode show
			// no gap where the button would be.
			mHolder.delete.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		FrameLayout parent;
		TextView title;
		TextView localPath;
		ImageView pointM;
		ImageView pointT;
		ImageView pointS;
		Button delete;
	}
}
