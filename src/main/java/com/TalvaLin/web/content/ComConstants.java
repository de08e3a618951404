/*
 * Provides one shared byte array, the UTF-8 bytes of a fixed string.
 */
package com.TalvaLin.web.content;

import java.nio.charset.Charset;

public class ComConstants {
	public final static byte[] SECRET_KEY = "COM_SECRET_KEY_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
}
