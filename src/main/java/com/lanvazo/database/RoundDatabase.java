/*
 * Reads a player's hole rows for a round and inserts or updates them through the one
 * SQLiteDatabase kept in mDatabase. The reads build their SQL by joining the numeric round and
 * player values into the text. The writes go through ContentValues, and the update matches on
 * player, hole and round. The reads return null, not an empty list or string, when no row matches.
 */
package com.lanvazo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvazo.main.LogService;

import java.util.ArrayList;

/**
 * Reads and writes the holescore table in lanvazo3.db. Call open before any query and close
 * afterwards. Every method writes its SQL or values to the "database" log file.
 */
public class RoundDatabase { 

	/**
	 * Column names of the holescore table, shared by the query, insert and update code so that all
	 * of them name the same columns.
	 */
	private static final String KEY_HOLESCORE_COURSETYPE = "courseType";
	private static final String KEY_HOLESCORE_EDITYN = "edityn";
	private static final String KEY_HOLESCORE_GREENX = "greenX";
	private static final String KEY_HOLESCORE_GREENY = "greenY";
	private static final String KEY_HOLESCORE_HOLE18NO = "hole18_no";
	private static final String KEY_HOLESCORE_HOLE9NO = "hole9_no";
	private static final String KEY_HOLESCORE_HOLESCOREUID = "holeScoreUID";
	private static final String KEY_HOLESCORE_HOLEUID = "holeUID";
	private static final String KEY_HOLESCORE_ISCHANGED = "isChanged";
	private static final String KEY_HOLESCORE_OVERSTROKES = "overStrokes";
	private static final String KEY_HOLESCORE_PAR = "par";
	private static final String KEY_HOLESCORE_PLAYERNAME = "playerName";
	private static final String KEY_HOLESCORE_PLAYERNO = "playerNo";
	private static final String KEY_HOLESCORE_PUT = "put";
	private static final String KEY_HOLESCORE_ROUNDSEQ = "round_seq";
	private static final String KEY_HOLESCORE_TEEX = "teeX";
	private static final String KEY_HOLESCORE_TEEY = "teeY";
	private static final String TABLE_HOLESCORE = "holescore"; 
	private static final String TABLE_SHOTBYSHOT = "shotbyshot";

	/**
	 * Stays null until open runs; every other method uses it directly.
	 */
	private SQLiteDatabase mDatabase;
	
	public void open(){
		// OPEN_READWRITE is passed without CREATE_IF_NECESSARY, so the file must already exist, or
		// openDatabase throws SQLiteException.
		mDatabase = SQLiteDatabase.openDatabase(
				Database.DB_PATH + "lanvazo3.db", null,
				SQLiteDatabase.OPEN_READWRITE);	
	}
	
	public void close(){
		// Calling this on an instance that was never opened throws NullPointerException.
		mDatabase.close();
	}
	
	public ArrayList<HoleScore> getScore(int round_seq, int playerNo) {
		String q;
		// Because the order is hole18_no descending, the list starts with the last hole: for holes
		// 1 to 18, index 0 holds hole 18.
		Cursor c = mDatabase.rawQuery("select * from "+TABLE_HOLESCORE+" where round_seq="+round_seq+" and "+KEY_HOLESCORE_PLAYERNO+"="+playerNo+" order by hole18_no desc;", null);
		// The logged text is built the same way as the executed query, so the log shows the exact
		// SQL that ran.
		q = "select * from "+TABLE_HOLESCORE+" where round_seq="+round_seq+" and "+KEY_HOLESCORE_PLAYERNO+"="+playerNo+" order by hole18_no desc;";
		LogService.getInstance().loggingFile("database", q);
		ArrayList<HoleScore> holescorelist = null;
		if (c != null) {
			if (c.moveToFirst()) {
				holescorelist = new ArrayList<HoleScore>();
				do{
					HoleScore uScore = new HoleScore();			
					// Only score, taken from overStrokes, and puttingCount are filled; par and
					// both hole numbers stay 0, and holeout stays "N".
					uScore.score = c.getInt(c.getColumnIndexOrThrow( KEY_HOLESCORE_OVERSTROKES));
					uScore.puttingCount = c.getInt(c.getColumnIndexOrThrow( KEY_HOLESCORE_PUT));											
					holescorelist.add(uScore);
				} while (c.moveToNext());
				c.close();
			}
		}
		return holescorelist;
	}
	
