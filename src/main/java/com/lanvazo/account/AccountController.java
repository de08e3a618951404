/*
 * Sends login and registration requests to the account server as HTTP POSTs and parses its JSON
 * reply into an AccountContainer. The email goes in the query string and the passwords go in a
 * UTF-8 form body. Each request method returns the whole reply text, with every line ending in a
 * newline, or null on any failure. jsonParser reads the first entry of the resultSet array.
 */
package com.lanvazo.account;

import android.content.Context;

import com.lanvazo.main.LogService;
import com.lanvazo.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountController {
	private static final String ERROR = "Error";
	private static final String ERROR_CODE = "ErrorCode";
	private static final String M_SEQ = "m_seq";
	private static final String RESULTSET = "resultSet";

	public String SEVER_ERROR = "Please try again";

	public String loginUrlConnection(String email, String password, Context context){
		BufferedReader br_in = null;
		try{
			String url = "https://www.service.example/mobile/Login_code2.asp";
			url += "?stremail=" + Utils.convert_UTF8(email);
			LogService.getInstance().loggingFile( "url", url);
			// The password goes in the body, out of the address that servers and proxies log.
			String form = "strloginpwd=" + Utils.convert_UTF8(password);
			// httpUrlConnection returns null for a non-200 status; InputStreamReader then throws
			// on the null, the catch prints it and the method returns null.
			br_in = new BufferedReader(new InputStreamReader(httpUrlConnection(url+Utils.setUrlAppendix(context), "POST", form)));
			StringBuilder response_Message = new StringBuilder();
			String line;
			while ((line = br_in.readLine()) != null) {  
				response_Message.append(line + '\n');
			}  
			return response_Message.toString();	
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			Utils.closeQuietly(br_in);
		}
		return null;
	}

	public String registerUrlConnection(String id, String pw, String cpw, Context context){
		BufferedReader br_in = null;
		try{
			String url = "https://www.service.example/mobile/Register_code2.asp";
			url += "?stremail=" + Utils.convert_UTF8(id);
			LogService.getInstance().loggingFile( "url", "@>> registerUrlConnection = "+ url);
			// Both password fields are sent so the server can compare the password with its
			// confirmation.
			String form = "strloginpwd=" + Utils.convert_UTF8(pw) +
					"&strloginpwd2=" + Utils.convert_UTF8(cpw);
			br_in = new BufferedReader(new InputStreamReader(httpUrlConnection(url+Utils.setUrlAppendix(context), "POST", form)));
			StringBuilder response_Message = new StringBuilder();
			String line;
			while ((line = br_in.readLine()) != null) {  
				response_Message.append(line + '\n');
			}  
			return response_Message.toString();	
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			Utils.closeQuietly(br_in);
		}
		return null;
	}
	private InputStream httpUrlConnection(String url, String httpMethod, String form) throws IOException{

		URL urls = new URL(url);
		HttpURLConnection request = (HttpURLConnection) urls.openConnection();
		request.setRequestMethod(httpMethod);
		// Setting output on makes the connection send a body, and the form is written before
		// connect so it goes with the request.
		request.setDoOutput(true);
		request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = request.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		request.connect();

		// Any status other than 200 disconnects and yields null instead of a stream.
		if (request.getResponseCode() != 200) {
			request.disconnect();
			return null;
		}
		return request.getInputStream();
	}

	/**
	 * Expects {"resultSet":[{"m_seq":…,"Error":…,"ErrorCode":…}]}. An empty array returns null. A
	 * null or malformed reply, or a missing key, is caught, and the call still returns a container
	 * with the fields read so far and the defaults for the rest.
	 */
	public AccountContainer jsonParser(String response) {
		AccountContainer data = new AccountContainer();
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			if(obj==null){
				return null;
			}
			JSONArray resultSet = obj.getJSONArray(RESULTSET);
			if( resultSet.length()< 1 ){
				return null;
			}

			JSONObject result = resultSet.getJSONObject(0);
			data.m_seq =  result.getInt(M_SEQ);
			data.setError(result.getString(ERROR));
			data.setErrorCode(result.getString(ERROR_CODE));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
