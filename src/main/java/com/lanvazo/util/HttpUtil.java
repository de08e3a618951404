/*
 * Opens HTTP connections with a caller-chosen method and returns the response body stream for the
 * caller to close. The first variant returns whatever getInputStream gives, the second returns
 * null unless the status is exactly 200, and the third also sets a connect timeout and turns every
 * exception into a null result.
 */
package com.lanvazo.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtil {
	
	public static InputStream httpUrlConnection_NoResponse(String url_text, String method) throws IOException
	{
		URL url = new URL(url_text);
		HttpURLConnection con_http = (HttpURLConnection)url.openConnection();
		con_http.setRequestMethod(method);
		con_http.connect();
		// No status check here: for a 4xx or 5xx response getInputStream throws IOException to the
		// caller.
		return con_http.getInputStream();
	}

	public static InputStream httpUrlConnection(String url_text, String method) throws IOException
	{
		URL url = new URL(url_text);
		HttpURLConnection con_http = (HttpURLConnection)url.openConnection();
		con_http.setRequestMethod(method);
		con_http.connect();
		// Any status other than 200, including other 2xx codes such as 204, disconnects and
		// returns null.
		if(con_http.getResponseCode() != 200)
		{
			con_http.disconnect();
			return null;
		}
		return con_http.getInputStream();
	}
	
	public static InputStream httpUrlConnection(String url_text, String method, int connectTimeout) throws IOException
	{
		InputStream inputStream = null;
		
		URL url = new URL(url_text);
		try {
			HttpURLConnection con_http = (HttpURLConnection)url.openConnection();
			// connectTimeout is in milliseconds and limits only connecting; no read timeout is set
			// on the stream.
			con_http.setConnectTimeout(connectTimeout);
			con_http.setRequestMethod(method);
			con_http.connect();
			if(con_http.getResponseCode() == 200)
				inputStream = con_http.getInputStream();
			else
				con_http.disconnect();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception exception)
		{
			exception.printStackTrace();
		}
		
		return inputStream;
	}
	
}
