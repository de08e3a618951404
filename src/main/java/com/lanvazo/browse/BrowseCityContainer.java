/*
 * Holds one city row; more_flag marks the extra more entry, which has no seq or name.
 */
package com.lanvazo.browse;

public class BrowseCityContainer {
    public int city_seq;
    public String city_name;
	public boolean more_flag;
}
