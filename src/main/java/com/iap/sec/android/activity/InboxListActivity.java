/*
 * Shows one range of the in-app purchase inbox as a plain list: onCreate asks SamsungIapHelper for
 * it with the starting intent's extras and itself as listener, and onGetItemInbox fills the
 * adapter with the answer.
 */
package com.iap.sec.android.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;

import java.util.ArrayList;

/**
 * Lists the purchases of the item group of the intent made between its start and end dates.
 */
public class InboxListActivity extends ListActivity implements OnGetInboxListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Absent extras give mode 0 and the range 1 to 10; the group id and both dates are then
		// null.
		SamsungIapHelper.getInstance(this, getIntent().getIntExtra("IapMode", 0))
				.getItemInboxList(getIntent().getStringExtra("ItemGroupId"), getIntent().getIntExtra("StartNum", 1),
						getIntent().getIntExtra("EndNum", 10), getIntent().getStringExtra("StartDate"),
						getIntent().getStringExtra("EndDate"), this);
	}

	@Override
	public void onGetItemInbox(ErrorVo _errorVo, ArrayList<InboxVo> _inboxList) {
		setListAdapter(new ArrayAdapter<InboxVo>(this, android.R.layout.simple_list_item_1, _inboxList));
	}
}
