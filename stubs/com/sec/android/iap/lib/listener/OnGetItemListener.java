/*
 * Stand-in for the Samsung IAP library's item list listener: receives the items an item group offers.
 */
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.ArrayList;

public interface OnGetItemListener {
	void onGetItem(ErrorVo _errorVo, ArrayList<ItemVo> _itemList);
}
