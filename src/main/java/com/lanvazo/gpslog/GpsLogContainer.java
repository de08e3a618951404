/*
 * Plain record used both as a per-round summary row (date, club, seq, log count) and as one GPS
 * point (position, accuracy, shot flag, time).
 */
package com.lanvazo.gpslog;

public class GpsLogContainer {
	public String play_date;
	public String club_name;
	public int club_seq;
	public String log_count;

	//gps log
	public float latitude;
	public float longitude;
	public int accuracy;
	public int is_shot_position;
	public String hms_time;
	
	
	public GpsLogContainer() {
		
	}
	
	public GpsLogContainer(String play_date, String club_name, int club_seq, String log_count) {
		this.club_name = club_name;
		this.play_date = play_date;
		this.club_seq = club_seq;
		this.log_count = log_count;
	}
}
