/*
 * Holds one nine-hole course unit: its identifiers, read from a database cursor or set by a
 * parser, and its list of Hole objects. GPS fixes are fed to setTrackingCountByHole and
 * getNearestDistanceToTees, which raise per-hole tee and green visit counters. findCurrentHole
 * then combines those counters with green and tee distances to keep, advance or switch the current
 * hole. Holes whose holeout is "Y" are left out of the rectangle, tee and green searches. The
 * skip-hole flag and the last found hole number are static, so every instance shares them across
 * calls.
 */
package com.lanvazo.course;

import android.database.Cursor;

import com.lanvazo.database.Hole;
import com.lanvazo.main.LogService;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;

import java.util.ArrayList;
import java.util.List;

public class Course9Container {
	public static final String TAG = "Course9Container";
	public List<Hole> 	holeList = new ArrayList<Hole>();
	public Hole 		currentHole;
	public List<Hole> 	findHoleVOs = new ArrayList<Hole>();
	public Hole 		ignoreTeeBox;
	public Hole 		newFoundHole;
	
	public final static int SKIP_HOLE_SHOULD_ASK 	= 0;
	public final static int SKIP_HOLE_ALREADY_ASKED = 1;

	/**
	 * Shared by all instances. findCurrentHole sets it to SKIP_HOLE_SHOULD_ASK the first time a
	 * tee-detected hole differs from a barely visited current hole, and to SKIP_HOLE_ALREADY_ASKED
	 * when that same hole number repeats.
	 */
	public static int 		skip_hole_question_flag = SKIP_HOLE_SHOULD_ASK;
	/**
	 * Hole number, as text, of the last tee-detected hole that reset the flag to
	 * SKIP_HOLE_SHOULD_ASK; it is compared in findCurrentHole to tell a new hole from a repeat.
	 */
	public static String	last_new_found_hole9_no = "";
	
	public int club_seq;
	public int course9UID;
	public String course9unit_name;
	public int even;
	public boolean finished;
	
	public void addHoleNew_wVO(Hole holeNew_wVO) {
		this.holeList.add(holeNew_wVO);
	}
	
	/**
	 * Marks the hole as done by setting holeout to "Y", which drops it from every detection
	 * search. An unknown hole number changes nothing.
	 */
	public void setSkipHole(int hole9_no) {
		try {
			Hole holeVO = getHole9(hole9_no);
			if (holeVO != null) holeVO.holeout = "Y";
		} catch (IndexOutOfBoundsException e) {
			
		}
	}
	
	/**
	 * Returns a hole only when the point lies inside exactly one unfinished hole's rectangle. No
	 * match or several matches give null; for example, a point inside the overlapping rectangles
	 * of holes 3 and 4 yields null.
	 */
	public Hole whichHoleRectangle(double latitude, double longtitude) {
		int count_in_holes = 0;
		Hole foundHole = null;
		for(Hole holeVO : holeList) {
			if("Y".equals(holeVO.holeout)) continue; // Good Done with this holeVO

			if(holeVO.is_gps_in_rectangle(latitude, longtitude, "DEFATUL_RANGE")) {
				count_in_holes++;
				foundHole = holeVO;
			}
		}
		
		if(count_in_holes != 1) foundHole = null;
		return foundHole;
	}
	
	/**
	 * Among unfinished holes whose tees are under 30 away, picks the one with the smallest
	 * distance. The start value 99999 exceeds any accepted distance, so the first hit always
	 * replaces it. For example, tees of holes 2 and 5 at 28 and 12 give hole 5.
	 */
	public Hole findNearestHoleToTees(double latitude, double longtitude) {
		Hole foundHole = null;
		double compared_distance = 99999;
		
		for(Hole holeVO : holeList) {
			if("Y".equals(holeVO.holeout)) continue; // Good Done with this holeVO
			
			double to_tees_distance = holeVO.getDistanceToTees(latitude, longtitude);
			if(to_tees_distance < 30){
				if(compared_distance > to_tees_distance) {
					compared_distance = to_tees_distance;
					foundHole = holeVO;					
				}
			}  
		}
		
		return foundHole;
	}
	
	/**
	 * Returns the first unfinished hole, in list order, whose green is under 25 away and has more
	 * than two green fixes. Distances are not compared, so list order decides between several
	 * matches.
	 */
	public Hole findNearestHoleToGreens(double latitude, double longtitude) {
		Hole foundHole = null;
		
		for(Hole holeVO : holeList) {
			if("Y".equals(holeVO.holeout)) continue; // Good Done with this holeVO
			
			if((holeVO.getDistanceToGreen(latitude, longtitude) < 25)
			&& (holeVO.gps_located_onGreen_count > 2)){
				foundHole = holeVO;
				break;
			}
		}
		
		return foundHole;
	}
	
