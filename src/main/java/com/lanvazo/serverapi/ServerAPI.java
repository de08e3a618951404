/*
 * Fetches golf course data over HTTP GET from fixed endpoints and turns the JSON replies into
 * model objects. The three connection methods build a query URL from club and course ids, log it,
 * and read the body line by line through the private httpUrlConnection helper into one string.
 * Callers then pass that string to a parser. Each parser expects a top-level object whose
 * "resultSet" array holds the rows, and reads them either into Elevation_hole_Info entries or,
 * through Hole.makeObjectFromJson, into Hole objects.
 */
package com.lanvazo.serverapi;

import com.lanvazo.database.Hole;
import com.lanvazo.main.Elevation_hole_Info;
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

public class ServerAPI{

	/**
	 * RESULT_SET and ERROR hold the same text as the "resultSet" and "Error" keys that the parsers
	 * below read as literals.
	 */
	final public static String RESULT_SET = "resultSet";
	final public static String ERROR = "Error";
	
	//DataServer interface
	final public static String COURSE_SEQ = "course_seq";
	final public static String REDATE = "redate";
	final public static String CLUB_SEQ = "club_seq";
	final public static String CITY_SEQ = "city_seq";
	final public static String CITY_NAME = "city_name";
	final public static String COUNTRY = "country";
	final public static String COUNTRY_SEQ = "country_seq";
	final public static String COUNTRY_NAME = "country_name";
	final public static String STATE_NAME = "state_name";
	
	final public static String CLUB_STATES = "club_states";
	final public static String CLUB_CITY = "club_city";
	final public static String DEFAULT_MAP = "default_map";
	final public static String STATUS_MAP = "status_map";
	final public static String STATUS_SCORECARD = "status_scorecard";
	final public static String STATUS_GPSBYHOLE = "status_gpsbyhole";
	final public static String HOLE_SCALE = "hole_scale";
	final public static String MAP_REDATE = "map_redate";
	final public static String MAP_ADVISOR = "map_advisor";
	
	final public static String LAT_X = "x";
	final public static String LON_Y = "y";
	final public static String COURSE9UID = "course9uid";
	
	final public static String lgreenradius ="lg_radius";
	final public static String rgreenradius ="rg_radius";
	final public static String Rgreencentery = "Rgreencentery";
	final public static String Rgreencenterx = "Rgreencenterx";
	final public static String lgreencentery = "greencentery";
	final public static String lgreencenterx = "greencenterx";
	final public static String COURSE9UNIT_NAME = "course9unit_name";
	final public static String DISTANCE = "distance";
	 
	 
	 
	final public static String LOCAL_NAME = "local_name";
	final public static String EVEN = "even";
	
	//Elevation definition
	final public static String even = "even";


	//GreenMap parser setup
	

	final public static String handycap = "handycap";
	final public static String dpx = "dpx";  
	final public static String dpy = "dpy";
	
	final public static String greenimageurl = "greenimageurl";
	
	final public static String redx = "redx";
	final public static String redy = "redy";
	final public static String blackx = "blackx";
	final public static String blacky = "blacky";
	final public static String bluex = "bluex";
	final public static String bluey = "bluey";
	final public static String whitex = "whitex";
	final public static String whitey = "whitey";
	final public static String holeuid = "holeuid";
	
	final public static String ip1x = "ip1x";
	final public static String ip1y = "ip1y";
	
	final public static String ip2x = "ip2x";
	final public static String ip2y = "ip2y";
	
	final public static String hole9_no = "hole9_no";
	final public static String status_map = "status_map";
	
	/**
	 * Fetches normalized elevation data for one nine-hole course and returns the body, or null on
	 * any failure. A non-200 reply also ends in null: the helper returns null, so building the
	 * InputStreamReader throws and the catch runs.
	 */
	public String getElevationSpecConnection(int club_seq, int course9UID){
		BufferedReader br = null;
		try { 
			 String url = "http://www.golfcourse.example/webservice/elevation_server/data_api/get_normalized_data_by_course.ashx?club_Seq=" + club_seq+"&course9UID="+course9UID;  //server
			 LogService.getInstance().loggingFile("url", url);
			 br = new BufferedReader(new InputStreamReader(httpUrlConnection(url,"GET") ));
			 String responseMessage ="",s="";
			 while( (s = br.readLine()) != null) {
				// readLine strips line endings, so '\n' is added back after each line; a reply of
				// lines "a" and "b" becomes "a\nb\n".
				responseMessage = new String(responseMessage + s + '\n');   
			 }
			 return responseMessage;
		} 
		catch (Exception e) { 
			e.printStackTrace();  
		}
		finally {
			// Runs on both the return path and the failure path, so the reader is closed either
			// way.
			Utils.closeQuietly(br);
		}
			
		return null;
	}
	
	
	/**
	 * Unlike the other two fetchers, this one never returns null. A zero club_seq or course9UID
	 * skips the request, and a failure resets the partly read text, so both cases give "".
	 */
	public String getHoleListConnection(int club_seq, int course9UID){
		String responseMessage = "";
		if((club_seq != 0) && (course9UID != 0)){
			BufferedReader br = null;
			try { 
				 String url = "http://www.golfcourse.example/mobile/GetHoleSpecs_image_V3.asp?club_seq=" + club_seq+"&course9UID="+course9UID;  //server
				 // A blank gap and a separator line mark the start of each hole-list request in
				 // the log file.
				 LogService.getInstance().loggingFile("", "\r\n\r\n============================================================");
				 LogService.getInstance().loggingFile("url", url);
				 br = new BufferedReader(new InputStreamReader(httpUrlConnection(url,"GET") ));
				 String s="";
				 while( (s = br.readLine()) != null) {
					responseMessage = new String(responseMessage + s + '\n');  
				 }
			} 
			catch (Exception e) { 
				e.printStackTrace();  
				// Drops any lines read before the failure, so callers never parse a truncated
				// body.
				responseMessage = "";
			}
			finally {
				Utils.closeQuietly(br);
			}
		}
	    return responseMessage;	
	}
	
