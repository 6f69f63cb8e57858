/*
 * Shows one shop order's details. initData reads the order_id extra and issues a GET for it, and
 * processSuccessResult fills the header text views from the response's Data object and builds the
 * goods rows. Parsed items go into goodsList, which both the OrderGoodsAdapter and the row click
 * handler read by position, so rows and click targets line up. The merchant ID saved while parsing
 * is what the shop-name click sends to ShoperMainActivity, and a goods-row click sends that item's
 * product and option IDs to GoodDetailActivity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.OrderGoodsAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity{
	private OrderGoodsAdapter adapter;
	/**
	 * Filled by processSuccessResult and handed to the adapter by reference; list positions index
	 * straight into it.
	 */
	private List<BaseGoodInfo> goodsList=new ArrayList<BaseGoodInfo>();
	private NoScrollListView lv_goods;
	private ImageView iv_back;
	private TextView tv1;
	private TextView tv2;
	private TextView tv5;
	private TextView tv8;
	private TextView tv15;
	private TextView tv17;
	private TextView tv19;
	private TextView tv_title;
	private TextView tv_shoper;
	private TextView tv_real_pay;
	private TextView tv_create_time;
	/**
	 * Set from Merchant.ID when the detail loads; the shop-name click forwards it as shoperID.
	 */
	private String merchanId="";
	private String orderId;
	private String status;
	private int realpay=0;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initView() {
		tv_title=(TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText("订单详情");
		iv_back=(ImageView) findViewById(R.id.iv_left_back);
		lv_goods=(NoScrollListView) findViewById(R.id.lv_goods_order_detail);
		tv1=(TextView) findViewById(R.id.tv_oeder_derail_1);
		tv2=(TextView) findViewById(R.id.tv_oeder_derail_2);
		tv5=(TextView) findViewById(R.id.tv_oeder_derail_5);
		tv8=(TextView) findViewById(R.id.tv_oeder_derail_8);
		tv15=(TextView) findViewById(R.id.tv_oeder_derail_15);
		tv17=(TextView) findViewById(R.id.tv_oeder_derail_17);
		tv19=(TextView) findViewById(R.id.tv_oeder_derail_19);
		tv_shoper=(TextView) findViewById(R.id.tv_shoper_eoder_detail);
		tv_real_pay=(TextView) findViewById(R.id.tv_real_pay_eoder_detail);
		tv_create_time=(TextView) findViewById(R.id.tv_create_time_eoder_detail);
	}
	/**
	 * Calls initData after the base request handling, so the order is fetched again with the
	 * current intent's order_id.
	 */
	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}
	
	@Override
	public void initData() {
		// PaiedOrderActivity sends the order's ID under this same key; the value is appended
		// directly to the detail URL.
		orderId=getIntent().getStringExtra("order_id");
		getServerByGetWithData(ContactsForShop.ORDER_DETAIL+orderId, true,
				true, "正在加载数据...");
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		try {
			JSONObject jo = new JSONObject(res);
			// Every field below comes from the Data object; the nested Address, Merchant and Price
			// objects are taken out of it before their own fields are read.
			JSONObject jo_=JsonUtils.getJsonObj(jo, "Data");
			tv1.setText("订单编号: "+JsonUtils.getJsonString(jo_, "SerialNumber"));
			tv2.setText("订单状态: "+JsonUtils.getJsonString(jo_, "StatusDisplay"));
			JSONObject jo_5=JsonUtils.getJsonObj(jo_, "Address");
			tv5.setText("收货人: "+CommonTool.getJsonString(jo_5, "Name")+"\t"+CommonTool.getJsonString(jo_5, "Number"));
			tv8.setText("收货地址: "+CommonTool.getJsonString(jo_5, "ARCodeDisplay")+CommonTool.getJsonString(jo_5, "Details"));
			JSONObject jo_15=JsonUtils.getJsonObj(jo_, "Merchant");
			tv_shoper.setText(JsonUtils.getJsonString(jo_15, "Name"));
			merchanId=JsonUtils.getJsonString(jo_15, "ID");
			// Freight is read as an integer and shown after a currency sign; the same number is
			// appended again to the real-payment text.
			tv15.setText("￥"+CommonTool.getJsonInt(jo_, "Freight"));
			String time=JsonUtils.getJsonString(jo_, "CreateTime");
			// 去掉毫秒部分
			int dotIndex=time.indexOf(".");
			// Cuts at the first dot, then turns the T separator into a space, so a value shaped
			// like yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss; without a dot the whole
			// string is kept.
			String time_=(dotIndex>=0?time.substring(0, dotIndex):time).replace("T", " ");
			tv_create_time.setText("订单创建时间:"+time_);
			JSONObject jo_19=JsonUtils.getJsonObj(jo_, "Price");
			// getMoneyStr2 formats the Price object once for the total, and again as the first
			// part of the real-payment text, which only appends "+运费" and the freight number
			// rather than summing them.
			tv19.setText(Utils.getMoneyStr2(jo_19));
			tv_real_pay.setText(Utils.getMoneyStr2(jo_19)+"+运费"+CommonTool.getJsonInt(jo_, "Freight"));
			JSONArray ja=JsonUtils.getJsonArry(jo_, "Items");
			// Each Items entry becomes one BaseGoodInfo: Count as sale-number text, Product for
			// ID, name and picture, Price for its five currency fields, and Option for the option
			// ID and display text.
			for (int i=0;i<ja.length();i++){
				JSONObject jo2=ja.getJSONObject(i);
				BaseGoodInfo info=new BaseGoodInfo();
				info.setSaleNum(JsonUtils.getJsonInt(jo2, "Count")+"");
				JSONObject jo2_=JsonUtils.getJsonObj(jo2, "Product");
				info.setID(JsonUtils.getJsonString(jo2_, "ID"));
				info.setName(JsonUtils.getJsonString(jo2_, "Name"));
				info.setPic(JsonUtils.getJsonString(jo2_, "Picture"));
				JSONObject jo2_1=JsonUtils.getJsonObj(jo2, "Price");
				Price price=new Price();
				price.setFCoins(JsonUtils.getJsonString(jo2_1, "FCoins"));
				price.setPoints(JsonUtils.getJsonString(jo2_1, "Points"));
				price.setSCoins(JsonUtils.getJsonString(jo2_1, "SCoins"));
				price.setVCoins(JsonUtils.getJsonString(jo2_1, "VCoins"));
				price.setVPoints(JsonUtils.getJsonString(jo2_1, "VPoints"));
				info.setPriceEntity(price);
				JSONObject jo_Option=JsonUtils.getJsonObj(jo2, "Option");
				info.setOptionId(JsonUtils.getJsonString(jo_Option, "ID"));
				info.setTypeInfo(JsonUtils.getJsonString(jo_Option, "Display"));
				goodsList.add(info);
			}
			// The adapter is created and bound on the first successful load; later loads only
			// notify it, since it already holds the goodsList reference.
			if (adapter==null){
				adapter=new OrderGoodsAdapter(this, goodsList);
				lv_goods.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_shoper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.putExtra("shoperID", merchanId);
				IntentUtil.toActivity(intent, OrderDetailActivity.this, ShoperMainActivity.class);
			}
		});
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes goodsList, so goodsId and optionId come from the item the
				// adapter drew in that row.
				intent = new Intent();
				intent.putExtra("goodsId", goodsList.get(position)
						.getID());
				intent.putExtra("optionId", goodsList.get(position)
						.getOptionId());
				IntentUtil.toActivity(intent,
								OrderDetailActivity.this,
								GoodDetailActivity.class);
			}
		});
	}
}
