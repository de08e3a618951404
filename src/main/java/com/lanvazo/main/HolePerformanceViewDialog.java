/*
 * Shows a full-screen, translucent dialog of per-hole statistics. One column is filled from
 * RoundTabActivity.HolePerformanceArrayList entries whose m_seq is not "All", and another from
 * entries whose m_seq is "All". show() starts at RoundTabActivity.current_hole18_no. Prev and Next
 * move index around the holes in RoundTabActivity.holeList and post message 0 to mHandler, which
 * marks the dialog busy, shows the progress overlay and calls setDatas. setDatas posts message 1
 * one second later, which hides the overlay and clears is_click, so hole changes are ignored until
 * then. Back is swallowed and cancelling is turned off, leaving Exit as the button that closes it.
 */
package com.lanvazo.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.navilib.R;

public class HolePerformanceViewDialog extends Dialog {
	TextView textViewHoleName;

	TextView textViewStrokesMy;
	TextView textViewPuttsMy;
	TextView textViewFIRMy;
	TextView textViewGIRMy;
	TextView textViewOBMy;

	TextView textViewStrokesOther;
	TextView textViewPuttsOther;
	TextView textViewFIROther;
	TextView textViewGIROther;
	TextView textViewOBOther;

	LinearLayout hole_performance_progress;

	Button buttonPrev;
	Button buttonNext;
	Button buttonExit;
	/**
	 * One-based hole number currently shown; show() sets it from
	 * RoundTabActivity.current_hole18_no, and the Prev and Next wraparound keeps it between 1 and
	 * holeList.size().
	 */
	int index = 0;
	/**
	 * True from the moment message 0 starts a hole change until message 1 arrives a second later;
	 * while it is true, Prev and Next taps leave index unchanged.
	 */
	Boolean is_click = false;

