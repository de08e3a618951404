/*
 * Holds a hole identifier and a string-keyed string map, created empty per instance.
 */
package com.lanvazo.main;

import java.util.HashMap;

public class Elevation_hole_Info {
	public String holeUID;
	public HashMap<String, String> hash_elevation;
	
	public Elevation_hole_Info() {
		hash_elevation = new HashMap<String, String>();
	}
}
