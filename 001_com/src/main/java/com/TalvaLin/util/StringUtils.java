package com.TalvaLin.util;

import java.nio.charset.Charset;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * The UTF-8 text of the given bytes, as the key constants are stored.
	 */
	public static String byte2string(byte[] data) {
		return new String(data, Charset.forName("UTF-8"));
	}
}
