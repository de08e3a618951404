/*
 * Shows one range of an item group's in-app items as a plain list: onCreate asks SamsungIapHelper
 * for them with the starting intent's extras, and onGetItem fills the adapter when the answer
 * comes.
 */
package com.iap.sec.android.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.ArrayList;

/**
 * Lists the items that the item group of the intent offers.
 */
public class ItemListActivity extends ListActivity implements OnGetItemListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SamsungIapHelper.getInstance(this, getIntent().getIntExtra("IapMode", 0))
				.getItemList(getIntent().getStringExtra("ItemGroupId"), getIntent().getIntExtra("StartNum", 1),
						getIntent().getIntExtra("EndNum", 10), getIntent().getStringExtra("ItemType"), this);
	}

	@Override
	public void onGetItem(ErrorVo _errorVo, ArrayList<ItemVo> _itemList) {
		// Each row shows the ItemVo's toString text; the error value is not looked at.
		setListAdapter(new ArrayAdapter<ItemVo>(this, android.R.layout.simple_list_item_1, _itemList));
	}
}
