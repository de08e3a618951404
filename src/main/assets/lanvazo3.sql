-- Schema of lanvazo3.db, the database that LanvaZoApplication copies on first start.
-- Database.open() adds the rest on every open: the tables HOLE, COURSE9 and GPSLOG, the columns
-- round.creator, holescore.holeout and clubhouses.map_advisor, map_redate, gps_download_date.
-- Build: sqlite3 lanvazo3.db < lanvazo3.sql

CREATE TABLE round (
	round_seq INTEGER PRIMARY KEY AUTOINCREMENT,
	userid VARCHAR(20),
	firstCoursekey INTEGER,
	firstCourseName VARCHAR(100),
	secondCourseKey INTEGER,
	secondCourseName VARCHAR(100),
	clubName VARCHAR(100),
	playDate VARCHAR(20),
	currentHole18_no INTEGER,
	club_seq INTEGER,
	isFinished INTEGER,
	default_map VARCHAR(20),
	status_map VARCHAR(1)
);

CREATE TABLE programsetting (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	circle INTEGER,
	map VARCHAR(20),
	lock CHAR(1),
	distance VARCHAR(10),
	score CHAR(1),
	userid VARCHAR(20)
);

CREATE TABLE myclubset (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	type VARCHAR(20),
	name VARCHAR(50),
	shotname VARCHAR(5),
	distance INTEGER,
	useyn CHAR(1),
	userid VARCHAR(20)
);

CREATE TABLE clubhouses (
	club_seq INTEGER PRIMARY KEY,
	name VARCHAR(100),
	country_seq INTEGER,
	city_seq INTEGER,
	country_name VARCHAR(100),
	state_name VARCHAR(100),
	city_name VARCHAR(100),
	redate VARCHAR(20),
	x DOUBLE,
	y DOUBLE,
	status_map VARCHAR(1),
	status_scorecard VARCHAR(1),
	status_gpsbyhole VARCHAR(1),
	favorite_flag CHAR(1),
	hole_scale INTEGER,
	default_map VARCHAR(20)
);

CREATE TABLE users (
	userid INTEGER PRIMARY KEY AUTOINCREMENT,
	m_seq INTEGER,
	email VARCHAR(100),
	password VARCHAR(100),
	useyn CHAR(1)
);

CREATE TABLE holescore (
	holeScoreUID INTEGER PRIMARY KEY AUTOINCREMENT,
	round_seq INTEGER,
	hole18_no INTEGER,
	playerNo INTEGER,
	playerName VARCHAR(50),
	overStrokes INTEGER,
	put INTEGER,
	par INTEGER,
	hole9_no INTEGER,
	holeUID INTEGER,
	isChanged INTEGER,
	courseType INTEGER,
	teeX DOUBLE,
	teeY DOUBLE,
	greenX DOUBLE,
	greenY DOUBLE,
	edityn CHAR(1)
);

CREATE TABLE shotbyshot (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	round_seq INTEGER,
	hole18_no INTEGER,
	playerNo INTEGER,
	shot_seq INTEGER,
	x DOUBLE,
	y DOUBLE,
	shotX DOUBLE,
	shotY DOUBLE,
	holeUID INTEGER,
	userid VARCHAR(20),
	holeScoreUID INTEGER,
	useyn CHAR(1)
);

CREATE TABLE shotbyshot_pro (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	round_seq INTEGER,
	hole18_no INTEGER,
	playerNo INTEGER,
	shot_seq INTEGER,
	x DOUBLE,
	y DOUBLE,
	shotX DOUBLE,
	shotY DOUBLE,
	holeUID INTEGER,
	userid VARCHAR(20),
	holeScoreUID INTEGER,
	useyn CHAR(1),
	position VARCHAR(20),
	pin_position VARCHAR(20),
	shot_type VARCHAR(20),
	club VARCHAR(20)
);

-- The 26 clubs in the id order of LanvaZoUtils.getClubImage (distances in yards).
INSERT INTO myclubset (_id, type, name, shotname, distance, useyn, userid) VALUES
	(1, 'Driver', 'Driver', 'D', 230, 'Y', '1'),
	(2, 'Wood', '3 Wood', '3W', 215, 'Y', '1'),
	(3, 'Wood', '4 Wood', '4W', 205, 'N', '1'),
	(4, 'Wood', '5 Wood', '5W', 195, 'Y', '1'),
	(5, 'Wood', '6 Wood', '6W', 190, 'N', '1'),
	(6, 'Wood', '7 Wood', '7W', 185, 'N', '1'),
	(7, 'Wood', '8 Wood', '8W', 180, 'N', '1'),
	(8, 'Wood', '9 Wood', '9W', 175, 'N', '1'),
	(9, 'Hybrid', '3 Hybrid', '3H', 190, 'N', '1'),
	(10, 'Hybrid', '4 Hybrid', '4H', 180, 'Y', '1'),
	(11, 'Hybrid', '5 Hybrid', '5H', 170, 'N', '1'),
	(12, 'Hybrid', '6 Hybrid', '6H', 160, 'N', '1'),
	(13, 'Hybrid', '7 Hybrid', '7H', 150, 'N', '1'),
	(14, 'Hybrid', '8 Hybrid', '8H', 140, 'N', '1'),
	(15, 'Hybrid', '9 Hybrid', '9H', 130, 'N', '1'),
	(16, 'Iron', '3 Iron', '3I', 185, 'N', '1'),
	(17, 'Iron', '4 Iron', '4I', 175, 'N', '1'),
	(18, 'Iron', '5 Iron', '5I', 165, 'Y', '1'),
	(19, 'Iron', '6 Iron', '6I', 155, 'Y', '1'),
	(20, 'Iron', '7 Iron', '7I', 145, 'Y', '1'),
	(21, 'Iron', '8 Iron', '8I', 135, 'Y', '1'),
	(22, 'Iron', '9 Iron', '9I', 125, 'Y', '1'),
	(23, 'Wedge', 'Pitching Wedge', 'PW', 110, 'Y', '1'),
	(24, 'Wedge', 'Gap Wedge', 'GW', 95, 'N', '1'),
	(25, 'Wedge', 'Sand Wedge', 'SW', 80, 'Y', '1'),
	(26, 'Wedge', 'Lob Wedge', 'LW', 60, 'N', '1');
