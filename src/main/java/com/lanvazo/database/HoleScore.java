/*
 * Holds one hole's result for a player; holeout starts as "N", and toString lists every field by
 * name.
 */
package com.lanvazo.database;

public class HoleScore {
	public int score;
	public int puttingCount;
	public int par;
	public int hole18No;
	public String holeout = "N";
	public int hole9No;

	@Override
	public String toString() {
		return "HoleScore [score=" + score + ", puttingCount=" + puttingCount
				+ ", par=" + par + ", hole18No=" + hole18No + ", holeout="
				+ holeout + ", hole9No=" + hole9No + "]";
	}
	
	
}
