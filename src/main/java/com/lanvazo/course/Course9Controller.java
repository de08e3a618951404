/*
 * Fetches course data from a course server over HTTP GET and turns the JSON replies into app
 * objects. Each fetch method builds a query URL and reads the reply body line by line into one
 * string through httpUrlConnection. It returns null when any exception occurs. The parser methods
 * then read the "resultSet" array from that string. The course list and course-sequence requests
 * append Utils.setUrlAppendix() to the URL; the tracking request does not.
 */
package com.lanvazo.course;

import android.content.Context;
import android.location.Location;
import android.util.Log;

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

public class Course9Controller {
	
    /**
     * Returns the raw course-unit list for a club, with every line ending in '\n', for
     * parserGetCourse9. A non-200 reply gives a null stream, which makes the reader constructor
     * throw, so the method returns null.
     */
    public String getCourse9sUrlConnection(int club_seq) {
    	BufferedReader br = null;
    	try {
            String url = "http://www.course-server.example/mobile/GetCourse9s.asp?club_seq=" 
            		+  club_seq;

    		LogService.getInstance().loggingFile("", "\r\n============================================================");
            LogService.getInstance().loggingFile("Course9Controller", "@>> url = " + url);
            
            br = new BufferedReader(new InputStreamReader(httpUrlConnection(url + Utils.setUrlAppendix(), "GET")));
            StringBuilder responseMessage = new StringBuilder();

            String inputLine = null;
            while ((inputLine = br.readLine()) != null) {
                responseMessage.append(inputLine + '\n');
            }
            return responseMessage.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(br);
        }
        return null;
    }
    
    /**
     * An in_course9UID of 0 is sent as an empty parameter. For example, out 12 and in 0 produce
     * out_course9UID=12&in_course9UID= with no value after the last equals sign.
     */
    public String getCourseSeqUrlConnection(int club_seq, int out_course9UID, int in_course9UID, Context context) {
        BufferedReader br = null;
        try {
            String url = "http://www.course-server.example/course/GetCreateAndCourseSeq.asp?club_seq=" 
            		+  club_seq
            		+ "&out_course9UID="
            		+ out_course9UID
            		+ "&in_course9UID="
            		+ (in_course9UID == 0 ? "" : in_course9UID);

            LogService.getInstance().loggingFile("url", "@NAVI_PHONE >>> " + "url = " + url);
            
            br = new BufferedReader(new InputStreamReader(httpUrlConnection(url + Utils.setUrlAppendix(), "GET")));
            StringBuilder responseMessage = new StringBuilder();
            
            String inputLine = null;
            while ((inputLine = br.readLine()) != null) {
                responseMessage.append(inputLine + '\n');
            }
            return responseMessage.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(br);
        }
        return null;
    }
    
    /**
     * Returns the recorded tracking points for the club as raw JSON for GPS_tracking_jsonParser.
     * The m_seq parameter is fixed at 9.
     */
    public String getGpsTrackingData(int club_seq) {

            BufferedReader br = null;
            try {
                String url = "http://www.course-server.example/mobile/GetGpsTracking.asp?m_seq=9&club_seq=" + club_seq;
                br = new BufferedReader(new InputStreamReader(httpUrlConnection(url, "GET")));
                StringBuilder responseMessage = new StringBuilder();

                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    responseMessage.append(inputLine + '\n');
                }
                return responseMessage.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(br);
            }

        return null;
    }
    
    /**
     * Builds one Location with provider "SIMULATED_GPS" per resultSet entry; an entry lacking
     * latitude or longitude is skipped on its own. Returns null for an empty resultSet. On
     * malformed JSON it returns null, or the points gathered before the failure.
     */
    public ArrayList<Location> GPS_tracking_jsonParser(String message) {
    	ArrayList<Location> locationList = null;
        Log.d("", String.valueOf(message));
		try {
			JSONArray resultSet = new JSONObject(message).getJSONArray("resultSet");
			if (resultSet.length() < 1) return null;

            locationList = new ArrayList<Location>();
	        for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				Location location = new Location("SIMULATED_GPS");
				try {
					location.setLatitude(	result.getDouble("latitude"));
					location.setLongitude(	result.getDouble("longitude"));
					locationList.add(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return locationList;
    }
    
    // Returns the response body, or null when the server does not answer 200
    private InputStream httpUrlConnection(String url, String httpMethod) throws IOException {
        InputStream is = null;
        URL urls = new URL(url);
        HttpURLConnection request = (HttpURLConnection) urls.openConnection();
        request.setRequestMethod(httpMethod);
        request.connect();
        // On a 200 reply the connection is left open, so the caller reads the body from the
        // returned stream and closes it.
        if (request.getResponseCode() == 200) {
            is = request.getInputStream();
        } else {
            request.disconnect();
        }
        return is;
    }
    
	/**
	 * Maps each resultSet entry to a Course9Container. An entry missing a field is still added,
	 * carrying the fields read before the failure. Returns null for an empty resultSet or a
	 * message that is not JSON.
	 */
	public ArrayList<Course9Container> parserGetCourse9(String message) {
    	
    	ArrayList<Course9Container> dataList = null;
		try {
			final JSONObject obj = new JSONObject(message);
			if (obj == null) return null;

			JSONArray resultSet = obj.getJSONArray("resultSet");
			if (resultSet.length() < 1) return null;

			dataList = new ArrayList<Course9Container>();
	        for (int i = 0; i < resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				Course9Container data = new Course9Container();
				try {
					data.course9unit_name = result.getString("course9unit_name");
					// The reply uses the lowercase key course9uid, unlike the field name.
					data.course9UID = result.getInt("course9uid");
					data.club_seq = result.getInt("club_seq");
					data.even = result.getInt("even");
				} catch (Exception e) {
					e.printStackTrace();
				}

				dataList.add(data);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}
	
	/**
	 * Reads only the first resultSet entry. Returns null for an empty resultSet. When the message
	 * is not valid JSON or lacks fields, it returns a default CourseSeqContainer instead.
	 */
	public CourseSeqContainer parserGetCourseSeq(String message) {
		
        CourseSeqContainer data = new CourseSeqContainer();
    	try {
			final JSONObject obj = new JSONObject(message);
			if (obj == null) return null;

			JSONArray resultSet = obj.getJSONArray("resultSet");
			if (resultSet.length() < 1) return null;

			JSONObject result = resultSet.getJSONObject(0);
			
			try {
				data.course_seq = 	result.getInt("course_seq");
				data.setError(		result.getString("Error"));
		
			} catch (Exception e) {
				// missing fields are ignored
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
