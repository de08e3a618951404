/*
 * Shows a watch dialog listing nearby golf clubs from the static clubList. Each list item uses its
 * club_seq as its id. When a club is tapped, the list is hidden and a progress animation starts.
 * The matching club entry then opens a MapAdvisorDialog and this dialog closes. On creation the
 * dialog replaces everything in GearFitService.dialogList. Pressing back closes this dialog and
 * the IntroDialog and stops the GearFit service.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClublistDialog extends ScupDialog {
	public final static String TAG = "ClublistDialog";
	public static ClublistDialog instance;
	private onCreateLintener callback;

	private ScupListBox mList1 = null;
	ScupLabel label;
	
	/**
	 * Set by other classes before the dialog opens; each entry needs club_seq, club_name,
	 * map_advisor, map_redate, hole_scale and distance.
	 */
	public static JSONArray clubList = null;
	public static String selectedClub;
	public static int		selectedSeq;
	public static int		selectedClubDis;
	
	/**
	 * Static, so the eight frame labels are shared by all instances; pre_loadingImages rebuilds
	 * them on each tap.
	 */
	public static ArrayList<ScupLabel> animationImageList = new ArrayList<ScupLabel>();
	public TimerTask mTask;
	public Timer mTimer;
	int[] imgRes = { R.drawable.probar0, R.drawable.probar1, R.drawable.probar2,
			R.drawable.probar3, R.drawable.probar4, R.drawable.probar5,
			R.drawable.probar6, R.drawable.probar7 }; 
	/**
	 * Index of the frame that is showing now, always kept between 0 and 7 by the timer task.
	 */
	int img_no = 0;

	public ClublistDialog(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		instance = this;

		Log.d(TAG, ">>> ClublistDialog > onCreate()...");

		setWidgetAlignment(3);

		label = new ScupLabel(this);
		label.setTextSize(7);
		label.setText("Select Course");
		label.setTextColor(Color.rgb(175,139,83));
		label.setBorderType(4);
		label.setBorderColor(Color.rgb(175,139,83));
		label.setWidth(-1);
		label.setHeight(-2);
		label.setAlignment(240);
		
		// The list and its click listener are created only once for each dialog object, even if
		// onCreate runs again.
		if (mList1 == null) {
			mList1 = new ScupListBox(this);
			mList1.setItemClickListener(new ScupListBox.ItemClickListener() {
				@Override
				public void onClick(ScupListBox sender, int itemId, int groupId, boolean state) {
					selectedClub = mList1.getItemMainText(itemId);
					// Because refreshClubList uses club_seq as the item id, selectedSeq is the
					// tapped club's club_seq.
					selectedSeq = itemId;	
					
					label.hide();
					mList1.hide();
					pre_loadingImages();
					
					// Loading animation: cycle through the 8 progress bar images
					mTask = new TimerTask() {
			            public void run() {
			    			ScupLabel prev_logo;
			    			try {
			    				// Each 100 ms tick hides the current frame and shows the next one;
			    				// from frame 7 the index goes to 8 and wraps to 0, so the eight
			    				// images loop.
			    				prev_logo = animationImageList.get(img_no);
			    				Log.d(TAG, ">>>Go to Distance > TimerTask()  >>>>  prev_logo = " + prev_logo);
			    				prev_logo.hide();
			    			} catch(Exception ex) {
			    				ex.printStackTrace();
			    			}
			    			img_no = img_no + 1;
			    			
			    			if(img_no == 8) img_no = 0;
			    			
			    			ScupLabel logo;
			    			try {
			    				logo = animationImageList.get(img_no);
			    				logo.show();
			    			} catch(Exception ex) {
			    				ex.printStackTrace();
			    			}
			    			
			    			update();
			            }
			    	};
			    	
					mTimer	=	new Timer();
					mTimer.schedule(mTask, 10, 100);
					
					if (clubList != null) {
						try {
							for (int h = 0; h < clubList.length(); h++) {
								JSONObject jsonClub = clubList.getJSONObject(h);
								String club_seq = jsonClub.getString("club_seq");
								String club_name = jsonClub.getString("club_name");
								String map_advisor = jsonClub.getString("map_advisor");
								String map_redate = jsonClub.getString("map_redate");
								
								// The club whose numeric club_seq equals the tapped id stops the
								// animation, creates the map advisor dialog with its fields, and
								// closes this dialog; a missing field throws and stops the search.
								if (jsonClub.getInt("club_seq") == selectedSeq) {
									mTimer.cancel();
									MapAdvisorDialog.instance = new MapAdvisorDialog(instance.getContext(), Integer.parseInt(club_seq), club_name, map_advisor, map_redate);
									ClublistDialog.this.finish();
								}
								
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					Log.d(TAG, "@>> selectedSeq = " + selectedSeq);
				}
			});
		}
		label.show();
		
		// Clearing the list first leaves this dialog as the only tracked entry.
		GearFitService.dialogList.clear();
		GearFitService.dialogList.add(this);
		
		setBackPressedListener(new BackPressedListener() {
		    @Override
		    public void onBackPressed(ScupDialog dialog) {
		    	GearFitService.dialogList.remove(ClublistDialog.this);
		    	GearFitService.dialogList.remove(IntroDialog.instance);
		    	if (IntroDialog.instance != null) {
		    		IntroDialog.instance.finish();
		    	}
		    	
		    	// Any dialogs still tracked are dropped before finishing; after that, a stop
		    	// request goes to the service action within this app's package.
		    	GearFitService.dialogList.clear();
		    	finish();
		    	
		    	Intent 	intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getContext().getPackageName());
		    	getContext().stopService(intent);
		    }
		});
		
		// The callback runs before the list is filled, so it sees the dialog without club items
		// yet.
		if (callback != null) {
		    callback.onCreated();
		}

		refreshClubList();
	}
	
	public void pre_loadingImages() {
		Log.d("IntroDialog", ">>> animationImageList");
		animationImageList.clear();
		for(int i=0; i<8; i++) {
			ScupLabel logo = new ScupLabel(this);
			logo.setIcon(imgRes[i]);
			animationImageList.add(logo);
		}
	}

	public void refreshClubList() {
		if (clubList != null) {
			try {
				for (int h = 0; h < clubList.length(); h++) {
					JSONObject jsonClub = clubList.getJSONObject(h);
					String club_seq = jsonClub.getString("club_seq");
					String club_name = jsonClub.getString("club_name");
					String map_advisor = jsonClub.getString("map_advisor");
					String map_redate = jsonClub.getString("map_redate");
					String hole_scale = jsonClub.getString("hole_scale");
					String distance = jsonClub.getString("distance");

					// Each entry is added with the placeholder text "Golf Course", which is
					// replaced right away by the club name. The subtext reads, for example,
					// "18holes, 1200m" when hole_scale is 18 and distance is 1200.
					mList1.addItem(Integer.parseInt(club_seq), "Golf Course");
					mList1.setItemMainText(Integer.parseInt(club_seq), club_name);
					mList1.setItemSubText(Integer.parseInt(club_seq), hole_scale+"holes, "+distance+"m");
					mList1.setItemIcon(Integer.parseInt(club_seq), R.drawable.navi_gold_icon_50);

					Log.d(TAG, "@>> club_list = (" +hole_scale +"H)"+ club_name + "("+club_seq+")");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// The size settings and show run even when clubList is null or parsing failed, so an empty
		// or partial list is still displayed.
		mList1.setWidth(-1);
		mList1.setHeight(-2);
		mList1.setItemMainTextSize(9);
		mList1.show();
	}

	public interface onCreateLintener {
		public void onCreated();
	}

	public void setOnCreateCallback(onCreateLintener callback) {
		this.callback = callback;
	}

}
