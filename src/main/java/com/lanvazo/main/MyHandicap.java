/*
 * Shows the signed-in user's handicap summary. onCreate binds the views and starts HandiAsyncTask
 * with the m_seq from Database.instance. The task shows a loading box and calls webservice_handi
 * off the UI thread, which parses the first "resultSet" record into a Handicap_Info. Back on the
 * UI thread, it turns the YYYYMMDD dates into YYYY/MM/DD, builds the best-round text, and labels
 * the handicap index Single, Bogey or D.Bogey with a matching icon. A failure in that last step
 * leaves the remaining views as the layout defines them.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.database.Database;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Handicap_Info;
import com.lanvazo.util.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHandicap extends Activity {

	TextView TextView_handi;	// Handicap Index
	TextView TextView_name;		// 성명(메일주소)
	TextView TextView_best;		// 최고 베스트
	TextView TextView_date;		// 년도기간
	TextView TextView_score;	// 년도별 성적
	/**
	 * Shared result object, filled on the background thread in webservice_handi and handed back to
	 * onPostExecute.
	 */
	Handicap_Info handicap;
	LinearLayout progressBar1; //loading box
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handicap);
		
		TextView_handi = (TextView) findViewById(R.id.TextView_handi);
		TextView_name = (TextView) findViewById(R.id.TextView_name);
		TextView_best = (TextView) findViewById(R.id.TextView_best);
		TextView_date = (TextView) findViewById(R.id.TextView_date);
		TextView_score = (TextView) findViewById(R.id.TextView_score);
		progressBar1 = (LinearLayout)findViewById(R.id.activity_handi_progress); //로딩자물쇠
		
		// The argument 1 given to execute is not read by doInBackground.
		HandiAsyncTask handi = new HandiAsyncTask(getApplicationContext());
		handi.execute(1);

	}
	
	@Override
	protected void onResume() {
		// 이 코드가 Event에서 지정한 Text를 Rolling Text 기능을 부여한다.
		TextView_handi.setSelected(true);
		super.onResume();
	}
	
    /**
     * Runs on the AsyncTask's background thread and returns the handicap field. When the service
     * is not connected, that field is left as it was, which is null on the first call. When the
     * first "resultSet" element cannot be read, it is a fresh Handicap_Info with no values set.
     */
    public Handicap_Info webservice_handi(int m_seq){
    	String url = "http://golfservice.example/webservice/mobile/get_handi.aspx?m_seq=" + m_seq;
    	LogService.getInstance().loggingFile("ERROR", "webservice_handi() url = "+url);
    	Webservice wbservice = new Webservice(url, this,getApplicationContext());

    	if (wbservice.isConnected) {
        	JSONObject jsonObject = wbservice.getJSONObject();
    		
    		handicap = new Handicap_Info();
    		JSONObject rt_json;
    		try {
				rt_json = jsonObject.getJSONArray("resultSet").getJSONObject(0);
    		} catch (JSONException e) {
    			LogService.getInstance().loggingFile("ERROR", "webservice_handi"+e.getMessage());
    			return handicap;
    		}

    		// Each key is read in its own try, so a missing key leaves only that field unset
    		// instead of stopping the rest.
    		try { handicap.PublishDate = rt_json.getString("PublishDate");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.M_SEQ = rt_json.getString("M_SEQ");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.datefrom = rt_json.getString("datefrom");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.dateto = rt_json.getString("dateto");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.status = rt_json.getString("status");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.handicap_index = rt_json.getString("handicap_index");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_totalScore = rt_json.getString("best_totalScore");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_overpar = rt_json.getString("best_overpar");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_date = rt_json.getString("best_date");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_club_seq = rt_json.getString("best_club_seq");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_club_name = rt_json.getString("best_club_name");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.best_course_name = rt_json.getString("best_course_name");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.name = rt_json.getString("name");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.hp = rt_json.getString("hp");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.email = rt_json.getString("email");
    		} catch(Exception e) { e.printStackTrace(); };
    		try { handicap.scores = rt_json.getString("scores");
    		} catch(Exception e) { e.printStackTrace(); };
    	}

    	return handicap;
	}

	/**
	 *  Handicap Interface를 위한 정보를 설정한다.
	 */
    private class HandiAsyncTask extends AsyncTask<Object, Object, Object> {
		private Database mDatabase;
		int m_seq;
        public HandiAsyncTask(Context ctx) {
        	mDatabase = Database.instance;
        	// m_seq is read once here, on the thread that creates the task, before any background
        	// work starts.
        	m_seq = mDatabase.getUser_m_seq();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loading box appears before the
            // network call.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {
    		Handicap_Info handi = webservice_handi(m_seq);
            return handi;
        }

        @Override
        protected void onPostExecute(Object result) {

			try {

				// Hidden first, so the loading box goes away even when later steps throw.
				progressBar1.setVisibility(View.GONE);

				// result is null when webservice_handi returned without connecting; the next line
				// then throws, and the catch below leaves the views unfilled.
				Handicap_Info handi = (Handicap_Info) result;
				TextView_handi.setText(handi.handicap_index);
				TextView_name.setText(handi.name);

				String best = "";
				String bestdate;
				// Dates must hold at least eight characters in YYYYMMDD form and become
				// YYYY/MM/DD. A shorter string throws StringIndexOutOfBoundsException and stops
				// the rest of the screen update.
				bestdate = handi.best_date.substring(0, 4);
				bestdate += "/";
				bestdate += handi.best_date.substring(4, 6);
				bestdate += "/";
				bestdate += handi.best_date.substring(6, 8);
				String bestclub = "GolfClub : " + handi.best_club_name;
				String bestcourse = "Course : " + handi.best_course_name;
				// With best_totalScore "78" and best_overpar "6", the first line reads "78(+6)
				// YYYY/MM/DD", followed by the club and course lines.
				best = handi.best_totalScore + "(+" + handi.best_overpar + ") "
						+ bestdate + "\n" + bestclub + "\n" + bestcourse;

				String datefrom = handi.datefrom.substring(0, 4);
				datefrom += "/";
				datefrom += handi.datefrom.substring(4, 6);
				datefrom += "/";
				datefrom += handi.datefrom.substring(6, 8);

				String dateto = handi.dateto.substring(0, 4);
				dateto += "/";
				dateto += handi.dateto.substring(4, 6);
				dateto += "/";
				dateto += handi.dateto.substring(6, 8);

				// Replaces the plain name set above: the sample account shows only its name, and
				// any other user shows name and email.
				if (handi.name.equalsIgnoreCase("sample golfer")) // 샘플 골퍼 일 경우
				{
					TextView_name.setText(handi.name);
				} else
					TextView_name.setText(handi.name + "(" + handi.email + ")");

				// 핸디캡에따른 아이콘 Display
				float temp = Float.valueOf(handi.handicap_index);
				Drawable drawableic;
				// Zero and positive indexes get a "+" prefix, while negative ones keep their own
				// minus sign. Example: "12.3" becomes "+12.3" and, being at least 10 but under 19,
				// gets the Bogey label and silver icon.
				if (temp >= 0)
					handi.handicap_index = "+" + handi.handicap_index;

				// Below 10 is Single, 10 up to but not including 19 is Bogey, and 19 and above is
				// D.Bogey; a negative index also falls under Single.
				if (temp < 10) {
					drawableic = getResources().getDrawable(
							R.drawable.ic_gold_s);
					handi.handicap_index = handi.handicap_index + "\r\nSingle";
				} else if (temp < 19) {
					drawableic = getResources().getDrawable(
							R.drawable.ic_silver_s);
					handi.handicap_index = handi.handicap_index + "\r\nBogey";
				} else {
					drawableic = getResources().getDrawable(
							R.drawable.ic_brown_s);
					handi.handicap_index = handi.handicap_index + "\r\nD.Bogey";
				}
				// 오른쪽 우측에 핸디캡을 최상위 TextView에 Display
				TextView_handi.setText(handi.handicap_index);
				// Puts the chosen icon to the left of the text, sized to its own bounds.
				TextView_handi.setCompoundDrawablesWithIntrinsicBounds(
						drawableic, null, null, null);

				TextView_best.setText(best);
				TextView_date.setText(datefrom + " ~ " + dateto);
				TextView_score.setText(handi.scores);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
}
