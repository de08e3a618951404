/*
 * Fetches one page of nearby clubs with an HTTP GET and turns the JSON reply into
 * GolfclubContainer objects. getNearByClubUrlConnection builds the query, reads the whole body as
 * text and returns null on any failure. jsonParser takes that text, reads the "resultSet" array
 * and appends a "more" entry when the page is full.
 */
package com.lanvazo.nearby;

import android.content.Context;

import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.main.LogService;
import com.lanvazo.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyController {
	protected static final String NEAR_BY_CLUBS_URL = "https://www.golfcourses.example/mobile/GetNearByClubsmore.asp?GPSx=";
	
	public String getNearByClubUrlConnection(double lat, double lon, int curPage, int pageSize, Context context) {
		BufferedReader mBufferedReader = null;
		try {
			// GPSx carries the longitude, GPSy the latitude
			String mRes = NEAR_BY_CLUBS_URL + lon + "&GPSy=" + lat + "&curPage="+curPage+"&G_PAGE_SIZE="+pageSize;
			// For lat 37.5, lon 127.0, page 1 and size 10 the query ends in
			// GPSx=127.0&GPSy=37.5&curPage=1&G_PAGE_SIZE=10, followed by whatever
			// Utils.setUrlAppendix adds for the context.
			LogService.getInstance().loggingFile("url","@NAVI_PHONE >>> getNearByClubUrlConnection > "+mRes);
			mBufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection(mRes+Utils.setUrlAppendix(context), "GET")));

			StringBuilder mResponseMessage = new StringBuilder();
			String mLine = "";
			// Each line is re-joined with '\n', so the body reaches the JSON parser with its line
			// breaks intact.
			while ((mLine = mBufferedReader.readLine()) != null) {
				mResponseMessage.append(mLine + '\n');
			}

			return mResponseMessage.toString();
		} catch (Exception e) {
			// Every failure ends here and yields null, including a non-OK reply, whose null stream
			// the InputStreamReader cannot wrap.
			e.printStackTrace();
			return null;
		} finally {
			// The reader is closed whether reading succeeded or failed.
			Utils.closeQuietly(mBufferedReader);
		}
	}
	
	private InputStream httpUrlConnection(String url, String httpMethod) throws IOException {
		InputStream mResponseStream;
		URL mURL = new URL(url);
		HttpURLConnection mRequest = (HttpURLConnection) mURL.openConnection();
		mRequest.setRequestMethod(httpMethod);
		mRequest.connect();

		// Any status other than 200 disconnects and returns null; on 200 the open stream goes to
		// the caller, which closes it through its reader.
		if (mRequest.getResponseCode() != HttpURLConnection.HTTP_OK) {
			mRequest.disconnect();
			mResponseStream = null;
		} else {
			mResponseStream = mRequest.getInputStream();
		}
		return mResponseStream;
	}
	
	public ArrayList<GolfclubContainer> jsonParser(String response) {
		ArrayList<GolfclubContainer> dataList = null;

		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray result = jsonObject.getJSONArray("resultSet");
			
			// An empty resultSet returns null, and the list task then adds nothing.
			if (result.length() < 1) {
				return null;
			}
			
			dataList = new ArrayList<GolfclubContainer>();
			
			JSONObject tempData;
			
			
			for (int i = 0; i < result.length(); i++) {
				tempData = result.getJSONObject(i);
				
				GolfclubContainer data = new GolfclubContainer();
				
				try {
					// The opt getters fall back to defaults for missing keys (0 for ints, NaN for
					// doubles, an empty string for strings), so a row with absent fields is still
					// added.
					data.club_seq		 = tempData.optInt("club_seq");
					data.club_name		 = tempData.optString("club_name");
					data.local_name		 = tempData.optString("local_name");
					data.hole_scale		 = tempData.optInt("hole_scale");
					data.country_seq	 = tempData.optInt("country_seq");
					data.country_name	 = tempData.optString("country_name");
					data.state_name		 = tempData.optString("club_states");
					data.city_name		 = tempData.optString("club_city");
					data.club_seq		 = tempData.optInt("club_seq");
					data.city_seq		 = tempData.optInt("city_seq");
					data.x				 = tempData.optDouble("x");
					data.y               = tempData.optDouble("y");
					data.status_gpsbyhole = tempData.optString("status_gpsbyhole");
					data.status_map		 = tempData.optString("status_map");
					data.status_scorecard = tempData.optString("status_scorecard");
					data.distance		 = tempData.optDouble("distance");
					data.default_map	 = tempData.optString("default_map");
					data.map_advisor	 = tempData.optString("map_advisor");
					data.map_redate		 = tempData.optString("map_redate");
					data.redate			 = tempData.optString("redate");
				}catch (Exception e) {
					e.printStackTrace();
				}

				dataList.add(data);
			}
			
			// a full page means more results may follow
			if(NearbyActivity.TOTAL_PAGE_SIZE == dataList.size()) {
				// With a page size of 10, exactly 10 rows yield 11 entries, the last an otherwise
				// empty container with only more_flag set; 9 rows get no extra entry.
				GolfclubContainer temp = new GolfclubContainer();
				temp.more_flag = true;
				dataList.add(temp);
			}
												
		} catch (Exception e) {
			// An exception before the list is created leaves the result null; one while reading
			// rows returns the rows parsed so far.
			e.printStackTrace();
		}
		
		return dataList;		
	}// jsonParser()
}
