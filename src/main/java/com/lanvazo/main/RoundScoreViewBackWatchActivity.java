/*
 * Shows the back nine of a stored round on a watch-sized scoreboard. It reads ROUND_SEQ from the
 * intent, loads that round's hole scores and its header from the database, fills nine par cells
 * and nine score cells for holes 10–18, and writes back-nine and 18-hole totals. One button opens
 * the front-nine screen for the same round and finishes this one; the other just closes it.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.database.HoleScore;
import com.lanvazo.navilib.R;
import com.lanvazo.roundlist.RoundListContainer;

import java.util.ArrayList;
import java.util.List;

public class RoundScoreViewBackWatchActivity extends Activity {
	public static ArrayList<HoleScore>[] scoreList;
	public static String[] nameList;
	boolean  isFront = true;
	boolean is_pro;
	int mround_seq;
	Button btn_close;
	Button btn_front;
	boolean[] isChanged = new boolean[18];
	/**
	 * These sums are filled in onCreate, starting from zero.
	 */
	int backPar=0;
	int backScore = 0;
	int totalPar = 0;
	int totalScore =0;
	Context mContext;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scoreboard_backwatch);
		
		Intent intent = getIntent();
		// Is -1 when the extra is absent; then the database is not read and the header shows "[ /
		// ]".
		mround_seq = intent.getIntExtra("ROUND_SEQ", -1);
		String temp_clubInfo = "";
		String temp_coursInfo = "";
		if (mround_seq != -1) {
			Database db = Database.instance;
			List<HoleScore> hs = null;
			// hs must hold at least 18 entries in hole order: indices 0–8 are the front nine and
			// 9–17 the back nine.
			hs = db.getScore(mround_seq,1);
			
			ArrayList<RoundListContainer> list = db.selectRound();
			RoundListContainer temp = null;
			// Linear search for the round whose round_seq matches; if none matches, the club and
			// course names stay empty.
			for(RoundListContainer c : list){
				if(c.round_seq == mround_seq){
					temp = c;
					break;
				}
			}
			if(temp != null){
				if(temp.clubName!= null){
					temp_clubInfo = temp.clubName;
				}else{
					temp_clubInfo = "";
				}
				
				
				if(temp.secondCourseName!= null){
					temp_coursInfo = temp.secondCourseName;
				}else{
					temp_coursInfo = "";
				}
			}
					
			
			
			TextView[] tvPar = new TextView[9];
			tvPar[0] = (TextView) findViewById(R.id.BackPar01_watch);

			tvPar[1] = (TextView) findViewById(R.id.BackPar02_watch);

			tvPar[2] = (TextView) findViewById(R.id.BackPar03_watch);

			tvPar[3] = (TextView) findViewById(R.id.BackPar04_watch);

			tvPar[4] = (TextView) findViewById(R.id.BackPar05_watch);

			tvPar[5] = (TextView) findViewById(R.id.BackPar06_watch);

			tvPar[6] = (TextView) findViewById(R.id.BackPar07_watch);

			tvPar[7] = (TextView) findViewById(R.id.BackPar08_watch);

			tvPar[8] = (TextView) findViewById(R.id.BackPar09_watch);

			for (int i = 0; i < 18; i++) {
				HoleScore h = hs.get(i);
				// Indices 9–17 fill par cells 0–8, while every hole, front ones included, adds to
				// totalPar.
				if ((8 < i) && (i < 18)) {
					backPar = backPar + h.par;
					tvPar[i - 9].setText(String.valueOf(h.par));
				}
				totalPar = totalPar+ h.par;

			}
			// Despite the OUT id, this view holds the back-nine par sum computed above.
			TextView parAll = (TextView) findViewById(R.id.BackParOUT_watch);
			parAll.setText(String.valueOf(backPar));
			TextView parTot = (TextView) findViewById(R.id.BackParTOT_watch);
			parTot.setText(String.valueOf(totalPar));

			TextView[] tvScore = new TextView[9];
			tvScore[0] = (TextView) findViewById(R.id.Backscore01_watch);
			tvScore[1] = (TextView) findViewById(R.id.Backscore02_watch);
			tvScore[2] = (TextView) findViewById(R.id.Backscore03_watch);
			tvScore[3] = (TextView) findViewById(R.id.Backscore04_watch);
			tvScore[4] = (TextView) findViewById(R.id.Backscore05_watch);
			tvScore[5] = (TextView) findViewById(R.id.Backscore06_watch);
			tvScore[6] = (TextView) findViewById(R.id.Backscore07_watch);
			tvScore[7] = (TextView) findViewById(R.id.Backscore08_watch);
			tvScore[8] = (TextView) findViewById(R.id.Backscore09_watch);

			
			// a score of -99 marks a hole without a score
			for (int i = 0; i < 18; i++) {
				HoleScore h = hs.get(i);
				if ((8 < i) && (i < 18)) {
					String score = String.valueOf(h.score);
					// A hole scored -99 shows "-" and adds to neither sum; for example, back
					// scores 4, -99 and 5 give a backScore of 9.
					if (h.score != -99) {
						backScore = backScore + h.score;
					}
					if (h.score == -99) {
						score = "-";
					}
					tvScore[i - 9].setText(score);
				}
				if (h.score != -99) {
					totalScore = totalScore + h.score;
				}
			}
			TextView scoreAll = (TextView) findViewById(R.id.BackscoreOUT_watch);
			scoreAll.setText(String.valueOf(backScore));
			

			TextView scoreTot = (TextView) findViewById(R.id.BackScoreTOT_watch);
			scoreTot.setText(String.valueOf(totalScore));

			

		}

		
		((TextView) findViewById(R.id.TextViewHoleInfo_watch)).setText("[" + temp_coursInfo+ " / " + temp_clubInfo + "]");

		btn_front = (Button) findViewById(R.id.BackToFront_watch);
		btn_front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same ROUND_SEQ on and finishes this screen, so switching halves does
				// not stack activities.
				Intent intent = new Intent(getApplicationContext(),
						RoundScoreViewFrontWatchActivity.class);
				intent.putExtra("ROUND_SEQ", mround_seq);
				startActivity(intent);
				finish();
			}
		});

		
		btn_close = (Button) findViewById(R.id.ButtonExit_watch);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
}
