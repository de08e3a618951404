/*
 * Sends one HTTP request to a fixed URL and returns the response body as UTF-8 text, or an empty
 * string on a non-200 status or I/O failure. AddValuePair collects name/value pairs, which only
 * the POST method sends, as a UTF-8 form body; the GET method uses the URL as given. Each call
 * builds and shuts down its own DefaultHttpClient, and both methods read the body through
 * convertStreamToString.
 */
package com.lanvazo.wearables.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnect {
	private String url = "";
	/**
	 * Grows across calls and is never cleared, so pairs added before one HttpTranse call are sent
	 * again on the next.
	 */
	private List<BasicNameValuePair> account = new ArrayList<BasicNameValuePair>();
	private HttpConnect() {	}
	public HttpConnect(String mUrl) {
		this();
		url = mUrl;
	}
	public void AddValuePair(String tName, String tValue) {
		account.add(new BasicNameValuePair(tName, tValue));
	}
	public String HttpTranse() throws UnsupportedEncodingException {
		DefaultHttpClient thisDefaultHttpClient = new DefaultHttpClient();
		HttpPost thisPost = new HttpPost(url);
		// An UnsupportedEncodingException here propagates out of HttpTranse before any request is
		// made.
		HttpEntity thisHttpEntity = new UrlEncodedFormEntity(account,"UTF-8");
		thisPost.setEntity(thisHttpEntity);
		InputStream is = null;
		String returnThis = "";
		try{
			HttpResponse thisResponse = thisDefaultHttpClient.execute(thisPost);
			// Any status other than 200 returns an empty string without reading the body; the
			// finally block still shuts the client down.
			if( thisResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK ){
	    	    return "";
	    	}
			thisHttpEntity = thisResponse.getEntity();
	    	is = thisHttpEntity.getContent();	        
	    	returnThis = convertStreamToString(is);
		}catch(ClientProtocolException e){
			e.printStackTrace();
			returnThis = "";
		}catch(IOException e){
			e.printStackTrace();
			returnThis = "";
		}
		finally {
			try{
				if(is!=null)
					is.close();
			}catch(IOException e){}
			thisDefaultHttpClient.getConnectionManager().shutdown();
		}
		return returnThis;
	}
	
	public String HttpTranseGet() throws UnsupportedEncodingException{
		String returnThis = "";
		DefaultHttpClient httpclient = null;

		try
		{
			// A malformed URL throws URISyntaxException, which the generic handler catches,
			// leaving the result empty.
			URI uri = new URI(url);
			httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(uri);
			HttpResponse response = httpclient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream responseIS = response.getEntity().getContent();
				returnThis = convertStreamToString(responseIS);
			}
			else
			{
				System.out.println("Resource not available");
			}

		}
		catch(ClientProtocolException cpe)
		{
			System.out.println(cpe.getMessage());
		}
		catch(IOException ioe)
		{
			System.out.println(ioe.getMessage());
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		finally
		{
			if(httpclient!=null)
				httpclient.getConnectionManager().shutdown();
		}
		
		return returnThis;
	}
	
	/**
	 * Appends a newline after every line read, so a non-empty body always ends with one, while an
	 * empty body gives an empty string; the stream is also closed here.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}}
