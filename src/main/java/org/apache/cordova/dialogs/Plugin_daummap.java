/*
 * Shows a native satellite map over the activity's content and drives it from Cordova JavaScript
 * actions. execute parses each action's arguments, and most drawing work is posted to the UI
 * thread, where markers, circles and polylines are added to one shared map view. drawMap must run
 * before the drawing actions: it stores the activity, inflates the callout view with its two
 * distance labels, builds the map container on first use and starts the GPS-marker blink timer.
 * Taps, drags and selections on the map start a 15-second hold that stops moveCamera from moving
 * or zooming the view. A single tap or long press also puts the touch point into the GPS polyline
 * and shows its distances to that line's last point and to the GPS point.
 */
package org.apache.cordova.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lanvazo.main.LogService;
import com.lanvazo.main.MyPackageInfo;
import com.lanvazo.maps.MapApiConst;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapCircle;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPolyline;
import net.daum.mf.map.api.MapView;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-event and POI-event listener, so every user interaction on the map view
 * reaches the callbacks at the end of this class.
 */
public class Plugin_daummap implements MapView.MapViewEventListener, MapView.POIItemEventListener, View.OnClickListener {
    public static final String TAG = "Plugin_daummap";
    
    public int confirmResult = -1;
    
    /**
     * Created once in setUpDaumMap and reused for the life of the plugin. Every drawing method
     * reads it, so they depend on drawMap having built it first.
     */
    public MapView daumMapView;
    /**
     * Inflated again on each drawMap call. The touch marker uses it as its callout balloon, and
     * the two distance TextViews below are found inside it.
     */
    View customCalloutBalloonView;
    
    /**
     * Three independent timers. The align timer ends the interaction hold, the GPS timer blinks
     * the GPS marker every 700 ms, and the touch timer removes the touch marker after 5 seconds.
     */
    Timer alignMapTimer;
    Timer gpsOnMapTimer;
    Timer touchTimer;
	
    /**
     * Rebuilt by drawPolylineWithTouchPoint and given tag 999, the same tag drawPolyline uses for
     * the GPS line.
     */
    MapPolyline mGPSPolyline = null;
    MapPolyline mShotTrackLine = null;
    /**
     * At most one GPS marker is on the map, because createMarker removes the old one before
     * storing a new one. The blink timer toggles its alpha.
     */
    MapPOIItem mGPSMarker = null;
    MapPOIItem mGUIDERMarker = null;
    
    /**
     * Set by drawMap and used later for resource lookups and for getting back onto the UI thread
     * from timer threads.
     */
    Activity this_activity = null;
    /**
     * Container that holds the map view. While it is null the map has not been built, so hideMap
     * and showMap do nothing.
     */
    LinearLayout dLinearMapView = null;
    
    /**
     * Holds only circles drawn with a name containing HOLE_GUIDE_CIRCLE, so removeHoleGuideCircle
     * can remove them without touching other circles.
     */
    ArrayList<MapCircle> holeGuideCircles = new ArrayList<MapCircle>();
    /**
     * Markers from the last shot-track draw, kept so the next draw can remove them first.
     */
    ArrayList<MapPOIItem> shotMarkerList = new ArrayList<MapPOIItem>();
	
    TextView txt_to_green, txt_to_gps;
    
    /**
     * Up to three boundary points for moveCamera's fit step. Every slot is reset to null on each
     * call, so points from a previous call never stay behind.
     */
    MapPoint [] dmapPoints = new MapPoint[3];
    
    int PAD_DAUM_MAP = 5;
    /**
     * Pixel size of the container computed in setUpDaumMap. The height includes the top padding.
     * showMap and drawMap apply this size again.
     */
    int org_map_width = 0;
    int org_map_height = 0;
    
    /**
     * True during the hold after a user interaction. resetAlignMapTimer sets it, and it is cleared
     * by the align timer thread or by drawMap. moveCamera reads it on the UI thread.
     */
    boolean in_15Seconds_AfterTouch = false;
    /**
     * Taken from drawMap's seventh argument. Only "REPLAY_MODE" changes how touch points are
     * handled; any other value takes the live-mode path.
     */
    String play_mode = "LIVE_MODE";
    
