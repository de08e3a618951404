/*
 * Checks the user's auto-renewing subscription through SamsungIapHelper and shows its purchase and
 * expiry dates. onCreate fills the two date views, then checkSubscriptionList asks the helper for
 * the item inbox with this activity as listener. onGetItemInbox scans the returned type "02"
 * items, stores the first unexpired end time in preferences and sets the static
 * SubscriptionDate_expired flag. When activityOn is false the screen acts as a background check:
 * it broadcasts an expiry alert or finishes silently. instance, activityOn, txtExpiredDate and the
 * flag are public statics, so their values outlive any one activity and can be read or set from
 * outside it.
 */
package com.iap.sec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvazo.main.LogService;
import com.lanvazo.naviplus.gearfit.R;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SamsungIAPActivity extends Activity implements OnGetInboxListener {
	public static final String TAG = "SamsungIAPActivity";

	private static final String ITEM_GROUP_ID ="100000102925"; 
	private static final int IAP_MODE = 0;
	/**
	 * Points at the live activity from the end of onCreate until onDestroy, and is null before the
	 * first create and after destroy.
	 */
	public static SamsungIAPActivity instance;
	TextView tv_purchaseDate, tv_expiredDate;
	public static String txtExpiredDate;
	/**
	 * Recomputed on each inbox callback; true means a successful query found no unexpired type
	 * "02" item.
	 */
	public static boolean SubscriptionDate_expired = false;
	/**
	 * When true the activity is being shown to the user: the description is hidden and the inbox
	 * callback neither broadcasts nor finishes.
	 */
	public static boolean activityOn = false;
	
	private Spinner mItemTypeSpinner = null; // 아이템 타입을 선택하기 위한 스피너.
	
	// 구입 결과를 Callback받을 리스너
	OnPaymentListener mOnPaymentListener = new OnPaymentListener() {
		@Override
		public void onPayment(ErrorVo _errorVo, PurchaseVo _purchaseVo) {
			// Only a payment with error code 0 triggers a fresh inbox query, so the dates and
			// expiry flag reflect the new purchase; the dumps are logged in every case.
			if (_errorVo != null && _errorVo.getErrorCode() == 0) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > onPayment() > checkSubscriptionList() ...");
				checkSubscriptionList();
			}
			String paymentResult = "";
			if (_errorVo != null) {
				paymentResult += _errorVo.dump() + "\n\n";
			}
			if (_purchaseVo != null) {
				paymentResult += _purchaseVo.dump();
			}
			Log.e(TAG, paymentResult);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samsung_iap_layout);

		TextView purchaseDescription = (TextView)findViewById(R.id.purchaseDescription);
		if (activityOn) purchaseDescription.setVisibility(View.GONE);
		
		tv_purchaseDate=(TextView)findViewById(R.id.purchaseDate);
		tv_purchaseDate.setText("purchaseDate: Searching Done!");

		tv_expiredDate=(TextView)findViewById(R.id.expiredDate);
		// txtExpiredDate may still be null here, which prints as "expiredDate: null" until the
		// inbox callback overwrites the text.
		tv_expiredDate.setText("expiredDate: "+txtExpiredDate);
		
		mItemTypeSpinner = (Spinner) findViewById(R.id.spinner_item_type);
		
		LogService.getInstance().loggingFile(TAG, "\r\n\r\n=============================================================");
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > onCreate() > checkSubscriptionList() ...");
		// The result arrives in onGetItemInbox, which writes to tv_purchaseDate and
		// tv_expiredDate, so those views must be bound before this call.
		checkSubscriptionList();
		
		instance = this;
	}
	
	protected void onNewIntent(Intent intent) {
		instance = this;
		super.onNewIntent(intent);
	}

	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
		@Override
	public void onGetItemInbox(ErrorVo _errorVo, ArrayList<InboxVo> _inboxList) {
		LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > onGetItemInbox() occured!");
		// A failed query (null or non-zero error) leaves this false, so the activity finishes. A
		// successful query starts as expired and only an unexpired item clears it, so an empty
		// inbox counts as expired.
		SubscriptionDate_expired=false;
		String txtPurchase = "";
		String txtExpired = "";
			if (_errorVo != null && _errorVo.getErrorCode() == 0) {					
				SubscriptionDate_expired=true;
				if (_inboxList != null && _inboxList.size() > 0) {
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > onGetItemInbox() _inboxList.size() = " + _inboxList.size());
					long current_timestamp =new Date().getTime();
					for (InboxVo item : _inboxList) {
						long expiredDate=0;
						SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
						// 자동갱신 정기정액결제("02") 아이템만 확인
						if (!item.getType().equals("02")) continue; 
				        try {
				        	Date d = f.parse(item.getSubscriptionEndDate());
				            expiredDate = d.getTime();
				            
				            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				            String endDate = sdf.format(new Date(expiredDate));
				            
				            Date pd = f.parse(item.getPurchaseDate());
				            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				            String startDate = df.format(pd);
				            
				            Log.d(TAG, "@>> to expiredDate = " + endDate +  ", PurchaseDate = " + startDate );
 				            
				            // New entries are prepended, so after items A then B the text reads "B
				            // / A / ", trailing separator included.
				            txtPurchase = startDate + ": " + item.getItemName() + " / "+ txtPurchase; 
				            txtExpired = endDate + ": " + item.getItemName() + " / "+ txtExpired; 

				        } catch (Exception e) {
				            // On a parse failure expiredDate stays 0, so the check below treats
				            // that item as expired and the loop moves on.
				            e.printStackTrace();
				        }
					
						
						Log.d(TAG, "@>> current_timestamp = " + current_timestamp);
						
						if (current_timestamp > expiredDate) {
							SubscriptionDate_expired=true;
							
						} else {
							// Whole days left, truncated: an end time 10 days 5 hours from now
							// gives 10.
							int remaindays = (int) (( (long) expiredDate- System.currentTimeMillis() ) / 1000 / 3600 / 24);
							Log.d(TAG, "@>> to expiredDate = " + remaindays + " days remains.");
							
							SharedPreferences pref;
							// Mode 0 is MODE_PRIVATE; the end time is kept in milliseconds under
							// the key "expiredDate".
							pref = getSharedPreferences("expiredDate", 0);
				        	pref.edit();
					        SharedPreferences.Editor editor = pref.edit();
					        editor.putLong("expiredDate", expiredDate);
					        editor.commit();
							
							SubscriptionDate_expired=false; 
						
							// Stops at the first unexpired item, so later items are neither
							// checked nor added to the text.
							break;
						}
					}
					Log.d(TAG, "@>> onGetItemInbox() > count = " + _inboxList.size());
				}
			} else if (_errorVo != null) {
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > onGetItemInbox() _errorVo.getErrorCode() = " + _errorVo.getErrorCode() + ", message = " + _errorVo.getErrorString() + ", " + _errorVo.getExtraString());
			}

		tv_purchaseDate.setText("purchaseDate: "+txtPurchase);
		tv_expiredDate.setText("expiredDate: "+txtExpired);
				
				Log.d(TAG, "@>> tv_purchaseDate = "+tv_purchaseDate);
				Log.d(TAG, "@>> tv_expiredDate = "+tv_expiredDate);				
		
				// Only the background check reacts to the result; as the visible screen the
				// activity just shows the dates.
				if (!activityOn) {

					Log.d(TAG, "@>> SubscriptionDate_expired = "+SubscriptionDate_expired);
					if(SubscriptionDate_expired==true){
						Log.d(TAG, "@>> startActivity for purchase");
						// Receivers match on this exact action string, so its spelling must stay
						// as is.
						Intent intent = new Intent("SubscriptionExipired.ALERT");
						sendBroadcast(intent);

					} else {
						finish(); // do not any notice for user...
					}
					
				 }
	}
		
		/**
		 * Both buttons open list screens for the same item group and mode, asking for entries 1 to
		 * 10.
		 */
		public void onClick(View _view){
			if (_view != null) {
				if (_view.getId() == R.id.btn_get_item_list) {
					String itemType = "02"; // 자동갱신 정기정액결제. "02".
					Intent intent = new Intent(this, ItemListActivity.class);
					intent.putExtra("ItemGroupId", ITEM_GROUP_ID);
					intent.putExtra("StartNum", 1);
					intent.putExtra("EndNum", 10);
					intent.putExtra("ItemType", itemType);
					intent.putExtra("IapMode", IAP_MODE);
					startActivity(intent);
				} else if (_view.getId() == R.id.btn_get_inbox_list) {
					Date d = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					String today = sdf.format(d);
					Intent intent = new Intent(this, InboxListActivity.class);
					intent.putExtra("ItemGroupId", ITEM_GROUP_ID);
					intent.putExtra("IapMode", IAP_MODE);
					intent.putExtra("StartNum", 1);
					intent.putExtra("EndNum", 10);
					intent.putExtra("StartDate", "20140201"); // 조회 시작 일자
					// The range ends at today's date as yyyyMMdd in the default locale, matching
					// the format of the start date.
					intent.putExtra("EndDate", today);
					startActivity(intent);
				}
			}
		}
		
		private void checkSubscriptionList(){
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> SamsungIAPActivity > checkSubscription()...");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String today = sdf.format(d);
			 
			SamsungIapHelper iapHelper = SamsungIapHelper.getInstance(this, IAP_MODE);
				// Asks for inbox entries 1 to 15 purchased between the fixed start date and today;
				// onGetItemInbox on this activity receives the result.
				iapHelper.getItemInboxList(ITEM_GROUP_ID, 1, 15, "20140201", today, this);					
		}
}
