/*
 * Draws one golf hole on a scrolling, rotated map bitmap and lets the player drag its markers to
 * read distances. init turns the tee, hole and centre Locations into image pixel points through a
 * Mercator span, and changePointToLocation turns points back into Locations. onDraw rotates the
 * image, the markers, the shot path from RoundTabActivity.pointList and the distance rings about
 * the image centre, then shifts them by the pan offset left/top. onTouchEvent hit-tests the
 * rotated markers, drags one point or pans the map vertically, and messages the handler after each
 * drag step. toggleScale rescales the bitmap and re-places every point through saved Locations, so
 * init must run before it, and before any drag or conversion.
 */
package com.lanvazo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvazo.database.Database;
import com.lanvazo.navilib.R;

import java.util.ArrayList;

public class GpsMapView extends View {
	public static final String TAG = "GpsMapView";
	private static final float GESTURE_THRESHOLD_DIP = 16.0F;
	/**
	 * Held from the constructor; the drawing itself reads resources through getResources() and
	 * getContext().
	 */
	Context mContext;
	/** 실제 이미지*/
	public static Bitmap mapImage = null;
	
	/** 핀 포지션 */
	private Point holePoint = null;
	
	/** 실제 좌표 값 설정용. */
	private Location centerLocation,teeLocation,holeLocation,
	RholeLocation;
	
	/**
	 * Set to the tee passed to init and not updated when the tee point is dragged.
	 */
	public Location firstTeeLocation;
	
	/** 티 포지션 */
	private Point teePoint = null;
	
	/** 거리 즉정용 맨 첫번째 티 포인트(플레이어 위치) */
	public Point firstTeePoint = null;
	
	/** 중점*/
	private Point middlePoint = null; 
	
	private Point rotatedHolePoint = null;
	private Point rotatedTeePoint = null;
	public Point rotatedFirstTeePoint = null;
	private Point rotatedMiddlePoint = null;
	
	private Bitmap myPointImage = null;
	
	private Bitmap myPointImage2 = null;
	
	/**
	 * Map rotation in degrees; onDraw rotates the canvas by it and RotatedPoint and
	 * reversRotatedPoint use the same value to map markers between image and screen coordinates.
	 */
	private float Angle;
	
	private Bitmap holeImage = null;
	
	private Bitmap centerImage = null;
	
	private Bitmap textBackgroundImage = null;
	private Bitmap textBackgroundImage_blue = null;
	private Bitmap textBackgroundImage_orange = null;
	
	private Rect srcRect,dstRect;
	
	Handler handler;
	
	private Paint paint;
	
	public boolean isTouchedTee = false;
	
	public int distance_layout_i = 100;
	
	private final int MAX_SHOT_COUNT = 18;
	
	/**
	 * left/top are the screen offset of the image's top-left corner; the move fields hold the last
	 * touch position used to turn MOVE events into pan deltas.
	 */
	private int left = 0,top = 0,downPositionX = 0,downPositionY = 0,movedX = 0,movedY = 0;
	
	private Display d;
	
	/**
	 * selectedItemIndex is the point being dragged and goes back to -1 on ACTION_UP;
	 * selectedItemIndex2 remembers the last item picked until a reset, and onDraw uses it to
	 * choose between the tee and the first tee for its line and distance label.
	 */
	final int SELECTED_HOLE = 1,SELECTED_TEE = 2,SELECTED_MIDDLE = 3,SELECTED_FIRST_TEE = 4;
	int selectedItemIndex = -1,selectedItemIndex2 = -1;
	
	/**
	 * Offset that centres the bitmap on the display, worked out in init; setMapImage copies it
	 * into left/top.
	 */
	private int movePointToX,movePointToY;
	
	/**
	 * Constants of the Mercator formulas in the four pixel-space conversion methods below.
	 */
	final static double MERCATOR_RADIUS = 85445659.44705395;
	final static double MERCATOR_OFFSET = 268435456.0;
	
    private final int RAD = 20;
    
    public boolean isZoomed = false;
    
    private Bitmap baseImage = null, scaledImage = null;
    
    private GestureDetector gestureDetector;
    
    /**
     * Degree spans across the image worked out in init; every point-to-Location formula divides by
     * them, so they must be set (nonzero) before any conversion.
     */
    double latitudeDelta;
    double longitudeDelta;
    
	public GpsMapView(Context context) {
		super(context);
		defaultImageInit(context);
	}

	public GpsMapView(Context context, AttributeSet attr) { 
       super(context, attr);
       defaultImageInit(context);
	}
    
