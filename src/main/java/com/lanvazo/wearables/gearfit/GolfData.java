/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lanvazo.wearables.gearfit;

public class GolfData {
	
}
