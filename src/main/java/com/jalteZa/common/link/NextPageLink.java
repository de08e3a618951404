package com.jalteZa.common.link;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.TalvaLin.rs.RequestMessage;
import com.TalvaLin.rs.ResponseMessage;
import com.TalvaLin.rs.client.Client;
import com.TalvaLin.rs.client.ServerException;
import com.TalvaLin.util.StringUtils;
import com.TalvaLin.web.content.ApiKeyConstants;
import com.jalteZa.common.service.sax_resultHandler;
import com.jalteZa.common.view.dialog;
import com.lanvazo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Class for creating NextPage links
 *  NfC Url = nextPagelink://sendurl?[parameterName=parameterValue][&parameterName=parameterValue]...
 *  NfC Charset = UTF-8
 */
public class NextPageLink {

	//next-page nfc uid
	private String uid;
	
	//next-page uid registration data
	private String resultMsg;
	
	/**
	 * getLink hands this out when it is non-null, otherwise it builds a new instance.
	 */
	private static NextPageLink nextPageLink=null;
	/**
	 * testContext is the context passed to the latest NFC call and is used for progress dialogs;
	 * context is the constructor's and is used for preferences, toasts and starting activities.
	 */
	private Context testContext,context;
	/**
	 * testActivity, testClass and testSecoundClass are saved by each NFC overload so that handler
	 * can finish and open the right screens when a delayed message arrives.
	 */
	private Activity testActivity;
	private Class testClass;
	private Class testSecoundClass;
	/**
	 * Query string built by appendParam, starting from the base URL plus "?" and ending with a
	 * trailing "&".
	 */
	private String params;
	private NfcAdapter nfcAdapter;
	/**
	 * Payload of the first record from the most recent NDEF intent, decoded with the platform
	 * default charset.
	 */
	private String getNfc;
	/**
	 * Progress dialog shown while a certification thread runs; the handler dismisses it whenever a
	 * message arrives.
	 */
	private dialog dial;
	
	/**
	 * value - The base NextPage link URL string.
	 * **/
	private static String NextPageLinkURLBaseString = "nextPagelink://sendurl";
	private static String NextPageLinkApiVersion = "1.0";
	private static Charset NextPageLinkCharset = Charset.forName("UTF-8");
	/**
	 * Canonical name of the UTF-8 charset, passed to URLEncoder and String decoding, which take a
	 * charset name.
	 */
	private static String NextPageLinkEncoding = NextPageLinkCharset.name();
	private String companyNo;
	
	public static boolean NextPageSuccess = false;
	
	/**
	 * Hex digit table for toHexString, indexed by a 4-bit value from 0 to 15.
	 */
	public static final String CHARS = "0123456789ABCDEF";
	
	// the following are used to configure the NfcAdapter
	private PendingIntent mNfcPendingIntent;
	/**
	 * Single-element filter array for NDEF_DISCOVERED with text/plain data, built by NextPageNfc.
	 */
	private IntentFilter[] mNdefExchangeFilters;
	
	/**
	 * params starts as the bare base URL so appendParam always has a prefix to extend.
	 */
	private NextPageLink(Context context) {
		this.context = context;
		this.params = getBaseNextPageLinkUrl();
		dial = new dialog();
	};
	
	/**
	 * The passed context is kept for the instance's lifetime and is used to start activities and
	 * read preferences.
	 */
	public static NextPageLink getLink(Context context) {
		NextPageLink result = (nextPageLink != null ? nextPageLink : new NextPageLink(context));
		return result;
	}
	
