/*
 * Static helpers that call a golf course web service and an elevation service over HTTP and turn
 * their JSON replies into model objects or short strings. Most of them build a GET URL, read the
 * whole body line by line, parse a "resultSet" array and catch exceptions, returning null, an
 * empty list or a fallback string instead of throwing. The Gson field is class-wide state that the
 * constructor replaces and several methods create lazily. getNearByClubList also caches a parsed
 * club list on RoundManager4Wearables, and getCourse9sFromServer stores each course it reads in
 * the local Database. Every call blocks on network I/O.
 */
package com.lanvazo.wearables.json;

import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvazo.course.Course9Container;
import com.lanvazo.course.Course9Controller;
import com.lanvazo.database.Database;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.database.Hole;
import com.lanvazo.main.LogService;
import com.lanvazo.serverapi.ServerAPI;
import com.lanvazo.util.HttpUtil;
import com.lanvazo.util.Utils;
import com.lanvazo.util.Webservice;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ClubModelJson;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.ElevationModelJson;
import com.lanvazo.wearables.util.HttpConnect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAPI {
	/**
	 * Shared by all callers; each new JsonAPI replaces it with a fresh instance.
	 */
	static Gson gson = null;
	
	public JsonAPI() {
		gson = new Gson();
	}
	
	/**
	 * Returns null if an exception escapes before the list is created. If a later element fails to
	 * parse, the list built so far is returned.
	 */
	public static List<ClubModelJson> getNearByClubList(double lat, double lon, int curPage, int totalPageSize) {
		if(gson == null){
			gson = new Gson();
		}

		List<ClubModelJson> returnList = null;
		
		try { 
			// Longitude goes in GPSx and latitude in GPSy. For example, lat 37.5 and lon 127.0
			// give GPSx=127.0&GPSy=37.5.
			String url = "http://www.golfcourse-service.example/mobile/GetNearByClubsmore.asp?GPSx="
					+ lon + "&GPSy=" + lat + "&curPage=" + curPage + "&G_PAGE_SIZE=" + totalPageSize;
			Log.d("Test", "@NAVI_PHONE >>> GetNearByClubsmore url = " + url);
			
			String returnValue = null;
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(HttpUtil.httpUrlConnection(url + Utils.setUrlAppendix(), "GET", 20 * 1000)));

				StringBuilder responseMessage = new StringBuilder();
				String line;
				// Lines are joined back together with '\n', so the whole body becomes one string
				// for the JSON parser.
				while ((line = br.readLine()) != null) {
					responseMessage.append(line + '\n');
				} // while:end
				br.close();

				returnValue = responseMessage.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The same body is parsed twice: once into GolfclubContainer objects cached on the
			// round manager, and once into ClubModelJson objects for the reply. For an empty
			// resultSet, jsonParser returns null, so the cache becomes null while the returned
			// list is empty.
			RoundManager4Wearables.instance.cached_nearByClubList  = jsonParser(returnValue);
			
			JSONObject jsonObj = new JSONObject(returnValue);
			JSONArray jsonResponse = jsonObj.getJSONArray("resultSet");
			
			ClubModelJson nearbyClub;
			returnList = new ArrayList<ClubModelJson>();
			for (int i = 0; i < jsonResponse.length(); i++) {
				nearbyClub = new ClubModelJson();
				nearbyClub.fromJSON(jsonResponse.getJSONObject(i));
				returnList.add(nearbyClub);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnList;
	}
	
	/**
	 * 서버로부터 name, Hole PAR Length 읽기
	 */
	public static ArrayList<Course9Container> getCourse9sFromServer(int club_seq)
	{
		ArrayList<Course9Container> course9List = null;
		try
		{
			if (gson == null)
			{
				gson = new Gson();
			}
				
			String url = "http://www.golfcourse-service.example/mobile/GetCourse9s.asp?club_seq=" + club_seq;
			LogService.getInstance().loggingFile("", "\r\n\r\n============================================================");
			LogService.getInstance().loggingFile("url", url);
			
			String returnValue = null;
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(HttpUtil.httpUrlConnection(url + Utils.setUrlAppendix(), "GET", 20 * 1000)));
				StringBuilder responseMessage = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					responseMessage.append(line + '\n');
				} // while:end
				br.close();

				returnValue = responseMessage.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This first reply is only checked for a resultSet. The course list itself comes from
			// a second request made through Course9Controller.
			JSONObject jsonObj = new JSONObject(returnValue);
			JSONArray jsonResponse = jsonObj.getJSONArray("resultSet");
			
			if (jsonResponse != null) {
				Course9Controller course9Controller = new Course9Controller(); 
				String response = course9Controller.getCourse9sUrlConnection(club_seq);
				course9List = course9Controller.parserGetCourse9(response);
				// Each parsed course is inserted into the local database before the list is
				// returned.
				for(Course9Container course9 : course9List) {
					Database.instance.insertCourse9(course9);  
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return course9List;
	}
	
	public static String requestNewCourse(double latitude, double longitude, String device_type, String email) {
		LogService.getInstance().loggingFile("url", "@>> requestNewCourse()...");
		
		// The single-argument encode uses the platform default charset. The club name is a fixed
		// placeholder rather than a real name.
		String temp_club_name = URLEncoder.encode("...From Wearable"), temp_club_addr = "";
		String temp_club_url = "", temp_club_email = "", temp_club_msg = "";
		
		// Coordinates use twelve decimals separated by a comma and two spaces. For example, lat
		// 37.5 and lon 127 become "37.500000000000,  127.000000000000" before encoding.
		temp_club_addr = URLEncoder.encode(String.format("%.12f,  %.12f", latitude, longitude));
		temp_club_url = "";
		// Prefixing with "" means a null email is sent as the text "null".
		temp_club_email = URLEncoder.encode("" + email);
		temp_club_msg = URLEncoder.encode("" + device_type);
		
		// The subject and content are already percent-encoded: %20 is a space and %3Cbr%3E is a
		// line-break tag between fields.
		String request_url = "https://www.golfcourse-service.example/mobile/RequestNewCourse.asp?strLoginID=quest&strSubject=%3C" + temp_club_name + "%3EREQUEST%20NEW%20COURSE%20FOR%20MOBILE-Android&" +
				"strContent=CLUB%20NAME%20:%20" + temp_club_name + "%3Cbr%3E" +
				"CLUB%20ADDR%20:%20" + temp_club_addr + "%3Cbr%3E" +
				"CLUB%20HOMEPAGE%20:%20" + temp_club_url + "%3Cbr%3E" +
				"USER%20MAIL%20:%20" + temp_club_email + "%3Cbr%3E" +
				"MESSAGE%20:%20" + temp_club_msg;
		
		Webservice ws = new Webservice(request_url);

		JSONArray jsonArray_resultSet = ws.getJSONArray_resultSet();
		try {
			JSONObject jsonObject = jsonArray_resultSet.getJSONObject(0);
			// Success requires the first resultSet object to have "Error" equal to the text
			// "NULL". A missing key, an empty array or any other exception returns null.
			if (!jsonObject.getString("Error").equals("NULL")) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		LogService.getInstance().loggingFile("url", "@>> requestNewCourse() Done! > url = " + request_url);
		return "OK";
	}
	
	/**
	 * 홀 정보 읽기, 서버에서 읽기, web API 
	 */
	public static List<Hole> getHoleList(int club_seq, int course9UID)
	{
		// Never returns null: on failure the list stays empty, or holds whatever the parser added.
		ArrayList<Hole> holeList = new ArrayList<>();
		try
		{
			ServerAPI serverAPI = new ServerAPI();
			String response = serverAPI.getHoleListConnection(club_seq, course9UID);
			holeList.addAll(serverAPI.jsonParser(response, course9UID, ""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return holeList;
	}
	
	public static String getElevation(double lat1, double lon1, double lat2, double lon2) {
		// Allows network access on the calling thread, including the main thread. The relaxed
		// policy stays in place for that thread after the call returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if(gson == null){
			gson = new Gson();
		}
		
		String returnValue = "";
		
		// 응답가 제대로 안오면 n/a
		String v_difference = "n/a";
		
		try {
			String url = "http://maps.google.com/maps/api/elevation/json?locations="
					+
					lat1 + "," + lon1 + URLEncoder.encode("|", "UTF-8") + lat2 + "," + lon2 + "&sensor=false";
			LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> getElevation > url : "  + url);
			
			try { 
				BufferedReader br = new BufferedReader(new InputStreamReader(HttpUtil.httpUrlConnection(url, "GET", 20 * 1000)));
				StringBuilder responseMessage = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					responseMessage.append(line + '\n');
				} // while:end
				br.close();
				returnValue = responseMessage.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				JSONArray jsonResponse = jsonObject.getJSONArray("results");
				// Only the first two elevations are compared, so fewer than two results cannot
				// give a difference.
				if(jsonResponse.length() < 2)
					return "n/a";
				
				ElevationModelJson ElevationJson;
				
				int anArray[] = new int[10];
				for (int i = 0; i < jsonResponse.length(); i++) {
					ElevationJson = new ElevationModelJson();
					ElevationJson.fromJSON(jsonResponse.getJSONObject(i));
					anArray[i] = ElevationJson.elevation;
				}
				
				// The result is the second point's elevation minus the first. For example, 12 then
				// 20 gives "+8", 20 then 12 gives "-8", 5 then 40 gives 35 and returns "n/a", and
				// equal heights give "+0".
				int i_difference = anArray[1] - anArray[0];
				
				if(Math.abs(i_difference) > 30)
					return "n/a";
				
				if(i_difference < 0) {
					v_difference = Integer.toString(i_difference);
				}
				else {
					v_difference = "+" + Integer.toString(i_difference);
				}
				
			} catch (JSONException e) {
				LogService.getInstance().loggingFile("JsonAPI", "@PHONE>> JSONException : " + e.getMessage());
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return v_difference;
	}
	
	/**
	 * 스코어 서버에 업로드
	 */
	public static String uploadScoreToServer(String eMail, int m_seq, int club_seq, String round, String score, String score_pro)
	{
		// Every "-99" substring is removed, so "4,-99,5" is sent as "4,,5".
		String temp_score = score.replaceAll("-99", "");

		String url = "http://www.golfcourse-service.example/mobile/UploadScoreV2.asp?" 
						+ "stremail="	+ URLEncoder.encode(eMail) 
						+ "&m_seq="  	+ URLEncoder.encode("" + m_seq) 
						+ "&club_seq="	+ URLEncoder.encode("" + club_seq) 
						+ "&round=" 	+ URLEncoder.encode(round)
						+ "&score=" 	+ URLEncoder.encode(temp_score)
						+ "&score_pro="	+ URLEncoder.encode("" + score_pro)
						;
		
		HttpConnect httpConnect = new HttpConnect(url);
		try
		{
			// The reply is parsed only to see whether it holds a resultSet. The method returns
			// null whatever the server answers.
			String returnValue = httpConnect.HttpTranseGet();
			JSONObject jsonObject = new JSONObject(returnValue);
			jsonObject.getJSONArray("resultSet");
		}
		catch(UnsupportedEncodingException uee)
		{
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	
	/**
	 * Returns the raw response body, or null if building the URL, connecting or reading throws.
	 * The product parameter is fixed.
	 */
	public static String UploadGpsLog(String club_seq, String play_date, String gpslogdata) {
		try { 
			String url = "http://www.golfcourse-service.example/mobile/UploadGpsLog.asp?" 	 
			+ "product=GEARNAVI"
			+ "&club_seq="	+ URLEncoder.encode("" + club_seq) 
			+ "&play_date=" 	+ URLEncoder.encode("" + play_date) 
			+ "&gpslogdata="  	+ URLEncoder.encode("" + gpslogdata)
			;
			LogService.getInstance().loggingFile("UploadGpsLod", "@NAVI_PHONE >>> URL : " + url);
			BufferedReader br = new BufferedReader(new InputStreamReader(HttpUtil.httpUrlConnection(url, "GET")));

			StringBuilder responseMessage = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				responseMessage.append(line + '\n');
			} // while:end
			
			String returnValue = null;
			returnValue = responseMessage.toString();
			br.close();
			
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Returns null when the top-level parse fails or the resultSet is empty. Otherwise it returns
	 * one container per element. The opt getters leave missing fields at 0, "" or NaN, and a
	 * container whose field assignment threw is still added.
	 */
	public static ArrayList<GolfclubContainer> jsonParser(String response)
	{
		ArrayList<GolfclubContainer> dataList = null;
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray_resultSet = jsonObject.getJSONArray("resultSet");
			
			if (jsonArray_resultSet.length() < 1)
			{
				return null;
			}

			dataList = new ArrayList<GolfclubContainer>();


			for(int indexA =0; indexA < jsonArray_resultSet.length(); indexA++)
			{			
				JSONObject resultObject = jsonArray_resultSet.getJSONObject(indexA);
				
				GolfclubContainer tempCont = new GolfclubContainer();
				try
				{
					tempCont.club_seq  		 	= resultObject.optInt("club_seq");
					tempCont.club_name 		 = resultObject.optString("club_name");
					tempCont.local_name		 = resultObject.optString("local_name");
					tempCont.hole_scale 	 = resultObject.optInt("hole_scale");
					tempCont.country_seq 	 = resultObject.optInt("country_seq");
					tempCont.country_name 	 = resultObject.optString("country_name");
					// The JSON keys differ from the field names: state comes from "club_states"
					// and city from "club_city".
					tempCont.state_name 	 = resultObject.optString("club_states");
					tempCont.city_name  	 = resultObject.optString("club_city");
					tempCont.club_seq  		 =  resultObject.optInt("club_seq");
					tempCont.city_seq  		 =  resultObject.optInt("city_seq");
					tempCont.x  		 	 = resultObject.optDouble("x");
					tempCont.y  		 	 = resultObject.optDouble("y");
					tempCont.status_gpsbyhole   = resultObject.optString("status_gpsbyhole");
					tempCont.status_map   	 = resultObject.optString("status_map");
					tempCont.status_scorecard   = resultObject.optString("status_scorecard");
					tempCont.distance			= resultObject.optDouble("distance");
					tempCont.default_map		= resultObject.optString("default_map");
					tempCont.map_advisor		= resultObject.optString("map_advisor");
					tempCont.map_redate			= resultObject.optString("map_redate");
					tempCont.redate				= resultObject.optString("redate");

				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}		
				dataList.add(tempCont);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	
}
