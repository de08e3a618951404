/*
 * Stand-in for a purchase record of Google Play's in-app billing helper (Purchase):
 * the item type, SKU, purchase time and developer payload of one owned item.
 */
package com.iap.google.util;

public class Purchase {
	String mItemType;
	String mSku;
	long mPurchaseTime;
	String mDeveloperPayload;

	Purchase(String itemType, String sku, long purchaseTime, String developerPayload) {
		mItemType = itemType;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mSku + "@" + mPurchaseTime;
	}
}
