/*
 * Holds byte arrays built once, when the class loads, by UTF-8 encoding string literals. The names
 * mark them as keys, but nothing in this class reads them. Each field is public, static and final,
 * so every caller in the program shares the same array instance.
 */
package com.TalvaLin.web.content;

import java.nio.charset.Charset;

/**
 * Exposes only static fields. The class has no methods, and its implicit public constructor
 * creates objects with no state.
 */
public class ApiKeyConstants {
	
	/**
	 * final fixes only the reference, not the contents: the array is shared by all readers, so any
	 * code that changes its bytes changes them for every other reader.
	 */
	public final static byte[] SECRET_KEY = "SECRET_KEY_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	public final static byte[] API_KEY_GENUINE = "API_KEY_GENUINE_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	public final static byte[] API_KEY_LANVAZO = "API_KEY_LANVAZO_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	public final static byte[] API_KEY_ADDR = "API_KEY_ADDR_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));

	public final static byte[] API_KEY_SHOUT_URL = "API_KEY_SHOUT_URL_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	//smartsafetyzone 로그인 키
	public final static byte[] API_KEY_SMARTSAFETYZONE_LOGIN = "API_KEY_SMARTSAFETYZONE_LOGIN_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	//smartsafetyzone 가입 키
	public final static byte[] API_KEY_SMARTSAFETYZONE_JOIN = "API_KEY_SMARTSAFETYZONE_JOIN_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));	
	
	//smartsafetyzone 위치정보 키
	public final static byte[] API_KEY_SMARTSAFETYZONE_LOCATION = "API_KEY_SMARTSAFETYZONE_LOCATION_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	//smartsafetycar 로그인 키
	public final static byte[] API_KEY_SMARTSAFETYCAR_LOGIN = "API_KEY_SMARTSAFETYCAR_LOGIN_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	//smartsafetycar 가입 키
	public final static byte[] API_KEY_SMARTSAFETYCAR_JOIN = "API_KEY_SMARTSAFETYCAR_JOIN_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	//smartsafetycar 위치정보 키
	public final static byte[] API_KEY_SMARTSAFETYCAR_LOCATION = "API_KEY_SMARTSAFETYCAR_LOCATION_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	
	// smartstemp 사용자정보 키
	public final static byte[] API_KEY_SMARTSTEMP_USER = "API_KEY_SMARTSTEMP_USER_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));

	// smartstemp 위치정보 키
	public final static byte[] API_KEY_SMARTSTEMP_LOCATION = "API_KEY_SMARTSTEMP_LOCATION_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
	/**
	 * smartsiren 사용자정보 키
	 */
	public final static byte[] API_KEY_SMARTSIREN_USER = "API_KEY_SMARTSIREN_USER_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));

	
	/**
	 * smartsiren 위치정보 키
	 */
	public final static byte[] API_KEY_SMARTSIREN_LOCATION = "API_KEY_SMARTSIREN_LOCATION_PLACEHOLDER".getBytes(Charset.forName("UTF-8"));
}
