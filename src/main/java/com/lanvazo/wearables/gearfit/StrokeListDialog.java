/*
 * Lets the user pick a score for one hole. Item id N stands for N-2 strokes over par, and more
 * items appear as the par grows. A tap posts REQ_SET_HOLESCORE with the hole, player "1" and the
 * chosen overstroke, waits 300 ms, posts REQ_SCORE_CARD, and closes. The title comes from
 * ScoreCardDialog.instance.selectedHoleText. A daemon Timer closes this dialog and the scorecard
 * after 60 seconds, and every close path cancels it.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.lanvazo.wearables.GearFitService;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONObject;

public class StrokeListDialog extends ScupDialog {

	public static StrokeListDialog instance = null;
    private ScupListBox scoreScupList;
    private onCreateLintener callback;
    public int selectedScore;
    /**
     * A daemon timer, so its thread does not keep the process alive.
     */
    Timer timer = new Timer (true);
    /**
     * Both stay 0 with the one-argument constructor, which gives six items and hole 0.
     */
    int even_par = 0;
    int hole18_no = 0;
    
	public StrokeListDialog(Context conext) {
		super(conext);
	}

    public StrokeListDialog(Context conext, int _hole18_no, int _even_par) {
		super(conext);
		even_par	= _even_par;
		hole18_no	= _hole18_no;
	}

	@Override
    protected void onCreate() {
    	super.onCreate();
    	instance = this;

    	if( this != null )
		{
		    timer.schedule(
		    	new TimerTask()
		    	{
			     	@Override
			     	public void run() {
			     		// Cancelling inside the task ends the timer thread after its single run.
			     		timer.cancel();
			     		finish();
			     		if(instance == StrokeListDialog.this) instance = null;
			     		GearFitService.dialogList.remove(StrokeListDialog.this);
			     		// The timeout also closes the scorecard, so the user returns past both
			     		// dialogs.
			     		if(ScoreCardDialog.instance!=null) {
			     			ScoreCardDialog.instance.finish();
			     			ScoreCardDialog.instance = null;
			     		}
			        }
		    	},
		    	60000 //1 min
		    );
		}
    	
    	this.setWidgetAlignment(3);
    	
    	ScupLabel title = new ScupLabel(this);
    	title.setTextSize(8);
    	// Without a scorecard instance the title text is never set.
    	if(ScoreCardDialog.instance!=null) {
    		title.setText(ScoreCardDialog.instance.selectedHoleText);
    	}
    	
    	title.setTextColor(Color.rgb(175, 139, 83));
    	title.setBorderType(4);
    	title.setBorderColor(Color.rgb(175, 139, 83));
    	title.setWidth(-1);
    	title.setHeight(-2);
    	title.setAlignment(240);
    	title.show();
    	
    	scoreScupList = new ScupListBox(this);
    	scoreScupList.setItemClickListener(new ScupListBox.ItemClickListener()
        {
          @Override
          public void onClick(ScupListBox listControl, int id, int groupId, boolean buttonState)
          {
        	  // item ids start at 0 for -2 (hole in one)
        	  selectedScore = id-2;
        	  try {
					JSONObject jsonMsg = new JSONObject();
					// For example, tapping id 3 on hole 7 sends hole18_no 7, player_no "1" and
					// overstroke 1.
					jsonMsg.put("hole18_no", hole18_no);
					jsonMsg.put("player_no", "1");
					jsonMsg.put("overstroke", selectedScore);
					Notification.requestToJavascript("REQ_SET_HOLESCORE", "GEARFIT", jsonMsg);
					
					try {
						// The handler sleeps 300 ms on the click thread between the two requests
						// and reuses the same message for the refresh.
						Thread.sleep ( 300 );
						Notification.requestToJavascript("REQ_SCORE_CARD", "GEARFIT", jsonMsg);
					} catch ( Exception ex ) {
						ex.printStackTrace();
					} 
					// This removal is skipped if building the message throws, but the dialog still
					// closes below.
					GearFitService.dialogList.remove(StrokeListDialog.this);
        	  }catch(Exception e){
        		  e.printStackTrace();
        	  }
        	  timer.cancel();
        	  finish();
          }
        });
    	scoreScupList.setWidth(-1);
    	scoreScupList.setItemMainTextSize(10);
    	scoreScupList.addItem(0, "   -2  (hole in one)");
    	scoreScupList.addItem(1, "   -1  (birdie)");
    	scoreScupList.addItem(2, "   +0  (par)");
    	scoreScupList.addItem(3, "   +1  (Bogey)");
    	scoreScupList.addItem(4, "   +2  (D. Bogey)");
    	scoreScupList.addItem(5, "   +3  (T. Bogey)");
    	// The top item equals the par for pars 3 to 7. For example, par 4 ends at +4 and par 5 at
    	// +5. Pars below 3 still reach +3, and pars above 7 stop at +7.
    	if(even_par>3) scoreScupList.addItem(6, "   +4  (Q. Bogey)");
    	if(even_par>4) scoreScupList.addItem(7, "   +5  (P. Bogey)");
    	if(even_par>5) scoreScupList.addItem(8, "   +6  (Q. Bogey)");
    	if(even_par>6) scoreScupList.addItem(9, "   +7  (S. Bogey)");
    	
    	
    	scoreScupList.show();
    	
    	
        this.setBackPressedListener(new ScupDialog.BackPressedListener(){
            @Override
            public void onBackPressed(ScupDialog HoleScoreListDialog)
            {
            	GearFitService.dialogList.remove(StrokeListDialog.this);
            	timer.cancel();
              finish();
            }
          });
    	
        // The callback runs last, after the list and back handler are set up, and only if it was
        // set before onCreate.
        if (callback != null)
        {
          callback.onCreated();
        }
    }
    
    public void setOnCreateCallback ( onCreateLintener callback ) {
    	this.callback = callback;
    }
    public interface onCreateLintener
    {
      void onCreated();
    }
}
