/*
 * Fetches browse data from a remote service with HTTP GET and turns the JSON replies into lists of
 * container objects. Each get...UrlConnection method builds a query URL, logs it, reads the whole
 * body line by line and returns it as one string. Any exception makes these methods return null.
 * The matching parser then reads the "resultSet" array into containers. When a page comes back
 * full, the city and golf club parsers add an extra more_flag entry.
 */
package com.lanvazo.browse;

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

public class BrowseController {
	public BrowseController() {
	}

	public String getCountryUrlConnection() {
		try {
			String url = "http://www.service.example/mobile/GetCountry.asp";
			LogService.getInstance().loggingFile("url", url);
			BufferedReader rd = null;

			// For a non-200 reply httpUrlConnection returns null, and wrapping null in
			// InputStreamReader throws, so that case also ends in the catch and gives null.
			rd = new BufferedReader(new InputStreamReader(httpUrlConnection(url, "GET")));
			try {
				String line;
				StringBuilder responseMessage = new StringBuilder();

				while ((line = rd.readLine()) != null) {
					// readLine strips line ends, so each line gets a '\n' back; a body "abc" with
					// no newline comes back as "abc\n".
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				// Closing the reader also closes the connection's input stream.
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public String getStateUrlConnection(int country_seq, Context context) {
		try {
			String url = "http://www.service.example/mobile/GetStates.asp" + "?country_seq=" + country_seq;
			LogService.getInstance().loggingFile("url", url);
			// The state, city and club URLs get Utils.setUrlAppendix(context) added after the
			// query built here; the country URL does not.
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpUrlConnection(url+Utils.setUrlAppendix(context), "GET")));
			try {
				String line;
				StringBuilder responseMessage = new StringBuilder();

				while ((line = rd.readLine()) != null) {
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String getCitiesUrlConnection(int country_seq, String states_name, int currentPage, int totalPageSize, Context context) {
		try {
			// Only the state name is URL-encoded, using the one-argument URLEncoder.encode, which
			// uses the platform default charset; a null states_name throws and the method returns
			// null.
			String url = "http://www.service.example/mobile/GetCities.asp" + "?country_seq=" + country_seq 
								+ "&States_name=" + URLEncoder.encode(states_name) 
								+ "&currentpage=" + currentPage + "&G_PAGE_SIZE=" + totalPageSize;
			LogService.getInstance().loggingFile("url", url);
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpUrlConnection(url+Utils.setUrlAppendix(context), "GET")));
			try {
				String line;
				StringBuilder responseMessage = new StringBuilder();

				while ((line = rd.readLine()) != null) {
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String getClubUrlConnection(int country_seq, int city_seq, int currentPage, int totalPageSize, Context context) {
		try {
			// This query sends the key currentPage with a capital P; the cities query sends
			// currentpage.
			String url = "http://www.service.example/mobile/GetClubsMore.asp" + "?country_seq=" + country_seq 
								+ "&city_seq=" + city_seq 
								+ "&currentPage=" + currentPage + "&G_PAGE_SIZE=" + totalPageSize;
			LogService.getInstance().loggingFile("url", url);
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpUrlConnection(url+Utils.setUrlAppendix(context), "GET")));
			try {
				String line;
				StringBuilder responseMessage = new StringBuilder();

				while ((line = rd.readLine()) != null) {
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Opens a connection and returns its body stream only for HTTP 200, leaving the connection
	 * open while the caller reads; any other status disconnects and returns null.
	 */
	private InputStream httpUrlConnection(String url, String httpMethod) throws IOException {
		URL netURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) netURL.openConnection();

		conn.setRequestMethod(httpMethod);
		conn.connect();

		int responseCode = conn.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}


	public ArrayList<BrowseCountryContainer> parserCountry(String response) {
		ArrayList<BrowseCountryContainer> dataList = null;
		try {
			JSONObject obj = new JSONObject(response);
			if(null==obj) return null;
			JSONArray resultSet = obj.getJSONArray("resultSet");
			// An empty resultSet gives null, not an empty list, and a missing one throws into the
			// outer catch, which also gives null.
			if(resultSet.length()<1) return null;
			dataList = new ArrayList<BrowseCountryContainer>();
			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				BrowseCountryContainer data = new BrowseCountryContainer();
				try {
					data.country_seq = result.getInt("country_seq");
					data.country_name = result.getString("country_name");
					data.local_name = result.getString("local_name");
					// x and y arrive as strings and are parsed here; a bad x skips y, but the
					// entry is still added.
					data.x = Double.parseDouble(result.getString("x"));
					data.y = Double.parseDouble(result.getString("y"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Entries are added even when a field failed, keeping the fields that were set
				// before the error.
				dataList.add(data);
			}
		} catch (Exception e) {
			// If reading an element fails outside the inner try, the list built up to that point
			// is returned.
			e.printStackTrace();
		}
		return dataList;
	}

	public ArrayList<BrowseStateContainer> parserState(String response) {
		ArrayList<BrowseStateContainer> dataList = null;
		try {
			JSONObject obj = new JSONObject(response);
			if(null==obj) return null;
			JSONArray resultSet = obj.getJSONArray("resultSet");
			if(resultSet.length()<1) return null;
			dataList = new ArrayList<BrowseStateContainer>();
			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				BrowseStateContainer data = new BrowseStateContainer();
				try {
					data.state_name = result.getString("state_name");
					data.country_seq = result.getInt("country_seq");
					data.country_name = result.getString("country_name");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	public ArrayList<BrowseCityContainer> parserCities(String response) {
		ArrayList<BrowseCityContainer> dataList = null;
		try {
			JSONObject obj = new JSONObject(response);
			if(null==obj) return null;
			JSONArray resultSet = obj.getJSONArray("resultSet");
			if(resultSet.length()<1) return null;
			dataList = new ArrayList<BrowseCityContainer>();
			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				BrowseCityContainer data = new BrowseCityContainer();
				try {
					data.city_seq = result.getInt("city_seq");
					data.city_name = result.getString("city_name");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// a full page gets a trailing "more" item
		if(null!=dataList && BrowseCityActivity.TOTAL_PAGE_SIZE == dataList.size()){
			// For example, 50 parsed cities become 51 entries, the last one with no seq or name; a
			// page of 49 gets no extra row.
			BrowseCityContainer temp = new BrowseCityContainer();
			temp.more_flag = true;
			dataList.add(temp);
		}
		return dataList;
	}
	
	
	public ArrayList<GolfclubContainer> parserGolfClub(String response) {
		ArrayList<GolfclubContainer> dataList = null;
		try {
			JSONObject obj = new JSONObject(response);
			if(null==obj) return null;
			JSONArray resultSet = obj.getJSONArray("resultSet");
			if(resultSet.length()<1) return null;
			dataList = new ArrayList<GolfclubContainer>();
			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				GolfclubContainer data = new GolfclubContainer();
				try {
					// The opt getters fill missing keys with defaults (0, an empty string, NaN for
					// doubles) and do not throw, so a missing field does not stop the fields after
					// it.
					data.club_seq = result.optInt("club_seq");
					data.club_name = result.optString("club_name");
					data.local_name = result.optString("local_name");
					data.hole_scale = result.optInt("hole_scale");
					data.country_seq = result.optInt("country_seq");
					data.country_name = result.optString("country_name");
					// The state and city names come from the club_states and club_city keys.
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
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// a full page gets a trailing "more" item
		if(null!=dataList && BrowseCityActivity.TOTAL_PAGE_SIZE == dataList.size()){
			// Club pages are also checked against BrowseCityActivity.TOTAL_PAGE_SIZE, so a page of
			// 50 clubs gets a trailing more row.
			GolfclubContainer temp = new GolfclubContainer();
			temp.more_flag = true;
			dataList.add(temp);
		}

		return dataList;
	}
	
}
