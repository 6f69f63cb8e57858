/*
 * Confirms a redemption order. initData reads the card id and goods list from the launching
 * intent, shows the goods and asks the server for the default shipping address. The user can
 * switch to another address through the address list screen. Tapping confirm opens a
 * payment-password keypad dialog; confirming it sends a PUT whose body holds the consignee fields
 * and product counts, with the card id and hashed password in the query. The shared requestFlag
 * tells processSuccessResult which reply arrived: 0 for the address lookup, 1 for the redemption.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingGoodInfo;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.AddressListActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.CashingGoodsAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：确认订单
 */
public class ConfirmActivity extends BaseActivity {
	private NoScrollListView lv_all_cashing_goods;
	private LinearLayout ll_address_info;
	private TextView tv_none_add_order_cashing;
	private Button btn_choose_add_order_cashing;
	private TextView tv_name_cashing;
	private TextView tv_phone_cashing;
	private TextView tv_address_cashing;
	private TextView tv_confirm_cashing;
	private ImageView iv_left_back;
	// dialog
	private DialogWidget mDialogWidget;
	/**
	 * Card id from the CardId extra; it goes into the id query parameter of the redemption PUT and
	 * is passed on to CashingDetailActivity.
	 */
	private String cardId;
	/**
	 * Both replies arrive through the same processSuccessResult callback, so this must be set
	 * before each request: 0 before the default-address GET in initData, 1 before the redemption
	 * PUT in onSurePay.
	 */
	private int requestFlag;
	/**
	 * Shipping address currently shown; null means none is chosen, and onSurePay refuses to submit
	 * while it is null.
	 */
	private Address address;
	
