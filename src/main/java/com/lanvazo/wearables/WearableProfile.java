/*
 * Holds the wearables log tag and a set of string constants naming events such as the GPS
 * simulator start and stop, popups, recovery, club lists, options, holes, courses, elevation,
 * score cards, target distance and game exit. The class has no behaviour of its own; callers
 * compare or send these values as exact strings.
 */
package com.lanvazo.wearables;

public class WearableProfile
{
	// Wearables Log Tag
	public static final String  TAG = "Wearables";

	/**
	 * The three GPS simulator and location constants use dotted values rather than their own
	 * constant names, so a value cannot be derived from its name.
	 */
	public final static String  ON_START_GPS_SIMULATOR = "GPS_SIMULATOR.START";

	public final static String  ON_STOP_GPS_SIMULATOR = "GPS_SIMULATOR.STOP";

	public final static String  ON_CHANGED_BY_SIMULATOR = "GPS_LOCATION.CHANGED";

	public final static String  ON_PARENT_READY = "ON_PARENT_READY";

	public final static String  ON_POPUP_MESSAGE = "ON_POPUP_MESSAGE";

	public final static String  ON_START_RECOVERY_GAME = "ON_START_RECOVERY_GAME";

	public final static String  ON_EXIST_INPLAY_ROUND = "ON_EXIST_INPLAY_ROUND";

	public final static String  ON_NEARBY_CLUBLIST = "ON_NEARBY_CLUBLIST";

	public final static String  ON_MESSAGE = "ON_MESSAGE";

	public final static String  ON_ALERT_MESSAGE = "ON_ALERT_MESSAGE";

	public final static String  ON_ALERT_LITE_LIMITED = "ON_ALERT_LITE_LIMITED";

	/**
	 * The value "SubscriptionExipired.ALERT" does not follow the constant's name, so any matching
	 * code must use the value exactly as written.
	 */
	public final static String  ON_SUBSCRIPTION_EXPIRED_ALERT = "SubscriptionExipired.ALERT";

	public final static String  ON_MEMBER_INFO = "ON_MEMBER_INFO";
	
	public final static String  ON_OPTIONS = "ON_OPTIONS";
	
	public final static String  ON_OPTIONS_CHANGED = "ON_OPTIONS_CHANGED";
	
	public final static String  ON_GREEN_CHANGED = "ON_GREEN_CHANGED";
	
	public final static String  ON_CURRENT_HOLE9_LIST = "ON_CURRENT_HOLE9_LIST";

	public final static String  ON_FOUND_NEW_HOLE = "ON_FOUND_NEW_HOLE";
	
	public final static String  ON_FOUND_NEW_COURSE9 = "ON_FOUND_NEW_COURSE9";
	
	public final static String  ON_FOUND_GOLFCLUB = "ON_FOUND_GOLFCLUB";

	public final static String  ON_ELEVATION_DATA = "ON_ELEVATION_DATA";

    public final static String  ON_SCORE_CARD = "ON_SCORE_CARD";

	public final static String  ON_GAME_EXIT = "ON_GAME_EXIT";
	
	public final static String  ON_TARGET_DISTANCE_CHANGED = "ON_TARGET_DISTANCE_CHANGED";
	
}
