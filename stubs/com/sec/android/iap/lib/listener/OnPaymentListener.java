/*
 * Stand-in for the Samsung IAP library's payment listener: receives the outcome of a payment.
 */
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
	void onPayment(ErrorVo _errorVo, PurchaseVo _purchaseVo);
}