	// 所有goodInfo
	private List<CashingGoodInfo> goodsList = new ArrayList<CashingGoodInfo>();
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_confirm_cashing);
	}

	@Override
	public void initView() {
		super.initView();
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		((TextView)findViewById(R.id.tv_mid_title)).setText("兑换详情");
		
		tv_none_add_order_cashing = (TextView) findViewById(R.id.tv_none_add_order_cashing);
		btn_choose_add_order_cashing = (Button) findViewById(R.id.btn_choose_add_order_cashing);
		tv_name_cashing = (TextView) findViewById(R.id.tv_name_cashing);
		tv_phone_cashing = (TextView) findViewById(R.id.tv_phone_cashing);
		tv_address_cashing = (TextView) findViewById(R.id.tv_address_cashing);

		lv_all_cashing_goods = (NoScrollListView) findViewById(R.id.lv_all_cashing_goods);
		tv_confirm_cashing = (TextView) findViewById(R.id.tv_confirm_cashing);
		ll_address_info = (LinearLayout) findViewById(R.id.ll_address_info_cashing_post_order);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		cardId = intent.getStringExtra("CardId");
		// The list arrives as a Serializable extra under CashingList and is the same list later
		// turned into ProductList, so what is shown is what is submitted.
		goodsList = (List<CashingGoodInfo>) intent.getSerializableExtra("CashingList");
		CashingGoodsAdapter adapter = new CashingGoodsAdapter(_context, goodsList);
		lv_all_cashing_goods.setAdapter(adapter);
		
		// 提交地址请求获取默认地址信息
		requestFlag = 0;
		getServerByGetWithData(ContactsForShop.ADDRESS_GET_DEFAULT, false, true, "");
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		
		if(requestFlag == 0) {
			if (res != "") {
				// 解析默认地址
				JSONObject obj = JsonUtils.parseFromJson(res);
				// A reply without a Data object means there is no default address, so the
				// empty-address prompt replaces the address block.
				JSONObject data = JsonUtils.getJsonObj(obj, "Data");
				if (data == null) {
					LogUtil.i("res.equals()", "res.equals()");
					tv_none_add_order_cashing.setVisibility(View.VISIBLE);
					ll_address_info.setVisibility(View.GONE);
				} else {
					LogUtil.i("res.equals()", "res.equals()222");
					// The address is built from the reply's Data fields into the same Address
					// field that the address list result fills, so submission works the same
					// either way.
					address = new Address();
					address.setId(JsonUtils.getJsonString(data,
							"ID"));
					address.setName(JsonUtils.getJsonString(data,
							"ContactName"));
					address.setMobile(JsonUtils.getJsonString(data,
							"ContactPhoneNumber"));
					address.setArea(JsonUtils.getJsonString(data,
							"AddressARCodeDisplay"));
					address.setAddr(JsonUtils.getJsonString(data,
							"AddressDetails"));
					tv_name_cashing.setText(address.getName());
					tv_phone_cashing.setText(address.getMobile());
					// Area and detail are joined with no separator, e.g. area X and detail Y
					// display as XY.
					tv_address_cashing.setText(address.getArea() + address.getAddr());
					tv_none_add_order_cashing.setVisibility(View.GONE);
					ll_address_info.setVisibility(View.VISIBLE);
				}
			} else {
				tv_none_add_order_cashing.setVisibility(View.VISIBLE);
				ll_address_info.setVisibility(View.GONE);
			}
		} else if(requestFlag == 1) {
			//提交兑换
			ToastUtil.showShort(_context, "兑换成功，请等待发货！");
			// Reuses the inherited intent field to open CashingDetailActivity, passing the card id
			// under cardId (lower case, unlike the CardId extra read in initData).
			intent.setClass(_context, CashingDetailActivity.class);
			intent.putExtra("cardId", cardId);
			startActivity(intent);
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		Utils.parseFailToast(result);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		AddAddresListener addListener = new AddAddresListener();
		// Both the empty-address prompt and the choose button open the address list.
		tv_none_add_order_cashing.setOnClickListener(addListener);
		btn_choose_add_order_cashing.setOnClickListener(addListener);
		
		// 提交兑换监听
		tv_confirm_cashing.setOnClickListener(new ConfirmOrderListener());
		
		/**
		 * 返回
		 */
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// 添加收货地址
	private class AddAddresListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The current address is cleared before leaving, so until a result comes back under
			// 559 the order cannot be submitted.
			address = null;
			intent = new Intent();
			intent.putExtra("choiceAddress", false);
			// Request code 559 must match the check in doActivityResult.
			IntentUtil.toActivity(intent, ConfirmActivity.this,
					AddressListActivity.class, 559);
		}
	}
	
	
	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		if (requestCode == 559) {
			// Expects the picked Address as a Serializable extra under address, then switches from
			// the prompt to the filled address block.
			address = (Address) data.getSerializableExtra("address");
			tv_none_add_order_cashing.setVisibility(View.GONE);
			ll_address_info.setVisibility(View.VISIBLE);
			tv_name_cashing.setText(address.getName());
			tv_phone_cashing.setText(address.getMobile());
			tv_address_cashing.setText(address.getArea() + address.getAddr());
		}
	}

	/**
	 * 监听提交兑换
	 * 
	 */
	private class ConfirmOrderListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each click builds a new dialog around the keypad view; it is kept in the field so
			// both pay callbacks can dismiss it.
			mDialogWidget = new DialogWidget(ConfirmActivity.this, getDecorViewDialog());
			mDialogWidget.show();
		}
	}
	
	/**
	 * 自定义键盘
	 * @return
	 */
	protected View getDecorViewDialog() {
		// Returns the keypad view; its listener either runs the submission when a password is
		// confirmed or just closes the dialog on cancel.
		return PayPasswordView.getInstance("", this,
				new PayPasswordView.OnPayListener() {
					@Override
					public void onSurePay(String password) {
						try {
							// The dialog closes before the address check, so with no address the
							// flow ends and the user must tap confirm again.
							mDialogWidget.dismiss();
							mDialogWidget = null;
							if (address == null) {
								ToastUtil.showShort("请先选择收货地址！");
								return;
							}
							// Only the MD5 of the entered password is sent, as the
							// passwordforpayment query parameter.
							String pwd  = MD5.encrypt(password);
							
							JSONObject JsonObject = new JSONObject();
							// 收货人姓名
							JsonObject.put("ConsigneeName", address.getName());
							// 电话
							JsonObject.put("ConsigneePhone", address.getMobile());
							// 地址
							JsonObject.put("ConsigneeARCode", address.getArea());
							// 详细地址
							JsonObject.put("ConsigneeAddress", address.getAddr());
							

							JSONObject obj = new JSONObject();
							// ProductList maps each good's ID to its count, e.g. good A with count
							// 2 and good B with count 1 give {A:2, B:1}; a repeated ID keeps only
							// the last count, since put replaces the key.
							for (CashingGoodInfo cashingGoodInfo : goodsList) {
								obj.put(cashingGoodInfo.ID, cashingGoodInfo.count);
							}
							// 商品列表
							JsonObject.put("ProductList", obj);
							// Set just before the PUT so the success callback treats the reply as
							// the redemption result.
							requestFlag = 1;
							getServerByPutD(JsonObject, Constants.CASHING + "id=" + cardId + "&passwordforpayment=" + pwd, true, true, "正在提交数据");
						} catch (Exception e) {
							// Any exception while building the body skips the request entirely;
							// only a stack trace is printed.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCancelPay() {
						// Cancelling only closes the dialog and shows a toast; the address and
						// goods stay as they were.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						ToastUtil.showShort("交易已取消！");
					}

				}).getView();
	}
}
