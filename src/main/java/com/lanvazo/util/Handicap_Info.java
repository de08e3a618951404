/*
 * Plain data holder with only public String fields and no methods, so every value, scores and
 * dates included, is kept as text and starts as null; callers fill and read the fields directly.
 */
package com.lanvazo.util;

public class Handicap_Info 
{
	public String status;
	public String handicap_index;
	public String scores;
	public String name;
	public String hp;
	public String email;
	public String datefrom;
	public String dateto;		
	public String PublishDate;
	public String M_SEQ;		
	public String score0;
	public String score1;
	public String score2;
	public String score3;
	public String score4;
	public String best_date;
	public String best_totalScore;
	public String best_overpar;
	public String best_club_name;
	public String best_course_name;
	public String best_club_seq;
}
