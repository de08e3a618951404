package com.lanvazo.course;

/**
 * The course_seq the server made for the two picked 9-hole courses, with the round row and the
 * member it is played for.
 */
public class CourseSeqContainer {
	public int course_seq;
	public long round_seq;
	public int m_seq;
	private String mError;

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		mError = error;
	}
}
