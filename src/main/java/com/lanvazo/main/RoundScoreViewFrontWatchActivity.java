/*
 * Shows the front-nine scorecard of one saved round. The round comes from the ROUND_SEQ intent
 * extra. onCreate loads that round's 18 hole scores and its club and first-course names from the
 * database, fills nine par cells and nine score cells, and writes the front (OUT) and 18-hole
 * (TOT) sums. One button hands the same round number to the back-nine screen and closes this one;
 * the other just closes.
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

public class RoundScoreViewFrontWatchActivity extends Activity 
{
	Context mContext;
	boolean is_pro;
	
	public static String[] nameList;
	public static ArrayList<HoleScore> scoreList[];
	
	Button btn_back; 
	Button btn_close;
	boolean isFront = true;
	boolean isChanged[] = new boolean[18];

	int frontPar = 0;
	int frontScore = 0;
	int totalPar = 0;
	int totalScore = 0;

	/**
	 * -1 means no round was passed; onCreate then skips all database work and the score sums stay
	 * at 0.
	 */
	int mround_seq = -1;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scoreboard_frontwatch); 

	    Intent it_intent = getIntent();
	    mround_seq = it_intent.getIntExtra("ROUND_SEQ", -1);

	    String sClubName = "";
	    String sCourseName = "";
	    
	    //~ 라운드 번호가 있으면, DB에서 이 라운드 정보 가져오기
	    if(mround_seq != -1)
	    {
		    Database mDB = Database.instance;
			// The hole loops below read indices 0 to 17, so for a selected round this list must
			// hold at least 18 entries in hole order.
			List<HoleScore> scoreFromDB = mDB.getScore(mround_seq, 1);

			//~ round의 기본 리스트 정보 가져오기
			RoundListContainer item = null;
			ArrayList<RoundListContainer> roundListDB = mDB.selectRound();
			// Linear search for the matching round_seq, stopping at the first hit; if none
			// matches, both names stay empty.
			for(RoundListContainer e : roundListDB)
			{
				if(e.round_seq == mround_seq)
				{
					item = e; 
					break; 
				}
			}

			if(item != null)
			{
				if(item.clubName != null) sClubName = item.clubName;
				else                      sClubName = "";

				if(item.firstCourseName != null) sCourseName = item.firstCourseName;
				else                             sCourseName = "";
			}

			//~ Frontpar 작성하기 
			TextView[] frontPars = new TextView[9]; 
			frontPars[0] = (TextView)findViewById(R.id.FrontPar01_watch); 
			frontPars[1] = (TextView)findViewById(R.id.FrontPar02_watch); 
			frontPars[2] = (TextView)findViewById(R.id.FrontPar03_watch); 
			frontPars[3] = (TextView)findViewById(R.id.FrontPar04_watch); 
			frontPars[4] = (TextView)findViewById(R.id.FrontPar05_watch); 
			frontPars[5] = (TextView)findViewById(R.id.FrontPar06_watch); 
			frontPars[6] = (TextView)findViewById(R.id.FrontPar07_watch); 
			frontPars[7] = (TextView)findViewById(R.id.FrontPar08_watch); 
			frontPars[8] = (TextView)findViewById(R.id.FrontPar09_watch); 

			//~ 앞/뒤 합산 가져오기 
			for(int i=0; i<18; i++)
			{
				HoleScore e = scoreFromDB.get(i); 
				if(i < 9)
				{
					frontPar += e.par; 
					frontPars[i].setText(String.valueOf(e.par)); 
				}
				totalPar += e.par; 
			}

			//~ UPPER에 정보 넣기
			TextView frontParOUT = (TextView) findViewById(R.id.FrontParOUT_watch);
			frontParOUT.setText(String.valueOf(frontPar));

			TextView parTOT = (TextView) findViewById(R.id.FrontParTOT_watch);
			parTOT.setText(String.valueOf(totalPar));

			//~ Frontscore 작성하기 
			TextView[] frontScores = new TextView[9]; 
			frontScores[0] = (TextView)findViewById(R.id.Frontscore01_watch); 
			frontScores[1] = (TextView)findViewById(R.id.Frontscore02_watch); 
			frontScores[2] = (TextView)findViewById(R.id.Frontscore03_watch); 
			frontScores[3] = (TextView)findViewById(R.id.Frontscore04_watch); 
			frontScores[4] = (TextView)findViewById(R.id.Frontscore05_watch); 
			frontScores[5] = (TextView)findViewById(R.id.Frontscore06_watch); 
			frontScores[6] = (TextView)findViewById(R.id.Frontscore07_watch); 
			frontScores[7] = (TextView)findViewById(R.id.Frontscore08_watch); 
			frontScores[8] = (TextView)findViewById(R.id.Frontscore09_watch); 

			//~ 앞/뒤 합산 가져오기 
			totalScore = 0;
			for(int i=0; i<18; i++)
			{
				HoleScore e = scoreFromDB.get(i); 
				if(i < 9)
				{
					String sScore = String.valueOf(e.score); 					
					// -99 marks a hole with no score entered: the cell shows "-" and the hole is
					// left out of the sum, so front scores 4, -99, 5 show "4", "-", "5" and add 9.
					if(e.score != -99) frontScore += e.score; 
					if(e.score == -99) sScore = "-"; 

					frontScores[i].setText(sScore); 	
				}
				// The same -99 rule keeps unscored back-nine holes out of totalScore.
				if(e.score == -99) continue; //~ 점수 미입력 홀은 합계에서 제외
				totalScore += e.score; 		
			}
	    }

		//~ UPPER에 정보 넣기
		TextView frontscoreOUT = (TextView) findViewById(R.id.FrontscoreOUT_watch);
		// These cells sit outside the round check, so with no round they show 0.
		frontscoreOUT.setText(String.valueOf(frontScore));

		TextView scoreTOT = (TextView) findViewById(R.id.FrontScoreTOT_watch);
		scoreTOT.setText(String.valueOf(totalScore));

		TextView textViewHoleInfo = (TextView) findViewById(R.id.TextViewHoleInfo_watch);
		// The label puts the course first, then the club; with no matching round it reads "[ / ]".
		textViewHoleInfo.setText("[" + sCourseName + " / " + sClubName + "]");

		//~ 버튼 설정
		btn_back = (Button) findViewById(R.id.FrontToBack_watch);
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
		     public void onClick(View v) 
		     {
		 	     // The same ROUND_SEQ is forwarded so the back-nine screen loads this round.
		 	     // finish() then drops this screen, so switching between the two halves does not
		 	     // pile up activities.
		 	     Intent it_intent = new Intent(getApplicationContext(), RoundScoreViewBackWatchActivity.class);
		    	 it_intent.putExtra("ROUND_SEQ", mround_seq); 
			     startActivity(it_intent);     
			     finish();     
		     }
		});

		btn_close = (Button) findViewById(R.id.ButtonExit_watch);
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
		     public void onClick(View v) 
		     {
		         finish (); 
		     }
		});
	}
}
