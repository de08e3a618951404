/*
 * Exposes a Google map as a Cordova plugin: execute dispatches JavaScript actions that create,
 * show, hide and destroy a native MapView laid over the activity content, and that add markers,
 * circles, one replaceable polygon and named polylines from JSON options. Map work is posted to
 * the activity's UI thread, while plain Timers blink the GPS marker, expire the touch-distance
 * marker and end a 10-second window after a map touch during which camera moves are skipped.
 * Tapping the map reroutes the stored GPS polyline through the touched point and shows two
 * distances in a custom info window. The map, activity, GPS marker and line, shot track and guide
 * circles live in fields shared by these paths.
 */
package org.apache.cordova.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvazo.main.LogService;
import com.lanvazo.main.MyPackageInfo;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds a single map; setUpGoogleMap registers it as the map's click, long-click,
 * marker-click, marker-drag and camera listener, and most of the other listener methods are empty.
 */
public class Plugin_googlemap extends CordovaPlugin implements View.OnClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
GoogleMap.OnMapLongClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationButtonClickListener {

	public static final String TAG = "Plugin_googlemap";
	
    /**
     * Created in drawMap from the MapView; the drawing methods call it without a null check, so
     * drawMap must have run first.
     */
    public GoogleMap  mGoogleMap;
    public MapView	mgMapView;
    /**
     * Current GPS route line, replaced by drawPolyline under the name mGPSPolyline and rebuilt
     * through the touched point by drawPolylineWithTouchPoint, which carries its colour over on
     * each rebuild.
     */
    Polyline mGPSPolyline = null;
    /**
     * True for 10 seconds after a map tap or long press; while set, moveCamera skips both camera
     * animations so the user's view is not pulled away.
     */
    boolean in_15Seconds_AfterTouch = false;
	/**
	 * alignMapTimer clears the touch flag; touchTimer removes the touch marker 5 seconds after it
	 * was last placed.
	 */
	Timer alignMapTimer,touchTimer;
	/**
	 * Single GPS marker: the first GPS_MARKER request adds it and later ones only move it; the
	 * blink timer toggles its alpha.
	 */
	Marker mGPSMarker  = null;
	/**
	 * Used for UI-thread posting and resource lookups; set by drawMap, removeMap and
	 * setUpGoogleMap, so changeMapType and the timers need one of those to have run.
	 */
	Activity this_activity = null;
	
	/**
	 * Container added over the activity content; null means no map is on screen, which hideMap,
	 * showMap and removeMap test.
	 */
	LinearLayout gLinearMapView = null;
	
    /**
     * Only one polygon is kept; each drawPolygon removes the previous one first.
     */
    Polygon hole_polygon = null;	
    /**
     * Circles drawn with a circle_name containing HOLE_GUIDE_CIRCLE, so removeHoleGuideCircle can
     * delete them as a group; other circles are not tracked.
     */
    ArrayList<Circle> 	holeGuideCircles = new ArrayList<Circle>();
    /**
     * Markers for the shot track, rebuilt whole on each mShotTrackLine draw.
     */
    ArrayList<Marker> 	shotMarkerList = new ArrayList<Marker>();
	Polyline mShotTrackLine = null;
	
    /**
     * Bounds from the last boundary_points list in moveCamera; rebuilt on every such call rather
     * than accumulated.
     */
    LatLngBounds.Builder gmapBoundsBuilder = new LatLngBounds.Builder();
    /**
     * Padding in pixels around the bounds when the camera fits boundary_points.
     */
    int PAD_GOOGLE_MAP = 50;
    /**
     * Layout size in pixels, computed only when the container is first created; later drawMap
     * calls reapply these stored values, so sizes passed then do not change the layout.
     */
    int org_map_width = 0;
    int org_map_height = 0;
    /**
     * LIVE_MODE or REPLAY_MODE as sent to drawMap; only the REPLAY_MODE comparison in
     * drawPolylineWithTouchPoint changes behaviour, so any other value acts as live.
     */
    String play_mode = "LIVE_MODE";
	
    /**
     * Screen density factor, refreshed in drawMap; it multiplies stroke and line widths given in
     * density-independent units, e.g. width 4 at density 2.5 becomes 10 pixels.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    
    /**
     * Entry point for calls from JavaScript: returns false for unknown actions so Cordova reports
     * them, otherwise true. Drawing actions read their options object from args index 1 and run on
     * the UI thread.
     */
    public boolean execute(final Activity activity, String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
    	
        if (action.equals("drawMap")) {
        	
        	LogService.getInstance().loggingFile(TAG, "@>> drawMap() : args = " + args.getString(0));
        	// css 상단값.
        	int top_margin 		= (int) Double.parseDouble(args.getString(1));
        	int width 			= (int) Double.parseDouble(args.getString(2));
        	int height 			= (int) Double.parseDouble(args.getString(3));
        	// map 중앙 위치 
        	double latitude 	= Double.parseDouble(args.getString(4));
        	double longitude 	= Double.parseDouble(args.getString(5));
        	this.play_mode	=  args.getString(6);
        	
        	// Width and height are doubled here and halved again in drawMap after conversion to
        	// pixels; e.g. width 180 becomes 360 dp, 720 px at density 2, then a 360 px layout.
        	drawMap(activity,top_margin,width * 2,height * 2 ,latitude,longitude);
        } else if (action.equals("removeMap")) {
        	
        	removeMap(activity);
        	
        // hide map
        } else if (action.equals("hideMap")) {
        	// Visibility changes must happen on the UI thread; both the MapView and its container
        	// are toggled, and nothing happens if no map layout exists.
        	try {
        		activity.runOnUiThread(new Runnable() {
        			public void run() {
        				if(gLinearMapView != null ) {
        					 mgMapView.setVisibility(View.INVISIBLE);
        					 gLinearMapView.setVisibility(View.INVISIBLE);
        				}
        			}
        		});
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        	
        // show map 
        } else if (action.equals("showMap")) {	        	  
        	try {
        		activity.runOnUiThread(new Runnable() {
        			public void run() {
        				if(gLinearMapView != null ) {
        					 mgMapView.setVisibility(View.VISIBLE);
        					 gLinearMapView.setVisibility(View.VISIBLE);
        				}
        			}
        		});
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
	    } else if (action.equals("createMarker")) {	        	        		  
		    // createMarker also calls success itself after adding the marker.
		    activity.runOnUiThread(new Runnable() {
		        public void run() {
		    		createMarker(args,callbackContext);
		        }
		    });
	    } else if (action.equals("removeHoleGuideCircle")) {
		    activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	removeHoleGuideCircle(args,callbackContext);
			    }
		    });
	    } else if (action.equals("drawCircle")) {		    	
		    activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	drawCircle(args,callbackContext);
		        }
		    });
	    } else if (action.equals("drawPolygon")) {	        	        
		    activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	drawPolygon(args,callbackContext);
		    }
		    });
	    } else if (action.equals("drawPolyline")) {	
		    activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	drawPolyline(args,callbackContext);
		        }
		    });
	    } else if (action.equals("moveCamera")) {	
		    activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	moveCamera(args,callbackContext);
		        }
		    });
	    } else {
            return false;
        }

        // Runs after every recognised action, so the map type follows the current club name even
        // on hide, show and remove.
        changeMapType();
        
        // Success is sent here before the work posted to the UI thread has run. It does not mean
        // the marker, circle or camera move exists yet. Polygon and polyline calls send their own
        // result with the shape id instead.
        if (!action.equals("drawPolygon") && !action.equals("drawPolyline"))
            callbackContext.success();
        
        return true;
    }
    
	
	/**
	 * Picks normal tiles when Notification.club_name is empty and hybrid satellite tiles
	 * otherwise; the hybrid check avoids resetting a type already in use. Runs on the UI thread
	 * and ignores a missing map.
	 */
	private void changeMapType() {
		this_activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	try {
		    		if(Notification.club_name.equals("")) {
		    			if( mGoogleMap != null ) {
		    				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
		    		} else {	     
		    			if( mGoogleMap != null && mGoogleMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID ) {	    			   					
		    				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		    			}
		    		}
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
		});
	}
	

	//---------------------------------------------------------------------------------------------------- 
   	//	MOVE CAMERA 함수 
	//----------------------------------------------------------------------------------------------------   
	public Boolean moveCamera(JSONArray args,CallbackContext callbackContext) {
		try {
			JSONObject camera = args.getJSONObject(1);
        	CameraPosition.Builder builder = CameraPosition.builder();
        	if(camera.has("bearing")) {

        		float target_bearing = (float)camera.getDouble("bearing");
        		// The requested bearing is turned by 20 degrees before use; e.g. 90 becomes 110.
        		target_bearing +=20.0f;
            	builder.bearing(target_bearing);
        	}
        	if(camera.has("target")) {
        		JSONObject latLng = camera.getJSONObject("target");
        		LatLng trget_latlng = new LatLng(latLng.getDouble("lat"), latLng.getDouble("lng"));
        		builder.target(trget_latlng);
        	}
        	if(camera.has("tilt"))
        		builder.tilt((float)camera.getDouble("tilt"));
        	// CAMERA 경계 영역 조절 기능
        	// "boundary_points":[{"lat":37.3650109,"lng":127.07748},{"lat":37.370647,"lng":127.082316}]
        	JSONArray points = camera.optJSONArray("boundary_points");
        	if(points != null && points.length() > 0) {
        		List<LatLng>  boundary_points = PluginUtil.JSONArray2LatLngList(points);	    		 
        		// A fresh builder per call, so old points never widen the new bounds.
        		gmapBoundsBuilder = null;
        		gmapBoundsBuilder = new LatLngBounds.Builder();
        		for(LatLng latlng : boundary_points) {
        			gmapBoundsBuilder.include(latlng);	    		
        		}	
        		if(in_15Seconds_AfterTouch == false)
        			this.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(gmapBoundsBuilder.build(), this.PAD_GOOGLE_MAP));
        		// ZOOM 조절하기
        		float target_distance = 500.0f; // METER
        		float max_zoom = 20.0f;
        		try {
	        		if(camera.has("target_distance"))
	            		target_distance = (float)camera.getDouble("target_distance");
	        		float target_zoom = Utils.calcZoomLevel("GOOGLE",density,target_distance);
	        		builder.zoom(target_zoom);
        		} catch(Exception e) {
        			// If reading target_distance or the zoom calculation fails, zoom falls back to
        			// 20 - 2.7 = 17.3.
        			builder.zoom( max_zoom - 2.7f );
        		}
        	} else if(camera.has("zoom"))
        		builder.zoom((float)camera.getDouble("zoom"));
        	// Properties not given keep the builder defaults; when both animations run, this one
        	// takes over from the bounds animation started above.
        	CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        	if(in_15Seconds_AfterTouch == false)
        		this.mGoogleMap.animateCamera(cameraUpdate);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	// MARKER 함수 
	private void createMarker(JSONArray args, CallbackContext callbackContext) {
		try {

			MarkerOptions markerOptions = new MarkerOptions();
        	JSONObject opts = args.getJSONObject(1);
            if (opts.has("position")) {
                JSONObject position = opts.getJSONObject("position");
                // Position keys are latitude and longitude here, while moveCamera targets use lat
                // and lng.
                markerOptions.position(new LatLng(position.getDouble("latitude"), position.getDouble("longitude")));
            }
            if (opts.has("title")) {
                markerOptions.title(opts.getString("title"));
            }
            if (opts.has("snippet")) {
            	markerOptions.snippet(opts.getString("snippet"));
            }
            if (opts.has("anchor")) {
            	JSONArray anchor = opts.getJSONArray("anchor");
            	markerOptions.anchor((float) anchor.getDouble(0), (float) anchor.getDouble(1));
            }
            if (opts.has("marker_type")) {
            	String marker_type = opts.getString("marker_type");
            	if(marker_type.equals("GOLFCLUB_MARKER") ) {
            		// Each known type overrides any anchor given above with the centre 0.5, 0.5.
            		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.golfclub)).anchor(0.5f, 0.5f);
                    mGoogleMap.addMarker(markerOptions);
            	} else if(marker_type.equals("BLUETEE_MARKER") ) {
            		// HOLE NO를 전달한다. - > 현재 홀의 TEE BOX에 설치한다.
            		int hole9_no = opts.getInt("hole9_no");
            		// The drawable is found by name, e.g. hole9_no 3 looks up bluet3 in the app
            		// package; an unknown name yields id 0.
            		int res_id = this_activity.getResources().getIdentifier("bluet"+hole9_no,"drawable",MyPackageInfo.package_name);
            		markerOptions.icon(BitmapDescriptorFactory.fromResource(res_id)).anchor(0.5f, 0.5f);
                    mGoogleMap.addMarker(markerOptions);
            	} else if(marker_type.equals("GPS_MARKER")) {
            		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_marker_blue)).anchor(0.5f, 0.5f);
                    // Only one GPS marker exists: later requests move it to the new position and
                    // keep its current icon and alpha state.
                    if(mGPSMarker == null)
                    	mGPSMarker = mGoogleMap.addMarker(markerOptions);
                    else // 위치 이동. 
                    	mGPSMarker.setPosition(markerOptions.getPosition());
            	}
            }
			callbackContext.success();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces all shot markers with one per point of the shot track, in order; a null list throws
	 * inside the try after the old markers are already removed, so none remain.
	 */
	private void drawShotMarkerList(List<LatLng> latLngList) {
		try {
			// SHOT MARKER LIST 삭제하기 
			for(Marker marker : this.shotMarkerList) {
				marker.remove();	
			}
			this.shotMarkerList.clear();
			// CREATE NEW COMPLETE SHOT_ICON_MARKER list
			MarkerOptions markerOptions = new MarkerOptions();
			int s = 0;
			for( LatLng latLng : latLngList ) {
				// Icons are picked by shot order: the first point gets shot_icon_01, the second
				// shot_icon_02, and so on up to shot_icon_18.
				int res_id = this_activity.getResources().getIdentifier(String.format("shot_icon_%02d", s + 1),"drawable",MyPackageInfo.package_name);
        		markerOptions.icon(BitmapDescriptorFactory.fromResource(res_id)).anchor(0.5f, 0.5f);
        		markerOptions.position(latLng);
        		markerOptions.title("shot");
        		markerOptions.snippet("shot");
        		// The added markers are kept so the next call can remove them.
        		Marker marker = this.mGoogleMap.addMarker(markerOptions);
        		this.shotMarkerList.add(marker);
        		s++;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//================================================================================================================
	//	// GREEN 가이드 안전지대 및 위험지역 표시하기
	//================================================================================================================
	public Boolean removeHoleGuideCircle(JSONArray args,CallbackContext callbackContext) {
		try {
			for(Circle circle : holeGuideCircles)
				circle.remove();
			this.holeGuideCircles.clear();
        } catch(Exception e) {
            e.printStackTrace();
        }
		return true;
	}
	/**
	 * Adds a circle from center, radius in metres, colours, stroke width and zIndex at args index
	 * 1; colours come from PluginUtil.parsePluginColor on an array value. Missing keys keep the
	 * CircleOptions defaults, and errors are printed with true still returned.
	 */
	public Boolean drawCircle(JSONArray args,CallbackContext callbackContext) {
		try {
        	CircleOptions circleOptions = new CircleOptions();
        	JSONObject opts = args.getJSONObject(1);
            if (opts.has("center")) {
                JSONObject center = opts.getJSONObject("center");
                circleOptions.center(new LatLng((double) center.getDouble("latitude"), (double) center.getDouble("longitude")));
            }
            
            if (opts.has("radius")) {
            	circleOptions.radius((double) opts.getDouble("radius"));
            }
            
            if(opts.has("strokeColor")){
            	JSONArray color = opts.getJSONArray("strokeColor");
            	int strokeColor = PluginUtil.parsePluginColor(color);
            	circleOptions.strokeColor(strokeColor);
            }
            if(opts.has("fillColor")){
            	JSONArray color = opts.getJSONArray("fillColor");
            	int fillColor = PluginUtil.parsePluginColor(color);
            	circleOptions.fillColor(fillColor);
            }
            if(opts.has("strokeWidth")){
                // Width is read as an integer in density-independent units, e.g. 3 at density 2
                // gives 6 pixels; a fractional value is truncated by getInt.
                float strokeWidth = opts.getInt("strokeWidth") * density;
                circleOptions.strokeWidth(strokeWidth);
            }
            circleOptions.visible(true);
            
            if (opts.has("zIndex")) {
            	circleOptions.zIndex(opts.getInt("zIndex"));
            }
            Circle circle = this.mGoogleMap.addCircle(circleOptions);
            // Because contains is used, a name such as HOLE_GUIDE_CIRCLE_2 is also tracked.
            if( opts.has("circle_name") && opts.getString("circle_name").contains("HOLE_GUIDE_CIRCLE") ) {
            	holeGuideCircles.add(circle);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
		return true;
	}
    /**
     * Draws the single tracked polygon from the addAll outline and an optional addHole inner ring,
     * replacing any previous one, then returns its hashCode and an id of the form polygon_ plus
     * the map's polygon id. execute sends no success for this action, so this result is the only
     * reply; on an exception nothing is sent.
     */
    public Boolean drawPolygon(JSONArray args,CallbackContext callbackContext) {

        try {

            PolygonOptions polygonOptions = new PolygonOptions();
            LatLngBounds.Builder gmapBoundsBuilder = new LatLngBounds.Builder();
            
            JSONObject opts = args.getJSONObject(1);
            
            if( opts.has("addAll")) {
            	JSONArray points = opts.getJSONArray("addAll");
            	List<LatLng>  addAll_points = PluginUtil.JSONArray2LatLngList(points);
            	polygonOptions.addAll(addAll_points);
            }
            
            if( opts.has("addHole") ) {
            	JSONArray points = opts.getJSONArray("addHole");
            	List<LatLng> addHole_points = PluginUtil.JSONArray2LatLngList(points);	
            	polygonOptions.addHole(addHole_points);
            }
            
            if(opts.has("fillColor")){
            	JSONArray color = opts.getJSONArray("fillColor");
            	int fillColor = PluginUtil.parsePluginColor(color);
            	polygonOptions.fillColor(fillColor);
            }


            if (opts.has("visible")) {
            	polygonOptions.visible(opts.getBoolean("visible"));
            }
            
            if (opts.has("geodesic")) {
            	polygonOptions.geodesic(opts.getBoolean("geodesic"));
            }
            
            if (opts.has("zIndex")) {
            	polygonOptions.zIndex(opts.getInt("zIndex"));
            }
            
         	// Removing first keeps at most one polygon from this method on the map.
         	if( this.hole_polygon != null )
         		this.hole_polygon.remove();
   		 	this.hole_polygon = this.mGoogleMap.addPolygon(polygonOptions);	
  		 	
  		 	final String id = "polygon_" + hole_polygon.getId();
	 		final String id_bounds = "polygon_bounds_" + hole_polygon.getId();
	 		final JSONObject result = new JSONObject();
	 		
		 	// A new id is produced on each call, since the polygon is recreated every time.
		 	result.put("hashCode", hole_polygon.hashCode());
	 		result.put("id", id);
   		    callbackContext.success(result);
   		    
        } catch(Exception e) {
            e.printStackTrace();
        }

        return true;
    }

	//================================================================================================================
	// 터치한 지점을 지나도록 GPS 라인을 다시 그리고 거리를 표시한다.
	//================================================================================================================
	public Boolean drawPolylineWithTouchPoint(LatLng touchpoint_latlng) {
		try {
			if( this.mGPSPolyline == null || touchpoint_latlng == null) return false;
        	//3개의 점 안드로이드 지도 그리기
        	final int lineColor = this.mGPSPolyline.getColor();
        	List<LatLng>  LatLngList = mGPSPolyline.getPoints();
        	// The old line is removed before the point check, so an empty point list leaves no GPS
        	// line at all. A live line of 1 or 2 points is kept as it is.
        	if( LatLngList != null && LatLngList.size() > 0 && LatLngList.size() < 3 && !play_mode.equals("REPLAY_MODE") ) return false;
        	this.mGPSPolyline.remove();
        	if( LatLngList == null || LatLngList.isEmpty()) return false;
        	PolylineOptions polylineOptions = new PolylineOptions();
    		LatLng  gps_latlng	= null, traget_latlng = null;
        	// Replay uses only the first and last stored points, so the new line is start, touch,
        	// end; e.g. 5 stored points give a 3-point line, and later taps keep the same start
        	// and end.
        	if(play_mode.equals("REPLAY_MODE")) {
        		// STROKE PLAYER위치 -> 선택한 위치 
        		polylineOptions.add(LatLngList.get(0));
        		polylineOptions.add(touchpoint_latlng);
        		// 선택한 위치-> HOLE CUP
        		polylineOptions.add(LatLngList.get(LatLngList.size()-1));	
        		gps_latlng = LatLngList.get(0);
    			traget_latlng = LatLngList.get(LatLngList.size()-1); // HOLE CUP 위치
        	} else {
	        	// Live mode takes index 1 as the GPS position and expects 3 or 4 points with the
	        	// cup last. More than 4 points leave the target unset, and the distance step throws
	        	// into the catch.
	        	gps_latlng = LatLngList.get(1);
	        	// Live lines keep their first two points and last point: in a 4-point line the old
	        	// touch point in third place is swapped for the new one, and a 3-point line grows
	        	// to 4 on the first touch.
	        	if(LatLngList.size() == 4) {
	        		polylineOptions.add(LatLngList.get(0));									// play_hole_no-1 위치
	        		polylineOptions.add(LatLngList.get(1));									// 헤드위치 다음에
		        	polylineOptions.add(touchpoint_latlng);			   						// 선택한 지점에
		        	polylineOptions.add(LatLngList.get(3));									// HOLE CUP 위치에
		        	traget_latlng = LatLngList.get(3);
	        	} else if(LatLngList.size() == 3) {
	        		polylineOptions.add(LatLngList.get(0));									// play_hole_no-1 위치
	        		polylineOptions.add(LatLngList.get(1));									// 헤드위치 다음에
		        	polylineOptions.add(touchpoint_latlng);			   						// 선택한 지점에
		        	polylineOptions.add(LatLngList.get(2));									// HOLE CUP 위치에
		        	traget_latlng = LatLngList.get(2);
	        	}
        	}
        	
			polylineOptions.width(5).color(lineColor);
			polylineOptions.geodesic(false);
			// The new line replaces the field so the next tap rebuilds from it.
			mGPSPolyline = this.mGoogleMap.addPolyline(polylineOptions);
			
			// 헤드거리 
			int toGreen = (int)Utils.calcDistance(traget_latlng.latitude, traget_latlng.longitude, touchpoint_latlng.latitude, touchpoint_latlng.longitude);
			int toGps 	= (int)Utils.calcDistance(gps_latlng.latitude, gps_latlng.longitude, touchpoint_latlng.latitude, touchpoint_latlng.longitude);
			
			// The touch marker is created once and moved on later taps until the timer removes it.
			if(mTouchMarker == null) {
				mTouchMarker = this.mGoogleMap.addMarker( new MarkerOptions()
				.position(touchpoint_latlng)
				.title("to|from")
				.snippet("Giuder")
				.infoWindowAnchor(0.5f, 0.2f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.guess_focus)).anchor(0.5f, 0.5f));	
				mTouchMarker.setDraggable(true);
			} else {
				mTouchMarker.setPosition(touchpoint_latlng);
			}
			
			// showInfoWindow is called after setTitle so the window is drawn with the new
			// distances.
			mTouchMarker.setTitle(""+toGreen+"|"+toGps);
			mTouchMarker.showInfoWindow();
			
			// Each tap cancels the pending removal so the marker stays 5 seconds after the latest
			// tap.
			if(this.touchTimer != null) {
				touchTimer.cancel();
			}
			// Timer tasks run off the UI thread, so the removal is posted back to the activity.
			touchTimer = new Timer("touchTimer");
	 		touchTimer.schedule(new TimerTask() {
				public void run() {
					this_activity.runOnUiThread(new Runnable() {
						public void run() {
							if(mTouchMarker != null )
								try {
									mTouchMarker.remove();
									mTouchMarker = null;
								} catch (Exception e) {
								}
							}   		
					});
				}
	 		}, 5*1000);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Marker showing touch distances; null when none is on the map, and set back to null by the
	 * 5-second removal task.
	 */
	private Marker mTouchMarker;
    /**
     * Builds a polyline from points, color, width, visible, geodesic and zIndex at args index 1,
     * then routes it by polyline_name: mGPSPolyline and mShotTrackLine replace their stored line,
     * the shot track also redraws the numbered shot markers, and any other name, or none, adds an
     * untracked line. The result with hashCode and id is the only reply, as execute sends none for
     * this action.
     */
    public Boolean drawPolyline(JSONArray args,CallbackContext callbackContext) {
        
    	try {
    	
	    	PolylineOptions polylineOptions = new PolylineOptions();
	        LatLngBounds.Builder gmapBoundsBuilder = new LatLngBounds.Builder();
	        JSONObject opts = args.getJSONObject(1);
					
	        final List<LatLng> points;
				
         	if (opts.has("points")) {
                JSONArray pointsList = opts.getJSONArray("points");
                points = PluginUtil.JSONArray2LatLngList(pointsList);
                for(int i = 0 ; i < points.size() ; i++) {
                	polylineOptions.add(points.get(i));
                	gmapBoundsBuilder.include(points.get(i));
                }
            } else
            	points = null;    		
		    if (opts.has("color")) {
            	JSONArray color = opts.getJSONArray("color");
            	int colorValue = PluginUtil.parsePluginColor(color);
            	polylineOptions.color(colorValue);
            }    		
            if (opts.has("width")) {
            	// Width is multiplied by density, e.g. 5 at density 3 gives 15 pixels.
            	polylineOptions.width(opts.getInt("width") * density);
            }
            
        	if (opts.has("visible")) {
            	polylineOptions.visible(opts.getBoolean("visible"));
            }
            
        	if (opts.has("geodesic")) {
            	polylineOptions.geodesic(opts.getBoolean("geodesic"));
            }
   
        	if (opts.has("zIndex")) {
            	polylineOptions.zIndex(opts.getInt("zIndex"));
            }
   
        	final JSONObject result = new JSONObject();
        	String polyline_name = "";
        		     
        	if (opts.has("polyline_name")) {
        		polyline_name = opts.getString("polyline_name");
        	}
     
        	// The GPS line is tracked so map taps can reroute it; geodesic is forced off whatever
        	// the options said.
        	if( polyline_name.equals("mGPSPolyline")) {
     		 
        		if(this.mGPSPolyline != null)
        			this.mGPSPolyline.remove();
        	
        		polylineOptions.geodesic(false);
        		this.mGPSPolyline = this.mGoogleMap.addPolyline(polylineOptions);
     		 
     		 	result.put("hashCode", mGPSPolyline.hashCode());
     		 	result.put("id", this.id);
     		 
        	} else if( polyline_name.equals("mShotTrackLine")) { 
     		    		 
        		if(this.mShotTrackLine != null) {
        			this.mShotTrackLine.remove();
        		}
        		// The shot track is replaced whole, and drawShotMarkerList gets the same points so
        		// each vertex gets a numbered marker.
        		this.mShotTrackLine = null;
        		polylineOptions.geodesic(false);
        		this.mShotTrackLine = this.mGoogleMap.addPolyline(polylineOptions);
        	
        		drawShotMarkerList( points );
        	
        		result.put("hashCode", mShotTrackLine.hashCode());
        		result.put("id", this.id);
        	} else if( polyline_name.equals("mHoleGuideLine")) {
	     		 		 
				// Guide lines are not kept in a field, so each call adds another line that later
				// calls do not remove.
				Polyline mHoleGuideLine = mGoogleMap.addPolyline(polylineOptions);	
 
	     		final String id = "polyline_" + mHoleGuideLine.getId();
	     		
				result.put("hashCode", mHoleGuideLine.hashCode());
		 		result.put("id", id);
	     		 
			} else {
					
				Polyline polyine= mGoogleMap.addPolyline(polylineOptions);	
     			 		 		  
				final String id = "polyline_" + polyine.getId();
				final String id_bounds = "polyline_bounds_" + polyine.getId();
				
				result.put("hashCode", polyine.hashCode());
				result.put("id", id);
			}
  	 	     	 	
        	callbackContext.success(result);
    	 	
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }
       
    
	/**
	 * Stops the GPS blink timer, then on the UI thread empties and destroys the MapView and
	 * detaches its container, leaving both view fields null so a later drawMap builds a fresh map.
	 * mGoogleMap keeps its reference here; the next drawMap clears and drops it.
	 */
	public void removeMap(final Activity activity) {
		
		if( gpsOnMapTimer != null ) {
			gpsOnMapTimer.cancel();
			gpsOnMapTimer = null;
		}
		
		this_activity = activity;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
					
				try {
					
					if(gLinearMapView != null ) {
						
						// The MapView's parent is the container layout, so removeAllViews detaches
						// the MapView before it is destroyed.
						ViewGroup mapParent = (ViewGroup) mgMapView.getParent();
						mapParent.removeAllViews();
						mgMapView.removeAllViews();
						// onDestroy ends the MapView lifecycle begun with onCreate and onResume in
						// drawMap.
						mgMapView.onDestroy();
						mgMapView = null;
						
						((ViewGroup) gLinearMapView.getParent()).removeView(gLinearMapView);
						gLinearMapView = null;
					}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
		});	
	}
    
	
    /**
     * On the UI thread, creates the map overlay on first use or reuses the existing container,
     * then makes it visible and clears the touch lock; the GPS blink timer then starts with a 700
     * ms first delay. Any existing map is cleared and dropped together with the GPS marker before
     * the layout check.
     */
    public void drawMap(final Activity activity,final int top_margin,final int width,final int height, final double latitude, final double longitude) {
 
    	density = Resources.getSystem().getDisplayMetrics().density;
		
    	this_activity = activity;
        
    	activity.runOnUiThread(new Runnable() {
        	public void run() {
        		
        		// Clearing removes all shapes and markers from the map, so the stored GPS marker
        		// is forgotten as well.
        		if(mGoogleMap != null ) {
        			mGoogleMap.clear();    		
        			mGoogleMap = null;
        			mGPSMarker  = null;
        		}
        		
        		if(gLinearMapView == null ) {

        			gLinearMapView 	= new LinearLayout(activity.getApplicationContext());

        			GoogleMapOptions options = new GoogleMapOptions();
        			
        			options.compassEnabled(true);
        			options.zoomControlsEnabled(true);	// + , - ZOOM INFO 가능하게 하기 
        			options.tiltGesturesEnabled(true);  // 기울기 
        			options.scrollGesturesEnabled(true);// 지도 움직이기 
        			options.rotateGesturesEnabled(true);// 지도 회전 가능하게 하기 
        			options.zoomGesturesEnabled(true);	// 더블클릭 및 줌업 하기 
        			options.mapType(GoogleMap.MAP_TYPE_NORMAL);	// 지도 타입 
        			
        			// A MapView used outside a fragment needs onCreate and onResume forwarded to
        			// render; removeMap later calls onDestroy.
        			mgMapView 	= new MapView(activity, options);
        			
        			mgMapView.onCreate(null);
        			mgMapView.onResume();
        			
        			if(mGoogleMap == null ) {
        				mGoogleMap = mgMapView.getMap();
        				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        				// The options above enable compass, zoom controls and rotation, but
        				// setUpGoogleMap turns those three off again through UiSettings.
        				setUpGoogleMap(activity,mGoogleMap);
        				gLinearMapView.addView(mgMapView);
        			}        	
        					            
                    Log.v("TEST", "@>> f_top_margin = " + top_margin);
                    Log.v("TEST", "@>> f_width = " + width);
                    Log.v("TEST", "@>> f_height = " + height);
                    
        			float px_width  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());
        			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,activity.getResources().getDisplayMetrics());
        			// 10 dp is added to the requested top margin and applied as top padding, so
        			// the map sits below it while the layout height includes it.
        			float pxtop_margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_margin + 10,activity.getResources().getDisplayMetrics());
        			gLinearMapView.setPadding(0, (int)pxtop_margin, 0, 0);

                    // Halving undoes the doubling in execute, and the height adds the top padding;
                    // e.g. a 300 dp request arrives as 600, converts to 1200 px at density 2, then
                    // halves to 600 px plus the padding.
                    org_map_width = (int)px_width / 2;
                    org_map_height = ((int)px_height/2) + (int)pxtop_margin;
       		    	activity.addContentView(gLinearMapView, new FrameLayout.LayoutParams(org_map_width,org_map_height));
       		    	
       		    	CameraPosition.Builder builder = CameraPosition.builder();
                	LatLng  trget_latlng = new LatLng(latitude, longitude);
                	builder.target(trget_latlng);
                	CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
                	// Jumps without animation to the requested centre; zoom, tilt and bearing stay
                	// at the builder defaults.
                	mGoogleMap.moveCamera(cameraUpdate);
       		    
        		} 
        		// These run on every drawMap call, so a hidden map is shown again.
        		gLinearMapView.setLayoutParams( new FrameLayout.LayoutParams(org_map_width , org_map_height));
       		    mgMapView.setVisibility(View.VISIBLE);
				gLinearMapView.setVisibility(View.VISIBLE);
			 	if(alignMapTimer != null) { alignMapTimer.cancel();	}
			 	alignMapTimer = null;
				// The new timer has nothing scheduled; only resetAlignMapTimer schedules the flag
				// reset.
				alignMapTimer = new Timer("alignMapTimer"); 	
				in_15Seconds_AfterTouch = false; 
        	}
       	});
       	// Called outside the UI runnable, so the blink timer may start before the map is built;
       	// startBlinkGPSOnMap does nothing until a GPS marker exists.
       	startBlinkGpsOnMap_Timer(700);
    }
       
	/**
	 * Starts or restarts a 10-second window after a map touch during which moveCamera leaves the
	 * camera alone; each touch cancels the previous timer so the window counts from the latest
	 * touch.
	 */
	void resetAlignMapTimer() {
		
		// MAP화면 조작, 터치하기가 있었기 때문에 지도를 재조정 할 수 없음. 단, 10초 후에는 다시 조정함. 
		this.in_15Seconds_AfterTouch = true;
		
		try {
			if(this.alignMapTimer != null)	alignMapTimer.cancel();
			alignMapTimer = null;
			alignMapTimer = new Timer("alignMapTimer");
			// 10초 이후에 MAP 재조정을 함. 
			alignMapTimer.schedule(new TimerTask() { public void run() { in_15Seconds_AfterTouch = false; }}, 10 * 1000 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Tap and long press act the same: reroute the GPS line through the point and hold off
	 * automatic camera moves.
	 */
	@Override
	public void onMapClick(LatLng latlng) {
		
		this.drawPolylineWithTouchPoint(latlng);
    	this.resetAlignMapTimer();

		
	}
	@Override
	public void onMapLongClick(LatLng latlng) {
		this.drawPolylineWithTouchPoint(latlng);
		this.resetAlignMapTimer();

	}
	 
	/**
	 * Applies UI settings, the info window adapter and listener registration to a newly created
	 * map. this_activity is set before the adapter is built because its constructor inflates
	 * layouts through it.
	 */
	private void setUpGoogleMap(Activity act, GoogleMap mGoogleMap) {
		
		UiSettings mUiSettings = mGoogleMap.getUiSettings();

		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false); 
	    
		// MAPTYPE 1: NORMAL    2:SATELLITE   3:TERRAIN    4:HYBRID     0;NONE
	    this_activity = act;
	    mGoogleMap.setInfoWindowAdapter(new GoogleCustomInfoWindowAdapter()); 
	    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    mGoogleMap.setOnMarkerClickListener(this);
	    mGoogleMap.setOnMapClickListener(this);
	    mGoogleMap.setOnMapLongClickListener(this);
	    mGoogleMap.setOnMarkerDragListener(this);
	    mGoogleMap.setOnCameraChangeListener(this);
	    	    
	    // MapsInitializer prepares the factories, such as BitmapDescriptorFactory, that later
	    // drawing calls use with this map.
	    MapsInitializer.initialize(act);
	    	    
	    CameraPosition cameraPosition =  new CameraPosition.Builder()
	    .target(new LatLng(26.430648, -80.163798)) // Sets the center of the map
	    .bearing(0) // Sets the orientation of the camera to north
	    .tilt(45)   // Sets the tilt of the camera to 45 degrees
	    .zoom(15)   // Sets the zoom
	    .build();                   // Creates a CameraPosition from the builder
	    

	}

    // - INFO WINDOW 추가하기. 
    class GoogleCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        
    	/**
    	 * Two inflated layouts are reused for every marker: mContents shows the two distances,
    	 * mWindow the coloured title and snippet.
    	 */
    	private final View mContents;
        private final View mWindow;
        
        GoogleCustomInfoWindowAdapter() {
            mContents = this_activity.getLayoutInflater().inflate(
                R.layout.info_window_map, null);
            mWindow = this_activity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        /**
         * Returning a view here replaces the whole default info window; a title containing a bar
         * picks the distance layout, any other title the plain one.
         */
        @Override
        public View getInfoWindow(Marker marker) {
 
            if (marker.getTitle().contains("|")) {
                render(marker, mContents);
                return mContents;
            } else {
	            render(marker, mWindow);
	            return mWindow;
            }
        }

        /**
         * Renders with the distance layout; the Maps API uses this only when getInfoWindow returns
         * null.
         */
        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        /**
         * Fills the given view from the marker; with a bar title the two tokens go to the green
         * and GPS distance fields, e.g. 152|87 shows 152 and 87. Otherwise the title is coloured
         * cyan and the snippet orange, each set to empty text when null. Errors, such as a missing
         * view id, are printed.
         */
        private void render(Marker marker, View view) {
        	
            try {
        		if(marker.getTitle().contains("|")) {
			        StringTokenizer tokens = new StringTokenizer(marker.getTitle(), "|");
			        String to_green = tokens.nextToken();
			        String to_gps = tokens.nextToken();
		        	// A title with a bar but only one token throws at the second nextToken and is
		        	// caught below.
		        	TextView tvTitle = ((TextView)view.findViewById(R.id.txt_to_green));
		            tvTitle.setText(to_green);
		            tvTitle = ((TextView)view.findViewById(R.id.txt_to_gps));
		            tvTitle.setText(to_gps);
            	} else {
	                String title = marker.getTitle();
	                TextView tvTitle = ((TextView)view.findViewById(R.id.title));
	                if (title != null) {
	                    // Spannable string allows us to edit the formatting of the text.
	                    SpannableString titleText = new SpannableString(title);
	                    int cyanColor = Color.parseColor("#00ccff"); 
	                    titleText.setSpan(new ForegroundColorSpan(cyanColor), 0, titleText.length(), 0);
	                    tvTitle.setText(titleText);
	                } else {
	                    tvTitle.setText("");
	                }
	
	                String snippet = marker.getSnippet();
	                TextView tvSnippet = ((TextView)view.findViewById(R.id.snippet));
	                if (snippet != null) {
	                    SpannableString snippetText = new SpannableString(snippet);
	                    //color:#ff6600
	                    int orngColor = Color.parseColor("#ff6600");
	                    snippetText.setSpan(new ForegroundColorSpan(orngColor), 0, snippet.length(), 0);
	                    tvSnippet.setText(snippetText);
	                } else {
	                    tvSnippet.setText("");
	                }
            	}

            } catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
    
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}
 
	@Override
	public void onMapLoaded() {
	}
	
	
	@Override
	public boolean onMyLocationButtonClick() {
        return false;	
	} 
		
	@Override
	public void onMarkerDragEnd(Marker arg0) {
	}
	@Override
	public void onMarkerDragStart(Marker arg0) {
		
	}
	@Override
	public void onMarkerDrag(Marker arg0) {
		 
	}
    @Override
    public void onInfoWindowClick(Marker marker) {
    }
    
    /**
     * Returning false lets the map run its default click behaviour, centring on the marker and
     * opening its info window.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

		Log.v("PLUGIN", "@>> onMarkerClick event = " + marker.getTitle() + ", " + marker.getSnippet());
			
    	return false; 
    }     

	//================================================================================================================
	// GPS 마커 깜빡이기  
	//================================================================================================================
		Timer gpsOnMapTimer;
		
		/**
		 * Runs on the timer thread and posts an alpha toggle to the UI thread: full opacity
		 * switches to 0.1 and any other alpha back to 1, so with the 700 ms period the marker
		 * completes a flash every 1.4 seconds.
		 */
		private void startBlinkGPSOnMap() {
			
			if(this.mGPSMarker != null ) {
			
				this_activity.runOnUiThread (new Runnable() {
		        	public void run() {
		            	try {
		            		float cur_alpha = mGPSMarker.getAlpha();
		            		if( cur_alpha != 1 ) mGPSMarker.setAlpha(1);
		            		else  			   mGPSMarker.setAlpha((float) 0.1);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
		           }
		       });
			}
		}
	   	
		/**
		 * Replaces any running blink timer with one that first fires after delayTime milliseconds
		 * and then every 700 ms.
		 */
		public void startBlinkGpsOnMap_Timer(int delayTime) {      		
	       	if( gpsOnMapTimer != null ) {
	       		gpsOnMapTimer.cancel();	
	       		gpsOnMapTimer = null;
	       	}
	       	gpsOnMapTimer = new Timer("gpsOnMapTimer");
	   		gpsOnMapTimer.schedule(new TimerTask() {
	   			public void run() {
	   			startBlinkGPSOnMap();
	   		}
	   		}, delayTime, 700 );
	   	}
}