	/**
	 * Asks the package manager whether any activity accepts ACTION_SEND with the base link URI;
	 * MATCH_DEFAULT_ONLY limits this to activities in the default category.
	 */
	public boolean isAvailableIntent(){
		Uri uriUrl = Uri.parse(NextPageLinkURLBaseString);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, uriUrl);
		PackageManager packageManager =  context.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
	                                                         PackageManager.MATCH_DEFAULT_ONLY);
	    // The null check guards the list before size() is read.
	    return  list != null && list.size() > 0;
	}

	/**
	 * Starts the intent from the given activity, so it runs in that activity's task without extra
	 * flags.
	 */
	private void openNextPageLink(Activity activity, String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse(url));
		activity.startActivity(intent);
	}
	
	/**
	 * 
	 * @param activity if the current Activity
	 * @param url is NextPageLink Url
	 * @param message Text to send to NextPage
	 * @param appId Application ID
	 * @param appVer Application versions
	 * @param appName Application name
	 * @param encoding Encoding of the 'message' string to be converted
	 */
	public void openNextPageLink(Activity activity, 
			String url, String message, String appId, 
			String appVer, String appName, String encoding) {
		// Blank means null or only whitespace; any blank argument throws IllegalArgumentException
		// before anything is encoded or sent.
		if (isEmptyString(url) || isEmptyString(message) || isEmptyString(appId) 
				|| isEmptyString(appVer) || isEmptyString(appName)|| isEmptyString(encoding)
				) {
			throw new IllegalArgumentException();
		}
		try {
			// Charset.forName throws an unchecked exception for an unknown name. When the name is
			// UTF-8, the message is turned into bytes and decoded back with the same charset.
			if(NextPageLinkCharset.equals(Charset.forName(encoding))) {
				message = new String(message.getBytes(encoding), NextPageLinkEncoding);
			}
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Resets params so the parameters of an earlier call are not carried over.
		params = getBaseNextPageLinkUrl();
		appendParam("url", url);
		appendParam("msg", message);
		appendParam("apiver", NextPageLinkApiVersion);
		appendParam("appid", appId);
		appendParam("appver", appVer);
		appendParam("appname", appName);
		appendParam("type", "link");
		openNextPageLink(activity, params);
	}
	
	/**
	 * trim() makes "  " count as empty as well as "" and null.
	 */
	private boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	private void appendParam(String paramName, String paramValue) {
		try {
			// URLEncoder uses form encoding, so appendParam("msg", "a b") adds "msg=a+b&". If
			// encoding fails, the parameter is dropped and params is unchanged.
			paramValue = URLEncoder.encode(paramValue, NextPageLinkEncoding);
			params = params + paramName + "=" + paramValue + "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @return base NextPage link URL followed by the query separator
	 */
	private String getBaseNextPageLinkUrl() {
		return NextPageLinkURLBaseString + "?";
	}

	/**
	 * checks the device nfc adapter
	 * 
	 * @return true - nfc adapter present and enabled
	 */
	public boolean isNfc(){
		// Caches the adapter in nfcAdapter as a side effect; the result is false when the device
		// has no NFC adapter or NFC is turned off.
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			return true;
		}
		return false;
	}
	
	/** open next-page
	 * @param activity if the current Activity
	 * @param noNfcClass Display your page information calling main
	 * 
	 */
	public void openNextPageNfc(Activity activity, Class noNfcClass) {
        // Started through the stored context rather than the activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; SINGLE_TOP reuses the target if it is already on top.
        Intent i = new Intent(context, noNfcClass);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	    // The calling activity is finished after the new screen is requested, so it leaves the
	    // back stack.
	    activity.finish();
	}
	
	public void openNextPageNfc(Activity activity, Class noNfcClass, String noNfcClass2) {
        Intent i = new Intent(context, noNfcClass);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target reads the string from the "resultMsg" extra; handler passes "OFF" and the
        // running-task check passes "ON".
        i.putExtra("resultMsg",noNfcClass2);
        context.startActivity(i);
	    activity.finish();
	}
	
	/**
	 * @param context Android Context
	 * 
	 * @param activity Checking the current activity
	 * 
	 * @param noNfcClass Screen to open once the nfc tag is certified
	 * 
	 * @param intent Response nfc information to receive data
	 */
	public void openNextPageNfc(Context context, Activity activity,Class noNfcClass, Intent intent) {
		// These saved values are what the handler uses for message 1 after certification.
		testActivity = activity;
		testClass = noNfcClass;
		testContext = context;
		NextPageNfc();
		// Any other action does nothing: no toast, no certification.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())){
			NdefMessage[] messages = getNdefMessages(intent);
			// Reads only the first record of the first message; an NDEF intent without message
			// extras gets one empty record, so its payload is "" and the not-matching branch runs.
			byte[] payload = messages[0].getRecords()[0].getPayload();
			getNfc = new String(payload);
			if(getNfc.equals("6F35C2A0160996673E641141C24665FC")){
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if (tag != null){
					byte[] tagId = tag.getId();
					// The tag ID in hex is the key for this tag's registration state in the
					// preferences.
					uid = toHexString(tagId);
					try {
						// 4 is the value of Context.MODE_MULTI_PROCESS, the mode the other
						// overloads name.
						SharedPreferences pref = context.getSharedPreferences("pref", 4);
						String getUidData = pref.getString(uid, "");
						// "ON" is written only after a server reply of true; "OFF" or no entry
						// sends the tag to certification again.
						if (getUidData.equals("ON")) {
							openNextPageNfc(activity, noNfcClass);
						}else{
							// Goes through the joinThread request, which posts code 1, 2 or 10 to
							// the handler.
							NextPageCertification();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "NFC UID정보가 없습니다!", 0).show();
				}
			} else {
				Toast.makeText(context, "NextPage Writer를 이용한 제품이 아닙니다!", 0).show();
			}
		}
	}
	
	/**
	 * 
	 * 
	 * @param activity if the current Activity
	 * @param noNfcClass Display your page information calling main
	 * @param intent Response nfc information to receive data
	 */
	public void openNextPageNfc(Context context, Activity activity,Class noNfcClass, Intent intent,String startActivity) {
		testActivity = activity;
		testClass = noNfcClass;
		testContext = context;
		NextPageNfc();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] messages = getNdefMessages(intent);
			byte[] payload = messages[0].getRecords()[0].getPayload();
			getNfc = new String(payload);
			if(getNfc.equals("6F35C2A0160996673E641141C24665FC")){
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if(tag != null){
					byte[] tagId = tag.getId();
					uid = toHexString(tagId);
					try {
						SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
						String getUidData = pref.getString(uid, "");
						if (getUidData.equals("ON")) {
							ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							boolean isTopActivity = false;
							// Checks the top activity of up to three running tasks; a match by
							// full class name with startActivity means that screen is currently
							// showing.
							List< ActivityManager.RunningTaskInfo > runningTaskInfo= manager.getRunningTasks(3);
							for (ActivityManager.RunningTaskInfo runningTask : runningTaskInfo) {
								 if(runningTask.topActivity.getClassName().equals(startActivity)) {
									 isTopActivity = true;
								 }
							   }
							Log.d("isTopActivity=", isTopActivity+"");
							if(isTopActivity){
								Log.i("next-page log", "next-page resultMsg=ON");
								openNextPageNfc(activity, noNfcClass, "ON");
							}else{
								Log.i("next-page log", "next-page resultMsg=OFF");
								// Code 3 opens testClass with "OFF" after two seconds, using
								// whatever activity and class the latest call saved.
								handler.sendEmptyMessageDelayed(3, 2000);
							}
						} else {
							NextPageCertification();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "NFC UID정보가 없습니다!", 0).show();
				}
			} else {
				Toast.makeText(context, "NextPage Writer를 이용한 제품이 아닙니다!", 0).show();
			}
		}
	}
	
	/**
	 * 
	 * 
	 * @param activity if the current Activity
	 * @param noNfcClass Display your page information calling main
	 * @param intent Response nfc information to receive data
	 */
	public void openNextPageNfc(Context context,Activity activity,Class noNfcClass, Intent intent,String startActivity, int loadingTime) {
		testActivity = activity;
		testClass = noNfcClass;
		testContext = context;
		NextPageNfc();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] messages = getNdefMessages(intent);
			byte[] payload = messages[0].getRecords()[0].getPayload();
			getNfc = new String(payload);
			if(getNfc.equals("6F35C2A0160996673E641141C24665FC")){
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if(tag != null){
					byte[] tagId = tag.getId();
					uid = toHexString(tagId);
					try {
						SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
						String getUidData = pref.getString(uid, "");
						if (getUidData.equals("ON")) {
							ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							boolean isTopActivity = false;
							List< ActivityManager.RunningTaskInfo > runningTaskInfo= manager.getRunningTasks(3);
							for (ActivityManager.RunningTaskInfo runningTask : runningTaskInfo) {
								 if(runningTask.topActivity.getClassName().equals(startActivity)) {
									 Log.d("topActivity===", startActivity+" activity가 실행중입니다.");
									 isTopActivity = true;
								 }
							   }
							Log.d("isTopActivity=", isTopActivity+"");
							if(isTopActivity){
								Log.i("next-page log", "next-page resultMsg=ON");
								openNextPageNfc(activity, noNfcClass, "ON");
							}else{
								// Unlike the five-argument overload, no delay is used: a
								// registered tag whose start screen is not on top opens at once
								// with "OFF".
								openNextPageNfc(activity, noNfcClass, "OFF");
							}
						} else {
							// This overload certifies through certification(), the form-post and
							// XML path, instead of NextPageCertification.
							certification();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "NFC UID정보가 없습니다!", 0).show();
				}
			} else {
				Toast.makeText(context, "NextPage Writer를 이용한 제품이 아닙니다!", 0).show();
			}
		}
	}

	// Unused stub that always returns null
	private ActivityManager getSystemService(String activityService) {
		return null;
	}
	
	/**
	 * 
	 * @param context Android Context
	 * @param activity if the current Activity
	 * @param noNfcClass1 Display your page information calling main
	 * @param noNfcClass2 Display your page information calling secound
	 * @param loadingTime Delay before opening noNfcClass2 when the intent is not an NDEF discovery
	 */
	public void openNextPageNfc(Context context,Activity activity,Class noNfcClass1,Class noNfcClass2, Intent intent ,int loadingTime) {
		testActivity = activity;
		testClass = noNfcClass1;
		testSecoundClass = noNfcClass2;
		testContext = context;
		NextPageNfc();
		// The else branch below belongs to this check, so any intent that is not an NDEF discovery
		// opens the second screen later.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] messages = getNdefMessages(intent);
			byte[] payload = messages[0].getRecords()[0].getPayload();
			getNfc = new String(payload);
			if(getNfc.equals("6F35C2A0160996673E641141C24665FC")){
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if(tag != null){
					byte[] tagId = tag.getId();
					uid = toHexString(tagId);
					try {
						SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
						String getUidData = pref.getString(uid, "");
						if (getUidData.equals("ON")) {
							openNextPageNfc(activity, noNfcClass1);
						} else {
							NextPageCertification();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "NFC UID정보가 없습니다!", 0).show();
				}
			} else {
				Toast.makeText(context, "NextPage Writer를 이용한 제품이 아닙니다!", 0).show();
			}
		} else {
		    // Code 11 makes the handler open testSecoundClass after loadingTime milliseconds.
		    handler.sendEmptyMessageDelayed(11, loadingTime);
		}
	}
	public void NextPageNfc() {
		// The pending intent and the NDEF filter are rebuilt on every NFC call and stored only in
		// mNfcPendingIntent and mNdefExchangeFilters.
		mNfcPendingIntent = PendingIntent.getActivity(context, 0, 
                new Intent(context, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	      // create an intent filter to filter specifically on NDEF messages
        IntentFilter ndefDetected = new IntentFilter (NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
        	ndefDetected.addDataType("text/plain");
        }
        	catch (IntentFilter.MalformedMimeTypeException e) {
        		// addDataType declares a checked exception, so it is wrapped in an unchecked one
        		// here.
        		throw new RuntimeException("fail", e);
        }
        mNdefExchangeFilters = new IntentFilter[] { ndefDetected };
	}
	/*Byte to Hex Change*/
    public static String toHexString(byte[] data) {
        // Each byte becomes two uppercase hex digits, high nibble first; a null array throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
         // Masking with 0x0F undoes sign extension: for byte 0xA5 (-91), -91 >> 4 is -6, and -6 &
         // 0x0F is 10, giving 'A'; -91 & 0x0F is 5, giving '5', so the output is "A5".
         sb.append(CHARS.charAt((data[i] >> 4) & 0x0F)).append(
           CHARS.charAt(data[i] & 0x0F));
        }
        return sb.toString();
       }
    /**
     * Returns null for actions other than TAG_DISCOVERED and NDEF_DISCOVERED; callers call it only
     * after checking for NDEF_DISCOVERED.
     */
    NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            // Each parcelable in EXTRA_NDEF_MESSAGES is cast to NdefMessage, keeping the order of
            // the extra.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[] {};
                // With no message extras, one message with a single empty TNF_UNKNOWN record
                // stands in, so callers can still index [0] on the array and its records.
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[] {
                        record
                });
                msgs = new NdefMessage [] {
                        msg
                };
            }
        }
        return msgs;
    }
    
    private void certification() {
    	// The dialog opens before the thread starts, and each handler message dismisses it.
    	dial.progress(testContext, "Now Server to Sending...");
    	certificationThread certificationThread = new certificationThread();
    	// parce does blocking network I/O, which Android does not allow on the main thread, so it
    	// runs on this thread.
    	certificationThread.setDaemon(true);
    	certificationThread.start();
	}
    private class certificationThread extends Thread{
    	@Override
		public void run() {
    		// Cleared first because parce leaves resultMsg unchanged when the request or parsing
    		// fails; the null check then reports code 10 instead of reusing an earlier answer.
    		resultMsg = null;
    		parce("http://certify.example/web/golf/certification.php",0);
			if(resultMsg != null){
				Log.d("resultMsg=",""+resultMsg);
				SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = pref.edit();
				// Only the exact text "true" registers the tag; any other reply stores "OFF".
				if (resultMsg.equals("true")){
					editor.putString(uid, "ON");
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					editor.putString(uid, "OFF");
					handler.sendEmptyMessageDelayed(2, 1500);
				}
				// commit() writes the preference synchronously on this worker thread before run
				// returns.
				editor.commit();
			} else {
				handler.sendEmptyMessage(10);
			}
		}	
    }
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * handleMessage runs there; the codes are 1 certified, 2 rejected, 3 open with "OFF", 10
	 * connection failure, 11 open the second screen.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, including the codes that no certification thread posts.
			dial.dismiss();
			switch (msg.what) {
			case 10:
				Toast.makeText(context, "인터넷 연결을 확인 해주세요.", 0).show();
				break;
			case 1:
				Toast.makeText(context, "정상적으로 인증되었습니다.", Toast.LENGTH_SHORT).show();
				// After a successful certification the first screen opens with "OFF" in its
				// resultMsg extra.
				openNextPageNfc(testActivity, testClass,"OFF");
				break;
			case 2:
				Toast.makeText(context, "인증되지 않은 제품입니다.", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				openNextPageNfc(testActivity, testClass,"OFF");
				break;
			case 11:
				// Opens the second screen without an extra, through the two-argument overload,
				// which also finishes testActivity.
				openNextPageNfc(testActivity, testSecoundClass);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends a form-encoded POST and stores the parsed result in resultMsg; the caller sees a
	 * failure only as resultMsg being left as it was.
	 */
	void parce(String url,int flag){
		// All spaces are removed from the URL before the request is built.
		String murlrex2 = url.replaceAll(" ","");
		HttpClient client = new DefaultHttpClient();
		HttpPost method = new HttpPost(murlrex2);
		HttpResponse res = null;
		UrlEncodedFormEntity ent;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// flag 0 sends uid and email, flag 1 sends an empty id, and any other value sends an empty
		// form.
		switch (flag) {
		case 0:
			nameValuePairs.add(new BasicNameValuePair("uid",uid));
			nameValuePairs.add(new BasicNameValuePair("email","user1@mail.example"));
			break;
		case 1:
			nameValuePairs.add(new BasicNameValuePair("id",""));
			break;
		}
		try {
			ent = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			method.setEntity(ent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		try {
			// If execute fails, res stays null, and reading its entity below throws; the outer
			// catch handles that.
			res = client.execute(method);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		InputStream is = null;
		// Any failure from the entity through parsing is printed and skipped, so resultMsg is only
		// assigned after a complete parse.
		try{
			is = res.getEntity().getContent();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities from the server response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sax_resultHandler dataSet = new sax_resultHandler();
			xr.setContentHandler(dataSet);
			xr.parse(new InputSource(is));
			// sax_resultHandler fills its resultMsg field while parsing; it is copied only once
			// parse returns.
			resultMsg = dataSet.resultMsg;
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Runs on success or failure, closing the response stream and releasing the client's
			// connections.
			Utils.closeQuietly(is);
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Shows the progress dialog, then runs the remote request on joinThread so the call stays off
	 * the calling thread.
	 */
	public void NextPageCertification() {
    	dial.progress(testContext, "Setting VoiceCaddy...");
    	joinThread join = new joinThread();
        join.setDaemon(true);
        join.start();
	}
	
	/**
	 * Registration check through the RPC client: a "true" result stores "ON" and posts code 1, any
	 * other result stores "OFF" and posts code 2, and each of the three caught exceptions posts
	 * code 10.
	 */
	private class joinThread extends Thread{
		@Override
		public void run() {
			try {
				Log.v("uid==", ""+uid);
				Client c = new Client("http://api.example:9010/lanvazo/get");
		    	RequestMessage request =new RequestMessage();
		    	// The key parameter is built by StringUtils.byte2string from the constant byte
		    	// array.
		    	request.setParameter("key", StringUtils.byte2string(ApiKeyConstants.API_KEY_LANVAZO));
				request.setParameter("email", "user2@mail.example");
				request.setParameter("uid",uid);
				request.setParameter("event", "getEvent()");
				ResponseMessage res = c.call(request);
				String isUse = (String)res.getResult("isUse");
				String result = (String)res.getResult("result");
				Log.v("NextPageCertification", "--------startDocument--------");
				Log.v("result==",""+res.getResult("result"));
				Log.v("resultMsg==",""+res.getResult("resultMsg"));
				Log.v("isUse==",""+res.getResult("isUse"));
				Log.v("productName==",""+res.getResult("productName"));
				Log.v("addrText==",""+res.getResult("addrText"));
				Log.v("taggingCnt==",""+res.getResult("taggingCnt"));
				Log.v("runEvent==",""+res.getResult("runEvent"));
				Log.v("NextPageCertification", "--------endDocument--------");
				SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = pref.edit();
				// Comparing from the literal side means a missing result (null) counts as not
				// certified instead of throwing.
				if ("true".equals(result)){
					editor.putString(uid, "ON");
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					editor.putString(uid, "OFF");
					handler.sendEmptyMessageDelayed(2, 1500);
				}
				editor.commit();
			} catch (ServerException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			}
		}
	}
	/**
	 * Hex UID of the most recent tag that reached the tag check; null until one has.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Exact process-name match against the running app processes; the loop stops at the first
	 * match.
	 */
	public static  boolean isRunningProcess(Context context, String processName) {
		   boolean isRunning = false;
		   ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		   List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
		   for (ActivityManager.RunningAppProcessInfo rap : list) {
		        if (rap.processName.equals(processName)) {
		            isRunning = true;
		            break;
		        }    
		    }
		   return isRunning;
		}
}
