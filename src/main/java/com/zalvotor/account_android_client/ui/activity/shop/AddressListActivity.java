/*
 * Lists shipping addresses fetched from the server and lets the user add, edit, delete or mark one
 * as default. The method field records which request is in flight so processSuccessResult knows
 * how to read the response. deal starts edit, setDefault or delete for a row position and saves
 * that position in index for the response handler. List changes reach the adapter through mHandler
 * messages, and tapping any row returns that address to the caller with RESULT_OK.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.AddressAdapter;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_left;
	// 收货地址列表
	private ListView lv_address;
	private AddressAdapter addressAdapter;
	/**
	 * The adapter is built on this list object, so the handler refills it in place instead of
	 * replacing it.
	 */
	private List<Address> addressList = new ArrayList<Address>();
	private String method;
	private Button iv_add_address;
	private LinearLayout ll_empty;
	private int index;
	private boolean choiceAddr;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
	}

	@Override
	public void initView() {
		// Defaults to false when the extra is absent; the adapter receives the negation.
		choiceAddr = getIntent().getBooleanExtra("choiceAddress", false);
		iv_left = (ImageView) findViewById(R.id.iv_left_back);
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText(getStringResource(R.string.title_addresslist));
		iv_add_address = (Button) findViewById(R.id.btn_add_address_list);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

		lv_address = (ListView) findViewById(R.id.lv_address);
		addressAdapter = new AddressAdapter(this, this, addressList, !choiceAddr);
		lv_address.setAdapter(addressAdapter);
		lv_address.setEmptyView(ll_empty);
	}

	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}

	@Override
	public void initData() {
		map.clear();
		// Set before the request so the response is parsed as an address list.
		method = "get";
		getServerByGet(ContactsForShop.ADDRESS_LIST, true, true, "正在加载数据");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_left.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		iv_add_address.setOnClickListener(this);
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);

		if (method.equals("get")) {

			List<Address> getAddressList = Address.parseAddressList(res);
			// A null or empty result sends NO_DATA, which only shows a toast and leaves the
			// current rows as they were.
			if (getAddressList != null && getAddressList.size() > 0) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = getAddressList;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(0);
			}

		} else if (method.equals("delete")) {
			// Removes the row locally at the position deal saved, instead of reloading from the
			// server.
			addressList.remove(index);
			mHandler.sendEmptyMessage(2);
		} else if (method.equals("setDefault")) {
			LogUtil.i("addressList前", addressList);
			updateDefault();
			LogUtil.i("addressList后", addressList);
			mHandler.sendEmptyMessage(2);
		}

	}

	@Override
	protected void processFalResult(int type, String res) {
		super.processFalResult(type, res);
	}

	/**
	 * Message codes for mHandler: 0 means nothing to show, 1 means msg.obj holds a fresh list, 2
	 * means redraw only.
	 */
	private final int NO_DATA = 0;
	private final int DATA_SUCCESS = 1;
	private final int DATA_NOTIFY = 2;

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_DATA:
				ToastUtil.showShort(AddressListActivity.this, getStringResource(R.string.noMoreData));
				break;
			case DATA_SUCCESS:
				List<Address> getAddressList = (List<Address>) msg.obj;
				addressList.clear();
				addressList.addAll(getAddressList);
				addressAdapter.notifyDataSetChanged();
				break;
			case DATA_NOTIFY:
				addressAdapter.notifyDataSetChanged();

			default:
				break;

			}

		};
	};

	/**
	 * Marks the row at index as default and clears the flag on every other row, then keeps the
	 * list returned by Address.sort; with three rows and index 2, rows 0 and 1 become non-default
	 * and row 2 default before sorting.
	 */
	public void updateDefault() {
		for (int i = 0; i < addressList.size(); i++) {
			Address address = addressList.get(i);
			if (index == i)
				address.setDefaultAddr(true);
			else
				address.setDefaultAddr(false);

		}
		addressList = Address.sort(addressList);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Address address = addressList.get(position);
		// Reuses the intent that started this screen, adding the chosen address under "address" as
		// the result.
		Intent intent = getIntent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();

	}

	public void deal(String method, int position) {
		this.method = method;
		this.index = position;
		Address address = addressList.get(position);
		if (method.equals("edit")) {
			Intent intent = new Intent(this, EditAddressActivity.class);
			intent.putExtra("address", address);
			startActivityForResult(intent, 100);
		} else if (method.equals("setDefault")) {
			map.clear();
			getServerByGet(ContactsForShop.ADDRESS_SET_DEFAULT + addressList.get(position).getId(), true, true, "");

			// About 100 ms after the set-default request is sent, the list is fetched again, which
			// sets method back to "get".
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}, 100);
		} else if (method.equals("delete")) {
			map.clear();
			getServerByDelete(ContactsForShop.ADDRESS_DELETE + addressList.get(position).getId(), true, true, "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding and editing both use request code 100, so either reloads the list only when the
		// edit screen finishes with result code 100.
		if (requestCode == 100 && resultCode == 100)
			initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_address_list:
			Intent intent = new Intent(this, EditAddressActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.iv_left_back:
			finish();
			break;
		}

	}
}
