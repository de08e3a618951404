/*
 * Stand-in for the Samsung IAP library's purchase value: the record of a completed payment.
 */
package com.sec.android.iap.lib.vo;

public class PurchaseVo {
	private String mItemId;
	private String mPurchaseDate;

	public PurchaseVo(String itemId, String purchaseDate) {
		mItemId = itemId;
		mPurchaseDate = purchaseDate;
	}

	public String dump() {
		return "ItemId       : " + mItemId + "\nPurchaseDate : " + mPurchaseDate;
	}
}
