/*
 * Talks to a remote web service over plain HTTP about green images. It fetches the image list for
 * a club and nine-hole course as raw text, parses that text into GreenImageSpec entries for one
 * hole, sends an integer rating for an image, and uploads an image file as multipart form data.
 * The fetch and rating calls share httpUrlConnection, which yields a stream only on HTTP 200.
 * Every public network method catches its own exceptions instead of throwing, returning null, or
 * "no" from the upload when no response was read.
 */
package com.lanvazo.main;

import android.content.Context;

import com.lanvazo.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreenMapImageController {
	public GreenMapImageController(){
	}	
	/**
	 * Returns the whole response body with a newline after each line, or null on any failure. A
	 * non-200 status gives a null stream, so building the reader throws and the catch returns
	 * null. This is network I/O, so call it off the UI thread.
	 */
	public String getGreenMapImageConnection(int club_seq, int course9UID, Context context){
		String strUrl = null;
		InputStream inputStream = null;
		BufferedReader br = null;
		String line = "";
		StringBuilder ResponseMessage = new StringBuilder();
		try{
			strUrl="http://www.app-vendor.example/mobile/GetGreenImages.asp?club_seq="+club_seq+"&course9UID="+course9UID;
			LogService.getInstance().loggingFile("url",strUrl);
			inputStream = httpUrlConnection(strUrl, "GET");
			br = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = br.readLine()) != null) {
			    ResponseMessage.append(line + '\n');
			}
			return ResponseMessage.toString();
		}catch(Exception e){
			e.printStackTrace();
			try{
				return null;
			}catch(Exception e1){
				e1.printStackTrace();
				return null;	
			}
		}finally{
			// Closing in finally releases the reader and stream on both the success and the
			// failure path.
			Utils.closeQuietly(br);
			Utils.closeQuietly(inputStream);
		}
	}
	
	/**
	 * Opens the connection with the given method and returns the body stream only for status 200;
	 * any other status yields null.
	 */
	private InputStream httpUrlConnection(String strUrl, String operType) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strUrl);
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setRequestMethod(operType); // transfers data to the server : GET/POST
		http.connect(); // real connection is being made at this moment

		int resp_code = http.getResponseCode();
		if(resp_code == 200){ inputStream = http.getInputStream();}

		return inputStream;
	}
	
	/**
	 * Builds specs for the entries whose hole9_no equals the given hole. Returns null for null
	 * input, unparsable JSON, a missing resultSet or an empty one. Otherwise it returns a list,
	 * which may be empty when no entry matches.
	 */
	public ArrayList<GreenImageSpec>  jsonParser(String strData, int hole9_no){
		ArrayList<GreenImageSpec> dataList = null;

		if(strData == null){return dataList;}
		try{
			JSONObject json = new JSONObject(strData);
			JSONArray resultSet = json.getJSONArray("resultSet");
			if(resultSet.length() < 1){return null;}
			dataList = new ArrayList<GreenImageSpec>();
			for(int i=0; i<resultSet.length(); i++) {
				JSONObject result = resultSet.getJSONObject(i);
				try{
					// An entry lacking hole9_no, or holding one that is not numeric, throws here
					// and is skipped by the inner catch, leaving the rest of the list intact.
					if(hole9_no == result.getInt("hole9_no")){
						GreenImageSpec gis=new GreenImageSpec();
						// A missing filename makes this URL end in the text null, but such an
						// entry is then left out of the list.
						gis.imageUrl = "http://app-vendor.example/images/green/"+result.optString("filename", null); 
						gis.date = result.optString("crDate", null);
						gis.username = result.optString("creator", null);
						if(result.optString("filename", null) != null){dataList.add(gis);}
						// These fields are set after the add, which still works because the list
						// holds the same object.
						gis.GreenMapUniqueNumber = result.optString("GreenMapUniqueNo", null);
						// A missing rating falls back to the text 0.
						gis.rate = result.optString("rating", "0");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}

	/* uploads a rating for a green image */
	public String uploadRatePoint(double rating, String GreenMapUniqueNumber){
		String strUrl = null;
		InputStream inputStream = null;
		BufferedReader br = null;
		String line = "";
		StringBuilder ResponseMessage = new StringBuilder();
		try{
			// The int cast truncates the rating toward zero, so 3.7 becomes 3. The unique number
			// is URL-encoded, and a null number becomes the text null through String.valueOf.
			strUrl="http://www.app-vendor.example/webservice/upload_greenImages_rating.aspx?rate="+(int)rating+"&greenmapuniqueno="+URLEncoder.encode(String.valueOf(GreenMapUniqueNumber), "UTF-8");
			LogService.getInstance().loggingFile("url",strUrl);
			inputStream = httpUrlConnection(strUrl, "GET");
			// Same read loop and null-on-failure rule as getGreenMapImageConnection.
			br = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = br.readLine()) != null) {
				ResponseMessage.append(line + '\n');
			}
			return ResponseMessage.toString();
		}catch(Exception e){
			e.printStackTrace();
			try{
				return null;
			}catch(Exception e1){
				e1.printStackTrace();
				return null;
			}
		}finally{
			Utils.closeQuietly(br);
			Utils.closeQuietly(inputStream);
		}
	}

	/**
	 * Posts the file at the path fileName as one multipart part named uploadedfile, with params as
	 * the file name the server sees. Returns the response body as text, or "no" if anything fails
	 * before the response is read.
	 */
	public String HttpFileUpload(String params, String fileName) {
		String urlString = "http://www.app-vendor.example/webservice/UoloadGreenImages_file.aspx";
		LogService.getInstance().loggingFile("url",urlString);
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
				
		String rt_s = "no";
		FileInputStream mFileInputStream = null;
		DataOutputStream dos = null;
		try {				
			mFileInputStream = new FileInputStream(fileName); // full path of the file to upload
			
			URL connectUrl = new URL(urlString);			
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);			
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// This boundary must match the one written around the part below, or the server cannot
			// split the body.
			conn.setRequestProperty("Content-Type",	"multipart/form-data;boundary=" + boundary);
			
			dos = new DataOutputStream(conn.getOutputStream());
			// Part layout: --boundary CRLF, the disposition header CRLF, an empty line, the file
			// bytes, CRLF, then --boundary-- CRLF to close the body.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=\"" + params + "\"" + lineEnd);
			dos.writeBytes(lineEnd);

			int bytesAvailable = mFileInputStream.available();
			int maxBufferSize = 1024;
			// Chunks are at most 1024 bytes and are sized by available(); with 2500 bytes left,
			// the reads take 1024, 1024, then 452.
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			// The loop ends once a read returns zero or less, which happens when available()
			// reports no bytes left.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	
			mFileInputStream.close();
			dos.flush();
	
			// Each response byte is appended as one char, so the text is decoded one byte per
			// character.
			InputStream is = conn.getInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {b.append((char) ch);}
			rt_s = b.toString();
			dos.close();
			is.close();
			conn.disconnect();
		} catch (Exception e) {e.printStackTrace();
		} finally {
			// These quiet closes cover the exception path; on success both streams were already
			// closed above.
			Utils.closeQuietly(dos);
			Utils.closeQuietly(mFileInputStream);
		}
		
		return rt_s;
	}	
}
