/*
 * Groups Android helpers for a login and registration flow: form validation, a yyyyMMdd date
 * string, network-state checks, a multipart file upload and URL encoding. The validators and
 * check_return_error_code report problems through error_response, which reads strings from context
 * and builds an AlertDialog on ac, so instances that use them need the two-argument constructor.
 * Each check_value variant stops at the first failing field, shows one dialog and returns false.
 * getcurrenttime and HttpFileUpload are static and share no state with the instance methods.
 */
package com.lanvazo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvazo.navilib.R;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common 
{
	//==============================================================================================================================================
	// Status 
	//==============================================================================================================================================
	Activity ap;
	/**
	 * Holds the raw ID text after the three-field check_value rejects it as an email; it starts
	 * empty and nothing in this class clears it.
	 */
	String add_message = "";
	/**
	 * Activity on which error_response builds its dialogs; only the two-argument constructor sets
	 * it.
	 */
	Activity ac;
	/**
	 * Source of the string resources that error_response reads.
	 */
	Context context;
	
	//==============================================================================================================================================
	// Construct
	//==============================================================================================================================================
	public Common()
	{
	}
	
	/**
	 * Enough for toast and the is_connection variants, which take their own argument, but not for
	 * error_response, which also needs ac.
	 */
	public Common(Context context)
	{
		this.context = context; 
	}
	
	public Common(Context context, Activity ac)
	{
		this.context = context; 
		this.ac = ac;
	}
	
	//==============================================================================================================================================
	// getcurrenttime
	//==============================================================================================================================================
	public static String getcurrenttime()
	{
		// Reads the current local date and pads day and month to two digits, so a four-digit year
		// always gives an eight-character yyyyMMdd string.
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		String datestring;
		String Mstring;
		if(mDay<10)
		{
			datestring="0"+mDay;
		}
		else
		{
			datestring=mDay+"";
		}	
		// Calendar.MONTH counts from 0, so index 2 becomes 3 and is padded to 03, while index 11
		// becomes 12 and needs no padding.
		if(mMonth+1<10)
		{
			Mstring="0"+(mMonth+1);
		}
		else
		{
			Mstring=(mMonth+1)+"";
		}
		// Joins the parts with no separators, so month string 03 and day string 07 give the year
		// followed by 0307.
		String mmm=mYear+""+Mstring+""+datestring;
		
		return mmm;
	}
	
	//==============================================================================================================================================
	// HttpFileUpload
	//==============================================================================================================================================
    public static String HttpFileUpload(String urlString, String params, String fileName) 
    {
    	// Sends the file at fileName as one multipart/form-data POST part named uploadedfile, with
    	// params as the filename the server sees, and returns the response body, or "no" if any
    	// step throws. The part opens with --***** and the body closes with --*****--.
    	String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary =  "*****";

            String rt_s = "no";
            FileInputStream mFileInputStream = null;
            HttpURLConnection conn = null;
            DataOutputStream dos = null;
            InputStream is = null;
            try
            {
                    // The file is opened before any connection, so a missing file fails early and
                    // rt_s stays "no".
                    mFileInputStream = new FileInputStream(fileName);
                    URL connectUrl = new URL(urlString);               
                    // open connection 
                    conn = (HttpURLConnection)connectUrl.openConnection();         
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);         
                    conn.setRequestMethod("POST");         
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);         
                    // write data 
                    dos = new DataOutputStream(conn.getOutputStream());         
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=\"" + params +"\"" + lineEnd);                 
                    // The blank line ends the part headers, and the raw file bytes follow
                    // directly.
                    dos.writeBytes(lineEnd);
                    
                    // Each chunk is at most 1024 bytes and no larger than available() reports, and
                    // the loop ends when read returns 0 or -1; for a 2500-byte file the chunks are
                    // 1024, 1024 and 452.
                    int bytesAvailable = mFileInputStream.available();
                    int maxBufferSize = 1024;
                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];

                    // read file 
                    int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                    while(bytesRead > 0) 
                    {
                        dos.write(buffer, 0, bytesRead);
                        bytesAvailable = mFileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                    }
                    // The CRLF ends the file data, and the boundary with two trailing hyphens ends
                    // the multipart body.
                    dos.writeBytes(lineEnd);
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    // close streams
                    mFileInputStream.close();
                    dos.flush();         
                    is = conn.getInputStream();     
                    // Each response byte is appended as one char, so a multi-byte character
                    // arrives as several chars; an error status makes getInputStream throw, and
                    // the method returns "no".
                    StringBuffer b = new StringBuffer();
                    for (int ch; (ch = is.read()) != -1; ) 
                    {
                            b.append((char) ch);
                    }
                    rt_s = b.toString();                
                    dos.close();
            }
            catch (Exception e)
            {
            		e.printStackTrace();
            }
            finally
            {
                    // Runs on success and failure alike, releasing whatever was opened before any
                    // exception; conn is null only if the failure came before openConnection.
                    Utils.closeQuietly(is);
                    Utils.closeQuietly(dos);
                    Utils.closeQuietly(mFileInputStream);
                    if (conn != null) conn.disconnect();
            }
        return rt_s;
	}
	
    //==============================================================================================================================================
    // There is not connection ... 
    //==============================================================================================================================================
	public boolean is_connection(Context context)
	{
		// True when either the Wi-Fi or the mobile NetworkInfo reports connected; a null mobile
		// entry counts as not connected.
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);	
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		boolean rt_is_connection = false;
		
		boolean wifiConnected = wifi.isConnected();
		boolean mobileConnected = mobile != null && mobile.isConnected();
		if (wifiConnected || mobileConnected)
		{
			rt_is_connection =  true;	
		}
		
		return rt_is_connection;
	}
	
    public boolean is_connection(Activity ap)
    {
		// Same test as the Context overload, except that any exception is printed and the result
		// stays false.
		boolean rt_is_connection = false;
        try
    	{
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ap.getSystemService(Context.TELEPHONY_SERVICE);
    		ConnectivityManager manager = (ConnectivityManager) ap.getSystemService(Context.CONNECTIVITY_SERVICE); 
        	NetworkInfo wifi;
        	NetworkInfo mobile ;
            wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean wifiConnected = wifi.isConnected();
			boolean mobileConnected = mobile != null && mobile.isConnected();
			if (wifiConnected || mobileConnected) 
			{
				rt_is_connection = true;	
			}
		} catch (Exception e) 
    	{
			e.printStackTrace();
	}
        return rt_is_connection;
    }
    
    //==============================================================================================================================================
    // i_connection
    //==============================================================================================================================================
    public int i_connection(Activity ap)
    {
		// Returns -1 when neither network is connected, 1 when mobile is connected even if Wi-Fi
		// is too, since mobile is tested first, and 0 for Wi-Fi only.
		int check = 0;
		TelephonyManager mTelephonyMgr = (TelephonyManager) ap.getSystemService(Context.TELEPHONY_SERVICE);
		String telplnum = mTelephonyMgr.getLine1Number();
		String opername = mTelephonyMgr.getNetworkOperatorName();	 
		ConnectivityManager manager = (ConnectivityManager) ap.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo wifi;
		NetworkInfo mobile ;
		
		wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		boolean mobileConnected = mobile != null && mobile.isConnected();
		if (!wifi.isConnected() && !mobileConnected)
		{
			check = -1;
		}
		else if (mobileConnected)
		{
			check = 1;
		}
		else if (wifi.isConnected())
		{
			check = 0;
		}
		else
		{
			check = -2;
		}
		return check;
	}
	
    //==============================================================================================================================================
    // TOAST
    //==============================================================================================================================================
	public void toast(Context con,String str)
	{
		// Uses the con argument, not the context field, and shows the text for Toast.LENGTH_SHORT.
		Toast toast = Toast.makeText(con,str,Toast.LENGTH_SHORT);
		toast.show();
	} 
    
	//==============================================================================================================================================
	// Check value ...
	//==============================================================================================================================================
	public boolean check_value(EditText ID,EditText pwd1)
	{
		// ID is checked before password, so an empty ID shows only the type 0 message even if the
		// password is also empty. Length is taken on the raw text, so whitespace counts as input.
		boolean rt_s = false;
		if(ID.getText().toString().length()<=0)                                   
		{                                                                         
			error_response(0);	                                         
		}                                                                         
		else                                                                      
		{                                                                         
			if(pwd1.getText().toString().length()<=0)                     
			{                                                                 
				error_response(1);                                
			}                                                                 
			       else                                                              
		           {                                                                 
		                   rt_s = true;                                                  		           
		           }                                                                 
		}
		
		return rt_s;
	}
	
	//==============================================================================================================================================
	// Check value ..(1) 
	//==============================================================================================================================================
	public boolean check_value(EditText ID,EditText pwd1,EditText pwd2)
	{
		// Checks in this order: empty ID (type 0), ID not an email (type 5), either password empty
		// (type 1 for both), passwords that differ (type 4). Only the first failure is shown.
		boolean rt_s = false;
		if(ID.getText().toString().length()<=0)                                   
		{                                                                         
			error_response(0);	                                         
		}                                                                         
		else                                                                      
		{
			if(!check_email(ID.getText().toString()))
			{
				error_response(5); // error code ...
			// Runs after error_response has built its dialog, so the stored text does not appear
			// in that message.
			add_message =  ID.getText().toString();
			}
			else
			{
				if(pwd1.getText().toString().length()<=0)                     
				{                                                                 
					error_response(1);                                
				}
				else
				{
					if(pwd2.getText().toString().length()<=0)
					{
						error_response(1);
					}
					else
					{
						// Compares the exact strings, so case and surrounding spaces must match.
						if(!pwd1.getText().toString().equals(pwd2.getText().toString()))
						{
							error_response(4);
						}
						else
						{
							rt_s = true;
						}
					}
				}
			}
		}
		return rt_s;
	}
	
	//==============================================================================================================================================
	// Check value ..(2) 
	//==============================================================================================================================================
	public boolean check_value(View [] editModules,int [] error_code,String type)
	{
		// editModules and error_code are parallel arrays: error_code[i] is the dialog type for an
		// empty editModules[i], so error_code needs at least as many entries, and every view must
		// be an EditText. A type other than login or register checks nothing and returns true, as
		// does an empty array.
		if(type.equals("login"))
		{
			for(int index_editModule = 0 ; index_editModule < editModules.length ; index_editModule++)
			{
				EditText editModuleTemp = (EditText)editModules[index_editModule];
				if(editModuleTemp.getText().length() <= 0)
				{
					error_response(error_code[index_editModule]);
					return false;
				}
			}
		}
		else if(type.equals("register"))
		{
			for(int index_editModule = 0 ; index_editModule < editModules.length ; index_editModule++)
			{
				EditText editModuleTemp = (EditText)editModules[index_editModule];
				if(editModuleTemp.getText().length() <= 0)
				{
					error_response(error_code[index_editModule]);
					return false;
				}
				// Only fields with one of these two email ids get the format check, and it runs
				// after the empty check, so an empty email field reports its own error code rather
				// than type 5.
				if(editModuleTemp.getId() == R.id.edittext_activity_account_login_email_id || editModuleTemp.getId() == R.id.edittext_activity_register_email_id)
				{
					if(!check_email(editModuleTemp.getText().toString()))
					{
						error_response(5); // error code ...
						return false;
					}
				}
			}
		}
		return true;
	}
	
	//==============================================================================================================================================
	// Check email 
	//==============================================================================================================================================
	public boolean check_email(String Validate)
	{
		String regex = "[-._0-9A-Za-z]+@[-._0-9A-Za-z]+\\.[0-9a-zA-Z-]+";    
		Pattern p = Pattern.compile(regex);    
		Matcher m = p.matcher(Validate);    
		return m.matches();
	}
	
	//==============================================================================================================================================
	// Error response ... 
	//==============================================================================================================================================
	public void error_response(int type)
	{
		// Maps type to a message resource under the dialog_notify_title title: 0 input_ID, 1
		// input_pass, 2 internet_connection_check, 3 invalid_ID, 4 invalid_password, 5
		// invalid_email, 6 email_exist. Any other type leaves title and message null.
		String title = null; 
		String message = null;
		
		if(type==0)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.input_ID); 
		}
		if(type==1)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.input_pass); 
		}
		if(type==2)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.internet_connection_check); 
		}
		if(type==3)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.invalid_ID); 
		}
		if(type==4)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.invalid_password); 
		}
		if(type==5)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.invalid_email); 
		}
		if(type==6)
		{
			title = context.getString(R.string.dialog_notify_title); 
			message = context.getString(R.string.email_exist); 
		}
		
		// Shows the dialog at once on ac, so this must run on the UI thread with a live activity.
		// The confirm listener adds nothing to the button's default dismiss.
		new AlertDialog.Builder(ac)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() 
		{
			
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		})
		.show();
	}
	
	//==============================================================================================================================================
	// check return error code ...
	//==============================================================================================================================================
	public boolean check_return_error_code(String tag)
	{
		// Interprets a server tag. "NULL" means success and is the only case that returns true.
		// "existEmail", "ID" and "PASSWORD" show types 6, 3 and 4, and a null tag shows the
		// connection message (type 2). Any other string returns false with no dialog.
		boolean checked_code = false;
		
		if(tag!=null)
		{  
			if(tag.equals("NULL"))
			{
				checked_code = true;
			}
			else if(tag.equals("existEmail"))
			{
				error_response(6); // exist Email ..
			}
			else if(tag.equals("ID"))
			{
				error_response(3); // invalid ID
			}
			else if(tag.equals("PASSWORD"))
			{
				error_response(4); // invalid password
			}
		}
		else                         
		{
			error_response(2); // not connection ...
		}                            
		return checked_code;
	}
	
	//==============================================================================================================================================
	// Convert UTF-8
	//==============================================================================================================================================
	public String convert_UTF8(String o_data)
	{
		// Percent-encodes o_data with URLEncoder, where a space becomes '+', so "a b&c" becomes
		// "a+b%26c". Returns an empty string if the encoding throws.
		String rt_s = "";
		
		try 
		{
			rt_s = URLEncoder.encode(o_data, "UTF-8");
		} catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
		
		return rt_s;
	}
	

}
