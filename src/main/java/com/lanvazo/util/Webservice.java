/*
 * Fetches a fixed URL through URLConnection and parses the UTF-8 body into org.json values, after
 * an optional connectivity check through Common that warns with a toast. s_url is set at
 * construction, and each fetch opens a new connection with 10-second connect and read timeouts.
 * Failed fetches give an empty JSONObject or JSONArray, but getJSONArray_resultSet returns null
 * when no resultSet array is present.
 */
package com.lanvazo.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvazo.main.LogService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webservice 
{
	URL URL;
	String s_url;
	/**
	 * Set by the two- and three-argument constructors and by each isConnected() call; the fetch
	 * methods do not check it.
	 */
	public boolean isConnected = false;
	Context mContext;
	
	// construct 
	public Webservice(String aURL)
	{
		s_url = aURL;
	}
	
	// construct 
	public Webservice(String aURL, Activity a, Context c)
	{
		s_url = aURL;
		mContext = c;
       Common cm = new Common();
		// Uses the Activity overload, which prints exceptions and returns false instead of
		// throwing.
		isConnected = cm.is_connection(a);
		if (!isConnected) {
			Toast.makeText(c, "@NAVI_PHONE >>> Check your network connection.", Toast.LENGTH_SHORT).show();
		}
	}
	// construct 
	public Webservice(String aURL,Context c)
	{
		s_url = aURL;
		mContext = c;
		isConnected();
	}


	
	// checks the network and warns when offline
	public boolean isConnected()
	{
	    Common cm = new Common();
		// Needs mContext, which the one-argument constructor leaves unset.
		isConnected = cm.is_connection(mContext);
		if (!isConnected) {
			Toast.makeText(mContext, "Check Internet Connection.", 1000).show(); 		}
		return isConnected;	
	}
	
	// getJSONObject
	public JSONObject getJSONObject()
	{
		JSONObject rt_jsonObject = new JSONObject();
		try 
		{
			URL = new URL(s_url);
			URLConnection conn = URL.openConnection();   
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
			conn.connect();
			InputStream is = conn.getInputStream();
			try
			{
			      ByteArrayOutputStream out = new ByteArrayOutputStream();
			      byte[] b = new byte[4096];
			      for (int n; (n = is.read(b)) != -1;) 
				  {
				        out.write(b, 0, n);
				  }
			      // The whole body is buffered before decoding, so a UTF-8 character split across
			      // 4096-byte reads still decodes correctly; a parse failure keeps the empty
			      // object.
			      rt_jsonObject = new JSONObject(out.toString("UTF-8")); 
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			is.close();
		} catch (IOException e) 
		{
			// Connection and read failures, timeouts included, are logged and return the empty
			// object.
			LogService.getInstance().loggingFile("URL_Exception :",e.getMessage());
		}
		return  rt_jsonObject;
	}
	
	// rt_jsonArray + getJsonObject + result_Set
	public JSONArray getJSONArray_resultSet()
	{
		JSONArray rt_jsonArray = null; 	
		try 
		{
			JSONObject jo = getJSONObject();
			// Throws JSONException, leaving null, when the key is missing or is not an array,
			// which is also what happens after a failed fetch.
			rt_jsonArray = jo.getJSONArray("resultSet");
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return rt_jsonArray;
	}
	// rt_jsonArray
	public JSONArray getJSONArray()
	{
		JSONArray rt_jsonArray = new JSONArray(); 	
		try 
		{
			URL = new URL(s_url);
			URLConnection conn = URL.openConnection();   
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			InputStream is = conn.getInputStream();
			try
			{
			      ByteArrayOutputStream out = new ByteArrayOutputStream();
			      byte[] b = new byte[4096];
			      for (int n; (n = is.read(b)) != -1;) 
				  {
				        out.write(b, 0, n);
				  }
			      // A parse failure is dropped and the empty array is returned, as it is for
			      // connection errors.
			      rt_jsonArray = new JSONArray(out.toString("UTF-8")); 
			} catch (Exception e) 
			{
			}
			is.close();
		} catch (IOException e) 
		{
		}
		return rt_jsonArray;
	}

}
