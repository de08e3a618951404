package com.TalvaLin.util;

import java.nio.charset.Charset;

public class StringUtils {

	/**
	 * Reads the bytes as UTF-8, the charset the key constants are made with.
	 */
	public static String byte2string(byte[] bytes) {
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
