/*
 * Stores and reads one SQLite file of golf data: rounds, per-hole scores, shots, club houses,
 * nine-hole courses, holes, users, program settings and GPS logs. Methods build SQL, either by
 * string substitution or with bound parameters, and map cursor rows into container objects. A
 * caller first sets DB_PATH through the package-name constructor and then calls open(). open()
 * assigns mDatabase and runs the schema upgrades that later queries rely on. Many writes print
 * exceptions and swallow them, so a failure shows up as a missing row, null or -1 rather than a
 * thrown error. Some flows chain methods: updateOrInsertClubHouse clears a club's holes and
 * courses before reinserting it, and round listings total each round's scores through getScore.
 */
package com.lanvazo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.lanvazo.course.Course9Container;
import com.lanvazo.gpslog.GpsLogContainer;
import com.lanvazo.main.LogService;
import com.lanvazo.roundlist.RoundListContainer;
import com.lanvazo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Database {
	/**
	 * Shared instance. getInstance creates it lazily, and both constructors and open() overwrite
	 * it, so getInstance returns whichever Database was constructed or opened last.
	 */
	public static Database instance = null;
	/**
	 * Directory prefix that open() joins with DB_NAME. It stays empty until the package-name
	 * constructor runs, and in that case open() passes only the bare file name.
	 */
	public static String DB_PATH = "";
	public static final String TAG = "Database";
	
	public static final String DB_NAME = "lanvazo3.db";
	/**
	 * Column selectors for selectProgramSetting(int): 0 reads userid, 1 reads distance and 2 reads
	 * circle. Any other value matches no case and returns the default "20".
	 */
	public static final int SETTING_KEY_ID = 0;
	public static final int SETTING_KEY_DISTANCE = 1;
	public static final int SETTING_KEY_CIRCLE = 2;
	
	/**
	 * Handle assigned by open() and used by every query and update here. Calling those methods
	 * before open() dereferences null, and calling them after close() uses a closed database.
	 */
	private SQLiteDatabase mDatabase;

	
	private static final String TABLE_ROUND = "round";
	public static final String KEY_ROUND_SEQ = "round_seq";
	public static final String KEY_ROUND_USERID = "userid";
	public static final String KEY_ROUND_USERNAME = "username";
	public static final String KEY_ROUND_FIRSTCOURSEKEY = "firstCoursekey";
	public static final String KEY_ROUND_FIRSTCOUSRENAME = "firstCourseName";
	public static final String KEY_ROUND_SECONDCOUSREKEY = "secondCourseKey";
	public static final String KEY_ROUND_SECONDCOUSRENAME = "secondCourseName";
	public static final String KEY_ROUND_CLUBNAME = "clubName";
	public static final String KEY_ROUND_PLAYDATE = "playDate";
	public static final String KEY_ROUND_CURRENTHOLE18_NO = "currentHole18_no";
	public static final String KEY_ROUND_CLUB_SEQ = "club_seq";
	public static final String KEY_ROUND_ISFINISHED = "isFinished";
	/**
	 * The creator column is added to an existing round table by open(), so reads of it need open()
	 * to have run at least once on this file.
	 */
	private static final String KEY_ROUND_CREATOR = "creator";
	
	
	/**
	 * programsetting is read one row at a time by both selectProgramSetting overloads. lock and
	 * score are stored as "Y"/"N" text and turned into booleans on read.
	 */
	private static final String TABLE_PROGRAMSETTING = "programsetting";
	private static final String KEY_PROGRAMSETTING_ID = "_id";
	private static final String KEY_PROGRAMSETTING_CIRCLE = "circle";
	private static final String KEY_PROGRAMSETTING_MAP = "map";
	private static final String KEY_PROGRAMSETTING_LOCK = "lock";
	private static final String KEY_PROGRAMSETTING_DISTANCE = "distance";
	private static final String KEY_PROGRAMSETTING_SCORE = "score";
	private static final String KEY_PROGRAMSETTING_USERID = "userid";
	
	
	private static final String TABLE_MYCLUBSET = "myclubset";
	private static final String KEY_MYCLUBSET_ID = "_id";
	private static final String KEY_MYCLUBSET_TYPE = "type";
	private static final String KEY_MYCLUBSET_NAME = "name";
	private static final String KEY_MYCLUBSET_SHOTNAME = "shotname";
	private static final String KEY_MYCLUBSET_DISTANCE = "distance";
	private static final String KEY_MYCLUBSET_USEYN = "useyn";
	private static final String KEY_MYCLUBSET_USERID = "userid";
	
	
	private static final String TABLE_CLUBHOUSES = "clubhouses";
	private static final String KEY_CLUBHOUSES_CLUB_SEQ = "club_seq";
	private static final String KEY_CLUBHOUSES_CLUB_NAME = "name";
	private static final String KEY_CLUBHOUSES_COUNTRY_SEQ = "country_seq";
	private static final String KEY_CLUBHOUSES_CITY_SEQ = "city_seq";
	private static final String KEY_CLUBHOUSES_COUNTRY_NAME = "country_name";
	private static final String KEY_CLUBHOUSES_STATE_NAME = "state_name";
	private static final String KEY_CLUBHOUSES_CITY_NAME = "city_name";
	private static final String KEY_CLUBHOUSES_REDATE = "redate";
	private static final String KEY_CLUBHOUSES_X = "x";
	private static final String KEY_CLUBHOUSES_Y = "y";
	private static final String KEY_CLUBHOUSES_STATUS_MAP = "status_map";
	private static final String KEY_CLUBHOUSES_STATUS_SCORECARD = "status_scorecard";
	private static final String KEY_CLUBHOUSES_STATUS_GPSBYHOLE = "status_gpsbyhole";
	private static final String KEY_CLUBHOUSES_FAVORITE_FLAG = "favorite_flag";
	private static final String KEY_CLUBHOUSES_HOLE_SCALE = "hole_scale";
	private static final String KEY_CLUBHOUSES_DEFAULT_MAP = "default_map";
	
	/**
	 * These three columns are appended by ALTER TABLE in open(). The clubhouse select methods read
	 * them with getColumnIndexOrThrow, so they throw if open() has never added the columns to this
	 * file.
	 */
	private static final String KEY_CLUBHOUSES_MAP_ADVISOR = "map_advisor";
	private static final String KEY_CLUBHOUSES_MAP_REDATE = "map_redate";
	private static final String KEY_CLUBHOUSES_GPS_DOWNLOAD_DATE = "gps_download_date";
	
	
	private static final String TABLE_USERS = "users";
	private static final String KEY_USERS_USERID = "userid";
	private static final String KEY_USERS_M_SEQ = "m_seq";
	private static final String KEY_USERS_EMAIL = "email";
	private static final String KEY_USERS_PASSWORD = "password";
	private static final String KEY_USERS_USEYN = "useyn";
	
	
	/**
	 * x and y are shared by shotbyshot and shotbyshot_pro rows. shotX and shotY are written as
	 * doubles but fetchShotByShotPro reads them back as strings.
	 */
	public static final String KEY_SHOTBYSHOT_X = "x";
	public static final String KEY_SHOTBYSHOT_Y = "y";
	private static final String KEY_SHOTBYSHOT_HOLE18NO = "hole18_no";
	private static final String KEY_SHOTBYSHOT_SHOTSEQ = "shot_seq";
	private static final String KEY_SHOTBYSHOT_SHOTX = "shotX";
	private static final String KEY_SHOTBYSHOT_SHOTY = "shotY";
	private static final String KEY_SHOTBYSHOT_HOLEUID = "holeUID";
	private static final String KEY_SHOTBYSHOT_USERID = "userid";
	private static final String KEY_SHOTBYSHOT_HOLESCOREUID = "holeScoreUID";
	private static final String KEY_SHOTBYSHOT_USEYN = "useyn";
		
	private static final String TABLE_HOLESCORE = "holescore";
	private static final String KEY_HOLESCORE_COURSETYPE = "courseType";
	private static final String KEY_HOLESCORE_TEEX = "teeX";
	private static final String KEY_HOLESCORE_TEEY = "teeY";
	private static final String KEY_HOLESCORE_GREENX = "greenX";
	private static final String KEY_HOLESCORE_GREENY = "greenY";
	private static final String KEY_HOLESCORE_EDITYN = "edityn";
	private static final String KEY_HOLESCORE_HOLESCOREUID = "holeScoreUID";
	private static final String KEY_HOLESCORE_HOLEUID = "holeUID";
	private static final String KEY_HOLESCORE_ISCHANGED = "isChanged";
	private static final String KEY_HOLESCORE_HOLE9NO = "hole9_no";
	private static final String KEY_HOLESCORE_PAR = "par";
	private static final String KEY_HOLESCORE_PUT = "put";
	private static final String KEY_HOLESCORE_PLAYERNAME = "playerName";
	private static final String KEY_HOLESCORE_OVERSTROKES = "overStrokes";
	private static final String KEY_HOLESCORE_PLAYERNO = "playerNo";
	private static final String KEY_HOLESCORE_HOLE18NO = "hole18_no";
	private static final String KEY_HOLESCORE_ROUNDSEQ = "round_seq";
	
	private static final String TABLE_COURSE9 = "course9";
	private static final String TABLE_HOLE = "hole";
	private static final String TABLE_SHOTBYSHOT = "shotbyshot";
	private static final String TABLE_SHOTBYSHOT_PRO = "shotbyshot_pro";
	private static final String TABLE_GPSLOG = "gpslog";

	/**
	 * holeout is also added by open() through ALTER TABLE. getScore reads it for every score row,
	 * and setSkipHole sets it to 'Y'.
	 */
	private static final String KEY_HOLEOUT = "holeout";
	
	
	/**
	 * These columns exist only in shotbyshot_pro. The shot columns it shares with shotbyshot reuse
	 * the KEY_SHOTBYSHOT, KEY_ROUND_SEQ and KEY_HOLESCORE_PLAYERNO names.
	 */
	private static final String KEY_SHOTBYSHOT_PRO_POSITION = "position";
	private static final String KEY_SHOTBYSHOT_PRO_PIN_POSITION = "pin_position";
	private static final String KEY_SHOTBYSHOT_PRO_SHOT_TYPE = "shot_type";
	private static final String KEY_SHOTBYSHOT_PRO_CLUB = "club";
	
	
	
	
	/**
	 * Lazily creates the shared instance through the private constructor. That constructor neither
	 * sets DB_PATH nor opens the file, so open() still has to be called before any query.
	 */
	public static Database getInstance() {
		if(instance == null)
		{
			instance = new Database();
			// This log line is written only when the instance is first created, not on later calls
			// that return the existing object.
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> Database > getInstance()");
		}
		return instance;
	}
	
	/**
	 * Reachable only from getInstance. It registers itself as the shared instance without touching
	 * DB_PATH or mDatabase.
	 */
	private Database() {
		 super();
		 instance = this;
	}
	
	/**
	 * Public constructor that fixes the file location. Construct it with the app's package name
	 * before open() so that open() builds the full path.
	 */
	public Database(String packagename) {
		 super();
		 // Sets the static path that every instance's open() uses. For example, package "a.b"
		 // opens "/data/data/a.b/databases/lanvazo3.db".
		 DB_PATH  = "/data/data/" + packagename + "/databases/";
		 instance = this;
	}	
	
	/**
	 * Opens the existing file read-write, then applies a fixed list of schema steps that can run
	 * again on every launch. Each step has its own try block, so a step that fails, usually
	 * because its table or column already exists, is logged and skipped while the later steps
	 * still run. The flags lack CREATE_IF_NECESSARY, so openDatabase throws when the file is
	 * missing, and that exception is not caught here.
	 */
	public void open() {
		// Because open() registers itself, an object built directly rather than through
		// getInstance becomes the shared instance once it opens the file.
		instance = this;
    	LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> open() DATABASE " + DB_PATH + DB_NAME);
    	mDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    	
    	
    	try
    	{
    		// Drops a table named HOLES, in the plural. The HOLE table created next has a
    		// different name and is not affected by this drop.
    		mDatabase.execSQL("DROP TABLE if exists HOLES;");
    	} 
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@P>> create HOLE table ");
    		
        	// Full HOLE schema including the ip1x to ip2y columns. "if not exists" leaves an older
        	// existing table unchanged, which is why the ALTER block below is needed to add the
        	// four ip columns to such tables.
        	SQL = "CREATE TABLE if not exists HOLE ( "; 
        	SQL += "	holeUID integer PRIMARY KEY  NOT NULL ,  "; 
        	SQL += "	club_seq INTEGER ,     "; 
        	SQL += "	course9UID INTEGER ,     "; 
        	SQL += "	hole9_no INTEGER ,     "; 
        	SQL += "	even INTEGER ,    "; 
        	SQL += "	handycap INTEGER ,   ";
        	SQL += "	blackx  DOUBLE(10,23), ";
        	SQL += "	blacky  DOUBLE(10,23), ";
        	SQL += "	bluex  DOUBLE(10,23), ";
        	SQL += "	bluey  DOUBLE(10,23), ";	
        	SQL += "	whitex  DOUBLE(10,23), ";
        	SQL += "	whitey  DOUBLE(10,23), ";
        	SQL += "	redx  DOUBLE(10,23), ";
        	SQL += "	redy  DOUBLE(10,23), ";
        	SQL += "	ip1x  DOUBLE(10,23), ";
        	SQL += "	ip1y  DOUBLE(10,23), ";
        	SQL += "	ip2x  DOUBLE(10,23), ";
        	SQL += "	ip2y  DOUBLE(10,23), ";
        	
        	SQL += "	lgreencenterx  DOUBLE(10,23),";
        	SQL += "	lgreencentery  DOUBLE(10,23), ";
        	SQL += "	rgreencenterx  DOUBLE(10,23), ";
        	SQL += "	rgreencentery  DOUBLE(10,23),";
        	SQL += "	lgreenradius  INTEGER,";
        	SQL += "	rgreenradius  INTEGER,";
        	SQL += "	greenimageurl VARCHAR(300) , ";
        	SQL += "	publish_flag CHAR(1) ,   ";
        	SQL += "	redate VARCHAR(20), ";
        	SQL += "	status_map VARCHAR(1)";
        	
			SQL += "	); ";		
			
			// If this statement throws, only the HOLE creation is skipped; the catch logs the
			// error and the COURSE9 and column steps below still run.
			mDatabase.execSQL(SQL);
			
    	} 
    	catch(Exception e)
    	{
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@P>> May be duplicated Error : Ignored. if not exists create HOLE table");
    	}  
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@P>> ADD COLUMN map_advisor ");
			
			// The four ALTERs share one try block, so the first one that throws ends the block. On
			// a table created by the statement above, ip1x already exists, the first ALTER fails
			// and the other three are skipped, which changes nothing because all four columns are
			// present. On an older table that lacks them, all four run in order.
			SQL = "ALTER TABLE HOLE ADD COLUMN ip1x DOUBLE(10,23);";
			mDatabase.execSQL(SQL);
			SQL = "ALTER TABLE HOLE ADD COLUMN ip1y DOUBLE(10,23);";
			mDatabase.execSQL(SQL);
			SQL = "ALTER TABLE HOLE ADD COLUMN ip2x DOUBLE(10,23);";
			mDatabase.execSQL(SQL);
			SQL = "ALTER TABLE HOLE ADD COLUMN ip2y DOUBLE(10,23);";
			mDatabase.execSQL(SQL);
			
    	} 
    	catch(Exception e)
    	{
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@P>> May be duplicated Error : Ignored. ADD COLUMN map_advisor");
    	}
    	
    	try
    	{
        	String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> create COURSE9 table ");
			
        	// COURSE9 holds the nine-hole course units keyed by course9UID. selectHole and
        	// selectHoleList join against it to obtain course9unit_name.
        	SQL = "CREATE TABLE if not exists COURSE9 ( "; 
        	SQL += "	course9UID integer PRIMARY KEY  NOT NULL ,  "; 
        	SQL += "	club_seq INTEGER ,     "; 
        	SQL += "	even INTEGER ,     "; 
        	SQL += "	course9unit_name VARCHAR(100) ";
			SQL += "	); ";		
			
			mDatabase.execSQL(SQL);
    	} 
    	catch(Exception e)
    	{
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. if not exists create COURSE9 table");
    	}
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> ADD COLUMN map_advisor ");
    		
    		// map_advisor, map_redate and gps_download_date each get their own try block. An
    		// existing column then skips only its own ALTER and does not stop the others.
    		SQL = "ALTER TABLE CLUBHOUSES ADD COLUMN map_advisor varchar(50);";
    		mDatabase.execSQL(SQL);
    	}
    	catch(Exception e)
    	{
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. ADD COLUMN map_advisor");    		
    	}
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> ADD COLUMN map_redate ");
    		
    		SQL = "ALTER TABLE CLUBHOUSES ADD COLUMN map_redate varchar(50);";
    		mDatabase.execSQL(SQL);
    	}
    	catch(Exception e)
    	{
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. ADD COLUMN map_redate");    		
    	}
    	
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> ADD COLUMN gps_download_date ");
    		
    		// Each launch runs this ALTER again. Once the column exists, the ALTER throws and the
    		// error is logged and ignored, the same as for the other added columns.
    		SQL = "ALTER TABLE CLUBHOUSES ADD COLUMN gps_download_date LONG '0';";
    		mDatabase.execSQL(SQL);
    	}
    	catch(Exception e)
    	{
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. ADD COLUMN gps_download_date");    		
    	}
    	
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> ADD COLUMN creator ");
    		
    		// creator lets selectLastRoundData split rounds by who created them. Rows that existed
    		// before this column was added hold NULL in it, and the empty-creator query matches
    		// NULL as well as ''.
    		SQL = "ALTER TABLE ROUND ADD COLUMN creator varchar(50)";
    		mDatabase.execSQL(SQL);
    	}
    	catch(Exception e)
    	{
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. ADD COLUMN creator");    		
    	}
    	
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> ADD COLUMN holeout ");
    		
    		// getScore reads holeout with getColumnIndexOrThrow for every score row, so that
    		// method depends on this column having been added.
    		SQL = "ALTER TABLE HOLESCORE ADD COLUMN holeout CHAR(1);";
    		mDatabase.execSQL(SQL);
    	}
    	catch(Exception e)
    	{
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. ADD COLUMN holeout");    		
    	}
    	
    	
    	try
    	{
    		String SQL = "";
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> Create GpsLog...");
			
        	// GPSLOG gets an autoincrement key. play_date is text, and deleteGpsLog compares it as
        	// text.
        	SQL = "CREATE TABLE if not exists GPSLOG ( SEQ INTEGER PRIMARY KEY AUTOINCREMENT,   "; 
        	SQL += "play_date varchar(10),   "; 
        	SQL += "club_seq int,   "; 
        	SQL += "latitude float,  " +
        	   	   "longitude float,  "; 
        	SQL += "accuracy int,  "; 
        	SQL += "is_shot_position int,  "; 
        	SQL += "hms_time varchar(8)";
			SQL += "); ";		
			
			mDatabase.execSQL(SQL);
			
			
			LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> delete GpsLog...");
			// The purge shares a try block with the CREATE, so if creating the table throws, old
			// logs are not purged on this open. Otherwise logs older than one month are removed
			// every time the database is opened.
			deleteGpsLog();
			
    	} 
    	catch(Exception e)
    	{
    		LogService.getInstance().loggingFile("LanvaZoApplication", "@NAVI_PHONE >>> May be duplicated Error : Ignored. Create GpsLog");
    	}    	
	}
	
	
	/**
	 * Closes the handle, but mDatabase still refers to the closed object. Later calls on this
	 * instance fail until open() is called again.
	 */
	public void close() {
		mDatabase.close();
	}
	
	/**************************************************************************************************************
	 * Program Setting table
	 **************************************************************************************************************/
    public ProgramSettingContainer selectProgramSetting() {
    	// Reads only the first programsetting row and returns null when the table is empty; the
    	// update methods use that null to choose between insert and update. lock and score become
    	// true only for "Y" in any letter case. A null in either column makes equalsIgnoreCase
    	// throw here.
    	ProgramSettingContainer data = null;
    	
    	Cursor c = mDatabase.rawQuery("select * from " + TABLE_PROGRAMSETTING + ";", null);
    	if(c != null) {
    		if(c.moveToFirst()) {
    			data = new ProgramSettingContainer();
    			
    			int _idIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_ID);
    			int circleIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_CIRCLE);
    			int mapIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_MAP);
    			int lockIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_LOCK);
    			int distanceIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_DISTANCE);
    			int scoreIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_SCORE);
    			int idIdx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_USERID);
    			
    			data._id = c.getInt(_idIdx);
    			data.circle = c.getInt(circleIdx);
    			data.map = c.getString(mapIdx);
    			data.lock = (c.getString(lockIdx).equalsIgnoreCase("Y"))?true:false;
    			data.distance_unit = c.getString(distanceIdx);
    			data.score = (c.getString(scoreIdx).equalsIgnoreCase("Y"))?true:false;
    			data.userid = c.getString(idIdx);
    		}
    		c.close();
    	}
    	
    	return data;
    }
    
	/**
	 * Returns one setting as text, defaulting to "20" when the table is empty or column_key is not
	 * a SETTING_KEY constant. Values come back through getString, so a stored circle of 20 is
	 * returned as "20", and a null column as null.
	 */
	public String selectProgramSetting(int column_key) {
	    String result = "20";
	    Cursor c = mDatabase.rawQuery("select * from " + TABLE_PROGRAMSETTING + ";", null);
	    if (c != null) {
	        if (c.moveToFirst()) {
	        	
	        	int idx;
	        	
	            switch (column_key) {
	                case SETTING_KEY_ID:
	                    idx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_USERID);
	                    result = c.getString(idx);
	                    break;

	                case SETTING_KEY_CIRCLE:
	                    idx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_CIRCLE);
	                    result = c.getString(idx);
	                    break;

	                case SETTING_KEY_DISTANCE:
	                    idx = c.getColumnIndexOrThrow(KEY_PROGRAMSETTING_DISTANCE);
	                    result = c.getString(idx);
	                    break;

	                default:
	                    break;
	            }
	        }
	        c.close();
	    }
	    return result;
	}
	    
	
	/**
	 * Looks up only the USERS row with userid 1, whatever its useyn. The email is aliased to
	 * username so the KEY_ROUND_USERNAME constant can read it. The method falls back to "guest"
	 * when no such row exists.
	 */
	public String selectUserName() {
		String result = "guest";
		
		Cursor c = mDatabase.rawQuery("select email as username from " + TABLE_USERS + " where " + KEY_USERS_USERID + " = 1", null);
	    if (c != null) {
	        if (c.moveToFirst()) {
	        	int idx;
	            idx = c.getColumnIndexOrThrow(KEY_ROUND_USERNAME);
	            result = c.getString(idx);
	        }
	        c.close();
	    }
	    return result;
	}
	
	
	
    /**
     * Inserts the container's settings without a userid. It returns the new row id, or -1 when
     * SQLiteDatabase.insert reports a failure.
     */
    public long insertProgramSetting(ProgramSettingContainer container) {
    	long result = 0;

    	ContentValues values = new ContentValues();
    	values.put(KEY_PROGRAMSETTING_CIRCLE, container.circle);
    	values.put(KEY_PROGRAMSETTING_MAP, container.map);
    	values.put(KEY_PROGRAMSETTING_LOCK, container.lock?"Y":"N");
    	values.put(KEY_PROGRAMSETTING_DISTANCE, container.distance_unit);
    	values.put(KEY_PROGRAMSETTING_SCORE, container.score?"Y":"N");

    	result = mDatabase.insert(TABLE_PROGRAMSETTING, null, values);
    	
    	return result;
    }    
	
    
    /**
     * Inserts the default row: circle 20, map "Google", lock and score "N", distance "Yard", plus
     * the given userid. The update methods call it when the table is empty.
     */
    public long insertProgramSetting(String userid) {
    	long result = 0;

    	ContentValues values = new ContentValues();
    	values.put(KEY_PROGRAMSETTING_CIRCLE, 20);
    	values.put(KEY_PROGRAMSETTING_MAP, "Google");
    	values.put(KEY_PROGRAMSETTING_LOCK, "N");
    	values.put(KEY_PROGRAMSETTING_DISTANCE, "Yard");
    	values.put(KEY_PROGRAMSETTING_SCORE, "N");
    	values.put(KEY_PROGRAMSETTING_USERID, userid);

    	result = mDatabase.insert(TABLE_PROGRAMSETTING, null, values);
    	
    	return result;
    }    
        
	/**
	 * Upserts the settings. It inserts when selectProgramSetting finds no row and otherwise
	 * updates the row whose _id is 1. userid is not written on either path.
	 */
	public void updateProgramSetting(ProgramSettingContainer container) {
		if(selectProgramSetting() == null) {
			insertProgramSetting(container);
		} else {
    		ContentValues values = new ContentValues();
        	values.put(KEY_PROGRAMSETTING_CIRCLE, container.circle);
        	values.put(KEY_PROGRAMSETTING_MAP, container.map);
        	values.put(KEY_PROGRAMSETTING_LOCK, container.lock?"Y":"N");
        	values.put(KEY_PROGRAMSETTING_DISTANCE, container.distance_unit);
        	values.put(KEY_PROGRAMSETTING_SCORE, container.score?"Y":"N");
        	// The update targets _id 1 only, so it changes the stored row only if that row's key
        	// is 1.
        	mDatabase.update(TABLE_PROGRAMSETTING, values, KEY_PROGRAMSETTING_ID + "=?", new String[]{""+1});
		}
	}
	
	
	/**
	 * When the table is empty, the inserted defaults apply, so the distance argument is stored
	 * only on the update path. For example, with no row and a distance of "Meter", the stored unit
	 * becomes "Yard".
	 */
	public void updateProgramSetting(String userid, String distance) {
		if(selectProgramSetting() == null) {
			insertProgramSetting(userid);
		} else {
    		ContentValues values = new ContentValues();
        	values.put(KEY_PROGRAMSETTING_DISTANCE, distance);
        	mDatabase.update(TABLE_PROGRAMSETTING, values, KEY_PROGRAMSETTING_ID + "=?", new String[]{""+1});
		}		
	}
	
	
	/**
	 * Same upsert pattern, limited to userid. The update path again targets the row whose _id is
	 * 1.
	 */
	public void updateAccountId(String userid) {
		
		if(selectProgramSetting() == null)
			insertProgramSetting(userid);
		else
		{
    		ContentValues values = new ContentValues();
    		values.put(KEY_PROGRAMSETTING_USERID, userid);
    		mDatabase.update(TABLE_PROGRAMSETTING, values, KEY_PROGRAMSETTING_ID + "=?", new String[]{""+1});
		}
	}	
	
	/**************************************************************************************************************
	 * MyClubSet table
	 **************************************************************************************************************/	
	public ArrayList<MyClubSetContainer> selectMyClubSet() {
    	// Returns null, not an empty list, when myclubset has no rows, so callers iterating the
    	// result need a null check.
    	ArrayList<MyClubSetContainer> myClubList = null;
    	Cursor c = mDatabase.rawQuery("select * from " + TABLE_MYCLUBSET + ";", null);
    	
    	if(c != null) {
    		if(c.moveToFirst()) {
        		myClubList = new ArrayList<MyClubSetContainer>();
        		
        		int _idIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_ID);
        		int typeIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_TYPE);
        		int nameIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_NAME);
        		int shotnameIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_SHOTNAME);
        		int distanceIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_DISTANCE);
        		int useynIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_USEYN);
        		int idIdx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_USERID);
    			do {
    				MyClubSetContainer myClub = new MyClubSetContainer();
    				
    				myClub.setId(c.getLong(_idIdx));
    				myClub.setType(c.getString(typeIdx));
    				myClub.setName(c.getString(nameIdx));
    				myClub.shotname = (c.getString(shotnameIdx));
    				myClub.distance = (c.getInt(distanceIdx));
    				myClub.useyn = c.getString(useynIdx);
    				myClub.userid = c.getString(idIdx);
    				myClubList.add(myClub);
    			} while(c.moveToNext());
    		}
    		c.close();
    	}    	
    	return myClubList;
	}
	
	
	/**
	 * Picks the enabled club (useyn 'Y') with the smallest distance that is at least the requested
	 * one, and returns its _id, or 0 when none qualifies. For example, with enabled clubs at 150
	 * and 170 and a request of 160, the query orders 170 first and returns that club's _id. A
	 * request of 180 finds no row and returns 0.
	 */
	public long selectMyClubSet(double distance) {
    	long result = 0;
    	Cursor c = mDatabase.rawQuery("select " + KEY_MYCLUBSET_ID + " from " + TABLE_MYCLUBSET + " where " + KEY_MYCLUBSET_USEYN + "='Y' and " + KEY_MYCLUBSET_DISTANCE + ">=" + distance + " order by " + KEY_MYCLUBSET_DISTANCE + " asc;", null);
    	if(c != null) {
			int _idx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_ID);
    		if(c.moveToFirst()) {
    			result = c.getLong(_idx);
    		}
    	}
    	
    	// The unfiltered fallback query runs only when the first rawQuery returned no cursor. When
    	// the first query returned a cursor with zero rows, result stays 0.
    	if(c == null) {
    		c = mDatabase.rawQuery("select " + KEY_MYCLUBSET_ID + " from " + TABLE_MYCLUBSET + " where " + KEY_MYCLUBSET_USEYN + "='Y'" + " order by " + KEY_MYCLUBSET_DISTANCE + " asc;", null);
    		if(c != null) {
    			int _idx = c.getColumnIndexOrThrow(KEY_MYCLUBSET_ID);
    			if(c.moveToFirst()) {
        			result = c.getLong(_idx);
    			}
    		}
		} else {
    		c.close();
    	}
    	
    	return result;
	}
	
	
	/**
	 * Writes distance and useyn for each club by _id inside one transaction. If any statement
	 * throws, setTransactionSuccessful is never reached and endTransaction rolls back every update
	 * from this call.
	 */
	public void updateMyClubSet(ArrayList<MyClubSetContainer> myClubList) {
		try {
    		mDatabase.beginTransaction();
    		
    		for(MyClubSetContainer data : myClubList) {
    			// distance and _id are written as numbers and useyn between single quotes directly
    			// into the statement text.
    			mDatabase.execSQL("update " + TABLE_MYCLUBSET + " set " + KEY_MYCLUBSET_DISTANCE + "=" + data.distance + ", " + KEY_MYCLUBSET_USEYN + "='" + data.useyn + "'" + " where " + KEY_MYCLUBSET_ID + "=" + data.getId() + ";");
    		}
    		mDatabase.setTransactionSuccessful();
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		mDatabase.endTransaction();
    	}
	}	
	
	

	/**************************************************************************************************************
	 * ClubHouses table
	 **************************************************************************************************************/		
	public boolean isExistClubHouses(int club_seq) {
		// Returns true only when count(*) for the club_seq is above zero. A null cursor or a count
		// of 0 gives false.
		boolean isExist = true;
		int   int_cnt = -1; 
		
		String SQL = "";
    	// The placeholder tokens are replaced by plain text substitution, so each token has to
    	// match the template exactly. club_seq is inserted as a decimal integer.
    	SQL = "select count(*) cnt from @TABLE_CLUBHOUSES where club_seq = @club_seq;";
    	SQL = SQL.replace("@TABLE_CLUBHOUSES", TABLE_CLUBHOUSES);
    	SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
	    
	    Cursor c = mDatabase.rawQuery(SQL, null);
	    if (c != null) {
	        if (c != null && c.moveToFirst()) {
	        	int idx;
	        	
	        	idx = c.getColumnIndexOrThrow("cnt");
	        	int_cnt = c.getInt(idx);
	        }
	        c.close();
	        
	        if(int_cnt <= 0)
	        	isExist = false;
	    } else {
	    	isExist = false;
	    }
	    		
		return isExist;
	}
	
	/**
	 * Loads every clubhouses row into a GolfclubContainer and returns null for an empty table.
	 * Column indexes are resolved once before the loop because they are the same for every row.
	 */
	public ArrayList<GolfclubContainer> selectClubHouseList() {
    	ArrayList<GolfclubContainer> clubHouseList = null;
    	Cursor c = mDatabase.rawQuery("select * from " + TABLE_CLUBHOUSES + ";", null);
    	
    	if(c != null) {
    		if(c.moveToFirst()) {
    			clubHouseList = new ArrayList<GolfclubContainer>();
    				
    			int club_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CLUB_SEQ);
    			int club_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CLUB_NAME);
    			int country_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_COUNTRY_SEQ);
    			int city_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CITY_SEQ);
    			int country_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_COUNTRY_NAME);
    			int state_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATE_NAME);
    			int city_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CITY_NAME);
    			int redateIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_REDATE);
    			int XIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_X);
    			int YIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_Y);
    			int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
    			int status_scorecardIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_SCORECARD);
    			int status_gpsbyholeIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_GPSBYHOLE);
    			int favorite_flagIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_FAVORITE_FLAG);
    			int hole_scaleIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_HOLE_SCALE);
    			int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);

    			int map_advisorIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_MAP_ADVISOR);
    			int map_redateIdx  = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_MAP_REDATE);
    			
    			int gps_download_DateIdx  = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_GPS_DOWNLOAD_DATE);
    			
    			do {
    				GolfclubContainer myClub = new GolfclubContainer();

    				myClub.club_seq = (c.getInt(club_seqIdx));
    				myClub.club_name = (c.getString(club_nameIdx));
    				myClub.country_seq = (c.getInt(country_seqIdx));
    				myClub.city_seq = (c.getInt(city_seqIdx));
    				myClub.country_name = (c.getString(country_nameIdx));
    				myClub.state_name = (c.getString(state_nameIdx));
    				myClub.city_name = (c.getString(city_nameIdx));
    				myClub.redate = (c.getString(redateIdx));
    				myClub.x = (c.getDouble(XIdx));
    				myClub.y = (c.getDouble(YIdx));
    				myClub.status_map = (c.getString(status_mapIdx));
    				myClub.status_scorecard = (c.getString(status_scorecardIdx));
    				myClub.status_gpsbyhole = (c.getString(status_gpsbyholeIdx));
    				myClub.favorite_flag = (c.getString(favorite_flagIdx));
    				myClub.hole_scale = (c.getInt(hole_scaleIdx));
    				myClub.default_map = (c.getString(default_mapIdx));
    				
    				myClub.map_advisor = (c.getString(map_advisorIdx));
    				myClub.map_redate = (c.getString(map_redateIdx));
    				
                    // gps_download_date is read as a long; insertClubHouse sets it as milliseconds
                    // since the epoch.
                    myClub.gps_download_date = (c.getLong(gps_download_DateIdx));
                    
    				clubHouseList.add(myClub);
    			} while(c.moveToNext());
    		}
    		c.close();
    	}    	
    	
    	return clubHouseList;
	}	
	
	/**
	 * Reads the first clubhouses row for club_seq, or returns null when there is none.
	 * updateOrInsertClubHouse relies on that null to choose a full reinsert.
	 */
	public GolfclubContainer selectClubHouse(int club_seq) {
		GolfclubContainer myClub = null;
		
		String SQL = "";
    	SQL = " select * from @TABLE_CLUBHOUSES where club_seq = @club_seq;";
    	SQL = SQL.replace("@TABLE_CLUBHOUSES", TABLE_CLUBHOUSES);
    	SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
	    
	    Cursor c = mDatabase.rawQuery(SQL, null);
	    if (c != null) {
	        if (c.moveToFirst()) {
	        	
    			int club_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CLUB_SEQ);
    			int club_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CLUB_NAME);
    			int country_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_COUNTRY_SEQ);
    			int city_seqIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CITY_SEQ);
    			int country_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_COUNTRY_NAME);
    			int state_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATE_NAME);
    			int city_nameIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_CITY_NAME);
    			int redateIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_REDATE);
    			int XIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_X);
    			int YIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_Y);
    			int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
    			int status_scorecardIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_SCORECARD);
    			int status_gpsbyholeIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_GPSBYHOLE);
    			int favorite_flagIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_FAVORITE_FLAG);
    			int hole_scaleIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_HOLE_SCALE);
    			int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);
    			
    			int map_advisorIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_MAP_ADVISOR);
    			int map_redateIdx  = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_MAP_REDATE);
    			int gps_download_DateIdx  = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_GPS_DOWNLOAD_DATE);
    			
				myClub = new GolfclubContainer();
				
				myClub.club_seq = (c.getInt(club_seqIdx));
				myClub.club_name = (c.getString(club_nameIdx));
				myClub.country_seq = (c.getInt(country_seqIdx));
				myClub.city_seq = (c.getInt(city_seqIdx));
				myClub.country_name = (c.getString(country_nameIdx));
				myClub.state_name = (c.getString(state_nameIdx));
				myClub.city_name = (c.getString(city_nameIdx));
				myClub.redate = (c.getString(redateIdx));
				myClub.x = (c.getDouble(XIdx));
				myClub.y = (c.getDouble(YIdx));
				myClub.status_map = (c.getString(status_mapIdx));
				myClub.status_scorecard = (c.getString(status_scorecardIdx));
				myClub.status_gpsbyhole = (c.getString(status_gpsbyholeIdx));
				myClub.favorite_flag = (c.getString(favorite_flagIdx));
				myClub.hole_scale = (c.getInt(hole_scaleIdx));
				myClub.default_map = (c.getString(default_mapIdx));
				
				myClub.map_advisor = (c.getString(map_advisorIdx));
				myClub.map_redate = (c.getString(map_redateIdx));
				
                myClub.gps_download_date = (c.getLong(gps_download_DateIdx));
			
	        }
	        c.close();
	    }
	    		
		return myClub;
	}		
	
	
	/**
	 * Deletes the clubhouses rows for club_seq without logging. deleteClubHouse runs the same
	 * delete and also writes a log line.
	 */
	public void deleteClubHouses(int club_seq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_CLUBHOUSES + " where club_seq=" + club_seq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Inserts a clubhouse row and stamps gps_download_date with the current time in milliseconds,
	 * not with any value from the container. Exceptions are printed and dropped, so a failed
	 * insert leaves no row and gives the caller no signal.
	 */
	public void insertClubHouse(GolfclubContainer clubhouse) {
		Log.d(TAG, "insertClubHouse() > : " + clubhouse.club_name);
		
		try {
			ContentValues values = new ContentValues();
			
			values.put(KEY_CLUBHOUSES_CLUB_SEQ, clubhouse.club_seq);
			values.put(KEY_CLUBHOUSES_CLUB_NAME, clubhouse.club_name);
			values.put(KEY_CLUBHOUSES_COUNTRY_SEQ, clubhouse.country_seq);
			values.put(KEY_CLUBHOUSES_CITY_SEQ, clubhouse.city_seq);
			values.put(KEY_CLUBHOUSES_COUNTRY_NAME, clubhouse.country_name);
			values.put(KEY_CLUBHOUSES_STATE_NAME, clubhouse.state_name);
			values.put(KEY_CLUBHOUSES_CITY_NAME, clubhouse.city_name);
			values.put(KEY_CLUBHOUSES_REDATE, clubhouse.redate);
			values.put(KEY_CLUBHOUSES_X, clubhouse.x);
			values.put(KEY_CLUBHOUSES_Y, clubhouse.y);
			values.put(KEY_CLUBHOUSES_STATUS_MAP, clubhouse.status_map);
			values.put(KEY_CLUBHOUSES_STATUS_SCORECARD, clubhouse.status_scorecard);
			values.put(KEY_CLUBHOUSES_STATUS_GPSBYHOLE, clubhouse.status_gpsbyhole);
			values.put(KEY_CLUBHOUSES_FAVORITE_FLAG, clubhouse.favorite_flag);
			values.put(KEY_CLUBHOUSES_HOLE_SCALE, clubhouse.hole_scale);
			values.put(KEY_CLUBHOUSES_DEFAULT_MAP, clubhouse.default_map);
			
			values.put(KEY_CLUBHOUSES_MAP_ADVISOR, clubhouse.map_advisor);
			values.put(KEY_CLUBHOUSES_MAP_REDATE, clubhouse.map_redate);
			
            Long timeInMillis = System.currentTimeMillis();
            values.put(KEY_CLUBHOUSES_GPS_DOWNLOAD_DATE, timeInMillis);

			mDatabase.insert(TABLE_CLUBHOUSES, null, values);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * On the reinsert branch, the club's holes, nine-hole courses and clubhouse row are deleted,
	 * and the new data is inserted with a fresh download time. On the update branch, only the
	 * clubhouse columns change, and existing holes and gps_download_date are kept.
	 */
	public void updateOrInsertClubHouse(GolfclubContainer clubhouse) {
		Log.d(TAG, "updateOrInsertClubHouse() > : " + clubhouse.club_name);
		
		try {
			
			
			GolfclubContainer olddata = selectClubHouse(clubhouse.club_seq);
			if(olddata == null || olddata.outofdate()) // no stored data or it is out of date: refresh it
			{
		    	// The deletes run before insertClubHouse so that the insert does not leave a
		    	// second row for the same club_seq next to the old one.
		    	deleteHoleList(clubhouse.club_seq);
		    	deleteCourse9List(clubhouse.club_seq);
		    	deleteClubHouse(clubhouse.club_seq);
		    	insertClubHouse(clubhouse);
			}
			else
			{
				updateClubHouse(clubhouse);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	
	/**
	 * Overwrites every descriptive column of the club's row except gps_download_date. Numeric
	 * fields go into the SQL text, and text fields through ? bindings. The Object array lists the
	 * twelve bound values in the same order as the twelve ? markers, so adding a column means
	 * adding both at matching positions.
	 */
	public void updateClubHouse(GolfclubContainer golfclub) {
		Log.d(TAG, "updateClubHouse() > : " + golfclub.club_name);
		
		try {
			String SQL;
			
			SQL = "update @TABLE_CLUBHOUSES set ";
			SQL += KEY_CLUBHOUSES_CLUB_NAME + "= ?, ";
			SQL += KEY_CLUBHOUSES_COUNTRY_SEQ + "= " + golfclub.country_seq + ", ";
			SQL += KEY_CLUBHOUSES_CITY_SEQ + "= " + golfclub.city_seq + ", ";
			SQL += KEY_CLUBHOUSES_COUNTRY_NAME + "= ?, ";
			SQL += KEY_CLUBHOUSES_STATE_NAME + "= ?, ";
			SQL += KEY_CLUBHOUSES_CITY_NAME + "= ?, ";
			SQL += KEY_CLUBHOUSES_REDATE + "= ?, ";
			SQL += KEY_CLUBHOUSES_X + "= " + golfclub.x + ", ";
			SQL += KEY_CLUBHOUSES_Y + "= " + golfclub.y + ", ";
			SQL += KEY_CLUBHOUSES_STATUS_MAP + "= ?, ";
			SQL += KEY_CLUBHOUSES_STATUS_SCORECARD + "= ?, ";
			SQL += KEY_CLUBHOUSES_STATUS_GPSBYHOLE + "= ?, ";
			SQL += KEY_CLUBHOUSES_FAVORITE_FLAG + "= ?, ";
			// hole_scale is written between quotes, unlike the other numeric columns, which are
			// written bare.
			SQL += KEY_CLUBHOUSES_HOLE_SCALE + "= '" + golfclub.hole_scale + "', ";
			SQL += KEY_CLUBHOUSES_DEFAULT_MAP + "= ?, ";
			
			SQL += KEY_CLUBHOUSES_MAP_ADVISOR + "= ?, ";
			SQL += KEY_CLUBHOUSES_MAP_REDATE + "= ? ";
			
			SQL += " where club_seq = @club_seq ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_CLUBHOUSES", TABLE_CLUBHOUSES);
			SQL = SQL.replace("@club_seq", String.format("%d", golfclub.club_seq));
			mDatabase.execSQL(SQL, new Object[]{
					golfclub.club_name,
					golfclub.country_name,
					golfclub.state_name,
					golfclub.city_name,
					golfclub.redate,
					golfclub.status_map,
					golfclub.status_scorecard,
					golfclub.status_gpsbyhole,
					golfclub.favorite_flag,
					golfclub.default_map,
					golfclub.map_advisor,
					golfclub.map_redate});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	

	/**
	 * Sets only gps_download_date for club_seq and leaves the other clubhouse columns unchanged.
	 */
	public void updateClubHouse(int club_seq, long gps_download_date) {
		Log.d(TAG, "updateClubHouse() > gps_download_date : " + gps_download_date);
		
		try {
			String SQL;
			
			SQL = "update @TABLE_CLUBHOUSES set ";
			SQL += KEY_CLUBHOUSES_GPS_DOWNLOAD_DATE + " = " + gps_download_date + " ";
			SQL += " where club_seq = @club_seq ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_CLUBHOUSES", TABLE_CLUBHOUSES);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	
	public void deleteClubHouse(int club_seq) {
		Log.d(TAG, "deleteClubHouse() > club_seq : " + club_seq);
		
		try {
			String SQL;
			
			SQL = "delete from @TABLE_CLUBHOUSES where club_seq = @club_seq ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_CLUBHOUSES", TABLE_CLUBHOUSES);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	
	
	/**************************************************************************************************************
	 * Users table
	 **************************************************************************************************************/	
	public void insertUsers(String m_seq, String email, String password) {
		try {
			mDatabase.execSQL("update " + TABLE_USERS + " set " + KEY_USERS_USEYN + "='N';");
			
			Cursor c = mDatabase.rawQuery("select " + KEY_USERS_M_SEQ + " from " + TABLE_USERS + " where " + KEY_USERS_M_SEQ + "=?;", new String[]{String.valueOf(m_seq)});
	    	if(c != null) {
	    		if(c.moveToFirst()) {
	    			// The m_seq read back from the row is written into the follow-up update as an
	    			// integer; the caller's string is used only as a bound parameter in the
	    			// lookup.
	    			int _mSeq = c.getInt(c.getColumnIndexOrThrow(KEY_USERS_M_SEQ));
	    			mDatabase.execSQL("update " + TABLE_USERS + " set " + KEY_USERS_USEYN + "='Y' where " + KEY_USERS_M_SEQ + "=" + _mSeq + ";");
	    		} else {
	    			mDatabase.execSQL("insert into " + TABLE_USERS + "(" + KEY_USERS_M_SEQ + ", " + KEY_USERS_EMAIL + ", " + KEY_USERS_PASSWORD + ", " + KEY_USERS_USEYN + ") values(?, ?, ?, 'Y');", new Object[]{m_seq, email, password});
	    		}
	    		c.close();
	    	}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Assigns userid 1 to every round, the same fixed value that both insertRound overloads write.
	 */
	public void updateRoundUserid() {
		try {
			mDatabase.execSQL("update round set userid = 1;");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the first row marked useyn 'Y', or null when no user is active. Because of that
	 * filter, useyn in a non-null result is always true.
	 */
	public UsersContainer selectUsers() {
		UsersContainer data = null;
		Cursor c = mDatabase.rawQuery("select * from " + TABLE_USERS + " where " + KEY_USERS_USEYN + "='Y';", null);
		if(c != null) {
			if(c.moveToFirst()) {
				long userid = c.getLong(c.getColumnIndexOrThrow(KEY_USERS_USERID));
				int m_seq = c.getInt(c.getColumnIndexOrThrow(KEY_USERS_M_SEQ));
				String email = c.getString(c.getColumnIndexOrThrow(KEY_USERS_EMAIL));
				String password = c.getString(c.getColumnIndexOrThrow(KEY_USERS_PASSWORD));
				String useyn = c.getString(c.getColumnIndexOrThrow(KEY_USERS_USEYN));
				
				data = new UsersContainer();
				data.userid = userid;
				data.m_seq = m_seq;
				data.email = email;
				data.password = password;
				data.useyn = (useyn.equalsIgnoreCase("Y"))?true:false;
			}
			c.close();
		}
		return data;
	}
	
	
	/**
	 * Returns 0 when no user is active.
	 */
	public int getUser_m_seq() {
    	int result = 0;
    	UsersContainer data = selectUsers();
    	if(data != null) result = data.m_seq;
    	return result;
	}
	
	
	/**
	 * Returns the active user's stored email, or an empty string when no user is active.
	 */
	public String getUser_ID() {
    	String result = "";
    	UsersContainer data = selectUsers();
    	if(data != null) result = data.email;
    	return result;
	}
	
	

	/**************************************************************************************************************
	 * GPSLOG table
	 **************************************************************************************************************/	
	public ArrayList<GpsLogContainer> selectGpsLogSummary() {
		// Groups logs by play_date and club, newest date first. The left join keeps groups whose
		// club has no clubhouses row, and their club_name is null. Returns an empty list, not
		// null, when there are no logs.
		ArrayList<GpsLogContainer> dataList = new ArrayList<GpsLogContainer>();
		Cursor c = mDatabase.rawQuery("select play_date, G.club_seq, name as club_name, count(latitude) as log_count from " + TABLE_GPSLOG + " G"
									 + " left join " + TABLE_CLUBHOUSES + " CH on" 
									 + " G." + KEY_ROUND_CLUB_SEQ + " = CH." + KEY_ROUND_CLUB_SEQ + ""
									 + " group by play_date, G.club_seq, club_name order by play_date desc;", null);
		if(c != null) {
			if(c.moveToFirst()) {
				GpsLogContainer data = null;
				int _play_dateIdx = c.getColumnIndexOrThrow("play_date");
				int _club_seqIdx = c.getColumnIndexOrThrow("club_seq");
				int _club_nameIdx = c.getColumnIndexOrThrow("club_name");
				int _log_countIdx = c.getColumnIndexOrThrow("log_count");
				
				do {
					data = new GpsLogContainer();
					data.play_date = c.getString(_play_dateIdx);
					data.club_seq = c.getInt(_club_seqIdx);
					data.club_name = c.getString(_club_nameIdx);
					// log_count is count(latitude), the number of rows in the group with a
					// non-null latitude, formatted as a decimal string.
					data.log_count = String.format("%d", c.getInt(_log_countIdx));
					dataList.add(data);
				} while (c.moveToNext());
			}
			c.close();
		}
		
		return dataList;
	}	
	
	
	/**
	 * Both filters are bound as strings. Returns an empty list when nothing matches.
	 */
	public ArrayList<GpsLogContainer> selectGpsLogList(String play_date, String club_seq) {
		ArrayList<GpsLogContainer> dataList = new ArrayList<GpsLogContainer>();
		Cursor c = mDatabase.rawQuery("select play_date, club_seq, latitude, longitude, accuracy, is_shot_position, hms_time from " + TABLE_GPSLOG + " where play_date = ? and club_seq = ?" + " order by play_date, club_seq;", new String[]{String.valueOf(play_date), String.valueOf(club_seq)});
		if(c != null) {
			if(c.moveToFirst()) {
				GpsLogContainer data = null;
				int _play_dateIdx = c.getColumnIndexOrThrow("play_date");
				int _club_seqIdx = c.getColumnIndexOrThrow("club_seq");
				int _latitudeIdx = c.getColumnIndexOrThrow("latitude");
				int _longitudeIdx = c.getColumnIndexOrThrow("longitude");
				int _accuracyIdx = c.getColumnIndexOrThrow("accuracy");
				int _is_shot_positionIdx = c.getColumnIndexOrThrow("is_shot_position");
				int _hms_timeIdx = c.getColumnIndexOrThrow("hms_time");
				
				do {
					data = new GpsLogContainer();
					data.play_date = c.getString(_play_dateIdx);
					data.club_seq = c.getInt(_club_seqIdx);
					// Coordinates are read with getFloat, so values come back narrowed to float
					// precision whatever was stored.
					data.latitude = c.getFloat(_latitudeIdx);
					data.longitude = c.getFloat(_longitudeIdx);
					data.accuracy = c.getInt(_accuracyIdx);
					data.is_shot_position = c.getInt(_is_shot_positionIdx);
					data.hms_time = c.getString(_hms_timeIdx);
					dataList.add(data);
				} while (c.moveToNext());
			}
			c.close();
		}
		
		return dataList;
	}		
	
	
	/**
	 * Deletes logs dated before the same day one month ago in the Asia/Seoul time zone. The text
	 * comparison follows date order only when play_date is stored in the same zero-padded
	 * yyyy-MM-dd form. For example, on the 15th of a month, logs from before the 15th of the
	 * previous month are removed.
	 */
	public void deleteGpsLog() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		
		// Calendar.add clamps a day that does not exist in the previous month to that month's last
		// day.
		c.add(Calendar.MONTH, -1);
		String beforeDate = sdf.format(c.getTime());
		mDatabase.execSQL("delete from " + TABLE_GPSLOG + " where play_date < '" + beforeDate + "' ;");
	}	
	
	
	/**************************************************************************************************************
	 * Round table
	 **************************************************************************************************************/		
	public ArrayList<RoundListContainer> selectRound(String whereCondition) {
		// Appends whereCondition verbatim after WHERE, so it must be a complete SQL expression
		// over round columns, such as isFinished = 0. Returns null when no round matches. Each
		// returned round also gets its player-1 totals through setScoreOrPuttingCount, which runs
		// one extra query per round.
		ArrayList<RoundListContainer> dataList = null;
		Cursor c = mDatabase.rawQuery("select * from " + TABLE_ROUND + " where " + whereCondition + ";", null);
		if(c != null) {
			if(c.moveToFirst()) {
				dataList = new ArrayList<RoundListContainer>();
				
				int round_seqIdx = c.getColumnIndexOrThrow(KEY_ROUND_SEQ);
				int useridIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERID);
				int firstCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOURSEKEY);
				int firstCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOUSRENAME);
				int secondCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSREKEY);
				int secondCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSRENAME);
				int clubNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUBNAME);
				int playDateIdx = c.getColumnIndexOrThrow(KEY_ROUND_PLAYDATE);
				int currentHole18_NoIdx = c.getColumnIndexOrThrow(KEY_ROUND_CURRENTHOLE18_NO);
				int keyClubSeqIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUB_SEQ);
				int isFinishedIdx = c.getColumnIndexOrThrow(KEY_ROUND_ISFINISHED);
				
				// The round table stores its own default_map and status_map. They are read through
				// the clubhouse key constants because the column names are the same.
				int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
				int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);
				int creatorIdx = c.getColumnIndexOrThrow(KEY_ROUND_CREATOR);
				
				do {
					int round_seq = c.getInt(round_seqIdx);
					String userid = c.getString(useridIdx);
					int firstCoursekey = c.getInt(firstCoursekeyIdx);
					String firstCourseName = c.getString(firstCourseNameIdx);
					int secondCoursekey = c.getInt(secondCoursekeyIdx);
					String secondCourseName = c.getString(secondCourseNameIdx);
					String clubName = c.getString(clubNameIdx);
					String playDate = c.getString(playDateIdx);
					int currentHole18_no = c.getInt(currentHole18_NoIdx);
					int clubSeq = c.getInt(keyClubSeqIdx);
					int isFinished = c.getInt(isFinishedIdx);
					
					RoundListContainer round = new RoundListContainer();
					round.round_seq = round_seq;
					round.userid = userid;
					round.firstCoursekey = firstCoursekey;
					round.firstCourseName = firstCourseName;
					round.secondCourseKey = secondCoursekey;
					round.secondCourseName = secondCourseName;
					round.clubName = clubName;
					round.playDate = playDate;
					
					// A stored hole outside 1..18, for example 0 or 19, is reported as hole 1.
					// selectRound() without arguments passes the stored value through unchanged.
					if( currentHole18_no>=1 && currentHole18_no<=18)
						round.currentHole18_no = currentHole18_no;
					else
						round.currentHole18_no = 1;
					
					round.club_seq = clubSeq;
					round.isFinished = isFinished;
					round.default_map = c.getString(default_mapIdx);
					round.status_map = c.getString(status_mapIdx);
					
					round.creator = c.getString(creatorIdx);
					
					setScoreOrPuttingCount(round);
					
					dataList.add(round);
				} while (c.moveToNext());
			}
			c.close();
		}

		return dataList;
	}
	
	
	/**
	 * Lists only rounds whose first course has been chosen. insertRound(club_name, clubSeq,
	 * creator) stores firstCoursekey 0, so such rounds stay hidden here until
	 * updateRoundFirstCourse sets a positive key. Returns null when none match.
	 */
	public ArrayList<RoundListContainer> selectRound() {
		ArrayList<RoundListContainer> dataList = null;
		Cursor c = mDatabase.rawQuery("select * from " + TABLE_ROUND + " where firstCoursekey > 0 ;", null);
		if(c != null) {
			if(c.moveToFirst()) {
				dataList = new ArrayList<RoundListContainer>();
				
				int round_seqIdx = c.getColumnIndexOrThrow(KEY_ROUND_SEQ);
				int useridIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERID);
				int firstCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOURSEKEY);
				int firstCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOUSRENAME);
				int secondCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSREKEY);
				int secondCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSRENAME);
				int clubNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUBNAME);
				int playDateIdx = c.getColumnIndexOrThrow(KEY_ROUND_PLAYDATE);
				int currentHole18_NoIdx = c.getColumnIndexOrThrow(KEY_ROUND_CURRENTHOLE18_NO);
				int keyClubSeqIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUB_SEQ);
				int isFinishedIdx = c.getColumnIndexOrThrow(KEY_ROUND_ISFINISHED);
				
				int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
				int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);
				
				int creatorIdx = c.getColumnIndexOrThrow(KEY_ROUND_CREATOR);
				
				do {
					int round_seq = c.getInt(round_seqIdx);
					String userid = c.getString(useridIdx);
					int firstCoursekey = c.getInt(firstCoursekeyIdx);
					String firstCourseName = c.getString(firstCourseNameIdx);
					int secondCoursekey = c.getInt(secondCoursekeyIdx);
					String secondCourseName = c.getString(secondCourseNameIdx);
					String clubName = c.getString(clubNameIdx);
					String playDate = c.getString(playDateIdx);
					int currentHole18_no = c.getInt(currentHole18_NoIdx);
					int clubSeq = c.getInt(keyClubSeqIdx);
					int isFinished = c.getInt(isFinishedIdx);
					
					RoundListContainer round = new RoundListContainer();
					round.round_seq = round_seq;
					round.userid = userid;
					round.firstCoursekey = firstCoursekey;
					round.firstCourseName = firstCourseName;
					round.secondCourseKey = secondCoursekey;
					round.secondCourseName = secondCourseName;
					round.clubName = clubName;
					round.playDate = playDate;
					round.currentHole18_no = currentHole18_no;
					round.club_seq = clubSeq;
					round.isFinished = isFinished;
					round.default_map = c.getString(default_mapIdx);
					round.status_map = c.getString(status_mapIdx);
					
					round.creator = c.getString(creatorIdx);
					
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> selectRound() > setScoreOrPuttingCount()... round_seq=" + round.round_seq);
					
					setScoreOrPuttingCount(round);
					
					dataList.add(round);
				} while (c.moveToNext());
			}
			c.close();
		}

		return dataList;
	}	
	
	
	/**
	 * Totals player 1's strokes and putts from getScore, skipping any value of -10 or below, such
	 * as the -99 that deleteRoundHavingNoScore looks for. For example, strokes of 1, 0 and -99 sum
	 * to 1, and putts of 2, 2 and -99 sum to 4.
	 */
	private void setScoreOrPuttingCount(RoundListContainer round) {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> setScoreOrPuttingCount()... round_seq = " + round.round_seq);

		ArrayList<HoleScore> scoreList = getScore((int)round.round_seq, 1);
		
		if(scoreList != null) {
			
			int score = 0;
			int puttingCount = 0;

			for(HoleScore scoreData : scoreList) {
				if(scoreData.score > -10)
					score += scoreData.score;
				if(scoreData.puttingCount > -10)
					puttingCount += scoreData.puttingCount;
			}
			
			round.score = score;
			round.puttingCount = puttingCount;
		} else {
			round.score = 0;
			round.puttingCount = 0;
		}
	}
	
	
	/**
	 * Delegates with an empty creator, which selects the latest round that has no creator.
	 */
	public RoundListContainer selectLastRoundData() {
		return selectLastRoundData("");
	}
	

	/**
	 * An empty creator selects rounds that have no creator, any other value that creator's rounds;
	 * either way the one with the highest round_seq. Returns null when nothing matches. username is USERS.email
	 * and is null when the round's userid has no USERS row.
	 */
	public RoundListContainer selectLastRoundData(String creator) {
		RoundListContainer data = null;
		Cursor c;
		
		// Compared with equals on the literal, so a null creator takes the else branch and is
		// bound as the text "null".
		if("".equals(creator))
		{			
			// This branch takes the matching round with the highest round_seq.
			c = mDatabase.rawQuery("select *, email as username from round R left join USERS U on U.userid = R.userid where creator is NULL or creator = ''" +
								   " order by round_seq desc LIMIT 1;", null);
		}
		else
		{
			c = mDatabase.rawQuery("select *, email as username from round R left join USERS U on U.userid = R.userid where creator = ?" +
								   " order by round_seq desc LIMIT 1;", new String[]{String.valueOf(creator)});
		}
		
		if(c != null) {
			if(c.moveToFirst()) {
				 
				int round_seqIdx = c.getColumnIndexOrThrow(KEY_ROUND_SEQ);
				int useridIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERID);
				int usernameIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERNAME);
				int firstCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOURSEKEY);
				int firstCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOUSRENAME);
				int secondCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSREKEY);
				int secondCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSRENAME);
				int clubNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUBNAME);
				int playDateIdx = c.getColumnIndexOrThrow(KEY_ROUND_PLAYDATE);
				int currentHole18_NoIdx = c.getColumnIndexOrThrow(KEY_ROUND_CURRENTHOLE18_NO);
				int keyClubSeqIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUB_SEQ);
				int isFinishedIdx = c.getColumnIndexOrThrow(KEY_ROUND_ISFINISHED);
				
				int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);
				int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
				int creatorIdx = c.getColumnIndexOrThrow(KEY_ROUND_CREATOR);
				
				int round_seq = c.getInt(round_seqIdx);
				String userid = c.getString(useridIdx);
				String username = c.getString(usernameIdx);
				int firstCoursekey = c.getInt(firstCoursekeyIdx);
				String firstCourseName = c.getString(firstCourseNameIdx);
				int secondCoursekey = c.getInt(secondCoursekeyIdx);
				String secondCourseName = c.getString(secondCourseNameIdx);
				String clubName = c.getString(clubNameIdx);
				String playDate = c.getString(playDateIdx);
				int currentHole18_no = c.getInt(currentHole18_NoIdx);
				int clubSeq = c.getInt(keyClubSeqIdx);
				int isFinished = c.getInt(isFinishedIdx);
				
				data = new RoundListContainer();
				data.round_seq = round_seq;
				data.username = username;
				data.userid = userid;
				data.firstCoursekey = firstCoursekey;
				data.firstCourseName = firstCourseName;
				data.secondCourseKey = secondCoursekey;
				data.secondCourseName = secondCourseName;
				data.clubName = clubName;
				data.playDate = playDate;
				// Unlike selectRound(String), this method does not clamp the hole number and does
				// not fill in score totals.
				data.currentHole18_no = currentHole18_no;
				data.club_seq = clubSeq;
				data.isFinished = isFinished;
				data.default_map = c.getString(default_mapIdx);
				data.status_map = c.getString(status_mapIdx);
				
				data.creator = c.getString(creatorIdx);
			}
			c.close();
		}
		return data;
	}

	
	/**
	 * Selects R.* plus the user's email as username, so only round columns and username reach the
	 * cursor. Returns null when the round is missing or the query throws.
	 */
	public RoundListContainer selectRoundData(int round_seq) {
		RoundListContainer data = null;
		
		try {
			String SQL = "select R.*, email as username from @TABLE_ROUND R ";
			SQL += " 	left join USERS U on U.userid = R.userid ";
			SQL += " where round_seq = @round_seq order by round_seq desc LIMIT 1; ";
			SQL = SQL.replace("@TABLE_ROUND", TABLE_ROUND);
			SQL = SQL.replace("@round_seq", String.format("%d", round_seq));		
			
			Cursor c = mDatabase.rawQuery(SQL, null);
			if(c != null) {
				if(c.moveToFirst()) {
					int round_seqIdx = c.getColumnIndexOrThrow(KEY_ROUND_SEQ);
					int useridIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERID);
					int usernameIdx = c.getColumnIndexOrThrow(KEY_ROUND_USERNAME);
					int firstCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOURSEKEY);
					int firstCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_FIRSTCOUSRENAME);
					int secondCoursekeyIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSREKEY);
					int secondCourseNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_SECONDCOUSRENAME);
					int clubNameIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUBNAME);
					int playDateIdx = c.getColumnIndexOrThrow(KEY_ROUND_PLAYDATE);
					int currentHole18_NoIdx = c.getColumnIndexOrThrow(KEY_ROUND_CURRENTHOLE18_NO);
					int keyClubSeqIdx = c.getColumnIndexOrThrow(KEY_ROUND_CLUB_SEQ);
					int isFinishedIdx = c.getColumnIndexOrThrow(KEY_ROUND_ISFINISHED);
					
					int default_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_DEFAULT_MAP);
					int status_mapIdx = c.getColumnIndexOrThrow(KEY_CLUBHOUSES_STATUS_MAP);
					int creatorIdx = c.getColumnIndexOrThrow(KEY_ROUND_CREATOR);
					
					int round_seq1 = c.getInt(round_seqIdx);
					String userid = c.getString(useridIdx);
					String username = c.getString(usernameIdx);
					int firstCoursekey = c.getInt(firstCoursekeyIdx);
					String firstCourseName = c.getString(firstCourseNameIdx);
					int secondCoursekey = c.getInt(secondCoursekeyIdx);
					String secondCourseName = c.getString(secondCourseNameIdx);
					String clubName = c.getString(clubNameIdx);
					String playDate = c.getString(playDateIdx);
					int currentHole18_no = c.getInt(currentHole18_NoIdx);
					int clubSeq = c.getInt(keyClubSeqIdx);
					int isFinished = c.getInt(isFinishedIdx);
					
					data = new RoundListContainer();
					data.round_seq = round_seq1;
					data.username = username;
					data.userid = userid;
					data.firstCoursekey = firstCoursekey;
					data.firstCourseName = firstCourseName;
					data.secondCourseKey = secondCoursekey;
					data.secondCourseName = secondCourseName;
					data.clubName = clubName;
					data.playDate = playDate;
					data.currentHole18_no = currentHole18_no;
					data.club_seq = clubSeq;
					data.isFinished = isFinished;
					data.default_map = c.getString(default_mapIdx);
					data.status_map = c.getString(status_mapIdx);
					
					data.creator = c.getString(creatorIdx);
				}
				c.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Inserts a round copied from the container, with userid fixed to "1" and no creator. Returns
	 * the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertRound(RoundListContainer data) {
    	long result = 0;

    	ContentValues values = new ContentValues();
    	values.put(KEY_ROUND_USERID, "1");
    	values.put(KEY_ROUND_FIRSTCOURSEKEY, data.firstCoursekey);
    	values.put(KEY_ROUND_FIRSTCOUSRENAME, data.firstCourseName);
    	values.put(KEY_ROUND_SECONDCOUSREKEY, data.secondCourseKey);
    	values.put(KEY_ROUND_SECONDCOUSRENAME, data.secondCourseName);
    	values.put(KEY_ROUND_CLUBNAME, data.clubName);
    	values.put(KEY_ROUND_PLAYDATE, data.playDate);
    	values.put(KEY_ROUND_CURRENTHOLE18_NO, data.currentHole18_no);
    	values.put(KEY_ROUND_CLUB_SEQ, data.club_seq);
    	values.put(KEY_ROUND_ISFINISHED, data.isFinished);
    	values.put(KEY_CLUBHOUSES_DEFAULT_MAP, data.default_map);
    	values.put(KEY_CLUBHOUSES_STATUS_MAP, data.status_map);

    	result = mDatabase.insert(TABLE_ROUND, null, values);
    	
    	return result;		
	}
    
	/**
	 * Creates a round before any course is chosen: both course keys 0, hole 1, unfinished, play
	 * date set to now, and map defaults "GOOGLE" and "A". Returns the row id, or -1 when the
	 * insert fails or throws.
	 */
	public long insertRound(String club_name, int clubSeq, String creator) {		

    	ContentValues values = new ContentValues();
    	
    	LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> insertRound() : club_name = " + club_name + ",  clubSeq = " + clubSeq + ",  creator = " + creator);
    	
    	long result = 0;
    	try
    	{
        	values.put(KEY_ROUND_USERID, "1");
        	values.put(KEY_ROUND_FIRSTCOURSEKEY, 0);
        	values.put(KEY_ROUND_SECONDCOUSREKEY, 0);
        	values.put(KEY_ROUND_CURRENTHOLE18_NO, 1);
        	values.put(KEY_ROUND_CLUB_SEQ, clubSeq);
        	values.put(KEY_ROUND_ISFINISHED, 0);
        	
        	values.put(KEY_ROUND_CLUBNAME, club_name);
        	values.put(KEY_ROUND_CREATOR, creator);
        	values.put(KEY_ROUND_PLAYDATE, Utils.dateFormat_YYYYMMDDHHmmss(System.currentTimeMillis()));
        	values.put(KEY_CLUBHOUSES_DEFAULT_MAP, "GOOGLE");
        	values.put(KEY_CLUBHOUSES_STATUS_MAP, "A");
        	
        	result = mDatabase.insert(TABLE_ROUND, null, values);
        	
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		result = -1;
    	}
    	
		return result;
	}
	
	
	/**
	 * Inserts one gpslog row per Location, reusing a single ContentValues. play_date and club_seq
	 * are set once, and the per-location fields are overwritten on each pass. The inserts are not
	 * in a transaction, so if one throws, rows already inserted remain and the rest of the list is
	 * skipped.
	 */
	public void saveGpsLog(String play_date, int club_seq, List<Location> locationlist) {
		ContentValues values = new ContentValues();
		values.put("play_date", play_date);
		values.put("club_seq", club_seq);

		try {
			for (Location location : locationlist) {
				values.put("latitude", location.getLatitude());
				values.put("longitude", location.getLongitude());
				values.put("accuracy", location.getAccuracy());
				values.put("hms_time", Utils.dateFormat_HHmmss(location.getTime()));
				mDatabase.insert(TABLE_GPSLOG, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
        	
	/**
	 * Stores isFinished as 1 or 0 for one round.
	 */
	public void updateRound(long round_seq, boolean isFinished) {
		try {
			mDatabase.execSQL("update " + TABLE_ROUND + " set " + KEY_ROUND_ISFINISHED + "=" + (isFinished?1:0) + " where " + KEY_ROUND_SEQ + "=" + round_seq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Marks every round finished, with no filter.
	 */
	public void updateRoundAllFinished() {
		try {
			mDatabase.execSQL("update " + TABLE_ROUND + " set " + KEY_ROUND_ISFINISHED + "= 1;");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes rounds in which a player has exactly 18 score rows with overstrokes -99, then
	 * deletes those rounds' score rows. The round delete has to come first: both statements find
	 * their targets through the same holescore subquery, so deleting the scores first would empty
	 * the subquery and leave the rounds in place. Each statement has its own try, so a failing
	 * first delete does not stop the second.
	 */
	public void deleteRoundHavingNoScore() {

		String sql;
		
		/** removes rounds (and their scores) in which a player has all 18 holes left at -99 */
		try {
			sql = "delete from round where round_seq in (select round_seq from holescore where overstrokes = -99 " +
					"group by round_seq, playerno having  count(overstrokes) = 18) ";
			mDatabase.execSQL(sql);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			sql = "delete from holescore where round_seq in (select round_seq from holescore where overstrokes = -99 " +
					"group by round_seq, playerno having  count(overstrokes) = 18) ";
			mDatabase.execSQL(sql);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the current hole without a range check. selectRound(String) maps values outside 1..18
	 * back to 1 when reading.
	 */
	public void updateRound(long round_seq, int holeNumber) {
		try {
			mDatabase.execSQL("update " + TABLE_ROUND + " set " + KEY_ROUND_CURRENTHOLE18_NO + "=" + holeNumber + " where " + KEY_ROUND_SEQ + "=" + round_seq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The course key is written into the SQL text and the name is bound as a parameter. Setting a
	 * positive key makes the round visible to selectRound().
	 */
	public void updateRoundFirstCourse(long round_seq, int firstCourseKey, String firstCourseName) {
		try {
			mDatabase.execSQL("update " + TABLE_ROUND + " set " + KEY_ROUND_FIRSTCOURSEKEY + " =" + firstCourseKey + ", " + KEY_ROUND_FIRSTCOUSRENAME + "=? where " + KEY_ROUND_SEQ + "=" + round_seq + ";", new Object[]{firstCourseName});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same pattern as updateRoundFirstCourse, for the second nine.
	 */
	public void updateRoundSecondCourse(long round_seq, int secondCourseKey, String secondCourseName) {
		try {
			mDatabase.execSQL("update " + TABLE_ROUND + " set " + KEY_ROUND_SECONDCOUSREKEY + " =" + secondCourseKey + ", " + KEY_ROUND_SECONDCOUSRENAME + "=? where " + KEY_ROUND_SEQ + "=" + round_seq + ";", new Object[]{secondCourseName});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes the round row and then its shotbyshot rows. If the first delete throws, the shot
	 * delete is skipped as well because both share one try block.
	 */
	public void deleteRound(int round_seq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_ROUND + " where " + KEY_ROUND_SEQ + "=" + round_seq + ";");
			deleteShot(round_seq);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the open cursor directly, and the caller has to close it. It carries every round and
	 * USERS column plus username.
	 */
	public Cursor fetchRound(int round_seq) {
		return mDatabase.rawQuery("select *, email as username from " + TABLE_ROUND + " R left join " + TABLE_USERS + " U on U." + KEY_USERS_USERID + " = R." + KEY_ROUND_USERID + " where " + KEY_ROUND_SEQ + "=" + round_seq + ";", null);
	}
	
	
	/**************************************************************************************************************
	 * COURSE9 table
	 **************************************************************************************************************/		
	public void deleteCourse9List(int club_seq) {
		// Removes every nine-hole course of a club. updateOrInsertClubHouse calls it before
		// reinserting a club.
		try {
			String SQL = "";
			SQL = "delete from @TABLE_COURSE9 where club_seq=@club_seq;";
			SQL = SQL.replace("@TABLE_COURSE9", TABLE_COURSE9);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	public void deleteCourse9(int club_seq, int course9UID) {
		try {
			String SQL = "";
			// The placeholder here has a space after @, and the replace below uses the same spaced
			// token. Changing one without the other leaves the token in the SQL text.
			SQL = "delete from @TABLE_COURSE9 where club_seq=@club_seq and course9UID =@ course9UID;";
			SQL = SQL.replace("@TABLE_COURSE9", TABLE_COURSE9);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			SQL = SQL.replace("@ course9UID", String.format("%d", course9UID));

			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns null when no course matches or the query throws. Filling the container from the row
	 * is left to Course9Container.makeObjectFromDatabase.
	 */
	public Course9Container selectCourse9(int club_seq, int course9UID) {
		Course9Container data = null;
		
		try {
			String SQL = "";
			SQL = "select * from @TABLE_COURSE9 where club_seq=@club_seq and course9UID = @course9UID order by club_seq; ";
			SQL = SQL.replace("@TABLE_COURSE9", TABLE_COURSE9);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			SQL = SQL.replace("@course9UID", String.format("%d", course9UID));
			
			Cursor c = mDatabase.rawQuery(SQL, null);
			if(c != null) {
				if(c.moveToFirst()) {
					data = new Course9Container();
					data.makeObjectFromDatabase(c);
				}
				c.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}	
	
	
	/**
	 * Returns null, not an empty list, when the club has no courses. Rows are ordered by
	 * course9unit_name.
	 */
	public ArrayList<Course9Container> selectCourse9List(int club_seq) {
		ArrayList<Course9Container> list = null;
		
		String SQL = "";
    	SQL = "select * from @TABLE_COURSE9 where club_seq=@club_seq order by club_seq, course9unit_name; ";
    	SQL = SQL.replace("@TABLE_COURSE9", TABLE_COURSE9);
    	SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
		
		Cursor c = mDatabase.rawQuery(SQL, null);
		if(c != null) {
			if(c != null && c.moveToFirst()) {
				list = new ArrayList<Course9Container>();
				do {
					Course9Container course9 = new Course9Container();
					course9.makeObjectFromDatabase(c);
					list.add(course9);
				} while(c.moveToNext());
			}
		}
		if(c != null) c.close();
		return list;
	}	
	
	
	/**
	 * Deletes any existing row for the same club_seq and course9UID before inserting, so repeating
	 * the call replaces the course instead of duplicating it. Returns the new row id, or -1 on an
	 * exception.
	 */
	public long insertCourse9(Course9Container data) {
		long result = 0;
		
		try {
			LogService.getInstance().loggingFile("", "@>> insertCourse9() > " + data.course9unit_name);
			deleteCourse9(data.club_seq, data.course9UID);

			ContentValues values = new ContentValues();
			values.put("club_seq", data.club_seq);
			values.put("course9UID", data.course9UID);
			values.put("course9unit_name", data.course9unit_name);
			values.put("even", data.even);

			result = mDatabase.insert(TABLE_COURSE9, null, values);
		} catch(Exception e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile("", "@>> insertCourse9 Exception : " + e.getMessage());
			result = -1;
		}
		
		return result;
	}	
	

	/**************************************************************************************************************
	 * HOLE table
	 **************************************************************************************************************/	
	public void deleteHoleList(int club_seq) {
		// Removes every hole of a club. updateOrInsertClubHouse calls it before a club is
		// reinserted.
		try {
			String SQL = "";
			SQL = "delete from @TABLE_HOLE where club_seq=@club_seq;";
			SQL = SQL.replace("@TABLE_HOLE", TABLE_HOLE);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	public void deleteHole(int club_seq, int holeUID) {
		try {
			String SQL = "";
			// The placeholder is spelled @holuid, and the replace below uses the same spelling.
			SQL = "delete from @TABLE_HOLE where club_seq=@club_seq and holeUID = @holuid;";
			SQL = SQL.replace("@TABLE_HOLE", TABLE_HOLE);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			SQL = SQL.replace("@holuid", String.format("%d", holeUID));
			mDatabase.execSQL(SQL);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	
	/**
	 * Joins COURSE9 on course9UID alone to add course9unit_name. Returns null when no hole matches
	 * or the query throws.
	 */
	public Hole selectHole(int club_seq, int holeUID) {
		Hole data = null;
		
		try {
			String SQL = "";
			SQL = "select H.*, course9unit_name from @TABLE_HOLE H ";
			SQL += " 	left join COURSE9 C9 on C9.course9UID = H.course9UID";
			SQL += " where H.club_seq=@club_seq and holeUID = @holuid";
			SQL += " order by H.club_seq, H.course9UID, hole9_no; ";
			SQL = SQL.replace("@TABLE_HOLE", TABLE_HOLE);
			SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
			SQL = SQL.replace("@holuid", String.format("%d", holeUID));
			Cursor c = mDatabase.rawQuery(SQL, null);
			if(c != null) {
				if(c.moveToFirst()) {
					data = new Hole();
					data.makeObjectFromDatabase(c);
				}
				c.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
	
	
	/**
	 * Returns the holes of one nine-hole course ordered by hole9_no, or null when there are none.
	 * The built SQL is logged before it runs.
	 */
	public ArrayList<Hole> selectHoleList(int club_seq, int course9UID) {
		ArrayList<Hole> list = null;

		String SQL = "";
    	SQL = "select H.*, course9unit_name from @TABLE_HOLE H ";
    	SQL += " 	left join COURSE9 C9 on C9.course9UID = H.course9UID";
    	SQL += " where H.club_seq=@club_seq and H.course9UID=@course9UID ";
    	SQL += " order by H.club_seq, H.course9UID, hole9_no; ";
    	SQL = SQL.replace("@TABLE_HOLE", TABLE_HOLE);
    	SQL = SQL.replace("@club_seq", String.format("%d", club_seq));
    	SQL = SQL.replace("@course9UID", String.format("%d", course9UID));
    	LogService.getInstance().loggingFile("Database", "@NAVI_PHONE >>> selectHoleList() SQL= " + SQL);
		
		Cursor c = mDatabase.rawQuery(SQL, null);
		if(c != null) {
			if(c != null && c.moveToFirst()) {
				list = new ArrayList<Hole>();
				do {
					Hole hole = new Hole();
					hole.makeObjectFromDatabase(c);
					list.add(hole);
				} while(c.moveToNext());
			}
		}
		if(c != null) c.close();
		return list;
	}		
	
	
	/**
	 * holeUID is HOLE's primary key, so inserting an existing holeUID makes the insert fail and
	 * return -1. deleteHole removes the old row first when a hole has to be replaced. An exception
	 * while building the values also gives -1.
	 */
	public long insertHole(Hole data) {
		long result = 0;
		
		try {
			ContentValues values = new ContentValues();

			values.put("holeUID", data.holeUID);
			values.put("club_seq", data.club_seq);
			values.put("course9UID", data.course9UID);
			values.put("hole9_no", data.hole9_no);
			
			values.put("blackx", data.blackx);
			values.put("blacky", data.blacky);
			values.put("bluex", data.bluex);
			values.put("bluey", data.bluey);
			values.put("whitex", data.whitex);
			values.put("whitey", data.whitey);
			values.put("redx", data.redx);
			values.put("redy", data.redy);

			values.put("lgreencenterx", data.lgreencenterx);
			values.put("lgreencentery", data.lgreencentery);
			values.put("rgreencenterx", data.rgreencenterx);
			values.put("rgreencentery", data.rgreencentery);

			values.put("lgreenradius", data.lgreenradius);
			values.put("rgreenradius", data.rgreenradius);

			values.put("even", data.even);
			values.put("handycap", data.handycap);
			values.put("greenimageurl", data.greenimageurl);
			values.put("publish_flag", data.publish_flag);
			values.put("redate", data.redate);
			
			values.put("status_map", data.status_map);
	
			result = mDatabase.insert(TABLE_HOLE, null, values);
		} catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}	

	
	/**************************************************************************************************************
	 * HOLESCORE table
	 **************************************************************************************************************/		
	public String getPlayerName(int round_seq, int playerNo) {
		// Takes the player's name from the round's row with the highest hole18_no. Returns null
		// when the player has no score rows.
		String name = null;
		Cursor c = mDatabase.rawQuery("select * from " + TABLE_HOLESCORE + " where " + KEY_HOLESCORE_ROUNDSEQ + "=" + round_seq + " and " + KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " order by " + KEY_HOLESCORE_HOLE18NO + " desc;", null);
		if(c != null) {
			if(c.moveToFirst()) {
				int _idx = c.getColumnIndexOrThrow(KEY_HOLESCORE_PLAYERNAME);
				name = c.getString(_idx);
			}
			c.close();
		}
		return name;
	}
	
	
	/**
	 * Returns true when at least one holescore row exists for the round, hole and player. The
	 * query is also printed to standard output.
	 */
	public boolean isExistScore(int round_seq, int hole18No, int playerNo) {
    	boolean result = false;
    	int COUNT_STROKES = -1;
		String query = "select count(*) cnt from " + TABLE_HOLESCORE + " where " + KEY_HOLESCORE_ROUNDSEQ + "=" + round_seq + " and " + KEY_HOLESCORE_HOLE18NO + "=" + hole18No + " and " + KEY_HOLESCORE_PLAYERNO + "=" + playerNo + ";";
		System.out.println(query);
		Cursor c = mDatabase.rawQuery(query, null);
		if(c != null) {
			if(c != null && c.moveToFirst()) {
				COUNT_STROKES = c.getInt(c.getColumnIndexOrThrow("cnt"));
			}
			c.close();
			
			if(COUNT_STROKES > 0) result = true;
		}
    	
    	return result;		
	}	
	
	
	/**
	 * Inserts one full holescore row without checking for an existing one; isExistScore is the
	 * separate check for that. Errors are printed and dropped, so the caller cannot tell whether
	 * the row was stored.
	 */
	public void insertScore(int round_seq, int hole18_no, int playerNo, String playerName, int overStrokes, int put, int par, int hole9_no, int holeUID, boolean isChanged, String courseType, double usedteex, double usedteey, double usedgreenx, double usedgreeny, String edityn) {
		try {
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
	    	
			mDatabase.insert(TABLE_HOLESCORE, null, values);
	    	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Inserts a score row from a Score object with only the identifying and scoring columns.
	 * isChanged, the tee and green coordinates and edityn are not written.
	 */
	public void InitializeScoreFromWatch(Score scoreObj)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put(KEY_HOLESCORE_ROUNDSEQ, scoreObj.round_seq);
			values.put(KEY_HOLESCORE_HOLE18NO, scoreObj.hole18_no);
			values.put(KEY_HOLESCORE_PLAYERNO, scoreObj.playerNo);
			values.put(KEY_HOLESCORE_PLAYERNAME, scoreObj.playerName);
			values.put(KEY_HOLESCORE_OVERSTROKES, scoreObj.overStrokes);
			values.put(KEY_HOLESCORE_PUT, scoreObj.put);
			values.put(KEY_HOLESCORE_PAR, scoreObj.par);
			values.put(KEY_HOLESCORE_HOLE9NO, scoreObj.hole9_no);
			values.put(KEY_HOLESCORE_HOLEUID, scoreObj.holeUID);
			values.put(KEY_HOLESCORE_COURSETYPE, scoreObj.courseType);
			
			mDatabase.insert(TABLE_HOLESCORE, null, values);
		  	    	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the player's rows for the round sorted by hole18_no, always as a list that is empty
	 * when there are no rows. score is filled from the overStrokes column, and each row's holeout
	 * needs the column that open() adds.
	 */
	public ArrayList<HoleScore> getScore(int round_seq, int playerNo) {
	    String sql = "";
	    sql = "select * from " + TABLE_HOLESCORE + " where " + KEY_HOLESCORE_ROUNDSEQ + "=" + round_seq + " and " + KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " order by " + KEY_HOLESCORE_HOLE18NO + " asc;";
		LogService.getInstance().loggingFile("Database", "@NAVI_PHONE >>> getScore()... sql = " + sql);
		
		Cursor c = mDatabase.rawQuery(sql, null);
		
		ArrayList<HoleScore> holeScoreList = new ArrayList<HoleScore>();
		if(c != null) {
			if(c.moveToFirst()) {
				do {
					HoleScore uScore = new HoleScore();
					uScore.score = c.getInt(c.getColumnIndexOrThrow(KEY_HOLESCORE_OVERSTROKES));
					uScore.puttingCount = c.getInt(c.getColumnIndexOrThrow(KEY_HOLESCORE_PUT));
					uScore.par = c.getInt(c.getColumnIndexOrThrow(KEY_HOLESCORE_PAR));
					uScore.hole18No = c.getInt(c.getColumnIndexOrThrow(KEY_HOLESCORE_HOLE18NO));
					uScore.hole9No = c.getInt(c.getColumnIndexOrThrow(KEY_HOLESCORE_HOLE9NO));
					
					uScore.holeout = c.getString(c.getColumnIndexOrThrow(KEY_HOLEOUT));
					LogService.getInstance().loggingFile("Database", "@NAVI_PHONE >>> getScore() > uScore.hole9No = " + uScore.hole9No + ", uScore.score = " + uScore.score + ", uScore.holeout = " + uScore.holeout);
					
					holeScoreList.add(uScore);
				} while(c.moveToNext());
			}
		}
		if(c != null) c.close();
		
		LogService.getInstance().loggingFile("Database", "@NAVI_PHONE >>> getScore()... HoleScoreList.count = " + holeScoreList.size());
		return holeScoreList;
	}
	    
	
	/**
	 * Updates strokes, putts and isChanged for one round, player and hole. When no row matches,
	 * nothing changes and nothing is inserted.
	 */
	public void modifyScore(int round_seq, int playerNo, int hole18No, int overStroke, int putting, boolean isChanged) {
		try {
			LogService.getInstance().loggingFile("modifyScore", "@NAVI_PHONE >>> modifyScore()... round_seq=" + round_seq + ", hole18No=" + hole18No + ", overStroke=" + overStroke + ", putting=" + putting + ", playerNo=" + playerNo);

			String SQL;
			
			SQL = "update @TABLE_HOLESCORE set ";
			SQL += KEY_HOLESCORE_OVERSTROKES + " = " + overStroke + ", ";
			SQL += KEY_HOLESCORE_PUT + " = " + putting + ", ";
			SQL += KEY_HOLESCORE_ISCHANGED + " = " + (isChanged?1:0) + " ";
			SQL += " where 1 = 1 ";
			SQL += " 		and round_seq = @round_seq ";
			SQL += " 		and playerNo = @playerNo ";
			SQL += " 		and hole18_no = @hole18No ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_HOLESCORE", TABLE_HOLESCORE);
			SQL = SQL.replace("@round_seq", String.format("%d", round_seq));
			SQL = SQL.replace("@playerNo", String.format("%d", playerNo));
			SQL = SQL.replace("@hole18No", String.format("%d", hole18No));
			
			mDatabase.execSQL(SQL);
			
			LogService.getInstance().loggingFile("modifyScore", "@NAVI_PHONE >>> modifyScore() Done! = " + SQL);
		} catch(Exception e) {
			LogService.getInstance().loggingFile("modifyScore", "@NAVI_PHONE >>> Exception at modifyScore()... round_seq=" + round_seq + ", hole18No=" + hole18No + ", overStroke=" + overStroke + ", putting=" + putting);

			e.printStackTrace();
		}
	}

	
	/**
	 * Updates strokes and par for one round, player and hole. As in the other overload, a missing
	 * row is not created.
	 */
	public void modifyScore(int round_seq, int playerNo, int hole18No, int holeUid, int par, int overStroke) {
		try {
			LogService.getInstance().loggingFile("modifyScore", "@NAVI_PHONE >>> modifyScore()... round_seq=" + round_seq + ", hole18No=" + hole18No + ", overStroke=" + overStroke + ", playerNo=" + playerNo);

			String SQL;
			
			SQL = "update @TABLE_HOLESCORE set ";
			SQL += KEY_HOLESCORE_OVERSTROKES + " = " + overStroke + ", ";
			SQL += KEY_HOLESCORE_PAR + " = " + par + " ";
			SQL += " where 1 = 1 ";
			SQL += " 		and round_seq = @round_seq ";
			SQL += " 		and playerNo = @playerNo ";
			SQL += " 		and hole18_no = @hole18No ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_HOLESCORE", TABLE_HOLESCORE);
			SQL = SQL.replace("@round_seq", String.format("%d", round_seq));
			SQL = SQL.replace("@playerNo", String.format("%d", playerNo));
			SQL = SQL.replace("@hole18No", String.format("%d", hole18No));
			mDatabase.execSQL(SQL);
			LogService.getInstance().loggingFile("modifyScore", "@NAVI_PHONE >>> modifyScore() Done!");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Sets holeout to 'Y' for player 1 only, whatever the number of players in the round.
	 */
	public void setSkipHole(int round_seq, int hole18No) {
		try {
			LogService.getInstance().loggingFile("setSkipHole", "@NAVI_PHONE >>> setSkipHole()... round_seq=" + round_seq + ", hole18No=" + hole18No);

			String SQL;
			
			SQL = "update @TABLE_HOLESCORE set ";
			SQL += KEY_HOLEOUT + " = 'Y'";
			
			SQL += " where 1 = 1 ";
			SQL += " 		and round_seq = @round_seq ";
			SQL += " 		and playerNo = 1 ";
			SQL += " 		and hole18_no = @hole18No ";
			
			SQL += " ;";
			SQL = SQL.replace("@TABLE_HOLESCORE", TABLE_HOLESCORE);
			SQL = SQL.replace("@round_seq", String.format("%d", round_seq));
			SQL = SQL.replace("@hole18No", String.format("%d", hole18No));
			mDatabase.execSQL(SQL);
			LogService.getInstance().loggingFile("setSkipHole", "@NAVI_PHONE >>> setSkipHole() Done!");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Deletes all holescore rows of one player in a round.
	 */
	public void deleteScore(int round_seq, int playerNo) {
		try {
			mDatabase.execSQL("delete from " + TABLE_HOLESCORE + " where " + KEY_HOLESCORE_ROUNDSEQ + "=" + round_seq + " and " + KEY_HOLESCORE_PLAYERNO + "=" + playerNo + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**************************************************************************************************************
	 * SHOTBYSHOT_PRO table
	 **************************************************************************************************************/		
	public void insertNewShotPro(	
			String position,
			String club,
			String shot_type,
			String pin_position,		
									
			int round_seq, 
			int hole18_no, 
			int playerNo, 
			int shot_seq, 
			double x, 
			double y, 
			double shotX, 
			double shotY, 
			int holeUID, 
			int userid,
			int holeScoreUID,
			String useyn) 
	{

		// Writes the same columns as insertNewShot plus position, pin_position, club and shot_type
		// into shotbyshot_pro. The new row id, or -1, is logged.
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ROUND_SEQ, round_seq);
			values.put(KEY_SHOTBYSHOT_HOLE18NO, hole18_no);
			values.put(KEY_HOLESCORE_PLAYERNO, playerNo);
			values.put(KEY_SHOTBYSHOT_SHOTSEQ, shot_seq);
			values.put(KEY_SHOTBYSHOT_X, x);
			values.put(KEY_SHOTBYSHOT_Y, y);
			values.put(KEY_SHOTBYSHOT_SHOTX, shotX);
			values.put(KEY_SHOTBYSHOT_SHOTY, shotY);
			values.put(KEY_SHOTBYSHOT_HOLEUID, holeUID);
			values.put(KEY_SHOTBYSHOT_USERID, userid);
			values.put(KEY_SHOTBYSHOT_HOLESCOREUID, holeScoreUID);
			values.put(KEY_SHOTBYSHOT_USEYN, useyn);			
			
			values.put(KEY_SHOTBYSHOT_PRO_POSITION, position);			
			values.put(KEY_SHOTBYSHOT_PRO_PIN_POSITION, pin_position);			
			values.put(KEY_SHOTBYSHOT_PRO_CLUB, club);			
			values.put(KEY_SHOTBYSHOT_PRO_SHOT_TYPE, shot_type);			
			
			
			long d = mDatabase.insert(TABLE_SHOTBYSHOT_PRO, null, values);
			Log.d("", "Inserted : " + d);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * Deletes all pro shots of one player on one hole.
	 */
	public void deleteShotPro(int round_seq, int playerNo, int hole18No) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT_PRO + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + " and " + 
					 KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " and " +
					 KEY_SHOTBYSHOT_HOLE18NO + "=" + hole18No + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * Deletes a single pro shot identified by round, player, hole and shot_seq.
	 */
	public void deleteShotPro(int round_seq, int playerNo, int hole18No, int shotseq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT_PRO + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + " and " + 
					 KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " and " +
					 KEY_SHOTBYSHOT_HOLE18NO + "=" + hole18No + " and " + 
					 KEY_SHOTBYSHOT_SHOTSEQ + "=" + shotseq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Deletes every pro shot of a round.
	 */
	public void deleteShotPro(int round_seq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT_PRO + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Returns every pro shot of the round ordered by hole18_no. The list is empty when there are
	 * none, and null only when rawQuery returns no cursor. shotX, shotY, holeUID, userid and
	 * holeScoreUID are read back as strings.
	 */
	public ArrayList<Score_pro_shot> fetchShotByShotPro(int round_seq) {
		ArrayList<Score_pro_shot> pro_scores = new ArrayList<Score_pro_shot>();
		
		Cursor c = mDatabase.rawQuery("select * from " + TABLE_SHOTBYSHOT_PRO + " where " + 
		 						KEY_ROUND_SEQ + "=" + round_seq + 
 								" order by " + KEY_SHOTBYSHOT_HOLE18NO + " asc;", null);
		if(c != null) {
			if(c != null && c.moveToFirst()) {
				do {
					// Column indexes are looked up again for every row, although they do not
					// change between rows.
					int round_seqIdx = c.getColumnIndexOrThrow(KEY_ROUND_SEQ);
					int hole18Idx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_HOLE18NO);
					int playernoIdx = c.getColumnIndexOrThrow(KEY_HOLESCORE_PLAYERNO);
					int shotseqIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_SHOTSEQ);
					int xIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_X);
					int yIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_Y);
					int shotxIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_SHOTX);
					int shotyIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_SHOTY);
					int holeuidIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_HOLEUID);
					int useridIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_USERID);
					int holescoreidIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_HOLESCOREUID);
					int useynIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_USEYN);
					
					int positionIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_PRO_POSITION);
					int pin_positionIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_PRO_PIN_POSITION);
					int clubIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_PRO_CLUB);
					int shot_typeIdx = c.getColumnIndexOrThrow(KEY_SHOTBYSHOT_PRO_SHOT_TYPE);
					
					Score_pro_shot pro_shot = new Score_pro_shot();
					pro_shot.round_seq = c.getInt(round_seqIdx); 
					pro_shot.hole18_no = c.getInt(hole18Idx); 
					pro_shot.playerNo = c.getInt(playernoIdx); 
					pro_shot.shot_seq = c.getInt(shotseqIdx); 
					pro_shot.x = c.getDouble(xIdx); 
					pro_shot.y = c.getDouble(yIdx); 
					pro_shot.shotX = c.getString(shotxIdx); 
					pro_shot.shotY = c.getString(shotyIdx); 
					pro_shot.holeUID = c.getString(holeuidIdx); 
					pro_shot.userid = c.getString(useridIdx); 
					pro_shot.holeScoreUID = c.getString(holescoreidIdx); 
					pro_shot.useyn = c.getString(useynIdx); 

					pro_shot.position = c.getString(positionIdx);
					pro_shot.pin_position = c.getString(pin_positionIdx);
					pro_shot.club = c.getString(clubIdx);
					pro_shot.shot_type = c.getString(shot_typeIdx);
					
					pro_scores.add(pro_shot);
				} while (c.moveToNext());
			}
			c.close();
		} else {
			pro_scores = null;
		}
		
		return pro_scores;
	}		
	
	
	
	/**************************************************************************************************************
	 * SHOTBYSHOT table
	 **************************************************************************************************************/		
	public void insertNewShot(int round_seq, 
							int hole18_no, 
							int playerNo, 
							int shot_seq, 
							double x, 
							double y, 
							double shotX, 
							double shotY, 
							int holeUID, 
							int userid,
							int holeScoreUID,
							String useyn) 
	{

		// Inserts one shot into shotbyshot and logs the returned row id. Errors are printed and
		// dropped.
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ROUND_SEQ, round_seq);
			values.put(KEY_SHOTBYSHOT_HOLE18NO, hole18_no);
			values.put(KEY_HOLESCORE_PLAYERNO, playerNo);
			values.put(KEY_SHOTBYSHOT_SHOTSEQ, shot_seq);
			values.put(KEY_SHOTBYSHOT_X, x);
			values.put(KEY_SHOTBYSHOT_Y, y);
			values.put(KEY_SHOTBYSHOT_SHOTX, shotX);
			values.put(KEY_SHOTBYSHOT_SHOTY, shotY);
			values.put(KEY_SHOTBYSHOT_HOLEUID, holeUID);
			values.put(KEY_SHOTBYSHOT_USERID, userid);
			values.put(KEY_SHOTBYSHOT_HOLESCOREUID, holeScoreUID);
			values.put(KEY_SHOTBYSHOT_USEYN, useyn);
			long d = mDatabase.insert(TABLE_SHOTBYSHOT, null, values);
			Log.d("", "Inserted : " + d);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * Deletes all shots of one player on one hole.
	 */
	public void deleteShot(int round_seq, int playerNo, int hole18No) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + " and " + 
					 KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " and " +
					 KEY_SHOTBYSHOT_HOLE18NO + "=" + hole18No + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Deletes every shot of a round. deleteRound calls it after removing the round row.
	 */
	public void deleteShot(int round_seq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	
	/**
	 * Returns an open cursor over all players' shots on one hole in shot_seq order, or null when
	 * the query throws. The caller has to close it.
	 */
	public Cursor fetchShotByShot(int round_seq, int hole18No) {
		Cursor c = null;
		
		try {
			c = mDatabase.rawQuery("select * from " + TABLE_SHOTBYSHOT + " where " + 
					 						KEY_ROUND_SEQ + "=" + round_seq + " and " + 
					 						KEY_SHOTBYSHOT_HOLE18NO + "=" + hole18No + 
 											" order by " + KEY_SHOTBYSHOT_SHOTSEQ + " asc;", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}		
	
	
	
	/**
	 * Deletes one shot identified by round, player, hole and shot_seq.
	 */
	public void deleteShot(int round_seq, int playerNo, int hole18No, int shotseq) {
		try {
			mDatabase.execSQL("delete from " + TABLE_SHOTBYSHOT + " where " + 
						 KEY_ROUND_SEQ + "=" + round_seq + " and " + 
					 KEY_HOLESCORE_PLAYERNO + "=" + playerNo + " and " +
					 KEY_SHOTBYSHOT_HOLE18NO + "=" + hole18No + " and " + 
					 KEY_SHOTBYSHOT_SHOTSEQ + "=" + shotseq + ";");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	
}
