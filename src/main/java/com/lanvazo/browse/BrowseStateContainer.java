package com.lanvazo.browse;

/**
 * One row of the state list. On click, its country_seq is passed on to the city screen.
 */
public class BrowseStateContainer {
	
	/*
	 + CounrtyName, CountrySeq(+Click), StatesName
	 */
	
	/** COUNTRY_SEQ **/
	public int country_seq;
	/** COUNTRY_NM **/
	public String country_name;
	/** STATES_NM **/
	public String state_name;
}