    /**
     * The single touch marker that shows both distances. It is replaced on each tap and cleared by
     * the touch timer.
     */
    private MapPOIItem mTouchPOI;
    /**
     * System display density, read again in setUpDaumMap and passed to the zoom-level calculation
     * in moveCamera.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Executes the request.
     *
     * @param action            The action to execute.
     * @param args              JSONArry of arguments for the plugin.
     * @param callbackContext   The callback id used when calling back into JavaScript.
     * @return                  True if the action was valid, or false if not.
     * @throws JSONException
     */
    public boolean execute(final Activity activity, String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
    	
        // Argument layout for drawMap: index 0 is only logged, indexes 1 to 3 are the top margin,
        // width and height in dp, 4 and 5 are latitude and longitude, and 6 is the play mode.
        // Sizes are parsed as doubles and then truncated, so "120.7" becomes 120.
        if (action.equals("drawMap")) {
        	Log.d(TAG, "@>> drawMap() : args = " + args.getString(0));
        	int top_margin = (int) Double.parseDouble(args.getString(1));
        	int width = (int) Double.parseDouble(args.getString(2));
        	int height = (int) Double.parseDouble(args.getString(3));
        	double latitude = Double.parseDouble(args.getString(4));
        	double longitude = Double.parseDouble(args.getString(5));
        	play_mode = args.getString(6);
        	drawMap(activity, top_margin, width, height, latitude, longitude);
        }
        else if (action.equals("removeMap")) {
        	// removeMap has an empty body, so this action only reports success.
        	removeMap(activity);
        }
        else if (action.equals("hideMap")) {
        	// Only visibility changes, so the map keeps its overlays and showMap can bring it back
        	// without rebuilding.
        	try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dLinearMapView != null) {
		        			daumMapView.setVisibility(View.INVISIBLE);
		        			dLinearMapView.setVisibility(View.INVISIBLE);
			        	}
					}
				});				
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        else if (action.equals("showMap")) {
        	try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dLinearMapView != null) {
		        			// The original layout size is applied again before showing, which
		        			// restores the container at the size computed in setUpDaumMap.
		        			dLinearMapView.setLayoutParams(new FrameLayout.LayoutParams(org_map_width, org_map_height));
		        			daumMapView.setVisibility(View.VISIBLE);
		        			dLinearMapView.setVisibility(View.VISIBLE);
			        	}
					}
				});            	
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        else if (action.equals("createMarker")) {
        	Log.d(TAG, "@>> createMarker() : args = " + activity);
        	// This handler and the ones below run later on the UI thread, so the success sent at
        	// the end of execute does not wait for them to finish.
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 createMarker(args, callbackContext);
  			   }
  			 });
        }
        else if (action.equals("removeHoleGuideCircle")) {
        	Log.d(TAG, "@>> removeHoleGuideCircle() : args = " + activity);
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 removeHoleGuideCircle(args, callbackContext);
  			   }
  			 });
        }
        else if (action.equals("drawCircle")) {
        	Log.d(TAG, "@>> drawCircle() : args = " + activity);
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 drawCircle(args, callbackContext);
  			   }
  			 });
        }
        else if (action.equals("drawPolygon")) {
        	Log.d(TAG, "@>> drawPolygon() : args = " + args.getString(0));
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 drawPolygon(args, callbackContext);
  			   }
  			 });
        }
        
        else if (action.equals("drawPolyline")) {
        	Log.d(TAG, "@>> drawPolyline() : args = " + args.getString(0));
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 drawPolyline(args, callbackContext);
  			   }
  			 });
        }
        
        else if (action.equals("moveCamera")) {
        	LogService.getInstance().loggingFile(TAG, "@>> moveCamera() : args = " + activity);
        	activity.runOnUiThread(new Runnable() {
  			   @Override
  			   public void run() {
  				 moveCamera(args, callbackContext);
  			   }
  			 });
        }
        else {
            // An unknown action returns false and sends nothing back to the callback.
            return false;
        }
        callbackContext.success();
        return true;
    }
    
    public void removeMap(Activity activity) {
    }
    
    public Boolean moveCamera(JSONArray args, CallbackContext callbackContext ) {
    	try {
    		// Reads the camera object at index 1: target holds lat and lng, bearing is required,
    		// and boundary_points, target_distance and zoom are optional.
    		JSONObject camera = args.getJSONObject(1);
    		JSONObject latLng = camera.getJSONObject("target");
    		// The bearing is negated and then shifted by 20 degrees, so a bearing of 90 gives a
    		// rotation of -110. The rotation is applied even during the interaction hold; only
    		// position and zoom respect the hold.
    		float bearing = -1 * ((float) camera.getDouble("bearing")) - 20;
    		float target_distance = 500f;

    		daumMapView.setMapRotationAngle(bearing, true);
    		
    		if(camera.has("boundary_points")) {
    			JSONArray points = camera.getJSONArray("boundary_points");
    			List<LatLng> boundary_points = PluginUtil.JSONArray2LatLngList(points);
    			
    			int i;
    			// Every slot is reset first so a shorter boundary list leaves null in the unused
    			// slots.
    			for(i=0; i<dmapPoints.length; i++) {
    				dmapPoints[i] = null;
    			}
    			
    			i=0;
    			// Points fill the slots from index 0 in order. A list longer than three would
    			// overflow the array and end the method in the outer catch.
    			for(LatLng latlng : boundary_points) {
    				dmapPoints[i++] = MapPoint.mapPointWithGeoCoord(latlng.latitude, latlng.longitude);
    			}
    			
    			// The fit runs only when at least one boundary point exists and no interaction
    			// hold is active.
    			if(!in_15Seconds_AfterTouch && dmapPoints[0]!=null)
    				daumMapView.fitMapViewAreaToShowMapPoints(dmapPoints);
    			
    			try {
    				// Falls back to 500 when the camera object has no target distance.
    				if(camera.has("target_distance")) {
    		    		target_distance = (float) camera.getDouble("target_distance");
    		    	}

    				// The zoom comes from the density and the target distance. The camera move
    				// that follows re-centers on the target, so it takes the place of the fit
    				// above whenever no hold is active.
    				float zoom = Utils.calcZoomLevel("DAUM", density, target_distance);
                    daumMapView.setMapRotationAngle(bearing, true);
                    if(!in_15Seconds_AfterTouch) {
                    	daumMapView.moveCamera(CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord(latLng.getDouble("lat"), latLng.getDouble("lng")), zoom));
        				daumMapView.setZoomLevel((int) zoom, true);
                    }
    			}
    			catch(Exception e) {
    				// Any failure while working out the distance or the target falls back to zoom
    				// level 1, unless a hold is active.
    				if(!in_15Seconds_AfterTouch)
    					daumMapView.setZoomLevel(1, true);
    			}
    		}
    		else if(!in_15Seconds_AfterTouch) {
    			// Without boundary points, zoom level 3 is set first and then the camera moves to
    			// the target using the requested zoom value.
    			daumMapView.setZoomLevel(3, true);
    			daumMapView.setMapRotationAngle(bearing, true);
    			daumMapView.moveCamera(CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord(latLng.getDouble("lat"), latLng.getDouble("lng")), (float) camera.getDouble("zoom")));
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
    	return true;
    }
    
	private void createMarker(JSONArray args, CallbackContext callbackContext) {
		try {
			MapPOIItem mCustomMarker = new MapPOIItem();			
			// Options are read from index 1. title and position with latitude and longitude are
			// required; if either is missing, an exception goes to the catch, no marker is added
			// and no callback is sent from here.
			JSONObject opts = args.getJSONObject(1);
            JSONObject position = null;
			if(opts.has("position")) {
            	position = opts.getJSONObject("position");
            }
            if(opts.has("title")) {
            }
            if(opts.has("snippet")) { 
            }
            if(opts.has("anchor")) { 
            }
			
            mCustomMarker.setItemName(opts.getString("title"));
            mCustomMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(position.getDouble("latitude"), position.getDouble("longitude")));
            mCustomMarker.setItemName(opts.getString("title"));
			// Every custom marker is centered on its point and drawn at its fixed image size with
			// no autoscale.
			mCustomMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
			mCustomMarker.setCustomImageAutoscale(false);
			mCustomMarker.setCustomImageAnchor(0.5f, 0.5f);
			
			// Only the three marker types below add the marker to the map. If marker_type is
			// missing or has another value, the marker is built but never shown, and success is
			// still reported.
			if(opts.has("marker_type")) {
				String marker_type = opts.getString("marker_type");
				if(marker_type.equals("GOLFCLUB_MARKER")) {
					// The golf club marker gets tag 999.
					mCustomMarker.setCustomImageResourceId(R.drawable.golfclub);
					mCustomMarker.setTag(999);
					daumMapView.addPOIItem(mCustomMarker);
				}
				else if(marker_type.equals("BLUETEE_MARKER")) {
					// A blue tee marker is tagged with its hole number, and its drawable is looked
					// up by name at runtime, so hole 3 uses "bluet3". When no drawable has that
					// name, getIdentifier returns 0.
					int hole9_no = opts.getInt("hole9_no");
					mCustomMarker.setTag(hole9_no);
					int res_id = this_activity.getResources().getIdentifier("bluet" + hole9_no, "drawable", MyPackageInfo.package_name);
					mCustomMarker.setCustomImageResourceId(res_id);
					daumMapView.addPOIItem(mCustomMarker);
				}
				else if(marker_type.equals("GPS_MARKER")) {
					// The new GPS marker takes the place of any previous one, which keeps only one
					// GPS marker for the blink timer to toggle.
					mCustomMarker.setCustomImageResourceId(R.drawable.gps_marker_blue);
					mCustomMarker.setTag(0);
					
					if (mGPSMarker != null) { 
						daumMapView.removePOIItem(mGPSMarker);
					}
					mGPSMarker = mCustomMarker;
					daumMapView.addPOIItem(mGPSMarker);					
				}
	            
			}
			
			callbackContext.success();
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Clears the previous shot markers, then adds one per point. Icons are picked by shot order as
	 * shot_icon_01, shot_icon_02, and so on up to shot_icon_18.
	 */
	private void drawShotMarkerList(List<LatLng> latLngList) {
		try {
			// Old shot markers are removed first so that drawing the track again does not stack
			// duplicate icons.
			for (MapPOIItem m : shotMarkerList) {   daumMapView.removePOIItem(m);    }
			shotMarkerList.clear();
			
			int s = 0;
			for (LatLng latLng : latLngList) {
				MapPOIItem mCustomMarker = new MapPOIItem();
				mCustomMarker.setItemName("shot");
    			mCustomMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(latLng.latitude, latLng.longitude));
    			mCustomMarker.setItemName("");
    			mCustomMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                // The name is resolved at runtime in the app package, and getIdentifier returns 0
                // when no drawable with that name exists.
                int res_id = this_activity.getResources().getIdentifier(String.format("shot_icon_%02d", s + 1), "drawable", MyPackageInfo.package_name);
    			mCustomMarker.setCustomImageResourceId(res_id);
    			mCustomMarker.setCustomImageAutoscale(false);
    			mCustomMarker.setCustomImageAnchor(0.5f, 0.5f);
    			
    			daumMapView.addPOIItem(mCustomMarker);
    			// Stored so the next call can remove the marker.
    			shotMarkerList.add(mCustomMarker);
    			s++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Boolean removeHoleGuideCircle(JSONArray args, CallbackContext callbackContext) {
		try {
			// Only tracked guide circles are removed; other circles on the map stay. The arguments
			// are not read.
			for (MapCircle circle : holeGuideCircles) {
				daumMapView.removeCircle(circle);
			}
			holeGuideCircles.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
    public Boolean drawCircle(JSONArray args, CallbackContext callbackContext) {
    	
    	try {
	    	// The radius is truncated to whole units, so 12.9 becomes 12. The fill is fully
	    	// transparent, so only the outline shows.
	    	JSONObject opts = args.getJSONObject(1);
	        JSONObject center = opts.getJSONObject("center");
	        
	        MapCircle circle = new MapCircle(
	        		MapPoint.mapPointWithGeoCoord(center.getDouble("latitude"), center.getDouble("longitude")), // center
	        		(int) opts.getDouble("radius"), // radius 
	        		PluginUtil.parsePluginColor(opts.getJSONArray("strokeColor")), // strokeColor
	        		Color.argb(0, 0, 0, 0) // fillColor
	        	);
	        
	        daumMapView.addCircle(circle);

			// Only circles whose name contains this marker text are tracked for removal by
			// removeHoleGuideCircle.
			if(opts.has("circle_name") && opts.getString("circle_name").contains("HOLE_GUIDE_CIRCLE")) {
				holeGuideCircles.add(circle);
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        
        return true;
    }
    
	public Boolean drawPolygon(JSONArray args, CallbackContext callbackContext) {
        return true;
    }
	
	public Boolean drawPolyline(JSONArray args, final CallbackContext callbackContext) {
        try {
            JSONObject opts = args.getJSONObject(1);
            MapPolyline dPolyline = new MapPolyline();
            
            dPolyline.setLineColor(PluginUtil.parsePluginColor(opts.getJSONArray("color")));
                       
            JSONArray points = opts.getJSONArray("points");
            List<LatLng> path = PluginUtil.JSONArray2LatLngList(points);
            
            // Points are added in the order given, so the line follows the input sequence.
            for(int i=0; i<path.size(); i++)
            	dPolyline.addPoint(MapPoint.mapPointWithGeoCoord(path.get(i).latitude, path.get(i).longitude));

            JSONObject result = new JSONObject();
            // A missing name counts as empty and falls through to the default branch with tag 0.
            String polyline_name = "";
            if (opts.has("polyline_name"))    {
            	polyline_name = opts.getString("polyline_name");
            }            
            // The GPS line is kept unique by tag 999: any existing one is removed before this one
            // is added. drawPolylineWithTouchPoint later finds the line by this tag.
            if(polyline_name.equals("mGPSPolyline"))  {
                MapPolyline existingPolyline = daumMapView.findPolylineByTag(999);
                if(existingPolyline != null) {
                	daumMapView.removePolyline(existingPolyline);
                }
                dPolyline.setTag(999);
			}
            else if (polyline_name.equals("mHoleGuideLine"))  {
            	// Hole guide lines share tag 0 and are never replaced here, so several can exist
            	// at once.
            	dPolyline.setTag(0);
            }
            else if (polyline_name.equals("mShotTrackLine"))  {
                // The shot track is kept unique by tag 888, and its shot markers are redrawn from
                // the same path.
                MapPolyline existingPolyline = daumMapView.findPolylineByTag(888);
                if(existingPolyline != null) {
                	daumMapView.removePolyline(existingPolyline);
                }
                dPolyline.setTag(888);      
                drawShotMarkerList(path);
            }            
            else{
            	dPolyline.setTag(0);            	
            }

            daumMapView.addPolyline(dPolyline);
            // Success is sent with an empty JSON object.
            callbackContext.success(result);
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        return true;
    }
	
	/**
	 * Rebuilds the tag-999 GPS line with the touch point inserted and shows the touch marker with
	 * both distances. It returns false when there is no line, no touch point or too few points.
	 */
	public Boolean drawPolylineWithTouchPoint(final MapPoint.GeoCoordinate touchPointCoord) {
		try {
			MapPolyline existingPolyline = daumMapView.findPolylineByTag(999);	
            
			if(existingPolyline == null || touchPointCoord==null)    return  false;
			
			int lineColor = existingPolyline.getLineColor();
            MapPoint [] mapPoints = existingPolyline.getMapPoints();
            
            // In live mode, a line with one or two points is left unchanged. Replay mode goes on
            // with any non-empty line.
            if( mapPoints!=null && mapPoints.length>0 && mapPoints.length<3 && !play_mode.equals("REPLAY_MODE") )    return  false;
            // The old line is removed before the empty check, so a line with no points is removed
            // and not replaced.
            daumMapView.removePolyline(existingPolyline);
            
			if( mapPoints==null || mapPoints.length==0 )    return  false;
			
			mGPSPolyline = new MapPolyline();
			
			LatLng traget_latlng = null;
			LatLng gps_latlng = null;
			// In replay mode the new line always has three points: first, touch, last. The next
			// tap therefore finds three points, keeps the ends and replaces the middle. With a
			// one-point line, the first and last points are the same.
			if( play_mode.equals("REPLAY_MODE") ) {
				mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[0].getMapPointGeoCoord().latitude, mapPoints[0].getMapPointGeoCoord().longitude));
                mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(touchPointCoord.latitude, touchPointCoord.longitude));
                mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[mapPoints.length-1].getMapPointGeoCoord().latitude, mapPoints[mapPoints.length-1].getMapPointGeoCoord().longitude));
                gps_latlng    = new LatLng(mapPoints[0].getMapPointGeoCoord().latitude, mapPoints[0].getMapPointGeoCoord().longitude);
                traget_latlng = new LatLng(mapPoints[mapPoints.length-1].getMapPointGeoCoord().latitude, mapPoints[mapPoints.length-1].getMapPointGeoCoord().longitude);
				
			}
			else {
				// In live mode index 1 is taken as the GPS position. With 3 points the touch point
				// is inserted before the last one; with 4 points the old index 2 is replaced. For
				// example, on a 3-point line the first tap gives 0,1,touch,2 and every later tap
				// keeps 4 points. Only lengths 3 and 4 set a target, so with more than 4 points the
				// distance step throws into the catch.
				gps_latlng = new LatLng(mapPoints[1].getMapPointGeoCoord().latitude, mapPoints[1].getMapPointGeoCoord().longitude);
				if(mapPoints.length == 4 ) {
					mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[0].getMapPointGeoCoord().latitude, mapPoints[0].getMapPointGeoCoord().longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[1].getMapPointGeoCoord().latitude, mapPoints[1].getMapPointGeoCoord().longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(touchPointCoord.latitude, touchPointCoord.longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[3].getMapPointGeoCoord().latitude, mapPoints[3].getMapPointGeoCoord().longitude));
                    traget_latlng = new LatLng(mapPoints[3].getMapPointGeoCoord().latitude, mapPoints[3].getMapPointGeoCoord().longitude);
				}
				else if(mapPoints.length == 3 ) {
					mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[0].getMapPointGeoCoord().latitude, mapPoints[0].getMapPointGeoCoord().longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[1].getMapPointGeoCoord().latitude, mapPoints[1].getMapPointGeoCoord().longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(touchPointCoord.latitude, touchPointCoord.longitude));
                    mGPSPolyline.addPoint(MapPoint.mapPointWithGeoCoord(mapPoints[2].getMapPointGeoCoord().latitude, mapPoints[2].getMapPointGeoCoord().longitude));
                    traget_latlng = new LatLng(mapPoints[2].getMapPointGeoCoord().latitude, mapPoints[2].getMapPointGeoCoord().longitude);
				}
			}
			
			// The rebuilt line keeps tag 999 and the old color, so the next tap finds it and it
			// looks the same.
			mGPSPolyline.setTag(999);
			mGPSPolyline.setLineColor(lineColor);
            daumMapView.addPolyline(mGPSPolyline);

            // Text & Marker Draw
    		int toGreen = (int) Utils.calcDistance(traget_latlng.latitude, traget_latlng.longitude, touchPointCoord.latitude, touchPointCoord.longitude);
    		int toGps = (int) Utils.calcDistance(gps_latlng.latitude, gps_latlng.longitude, touchPointCoord.latitude, touchPointCoord.longitude);
			
			// The previous touch marker is removed so only one is ever shown.
			if(mTouchPOI != null) { 
				try { daumMapView.removePOIItem(mTouchPOI); mTouchPOI=null; } catch(Exception e2) { } 
			}
			
			mTouchPOI = new MapPOIItem();  
			
			// The item name joins both distances with "|", for example "152|87".
			mTouchPOI.setItemName(toGreen + "|" + toGps);
			mTouchPOI.setTag(888);
			mTouchPOI.setMapPoint(MapPoint.mapPointWithGeoCoord(touchPointCoord.latitude, touchPointCoord.longitude));
			// The marker can be dragged, but a drag only restarts the interaction hold; the
			// distances are not recalculated.
			mTouchPOI.setDraggable(true);
			mTouchPOI.setMarkerType(MapPOIItem.MarkerType.CustomImage);
			mTouchPOI.setCustomImageResourceId(R.drawable.guess_focus);
			mTouchPOI.setCustomImageAutoscale(false);
			mTouchPOI.setCustomImageAnchor(0.5f, 0.5f);
			mTouchPOI.setShowCalloutBalloonOnTouch(true);
			
			
			// The labels live in the shared balloon view, so they always show the latest tap's
			// values.
			txt_to_green.setText(String.valueOf(toGreen));
			txt_to_gps.setText(String.valueOf(toGps));
		
			mTouchPOI.setCustomCalloutBalloon(customCalloutBalloonView);
			daumMapView.addPOIItem(mTouchPOI);
			// Selecting the marker right away makes its balloon appear without a second touch.
			daumMapView.selectPOIItem(mTouchPOI, false);
			
			// Cancelling the previous timer keeps an earlier 5-second removal from deleting this
			// new marker.
			if(touchTimer!=null) touchTimer.cancel();
			
			touchTimer = new Timer("touchTimer");
			touchTimer.schedule(new TimerTask() {
            	@Override
	            public void run() {
            		// The timer fires on a background thread, so the removal is posted back to the
            		// UI thread.
            		this_activity.runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				if(mTouchPOI != null) { 
        						try { daumMapView.removePOIItem(mTouchPOI); mTouchPOI=null; } catch(Exception e2) { } 
        					}
            				}
            			});	            		 
            		}
	            }, 5000 );
			mTouchPOI.setAlpha(255);
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		
        return true;
    }
    
    public void drawMap(final Activity activity, final int top_margin, final int width, final int height, final double latitude, final double longitude) {
    	
    	// Stored before posting so that code running on the UI thread and on timer threads can use
    	// the activity.
    	this_activity = activity;
    	
    	activity.runOnUiThread(new Runnable() {
 		   @Override
 		   public void run() {
 				// The balloon view and its labels are created again on every call, so the touch
 				// marker always uses the latest view.
 				customCalloutBalloonView = this_activity.getLayoutInflater().inflate(R.layout.info_window_map, null);
 				
 				txt_to_green  =(TextView) customCalloutBalloonView.findViewById(R.id.txt_to_green);
 				txt_to_gps =(TextView) customCalloutBalloonView.findViewById(R.id.txt_to_gps);
 				
 				// Redrawing an existing map first clears every circle, marker and polyline from
 				// it.
 				if (daumMapView != null) { 
 					daumMapView.removeAllCircles();
 					daumMapView.removeAllPOIItems();
			    	daumMapView.removeAllPolylines();
 				}
 				
 				// The container is built only once, so later calls keep the first call's size and
 				// position. The initial camera move and zoom level 3 also happen only on that
 				// first build.
 				if (dLinearMapView == null) {
 					setUpDaumMap(activity, top_margin, width, height);
 					daumMapView.moveCamera(CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord(latitude, longitude), 3.0f));
 				    daumMapView.setZoomLevel(3, true);
 				}
 				
 				dLinearMapView.setLayoutParams(new FrameLayout.LayoutParams(org_map_width, org_map_height));
 					
 				daumMapView.setVisibility(View.VISIBLE);
 				dLinearMapView.setVisibility(View.VISIBLE);
 		   }
 		});

		// These steps run on the calling thread, not in the posted block. The align timer is
		// recreated with nothing scheduled and the hold is cleared, so moveCamera can move the
		// view at once.
		if(alignMapTimer != null) { alignMapTimer.cancel();	}
		alignMapTimer = null;
		alignMapTimer = new Timer("alignMapTimer");
		in_15Seconds_AfterTouch = false;
		// Blinking starts after 700 ms and then repeats every 700 ms.
		startBlinkGpsOnMap_Timer(700);
    }
    
    private void setUpDaumMap(Activity activity, int top_margin, int width, int height) {

    	// The map reports its events and POI events to this object.
    	daumMapView = new MapView(activity);

        String daum_key = MapApiConst.getAPIKEY(activity.getApplicationContext());
        daumMapView.setDaumMapApiKey(daum_key);
        daumMapView.setMapViewEventListener(this);
        daumMapView.setPOIItemEventListener(this);
		daumMapView.setMapType(MapView.MapType.Satellite);
        
		dLinearMapView = new LinearLayout(activity.getApplicationContext());
		dLinearMapView.addView(daumMapView);		
		density = Resources.getSystem().getDisplayMetrics().density;
		Log.d(TAG, "@>> map density = " + density);

		// Sizes are converted from dp to pixels, and the top margin gets an extra 10 dp. At
		// density 2, a width of 360 gives 720 px, a height of 300 gives 600 px and a top margin of
		// 50 gives 120 px of padding, so the container is 720 by 720 px.
		float width_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(width), activity.getResources().getDisplayMetrics());
		float height_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(height), activity.getResources().getDisplayMetrics());
		float top_margin_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(top_margin+10), activity.getResources().getDisplayMetrics());
		
		dLinearMapView.setPadding(0, (int) top_margin_px, 0, 0);
		
		org_map_width = (int)width_px;
		org_map_height = (int) height_px + (int) top_margin_px;
		// addContentView lays the container over the activity's existing content instead of
		// replacing it.
		activity.addContentView(dLinearMapView, new FrameLayout.LayoutParams(org_map_width, org_map_height));
    }

    /* Density Name Check */
    private static String getDensityName(Context context) {
    	float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) return "xxxhdpi";
        if (density >= 3.0) return "xxhdpi";
        if (density >= 2.0) return "xhdpi";
        if (density >= 1.5) return "hdpi";
        if (density >= 1.0) return "mdpi";
    	return "ldpi";
    }
    
    private void startBlinkGPSOnMap() {
    	
        // The null check runs on the timer thread before posting. Any alpha other than exactly 1.0
        // is set to 1.0 and full opacity is set to 0.1, so the marker alternates between the two.
        if (mGPSMarker != null) {
        	this_activity.runOnUiThread(new Runnable() {
       		   @Override
       		   public void run() {
       			try {
        			float alpha = mGPSMarker.getAlpha();
        			if(alpha != 1.0f) {    	mGPSMarker.setAlpha(1.0f);    }
        			else {    				mGPSMarker.setAlpha(0.1f);    	}
        		}
        		catch(Exception e) { e.printStackTrace(); }
       		   }
	        });
    	}
    }
    
    public void startBlinkGpsOnMap_Timer(int delayTime) {
    	// The previous timer is cancelled so only one blink loop runs at a time. The period is
    	// always 700 ms; delayTime only sets the first delay.
    	if(gpsOnMapTimer != null) {    gpsOnMapTimer.cancel();	gpsOnMapTimer = null; }
		
    	gpsOnMapTimer = new Timer("gpsOnMapTimer");
    	
		gpsOnMapTimer.schedule(new TimerTask() {
        	@Override
            public void run()   {
        		startBlinkGPSOnMap();
        	}
        }, delayTime, 700);
    }
    
    /**
     * Each interaction restarts the 15-second window. A drag at 0 s and a tap at 10 s end the hold
     * at 25 s.
     */
    void resetAlignMapTimer() {
    	in_15Seconds_AfterTouch = true;
    	try {
    		if(alignMapTimer != null) { alignMapTimer.cancel();	}
    		alignMapTimer = null;
    		alignMapTimer = new Timer("alignMapTimer");
    		
			alignMapTimer.schedule(new TimerTask() {
		    	@Override
		        public void run() {
		    		// Runs on the timer thread and lifts the hold for the next moveCamera call.
		    		in_15Seconds_AfterTouch = false;
		    	}
		    }, 15000);
    	} catch(Exception e) { e.printStackTrace(); }
    }
    
    @Override
	public void onMapViewSingleTapped(MapView daumMapView, MapPoint mapPoint) {
		// The touch line is drawn before the hold is restarted; long presses are handled the same
		// way.
		drawPolylineWithTouchPoint(mapPoint.getMapPointGeoCoord());
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewInitialized(MapView mapView) {
		// Map initialization also starts a hold, so moveCamera leaves the view in place for 15
		// seconds after the map first appears.
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewCenterPointMoved(MapView mapView,	MapPoint mapCenterPoint) {
	}
	  
	@Override
	public void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel) {
	}
	  
	@Override
	public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
		drawPolylineWithTouchPoint(mapPoint.getMapPointGeoCoord());
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
		resetAlignMapTimer();
	}
	  
	@Override
	public void onMapViewMoveFinished( MapView mapView, MapPoint mapPoint) {
		
	}
	@Override
	public void onDraggablePOIItemMoved(MapView mapview, MapPOIItem mapPOIItem, MapPoint mapPoint) {
		resetAlignMapTimer();
	}
	  
	@Override
	public void onCalloutBalloonOfPOIItemTouched(MapView mapview, MapPOIItem mapPOIItem) {
		
	}
	
	@Override
	public void onPOIItemSelected(MapView mapview, MapPOIItem mapPOIItem) {
		resetAlignMapTimer();
	}
	
	@Override
	public void onCalloutBalloonOfPOIItemTouched(MapView mapview, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