	public HolePerformanceViewDialog(Context context) {
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features once content has been added.
		super(context, android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		// Every findViewById lookup below and in setDatas searches this layout, so it must be
		// inflated first.
		setContentView(R.layout.dialog_hole_performance);

		textViewHoleName = (TextView) findViewById(R.id.TextViewHoleNumber);
		
		textViewStrokesMy = (TextView) findViewById(R.id.TextViewStrokesMy);
		textViewPuttsMy = (TextView) findViewById(R.id.TextViewPuttsMy);
		textViewFIRMy = (TextView) findViewById(R.id.TextViewFIRMy);
		textViewGIRMy = (TextView) findViewById(R.id.TextViewGIRMy);
		textViewOBMy = (TextView) findViewById(R.id.TextViewOBMy);
		textViewStrokesOther = (TextView) findViewById(R.id.TextViewStrokesMy);
		textViewPuttsOther = (TextView) findViewById(R.id.TextViewPuttsOther);
		textViewFIROther = (TextView) findViewById(R.id.TextViewFIROther);
		textViewGIROther = (TextView) findViewById(R.id.TextViewGIROther);
		textViewOBOther = (TextView) findViewById(R.id.TextViewOBOther);
		hole_performance_progress = (LinearLayout) findViewById(R.id.hole_performance_progress);
		buttonPrev = (Button) findViewById(R.id.ButtonPrev);
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the tap while an earlier hole change is still inside its one-second busy
				// window.
				if(is_click==false) {
					index--;

					// Wraps from the first hole to the last: with 18 holes, 0 becomes 18.
					if (index < 1)
						index = RoundTabActivity.holeList.size();

					// Loading goes through the handler so that handleMessage sets the busy flag
					// and shows the overlay before setDatas redraws.
					mHandler.sendEmptyMessage(0);
				}
			}
		});

		buttonNext = (Button) findViewById(R.id.ButtonNext);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(is_click==false) {
					index++;

					// Wraps from the last hole back to hole 1.
					if (index > RoundTabActivity.holeList.size())
						index = 1;

					mHandler.sendEmptyMessage(0);
				}
			}
		});

		buttonExit = (Button) findViewById(R.id.ButtonExit);
		buttonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes Back so it cannot close the dialog; other keys return
				// false and keep their default handling.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		
		setCancelable(false);
	}
	
	@Override
	public void show() {
		index = RoundTabActivity.current_hole18_no;
		// The data is filled before super.show(), so the first frame already shows the hole.
		// setDatas also posts the delayed message 1, so is_click is reset a second after opening
		// as well.
		setDatas(index);
		super.show();
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the dialog, and both messages are handled there. Message 0 starts a hole change;
	 * message 1, posted by setDatas, ends it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {
				case 0:
					is_click = true;
					hole_performance_progress.setVisibility(View.VISIBLE);
					setDatas(index);
					break;
				case 1:
					hole_performance_progress.setVisibility(View.GONE);
					is_click = false;
					break;
			}
		}
	};
	
	/**
	 * Writes the hole title, then runs the same search twice over HolePerformanceArrayList. The
	 * first pass finds the first matching entry whose m_seq is not "All"; the second finds the
	 * first matching "All" entry. Example: for hole 3 with entries [All/3, x/1, x/3], the first
	 * search stops at i = 2 and the second at i = 0.
	 */
	public void setDatas(int current_hole18_no) {
		textViewHoleName.setText("Hole #"+current_hole18_no);

		HolePerformanceSpecs holePerform = null;
		int i;
		
		// Any exception in the search or the formatting, such as a null list or a null m_seq,
		// falls to the catch below, which fills the column with placeholders.
		try
		{
			for (i = 0; i < RoundTabActivity.HolePerformanceArrayList.size(); i++) {
				holePerform = RoundTabActivity.HolePerformanceArrayList.get(i);
				// compareTo returns 0 only for an exact, case-sensitive match, so an m_seq of
				// "all" counts as a personal entry here.
				if(holePerform.m_seq.compareTo("All")!=0) {
					if (current_hole18_no == holePerform.hole_no)
						break;
				}
			}

			// i stays below size only when the loop broke on a match. When nothing matched, i
			// equals size and holePerform may still hold the last entry, so it is not read in that
			// case.
			if(i < RoundTabActivity.HolePerformanceArrayList.size()) {
				((TextView) findViewById(R.id.TextViewStrokesMy)).setText(String.format("%.2f", holePerform.over_strokes));
				((TextView) findViewById(R.id.TextViewPuttsMy)).setText(String.format("%.2f", holePerform.avg_putt_tot));
				((TextView) findViewById(R.id.TextViewFIRMy)).setText(String.format("%.2f", holePerform.avg_FIR));
				((TextView) findViewById(R.id.TextViewGIRMy)).setText(String.format("%.2f", holePerform.avg_GIR));
				// String.format("%.2f", NaN) yields the text "NaN", so an average with no data is
				// caught by comparing the rendered text and swapped for a placeholder.
				if(((TextView) findViewById(R.id.TextViewStrokesMy)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewStrokesMy)).setText("_._");
				if(((TextView) findViewById(R.id.TextViewPuttsMy)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewPuttsMy)).setText("_._");
				if(((TextView) findViewById(R.id.TextViewFIRMy)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewFIRMy)).setText("__%");
				if(((TextView) findViewById(R.id.TextViewGIRMy)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewGIRMy)).setText("__%");
			} else {
				((TextView) findViewById(R.id.TextViewStrokesMy)).setText("_._");
				((TextView) findViewById(R.id.TextViewPuttsMy)).setText("_._");
				((TextView) findViewById(R.id.TextViewFIRMy)).setText("__%");
				((TextView) findViewById(R.id.TextViewGIRMy)).setText("__%");
			}
		}
		catch(Exception e)
		{
			((TextView) findViewById(R.id.TextViewStrokesMy)).setText("_._");
			((TextView) findViewById(R.id.TextViewPuttsMy)).setText("_._");
			((TextView) findViewById(R.id.TextViewFIRMy)).setText("__%");
			((TextView) findViewById(R.id.TextViewGIRMy)).setText("__%");		
		}
		
		// Reset before the second search; it is read only when that search finds a match.
		holePerform = null;
		
		try
		{
			for (i = 0; i < RoundTabActivity.HolePerformanceArrayList.size(); i++) {
				holePerform = RoundTabActivity.HolePerformanceArrayList.get(i);
				if(holePerform.m_seq.compareTo("All")==0) {
					if (current_hole18_no == holePerform.hole_no)
						break;
				}
			}

			// Same rule as for the personal column: only a break on a matching "All" entry leaves
			// i below size.
			if(i < RoundTabActivity.HolePerformanceArrayList.size()) {
				((TextView) findViewById(R.id.TextViewStrokesOther)).setText(String.format("%.2f", holePerform.over_strokes));
				((TextView) findViewById(R.id.TextViewPuttsOther)).setText(String.format("%.2f", holePerform.avg_putt_tot));
				((TextView) findViewById(R.id.TextViewFIROther)).setText(String.format("%.2f", holePerform.avg_FIR));
				((TextView) findViewById(R.id.TextViewGIROther)).setText(String.format("%.2f", holePerform.avg_GIR));
				if(((TextView) findViewById(R.id.TextViewStrokesOther)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewStrokesOther)).setText("_._");
				if(((TextView) findViewById(R.id.TextViewPuttsOther)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewPuttsOther)).setText("_._");
				if(((TextView) findViewById(R.id.TextViewFIROther)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewFIROther)).setText("__%");
				if(((TextView) findViewById(R.id.TextViewGIROther)).getText().toString().compareTo("NaN")==0)
					((TextView) findViewById(R.id.TextViewGIROther)).setText("__%");
			} else {
				((TextView) findViewById(R.id.TextViewStrokesOther)).setText("_._");
				((TextView) findViewById(R.id.TextViewPuttsOther)).setText("_._");
				((TextView) findViewById(R.id.TextViewFIROther)).setText("__%");
				((TextView) findViewById(R.id.TextViewGIROther)).setText("__%");
			}
		}
		catch(Exception e)
		{
			((TextView) findViewById(R.id.TextViewStrokesOther)).setText("_._");
			((TextView) findViewById(R.id.TextViewPuttsOther)).setText("_._");
			((TextView) findViewById(R.id.TextViewFIROther)).setText("__%");
			((TextView) findViewById(R.id.TextViewGIROther)).setText("__%");
		}
		// Ends the busy state that message 0 started, one second after the redraw; it is also
		// posted on the initial show(), where no message 0 came first.
		mHandler.sendEmptyMessageDelayed(1,1000);
	}

}
