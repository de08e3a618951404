/*
 * Fetches golf clubs matching a name from a remote service and turns the JSON reply into
 * GolfclubContainer objects. getClubByNameUrlConnection sends a GET request for one page and
 * returns the body as text, or null on any failure. jsonParser then maps each entry of the
 * "resultSet" array and appends a "more" marker when the page is full. SearchAsyncTask calls both,
 * in that order, on a background thread.
 */
package com.lanvazo.search;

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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchController {

	/**
	 * @simpleDescription - 가져온 JSON 데이터를 테이블과 매칭한다.
	 * @param response
	 * @return
	 */
	public ArrayList<GolfclubContainer> jsonParser(String response) {
		// Stays null when the reply has no entries or cannot be parsed; SearchAsyncTask treats
		// null as nothing to add.
		ArrayList<GolfclubContainer> dataList = null;
		try {
			JSONObject obj = new JSONObject(response);
			if (obj == null) {
				return dataList;
			}
			JSONArray resultSet = obj.getJSONArray("resultSet");

			if (resultSet.length() < 1) {
				return dataList;
			}
			dataList = new ArrayList<GolfclubContainer>();

			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);

				GolfclubContainer data = new GolfclubContainer();
				// The opt getters give defaults (0, empty string, NaN) for absent keys instead of
				// throwing, so an incomplete entry still yields a container.
				try {
					data.club_seq = result.optInt("club_seq");
					data.club_name = result.optString("club_name");
					data.local_name = result.optString("local_name");
					data.hole_scale = result.optInt("hole_scale");
					data.country_seq = result.optInt("country_seq");
					data.country_name = result.optString("country_name");
					data.state_name = result.optString("club_states");
					data.city_name = result.optString("club_city");
					data.club_seq = result.optInt("club_seq");
					data.city_seq = result.optInt("city_seq");
					data.x = result.optDouble("x");
					data.y = result.optDouble("y");
					data.status_gpsbyhole = result.optString("status_gpsbyhole");
					data.status_map = result.optString("status_map");
					data.status_scorecard = result.optString("status_scorecard");
					data.distance = result.optDouble("distance");
					data.default_map = result.optString("default_map");
					data.map_advisor = result.optString("map_advisor");
					data.map_redate = result.optString("map_redate");
					data.redate = result.optString("redate");
				} catch (Exception e) {
					e.printStackTrace();
				}
				dataList.add(data);
			}

			// 한 페이지가 가득 찼을 때 "더보기 " 데이터를 추가로 넣어준다.
			if (SearchActivity.TOTAL_PAGE_SIZE == dataList.size()) {
				// With a page size of 20, exactly 20 entries get a 21st marker row; 19 or fewer
				// add none.
				GolfclubContainer temp = new GolfclubContainer();
				temp.more_flag = true;
				dataList.add(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * @simpleDescription - url request connection
	 * @param searchClub_name
	 * @param max_date
	 * @param currentPage
	 * @param totalPageSize
	 * @param context
	 * @return
	 */
	public String getClubByNameUrlConnection(String searchClub_name, String max_date, int currentPage, int totalPageSize, Context context) {
		InputStream is = null;
		BufferedReader br = null;
		String result = null;
		try {
			// The club name is URL-encoded and currentPage and G_PAGE_SIZE select the page;
			// Utils.setUrlAppendix adds more parameters from the context before sending.
			String url = "http://www.golfcourses.example/mobile/GetClubsByName.asp?"
					+ "searchClub_Name=" + URLEncoder.encode(searchClub_name)
					+ "&max_date=" + max_date
					+ "&currentPage=" + currentPage
					+ "&G_PAGE_SIZE=" + totalPageSize;

			// Logs the request before the context-specific parameters are appended.
			LogService.getInstance().loggingFile("url", url);

			is = httpUrlConnection(url + Utils.setUrlAppendix(context), "GET");

			br = new BufferedReader(new InputStreamReader(is));
			StringBuilder responseMessage = new StringBuilder();

			// Reads the body line by line and rejoins the lines with newline characters.
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				responseMessage.append(line + '\n');
			}

			result = responseMessage.toString();
		} catch (Exception e) {
			// Any failure ends here and leaves result null, including a non-200 reply, whose null
			// stream makes the reader construction throw.
			e.printStackTrace();
		} finally {
			// Both closes run on success and on failure.
			Utils.closeQuietly(br);
			Utils.closeQuietly(is);
		}
		return result;
	}

	/**
	 * @simpleDescription - URL 리퀘스트를 통해 InputStream으로 리턴한다.
	 * @param url
	 * @param httpMethod
	 * @return InputStream
	 * @throws IOException
	 */
	private InputStream httpUrlConnection(String url, String httpMethod) throws IOException {
		InputStream is = null;
		URL urls = new URL(url);

		HttpURLConnection request = (HttpURLConnection) urls.openConnection();

		request.setRequestMethod(httpMethod);
		request.connect();
		// Only a 200 reply yields a stream; any other status disconnects and returns null.
		if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
			is = request.getInputStream();
		} else {
			request.disconnect();
		}
		return is;
	}
}
