/*
 * Carries one golf club's listing: ids, names, status strings, map fields and a GPS download time
 * in epoch milliseconds. FavoritesActivity sets deleteFlag to put a row in delete mode, and
 * outofdate judges the age of the GPS data.
 */
package com.lanvazo.database;

public class GolfclubContainer{

	public int club_seq;
	public int city_seq;
	public int country_seq;
	public String club_name = "";
	public String city_name = "";
	public String map_advisor;
	public String map_redate;
	public String local_name;
	public String state_name = "";
	public String country_name = "";
	public String status_gpsbyhole = "";
	public String status_scorecard = "";
	public String status_map = "";
	public String redate;
	public int hole_scale;
	public String default_map;
	public String favorite_flag;
	public long gps_download_date;
	public boolean more_flag = false;
	
	public boolean deleteFlag = false;
	public double distance = 0.0,x = 0,y=0;
		
	
	// GPS data counts as stale after more than 10 days, or if it was never downloaded
	public boolean outofdate(){
		// The elapsed milliseconds are divided as long integers, so tmp holds whole days only:
		// 10.9 days gives 10 and counts as fresh, while 11 days gives 11 and counts as stale.
		double tmp = ((System.currentTimeMillis()-gps_download_date)/1000/3600/24);
		
		if(tmp>10||gps_download_date==0) return true;
		else return false;
	}
}