	/**
	 * Fetches the spec of one hole, picked by holeUID within the course. Like the elevation
	 * fetcher, it returns null on any failure.
	 */
	public String getAnHoleSpecConnection(int club_seq, int course9UID, int holeUID){
		BufferedReader br = null;
		try { 
			 String url = "http://www.golfcourse.example/mobile/GetAnHoleSpec_V3.asp?club_seq=" + club_seq+"&course9UID="+course9UID+"&holeUID="+holeUID;  //server
			 LogService.getInstance().loggingFile("url", url);
			 br = new BufferedReader(new InputStreamReader(httpUrlConnection(url,"GET") ));
			 String responseMessage ="",s="";
			 while( (s = br.readLine()) != null) {
				responseMessage = new String(responseMessage + s + '\n');  
			 }
			 return responseMessage;
		} 
		catch (Exception e) { 
			e.printStackTrace();  
		}
		finally {
			Utils.closeQuietly(br);
		}
			
		return null;
	}
	
	//Basic HttpConnection method
	private InputStream httpUrlConnection(String urlString, String StyleMode) throws IOException{  
	  
	     URL url = new URL(urlString);  
	     HttpURLConnection request = (HttpURLConnection) url.openConnection();  
	     request.setRequestMethod(StyleMode);
	     request.connect();     
	       
	     if(request.getResponseCode() == HttpURLConnection.HTTP_OK){// 200      
	            return request.getInputStream();
	     }  
	     else{//400, 401 ~       
	            request.disconnect();
	            return null;
	     }  
	}  

	/**
	 * Groups elevation rows into one Elevation_hole_Info per hole, mapping each row's "ac" value
	 * to its "ev" value. Grouping only works when a hole's rows are adjacent: hn values 1,1,2 give
	 * two entries, while 1,2,1 give three. Returns null for an empty resultSet or unparsable text;
	 * otherwise it returns the entries built so far.
	 */
	public ArrayList<Elevation_hole_Info> jsonParser_Elevation(String json_str){
		ArrayList<Elevation_hole_Info> arr_list = null;
		Elevation_hole_Info elevation_info = new Elevation_hole_Info();
		
		String old_holeUID = "";
		// Index of the entry for the hole currently being grouped, raised by one each time a new
		// entry is started.
		int temp_index = -1;
		
		Boolean isData = true;
		try {
			JSONArray resultSet = new JSONObject(json_str).getJSONArray("resultSet");
			if(resultSet.length() < 1){
				return null;
			}
			arr_list = new ArrayList<Elevation_hole_Info>();
			
			for(int i = 0; i < resultSet.length(); i++){
				try{
					
					JSONObject rt_json = resultSet.getJSONObject(i);
					
					
					try{
						rt_json.getString("Error");
					}catch(Exception e){
						isData = false;
					}
					
					try{
						String temp_holeUID = rt_json.getString("hn"); 
						if(old_holeUID.equals(temp_holeUID)){
							// The row belongs to the same hole as the previous row, so its pair
							// goes into the existing entry instead of a new one.
							arr_list.get(temp_index).hash_elevation.put(rt_json.getString("ac"), rt_json.getString("ev"));
						}else{
							temp_index++;
							
							elevation_info = new Elevation_hole_Info();
							elevation_info.holeUID = temp_holeUID;
							elevation_info.hash_elevation.put(rt_json.getString("ac"), rt_json.getString("ev"));
							old_holeUID = temp_holeUID;
							arr_list.add(elevation_info);
						}	
					}catch(Exception e){
						isData = false;
					}
					
				}catch(Exception e){
					isData = false;
					// A row that is not a JSON object ends the loop, so all later rows are
					// dropped, not just this one.
					break;
				}
			}
		}catch (Exception e) {
			isData = false;
		}
		return arr_list;
	}
	
	//Green Map
	public Hole jsonParser(String json_str, Hole hole){
		if(hole == null)
			hole = new Hole();
		
		try {
			JSONArray resultSet = new JSONObject(json_str).getJSONArray("resultSet");
			
			
			if(resultSet.length() < 1){
				return null;
			}
			else{
				JSONObject rt_json = resultSet.getJSONObject(0);
				
					try {
						hole.makeObjectFromJson(rt_json);
						
					} catch (Exception e) {
						e.printStackTrace();
						return hole;
					}
				}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hole;
	}
	
	//Round Hole List
	public ArrayList<Hole> jsonParser(String json_str, int Course9UID, String Course9Name){
		ArrayList<Hole> hole_list = null;
		
		try {
			JSONArray resultSet = new JSONObject(json_str).getJSONArray("resultSet");
			
			
			if(resultSet.length() < 1){
				return null;
			}
			else{
				hole_list = new ArrayList<Hole>();
				
				for(int i = 0; i < resultSet.length(); i++){
					JSONObject rt_json = resultSet.getJSONObject(i);
					
					Hole hole= new Hole();
					try {
						hole.makeObjectFromJson(rt_json);
						// These are set after makeObjectFromJson, so the caller's values replace
						// any course values the row itself supplied.
						hole.course9_name = Course9Name;
						hole.course9UID = Course9UID;
						hole_list.add(hole);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hole_list;
	}
}