	/**
	 * A qualifying green match always wins. Otherwise the nearest tee match is used when no
	 * current hole is given. With no tee match, the hole advances to hole9_no + 1 once its green
	 * was visited and the point is more than 40 from it. A different tee match replaces the
	 * current hole only if its green was seen at least twice. newFoundHole keeps the last search
	 * result.
	 */
	public Hole findCurrentHole(Hole current_hole9, double latitude, double longtitude) {
		newFoundHole = findNearestHoleToGreens(latitude, longtitude);
		String tmp_new_found_hole9_no = "";

		if(newFoundHole != null) {
			current_hole9 = newFoundHole;
		} else {
			newFoundHole = findNearestHoleToTees(latitude, longtitude);
			if(current_hole9 == null) {
				current_hole9 = newFoundHole;
			} else {
				if(newFoundHole == null) {					
					if((current_hole9.gps_located_onGreen_count > 0)
							&& (current_hole9.getDistanceToGreen(latitude, longtitude) > 40)) {
						// Advancing past the last hole returns null, because getHole9 finds no
						// match.
						current_hole9 = getHole9(current_hole9.hole9_no + 1);
					} else {
						// 아무일도 안함, current hole 유지
					}					
				} else if(newFoundHole != null){
					if(current_hole9 == newFoundHole){
						// OK do nothing, just keep current hole
					} else if(current_hole9 != newFoundHole) {
						// With fewer than two green fixes, the current hole is kept rather than
						// switched. Only the question flag changes. For example, current hole 3
						// with count 1 near hole 5's tees sets SHOULD_ASK and stores "5"; the next
						// such fix sets ALREADY_ASKED.
						if(current_hole9.gps_located_onGreen_count < 2) {
							//newFoundHole은 맞고, current hole 은 newFoundHole 과 다른경우임
							//그런데, current hole 에서 그린에 제대로 머물렀는지를 확인해야 함
							String.format("%d", current_hole9.hole9_no);
							tmp_new_found_hole9_no = String.format("%d", newFoundHole.hole9_no);
							if(!tmp_new_found_hole9_no.equals(last_new_found_hole9_no)) {
								LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + "findCurrentHole() > tmp_new_found_hole9_no = " + tmp_new_found_hole9_no + " : last_new_found_hole9_no = " + last_new_found_hole9_no);
								skip_hole_question_flag = SKIP_HOLE_SHOULD_ASK;
								last_new_found_hole9_no = tmp_new_found_hole9_no;
							} else {
								skip_hole_question_flag = SKIP_HOLE_ALREADY_ASKED;
							}
						} else {
							if(current_hole9 != newFoundHole) {
								current_hole9 = newFoundHole;								
							} else {
								current_hole9 = null;
							}
						}
					}
				}
			}
		}
		
