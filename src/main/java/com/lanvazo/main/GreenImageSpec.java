/*
 * Plain holder for one green image's URL, date, creator, rating and unique number.
 */
package com.lanvazo.main;

public class GreenImageSpec {
	public String imageUrl;
	public String date;
	public String imageFilePath;
	public String username;
	public String rate;
	public String GreenMapUniqueNumber;
}
