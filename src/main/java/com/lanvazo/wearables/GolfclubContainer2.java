/*
 * Keeps a golf round's state for a wearable: the club's nine-hole courses, the copies chosen as
 * first and second half, the half and hole in play, and the last GPS fix. Courses are added with
 * addCourse9, and findCourse9_setNewCourse9 picks a half from the nearest tee box, saving the
 * choice through RoundManager4Wearables preferences and Database. LoadRecoveryStatus and LoadScore
 * rebuild that state from the same stores. replyTargetDistance turns the location given to
 * setLocation into green distances for the watch. All callers share one instance from getInstance.
 */
package com.lanvazo.wearables;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvazo.course.Course9Container;
import com.lanvazo.database.Database;
import com.lanvazo.database.Hole;
import com.lanvazo.database.HoleScore;
import com.lanvazo.main.LogService;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GolfclubContainer2 {
	/**
	 * Lazily created by getInstance; every caller shares these fields.
	 */
	public static GolfclubContainer2 instance = null;
	public String club_name;
	public String country_name;
	public String state_name;
	public String city_name;
	public int club_seq;
	public int country_seq;
	public int city_seq;
	public Course9Container first_half;
	public Course9Container second_half;
	/**
	 * Points at first_half or second_half, whichever is being played; most methods read it without
	 * a null check.
	 */
	public Course9Container current_half;
	public int hole_scale;
	/**
	 * Radius around a tee box within which findCourse9_setNewCourse9 accepts a course, in the
	 * units getNearestDistanceToTees returns.
	 */
	public static final int OnTheTeesDistance = 30;
	public static final int GreenSideDistance20 = 25;
	/**
	 * A player whose last hole has a green fix counts as done once farther than this from its
	 * green.
	 */
	public static final int GreenSideDistance40 = 40;
	public static final int GreenSideDistance50 = 50;
	public static final String TAG = "Club_wMng"; 

	public List<Course9Container> course9List;
	/**
	 * Hole number across both halves, starting at 1, so with a 9-hole first half the second half's
	 * hole 2 is 11.
	 */
	public int current_hole18_no = 1;
	/**
	 * Must be set through setContext before a finished half is reported, because both reply
	 * builders read string resources from it.
	 */
	private Context context = null;

	private GolfclubContainer2() {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + TAG + "()");
		course9List = new ArrayList<Course9Container>();
	}

	/**
	 * Last fix from setLocation; both stay 0 until it is called, so distances before then are
	 * measured from that point.
	 */
	double lastlatitude = 0;
	double lastlongitude = 0;
	public void setLocation(double latitude, double longitude) {
		lastlatitude = latitude;
		lastlongitude = longitude;
	}

	/**
	 * Rebuilds the halves and current hole from RoundManager4Wearables' saved values, only when
	 * the saved club matches club_seq and is not 0. Expects course9List to be filled first, since
	 * the saved UIDs are looked up there. When both halves are restored the second is left as
	 * current_half.
	 */
	public void LoadRecoveryStatus() {

		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> LoadRecoveryStatus()...");

		SharedPreferences savedPreferences = RoundManager4Wearables.getInstance().savedPreferences;
		int saved_club_seq = RoundManager4Wearables.getInstance().club_seq;
		int saved_first_half_course9uid = RoundManager4Wearables.getInstance().first_half_course9uid;
		int saved_second_half_course9uid = RoundManager4Wearables.getInstance().second_half_course9uid;
		int saved_current_hole18_no = RoundManager4Wearables.getInstance().current_hole18_no;
		int saved_first_half_finished = RoundManager4Wearables.getInstance().first_half_finished;
		int saved_second_half_finished = RoundManager4Wearables.getInstance().second_half_finished;
		
		if (saved_club_seq == club_seq) {
			if (saved_club_seq != 0) {
				if (saved_first_half_course9uid > 0) {
					setClone_First_half(getCourse9(saved_first_half_course9uid));
					first_half.finished = (saved_first_half_finished != 0);
					current_half = first_half;
					for(Hole h : first_half.holeList) {
						// Tee and green fix counts are stored as strings, defaulting to "0"; a
						// non-numeric value would make parseInt throw.
						h.gps_located_onTee_count = Integer.parseInt(savedPreferences.getString("OnTee-H" + h.hole9_no, "0"));
						h.gps_located_onGreen_count = Integer.parseInt(savedPreferences.getString("OnGreen-H" + h.hole9_no, "0"));
						
					}
				}
				if (saved_second_half_course9uid > 0) {
					setClone_Second_half(getCourse9(saved_second_half_course9uid));
					second_half.finished = (saved_second_half_finished != 0);
					current_half = second_half;
					// second-half preference keys are numbered after the first half's holes
					for(Hole h : second_half.holeList) {
						// With a 9-hole first half, second-half hole 3 reads "OnTee-H12" and
						// "OnGreen-H12".
						h.gps_located_onTee_count = Integer.parseInt(savedPreferences.getString("OnTee-H" + (h.hole9_no+first_half.holeList.size()), "0"));
						h.gps_located_onGreen_count = Integer.parseInt(savedPreferences.getString("OnGreen-H" + (h.hole9_no+first_half.holeList.size()), "0"));
					}
				}

				// The saved 18-hole number becomes a hole in the current half; for example 12 with
				// a 9-hole first half and a second half present selects hole 3, and 0 leaves
				// currentHole unchanged.
				current_hole18_no = saved_current_hole18_no;
				if (current_half != null) {
					if (current_hole18_no != 0) {
						if (second_half != null) {
							current_half.currentHole =  current_half.getHole9(current_hole18_no - first_half.holeList.size());
						} else if (first_half != null) {
							current_half.currentHole =  current_half.getHole9(current_hole18_no);
						}
					}
				}
			}
		} 
	}
	/**
	 * Sets the score in memory and in the Database row for the round. Numbers above 9 go to the
	 * second half as hole18_no - 9, so 12 updates second-half hole 3.
	 */
	public void modifyScore(int hole18_no, int overstroke) {
		if (hole18_no > 9) {
			for(Hole h : second_half.holeList) {
				if (h.hole9_no == (hole18_no-9)) h.score = overstroke;
			}	
		} else {
			for(Hole h : first_half.holeList) {
				if (h.hole9_no == (hole18_no)) h.score = overstroke;
			}
		}
		Database.instance.modifyScore(RoundManager4Wearables.instance.round_seq, 1, hole18_no, overstroke, 0, true);
		
	}
	/**
	 * Copies score and holeout from the Database rows of a round into the halves' holes. Rows are
	 * indexed by hole number minus one, so the first half needs at least as many rows as it has
	 * holes and the second half needs 18.
	 */
	public void LoadScore(int round_seq) {

		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + "LoadScore()...");
		ArrayList<HoleScore> holeScores = Database.instance.getScore(round_seq, 1);
		if (first_half != null && holeScores != null) {
			if (holeScores.size() >= first_half.holeList.size()) {
				for(Hole h : first_half.holeList) {
					h.score = holeScores.get(h.hole9_no-1).score;
					h.holeout = holeScores.get(h.hole9_no-1).holeout;
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + "Hole " + h.hole9_no + ", Score = " + h.score + ", holeout = " + h.holeout);
				}
			}
		}
		if (holeScores != null) {
			if (holeScores.size() >= 18) {
				if (second_half != null) {
					for(Hole h : second_half.holeList) {
						// Second-half rows follow the first half's: hole 2 after a 9-hole first
						// half reads index 2 + 9 - 1 = 10.
						h.score = holeScores.get(h.hole9_no + first_half.holeList.size() -1).score;
						h.holeout = holeScores.get(h.hole9_no + first_half.holeList.size() -1).holeout;
						LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + "Hole " + h.hole9_no + ", Score = " + h.score + ", holeout = " + h.holeout);
					}
					
				}
			}
		}
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + "LoadScore() Done!");
	}

	/**
	 * Replaces first_half with a new container filled from the given one, so later changes to the
	 * half leave the course9List entry as it was; a null argument keeps the old first_half.
	 */
	public void setClone_First_half(Course9Container org_first_half) {
		if (org_first_half != null) {
			first_half = new Course9Container();
			CopyCourse9ToCourse9(first_half, org_first_half);
		}
		
	}


	/**
	 * Same as setClone_First_half, for second_half.
	 */
	public void setClone_Second_half(Course9Container org_second_half) {
		if (org_second_half != null) {
			second_half = new Course9Container();
			CopyCourse9ToCourse9(second_half, org_second_half);
		}
		
	}


	public void updateRoundSetCurrent18Hole(int hole18_no) {
		RoundManager4Wearables.getInstance().updateRoundSetCurrent18Hole(hole18_no);

	}


	/**
	 * Copies the identifying fields and builds a new Hole for each source hole, filled by
	 * copyHoleNew_wVO, in list order.
	 */
	private void CopyCourse9ToCourse9(Course9Container des_first_half, Course9Container org_first_half) {
		des_first_half.course9UID			= org_first_half.course9UID;
		des_first_half.course9unit_name		= org_first_half.course9unit_name;
		des_first_half.even					= org_first_half.even;
		des_first_half.finished				 = org_first_half.finished;
		
		for(Hole holeNew_wVO : org_first_half.holeList) {
			Hole holeNew_wVOTmp = new Hole();
			holeNew_wVOTmp.copyHoleNew_wVO(holeNew_wVO);
			des_first_half.addHoleNew_wVO(holeNew_wVOTmp);
		}
	}

	public void setContext(Context _context) {
		context = _context;
	}

	/**
	 * Builds the instance on first call and logs the reset; later calls return the same object.
	 */
	public static GolfclubContainer2 getInstance() {
		if(instance == null) {
			instance = new GolfclubContainer2();
			LogService.getInstance().loggingFile("findCourse9", "@NAVI_PHONE >>> " + TAG + " > getInstance() : Club_wMng Reset.");
		}
		
		return instance;
	}

	/**
	 * Builds the watch's distance message as a JSON string, or returns an empty string if
	 * serialization throws. With no current half only msg, hole9_no and total_score are filled;
	 * with no current hole the distances stay 0.
	 */
	public String replyTargetDistance() {
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP();
		String uJsonStringToSend = "";
		
		replyMsg.hole9_no = "";
		replyMsg.msg = "......";


		int center_distance = 0;
		int fore_distance = 0;
		int back_distance = 0;

		double green_degree = 0;
		if (current_half != null) {
			if (current_half.currentHole != null) {

				center_distance = (int) current_half.currentHole.getDistanceToGreen(lastlatitude, lastlongitude);
				green_degree = Utils.calcDegree(lastlatitude, lastlongitude, current_half.currentHole.lgreencenterx, current_half.currentHole.lgreencentery);

				int target_green_radius = (int) current_half.currentHole.getGreenRadius();

				// Front and back of the green are the center distance minus and plus the green
				// radius: center 150 and radius 12 give 138 and 162.
				fore_distance = center_distance - target_green_radius;
				back_distance = center_distance + target_green_radius;

				if (second_half != null) {
					// With a second half present the hole number is offset by the first half's
					// hole count, e.g. hole 4 becomes 13 after a 9-hole first half.
					replyMsg.hole18_no = Integer.toString(current_half.currentHole.hole9_no + first_half.holeList.size());
				} else {
					replyMsg.hole18_no = Integer.toString(current_half.currentHole.hole9_no);
				}
				replyMsg.hole9_no = Integer.toString(current_half.currentHole.hole9_no);
				replyMsg.par = Integer.toString(current_half.currentHole.even);
			}
			replyMsg.course9_name = current_half.course9unit_name + " < " + club_name;
			replyMsg.distance_unit = RoundManager4Wearables.instance.distance_unit;
			replyMsg.to_green_center = Integer.toString(center_distance);
			replyMsg.to_green_back = Integer.toString(back_distance);
			replyMsg.to_green_fore = Integer.toString(fore_distance);

			replyMsg.green_deg = Double.toString(green_degree);

			// This check has side effects: when it returns true it saves finished flags and marks
			// current_half finished, on every call that meets the condition.
			if (isHalf_finished()) {
				replyMsg.hole9_no = "";
				replyMsg.par = "";

				replyMsg.msg = "......";
				if (second_half != null) {
					// A finished second half ends the whole round, so the name field carries the
					// game-finished text and the distances are reset to 0.
					replyMsg.course9_name = context.getResources().getString(R.string.finished_game);
					replyMsg.half_finished = "SECOND";
				} else {
					replyMsg.course9_name = context.getResources().getString(R.string.half_finished_game);
					replyMsg.half_finished = "FIRST";
				}

				replyMsg.to_green_center = "0";
				replyMsg.to_green_back = "0";
				replyMsg.to_green_fore = "0";
			}			
		}
		replyMsg.total_score = Integer.toString(getTotalScore());
		try {
			uJsonStringToSend = replyMsg.toJSON().toString();
		} catch (JSONException e) {
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> JSONException : " + e.getMessage());
			e.printStackTrace();
		}
		return uJsonStringToSend;
	}
	// The half is finished once the final hole's green was reached and the player has moved away from it.
	public boolean isHalf_finished() {
		
		// Takes the hole whose number equals the half's hole count as the last hole; the condition
		// needs both a green fix on it and a distance above GreenSideDistance40, e.g. 45 finishes
		// and 35 does not.
		Hole final_hole = current_half.getHole9(current_half.holeList.size());
		int to_distance = (int) final_hole.getDistanceToGreen(lastlatitude, lastlongitude);
		if (final_hole.gps_located_onGreen_count > 0 && to_distance > GreenSideDistance40)  {
			// When the second half is in play, this is the second half ending, which also marks
			// the whole round finished.
			if (second_half != null && current_half == second_half) {
				RoundManager4Wearables.instance.SavePreference("second_half_finished", "1");
				RoundManager4Wearables.instance.SavePreference("finished", "1");
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = second_half_finished, value = 1");
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = finished, value = 1");
			} else {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = first_half_finished, value = 1");
				RoundManager4Wearables.instance.SavePreference("first_half_finished", "1");
			}
			current_half.finished = true;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Like replyTargetDistance but returns the message object and does not add the club name or
	 * green bearing. Its finish check is inline and saves nothing: it applies only while the
	 * current hole is the half's last.
	 */
	public GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP replyTargetDistanceForGearFit() {
		GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP replyMsg = new GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP();
		
		replyMsg.hole9_no = "";
		replyMsg.msg = "......";
		replyMsg.distance_unit = RoundManager4Wearables.instance.distance_unit;
		replyMsg.to_green_center = "0";
		replyMsg.to_green_back = "0";
		replyMsg.to_green_fore = "0";


		int center_distance = 0;
		int fore_distance = 0;
		int back_distance = 0;
		
		if (current_half != null) {
			if (current_half.currentHole != null) {

				center_distance = (int) current_half.currentHole.getDistanceToGreen(lastlatitude, lastlongitude);

				int target_green_radius = (int) current_half.currentHole.getGreenRadius();

				fore_distance = center_distance - target_green_radius;
				back_distance = center_distance + target_green_radius;

				if (second_half != null) {
					replyMsg.hole18_no = Integer.toString(current_half.currentHole.hole9_no + first_half.holeList.size());
				} else {
					replyMsg.hole18_no = Integer.toString(current_half.currentHole.hole9_no);
				}
				replyMsg.hole9_no = Integer.toString(current_half.currentHole.hole9_no);
				replyMsg.par = Integer.toString(current_half.currentHole.even);
			}
			replyMsg.course9_name = current_half.course9unit_name;
			replyMsg.distance_unit = RoundManager4Wearables.instance.distance_unit;
			replyMsg.to_green_center = Integer.toString(center_distance);
			replyMsg.to_green_back = Integer.toString(back_distance);
			replyMsg.to_green_fore = Integer.toString(fore_distance);

			if (current_half.currentHole != null  && current_half.currentHole.hole9_no == current_half.holeList.size()) {
				if (current_half.currentHole.gps_located_onGreen_count > 0 && center_distance > GreenSideDistance40)  {
					replyMsg.hole9_no = "";
					replyMsg.msg = "......";
					if (second_half != null) {
						replyMsg.course9_name = context.getResources().getString(R.string.finished_game);
					} else {
						replyMsg.course9_name = context.getResources().getString(R.string.half_finished_game);
					}
	
					replyMsg.to_green_center = "0";
					replyMsg.to_green_back = "0";
					replyMsg.to_green_fore = "0";
				}
			}
		}

		replyMsg.total_score = Integer.toString(getTotalScore());
		return replyMsg;
	}

	
	/**
	 * Searches course9List in order by course9UID and returns the first match; an empty list gives
	 * null.
	 */
	public Course9Container getCourse9(int course9UID) {
		Course9Container course9 = null;
		for(int i=0; i<course9List.size(); i++) {
			course9 = (Course9Container) course9List.get(i);
			if(course9.course9UID == course9UID) break;
		}
		return course9;
	}

	public void addCourse9(Course9Container course9) {
		course9List.add(course9);
	}

	// -99 marks a half without a score
	public int getTotalScore() {
		
		try {
			int firstHalfScore = 0;
			int secondHalfScore = 0;
			int totalScore = 0;


			if (first_half == null) {
				firstHalfScore = -99;
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> getTotalScore()" + ">first_half == null > firstHalfScore = " + firstHalfScore);

			} else {
				firstHalfScore = first_half.getHalfScore();
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> getTotalScore()" + ">first_half != null > firstHalfScore = " + firstHalfScore);

			}
			if (second_half == null) {
				secondHalfScore = -99;		
			} else {
				secondHalfScore = second_half.getHalfScore();	
			}
			if (firstHalfScore == -99 && secondHalfScore == -99) {					
				totalScore = -99;
			} else {
				if (firstHalfScore == -99) firstHalfScore = 0;
				if (secondHalfScore == -99) secondHalfScore = 0;
				totalScore = firstHalfScore + secondHalfScore;
			}

			return totalScore;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -99;
	}
	/**
	 * Chooses the course whose nearest tee is closest and strictly under OnTheTeesDistance, then
	 * tries it as a new first half before trying it as a new second half. Returns true when a half
	 * was set, even if the Database updates throw, and false when no tee is close enough or
	 * neither half accepts the course.
	 */
	public boolean findCourse9_setNewCourse9(double latitude, double longtitude) {
		Course9Container foundCourse9 = null;
		// Start value is above any accepted distance, so the first course under the radius is
		// always taken.
		double compared_distance = 99999.0;
		for(Course9Container course9 : course9List) {
			double distance = course9.getNearestDistanceToTees(latitude, longtitude);
			if (compared_distance > distance && distance < OnTheTeesDistance) {
				compared_distance = distance;
				foundCourse9 = course9;
			}
		}
		if (foundCourse9 == null) {
			return false;
		} else {
			LogService.getInstance().loggingFile("findCourse9", "@NAVI_PHONE >>> Found Course9, Nearest Teebox in "+OnTheTeesDistance+", Course9 name = " + foundCourse9.course9unit_name);
			if	(isNewFirstHalf(foundCourse9)) {
				LogService.getInstance().loggingFile("findCourse9", "@NAVI_PHONE >>> Set 1st Course9 = " + foundCourse9.course9unit_name);

				// The half is a copy of the course9List entry, so later changes such as finished
				// stay off the list.
				setClone_First_half(getCourse9(foundCourse9.course9UID));

				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = first_half_course9uid, value = " + String.valueOf(foundCourse9.course9UID));
				RoundManager4Wearables.instance.SavePreference("first_half_course9uid", String.valueOf(foundCourse9.course9UID));
				
				current_half = first_half;

				try {
					Database.instance.updateRoundFirstCourse(RoundManager4Wearables.instance.round_seq, foundCourse9.course9UID, foundCourse9.course9unit_name);
					for(Hole h : foundCourse9.holeList) {
						// Creates each hole's score row for the round, with -99 as the value
						// meaning no score yet.
						Database.instance.modifyScore(RoundManager4Wearables.instance.round_seq, 1, h.hole9_no, h.holeUID, h.even, -99);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}


				return true;
			} else if (isNewSecondHalf(foundCourse9)) {
				LogService.getInstance().loggingFile("findCourse9", "@NAVI_PHONE >>> Set 2nd Course9 = " + foundCourse9.course9unit_name);

				setClone_Second_half(getCourse9(foundCourse9.course9UID));
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = second_half_course9uid, value = " + String.valueOf(foundCourse9.course9UID));
				
				RoundManager4Wearables.getInstance().SavePreference("second_half_course9uid", String.valueOf(foundCourse9.course9UID));
				
				current_half = second_half;

				try {
					Database.instance.updateRoundSecondCourse(RoundManager4Wearables.instance.round_seq, foundCourse9.course9UID, foundCourse9.course9unit_name);
					for(Hole h : foundCourse9.holeList) {
						// Second-half rows are numbered after the first half's holes, e.g. hole 1
						// becomes 10 after 9 holes.
						Database.instance.modifyScore(RoundManager4Wearables.instance.round_seq, 1, h.hole9_no + first_half.holeList.size(), h.holeUID, h.even, -99);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}


				return true;
			} 
		}


		return false;
	}
	private boolean isNewFirstHalf(Course9Container foundCourse9) {
        // && binds tighter than ||, so this is true when there is no first half, or when the
        // current one is unstarted, unfinished and a different course.
        return first_half == null || (first_half != null && ! first_half.isStartedCourse9() && foundCourse9.course9UID != first_half.course9UID) && !first_half.finished;
    }



	/**
	 * Refuses once a second half has started. Otherwise it needs a finished first half, or a
	 * started first half whose current hole is its last, and then any course when no second half
	 * exists, or a different course for an unstarted one.
	 */
	private boolean isNewSecondHalf(Course9Container foundCourse9) {
		
		if (second_half != null && second_half.isStartedCourse9() == true) {
			return false;
		} else {
			if (first_half.finished == true) {

				if (second_half == null || (second_half != null && ! second_half.isStartedCourse9() && foundCourse9.course9UID != second_half.course9UID)) {
					return true;
				} else {
					return false;
				}
			} else {
				// an unfinished first half also counts as done once its last hole is current
				if (first_half.isStartedCourse9() == true) {
					// Expects first_half to be non-null here, which findCourse9_setNewCourse9
					// ensures by trying isNewFirstHalf first.
					if (first_half.currentHole.hole9_no == first_half.holeList.size()) {
						return true;
					} else {

					return false;
					}
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Once a second half has been set this always returns false, whatever current_half is.
	 */
	public boolean isFirstHalf() {
		
		if(first_half == null && second_half == null) {
			return false;
		} else if (second_half != null) {
			return false;
		} else if (first_half != null && first_half.course9UID == current_half.course9UID) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * True only when a second half exists and current_half has its course9UID.
	 */
	public boolean isSecondHalf() {
		if(first_half == null && second_half == null) {
			return false;
		} else if (second_half != null && second_half.course9UID == current_half.course9UID) {
			return true;
		} else if (first_half != null) {
			return false;
		} else {
			return false;
		}
	}
	/**
	 * Works out the 18-hole number from the current half and hole, stores it in current_hole18_no
	 * and saves it as a preference. Second-half hole 4 after a 9-hole first half gives 13; with no
	 * current hole the result is 9 in the second half and 0 in the first.
	 */
	public int define_current_hole18_no() {

		int hole18_no = 0;
		int first9_holeCount = 0;
		if(first_half == null) {
			// With no first half the number falls back to 1 and is saved the same way.
			current_hole18_no = 1;
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = current_hole18_no, value = " + String.valueOf(current_hole18_no));

			RoundManager4Wearables.getInstance().SavePreference("current_hole18_no", String.valueOf(current_hole18_no));
			return current_hole18_no;
		}
		first9_holeCount = first_half.holeList.size();
		if (second_half != null && second_half.course9UID == current_half.course9UID) {
			hole18_no = first9_holeCount;
			if (current_half.currentHole != null) {
				hole18_no = hole18_no + current_half.currentHole.hole9_no;
			}
			
		} else if(first_half != null && first_half.course9UID == current_half.course9UID) {
			if (current_half.currentHole != null) {
				hole18_no = hole18_no + current_half.currentHole.hole9_no;
			}
			
		}
		current_hole18_no = hole18_no;
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SavePreference > key = current_hole18_no, value = " + String.valueOf(current_hole18_no));

		RoundManager4Wearables.getInstance().SavePreference("current_hole18_no", String.valueOf(current_hole18_no));
		return hole18_no;
	}

	/**
	 * Marks a hole skipped in the active half and in RoundManager4Wearables, then moves play to
	 * new_hole9_no and saves the recomputed 18-hole number. Second-half holes are offset by a
	 * fixed 9, so skipping hole 2 there reports 11.
	 */
	public void setSkipHole(int skip_hole9_no, int new_hole9_no) {

		int skip_hole18_no = 0;
		if (second_half != null) {
			skip_hole18_no = skip_hole9_no + 9;
			second_half.setSkipHole(skip_hole9_no);
		} else if (first_half != null) {
			skip_hole18_no = skip_hole9_no;
			first_half.setSkipHole(skip_hole9_no);
		}
		RoundManager4Wearables.getInstance().setSkipHole(skip_hole18_no);
		// The new current hole must be set before define_current_hole18_no, which reads it.
		current_half.currentHole = current_half.getHole9(new_hole9_no);
		int hole18_no = define_current_hole18_no();
		updateRoundSetCurrent18Hole(hole18_no);

	}
	/**
	 * Resets the club and empties the halves and course list, so addCourse9 must run again before
	 * any lookup; club_seq becomes -1 instead of 0.
	 */
	public void clearData() {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> clearData" );

		club_seq = -1;
		club_name = "";

		course9List = null;
		first_half = null;
		second_half = null;
		current_half = null;
		course9List = new ArrayList<Course9Container>();
	}
}
