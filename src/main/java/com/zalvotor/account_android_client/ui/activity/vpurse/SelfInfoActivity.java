/*
 * Loads the signed-in user's profile into the phone, verification, email, address and gender
 * views, and lets the user save edits to some of them. One requestFlag tells the shared success
 * and failure callbacks and reQuest which request is in flight. It is true for the profile GET
 * from initData and false for the edit POST from doUploadInfo. The save button stays disabled
 * until the email field or a gender button is clicked. Row clicks open the avatar, Z code, address
 * list and real-name screens. Returning from the avatar screen with request code 1 reloads the
 * profile.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.UserInfoBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.component.MyPop;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.AddressListActivity;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title,tv_phone,tv_id_ensure,tv_right_title;
	private EditText et_mail,et_home,et_work;
	private CircularImage iv_self_info;
	private LinearLayout ll_header,ll_id_ensure,ll_recieve_address_self_info,ll_zcode;
	private Button btn_ensure_edit;
	private String img_path = "";
	private UserInfoBean userInfoBean;
	/**
	 * userSex is set only by the radio listener: "true" for man, "false" for woman, "" for
	 * unknown; it stays null until a button becomes checked.
	 */
	private String userMail,userHomeAddress,userWorkAddress,userSex,userHead;
	private RadioGroup group_self_info;
	private RadioButton rb_man,rb_woman,rb_unknow;
	/**
	 * requestFlag is true while loading the profile and false while saving edits; sexFlag keeps
	 * the last parsed Gender value.
	 */
	private boolean requestFlag = true,sexFlag;
	
	private MyPop myPop;

	/**
	 * Puts a loaded drawable into the avatar view only when that view exists; load errors are
	 * ignored.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			if (iv_self_info != null) {
				iv_self_info.setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_self_center);
		myPop = new MyPop(this, this);
	}
	@Override
	public void initView() {
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView)findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("个人信息");

		ll_header = (LinearLayout) findViewById(R.id.ll_header_self_Center);
		iv_self_info = (CircularImage) findViewById(R.id.iv_header_self_center);
		tv_phone = (TextView) findViewById(R.id.tv_phone_self_info);
		tv_id_ensure = (TextView) findViewById(R.id.tv_idcard_ensure_self_info);//已认证未认证
		et_mail = (EditText) findViewById(R.id.et_mail_address_self_info);
		et_home = (EditText) findViewById(R.id.et_home_address_self_info);
		et_work = (EditText) findViewById(R.id.et_work_address_self_info);
		ll_id_ensure = (LinearLayout) findViewById(R.id.ll_idcard_ensure_self_info);
		//性别单选框相关
		group_self_info=(RadioGroup) findViewById(R.id.rg_self_info);
		rb_man = (RadioButton) group_self_info.findViewById(R.id.rb_man);
		rb_woman = (RadioButton) group_self_info.findViewById(R.id.rb_woman);
		rb_unknow= (RadioButton) group_self_info.findViewById(R.id.rb_unknown);
		ll_zcode =(LinearLayout) findViewById(R.id.ll_zcode_self_info);
		ll_recieve_address_self_info = (LinearLayout) findViewById(R.id.ll_recieve_address_self_info);//收货地址

		btn_ensure_edit = (Button) findViewById(R.id.btn_common);
		btn_ensure_edit.setText("保存");
		// Saving stays off until the user starts editing; the listeners below turn it on and
		// relabel it "确定".
		btn_ensure_edit.setEnabled(false);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		ll_header.setOnClickListener(this);
		ll_id_ensure.setOnClickListener(this);
		btn_ensure_edit.setOnClickListener(this);
		ll_zcode.setOnClickListener(this);
		ll_recieve_address_self_info.setOnClickListener(this);
		group_self_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Reads the buttons' checked states rather than the checked id argument, and
				// clears the other two explicitly. The setChecked calls made while loading the
				// profile also reach this listener once it is registered, so they set userSex too.
				if(rb_man.isChecked()){
					rb_woman.setChecked(false);
					rb_unknow.setChecked(false);
					userSex="true";
				}else if (rb_woman.isChecked()) {
					rb_man.setChecked(false);
					rb_unknow.setChecked(false);
					userSex="false";
				}else if (rb_unknow.isChecked()) {
					rb_man.setChecked(false);
					rb_woman.setChecked(false);
					// An empty string marks unknown, matching the empty Gender check applied when
					// the profile loads.
					userSex="";
				}
				
			} 
		});
		// Only the email field and the gender buttons enable saving; typing in the home or work
		// fields alone leaves the button disabled.
		et_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_mail.setCursorVisible(true);
				btn_ensure_edit.setText("确定");
				btn_ensure_edit.setEnabled(true);
			}
		});
		rb_man.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_ensure_edit.setText("确定");
				btn_ensure_edit.setEnabled(true);
			}
		});
		rb_woman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_ensure_edit.setText("确定");
				btn_ensure_edit.setEnabled(true);
			}
		});
		rb_unknow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_ensure_edit.setText("确定");
				btn_ensure_edit.setEnabled(true);			
				}
		});
		
	}

	@Override
	public void initData() {
		super.initData();
		// Reset so the callbacks and reQuest treat the next response as a profile load.
		requestFlag = true;
		getServerByGetWithData(Constants.USERINFO, true,true, "正在获取信息...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (requestFlag) {
			userInfoBean =new UserInfoBean();
			JSONObject jsonObject=JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");

			// An empty Gender maps to 保密 and the unknown button; otherwise it is read as a
			// boolean, true giving 男 and the man button.
			if ("".equals(JsonUtils.getJsonString(jsonObject, "Gender"))) {
				userInfoBean.setSex("保密");
				rb_unknow.setChecked(true);
			}else{
				sexFlag = JsonUtils.getJsonBoolean(jsonObject, "Gender");
				if (sexFlag) {
					rb_man.setChecked(true);
				}else{
					rb_woman.setChecked(true);
				}
				userInfoBean.setSex(sexFlag?"男":"女");
			}

			//头像
			userInfoBean.setHeaderUrl(JsonUtils.getJsonString(jsonObject, "UserLogo"));
			// Kept in a field because the avatar and Z code screens receive it as an extra.
			userHead = JsonUtils.getJsonString(jsonObject, "UserLogo");

			ImageLoaderTool.LoadDSrcImg(_context,userHead, iv_self_info);
			//生日
			userInfoBean.setBirthDate(JsonUtils.getJsonString(jsonObject, "Birthday"));
			//手机号
			userInfoBean.setPhoneNumber(JsonUtils.getJsonString(jsonObject, "CellPhoneNumber"));
			//邮箱
			userInfoBean.setE_mail(JsonUtils.getJsonString(jsonObject, "EmailAddress"));
			//实名认证
			
			userInfoBean.setName(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "IDCard"), "Name"));//姓名
			// Taken from the nested IDCard object; a non-empty number later shows 已认证, and an
			// empty one shows 未认证.
			userInfoBean.setIdCard(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "IDCard"), "Number"));//證件號碼
			//户籍地址
			userInfoBean.setBirthCode(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "IDCardAddress"), "ARCode"));
			userInfoBean.setBirthAddress(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "IDCardAddress"), "Details"));
			userInfoBean.setAddress(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "IDCardAddress"), "ARCodeDisplay"));
			
			//家庭地址
			userInfoBean.setHomeCode(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "HomeAddress"), "ARCode"));
			userInfoBean.setHomeAddress(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "HomeAddress"), "Details"));
			//工作地址
			userInfoBean.setWorkCode(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "WorkAddress"), "ARCode"));
			userInfoBean.setWorkAddress(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "WorkAddress"), "Details"));
			tv_phone.setText(userInfoBean.getPhoneNumber());
			tv_id_ensure.setText(!"".equals(userInfoBean.getIdCard())?"已认证":"未认证");
			// The fields are overwritten only when the server value is non-empty, so any text
			// already in them survives an empty value.
			if (!"".equals(userInfoBean.getHomeAddress())) {
				et_home.setText(userInfoBean.getHomeAddress());
			}
			if (!"".equals(userInfoBean.getWorkAddress())) {
				et_work.setText(userInfoBean.getWorkAddress());
			}

			if (!"".equals(userInfoBean.getE_mail())) {
				et_mail.setText(userInfoBean.getE_mail());
			}

		}else{
			// Save response: the cursor is hidden, the button disabled, and the flag set back to
			// true so a later reQuest reloads instead of resaving.
			et_mail.setCursorVisible(false);
			ToastUtil.showShort(this, "信息修改成功!");
			btn_ensure_edit.setEnabled(false);
			requestFlag = true;
		}
	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		// Repeats whichever request the flag says was last started: a reload when true, a resend
		// of the edits when false.
		if (requestFlag) {
			initData();
		}else{
			doUploadInfo();
		}
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every resume runs reQuest, so the profile is fetched again when the user comes back from
		// any child screen.
		reQuest();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// A 401 gets no toast here; other codes get a message chosen by which request failed.
		if(httpCode!=401){
			if(requestFlag){
				ToastUtil.showShort(this, "获取数据失败！");
			}else{
				ToastUtil.showShort(this, "提交信息失败！");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		case R.id.ll_header_self_Center:
			//查看界面
			intent = new Intent(SelfInfoActivity.this, UserImageActivity.class);
			intent.putExtra("headImagePath", userHead);
			// Request code 1 is handled in doActivityResult by reloading the profile.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_zcode_self_info://我的Z码
			intent = new Intent();
			intent.putExtra("userHead", userHead);
			IntentUtil.toActivity(intent, this, MyZCodeActivity.class);
			break;
		case R.id.ll_recieve_address_self_info://我的收货地址
			intent.putExtra("choiceAddress", false);
			IntentUtil.toActivity(intent, SelfInfoActivity.this, AddressListActivity.class);
			break;
		case R.id.btn_common:
			doUploadInfo();
			break;
		case R.id.ll_idcard_ensure_self_info:
			// Ignored until the profile has loaded, since the extras come from userInfoBean.
			if (userInfoBean == null) {
				break;
			}
			intent = new Intent();
			intent.putExtra("IDName", userInfoBean.getName());
			intent.putExtra("IDNum", userInfoBean.getIdCard());
			intent.putExtra("IDPosition", userInfoBean.getBirthAddress());
			intent.putExtra("IDAddress", userInfoBean.getBirthCode());
			// IDPosition carries the birth address and IDAddress the birth area code; request code
			// 5655 falls to the default branch in doActivityResult.
			IntentUtil.toActivity(intent, this,RealNameConfirmActivity.class, 5655);
			break;
		default:
			break;
		}
	}

	private void doUploadInfo() {
		// A loaded profile is required because the birthday and area codes are sent back unchanged
		// from it.
		if (userInfoBean == null) {
			return;
		}
		userMail =et_mail.getText().toString();
		// An empty email is allowed; anything else must pass Utils.isEmail, e.g. "" is sent while
		// "abc" gets the error toast.
		if (StringUtil.isEmpty(userMail)||Utils.isEmail(userMail)) {
			userHomeAddress =et_home.getText().toString().trim();
			userWorkAddress =et_work.getText().toString().trim();
			map.clear();
			// Only gender, email and the two address texts come from the screen; the birthday and
			// area codes are resent as loaded.
			map.put("Gender", userSex);
			map.put("EmailAddress", userMail);
			map.put("Birthday", userInfoBean.getBirthDate());
			map.put("HomeArCode", userInfoBean.getHomeCode());
			map.put("HomeAddress", userHomeAddress);
			map.put("WorkArCode", userInfoBean.getWorkCode());
			map.put("WorkAddress", userWorkAddress);
			// Set before the POST so the success, failure and reQuest paths treat this request as
			// a save.
			requestFlag = false;
			getServerByPost(map, Constants.EDIT_USER_INFO, true, true, "正在提交数据...");
		}else{
			ToastUtil.showShort(SelfInfoActivity.this, "请输入正确的邮箱地址！");
			return;
		}
	}
	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case 1:
			// Reloads the profile after the avatar screen returns so the header shows the current
			// image.
			initData();
			break;

		default:
			break;
		}
	}
}
