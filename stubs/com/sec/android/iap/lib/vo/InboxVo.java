/*
 * Stand-in for the Samsung IAP library's inbox value: one purchased item with its purchase and
 * subscription end dates ("yyyy.MM.dd HH:mm:ss").
 */
package com.sec.android.iap.lib.vo;

public class InboxVo {
	private String mItemName;
	private String mType;
	private String mPurchaseDate;
	private String mSubscriptionEndDate;

	public InboxVo(String itemName, String type, String purchaseDate, String subscriptionEndDate) {
		mItemName = itemName;
		mType = type;
		mPurchaseDate = purchaseDate;
		mSubscriptionEndDate = subscriptionEndDate;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getType() {
		return mType;
	}

	public String getPurchaseDate() {
		return mPurchaseDate;
	}

	public String getSubscriptionEndDate() {
		return mSubscriptionEndDate;
	}

	public String toString() {
		return mItemName + " " + mPurchaseDate + " - " + mSubscriptionEndDate;
	}
}
