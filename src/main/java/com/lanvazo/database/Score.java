/*
 * Holds one hole's score row; a new instance starts as player 1 named "Me" on par 3, with
 * overStrokes and put at -99 instead of zero.
 */
package com.lanvazo.database;

public class Score {
	
	public int round_seq;
	public int hole18_no;
	public int playerNo;
	public String playerName;
	public Integer overStrokes;
	public Integer put;
	public Integer par;
	public Integer hole9_no;
	public String holeUID;
	public String courseType;
	
	public Score(){
		round_seq = 0;
		hole18_no = 0;
		playerNo = 1;
		playerName = "Me";
		overStrokes = -99;
		put = -99;
		par = 3;
		hole9_no = 0;
		holeUID = "0";	
		courseType = "";
	} 


}
