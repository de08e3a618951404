/*
 * Stand-in for the Samsung IAP library's item value: one item that an item group offers.
 */
package com.sec.android.iap.lib.vo;

public class ItemVo {
	private String mItemId;
	private String mItemName;
	private String mType;

	public ItemVo(String itemId, String itemName, String type) {
		mItemId = itemId;
		mItemName = itemName;
		mType = type;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getType() {
		return mType;
	}

	public String toString() {
		return mItemName + " (" + mItemId + ")";
	}
}
