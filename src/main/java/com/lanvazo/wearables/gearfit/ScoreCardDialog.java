/*
 * Lists every hole in the static jsonHoleScoreList with its course half, par and signed over-par
 * strokes, and shows the running total in the title. Tapping a hole builds selectedHoleText and
 * opens a StrokeListDialog for that hole and par, which reads the text back through the static
 * instance. A left flick or the back key goes to DistanceDialog, and a right flick goes to
 * OptionDialog. A Timer closes the dialog 60 seconds after creation unless onDestroy cancels it
 * first. Item ids equal hole18_no, which ties a tap back to its JSON entry.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.main.LogService;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreCardDialog extends ScupDialog {

	public static ScoreCardDialog instance = null;
    public static final String TAG = "HoleScoreListDialog";
    private ScupLabel titleLabel, Msg;
    private DistanceDialog.onCreateListener callback;
    /**
     * Holds the id of the last tapped item, which is the hole's hole18_no.
     */
    public static int selectedHole;
    /**
     * Built on tap and read by StrokeListDialog for its title.
     */
    public String selectedHoleText;
    /**
     * Set from outside this class. Each entry needs string fields overstroke, hole18_no and
     * even_par. When it is null, refreshHoleScore shows a "not started" message instead of rows.
     */
    public static JSONArray jsonHoleScoreList = null; 
    /**
     * The field is static, so refreshHoleScore always works on the list of the most recently
     * created dialog.
     */
    public static ScupListBox holeScoreList;
    /**
     * Uses the default non-daemon timer, and onDestroy cancels it together with the pending
     * auto-close.
     */
    Timer timer = new Timer ();
    
	public ScoreCardDialog(Context conext, int key) {
		super(conext, key);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling before the base teardown keeps the auto-close task from firing on a destroyed
		// dialog.
		timer.cancel();
		super.onDestroy();
	}

    @Override
    protected void onCreate() {
    	super.onCreate();
    	instance = this;
    	
    	if( this != null )
		{
		    // Fires once, on the Timer's own thread, 60000 ms after creation, unless the dialog
		    // has already been destroyed.
		    timer.schedule(
		    	new TimerTask()
		    	{
			     	@Override
			     	public void run() {
			     		Log.d(TAG, ">>> finish() by timer...");
			     		finish();
			     		// The static reference is cleared only if it still points here, so a newer
			     		// scorecard is not unset.
			     		if (instance == ScoreCardDialog.this) {
			     			instance = null;
			     		}
			        }
		    	},
		    	60000 //1 min
		    );
		}
      this.setGestureListener(new GestureListener(){
      @Override
      public void onFlick(ScupDialog HoleScoreListDialog, int deltaX, int deltaY)
      {
    	  // A flick counts as horizontal when |deltaX| > 5 and |deltaY| is at most two-thirds of
    	  // |deltaX| (integer math). For example, deltaX=-30 allows |deltaY|<=20, so deltaY=15
    	  // goes left and deltaY=25 is ignored.
    	  if (deltaX < -5 && Math.abs(deltaY)<=(Math.abs(deltaX)*2/3)) { // left
    		  GearFitService.dialogList.clear();
    		  // A distance dialog is created only when none is open, which avoids a duplicate.
    		  if(DistanceDialog.instance==null){
    			  new DistanceDialog(getContext(), 1);
    		  }
    		  finish();
    	  } else if (deltaX > 5 && Math.abs(deltaY)<=(Math.abs(deltaX)*2/3)){ // right
    		  GearFitService.dialogList.clear();
    		  if(OptionDialog.instance==null){
    			  optionDialog = new OptionDialog(getContext(), 4);
    		  }
    		  finish();
    	  }
      }

      @Override
      public void onDoubleTap(ScupDialog HoleScoreListDialog, float x, float y)
      {

      }

      @Override
      public void onSingleTap(ScupDialog HoleScoreListDialog, float x, float y)
      {

      }
      });
	
    	    	
    	titleLabel = new ScupLabel(this);
    	holeScoreList = new ScupListBox(ScoreCardDialog.this);
        holeScoreList.setWidth(-1);
        holeScoreList.setItemMainTextSize(10);
        holeScoreList.setMargin(5, 0, 0, 0);
        holeScoreList.setItemClickListener(new ScupListBox.ItemClickListener()
        {
          @Override
          public void onClick(ScupListBox listControl, int id, int groupId, boolean buttonState)
          {
        	 selectedHole  = id;
        	 if(jsonHoleScoreList!=null){
	        	  // Both stay 0 when no entry matches the tapped id.
	        	  int selected_hole18_no = 0; 
	        	  int selected_one_par = 0;
	        	  
			    	for (int h=0; h < jsonHoleScoreList.length(); h++)
			    	{
			    		try{
			    			JSONObject jsonHole = jsonHoleScoreList.getJSONObject(h);
			    			String overstroke = (jsonHole.getString("overstroke").equals("null"))?"":jsonHole.getString("overstroke");
			    			int hole18_no = Integer.parseInt(jsonHole.getString("hole18_no"));
			    			// An even_par of "null" becomes "-", so parseInt throws and the
			    			// generic catch skips that entry.
			    			String even_par = jsonHole.getString("even_par").equals("null")?"-":jsonHole.getString("even_par");
			    			int one_par = Integer.parseInt(even_par);

			    			if(hole18_no==id){
			        			// Holes above 9 are renumbered within the second half. For
			        			// example, hole 12 with par 4 gives "2nd Course/ H3(Par4)" and
			        			// hole 5 gives "1st Course/ H5(...)".
			        			if(hole18_no>9){
			        				selectedHoleText = "2nd Course/ H"+(hole18_no-9)+"(Par"+one_par+")";
			        			}else{
			        				selectedHoleText = "1st Course/ H"+hole18_no+"(Par"+one_par+")";
			        			}
			        			selected_hole18_no = hole18_no;
			        			selected_one_par = one_par;
			    			}
			    		}catch(JSONException e) {
			    			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : "+e.getMessage());
			    			e.printStackTrace();
			    		} catch (Exception e) {
			    			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : "+e.getMessage());
			    			e.printStackTrace();
			    		}
			    	}
	  			
			    	// If no entry matched, the stroke list opens with hole 0 and par 0.
			    	strokeListDialog = new StrokeListDialog(getContext(), selected_hole18_no, selected_one_par);
			    	finish();
        	 }
          }
        });
        
        this.setBackPressedListener(new ScupDialog.BackPressedListener(){
            @Override
            public void onBackPressed(ScupDialog HoleScoreListDialog)
            {
            	// Back always leads to a distance dialog, creating one if none is open, and clears
            	// the static instance before closing.
            	GearFitService.dialogList.remove(ScoreCardDialog.this);
            	GearFitService.dialogList.clear();
            	if(DistanceDialog.instance==null){
            		new DistanceDialog(getContext(), 1);
            	}
            	instance = null;
            	finish();
            }
          });
        
        refreshHoleScore();
        
        update();
    }
    
    public void refreshHoleScore() {
    	// Clearing first lets repeat calls rebuild the rows instead of appending to them.
    	holeScoreList.removeItemAll();
    	
    	try {
    		int total_score = 0;
    		if ( jsonHoleScoreList != null ) {
		    	try{
			    	for (int h=0; h < jsonHoleScoreList.length(); h++)
			    	{
			    		JSONObject jsonHole = jsonHoleScoreList.getJSONObject(h);
			    		// An overstroke of "null" is shown as blank and left out of the total.
			    		String overstroke = (jsonHole.getString("overstroke").equals("null"))?"-":jsonHole.getString("overstroke");
			    		String hole18_no = jsonHole.getString("hole18_no");
			    		String even_par = (jsonHole.getString("even_par").equals("null"))?"-":jsonHole.getString("even_par");
			    		String signed_overstroke = "";
			    		if ( !overstroke.equals("-") ) {
			    			total_score += Integer.parseInt(overstroke);
			    			// Non-negative values get a plus sign, so "2" becomes "+2", "0"
			    			// becomes "+0" and "-1" stays as is.
			    			signed_overstroke = Integer.parseInt(overstroke)<0?overstroke:"+"+overstroke;
			    		}
			    		if(Integer.parseInt(hole18_no)>9){
			    			// For example, hole 14 with par 5 and overstroke 1 reads "  2nd   H14
			    			// P5     +1" with id 14.
			    			holeScoreList.addItem(Integer.parseInt(hole18_no), "  2nd   H"+hole18_no+"   P"+even_par+"     "+signed_overstroke);
			    		}else {
			    			holeScoreList.addItem(Integer.parseInt(hole18_no), "  1st   H"+hole18_no+"   P"+even_par+"     "+signed_overstroke);
			    		}
			    		
			    		// The icon is looked up by the same hole18_no id the row was added with.
			    		holeScoreList.setItemIcon(Integer.parseInt(hole18_no),R.drawable.fit_arrow_r_35);
			    		
			    	}
		    	} catch ( JSONException e ) {
			    			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : "+e.getMessage());
			    			e.printStackTrace();
			    } catch ( Exception e ) {
			    			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : "+e.getMessage());
			    			e.printStackTrace();
			    	}
		    } else {
		    	holeScoreList.removeItemAll();
				// A new label is created on every call made while the list is null.
				Msg = new ScupLabel(ScoreCardDialog.this);
				Msg.setText("Game not started Yet!!!");
				Msg.setWidth(-1);
				Msg.setTextSize(10);
				Msg.show();
		    }
	    	
	    	titleLabel.setTextSize (8);
	    	// A total of exactly -99 shows "(Total)" instead of a number. Otherwise a total of 0
	    	// shows "(+0)" and -3 shows "(-3)".
	    	if ( total_score == -99 ) {
	    		titleLabel.setText ( "ScoreCard  (Total)" );
	    	} else {
		    	if ( total_score >= 0 ) {
		    		titleLabel.setText ( "ScoreCard  (+"+total_score+")" );
		    	} else {
		    		titleLabel.setText ( "ScoreCard  ("+total_score+")" );
		    	}
	    	}
	    	titleLabel.setTextColor(Color.rgb(175, 139, 83));
	    	titleLabel.setBorderType(4);
	    	titleLabel.setBorderColor(Color.rgb(175, 139, 83));
	    	titleLabel.setWidth(-1);
	    	titleLabel.setHeight(-2);
	    	titleLabel.setAlignment(240);
	    	titleLabel.show();
	    	
	    	holeScoreList.show();
	    	// This re-renders after a refresh, and onCreate calls update() once more afterwards.
	    	update ();
	    	
    	} catch( Exception e )
    	{
    		e.printStackTrace();
    		LogService.getInstance().loggingFile("HoleScoreListDialog", "@NAVI_PHONE >>> handleFile() "
					+ "Cannot Convert to Json");
    		
    	}
    }
    
    OptionDialog optionDialog;
    StrokeListDialog strokeListDialog;
    public void setOnCreateCallback ( DistanceDialog.onCreateListener callback ) {
    	this.callback = callback;
    }
    public interface onCreateLintener
    {
      void onCreated();
    }
}
