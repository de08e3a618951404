/*
 * Shows a watch dialog listing the holes of the current nine-hole course, built from the static
 * jsonHoleList. When an item is tapped, a REQ_CHANGE_HOLE request goes to JavaScript and the
 * dialog closes. A timer also closes the dialog after 20 seconds unless a tap or the back key
 * cancels it first. If no hole list has been set, a "Game not started" label replaces the entries.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.lanvazo.naviplus.gearfit.R;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHoleDialog extends ScupDialog {
	public static ChangeHoleDialog instance;
	
	private ScupLabel titleLabel;
	private ScupListBox holeScupList;
	private ScupLabel Msg;
	private DistanceDialog.onCreateListener callback;
	
	public String selectedHoleText;
	public int selectedHole;
	public int scoreHole;
	
	/**
	 * Filled by other classes before the dialog opens; each entry needs hole9_no, even_par and
	 * course9uid.
	 */
	public static JSONArray jsonHoleList = null;
	public static String course9_name = "";
	StrokeListDialog strokeListDialog;
	
	Timer timer = new Timer();
	public ChangeHoleDialog(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		instance = this;
		
		// Close the dialog automatically after 20 seconds
		if (instance != null) {
			// The auto-close clears the static instance only if it still points to this dialog, so
			// a newer ChangeHoleDialog that replaced it keeps its reference.
			timer.schedule(new TimerTask() {
		        @Override
		        public void run() {
		        	finish();
		        	if (instance == ChangeHoleDialog.this) {
		    			instance = null;
		        	}
		        }
		    }, 20 * 1000); 
		}
		
		titleLabel = new ScupLabel(this);
		holeScupList = new ScupListBox(this);

		holeScupList.setWidth(-1);
		holeScupList.setItemMainTextSize(10);
        holeScupList.setMargin(5,0,0,0);
		
		holeScupList.setItemClickListener(new ScupListBox.ItemClickListener() {
	        @Override
	        public void onClick(ScupListBox listControl, int id, int groupId, boolean isSelected) {
				// The item id is the hole number, so jsonHoleList is read at index id-1. Hole 3
				// uses the third entry's course9uid, which expects the list to be ordered by hole
				// number starting at 1.
				selectedHole = id;
	        	selectedHoleText = holeScupList.getItemMainText(id);
	        	
	        	try {
					JSONObject jsonMsg = new JSONObject();
					jsonMsg.put("course9uid", jsonHoleList.getJSONObject(id-1).getString("course9uid"));
					jsonMsg.put("hole9_no", id);
					Notification.requestToJavascript("REQ_CHANGE_HOLE", "GEARFIT", jsonMsg);
        		} catch(Exception ex) {
        			ex.printStackTrace();
        		}
				// Cancelling the timer stops the 20-second auto-close from calling finish on a
				// dialog that is already closed.
				timer.cancel();
				finish();
	        }
	    });

		setHoleList();
		
		setBackPressedListener(new BackPressedListener() {
		    @Override
		    public void onBackPressed(ScupDialog dialog) {
		    	timer.cancel();
		    	finish();
		    }
		});
		
		update();
	}
	
	public void setHoleList() {
		titleLabel.setTextSize(8);
		titleLabel.setText("Change Hole");
		titleLabel.setTextColor(Color.rgb(175,139,83));
		titleLabel.setBorderType(4);
		titleLabel.setBorderColor(Color.rgb(175,139,83));
		titleLabel.setWidth(-1);
		titleLabel.setHeight(-2);
		titleLabel.setAlignment(240);
		titleLabel.show();

		// Clears old items first, so calling this again rebuilds the list without duplicates.
		holeScupList.removeItemAll();
		if (jsonHoleList != null) {
			try {
			for (int h = 0; h < jsonHoleList.length(); h++) {
				JSONObject jsonHole = jsonHoleList.getJSONObject(h);
				String hole9_no = jsonHole.getString("hole9_no");
				String even_par = jsonHole.getString("even_par");
				// A hole9_no of "3" becomes item id 3 with the text "Hole #3 (Par4)" when even_par
				// is "4"; a non-numeric value throws, and later holes are not added.
				int holeNo = Integer.parseInt(hole9_no);
				
				holeScupList.addItem(holeNo, "  Hole #"+holeNo+"   (Par"+even_par+")");
				holeScupList.setItemIcon(holeNo, R.drawable.fit_arrow_r_35);
				
			}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			holeScupList.removeItemAll();
			Msg = new ScupLabel(this);
			Msg.setText("Game not started Yet!!!");
			Msg.setWidth(-1);
			Msg.setTextSize(10);
			Msg.show();
		}
		
		holeScupList.show();

		update();
	}
	
	public interface onCreateLintener {
	    public void onCreated();
	}

	public void setOnCreateCallback(DistanceDialog.onCreateListener callback) {
	    this.callback = callback;
	}
	
}