		return current_hole9;
	}

	/**
	 * Returns the smallest tee distance over unfinished holes, or 99999 when there are none. As a
	 * side effect, it raises gps_located_onTee_count for every unfinished hole within 30.
	 */
	public double getNearestDistanceToTees(double latitude, double longtitude) {
		double compared_distance = 99999;
		
		for(Hole holeVO : holeList) {			
			if(holeVO.holeout.equals("Y")) continue; // Good Done with this holeVO
			
			double distance = holeVO.getDistanceToTees(latitude, longtitude);
			if (compared_distance > distance ) compared_distance = distance;
			if(distance < 30){
				LogService.getInstance().loggingFile("getNearestDistanceToTees", "@NAVI_PHONE >>> " + "Found Nearest Teebox whitin 30, Course name = " + course9unit_name + ", Hole # = " + holeVO.hole9_no);
				holeVO.gps_located_onTee_count++;
			}
		}
		
		return compared_distance;
	}

	/**
	 * True once any hole, other than the one numbered holeList.size(), has more than two green
	 * fixes. With nine holes, the green of hole 9 is not considered.
	 */
	public boolean isStartedCourse9() {
		boolean course9_started = false;
		for(Hole holeVO : holeList) {
			if(holeVO.hole9_no == holeList.size()) continue;
			if(holeVO.gps_located_onGreen_count > 2) {
				course9_started = true;
				break;
			}
		}

		return course9_started;
	}
	
	/**
	 * Linear search by holeUID that returns the first match, or null when no hole has that UID.
	 */
	public Hole getHoleVO(int holeUID) {
		Hole findHoleVO = null;
		try {
			for(Hole holeVOTmp : holeList) {
				if(holeVOTmp.holeUID == holeUID) {
					return holeVOTmp;
				}
			}
		} catch (java.lang.IndexOutOfBoundsException e) {
		}
		
		return findHoleVO;
	}


	/**
	 * Adds up the scores, skipping -99, which marks an unplayed hole. Returns -99 when the list is
	 * empty or no hole has a score. For example, scores 4, -99 and 5 give 9.
	 */
	public int getHalfScore() {
		int halfScore = -99;
		if (holeList == null || holeList.size() == 0) return halfScore;
		
		for (int i = 0; i < this.holeList.size(); i++) {
			Hole holeVO = this.holeList.get(i);
			if (holeVO.score == -99) continue;
			if(halfScore == -99) halfScore = 0;
			halfScore = halfScore + holeVO.score;
		}

		return halfScore;	
	}

	public void setHoleScore(int hole9_no, int stroke) {
		Hole holeVO = getHole9(hole9_no);
		holeVO.score = stroke;
	}
	
	/**
	 * Linear search by nine-hole number that returns the first match, or null when none matches.
	 */
	public Hole getHole9(int hole9_no) {
		Hole findHoleVO = null;
		try {
			for(Hole holeVOTmp : holeList) {
				if(holeVOTmp.hole9_no == hole9_no) {
					return holeVOTmp;
				}
			}
		} catch (java.lang.IndexOutOfBoundsException e) {
		}
		return findHoleVO;
	}
	
	/**
	 * Checks every hole, finished ones included. It raises the green counter within 25 and the tee
	 * counter within 30, and saves each new count as a preference keyed OnGreen-H or OnTee-H
	 * followed by the hole number.
	 */
	public void setTrackingCountByHole(double latitude, double longtitude) {
		if (holeList == null || holeList.size() == 0) return;
		
		for(Hole holeVO : holeList) {
			if(holeVO.getDistanceToGreen(latitude, longtitude) < 25){
				holeVO.gps_located_onGreen_count++;
				
				// Holes of the second half are saved under their 18-hole number
				if(GolfclubContainer2.instance.current_hole18_no > GolfclubContainer2.instance.first_half.holeList.size()) {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " 
							+ "SavePreference > key = OnGreen-H" 
							+ (holeVO.hole9_no + GolfclubContainer2.instance.first_half.holeList.size()) 
							+ ", value = " 
							+ String.valueOf(holeVO.gps_located_onGreen_count)
					);
					// For example, with nine first-half holes, a fix on hole9_no 3 during the
					// second half is saved under OnGreen-H12.
					RoundManager4Wearables.getInstance().SavePreference("OnGreen-H" + (holeVO.hole9_no + GolfclubContainer2.instance.first_half.holeList.size()), String.valueOf(holeVO.gps_located_onGreen_count));
				} else {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " 
							+ "SavePreference > key = OnGreen-H" 
							+ holeVO.hole9_no  
							+ ", value = " 
							+ String.valueOf(holeVO.gps_located_onGreen_count)
					);
					RoundManager4Wearables.getInstance().SavePreference("OnGreen-H" + holeVO.hole9_no, String.valueOf(holeVO.gps_located_onGreen_count));
				}
			}
			
			// The tee test is independent of the green test, so a single fix near both raises both
			// counters for the same hole.
			if(holeVO.getDistanceToTees(latitude, longtitude) < 30){
				LogService.getInstance().loggingFile("getNearestDistanceToTees", "@NAVI_PHONE >>> " + "Found Nearest Teebox whitin 30, Course name = " + course9unit_name + ", Hole # = " + holeVO.hole9_no);
				holeVO.gps_located_onTee_count++;
				if(GolfclubContainer2.instance.current_hole18_no > GolfclubContainer2.instance.first_half.holeList.size()) {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " 
							+ "SavePreference > key = OnTee-H" 
							+ (holeVO.hole9_no + GolfclubContainer2.instance.first_half.holeList.size()) 
							+ ", value = " 
							+ String.valueOf(holeVO.gps_located_onTee_count)
					);
					RoundManager4Wearables.getInstance().SavePreference("OnTee-H" + (holeVO.hole9_no + GolfclubContainer2.instance.first_half.holeList.size()), String.valueOf(holeVO.gps_located_onTee_count));
				} else {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " 
							+ "SavePreference > key = OnTee-H" 
							+ holeVO.hole9_no 
							+ ", value = " 
							+ String.valueOf(holeVO.gps_located_onTee_count)
					);
					RoundManager4Wearables.getInstance().SavePreference("OnTee-H" + holeVO.hole9_no, String.valueOf(holeVO.gps_located_onTee_count));
				}
			}
		}
	}
	
	/**
	 * Copies the four identifier columns from the cursor's current row. A missing column throws
	 * inside the try, so the fields read before it are set and the later ones keep their previous
	 * values.
	 */
	public void makeObjectFromDatabase(Cursor c) {
		
		try {
			this.club_seq = c.getInt(c.getColumnIndexOrThrow("club_seq"));
			this.course9UID = c.getInt(c.getColumnIndexOrThrow("course9UID"));
	        this.course9unit_name = c.getString(c.getColumnIndexOrThrow("course9unit_name"));
	        this.even = c.getInt(c.getColumnIndexOrThrow("even"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
