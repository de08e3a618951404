/*
 * Holds one shot of a hole for a player in a round, keeping its coordinates both as Double fields
 * and as strings.
 */
package com.lanvazo.database;

public class Score_pro_shot {
	public int round_seq;
	public int playerNo;
	public int hole18_no;
	public int shot_seq;
	public String shot_type;
	public String club;
	public Double x;
	public Double y;
	public String shotX;
	public String shotY;
	public String position;
	public String pin_position;
	public String userid;
	public String useyn;
	public String holeScoreUID;
	public String holeUID;
}
