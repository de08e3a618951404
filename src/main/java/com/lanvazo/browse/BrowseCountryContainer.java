/*
 * Holds one parsed country entry; x and y are parsed from strings in the response.
 */
package com.lanvazo.browse;

public class BrowseCountryContainer {
    public int 		country_seq;
    public String 	country_name;
    public String 	local_name;
    public double 	x;
    public double 	y;
}
