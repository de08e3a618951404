/*
 * Plain holder for one hole's performance summary, filled from JSON by
 * HolePerformanceSpecController.jsonParser.
 */
package com.lanvazo.main;

public class HolePerformanceSpecs {
	
	String m_seq;
	int holeUID;
	int hole_no;
	double over_strokes;
	double avg_OB;
	double avg_FIR;
	double avg_GIR;
	double avg_upNdown;
	double avg_SS;
	double one_putt_tot;
	double two_putt_tot;
	double three_putt_tot;
	double avg_putt_tot;
	
}
