/*
 * Holds one golf hole's tee and green coordinates plus round state such as score, hole-out flag
 * and the downloaded map file. A hole is filled from JSON, from a SQLite cursor, or by copying
 * another hole, and each of these finishes with make_boundary_retangle when no exception occurs
 * first. That method projects a box of corner points around the line from the black tee to the
 * left green, and is_gps_in_rectangle later reads those corners, so a loader must have run before
 * any containment test. Distance helpers measure from a position to the tees or greens, and
 * download_holemap and check_downloaded_holeMapFile_isValid_and_set_attrs manage a cached
 * satellite image in app-private storage.
 */
package com.lanvazo.database;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.lanvazo.main.LogService;
import com.lanvazo.main.RoundTabActivity;
import com.iap.google.util.PUBLIC_MEMBER;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.RoundManager4Wearables;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class Hole {

    public static final String TAG = "Hole";
    /**
     * Point returned by calcHoleBoundary: lat and lon in degrees, and toDeg holding the final
     * bearing at that point in degrees. It is an inner, non-static class, so each instance keeps a
     * reference to the Hole that built it.
     */
    private class vertical_IP
    {
    	vertical_IP(double _lat, double _lon, double _toDeg )
    	{
    		lat = _lat;
    		lon = _lon;
    		toDeg = _toDeg;
    	}
    	
    	public double lat, lon;
    	public double toDeg;
    }
	
	public int holeUID;
	public int club_seq,course9UID;
	public String course9_name;
	public int hole9_no,hole18_no;
	/**
	 * In each pair x is latitude and y is longitude in degrees, matching how calcHoleBoundary and
	 * the map URLs read them. The JSON loader turns a blank or missing value into 0, so 0 marks an
	 * absent point.
	 */
	public double blackx, blacky, bluex, bluey, redx, redy, dpx, dpy,whitex, whitey; 
	public double ip1x, ip1y, ip2x, ip2y;
	
	public int even;
	public int handycap;
	public String greenimageurl;
	
	/**
	 * Radii are read as whole numbers from the database but may keep a fraction when parsed from
	 * JSON.
	 */
	public double lgreencenterx, lgreencentery, lgreenradius;
	public double rgreencenterx, rgreencentery, rgreenradius;
	/**
	 * In this class these two Locations and is_two_green are set only by copyHoleNew_wVO.
	 */
	public Location l_greenLocation;
	public Location r_greenLocation;
	public boolean is_two_green = false;

	public String status_map;
    public String publish_flag;
    public String redate;

    /**
     * Corner points of the boundary box around the hole, filled by make_boundary_retangle and read
     * by is_gps_in_rectangle. Both the wide and default sets are built with the same offsets.
     */
    public vertical_IP tee_left_base_wide,tee_left_wide, green_left_wide;
    public vertical_IP tee_left_base_default,tee_left_default, green_left_default;
    
    public vertical_IP tee_right_base_wide, tee_right_wide,green_right_wide;
    public vertical_IP tee_right_base_default, tee_right_default, green_right_default;

    /**
     * Bearing from the black tee to the left green centre in degrees, within -180 to 180, set by
     * make_boundary_retangle.
     */
    public double arzimuth_degree = 0.0;
    public int gps_located_onTee_count = 0;
    public int gps_located_onGreen_count = 0;

    //tracking을 위한 정보	
    public boolean start_hole = false;
    public String holeout = "N";
    //map download를 위한 정보
    public boolean map_download_completed = false;
    /**
     * Empty while no valid map is known. It is set to the primary or the secondary file name after
     * a download, or to the checked path by the validity check.
     */
    public String downloaded_holemap_filename = "";

    /**
     * -99 marks a score that has not been entered yet.
     */
    public int score = -99;	//score 입력값

	// 좌표 정보를 복사하고 score, holeout은 초기화한 뒤 boundary를 다시 계산한다.
	public void copyHoleNew_wVO(Hole source)
	{
		// Fields not assigned here, such as club_seq, course9UID, course9_name, dpx, dpy,
		// greenimageurl, status_map and the download state, keep this instance's own values.
		blackx = source.blackx;
		blacky = source.blacky;
		bluex = source.bluex;
		bluey = source.bluey;
		redx = source.redx;
		redy = source.redy;
		ip1x = source.ip1x;
		ip1y = source.ip1y;
		ip2x = source.ip2x;
		ip2y = source.ip2y;
		even = source.even;
		handycap = source.handycap;
		lgreencenterx = source.lgreencenterx;
		lgreencentery = source.lgreencentery;
		hole9_no = source.hole9_no;
		holeUID = source.holeUID;
		lgreenradius = source.lgreenradius;
		rgreenradius = source.rgreenradius;
		rgreencenterx = source.rgreencenterx;
		rgreencentery = source.rgreencentery;
		whitex = source.whitex;
		whitey = source.whitey;
		score = -99;
		holeout = "N";
        // Java assignment shares the source's Location objects rather than cloning them, so a
        // change made through one hole shows in the other.
        l_greenLocation = source.l_greenLocation;
        r_greenLocation = source.r_greenLocation;
        
        is_two_green = source.is_two_green;
	    
	    // Must come after the black tee and left green are copied, because the boundary corners
	    // are derived from exactly those four values.
	    make_boundary_retangle();
	}

    // 4개 tee(black, blue, white, red) 중 가장 가까운 tee까지의 거리
	public double getDistanceToTees(double latitude, double longtitude) {
        double distance_black = Utils.calcDistance(blackx, blacky, latitude, longtitude);
        double distance_blue = Utils.calcDistance(bluex, bluey, latitude, longtitude);
        double distance_white = Utils.calcDistance(whitex, whitey, latitude, longtitude);
        double distance_red = Utils.calcDistance(redx, redy, latitude, longtitude);

        // A tee stored as 0,0 still takes part and is measured from that point.
        return Math.min(Math.min(Math.min(distance_black, distance_blue), distance_white), distance_red);
    }

    public double getDistanceToGreen(double latitude, double longtitude)
    {
        double distance;
		// The right green is chosen only when target_green contains "R" and the right green has a
		// nonzero latitude. For example, target "R" with rgreencenterx 0 falls back to the left
		// green. The line reads RoundManager4Wearables.instance and its target_green directly.
		if (RoundManager4Wearables.instance.target_green.contains("R") && rgreencenterx != 0)
			distance = Utils.calcDistance(rgreencenterx,rgreencentery,latitude,longtitude);
		else
			distance = Utils.calcDistance(lgreencenterx,lgreencentery,latitude,longtitude);
		return distance;		
	}

	/**
	 * 두 그린(좌/우) 중 가까운 그린까지의 거리를 돌려준다.
	 * @param latitude
	 * @param longtitude
	 * @return
     */
	public double getDistanceToGreen4HoleTracking(double latitude, double longtitude)
	{
		double r_distance, l_distance;
		r_distance = Utils.calcDistance(rgreencenterx,rgreencentery,latitude,longtitude);
		l_distance = Utils.calcDistance(lgreencenterx,lgreencentery,latitude,longtitude);
		// Unlike getDistanceToGreen this ignores target_green. A right green left at 0,0 is still
		// measured, from that point.
		return Math.min(l_distance, r_distance);
	}

	public double getGreenRadius() {
        // Uses the same selection rule as getDistanceToGreen, so the returned radius belongs to
        // the green that method measures.
        if (RoundManager4Wearables.instance.target_green.contains("R") && rgreencenterx != 0) {
			return rgreenradius;
		} else {
			return lgreenradius;
		}
	}

	/*
	 * JSON Object ==> Hole Instance
	 */
	public void makeObjectFromJson(JSONObject jsonObj) {
		try {

			// getInt and getString throw when a key is missing. The catch below then leaves the
			// fields already set in place and skips the boundary calculation.
			club_seq = jsonObj.getInt("club_seq");
			holeUID = jsonObj.getInt("holeuid");
			hole9_no = jsonObj.getInt("hole9_no");
			even = jsonObj.getInt("even");
			handycap= jsonObj.getInt("handycap");
			// optString returns "0" for an absent key, and an empty string is mapped to "0", so
			// both become 0.0. A non-numeric string throws NumberFormatException and stops the
			// remaining parsing.
			blackx = Double.parseDouble(jsonObj.optString("blackx","0").compareTo("")==0?"0":jsonObj.optString("blackx","0"));
			blacky = Double.parseDouble(jsonObj.optString("blacky","0").compareTo("")==0?"0":jsonObj.optString("blacky","0"));
			bluex = Double.parseDouble(jsonObj.optString("bluex","0").compareTo("")==0?"0":jsonObj.optString("bluex","0"));
			bluey = Double.parseDouble(jsonObj.optString("bluey","0").compareTo("")==0?"0":jsonObj.optString("bluey","0"));
			whitex = Double.parseDouble(jsonObj.optString("whitex","0").compareTo("")==0?"0":jsonObj.optString("whitex","0"));
			whitey = Double.parseDouble(jsonObj.optString("whitey","0").compareTo("")==0?"0":jsonObj.optString("whitey","0"));
			redx = Double.parseDouble(jsonObj.optString("redx","0").compareTo("")==0?"0":jsonObj.optString("redx","0"));
			redy = Double.parseDouble(jsonObj.optString("redy","0").compareTo("")==0?"0":jsonObj.optString("redy","0"));

			lgreencenterx = Double.parseDouble(jsonObj.optString("greencenterx","0").compareTo("")==0?"0":jsonObj.optString("greencenterx","0"));
			lgreencentery = Double.parseDouble(jsonObj.optString("greencentery","0").compareTo("")==0?"0":jsonObj.optString("greencentery","0"));
			
			rgreencenterx = Double.parseDouble(jsonObj.optString("Rgreencenterx","0").compareTo("")==0?"0":jsonObj.optString("Rgreencenterx","0"));
			rgreencentery = Double.parseDouble(jsonObj.optString("Rgreencentery","0").compareTo("")==0?"0":jsonObj.optString("Rgreencentery","0"));
			
			lgreenradius = Double.parseDouble(jsonObj.optString("lg_radius","0").compareTo("")==0?"0":jsonObj.optString("lg_radius","0"));
			rgreenradius = Double.parseDouble(jsonObj.optString("rg_radius","0").compareTo("")==0?"0":jsonObj.optString("rg_radius","0"));
			greenimageurl = jsonObj.getString("greenimageurl");
			
			dpx = Double.parseDouble(jsonObj.optString("dpx","0").compareTo("")==0?"0":jsonObj.optString("dpx","0"));
			dpy = Double.parseDouble(jsonObj.optString("dpy","0").compareTo("")==0?"0":jsonObj.optString("dpy","0"));	

			status_map = jsonObj.getString("status_map");

			// Reached only if every field above parsed, so a partial parse leaves the old boundary
			// corners, or none.
			make_boundary_retangle();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/*
	 * Cursor(sqlite)==> Hole instance
	 */
	public void makeObjectFromDatabase(android.database.Cursor cursor){		
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException for an absent column, which
			// the catch swallows, leaving later fields unset.
			holeUID = cursor.getInt(cursor.getColumnIndexOrThrow("holeUID"));
			club_seq = cursor.getInt(cursor.getColumnIndexOrThrow("club_seq"));
			course9_name = cursor.getString(cursor.getColumnIndexOrThrow("course9unit_name"));
			course9UID = cursor.getInt(cursor.getColumnIndexOrThrow("course9UID"));
			hole9_no = cursor.getInt(cursor.getColumnIndexOrThrow("hole9_no"));
			// getFloat narrows to float before widening to double. A value near 127 degrees then
			// lands on steps of about 7.6e-6 degrees, roughly under a metre.
			blackx = cursor.getFloat(cursor.getColumnIndexOrThrow("blackx"));
			blacky = cursor.getFloat(cursor.getColumnIndexOrThrow("blacky"));
			bluex= cursor.getFloat(cursor.getColumnIndexOrThrow("bluex"));
			bluey = cursor.getFloat(cursor.getColumnIndexOrThrow("bluey"));
			whitex= cursor.getFloat(cursor.getColumnIndexOrThrow("whitex"));
			whitey = cursor.getFloat(cursor.getColumnIndexOrThrow("whitey"));

			redx = cursor.getFloat(cursor.getColumnIndexOrThrow("redx"));
			redy = cursor.getFloat(cursor.getColumnIndexOrThrow("redy"));
			
			lgreencenterx = cursor.getFloat(cursor.getColumnIndexOrThrow("lgreencenterx"));
			lgreencentery = cursor.getFloat(cursor.getColumnIndexOrThrow("lgreencentery"));
			rgreencenterx = cursor.getFloat(cursor.getColumnIndexOrThrow("rgreencenterx"));
			rgreencentery = cursor.getFloat(cursor.getColumnIndexOrThrow("rgreencentery"));
			// getInt drops any fraction stored in the radius columns.
			lgreenradius = cursor.getInt(cursor.getColumnIndexOrThrow("lgreenradius"));
			rgreenradius = cursor.getInt(cursor.getColumnIndexOrThrow("rgreenradius"));

			even = cursor.getInt(cursor.getColumnIndexOrThrow("even"));
			handycap = cursor.getInt(cursor.getColumnIndexOrThrow("handycap"));
			
			greenimageurl = cursor.getString(cursor.getColumnIndexOrThrow("greenimageurl"));
			
			publish_flag = cursor.getString(cursor.getColumnIndexOrThrow("publish_flag"));
			redate = cursor.getString(cursor.getColumnIndexOrThrow("redate"));
			status_map = cursor.getString(cursor.getColumnIndexOrThrow("status_map"));
			
			make_boundary_retangle();

		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}

   /**
    * Builds a 640x640 satellite image URL centred on x (latitude) and y (longitude). It returns
    * null if the URL is malformed. A null defalut_map throws NullPointerException, which only the
    * caller's handler catches.
    */
   public URL get_holemap_image_url(String defalut_map, String x, String y, int zoomLevel) {


       URL urls = null;
       try {
           if (defalut_map.equalsIgnoreCase("naver"))
           {	//naver map & naver default map judgment
               // This service takes the centre as longitude first, so y is placed before x.
               String temp_url = "http://openapi.naver.com/map/getStaticMap?version=1.0&crs=EPSG:4326&center=" + y + "," + x + "&level=" + zoomLevel + "&w=640&h=640&maptype=satellite&key=" + PUBLIC_MEMBER.NAVERAPIKEY_NAVI + "&uri=com.lanvazo.NAVI";
               urls = new URL(temp_url);
           }	
           else if (defalut_map.equalsIgnoreCase("bing"))
           {	//bing map & bing default map judgment
               // The placeholders are replaced textually. The zoom is fixed at 17, so zoomLevel
               // has no effect for this branch.
               String temp_url = "http://dev.virtualearth.net/REST/v1/Imagery/Map/Aerial/@centerx,@centery/17?&mapSize=640,640&format=png&key=YOUR_BING_MAPS_KEY".replace("@centerx", x).replace("@centery", y);
               urls = new URL(temp_url);
           }
           else
           {	//for Google Default case
               // Any other value, including an empty string, falls through to this branch, with
               // the centre as latitude,longitude.
               String temp_url = "http://maps.googleapis.com/maps/api/staticmap?center=" + x + "," + y + "&zoom=" + zoomLevel + "&size=640x640&maptype=satellite&sensor=false&format=png";
               urls = new URL(temp_url);
           }

       } catch (MalformedURLException e) {
           e.printStackTrace();
       }

       return urls;
   }

    // hole의 image를 downloading 한다. default map(Naver, Bing or Google)에 따라 구분되어 download 되는 곳이 적용이 된다.
    public boolean download_holemap(Application appl, int tmp_hole18_no, Hole hole, String primary_filename, String defalut_map, int zoomLevel)
    {
        FileOutputStream fos = null;
        BufferedInputStream fin = null;
        HttpURLConnection request = null;
        try
        {
            // Clears the state first, so that any failure below leaves no half-set map.
            map_download_completed = false;
            hole.downloaded_holemap_filename = "";
            // The image centre is the midpoint between the left green and the blue tee. For
            // example, latitudes 37.50 and 37.51 give 37.505.
            URL holemap_image_url = get_holemap_image_url(defalut_map, Double.toString((lgreencenterx + bluex)/2), Double.toString((lgreencentery + bluey)/2), zoomLevel);
            request = (HttpURLConnection) holemap_image_url.openConnection();
            request.setRequestMethod("GET");
            request.connect();
            Log.d("Info", "@NAVI_PHONE >>> url : map filepath : " + holemap_image_url.toString() + " : " + primary_filename);

            // MODE_PRIVATE writes into the app's files directory and replaces any existing file of
            // that name.
            fos = appl.openFileOutput(primary_filename, Context.MODE_PRIVATE);
            fin = new BufferedInputStream(request.getInputStream());

            int readCnt = 0;
            byte[]b = new byte[1024];

            int count_file_size = 0;

            // Copies in 1024-byte blocks and keeps a running byte total for the size check below.
            while((readCnt = fin.read(b, 0, 1024)) != -1)
            {
                fos.write(b,0,readCnt);
                count_file_size += readCnt;
            }

            fos.flush();

            // Closed explicitly here so that the file is complete before its size is judged and it
            // may be deleted.
            fos.close();
            fin.close();

            // Set before the size check, then cleared again if the file turns out too small.
            hole.downloaded_holemap_filename = primary_filename;

            // For example, a 60,000-byte result is deleted and replaced by a second image at zoom
            // 17 and scale 2, regardless of defalut_map and zoomLevel. The second file is not
            // checked against this size.
            if(count_file_size < 75000) {	// 파일이 너무 작으면 google map에서 다시 받는다.
                Log.d("Info", "@NAVI_PHONE >>> hole map file error : count_file_size < 75000, primary_filename = " + primary_filename + ", Redownload from google map...");
                File temp_file = new File(appl.getFilesDir(), primary_filename);
                temp_file.delete();

                hole.downloaded_holemap_filename = "";
                URL holemap_image_url1 = new URL("http://maps.googleapis.com/maps/api/staticmap?scale=2&center=" + (hole.lgreencenterx + hole.bluex)/2 + "," + (hole.lgreencentery + hole.bluey)/2 + "&zoom=17&size=640x640&maptype=satellite&sensor=false&format=png");

                HttpURLConnection request1 = (HttpURLConnection) holemap_image_url1.openConnection();
                // Reassigned so that the finally block disconnects the second connection.
                request = request1;
                request1.setRequestMethod("GET");
                request1.connect();

                // For example, club_seq 12, course9UID 3 and hole9_no 5 give "12_3_5_google.png".
                String secondary_filename = Integer.toString(hole.club_seq) + "_" + Integer.toString(hole.course9UID) + "_" + hole.hole9_no + "_google.png";

                fos = appl.openFileOutput(secondary_filename, Context.MODE_PRIVATE);
                // fin is reassigned too, so the finally block closes this second stream.
                BufferedInputStream fin1 = fin = new BufferedInputStream(request1.getInputStream());

                while((readCnt = fin1.read(b, 0, 1024)) != -1) {
                    fos.write(b,0,readCnt);
                    count_file_size += readCnt;
                }

                fos.flush();

                fos.close();
                fin1.close();

                hole.downloaded_holemap_filename = secondary_filename;
            }

            hole.map_download_completed = true;

            return true;

        } catch ( Exception e) {
            // Any failure, including a null URL from get_holemap_image_url, is logged. It also
            // sets RoundTabActivity.current_hole18_no from tmp_hole18_no and clears this
            // instance's map state before false is returned.
            LogService.getInstance().loggingFile("Error > ", "@>> download_holemap() > map error : " + e.getMessage());

            RoundTabActivity.current_hole18_no = tmp_hole18_no;
            downloaded_holemap_filename = "";
            map_download_completed = false;

        } finally {
            // Covers streams left open when an exception skips the explicit closes above.
            Utils.closeQuietly(fos);
            Utils.closeQuietly(fin);
            if (request != null) request.disconnect();
        }

        return false;
    }

    /**
     * Accepts a cached map only when the file exists, is under 30 days old, is readable and is
     * larger than 100,000 bytes. A file of 80,000 bytes that passed the download's 75,000-byte
     * check is still rejected here.
     */
    public boolean check_downloaded_holeMapFile_isValid_and_set_attrs(Application appl, String filepath) {

        boolean result = true;

        File file = new File(appl.getFilesDir().getAbsolutePath() + "/" + filepath);

        // Integer division gives whole days, so 29.9 days counts as 29. For a missing file
        // lastModified is 0, which makes the age huge.
        long pastday = (System.currentTimeMillis() - file.lastModified())/1000/3600/24;

        if(!file.exists() || pastday >= 30 || !file.canRead() || file.length() <= 100000)
        {
            Log.d("Info", "@NAVI_PHONE >>> Map File Invalid, file size = " + file.length() + ", map filepath : " + appl.getFilesDir().getAbsolutePath() + "/" + filepath);
            downloaded_holemap_filename = "";
            map_download_completed = false;
            result = false;
        }
        else
        {
            Log.d("Info", "@NAVI_PHONE >>> Map File Valid, file size = " + file.length() + ", map filepath : " + appl.getFilesDir().getAbsolutePath() + "/" + filepath);
            downloaded_holemap_filename = filepath;
            map_download_completed = true;
        }

        return result;
    }

	// 네 꼭짓점과 (x, y)로 만든 삼각형 면적의 합을 사각형 면적과 비교한다.
	public boolean is_gps_in_rectangle(double x, double y, String wide_range) {
		double a1, a2, a3, a4, diag;
		double b1, b2, b3, b4;

		if(wide_range.equals("WIDE_RANGE"))
		{
			a1 = Math.sqrt((tee_left_wide.lat - tee_right_wide.lat)*(tee_left_wide.lat - tee_right_wide.lat) + (tee_left_wide.lon - tee_right_wide.lon)*(tee_left_wide.lon - tee_right_wide.lon));
	        a2 = Math.sqrt((tee_right_wide.lat - green_right_wide.lat)*(tee_right_wide.lat - green_right_wide.lat) + (tee_right_wide.lon - green_right_wide.lon)*(tee_right_wide.lon - green_right_wide.lon));
	        a3 = Math.sqrt((green_left_wide.lat - green_right_wide.lat)*(green_left_wide.lat - green_right_wide.lat) + (green_left_wide.lon - green_right_wide.lon)*(green_left_wide.lon - green_right_wide.lon));
	        a4 = Math.sqrt((green_left_wide.lat - tee_left_wide.lat)*(green_left_wide.lat - tee_left_wide.lat) + (green_left_wide.lon - tee_left_wide.lon)*(green_left_wide.lon - tee_left_wide.lon));
	        diag = Math.sqrt((tee_left_wide.lat - green_right_wide.lat)*(tee_left_wide.lat - green_right_wide.lat) + (tee_left_wide.lon - green_right_wide.lon)*(tee_left_wide.lon - green_right_wide.lon));

	        b1 = Math.sqrt((tee_left_wide.lat - x)*(tee_left_wide.lat - x) + (tee_left_wide.lon - y)*(tee_left_wide.lon - y));
            b2 = Math.sqrt((tee_right_wide.lat - x)*(tee_right_wide.lat - x) + (tee_right_wide.lon - y)*(tee_right_wide.lon - y));
	        b3 = Math.sqrt((green_right_wide.lat - x)*(green_right_wide.lat - x) + (green_right_wide.lon - y)*(green_right_wide.lon - y));
	        b4 = Math.sqrt((green_left_wide.lat - x)*(green_left_wide.lat - x) + (green_left_wide.lon - y)*(green_left_wide.lon - y));

		}
		else
		{
			a1 = Math.sqrt((tee_left_default.lat - tee_right_default.lat)*(tee_left_default.lat - tee_right_default.lat) + (tee_left_default.lon - tee_right_default.lon)*(tee_left_default.lon - tee_right_default.lon));
			a2 = Math.sqrt((tee_right_default.lat - green_right_default.lat)*(tee_right_default.lat - green_right_default.lat) + (tee_right_default.lon - green_right_default.lon)*(tee_right_default.lon - green_right_default.lon));
			a3 = Math.sqrt((green_left_default.lat - green_right_default.lat)*(green_left_default.lat - green_right_default.lat) + (green_left_default.lon - green_right_default.lon)*(green_left_default.lon - green_right_default.lon));
			a4 = Math.sqrt((green_left_default.lat - tee_left_default.lat)*(green_left_default.lat - tee_left_default.lat) + (green_left_default.lon - tee_left_default.lon)*(green_left_default.lon - tee_left_default.lon));
			diag = Math.sqrt((tee_left_default.lat - green_right_default.lat)*(tee_left_default.lat - green_right_default.lat) + (tee_left_default.lon - green_right_default.lon)*(tee_left_default.lon - green_right_default.lon));

			b1 = Math.sqrt((tee_left_default.lat - x)*(tee_left_default.lat - x) + (tee_left_default.lon - y)*(tee_left_default.lon - y));
			b2 = Math.sqrt((tee_right_default.lat - x)*(tee_right_default.lat - x) + (tee_right_default.lon - y)*(tee_right_default.lon - y));
			b3 = Math.sqrt((green_right_default.lat - x)*(green_right_default.lat - x) + (green_right_default.lon - y)*(green_right_default.lon - y));
			b4 = Math.sqrt((green_left_default.lat - x)*(green_left_default.lat - x) + (green_left_default.lon - y)*(green_left_default.lon - y));
		}

        // In degree units the box is a parallelogram, so its area is the two triangles on the
        // diagonal from tee_left to green_right, not a1 * a2.
        double u5 = (a1 + a2 + diag)/2;
        double u6 = (a3 + a4 + diag)/2;
        // Heron's formula for each triangle: u is the half-perimeter, and the area is
        // sqrt(u(u-a)(u-b)(u-c)).
        double A = Math.sqrt((u5 - a1) * u5 * (u5 - a2) * (u5 - diag)) + Math.sqrt((u6 - a3) * u6 * (u6 - a4) * (u6 - diag));
        // These are the four triangles joining the point to each edge. In a unit square, a point
        // at the centre gives four areas of 0.25 that sum to 1, so it counts as inside. The point
        // (2, 0.5) gives 0.25, 0.5, 0.25 and 1, a sum of 2, so it counts as outside.
        double u1 = (a1 + b1 + b2)/2;
        double u2 = (a2 + b2 + b3)/2;
        double u3 = (a3 + b3 + b4)/2;
        double u4 = (a4 + b4 + b1)/2;

        double A1 = Math.sqrt((u1 - a1) * u1 * (u1 - b1) * (u1 - b2));
        double A2 = Math.sqrt((u2 - a2) * u2 * (u2 - b2) * (u2 - b3));
        double A3 = Math.sqrt((u3 - a3) * u3 * (u3 - b3) * (u3 - b4));
        double A4 = Math.sqrt((u4 - a4) * u4 * (u4 - b4) * (u4 - b1));

        // A point inside adds up to A only without rounding, so A gets a relative 1e-9 of slack.
        if((A1 + A2 + A3 + A4) <= A * (1 + 1e-9)) {
            return true;
        } else if((A1 + A2 + A3 + A4) >= A) {
            return false;
        } else {
            return false;
        }
	}
	
	/**
	 * Builds a box 200 wide, centred sideways on the black tee. It starts 100 behind the tee and
	 * ends at the tee-to-green distance, rounded down to a multiple of 10, plus 100 beyond. For
	 * example, a distance of 347 gives 340 + 100 = 440 forward from each side point.
	 */
	public void make_boundary_retangle() {
		
		//black와 left green과의 거리를 구한다.
		try {
			int to_green_distance = (int) Utils.calcDistance(blackx, blacky, lgreencenterx, lgreencentery);
			// Integer division drops the last digit, so 347 becomes 34 here.
			int temp_count = to_green_distance / 10;

	        /*
	         * get the degree of tee to green*/	        
	        double arzimuth_radian = calcRadian(blackx, blacky, lgreencenterx, lgreencentery);
	    	arzimuth_degree =  arzimuth_radian * 180 / Math.PI; //degree of tee to green
	    	Log.d(TAG, "temp_degree = " + arzimuth_degree);
	    	
	    	//degree of black to left
	        int area_degree = (int) (arzimuth_degree+90); 

	        /*
	         * calcuate wide 4-Area */
	        //left top 좌표 구하여기 위해서, calcHoleBoundary(시작좌표x,시작좌표y,방위각,이동거리(단위는 미터))
	        tee_left_base_wide = calcHoleBoundary(blackx,blacky,area_degree,-100.0); 
	        // A negative distance moves against the given bearing. So -100 along the perpendicular
	        // lands on the left side, and -100 along the tee-to-green bearing lands behind the
	        // tee.
	        tee_left_wide = calcHoleBoundary(tee_left_base_wide.lat, tee_left_base_wide.lon, arzimuth_degree,-100.0);	        	        
	        green_left_wide = calcHoleBoundary(tee_left_base_wide.lat, tee_left_base_wide.lon, arzimuth_degree,temp_count * 10 + 100);
	        
	        //right top 좌표 구하여기 위해서, calcHoleBoundary(시작좌표x,시작좌표y,방위각,이동거리(단위는 미터))
	        tee_right_base_wide = calcHoleBoundary(blackx,blacky,area_degree,100.0);
	        tee_right_wide = calcHoleBoundary(tee_right_base_wide.lat, tee_right_base_wide.lon, arzimuth_degree,-100.0);	        	        
	        green_right_wide =  calcHoleBoundary(tee_right_base_wide.lat, tee_right_base_wide.lon, arzimuth_degree,temp_count * 10 + 100);

	        /*
	         * calcuate default 4-Area */
	        //left top 좌표 구하여기 위해서, calcHoleBoundary(시작좌표x,시작좌표y,방위각,이동거리(단위는 미터))
	        tee_left_base_default = calcHoleBoundary(blackx,blacky,area_degree,-100.0); 
	        tee_left_default = calcHoleBoundary(tee_left_base_default.lat, tee_left_base_default.lon, arzimuth_degree,-100.0);	        	        
	        green_left_default = calcHoleBoundary(tee_left_base_default.lat, tee_left_base_default.lon, arzimuth_degree,temp_count * 10 + 100);
	        
	        //right top 좌표 구하여기 위해서, calcHoleBoundary(시작좌표x,시작좌표y,방위각,이동거리(단위는 미터))
	        tee_right_base_default = calcHoleBoundary(blackx,blacky,area_degree,100.0);
	        tee_right_default = calcHoleBoundary(tee_right_base_default.lat, tee_right_base_default.lon, arzimuth_degree,-100.0);	        	        
	        green_right_default =  calcHoleBoundary(tee_right_base_default.lat, tee_right_base_default.lon, arzimuth_degree,temp_count * 10 + 100);
	        
	    } catch (Exception e) {
			e.printStackTrace();
    	}
	}

    /**
     * Initial great-circle bearing in radians, measured clockwise from north, with X as latitude
     * and Y as longitude in degrees. For example, from (0,0) to (0,1) it gives atan2(positive, 0)
     * = π/2, due east.
     */
    private double calcRadian(double startX, double startY, double endX, double endY) {
      double rt_radian = Math.atan2(Math.sin(Math.PI* endY/180 - Math.PI* startY/180) * Math.cos(Math.PI*endX/180),
           Math.cos(Math.PI*startX/180) * Math.sin(Math.PI*endX/180) - Math.sin(Math.PI*startX/180) * Math.cos(Math.PI*endX/180) * Math.cos(Math.PI*endY/180 - Math.PI*startY/180) );
      return rt_radian;
    }

    /**
     * Iterative direct geodesic solution on the WGS-84 ellipsoid. Starting at lat1 and lon1 in
     * degrees, it goes dist metres along bearing brng in degrees and returns the destination with
     * its final bearing.
     */
    private vertical_IP calcHoleBoundary(double lat1, double lon1, double
    brng, double dist)
    {
    	double a = 6378137, b = 6356752.3142,  f = 1/298.257223563; // WGS-84 ellipsiod
    	double s = dist;
    	double alpha1 = toRad(brng);
    	double sinAlpha1 = Math.sin(alpha1), cosAlpha1 = Math.cos(alpha1);

    	// Reduced latitude on the auxiliary sphere, which the series below are expressed in.
    	double tanU1 = (1-f) * Math.tan(toRad(lat1));
    	double cosU1 = 1 / Math.sqrt((1 + tanU1*tanU1)), sinU1 = tanU1*cosU1;
    	double sigma1 = Math.atan2(tanU1, cosAlpha1);
    	double sinAlpha = cosU1 * sinAlpha1;
    	double cosSqAlpha = 1 - sinAlpha*sinAlpha;
    	double uSq = cosSqAlpha * (a*a - b*b) / (b*b);
    	double A = 1 + uSq/16384*(4096+uSq*(-768+uSq*(320-175*uSq)));
    	double B = uSq/1024 * (256+uSq*(-128+uSq*(74-47*uSq)));

    	// sigmaP starts at 2π so the loop runs at least once. With dist 0, sigma stays 0 and the
    	// loop exits after a single pass.
    	double sigma = s / (b*A), sigmaP = 2*Math.PI;
    	double cos2SigmaM = 0;
    	double sinSigma = 0;
    	double cosSigma = 0;
    	
    	// The arc length is refined until successive values differ by no more than 1e-12 radians.
    	while (Math.abs(sigma-sigmaP) > 1e-12) {
        	cos2SigmaM = Math.cos(2*sigma1 + sigma);
        	sinSigma = Math.sin(sigma);
        	cosSigma = Math.cos(sigma);
        	double deltaSigma = B*sinSigma*(cos2SigmaM+B/4*(cosSigma*(-1+2*cos2SigmaM*cos2SigmaM)-
        	    B/6*cos2SigmaM*(-3+4*sinSigma*sinSigma)*(-3+4*cos2SigmaM*cos2SigmaM)));

        	sigmaP = sigma;
        	sigma = s / (b*A) + deltaSigma;
    	}

    	double tmp = sinU1*sinSigma - cosU1*cosSigma*cosAlpha1;
    	double lat2 = Math.atan2(sinU1*cosSigma + cosU1*sinSigma*cosAlpha1, (1-f)*Math.sqrt(sinAlpha*sinAlpha + tmp*tmp));
    	double lambda = Math.atan2(sinSigma*sinAlpha1, cosU1*cosSigma - sinU1*sinSigma*cosAlpha1);
    	double C = f/16*cosSqAlpha*(4+f*(4-3*cosSqAlpha));
    	double L = lambda - (1-C) * f * sinAlpha * (sigma + C*sinSigma*(cos2SigmaM+C*cosSigma*(-1+2*cos2SigmaM*cos2SigmaM)));
    	// Wraps the longitude into -π..π. For example, 179.9 degrees plus 0.2 degrees becomes
    	// (720.1 mod 360) - 180 = -179.9 degrees.
    	double lon2 = (toRad(lon1)+L+3*Math.PI)%(2*Math.PI) - Math.PI;  // normalise to -180..+180

    	// Stored in toDeg of the result. No caller in this class reads it.
    	double revAz = Math.atan2(sinAlpha, -tmp);  // final bearing
    	
    	vertical_IP d_i = new vertical_IP(toDeg(lat2), toDeg(lon2), toDeg(revAz));
    	
    	return d_i;
    }

    /**
     * Degrees to radians, so 180 gives π. toDeg is the inverse.
     */
    public double toRad(double a)
    {
    	return 	a*Math.PI/180; 
    }
    
    public double toDeg(double a) {
    	return 180*a/Math.PI;
    }
}
