/*
 * Fetches a per-hole performance summary for one course and member over HTTP GET and parses its
 * JSON "resultSet" array into HolePerformanceSpecs objects. getHolePerformanceConnection returns
 * the raw body text, which is then passed to jsonParser. A null from the request stage makes
 * jsonParser return null.
 */
package com.lanvazo.main;

import android.util.Log;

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

public class HolePerformanceSpecController {
	/**
	 * Returns the body with every line ending in '\n', or null on any failure. A non-200 reply
	 * makes httpUrlConnection return null, and the InputStreamReader constructor then throws
	 * NullPointerException, which the catch handles.
	 */
	public String getHolePerformanceConnection(int course_seq, int m_seq) {
		BufferedReader br = null;
		try {
			String url = "http://www.scoreservice.example/mobile/GetPerformanceByHole_summary.asp?course_seq=" + course_seq + "&m_seq=" + m_seq + "&productName=TOURNAMENT&platform=Adroid";

			LogService.getInstance().loggingFile("url", url);
			br = new BufferedReader(new InputStreamReader(httpUrlConnection(url, "GET")));
			StringBuilder responseMessage = new StringBuilder();
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				} else {
					responseMessage.append(line + '\n');
				}
			}

			return responseMessage.toString();
		} catch(Exception e) {
			e.printStackTrace();;
		} finally {
			// Runs on every path, closing the reader after success or failure.
			Utils.closeQuietly(br);
		}

		return null;
	}

	/**
	 * Returns the stream only for HTTP 200. For any other status it disconnects and returns null,
	 * which callers must handle.
	 */
	private InputStream httpUrlConnection(String url, String httpMethod) throws IOException { 
		URL urls = null; 
		urls = new URL(url); 
		HttpURLConnection request = (HttpURLConnection) urls.openConnection(); 
		request.setRequestMethod(httpMethod);  
		request.connect(); 

		if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return request.getInputStream();
		}
		request.disconnect();

		return null;
	}

	/**
	 * Returns null for null input, malformed JSON, a missing "resultSet" or an empty array. An
	 * element that cannot be read as an object throws into the outer catch, which returns the list
	 * filled up to that point.
	 */
	public ArrayList<HolePerformanceSpecs> jsonParser(String ss) {
		ArrayList<HolePerformanceSpecs> dataList = null;
		Log.d("d", String.valueOf(ss));
		
		if (ss != null) {
			try {
				JSONObject jsonObj = new JSONObject(ss);
				JSONArray resultSet = jsonObj.getJSONArray("resultSet");

				if(resultSet.length()< 1)
					return null;

				dataList = new ArrayList<HolePerformanceSpecs>();

				for (int i=0; i< resultSet.length(); i++) {
					JSONObject one = resultSet.getJSONObject(i);
					HolePerformanceSpecs data = new HolePerformanceSpecs();
					try {
						
					    // The opt getters return defaults for missing keys: "" for strings, 0 for
					    // ints and NaN for doubles.
					    data.m_seq = one.optString("m_seq");
					    data.holeUID = one.optInt("holeUID");
					    data.hole_no = one.optInt("hole_no");
						data.over_strokes = one.optDouble("over_strokes");
					    data.avg_OB = one.optDouble("avg_OB");
					    data.avg_FIR = one.optDouble("avg_FIR");
					    data.avg_GIR = one.optDouble("avg_GIR");
					    data.avg_upNdown = one.optDouble("avg_upNdown");
					    data.avg_SS = one.optDouble("avg_SS");
					    data.one_putt_tot = one.optDouble("one_putt_tot");
					    data.two_putt_tot = one.optDouble("two_putt_tot");
					    data.three_putt_tot = one.optDouble("three_putt_tot");
					    data.avg_putt_tot = one.optDouble("avg_putt_tot");
						
						dataList.add(data);
					} catch(Exception e) { e.printStackTrace(); }
				}


			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return dataList;
	}
}
