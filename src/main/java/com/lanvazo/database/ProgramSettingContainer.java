/*
 * Holds one row of program settings in public fields; get_id and set_id only wrap the public _id,
 * and toString reports distance_unit under the label distance.
 */
package com.lanvazo.database;

public class ProgramSettingContainer {
	// ProgramSetting
	public int _id;
	public int circle;
	public boolean score;
	public String distance_unit;
	public String map;
	public String userid;
	public boolean lock;
	
	public int get_id() {
		return _id;
	}
	
	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public String toString() {
		return "ProgramSettingContainer [_id=" + _id + ", circle=" + circle
				+ ", map=" + map + ", lock=" + lock + ", distance="
				+ distance_unit + ", score=" + score + ", userid=" + userid
				+ "]";
	}
}
