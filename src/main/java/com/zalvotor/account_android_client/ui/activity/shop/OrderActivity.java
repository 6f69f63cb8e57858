/*
 * Collects order actions for order screens: delete with a confirm dialog or a bottom popup, pay,
 * confirm receipt, and a reminder toast. Before each server call, the action writes a tag
 * ("delete", "dopay" or "confirm") into method, and for deletes the row index into deleteIndex.
 * onResume calls initData, so data is requested again every time the screen returns. Failed
 * requests show a toast parsed from the response.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.OrderAdapter;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity {
	public NoScrollListView lv;
	public String method;
	public OrderAdapter adapter;
	/**
	 * The same map is reused by every pay call, so each call overwrites its OrderIdList entry.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	public List<OrdersInfo> ordersInfos = new ArrayList<OrdersInfo>();
	public android.view.View empty_view;
	private AllOrdersActivity allOrderAcrivity;
	protected int pageNumOrder = 1;
	protected int pageSizeOrder = 5;
	protected String status = "";
	protected String isfeedback = "";
	/**
	 * Set only when a delete is actually sent, so cancelling keeps the previous value.
	 */
	public int deleteIndex ;
	/**
	 * Shows a confirm dialog: "确定" (set as the negative button) sends the DELETE for id, "取消"
	 * (the positive button) only closes it.
	 */
	public void delete(final String id,int index) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示").setMessage("您确定要删除该订单吗?");
		dialog.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						method = "delete";
						deleteIndex = index;
						getServerByDelete(ContactsForShop.ORDER_DELETE + id, true, true, "正在提交数据...");
					}
				});
		dialog.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.cancel();
					}
				});
		dialog.create().show();
		
	}

	public void doOrderPay(String order_id) {
		method = "dopay";
		// One order id goes into OrderIdList for the pay request.
		map.put("OrderIdList", order_id);
		getServerByPostWithData(map, ContactsForShop.ORDER_PAY, true,
				true, "正在提交数据...");
	}

	public void remind(String orderId) {
		// Only shows a toast; no request is sent for orderId.
		ToastUtil.showShort(_context, "已提醒卖家发货！");
	}

	public void confirmReceive(String id) {
		method = "confirm";
		// The order id is appended directly to the receipt endpoint.
		getServerByGet(ContactsForShop.ORDER_RECIEVED + id,
				true, true, "正在提交数据...");

	}

	
	
	public void showCancle(final String id,final int index) {
		View cancleView = View.inflate(this, R.layout.show_cancle, null);
		TextView tv_sure = (TextView) cancleView.findViewById(R.id.tv_ensure);
		final PopupWindow window2 = new PopupWindow(cancleView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window2.setFocusable(true);
		// ARGB colour with alpha 0xB0, a partly transparent black behind the popup.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window2.setBackgroundDrawable(dw);
		window2.setAnimationStyle(R.style.mypopwindow_anim_style);
		// lv has to be assigned before this call, because the popup is shown against its window.
		window2.showAtLocation(lv, Gravity.BOTTOM, 0, 0);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before sending the same DELETE request that delete() sends.
				if (window2.isShowing()) {
					window2.dismiss();
				}
				method = "delete";
				deleteIndex = index;
				getServerByDelete(
						ContactsForShop.ORDER_DELETE + id, true,
						true, "正在提交数据...");
			}

		});

	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		Utils.parseFailToast(result);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

}