	/**
	 * Reads playerName from the first row, which is the row with the highest hole18_no; returns
	 * null when the player has no row in that round.
	 */
	public String getPlayerName(int round_seq, int playerNo) {
		String q;
		Cursor c = mDatabase.rawQuery("select * from "+TABLE_HOLESCORE+" where round_seq="+round_seq+" and "+KEY_HOLESCORE_PLAYERNO+"="+playerNo+" order by hole18_no desc;", null);
		q = "select * from "+TABLE_HOLESCORE+" where round_seq="+round_seq+" and "+KEY_HOLESCORE_PLAYERNO+"="+playerNo+" order by hole18_no desc;";
		LogService.getInstance().loggingFile("database", q);
		String user_nm = null;
		if (c != null) {
			if (c.moveToFirst()) {
				user_nm = c.getString(c.getColumnIndexOrThrow( KEY_HOLESCORE_PLAYERNAME));	
				c.close();
			}
		}
		return user_nm;
	}
	
	/**
	 * Adds one row for each call and does not look for an existing row for the same round, player
	 * and hole first.
	 */
	public void insertScore(int round_seq, int hole18_no, int playerNo,
			String playerName, int overStrokes, int put, int par, int hole9_no,
			int holeUID, boolean isChanged, String courseType, double usedteex,
			double usedteey, double usedgreenx, double usedgreeny, String edityn) {
		ContentValues values = new ContentValues();
		values.put(KEY_HOLESCORE_ROUNDSEQ, round_seq);
		values.put(KEY_HOLESCORE_HOLE18NO, hole18_no);
		values.put(KEY_HOLESCORE_PLAYERNO, playerNo);
		values.put(KEY_HOLESCORE_PLAYERNAME, playerName);
		values.put(KEY_HOLESCORE_OVERSTROKES, overStrokes);
		values.put(KEY_HOLESCORE_PUT, put);
		values.put(KEY_HOLESCORE_PAR, par);
		values.put(KEY_HOLESCORE_HOLE9NO, hole9_no);
		values.put(KEY_HOLESCORE_HOLEUID, holeUID);				
		values.put(KEY_HOLESCORE_ISCHANGED, isChanged);				
		values.put(KEY_HOLESCORE_COURSETYPE, courseType);				
		values.put(KEY_HOLESCORE_TEEX, usedteex);				
		values.put(KEY_HOLESCORE_TEEY, usedteey);				
		values.put(KEY_HOLESCORE_GREENX, usedgreenx);				
		values.put(KEY_HOLESCORE_GREENY, usedgreeny);		
		values.put(KEY_HOLESCORE_EDITYN, edityn);	
		// The values are logged before the insert, so the log shows them even when the insert does
		// not store a row.
		LogService.getInstance().loggingFile("database", "insertScore holescore "+values.toString());
		mDatabase.insert(TABLE_HOLESCORE, null, values);
	}
	
	
	/**
	 * Overwrites only overStrokes, put and isChanged on the rows that match player, hole and
	 * round, and leaves every other column as it was. If no row matches, nothing is written and no
	 * row is added. The numbers are joined into the where clause, so the whereArgs are null.
	 */
	public void modifyScore(int round_seq, int playerNo, int hole18No, int score, int putting,
			boolean isChanged) {
		ContentValues values = new ContentValues();
		values.put(KEY_HOLESCORE_OVERSTROKES, score);
		values.put(KEY_HOLESCORE_PUT, putting);
		values.put(KEY_HOLESCORE_ISCHANGED, isChanged);
		LogService.getInstance().loggingFile("database",  "TABLE_HOLESCORE "+values.toString());
		mDatabase.update(TABLE_HOLESCORE, values, KEY_HOLESCORE_PLAYERNO+"="+playerNo+" and "+ KEY_HOLESCORE_HOLE18NO + "=" + hole18No +" and " + KEY_HOLESCORE_ROUNDSEQ+"="+round_seq, null);
	}	
}
