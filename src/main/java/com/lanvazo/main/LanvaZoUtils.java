/*
 * Static helpers for a golf map: the distance and initial bearing between two latitude/longitude
 * points, and the lookup of a club bitmap by number. The coordinate overloads wrap raw latitude
 * and longitude in Location objects and delegate to the Location versions, so both forms give the
 * same results.
 */
package com.lanvazo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.lanvazo.navilib.R;

public class LanvaZoUtils {
	public static double getDistanceByLocation(Location start, Location end){

		// distanceTo gives metres as a float, and the int cast drops the fraction, so 12.9 m comes
		// back as 12.0.
		double distance = (int)start.distanceTo(end);
			
		return distance;
		
	}
	
	public static double getDistanceByLocationPoint(double startlat, double startlon, double endlat, double endlon){

		// The provider strings are only labels; latitude and longitude are the only values set on
		// each point.
		Location strt = new Location("src");
		Location end = new Location("dst");
		
		strt.setLatitude(startlat);
		strt.setLongitude(startlon);
		
		end.setLatitude(endlat);
		end.setLongitude(endlon);
		
		return getDistanceByLocation(strt, end);
	}
	
	// Initial bearing from f to l, negated, in degrees
	public static double getMapAngle(Location f, Location l){
		double longTo = l.getLongitude();
		double longFrom = f.getLongitude();
		// Initial-bearing formula atan2(sin Δλ·cos φ2, cos φ1·sin φ2 − sin φ1·cos φ2·cos Δλ), with
		// degrees turned into radians by multiplying by π/180; atan2 returns radians in (−π, π],
		// with 0 toward north and positive toward east.
		double pathAngle = Math.atan2(Math.sin(longTo*Math.PI/180-longFrom*Math.PI/180)*Math.cos(l.getLatitude()*Math.PI/180), Math.cos(f.getLatitude()*Math.PI/180)*Math.sin(l.getLatitude()*Math.PI/180)-Math.sin(f.getLatitude()*Math.PI/180)*Math.cos(l.getLatitude()*Math.PI/180)*Math.cos(l.getLongitude()*Math.PI/180- f.getLongitude()*Math.PI/180));
 
		// A point due east of f gives -90 and one due west gives 90, and the result lies in [-180,
		// 180).
		return Math.toDegrees(-pathAngle);

	   }
	public static double getMapAngle(double startlat, double startlon, double endlat, double endlon){

		Location strt = new Location("src");
		Location end = new Location("dst");
		
		strt.setLatitude(startlat);
		strt.setLongitude(startlon);
		
		end.setLatitude(endlat);
		end.setLongitude(endlon);
		
		return getMapAngle(strt, end);
	}  
	 
	
	/**
	 * Club numbers map to drawables in groups: 1 to d, 2–8 to w3–w9, 9–15 to h3–h9, 16–22 to
	 * i3–i9, and 23–26 to pw, gw, sw and lw. Any other number, including 0 or a negative, falls
	 * back to the same image as 1.
	 */
	public static Bitmap getClubImage(Context con, int club){
		
		Bitmap bitmap = null;
		
		switch(club){
		
		case 1:
			// Each call decodes a new bitmap from resources, and nothing is cached between calls.
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.d);
			break;
	
		case 2:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w3);
			break;		
		case 3:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w4);
			break;
		case 4:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w5);
			break;
		case 5:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w6);
			break;
		case 6:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w7);
			break;
		case 7:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w8);
			break;
		case 8:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.w9);
			break;
		case 23:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.pw);
			break;
		case 24:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.gw);
			break;
		case 25:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.sw);
			break;
		case 26:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.lw);
			break;
			
		case 9:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h3);
			break;		
		case 10:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h4);
			break;
		case 11:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h5);
			break;
		case 12:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h6);
			break;
		case 13:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h7);
			break;
		case 14:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h8);
			break;
		case 15:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.h9);
			break;
			
		case 16:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i3);
			break;		
		case 17:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i4);
			break;
		case 18:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i5);
			break;
		case 19:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i6);
			break;
		case 20:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i7);
			break;
		case 21:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i8);
			break;
		case 22:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.i9);
			break;
		default:
			bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.d);
			break;
		}
		
		return bitmap;
		
	}

}
