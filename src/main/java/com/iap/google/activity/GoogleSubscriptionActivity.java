package com.iap.google.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.iap.google.util.IabHelper;
import com.iap.google.util.IabResult;
import com.iap.google.util.Inventory;
import com.iap.google.util.PUBLIC_MEMBER;
import com.iap.google.util.Purchase;
import com.lanvazo.main.LogService;
import com.lanvazo.naviplus.gearfit.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoogleSubscriptionActivity extends Activity {
	static final String	TAG							= "GoogleSubscriptionActivity";
	IabHelper			mHelper;
	static final String	SKU_1_MONTH_SUBSCRIPTION	= "1_month_subscription";
	static final String	SKU_1_YEAR_SUBSCRIPTION		= "1_year_subscription";
	static final int	RC_REQUEST					= 10001;
	TextView			tv_purchaseDate;
	TextView			purchaseDescription;
	TextView			tv_expiredDate;
	public static String txtExpiredDate;
	public static GoogleSubscriptionActivity instance = null;
	public static boolean SubscriptionDate_expired = true;
	
	public static boolean activityOn				= false;
	boolean				mSubscribed					= false;
	private long		DAYS365L					= 365L;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_purchase);
		LogService.getInstance().loggingFile(TAG, "@>> GoogleSubscriptionActivity.onCreate()...");

		// Bind views
		instance = this;
		purchaseDescription = (TextView) findViewById(R.id.purchaseDescription);
		tv_expiredDate = (TextView) findViewById(R.id.expiredDate);
		tv_purchaseDate = (TextView) findViewById(R.id.purchaseDate);

		if(activityOn) {
			purchaseDescription.setVisibility(View.GONE);
			tv_purchaseDate = (TextView) findViewById(R.id.purchaseDate);
			tv_purchaseDate.setText("purchaseDate: Searching Done!");
		}
		tv_expiredDate.setText("expiredDate: "+txtExpiredDate);
		
		/*
		 * Each app package uses its own public key for in-app billing; the package name selects it.
		 * The keys are kept in PUBLIC_MEMBER.
		 * */
		String licensekey_forthisapp = "";
		if ( getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navi_plus)) ) {	// for lanvazo			
			licensekey_forthisapp = PUBLIC_MEMBER.naviplus_google_play_subscription_base64EncodedPublicKey;

		} else if ( getPackageName().equalsIgnoreCase(getString(R.string.googleplay_gearfit_naviplus)) ) {	// for gearfit
			licensekey_forthisapp = PUBLIC_MEMBER.naviplus_4gearfit_google_play_subscription_base64EncodedPublicKey;
			
		}

		LogService.getInstance().loggingFile(TAG, "\r\n==============================================");
		LogService.getInstance().loggingFile(TAG, "@>> Creating IAB helper.");
		mHelper = new IabHelper(this, licensekey_forthisapp);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		Log.d(TAG, "@>> Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				LogService.getInstance().loggingFile(TAG, "@>> Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "@>> Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener		mGotInventoryListener	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			LogService.getInstance().loggingFile(TAG, "@>> Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			// current date
			long current_timestamp = System.currentTimeMillis();

			LogService.getInstance().loggingFile(TAG, "@>> Query inventory was successful.");
			/**
			 * Check for items we own. Notice that for each purchase, we check the developer payload
			 * to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the 1 Year subscription?
			Purchase YearlyPurchase = inventory.getPurchase(SKU_1_YEAR_SUBSCRIPTION);
			mSubscribed = (YearlyPurchase != null && verifyDeveloperPayload(YearlyPurchase));
			LogService.getInstance().loggingFile(TAG, "@>> User " + (mSubscribed ? "HAS" : "DOES NOT HAVE") + " Yearly subscription.");

			tv_purchaseDate.setText((mSubscribed ? "HAS" : "DOES NOT HAVE") + " subscription.");
			// The annual subscription expires DAYS365L days after the purchase time.
			// do we have a subscription?
			if (mSubscribed) {

				long purchase_timestamp = YearlyPurchase.getPurchaseTime();
				long expiredDate = purchase_timestamp + DAYS365L*1000*3600*24L ;

				// log out about purchase date, expired date information
				LogService.getInstance().loggingFile(TAG, "@>> purchase_timestamp "+purchase_timestamp + ", " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(purchase_timestamp)));
				LogService.getInstance().loggingFile(TAG, "@>> expiredDate "+expiredDate + ", " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiredDate)));

				// show on UI information
				tv_expiredDate.setText("expiredDate: "+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiredDate)));
				tv_purchaseDate.setText("purchaseDate: "+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(purchase_timestamp)));

				// Is the subscription still valid?
				if (current_timestamp <= expiredDate) {

					// Check today with expire date
					int remaindays = (int) ((expiredDate - System.currentTimeMillis()) / 1000 / 3600 / 24) ;

					String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiredDate));
					LogService.getInstance().loggingFile(TAG, "@>> to expiredDate = "+dateString+ ", "+remaindays+" days remains.");

					// Store "ExpiredDate" if it is not expired.
					SharedPreferences pref = getApplicationContext().getSharedPreferences("expiredDate", MODE_PRIVATE);
					@SuppressWarnings("unused")
					SharedPreferences.Editor editor2 = pref.edit();
					SharedPreferences.Editor editor3 = pref.edit();
					editor3.putLong("expiredDate",expiredDate);
					editor3.commit();

					SubscriptionDate_expired = false;
					// Finish this activity unless activityOn is set.
					if(!activityOn) finish();
					return;
				}else{
					SubscriptionDate_expired = true;
				}
			}

			LogService.getInstance().loggingFile(TAG, "@>> Initial inventory query finished; enabling main UI.");
			
			// if no subscription or expired, broadcast an alert
			if(!activityOn) {
				if (SubscriptionDate_expired == true || !mSubscribed) {
					LogService.getInstance().loggingFile(TAG, "@>> startActivity for purchase");
					Intent mIntent = new Intent("SubscriptionExipired.ALERT");
					sendBroadcast(mIntent);
				}else finish();
			}
		}
	};

	// User clicked the "Buy Subscription" button. Launch purchase flow for subscription.
	public void on1YearButtonClicked(View arg0) {
		if (!mHelper.subscriptionsSupported()) {
			complain("Subscriptions not supported on your device yet. Sorry!");
			return;
		}
		String payload = "";
		Log.d(TAG, "@>> Launching purchase flow for 1 Year subscription.");
		mHelper.launchPurchaseFlow(this, SKU_1_YEAR_SUBSCRIPTION, "subs", RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "@>> onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "@>> onActivityResult handled by IABUtil.");
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener	mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "@>> Purchase finished: " + result + ", purchase: " + purchase);
			SubscriptionDate_expired = true;
			
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "@>> Purchase successful.");

			if (purchase.getSku().equals(SKU_1_MONTH_SUBSCRIPTION)) {
				Log.d(TAG, "@>> Infinite 1 month subscription purchased.");
				SubscriptionDate_expired = false;
				alert("Thank you for subscribing to 1 month!");
				if(!activityOn) finish();

			} else if (purchase.getSku().equals(SKU_1_YEAR_SUBSCRIPTION)) {
				Log.d(TAG, "@>> Infinite 1 year subscription purchased.");
				SubscriptionDate_expired = false;
				alert("Thank you for subscribing to 1 year!");
				if(!activityOn) finish();

			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener	mConsumeFinishedListener	= new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "@>> Consumption finished. Purchase: " + purchase + ", result: " + result);

			// If we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				Log.d(TAG, "@>> Consumption successful. Provisioning.");

			}
			else {
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "@>> End consumption flow.");
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * Currently every purchase is accepted.
		 */

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		Log.d(TAG, "@>> Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	void complain(String message) {
		LogService.getInstance().loggingFile(TAG, "**** googleSubscription Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "@>> Showing alert dialog: " + message);
		bld.create().show();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		instance = this;		
		super.onNewIntent(intent);
	}
}
