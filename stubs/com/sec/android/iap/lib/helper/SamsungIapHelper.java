/*
 * Stand-in for the Samsung IAP library's helper (SamsungIapHelper). There is no Samsung store here:
 * an item group offers the items in "items" and the account's inbox holds the purchases in "inbox",
 * both empty unless test code fills them, so the inbox of every group answers unpaid.
 * Lists are paged (1-based start and end numbers) and answered on the main thread.
 */
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungIapHelper {
	public static final int IAP_ERROR_NONE = 0;

	/** Items offered and purchases owned, by item group id. */
	static final Map<String, List<ItemVo>> items = new HashMap<String, List<ItemVo>>();
	static final Map<String, List<InboxVo>> inbox = new HashMap<String, List<InboxVo>>();

	private static SamsungIapHelper mInstance = null;
	private Context mContext;
	private int mMode;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private SamsungIapHelper(Context _context, int _mode) {
		mContext = _context.getApplicationContext();
		mMode = _mode;
	}

	public static SamsungIapHelper getInstance(Context _context, int _mode) {
		if (mInstance == null || mInstance.mMode != _mode) {
			mInstance = new SamsungIapHelper(_context, _mode);
		}
		return mInstance;
	}

	public void getItemList(String _itemGroupId, int _startNum, int _endNum, String _itemType,
			final OnGetItemListener _listener) {
		final ArrayList<ItemVo> result = new ArrayList<ItemVo>();
		synchronized (items) {
			List<ItemVo> group = items.get(_itemGroupId);
			int n = 0;
			if (group != null) for (ItemVo item : group) {
				if (!item.getType().equals(_itemType)) continue;
				n++;
				if (n >= _startNum && n <= _endNum) result.add(item);
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				_listener.onGetItem(new ErrorVo(IAP_ERROR_NONE, "", ""), result);
			}
		});
	}

	/** Purchases of the group made from _startDate to _endDate (yyyyMMdd, both included). */
	public void getItemInboxList(String _itemGroupId, int _startNum, int _endNum, String _startDate,
			String _endDate, final OnGetInboxListener _listener) {
		final ArrayList<InboxVo> result = new ArrayList<InboxVo>();
		synchronized (inbox) {
			List<InboxVo> group = inbox.get(_itemGroupId);
			int n = 0;
			if (group != null) for (InboxVo item : group) {
				String day = item.getPurchaseDate().replace(".", "").substring(0, 8);
				if (day.compareTo(_startDate) < 0 || day.compareTo(_endDate) > 0) continue;
				n++;
				if (n >= _startNum && n <= _endNum) result.add(item);
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				_listener.onGetItemInbox(new ErrorVo(IAP_ERROR_NONE, "", ""), result);
			}
		});
	}
}
