/*
 * Holds GPS timing, distance and accuracy values as non-final statics that any class can change.
 */
package com.lanvazo.gpsmanager;

public class MyGpsManager {
	public static long GPS_MIN_TIME = 2500L; //2.5 sec.
	public static float GPS_MIN_DISTANCE = 0.0f;
	public static int DISTANCE_ACCURACY = 21;
}