	public GpsMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImageInit(context);
	}
	
	/** default 이미지를 초기화.*/
	private void defaultImageInit(Context context) {
		mContext = context;
	    myPointImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_red);
	    myPointImage2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bluetee);
	    holeImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.hole_flag);
	    centerImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.guess_focus);
	    
	    textBackgroundImage_blue = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_blue);
	    textBackgroundImage_orange = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_orange);
	    srcRect = new Rect(0,0,1,1);
	    dstRect = new Rect(0,0,1,1);
	    
	    // This listener only handles long presses, which move the middle point.
	    gestureDetector = new GestureDetector(new MyGestureDetector());
	    
	    // Screen density; onDraw multiplies the 16-unit label text size by it.
	    scale = this.getContext().getResources().getDisplayMetrics().density;
	}
	
	public void invalidateSelf() {
		invalidate();
	}
	
	/** 본인 포지션 이미지 정함. */
	public void setMyPointImage(Bitmap b) {
		// Resetting selectedItemIndex2 makes onDraw draw the line and label from teePoint rather
		// than firstTeePoint.
		myPointImage = b;
		selectedItemIndex2 = -1;
		invalidate();
	}
	
	public void changeGreen() {
		
	}
	/**
	 * 초기 화면 세팅.
	 * @param d - 디스플레이 값. 좌표 보정용.
	 * @param handler - 좌표 변경 알림용 핸들러
	 * @param b - 지도 이미지
	 * @param centerLocation - 중점
	 * @param teeLocation - 티 위치
	 * @param holeLocation - 홀 위치
	 * @param Angle - 지도 회전 각도
	 * */
	public void init(Display d,Handler handler,Bitmap b,Location centerLocation,Location teeLocation,Location holeLocation,double Angle){
		
		// teeLocation also becomes firstTeeLocation, so both tee points start at the same place.
		this.handler = handler;
		this.centerLocation = centerLocation;
		this.teeLocation = teeLocation;
		this.holeLocation = holeLocation;
		this.firstTeeLocation = teeLocation;
		
		// Example: a 1080-wide display and a 1280-wide bitmap give 540 - 640 = -100, placing the
		// image centre at the display centre.
		movePointToX = d.getWidth() / 2 - b.getWidth() / 2;
		movePointToY = d.getHeight() / 2 - b.getHeight() / 2;

		this.d = d;
		
		// Must follow the movePointTo lines, because setMapImage copies them into left and top.
		setMapImage(d,b);
		
		LogService.getInstance().loggingFile( TAG, "\r\n===============================================================");
		Log.d("GpsMapView","@NAVI_PHONE >>> LanvaZoGpsView > init > width : " + b.getWidth() + ", height : " + b.getHeight());
		
		if(holePoint == null){
			holePoint = new Point();
		}
		
		if(teePoint == null){
			teePoint = new Point();
		}
		
		if(firstTeePoint == null){
			firstTeePoint = new Point();
		}

		if(middlePoint == null){
			middlePoint = new Point();
		}

		// Projects the centre into Mercator pixel space; the next steps treat the image as
		// covering a span eight times its pixel size (2 to the zoomLevel 3) around that point.
		double centerPixelX = longitudeToPixelSpaceX(centerLocation.getLongitude());
	    double centerPixelY = latitudeToPixelSpaceY(centerLocation.getLatitude());
	    // This local scale hides the static density field of the same name within init.
	    double zoomLevel = 3;
	    double scale = Math.pow(2, zoomLevel);
	    double zoomedWidth = b.getWidth() * scale;
	    double zoomedHeight = b.getHeight() * scale;
			    
	    double topLeftPixelX = centerPixelX - (zoomedWidth/2.0);
	    double topLeftPixelY = centerPixelY - (zoomedHeight/2.0);
	    double bottomRightPixelX = topLeftPixelX + zoomedWidth;
	    double bottomRightPixelY = topLeftPixelY + zoomedHeight;
	    
	    double top_Lon = pixelSpaceXToLongitude(topLeftPixelX);
	    double bottom_Lon = pixelSpaceXToLongitude(bottomRightPixelX);
	    // Degrees of longitude between the span's left and right edges.
	    longitudeDelta = bottom_Lon - top_Lon;
	    
	    double top_Lat = pixelSpaceYToLatitude(topLeftPixelY);
	    double bottom_Lat = pixelSpaceYToLatitude(bottomRightPixelY);
		// Pixel-space Y grows southward, so the latitude difference is negated to stay positive.
		latitudeDelta = -1 * (bottom_Lat - top_Lat);
		
		// ratio scales positions against a 640-pixel-wide image; a 1280-wide bitmap gives 2.0.
		double ratio = b.getWidth() / 640.0;

		// Maps a Location to an image pixel: x = (-W / longitudeDelta) * ((centerLon - lon) / 2) *
		// ratio + W / 2. With W 640, ratio 1 and lon = centerLon + longitudeDelta / 10, x = 32 +
		// 320 = 352; changePointToLocation applies the inverse.
		holePoint.x = (int)((-b.getWidth()/longitudeDelta)*((centerLocation.getLongitude() - holeLocation.getLongitude()) / 2.0)*ratio)  + b.getWidth() / 2;
		holePoint.y = (int)(( b.getHeight()/latitudeDelta)*((centerLocation.getLatitude() - holeLocation.getLatitude()) / 2.0)*ratio)  + b.getHeight() / 2;

		teePoint.x = (int)((-b.getWidth()/longitudeDelta)*((centerLocation.getLongitude() - teeLocation.getLongitude()) / 2.0)*ratio)  + b.getWidth() / 2;
		teePoint.y = (int)(( b.getHeight()/latitudeDelta)*((centerLocation.getLatitude() - teeLocation.getLatitude()) / 2.0)*ratio)  + b.getHeight() / 2;
		
		// Same formula as teePoint, so firstTeePoint starts on top of the tee.
		firstTeePoint.x = (int)((-b.getWidth()/ longitudeDelta)*((centerLocation.getLongitude() - teeLocation.getLongitude()) / 2.0)*ratio)  + b.getWidth() / 2;
		firstTeePoint.y = (int)(( b.getHeight()/latitudeDelta)*((centerLocation.getLatitude() - teeLocation.getLatitude()) / 2.0)*ratio)  + b.getHeight()/ 2;
		
		// The middle point starts halfway between hole and tee; after that it moves only by drag
		// or long press.
		middlePoint.set((holePoint.x + teePoint.x)/2, (holePoint.y + teePoint.y)/2);
		
		
		this.Angle = (float)Angle;
		
		invalidate();
	}
	
	/* 선수가 이용 중에 티위치를 변경*/
	public void setTeeLocation(Location teeLocation){
		
		try {
			// Throws if the map was never set, and the catch below swallows that, leaving the
			// points unchanged.
			double ratio = mapImage.getWidth() / 640.0;
			
			// Updates the existing teePoint object in place, unlike moveSelectedPoint, which
			// replaces it.
			teePoint.x = (int)((-mapImage.getWidth()/longitudeDelta)*((centerLocation.getLongitude() - teeLocation.getLongitude()) / 2.0)*ratio)  + mapImage.getWidth() / 2;
			teePoint.y = (int)(( mapImage.getHeight()/latitudeDelta)*((centerLocation.getLatitude() - teeLocation.getLatitude()) / 2.0)*ratio)  + mapImage.getHeight() / 2;

			selectedItemIndex2 = -1;

			// Rebuilds teeLocation from the new pixel point, so the stored Location carries the
			// pixel rounding rather than being the argument itself.
			ChangeLocation();
			
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	/** 현재 홀 티 위치 리턴 */
	public Location getTeeLocation() {
		// Reflects the last drag through ChangeLocation, not only the value given to init.
		return teeLocation;
	}
	/** 현재 홀 핀 위치 리턴 */
	public Location getHoleLocation(){
		return holeLocation;
	}
	/** 현재 홀 티 포인트 리턴*/
	public Point getTeePoint() {
		// Returns the live field; a drag swaps in a new Point, so a reference taken earlier stops
		// tracking the marker.
		return teePoint;
	}
	
	/** 이미지를 셋팅시킨다. */
	public void setMapImage(Display d,Bitmap b){
		// Pan resets to the centring offset of the last init, and selectedItemIndex2 resets as in
		// setMyPointImage.
		mapImage = b;
		left = movePointToX;
		top = movePointToY;
		selectedItemIndex2 = -1;
		invalidate();
	}
	
	private void ChangeLocation() {
		// 변경된 포지션을 다시 Location 값으로 변경. 
		teeLocation = changePointToLocation(centerLocation, teePoint, mapImage.getWidth() / 640.0);
		holeLocation = changePointToLocation(centerLocation, holePoint, mapImage.getWidth() / 640.0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mapImage != null){
			if(paint == null){
				paint = new Paint();
			}
			// Translate then rotate about the image centre, undone in reverse order, so only the
			// bitmap is drawn transformed; the markers are placed in screen coordinates through
			// RotatedPoint instead.
			canvas.translate(left, top);
			canvas.rotate(Angle, mapImage.getWidth()/2, mapImage.getHeight()/2);
			canvas.drawColor(Color.GRAY);
			canvas.drawBitmap(mapImage, 0, 0, null);
			canvas.rotate(-Angle, mapImage.getWidth()/2, mapImage.getHeight()/2);
			canvas.translate(-left, -top);
			
			// Screen positions are recomputed on every frame; selectedPoint hit-tests against
			// these fields, so a touch needs at least one draw after init.
			rotatedHolePoint = RotatedPoint(holePoint,Angle);
			rotatedTeePoint = RotatedPoint(teePoint,Angle);
			rotatedMiddlePoint = RotatedPoint(middlePoint,Angle);
			rotatedFirstTeePoint = RotatedPoint(firstTeePoint,Angle);
			
			Point temp_teePoint;
			
			// After the first tee was last picked, the tee line and the tee distance label measure
			// from it instead of the current tee.
			if(selectedItemIndex2 == SELECTED_FIRST_TEE )
			{
				temp_teePoint = rotatedFirstTeePoint;
			}
			else
			{
				temp_teePoint = rotatedTeePoint;
			}
			
			// Distance between pixel-space x and x+1 at the middle point's coordinates, truncated
			// to an int.
			int MeterPerPixel = getMeterPerPixel(middlePoint);
			
			Database dbInstance = Database.instance;
			// Setting 1 chooses units: any value without "Meter" scales distances by 0.9144, and
			// setting 2 is parsed below as the pin ring radius in those units.
			String MorY = dbInstance.selectProgramSetting(1);
			
			if(!MorY.contains("Meter"))
				MeterPerPixel =(int)( MeterPerPixel / 0.9144);
			
			// Guards the ring radii against collapsing to zero when truncation or the 0.9144
			// division drives the value below 1.
			if(MeterPerPixel == 0)
				MeterPerPixel = 1;

			drawPinCircle(canvas,rotatedHolePoint,MeterPerPixel,Integer.parseInt(dbInstance.selectProgramSetting(2)));
			drawMyPointCircle(canvas,rotatedTeePoint,MeterPerPixel);
			
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3);
			
			// Two white segments, hole to middle and tee to middle, show the split of the hole at
			// the movable middle point.
			canvas.drawLine(rotatedHolePoint.x, rotatedHolePoint.y, rotatedMiddlePoint.x, rotatedMiddlePoint.y, paint);
			canvas.drawLine(temp_teePoint.x, temp_teePoint.y, rotatedMiddlePoint.x, rotatedMiddlePoint.y, paint);
			
			// current_hole18_no is 1-based, hence the -1 index into pointList.
			if(RoundTabActivity.pointList != null && RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1] != null)
			{
				int i = 0,size = RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].size();
				
				paint.setColor(Color.YELLOW);
				paint.setStrokeWidth(3);
				
				// The yellow path starts at the first tee, then joins each shot to the one before
				// it.
				for(i = 0; i < size; i++)
				{
					if(size < 1)
						break;
					
					if(i == 0)
					{
						Point p = RotatedPoint(RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].get(0),Angle);
						canvas.drawLine(rotatedFirstTeePoint.x, rotatedFirstTeePoint.y, p.x, p.y, paint);
					}
					else
					{
						Point befP = RotatedPoint(RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].get(i - 1),Angle);
						Point p = RotatedPoint(RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].get(i), Angle);
						canvas.drawLine( p.x, p.y, befP.x, befP.y, paint);
					}
				}
				
				// Icons are drawn for at most MAX_SHOT_COUNT shots, the range getShotIconID maps;
				// each icon's bottom centre sits on the shot point.
				for(i = 0; i < size && i < MAX_SHOT_COUNT; i++)
				{
					try {
						Point p = RotatedPoint(RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].get(i),Angle);
						// The icon bitmap is decoded again on every frame, and a failure skips
						// only that shot.
						Bitmap b = BitmapFactory.decodeResource(getResources(), getShotIconID(i));
						canvas.drawBitmap(b, p.x - b.getWidth() / 2, p.y - b.getHeight(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
				
			}
			
			/** draw points */
			canvas.drawBitmap(myPointImage2, (rotatedFirstTeePoint.x)-myPointImage2.getWidth()/2, (rotatedFirstTeePoint.y)-myPointImage2.getHeight()/2, null);
			// The current tee uses myPointImage, which setMyPointImage can replace; the first tee
			// above always uses the blue tee image.
			canvas.drawBitmap(myPointImage, (rotatedTeePoint.x)-myPointImage.getWidth()/2, (rotatedTeePoint.y)-myPointImage.getHeight()/2, null);
			canvas.drawBitmap(holeImage, rotatedHolePoint.x - holeImage.getWidth() / 2, rotatedHolePoint.y - holeImage.getHeight() / 2, null);
			
			/** for guess point class */
			canvas.drawBitmap(centerImage, rotatedMiddlePoint.x - centerImage.getWidth() / 2, rotatedMiddlePoint.y - centerImage.getHeight() / 2, null);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			// Text size is 16 scaled by density and rounded, e.g. 16 * 2.0 + 0.5 = 32.5.
			int fontSize = (int) (16 * scale + 0.5f);
			paint.setTextSize( 16 * scale + 0.5f);
			paint.setColor(Color.WHITE);
			int temp_fontposition = 20;
			// The orange box below the middle point holds the tee-to-middle distance and the blue
			// box above holds the hole-to-middle distance, each one box height away from the
			// middle; distance_layout_i shifts both left.
			int temp_position = textBackgroundImage_orange.getHeight();
			
			
			
			// source rect covers the whole background image
			srcRect.set(0,0,textBackgroundImage_orange.getWidth(),textBackgroundImage_orange.getHeight());
			
			// destination rect next to the middle point
			dstRect.set(rotatedMiddlePoint.x  - distance_layout_i - textBackgroundImage_orange.getWidth()/2 - temp_fontposition, 
						rotatedMiddlePoint.y  - textBackgroundImage_orange.getHeight()/2 - temp_fontposition + temp_position, 
						rotatedMiddlePoint.x  - distance_layout_i + textBackgroundImage_orange.getWidth()/2 - temp_fontposition, 
						rotatedMiddlePoint.y  + textBackgroundImage_orange.getHeight()/2 + temp_position); 
			
			// from -> source, to -> destination
			canvas.drawBitmap(textBackgroundImage_orange, srcRect, dstRect, null);
			
			/** distance between player(myPoint) and middle point */
			Point temp_point = null;
			
			// Chooses the same start point as the line drawn earlier, but in unrotated image
			// coordinates, because the distance is measured on Locations from
			// changePointToLocation.
			if(selectedItemIndex2 == SELECTED_FIRST_TEE )
			{
				temp_point = firstTeePoint;
			}
			else
			{
				temp_point = teePoint;
			}
			
			// Meter mode prints the distance rounded to whole meters; otherwise the meter value is
			// divided by 0.9144 before rounding.
			if(MorY.contains("Meter"))
			canvas.drawText(""+(Math.round(LanvaZoUtils.getDistanceByLocation(changePointToLocation(centerLocation, temp_point,mapImage.getWidth()/640.0), 
					changePointToLocation(centerLocation, middlePoint,mapImage.getWidth()/640.0))/1)),
					rotatedMiddlePoint.x  - distance_layout_i -5 , 
					rotatedMiddlePoint.y  + temp_position, 
					paint);
			else
				canvas.drawText(""+(Math.round((LanvaZoUtils.getDistanceByLocation(changePointToLocation(centerLocation, temp_point, mapImage.getWidth()/640.0), 
						changePointToLocation(centerLocation, middlePoint,mapImage.getWidth()/640.0))/0.9144)/1)), 
						rotatedMiddlePoint.x  - distance_layout_i -5 , 
						rotatedMiddlePoint.y  + temp_position, 
						paint);
			
			// blue circle
			dstRect.set(rotatedMiddlePoint.x  - distance_layout_i - textBackgroundImage_blue.getWidth()/2 - temp_fontposition, 
						rotatedMiddlePoint.y  - textBackgroundImage_blue.getHeight()/2 - temp_fontposition - temp_position, 
						rotatedMiddlePoint.x  - distance_layout_i + textBackgroundImage_blue.getWidth()/2 - temp_fontposition, 
					    rotatedMiddlePoint.y  + textBackgroundImage_blue.getHeight()/2 - temp_position); 
			
			// The blue label reuses srcRect from the orange one, which assumes the two background
			// images are the same size.
			canvas.drawBitmap(textBackgroundImage_blue, srcRect, dstRect, null);
			
			/** distance between hole and middle point */
			if(MorY.contains("Meter"))
				canvas.drawText(""+(Math.round(LanvaZoUtils.getDistanceByLocation(changePointToLocation(centerLocation, holePoint,mapImage.getWidth()/640.0), 
					changePointToLocation(centerLocation, middlePoint,mapImage.getWidth()/640.0))/1)), 
					rotatedMiddlePoint.x  - distance_layout_i -5, 
					rotatedMiddlePoint.y  - temp_position, 
					paint);
			else
				canvas.drawText(""+(Math.round((LanvaZoUtils.getDistanceByLocation(changePointToLocation(centerLocation, holePoint, mapImage.getWidth()/640.0), 
										changePointToLocation(centerLocation, middlePoint,mapImage.getWidth()/640.0))/0.9144)/1)), 
										rotatedMiddlePoint.x  - distance_layout_i -5, 
										rotatedMiddlePoint.y  - temp_position, 
										paint);
		}
	}
	
	/** 1타 부터 18타까지, 포인트에 이미지를 출력할때, 해당 id를 읽기 위한 메서드.*/
	public int getShotIconID(int i)
	{
		// Returns -999 for an index outside 0 to 17; onDraw only asks for indexes below
		// MAX_SHOT_COUNT.
		int shot_icon_id = -999;
		switch (i) {
		case (0):
			shot_icon_id = R.drawable.shot_icon_01;
			break;
		case (1):
			shot_icon_id = R.drawable.shot_icon_02;
			break;
		case (2):
			shot_icon_id = R.drawable.shot_icon_03;
			break;
		case (3):
			shot_icon_id = R.drawable.shot_icon_04;
			break;
		case (4):
			shot_icon_id = R.drawable.shot_icon_05;
			break;
		case (5):
			shot_icon_id = R.drawable.shot_icon_06;
			break;
		case (6):
			shot_icon_id = R.drawable.shot_icon_07;
			break;
		case (7):
			shot_icon_id = R.drawable.shot_icon_08;
			break;
		case (8):
			shot_icon_id = R.drawable.shot_icon_09;
			break;
		case (9):
			shot_icon_id = R.drawable.shot_icon_10;
			break;
		case (10):
			shot_icon_id = R.drawable.shot_icon_11;
			break;
		case (11):
			shot_icon_id = R.drawable.shot_icon_12;
			break;
		case (12):
			shot_icon_id = R.drawable.shot_icon_13;
			break;
		case (13):
			shot_icon_id = R.drawable.shot_icon_14;
			break;
		case (14):
			shot_icon_id = R.drawable.shot_icon_15;
			break;
		case (15):
			shot_icon_id = R.drawable.shot_icon_16;
			break;
		case (16):
			shot_icon_id = R.drawable.shot_icon_17;
			break;
		case (17):
			shot_icon_id = R.drawable.shot_icon_18;
			break;
		}
		return shot_icon_id;
	
	}
	
	/*
	 * 터치 이벤트
	 * 좌표가 선택되면 해당 좌표를 이동, 아니면 ACTION_MOVE, ACTION_UP 에 따라 이미지를 상하로 이동.
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// If the gesture detector consumes the event, this method returns true without handling
		// it.
		if (!gestureDetector.onTouchEvent(event)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new selection is attempted only when no drag is already running.
				if(selectedItemIndex == -1)
				{
					selectedPoint( (int)event.getX(),(int) event.getY());
				}
				// No marker was hit, so the touch becomes a pan that starts at this position.
				if(selectedItemIndex == -1){
					downPositionX = (int) event.getX();
					downPositionY = (int) event.getY();
					CheckLetfAndTop();
					movedX = downPositionX;
					movedY = downPositionY;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				// Each drag step moves the point, rebuilds tee and hole Locations and sends
				// message 1, so the handler sees every intermediate position.
				if(selectedItemIndex != -1)
				{
					moveSelectedPoint((int) event.getX(),(int) event.getY());
					ChangeLocation();
					handler.sendEmptyMessage(1);
				}
				else
				{
					// Panning moves only vertically and is clamped; left never changes through
					// touch.
					top += (int) event.getY() - movedY;
					CheckLetfAndTop();
					movedY =(int) event.getY();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if(selectedItemIndex != -1)
				{
					// The final move comes before clearing the selection so the release position
					// is kept.
					moveSelectedPoint((int) event.getX(),(int) event.getY());
					selectedItemIndex = -1;
					ChangeLocation();
					handler.sendEmptyMessage(1);
				}
				else
				{
					// Pan on release adds the last delta without clamping through CheckLetfAndTop.
					top += (int) event.getY() - movedY;
					movedX = (int)event.getX();
					movedY =(int) event.getY();
				}
				invalidate();
				break;
			default:
				result = super.onTouchEvent(event);
			}
		}
		return result;
	}

	/**
	 * 이미지가 좌우상하 움직일때 움직이는 수치의 한도를 보여준다.
	 * */
	private void CheckLetfAndTop() {
		try{
			// Keeps the offset within half the image size each way; e.g. a 1280-tall image limits
			// top to -640..640.
			if(left < -mapImage.getWidth()/2){
				left= -mapImage.getWidth()/2;
			}else if(left > mapImage.getWidth()/2){
				left = mapImage.getWidth()/2;
			}
			
			if(top < -mapImage.getHeight()/2){
				top= -mapImage.getHeight()/2;
			}else if(top > mapImage.getHeight()/2){
				top = mapImage.getHeight()/2;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 좌표 이동 시킬수 있는 곳 선택
	 */
	private void selectedPoint(int x,int y) {
		try{
			int temp_int = 20;
			
			// Strict 20-pixel box around each rotated marker, tested in order hole, tee, middle,
			// first tee, so the earliest match wins when markers overlap.
			if(rotatedHolePoint.x + temp_int > x && rotatedHolePoint.x - temp_int < x
					&&rotatedHolePoint.y + temp_int > y && rotatedHolePoint.y - temp_int < y){
				selectedItemIndex = SELECTED_HOLE;
				selectedItemIndex2 = SELECTED_HOLE;
			}else if(rotatedTeePoint.x + temp_int > x && rotatedTeePoint.x - temp_int < x
					&&rotatedTeePoint.y + temp_int > y && rotatedTeePoint.y - temp_int < y){
				// Set only here and never cleared in this class.
				isTouchedTee = true;
				selectedItemIndex = SELECTED_TEE;
				selectedItemIndex2 = SELECTED_TEE;
			}else if(rotatedMiddlePoint.x + temp_int > x && rotatedMiddlePoint.x - temp_int < x
					&&rotatedMiddlePoint.y + temp_int > y && rotatedMiddlePoint.y - temp_int < y){
				selectedItemIndex = SELECTED_MIDDLE;
				selectedItemIndex2 = SELECTED_MIDDLE;
			}else if(rotatedFirstTeePoint.x + temp_int > x && rotatedFirstTeePoint.x - temp_int < x
					&&rotatedFirstTeePoint.y + temp_int > y && rotatedFirstTeePoint.y - temp_int < y){
				selectedItemIndex = SELECTED_FIRST_TEE;
				selectedItemIndex2 = SELECTED_FIRST_TEE;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/*
	 * 선택된 좌표를 터치 위치로 이동
	 */
	private void moveSelectedPoint(int x,int y) {
		try{
			// Each case stores a new Point converted back to unrotated image coordinates, so the
			// dragged point follows the finger despite the map rotation.
			switch(selectedItemIndex){
			case SELECTED_HOLE:
				holePoint = reversRotatedPoint(new Point((int)x, (int)y),Angle);
				break;
			case SELECTED_TEE:
				teePoint = reversRotatedPoint(new Point((int)x, (int)y),Angle);
				break;
			case SELECTED_MIDDLE:
				middlePoint = reversRotatedPoint(new Point((int)x, (int)y),Angle);
				break;
			case SELECTED_FIRST_TEE:
				firstTeePoint = reversRotatedPoint(new Point((int)x, (int)y),Angle);
				break;
			}
		}catch(Exception e){
		}
	}
	
	/*
	 * 위도/경도를 구글 맵 카르젠 좌표계로 대응 시킨다.
	 * return 대응되는 구글 맵 카르젠 좌표계 수치.
	 */
	private double longitudeToPixelSpaceX(double longitude) {
		// Projects longitude linearly into pixel space, rounded to a whole unit.
		return Math.round(MERCATOR_OFFSET + MERCATOR_RADIUS * longitude * Math.PI / 180.0);
	}
	
	/**
	 * Mercator projection of latitude: offset minus radius times half the log of (1 + sin) / (1 -
	 * sin), rounded.
	 */
	private double latitudeToPixelSpaceY(double latitude) {
		return Math.round(MERCATOR_OFFSET - MERCATOR_RADIUS *  Math.log((1 + Math.sin(latitude * Math.PI / 180.0)) / (1 - Math.sin(Math.PI * latitude / 180.0))) / 2.0);
	}
	
	public double pixelSpaceXToLongitude(double pixelX) {
	     // Inverse of the longitude projection; rounds the input first, so fractional pixel inputs
	     // snap to whole units.
	     return ((Math.round(pixelX) - MERCATOR_OFFSET) / MERCATOR_RADIUS) * 180.0 / Math.PI;
	}
	
	public double pixelSpaceYToLatitude(double pixelY) {
	     // Inverse of the latitude projection, through pi/2 - 2 * atan(exp(...)).
	     return (Math.PI / 2.0 - 2.0 * Math.atan(Math.exp((Math.round(pixelY) - MERCATOR_OFFSET) / MERCATOR_RADIUS))) * 180.0 / Math.PI;
	}
	
	/**
	 * @return 변경된 Location 값을 리턴.<br>
	 * MapPoint를 각도 좌표로 변환 메서드.
	 * @param centerCoord - 중심 좌표
	 * @param point - 변경할 좌표
	 * */
	public Location changePointToLocation(Location centerCoord, Point point) {
		Location c = null;
		try{
			// Returns null instead of a Location if the conversion throws.
			c =	changePointToLocation(centerCoord, point, mapImage.getWidth() / 640.0);
		}catch(Exception e){
		}
		
		return c;
	}
	public Location changePointToLocation(Location centerCoord, Point point, double ratio) {
		Location tempLocation = new Location("temp");
		
		if(centerCoord != null && point != null){			
			// Inverts init's formula: lon = centerLon - ((x - W / 2) / ratio) * 2 / (-W /
			// longitudeDelta); x = 352 with W 640 and ratio 1 gives centerLon + longitudeDelta /
			// 10 back.
			tempLocation.setLongitude(-( ((point.x - mapImage.getWidth()/2) / ratio) *2.0 / ( -mapImage.getWidth()/longitudeDelta) - centerCoord.getLongitude() ));
			tempLocation.setLatitude(-( ((point.y - mapImage.getHeight()/2) / ratio) *2.0 /(mapImage.getHeight()/latitudeDelta) - centerCoord.getLatitude() ));
		}

		return tempLocation;
	} 
	
	
	/**
	 * 지도 이미지 좌표의 point를 Angle만큼 회전시키고
	 * 현재 이미지 위치(left, top)를 더해 화면상의 point로 변환하는 메서드
	 * @param point
	 * @param anglef
	 * @return point : Rotated된 화면상의 point값.
	 */
	private Point RotatedPoint(Point point, float anglef) {
		// A null point or an unset map gives a Point at (0, 0).
		Point returnPoint = new Point();
		if(mapImage != null)
		{
			if(point != null)
			{
				// Rotation is about the image centre, the pivot onDraw uses for the canvas.
				int x = point.x - mapImage.getWidth()/2;
				int y = point.y - mapImage.getHeight()/2;
				
				double angled = anglef * Math.PI / 180;
				
			    // Standard 2D rotation; adding 0.5 before the int cast rounds positive values and
			    // truncates toward zero otherwise.
			    returnPoint.x = (int) ((Math.cos(angled) * x - Math.sin(angled) * y) + 0.5);
			    returnPoint.y = (int) ((Math.cos(angled) * y + Math.sin(angled) * x) + 0.5);
			    
			    // Adding the pan offset yields screen coordinates, matching onDraw's translate
			    // before rotate.
			    returnPoint.x = returnPoint.x + mapImage.getWidth()/2 + left;
			    returnPoint.y = returnPoint.y + mapImage.getHeight()/2 + top;
			}
		}
	    return returnPoint;
	}
	
	/**
	 * 화면상의 point에서 이미지 위치(left, top)를 빼고
	 * Angle의 반대로 회전시켜 지도 이미지 좌표의 point로 되돌리는 메서드
	 * @param point
	 * @param anglef
	 * @return point : Rotated되지 않은 point값.
	 */
	private Point reversRotatedPoint(Point point, float anglef) {
		Point returnPoint = new Point();
		if(mapImage != null)
		{
			if(point != null)
			{
				// Undoes RotatedPoint: removes pan and centre, then rotates by the negative angle;
				// a round trip can differ by a pixel from rounding.
				int x = point.x - mapImage.getWidth()/2 - left;
				int y = point.y - mapImage.getHeight()/2 - top;
				
				double angled = -1 * anglef * Math.PI / 180;
				
			    returnPoint.x = (int) ((Math.cos(angled) * x - Math.sin(angled) * y) + 0.5);
			    returnPoint.y = (int) ((Math.cos(angled) * y + Math.sin(angled) * x) + 0.5);
			

			    returnPoint.x += mapImage.getWidth()/2;
			    returnPoint.y += mapImage.getHeight()/2;
			    
			}
		}
	    return returnPoint;
	}
	private int getMeterPerPixel(Point p1)
	{
		// Returns 0 for a null point, which onDraw then raises to 1.
		int meterGap = 0;
		
		if(p1 == null)
			return meterGap;
		else{

		Location loc1 = new Location("tmp");
		Location loc2 = new Location("tmp2");
		
		// The point's image coordinates are passed to the Mercator inverses as pixel-space values
		// one unit apart in x.
		loc1.setLongitude(pixelSpaceXToLongitude(p1.x+1));
		loc1.setLatitude(pixelSpaceYToLatitude(p1.y));
		
		loc2.setLongitude(pixelSpaceXToLongitude(p1.x));
		loc2.setLatitude(pixelSpaceYToLatitude(p1.y));
		
		// The distance is truncated, so anything under one unit becomes 0.
		return (int)LanvaZoUtils.getDistanceByLocation(loc1, loc2);
		}
	}
	
	/**
	 * @param canvas : 최종 그려지는 화면.
	 * @param holePoint : 핀 좌표
	 * @param MeterPerPixel : 픽셀당 거리
	 * @param cicleUnit : 원의 거리 단위
	 * 핀 주위에 거리 단위 원을 그려서 화면에 표시
	 */
	
	private void drawPinCircle(Canvas canvas, Point holePoint, int MeterPerPixel, int cicleUnit)
	{
			
		if(holePoint == null)
			return;
		
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(4);
	    
	    // Ring radius in pixels is cicleUnit * MeterPerPixel * ratio; a unit of 50, MeterPerPixel
	    // 1 and ratio 2 give 100.
	    float ratio =(float) (mapImage.getWidth() / 640.0);
	    
	    paint.setColor(Color.LTGRAY);
		paint.setAlpha(200);
		// Drawn at the rotated hole point, so the ring follows the screen marker.
		canvas.drawCircle(holePoint.x, holePoint.y, 1*cicleUnit*MeterPerPixel*ratio, paint);
	}
	/**
	 * @param canvas : 최종 그려지는 화면.
	 * @param teePoint : 티 좌표
	 * @param MeterPerPixel : 픽셀당 거리
	 * 티 주위에 150, 200, 250, 300 거리의 원을 그려서 화면에 표시
	 */
	
	private void drawMyPointCircle(Canvas canvas, Point teePoint, int MeterPerPixel)
	{
		if(teePoint == null)
			return;
		
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(4);
	    
	    // The four tee rings use the same radius rule as the pin ring, at 150, 200, 250 and 300
	    // units with alpha 50.
	    float ratio =(float) (mapImage.getWidth() / 640.0);

    	int tempAlpha = 50;
	    
	    paint.setColor(Color.MAGENTA);
	    paint.setAlpha(tempAlpha);
	    canvas.drawCircle(teePoint.x, teePoint.y, 150*MeterPerPixel*ratio, paint);
	    
	    paint.setColor(Color.WHITE);
	    paint.setAlpha(tempAlpha);
	    canvas.drawCircle(teePoint.x, teePoint.y, 200*MeterPerPixel*ratio, paint);
	    
	    paint.setColor(Color.GREEN);
	    paint.setAlpha(tempAlpha);
		canvas.drawCircle(teePoint.x, teePoint.y, 250*MeterPerPixel*ratio, paint);
		
		paint.setColor(Color.BLUE);
		paint.setAlpha(tempAlpha);
		canvas.drawCircle(teePoint.x, teePoint.y, 300*MeterPerPixel*ratio, paint);
	    
	}
	
	/**
	 * Static, so it holds the density set by the most recently built instance.
	 */
	private static float scale;
	// 제스처 리스너 클래스 
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{

		@Override
		public void onLongPress(MotionEvent e) {
			
			// A long press moves the middle point straight to the press position.
			middlePoint = reversRotatedPoint(new Point((int)e.getX(), (int)e.getY()),Angle);
			
			// With the middle selected, following ACTION_MOVE events drag it until ACTION_UP
			// clears the selection.
			selectedItemIndex = SELECTED_MIDDLE;
			selectedItemIndex2 = SELECTED_MIDDLE;
			
			invalidateSelf();
		}
		
		
	}
	
	/**
	 * 배율 조정하기
	 * @param toggle(true -> 2배, false -> 3배)
	 */
	public void toggleScale(boolean toggle) {

		isZoomed = toggle;
		// Pan offset relative to the centred position, computed against the old image size so it
		// can be rescaled later.
		int tempNewLeft = left - (d.getWidth()/2 - mapImage.getWidth()/2);
		int tempNewTop = top - (d.getHeight()/2 - mapImage.getHeight()/2);
		int oldWidth = mapImage.getWidth(), oldHeight = mapImage.getHeight();
		// Remembers the unscaled bitmap: only a map that is not the last scaled result becomes the
		// new base, so both zoom levels are taken from the same original.
		if (mapImage != scaledImage) baseImage = mapImage;
		Location tlt;
		Location tft;
		Location thlt;
		Location tst;
		ArrayList<Location> life = null;
		// Every marker and shot is stored as a Location using the old ratio, because init below
		// recomputes points for the new size.
		double ratio = (mapImage.getWidth() / 640.0);
		tlt = changePointToLocation(centerLocation, teePoint, ratio);
		tft = changePointToLocation(centerLocation, firstTeePoint, ratio);
		thlt = changePointToLocation(centerLocation, holePoint, ratio);
		tst = changePointToLocation(centerLocation, middlePoint, ratio);
		// Requires pointList and the current hole's list to exist; a null list throws here before
		// anything is rescaled.
		life = new ArrayList<Location>(RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].size());
		for (int i=0; i < RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].size(); i++) {
			life.add(i, changePointToLocation(centerLocation, RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].get(i), ratio));
		}

		boolean isScale = false;
		// Each branch breaks on its first pass, so the loop runs once.
		while (true) {
			try {
				// true scales the base by 2, false by 3.
				if (isZoomed) {
					// Scales the unscaled bitmap, not the current one, so repeated calls give
					// the requested zoom.
					mapImage = Bitmap.createScaledBitmap(baseImage,
							baseImage.getWidth() * 2, baseImage.getHeight() * 2,
							false);
					isScale = true;
					// Rescales the saved offset by the width change; e.g. 40 pixels at width 640
					// becomes 80 at width 1280.
					tempNewLeft = tempNewLeft * mapImage.getWidth() / oldWidth;
					tempNewTop = tempNewTop * mapImage.getHeight() / oldHeight;
				} else {
					mapImage = Bitmap.createScaledBitmap(baseImage,
							baseImage.getWidth() * 3, baseImage.getHeight() * 3,
							false);
					isScale = true;
					tempNewLeft = tempNewLeft * mapImage.getWidth() / oldWidth;
					tempNewTop = tempNewTop * mapImage.getHeight() / oldHeight;
				}
				scaledImage = mapImage;
				break;
			} catch (OutOfMemoryError e) {
				System.gc();
				break;
			}
		}
		if (isScale) {
			// Rebuilds spans, centring and default points from RoundTabActivity's locations for
			// the new bitmap; that call also resets left and top.
			init(d,
					handler,
					mapImage,
					RoundTabActivity.centerLocation,
					RoundTabActivity.teeLocation,
					RoundTabActivity.holeLocation,
					LanvaZoUtils.getMapAngle(RoundTabActivity.teeLocation,
							RoundTabActivity.holeLocation));

			// New ratio for the new width, used to put the saved Locations back onto the larger
			// image.
			ratio = (mapImage.getWidth() / 640.0);

			// Restores dragged hole, tee and first-tee positions from the saved Locations;
			// middlePoint keeps init's midpoint of hole and tee.
			holePoint.x = (int) ((-mapImage.getWidth() / longitudeDelta)
					* ((centerLocation.getLongitude() - thlt.getLongitude()) / 2.0) * ratio)
					+ mapImage.getWidth() / 2;
			holePoint.y = (int) ((mapImage.getHeight() / latitudeDelta)
					* ((centerLocation.getLatitude() - thlt.getLatitude()) / 2.0) * ratio)
					+ mapImage.getHeight() / 2;

			teePoint.x = (int) ((-mapImage.getWidth() / longitudeDelta)
					* ((centerLocation.getLongitude() - tlt.getLongitude()) / 2.0) * ratio)
					+ mapImage.getWidth() / 2;
			teePoint.y = (int) ((mapImage.getHeight() / latitudeDelta)
					* ((centerLocation.getLatitude() - tlt.getLatitude()) / 2.0) * ratio)
					+ mapImage.getHeight() / 2;

			firstTeePoint.x = (int) ((-mapImage.getWidth() / longitudeDelta)
					* ((centerLocation.getLongitude() - tft.getLongitude()) / 2.0) * ratio)
					+ mapImage.getWidth() / 2;
			firstTeePoint.y = (int) ((mapImage.getHeight() / latitudeDelta)
					* ((centerLocation.getLatitude() - tft.getLatitude()) / 2.0) * ratio)
					+ mapImage.getHeight() / 2;
			
			

			// The shot list entries are replaced in place, so RoundTabActivity.pointList holds
			// points in the new image scale.
			for (int i = 0; i < life.size(); i++) {
				Point tempP = new Point();
				Location tempL = life.get(i);
				tempP.x = (int) ((-mapImage.getWidth() / longitudeDelta)
						* ((centerLocation.getLongitude() - tempL.getLongitude()) / 2.0) * ratio)
						+ mapImage.getWidth() / 2;
				tempP.y = (int) ((mapImage.getHeight() / latitudeDelta)
						* ((centerLocation.getLatitude() - tempL.getLatitude()) / 2.0) * ratio)
						+ mapImage.getHeight() / 2;
				RoundTabActivity.pointList[RoundTabActivity.current_hole18_no-1].set(i, tempP);
			}
			// The saved offset was scaled by the change in image size, then added back to the
			// recentered position.
			left += tempNewLeft;
			top += tempNewTop;
			invalidate();
		}
	
	}


}
