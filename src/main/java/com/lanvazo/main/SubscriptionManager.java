/*
 * Runs a trial-and-expiry check for the subscription variants of the app, with the expiry time
 * stored in SharedPreferences. MainActivity's Timer calls checkSubscription with the application
 * context every 10 minutes. The first run stores now plus TRIAL_DAYS. Later runs compute the whole
 * days remaining, warn through a toast when fewer than 30 remain, and after expiry open the
 * store-specific subscription activity. Both checkSubscription and showSubscriptionActivity pass
 * information to that activity through its static activityOn and txtExpiredDate fields before
 * starting it.
 */
package com.lanvazo.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.iap.google.activity.GoogleSubscriptionActivity;
import com.iap.sec.android.activity.SamsungIAPActivity;
import com.lanvazo.naviplus.gearfit.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends Service, but it is used only as a plain singleton: the private constructor means it is
 * reached through getInstance, and onBind returns null.
 */
public class SubscriptionManager extends Service {

	public static final String TAG = "SubscriptionManager";
	
	public static SubscriptionManager instance = null;

	private SubscriptionManager() {
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public static  synchronized SubscriptionManager getInstance(){

		if( instance == null) {
			instance = new SubscriptionManager();
		}
		return instance;
	}

	/**
	 * Milliseconds since the epoch. A value of 0 means no expiry has been stored yet.
	 */
	long expiredDate = 0;
	long TRIAL_DAYS = 10;
	Context mContext;

	public void setContext(Context context){
		mContext = context;
	}

	/**
	 * Uses the context from setContext, so setContext must have been called before this overload.
	 */
	public void checkSubscription(){
		checkSubscription(mContext);
	}

	public void checkSubscription(Context mContext){

		try {

			LogService.getInstance().loggingFile(TAG, "\r\n\r\n=======================================================================");
			LogService.getInstance().loggingFile(TAG, TAG + ".checkSubscription()... this packagename = " + mContext.getPackageName());

			// Every other package returns without any check or side effect.
			if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus))
			|| mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))
			|| mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_gearfit_naviplus))){

				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + TAG + ".checkSubscription()...");

				SharedPreferences expiredDatePref = mContext.getSharedPreferences("expiredDate", Context.MODE_PRIVATE);

				expiredDate = expiredDatePref.getLong("expiredDate", 0);
				String expiredDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiredDate));
				LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> " + TAG + ".checkSubscription() : expiredDateString = " + expiredDateString + ", expiredDate=" + expiredDate);

				// First run: 10 days are 10 × 1000 × 3600 × 24 = 864,000,000 ms, which are added
				// to the current time. TRIAL_DAYS is a long, so the product is computed in long
				// arithmetic. The same value is kept in the field and committed synchronously.
				if(expiredDate < 1){

					expiredDatePref.edit();
					SharedPreferences.Editor edit = expiredDatePref.edit();
					edit.putLong("expiredDate", System.currentTimeMillis() + (TRIAL_DAYS * 1000 * 3600 * 24));
					expiredDate = System.currentTimeMillis() + (TRIAL_DAYS * 1000 * 3600 * 24);
					edit.commit();

				} else {

					// Division truncates toward zero. For example, 29.5 days left gives 29, and an
					// expiry passed by 12 hours also gives 0. The expired branch therefore starts
					// only once a full day has gone by.
					int remaindays = (int) (((expiredDate - System.currentTimeMillis()) / 1000 / 3600 / 24));
					LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE>> " + "expiredDate = " + expiredDateString + ", " + remaindays + " days remains.");

					if(remaindays >= 0){

						if(remaindays < 30) {
							try {
								// MainActivity.instance can be null on this timer thread. The
								// empty catch lets the check go on without the toast.
								MainActivity.instance.showToast("Subscription will be expired after " + remaindays + " days.");
							}catch (Exception ex){}
						}
					} else {
						try {
							MainActivity.instance.showToast("Subscription will be expired after " + remaindays + " days.");
						}catch (Exception ex){}
						if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus)) ||
								mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_gearfit_naviplus))){
							// Any open subscription screen is finished first and a fresh one is
							// started. NEW_TASK is needed because the context passed in is the
							// application context, not an activity.
							GoogleSubscriptionActivity.activityOn = false;
							GoogleSubscriptionActivity.txtExpiredDate = expiredDateString;
							if(GoogleSubscriptionActivity.instance != null){
								GoogleSubscriptionActivity.instance.finish();
							}
							Intent newIntent = new Intent(mContext, GoogleSubscriptionActivity.class);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(newIntent);
						} else if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))) {
							SamsungIAPActivity.activityOn = false;
							SamsungIAPActivity.txtExpiredDate = expiredDateString;
							if(SamsungIAPActivity.instance != null){
								SamsungIAPActivity.instance.finish();
							}
							Intent newIntent = new Intent(mContext, SamsungIAPActivity.class);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(newIntent);
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@P>> " + TAG + ".checkSubscription() Exception : " + e.getMessage());
		}
    }
	
	/**
	 * Opens the subscription screen on demand, passing "readOnly" in place of an expiry date.
	 * activityOn is set to true here, while the expiry path sets it to false. Nothing happens for
	 * packages outside the three subscription variants.
	 */
	public void showSubscriptionActivity(Context mContext){
		
		if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus))
				|| mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))
				|| mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_gearfit_naviplus))){

			if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_navi_plus)) ||
					mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.googleplay_gearfit_naviplus))){
				GoogleSubscriptionActivity.activityOn = true;
				GoogleSubscriptionActivity.txtExpiredDate = "readOnly";
				Intent intent = new Intent(mContext, GoogleSubscriptionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				
			} else if(mContext.getPackageName().equalsIgnoreCase(mContext.getString(R.string.samsungapps_navi_plus))) {
				SamsungIAPActivity.activityOn = true;
				SamsungIAPActivity.txtExpiredDate = "readOnly";

				Intent intent = new Intent(mContext, SamsungIAPActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		}
	}

}
