/*
 * Shows one merchant's detail page. initView captures the shoperID extra and looks up the views.
 * initData appends that ID to the detail URL and requests it. processSuccessResult then fills the
 * text, rating and logo views from the response's "Data" object. BindComponentEvent wires one
 * onClick for all three clickable views: the phone icon dials the shown number, the QR row only
 * shows a toast, and the back arrow closes the screen. shoperID must be read before initData
 * builds the URL.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;

import org.json.JSONObject;

public class ShoperDetail extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_name, tv_collect, tv_address, tv_phone,
			tv_create_time, tv_description;
	private LinearLayout ll_zcode;
	private RatingBar rb_good, rb_trans, rb_service;
	private RecCornorImageView iv_header;
	private ImageView iv_back, iv_phone;
	/**
	 * shoperID starts as the empty string and is overwritten from the intent in initView;
	 * shoperHead holds the logo URL from the last successful response.
	 */
	private String shoperID = "", shoperHead = "";
	/**
	 * Set from ContactNumber on success; onClick dials the text of tv_phone instead, which holds
	 * the same value once the response has been shown.
	 */
	private String telNumber;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_shoper_detail);
	}

	@Override
	public void initView() {
		super.initView();
		// 获取商家id
		shoperID = getIntent().getStringExtra("shoperID");
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText("商店详情");

		// 商店名字
		tv_name = (TextView) findViewById(R.id.tv_name_shoper_detail);
		// 收藏
		tv_collect = (TextView) findViewById(R.id.tv_collect_num_shoper_detail);
		// 地址
		tv_address = (TextView) findViewById(R.id.tv_address_shoper_detail);
		// 电话
		tv_phone = (TextView) findViewById(R.id.tv_phone_shoper_detail);
		// 创建时间
		tv_create_time = (TextView) findViewById(R.id.tv_creat_shoper_detail);
		// 商店描述
		tv_description = (TextView) findViewById(R.id.tv_description_shoper_detail);
		// 商家二维码
		ll_zcode = (LinearLayout) findViewById(R.id.ll_zcode_shoper_detail);

		// 评价条
		rb_good = (RatingBar) findViewById(R.id.rb_good_quelaity_shoper_detail);
		rb_trans = (RatingBar) findViewById(R.id.rb_trans_speed_shoper_detail);
		rb_service = (RatingBar) findViewById(R.id.rb_service_shoper_detail);
		// 头像
		iv_header = (RecCornorImageView) findViewById(R.id.iv_header_shoper_detail);
		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		// 拨打电话
		iv_phone = (ImageView) findViewById(R.id.iv_phone_shoper_detail);
	}

	@Override
	public void initData() {
		super.initData();
		// The request URL is SHOPER_DETAIL followed by the merchant ID; the reply arrives in
		// processSuccessResult or processFalResult below.
		getServerByGetWithData(ContactsForShop.SHOPER_DETAIL + shoperID, true,
				true, "正在加载数据....");
	}

	@Override
	protected void processFalResult(int errorCode, String res) {
		// Failures get no page-specific handling; the base class decides what to show.
		super.processFalResult(errorCode, res);
	}

	// 获取数据成功
	@Override
	protected void processSuccessResult(String res) {

		super.processSuccessResult(res);

		// 获取单实体类
		JSONObject shopDetailObj = JsonUtils.getJsonObj(
				JsonUtils.parseFromJson(res), "Data");
		// 设置商家名称
		tv_name.setText(JsonUtils.getJsonString(shopDetailObj,
				"Name"));
		// 设置商家地址
		tv_address.setText(JsonUtils.getJsonString(shopDetailObj,
				"AddressDetails"));
		// 设置商家电话
		telNumber = JsonUtils.getJsonString(shopDetailObj,
				"ContactNumber");
		tv_phone.setText(telNumber);
		// 创建时间
		String creatTime = JsonUtils.getJsonString(shopDetailObj,
				"CreateTime");
		// 截掉日期后面多余选项
		int timeIndex = creatTime.indexOf("T");
		// When the value contains a T, as ISO-8601 style timestamps do, only the text before it is
		// kept, so yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd; with no T the index is -1 and the value
		// is shown unchanged.
		if (timeIndex >= 0) {
			creatTime = creatTime.substring(0, timeIndex);
		}
		tv_create_time.setText(creatTime);
		// 设置商店描述
		tv_description.setText(JsonUtils.getJsonString(shopDetailObj,
				"Description"));
		// 收藏
		tv_collect.setText(JsonUtils.getJsonInt(shopDetailObj,
				"CollectCount")
				+ "人收藏");
		// 设置评价分数
		rb_good.setRating(JsonUtils.getJsonInt(shopDetailObj,
				"ScoreOfProduct"));
		// getJsonInt returns an int (its result is stored in an int field in the storefront
		// screen), so each bar only receives whole values, e.g. a score of 4 shows four full
		// steps.
		rb_trans.setRating(JsonUtils.getJsonInt(shopDetailObj,
				"ScoreOfDelivery"));
		rb_service.setRating(JsonUtils.getJsonInt(shopDetailObj,
				"ScoreOfService"));
		// The logo URL is kept in a field and handed to ImageLoaderTool, which loads it into the
		// header view.
		shoperHead = JsonUtils.getJsonString(shopDetailObj,
				"Logo");
		// 获取图片
		ImageLoaderTool.LoadDSrcImg(this, shoperHead, iv_header);

	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		// All three views share this activity's onClick, which tells them apart by view ID.
		iv_phone.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_zcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打电话
		case R.id.iv_phone_shoper_detail:

			// Builds a tel: URI from the displayed number; ACTION_CALL places the call directly
			// instead of opening the dialer, which Android only allows with the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ tv_phone.getText()));
			startActivity(intent);

			break;
		// 二维码扫描
		case R.id.ll_zcode_shoper_detail:
			// Only shows the string resource named building; no scan is started.
			ToastUtil.showShort(_context, _context.getString(R.string.building));
			break;
		case R.id.iv_left_back:
			finish();
			break;
		}
	}

}
