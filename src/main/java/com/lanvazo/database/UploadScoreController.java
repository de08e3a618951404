/*
 * Sends score data to a web service as HTTP GET query strings and returns the response body as
 * text. Both public methods build a URL, log it, open it through httpUrlConnection and read the
 * body line by line. Any exception along the way, whether from a null argument, a malformed URL or
 * a failed connection, is printed, and the method returns null instead of throwing. The caller
 * therefore has to treat null as a failed upload.
 */
package com.lanvazo.database;

import android.content.Context;

import com.lanvazo.main.LogService;
import com.lanvazo.util.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadScoreController {

	public String getGreenMapImageConnection(String eMail, int m_seq,
			int clubSeq, String round_name, String nan, String shot_json, Context mContext) {
		try {
			// replaceAll takes a regex, but "-99" holds no special characters, so it matches
			// literally: "3,-99,4" becomes "3,,4". A null nan throws here and the method returns
			// null.
			String temp_nan = nan.replaceAll("-99", "");
			// Every query value, including temp_nan and shot_json, goes through URLEncoder.
			String url = 
				"http://www.scoreservice.example/mobile/UploadScoreV2.asp?stremail="
				+ URLEncoder.encode(eMail) + "&m_seq="
						+ URLEncoder.encode(m_seq+"") + "&club_seq="
						+ URLEncoder.encode(clubSeq+"") + "&round="
						+ URLEncoder.encode(round_name) + "&score=" + URLEncoder.encode(temp_nan)+"&score_pro="+URLEncoder.encode(shot_json);
			LogService.getInstance().loggingFile("DEVLOG", url);
			LogService.getInstance().loggingFile("UploadScoreController", "URL : " + url);
			InputStream is = httpUrlConnection(url, "GET");
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				StringBuilder responseMessage = new StringBuilder();
				String line = null;
				while ((line = rd.readLine()) != null) {
					// readLine strips each line terminator, and the loop adds '\n' back after
					// every line. A CRLF body therefore comes back with LF only, and it gains a
					// final newline even when the body had none.
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String shot_pro_Connection(String shot_json) {
		try {

			Common cm = new Common();
			// The JSON goes through Common.convert_UTF8 here instead of URLEncoder, and it is the
			// only query value.
			String url = "http://www.scoreservice.example/webservice/mobile/score_pro_shot.aspx?score_pro="+cm.convert_UTF8(shot_json);
			LogService.getInstance().loggingFile("url", url);
			LogService.getInstance().loggingFile("UploadScoreController", "URL : " + url);
			InputStream is = httpUrlConnection(url, "GET");
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				StringBuilder responseMessage = new StringBuilder();
				String line = null;
				while ((line = rd.readLine()) != null) {
					responseMessage.append(line + '\n');
				}
				return responseMessage.toString();
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private InputStream httpUrlConnection(String strUrl, String method)
			throws IOException {
		HttpURLConnection urlConnection;
		URL url = new URL(strUrl);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod(method);
		urlConnection.connect();
		// For an HTTP error status, getInputStream throws IOException; the callers catch it and
		// return null.
		return urlConnection.getInputStream();
	}
}
