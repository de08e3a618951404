/*
 * Holds a player's strokes, putts and par for one hole, numbered on both the 18-hole and 9-hole
 * scale.
 */
package com.lanvazo.database;

public class UserScore {
	public int score;
	public int puttingCount;
	public int par;
	public int hole18No;
	public int hole9No;
	
	
	@Override
	public String toString() {
		return "UserScore [score=" + score + ", puttingCount=" + puttingCount
				+ ", par=" + par + ", hole18No=" + hole18No + ", hole9No="
				+ hole9No + "]";
	}
	
	
	
}
