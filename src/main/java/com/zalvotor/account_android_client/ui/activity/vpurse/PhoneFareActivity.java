/*
 * Runs a phone top-up screen. Once the number field holds 11 or 16 characters that pass
 * Utils.isPhone, or a number is picked from contacts, a GET loads the top-up packages into
 * beanArray, and PhoneAdapter shows them in the grid. The OK button posts an order for the
 * selected package. A success response is parsed into order data and forwarded to
 * PayingOnLineActivity. A failure response may ask for an SMS code or a payment password, and each
 * leads to a repost. The requestFlag field is shared state: it is set before each request so the
 * success and failure handlers know which response they are parsing.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.info.PhoneFareBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值界面
 */
public class PhoneFareActivity extends BaseActivity {
	/**
	 * The activity is passed to BaseMsgpop twice; the popup's button ids are handled in this
	 * class's onClick.
	 */
	@Override
	public void setCustomLayout(Bundle paramBundle) {
		super.setCustomLayout(paramBundle);
		setContentView(R.layout.activity_phone_fare);
		baseMsgpop = new BaseMsgpop(this, this);
	}

	private WebView mWebWiew;
	private TextView tvTitle;
	private ImageView ivBack;
	private EditText etNum;
	private Button btn_ok;
	private ImageView ivContacts;
	/**
	 * Holds the last number read from etNum; doPostData also strips "+86", dashes and spaces
	 * before storing it, and getCode appends it to the SMS-code URL.
	 */
	private String number;

	/**
	 * Loaded packages; PhoneAdapter holds this same list, so refilling it in parseJson and calling
	 * notifyDataSetChanged is what updates the grid.
	 */
	private List<PhoneFareBean> beanArray = new ArrayList<PhoneFareBean>();
	private NoScrollGridView gridView;
	private PhoneAdapter adapter;
	/**
	 * Index into beanArray used for the order body; it starts at 0, matching the adapter's initial
	 * highlight, so the first package counts as chosen before any tap.
	 */
	private int selectItemPosition;

	private TextView tv_num_address;
	/**
	 * Request in flight: 0 package list, 1 order post (plain or with SMS code), 2 order post with
	 * payment password, 3 SMS code request.
	 */
	private int requestFlag = 0;
	private BaseMsgpop baseMsgpop;
	private DialogWidget mDialogWidget;
	private boolean pwdStatus;

	@Override
	public void initView() {
		super.initView();
		mWebWiew = (WebView)findViewById(R.id.wv_phone_fare);
		tvTitle = (TextView)findViewById(R.id.tv_content_center_title_bar);
		ivBack = (ImageView)findViewById(R.id.iv_back_left_title_bar);
		tvTitle.setText("话费充值");
		etNum = (EditText)findViewById(R.id.et_phone_num);
		btn_ok = (Button)findViewById(R.id.btn_phone_ok);
		ivContacts = (ImageView)findViewById(R.id.iv_phone_contacts);
		gridView = (NoScrollGridView)findViewById(R.id.gv_phone_fare);
		tv_num_address = (TextView)findViewById(R.id.tv_num_address);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		ivContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result of 0 is PackageManager.PERMISSION_GRANTED; request code 1 is matched in
				// onActivityResult.
				boolean hasPermission = getPackageManager().checkPermission(
						"android.permission.READ_CONTACTS",
						"com.zalvotor.account_android_client") == 0;
				if (hasPermission) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.showShort(_context, "请添加获取联系人权限");
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input and badly formed numbers are rejected here before returnRes posts an
				// order.
				number = etNum.getText().toString().trim();
				if(TextUtils.isEmpty(number)){
					Toast.makeText(_context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else{
					if (Utils.isPhone(String.valueOf(number))) {
						returnRes();
					} else {
						ToastUtil.showShort(_context, "请输入正确的电话号");
					}
				}
				
			}
		});
		etNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Only lengths 11 and 16 trigger anything, so partial input sends no request;
				// clearing the field re-enters this callback with length 0, which does nothing.
				if ((s.length() == 16) || s.length() == 11) {
					if (!Utils.isPhone(String.valueOf(s))) {
						ToastUtil.showShort(PhoneFareActivity.this, "请输入正确的电话号码！");
						etNum.setText("");
					} else {
						doPostData(0, null);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is stored twice: in the activity for the order body and in the
				// adapter for the highlight, and the redraw moves the red background to the new
				// cell.
				selectItemPosition = position;
				adapter.setOldPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void processSuccessResult(String result) {
		super.processSuccessResult(result);
		btn_ok.setVisibility(View.VISIBLE);
		switch (requestFlag) {
		case 0:
			parseJson(result);// 渲染页面
			break;
		case 1:
			parseJsonRes(result);// 解析返回数据
			break;
		case 2:
			parseJsonRes(result);// 解析返回数据
			break;
		case 3:
			Utils.parseSmsMsg(baseMsgpop, result);
			break;
		}
		if (adapter == null) {
			adapter = new PhoneAdapter(beanArray);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 解析订单信息并跳转到在线支付
	 * 
	 * @param result
	 */
	private void parseJsonRes(String result) {
		// Reads Data.SerialNumber, Data.Amount.VCoins and the Data.Providers array, then starts
		// PayingOnLineActivity with them as the orderNum, allCash and payTypes extras.
		JSONObject dataObject = JsonUtils
				.getJsonObj(JsonUtils.parseFromJson(result), "Data");
		String SericlNumber = JsonUtils.getJsonString(dataObject,
				"SerialNumber");// 订单号

		JSONObject jsonObj2 = JsonUtils.getJsonObj(dataObject, "Amount");
		double Vcoins = JsonUtils.getJsonDouble(jsonObj2, "VCoins");// 所需金额
			// Provider names are joined with a trailing comma, e.g. ["A","B"] gives "A,B,". If the
			// loop throws, the names collected so far are still sent.
			String ss = new String();
			JSONArray payTypesObject = JsonUtils.getJsonArry(dataObject, "Providers");
			try {
				for (int i = 0; i < payTypesObject.length(); i++) {
					ss += payTypesObject.getString(i) + ",";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("orderNum", SericlNumber);
			intent.putExtra("allCash", Vcoins);
			intent.putExtra("payTypes", ss);
			IntentUtil.toActivity(intent,this, PayingOnLineActivity.class);
	}

	private void initWebView(String ulr) {

		// Enables file access and JavaScript, turns off zoom controls and password saving, appends
		// " BSGJ" to the user agent and removes the searchBoxJavaBridge_ interface. It then loads
		// the URL and sets the clients.
		mWebWiew.getSettings().setAllowFileAccess(true);
		mWebWiew.getSettings().setBuiltInZoomControls(false);
		mWebWiew.getSettings().setSavePassword(false);

		mWebWiew.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 启用JavaScript
		mWebWiew.getSettings().setJavaScriptEnabled(true);
		String userAgent = mWebWiew.getSettings().getUserAgentString();
		mWebWiew.getSettings()
				.setUserAgentString(userAgent + " BSGJ");
		mWebWiew
				.removeJavascriptInterface("searchBoxJavaBridge_");

		mWebWiew.loadUrl(ulr);
		mWebWiew.setWebViewClient(new myWebViewClient());
		mWebWiew.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * 校验号码后提交数据
	 * @param flag get请求或post请求标志:0-get/1-post验证码/2-post密码
	 * @param smsCode 验证码或支付密码
	 */
	private void doPostData(int flag, String smsCode){
		// Normalises the field before use; e.g. "+86 1xx-xxxx-xxxx" loses the prefix, the dashes
		// and the spaces, leaving 11 digits.
		number = etNum.getText().toString().trim();
		number = number.replace("+86", "").replace("-", "").replace(" ","").trim();
		// An invalid number clears the field and sends nothing.
		if (!Utils.isPhone(number+"")) {
			ToastUtil.showShort(this, "请输入正确的电话号码！");
			etNum.setText("");
		}else if(!TextUtils.isEmpty(number)){
			// Flags 1 and 2 index beanArray at selectItemPosition without a range check, so the
			// package list must already be loaded.
			switch (flag){
				case 0:
					requestFlag = 0;
					getServerByGetWithData(Constants.PHONEFARE_URL+"?cellphonenumber="+number+"&type="+100, true, true, "正在加载数据...");
					break;
				case 1:
					requestFlag = 1;
					// map is the shared request body; clearing it keeps keys from an earlier
					// request out of this post.
					map.clear();
					map.put("CellPhoneNumber", Utils.getPhone(etNum.getText().toString()+""));
					map.put("Package", beanArray.get(selectItemPosition).getID());
					map.put("Type", "100");
					// Same body as returnRes, with the SMS code the user typed added as a query
					// parameter.
					getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL+"?SMSCode="+smsCode, true, true, "正在加载数据..."); 
					break;
				case 2:	
					requestFlag = 2;
					map.clear();
					map.put("CellPhoneNumber", Utils.getPhone(etNum.getText().toString()+""));
					map.put("Package", beanArray.get(selectItemPosition).getID());
					map.put("Type", "100");
					// The payment password is sent only after MD5.encrypt, as the
					// passwordforpayment parameter.
					String pwd = MD5.encrypt(smsCode);
					getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL+"?passwordforpayment="+pwd, true, true, "正在加载数据..."); 
					break;
				default:
					break;
			}
		}
	}
	
	
	private void returnRes() {
		// Catches a selection past the list end; e.g. with no packages loaded, size 0 and position
		// 0, this shows a toast instead of posting.
		if (selectItemPosition >= beanArray.size()) {
			ToastUtil.showShort(_context, "请选择充值金额");
			return;
		}
		requestFlag = 1;
		map.clear();
		map.put("CellPhoneNumber", Utils.getPhone(etNum.getText().toString()+""));
		map.put("Package", beanArray.get(selectItemPosition).getID());
		map.put("Type", "100");
		// Posted without a code or password; if the server needs one, the failure path in
		// parseFailJson asks for it and doPostData reposts.
		getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL, true, true, "正在加载数据..."); 
	}

	private void parseJson(String result) {
		try {
			// Cleared first so a new number replaces the old packages. A JSONException partway
			// through leaves only the entries parsed so far.
			beanArray.clear();
			JSONObject jsonObj1 = JsonUtils
					.getJsonObj(JsonUtils.parseFromJson(result), "Data");
			String providerName = JsonUtils
					.getJsonString(jsonObj1, "ProviderName");
			JSONArray jsonArr = JsonUtils.getJsonArry(jsonObj1, "Packages");// 需用户选择处理的金额
			for (int i = 0; i < jsonArr.length(); i++) {

				JSONObject jsonObj3 = (JSONObject) jsonArr.get(i);
				String ID = JsonUtils.getJsonString(jsonObj3, "ID");
				String pkg = JsonUtils.getJsonString(jsonObj3, "PackageName");
				String price = JsonUtils.getJsonString(jsonObj3, "Price");
				// Every package gets the single ProviderName read from Data.
				PhoneFareBean phoneFareBean = new PhoneFareBean(ID, pkg, price,providerName);
				beanArray.add(phoneFareBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws one cell per package and highlights the cell at lastPositon.
	 */
	class PhoneAdapter extends BaseAdapter {

		private List<PhoneFareBean> fareBeans;
		private int lastPositon = 0;

		public int getOldPosition() {
			return lastPositon;
		}

		public void setOldPosition(int oldPosition) {
			this.lastPositon = oldPosition;
		}

		public PhoneAdapter(List<PhoneFareBean> areBeans) {
			this.fareBeans = areBeans;
		}

		@Override
		public int getCount() {
			return fareBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return beanArray.get(position)
					.getID();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their holder in the view tag, so the findViewById lookups happen
			// only when a new cell is inflated.
			GridviewHolder holder;
			if (convertView == null) {
				holder = new GridviewHolder();
				convertView = View.inflate(_context, R.layout.gridview_item_phone_fare, null);
				holder.tvPhoneFare = (TextView)convertView.findViewById(R.id.tv_fare_price);
				holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_youhui_price);
				holder.ll_grid_item = (LinearLayout)convertView.findViewById(R.id.ll_fare_item);
				convertView.setTag(holder);
			} else {
				holder = (GridviewHolder) convertView.getTag();
			}

			// Both branches set the background and text colours, because a recycled cell still
			// carries the colours of the item it showed before.
			if(position == lastPositon){
				holder.ll_grid_item.setBackgroundColor(_context.getResources().getColor(R.color.red1));
				holder.tvPrice.setTextColor(_context.getResources().getColor(R.color.white));
				holder.tvPhoneFare.setTextColor(_context.getResources().getColor(R.color.white));
			}else{
				holder.ll_grid_item.setBackgroundResource(R.drawable.sharp_rectange);
				holder.tvPrice.setTextColor(_context.getResources().getColor(R.color.red1));
				holder.tvPhoneFare.setTextColor(_context.getResources().getColor(R.color.red1));
			}
			PhoneFareBean bean = fareBeans.get(position);
			if(TextUtils.isEmpty(etNum.getText().toString().trim())){
				tv_num_address.setVisibility(View.GONE);
			}
			tv_num_address.setVisibility(View.VISIBLE);
			// Each drawn cell rewrites the shared label with its provider name.
			tv_num_address.setText("绑定账户号码("+bean.getProviderName()+")");
			holder.tvPhoneFare.setText(bean.getPackageName()+"元");
			holder.tvPrice.setText("售价:" + bean.getPrice() + "元");
			return convertView;
		}
	}

	/**
	 * Caches a cell's views so getView can find them again from the view tag.
	 */
	class GridviewHolder {
		public TextView tvPhoneFare;//话费面值
		public TextView tvPrice;//售价
		private LinearLayout ll_grid_item;
	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 设置进度
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

	}

	class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ((url.indexOf("http") >= 0)) {
				view.loadUrl(url);
			}
			// Returning true keeps navigation inside this WebView; a URL containing "http"
			// anywhere is loaded here, and any other URL is ignored.
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				// Only the first row of the picked contact's cursor is read.
				cursor.moveToFirst();
				String num = getContactPhone(cursor);
				if (num == null) {
					ToastUtil.showShort(_context, "无法获得联系人");
				} else {
					etNum.setText(num);
				}
				doPostData(0, null);
			}
			break;
		}
	}

	private String getContactPhone(Cursor cursor) {
		// Returns null when the contact cursor is empty and "" when the contact has no phone
		// number. Otherwise it queries the phone table by contact id and walks every row, keeping
		// the last number, so a contact with two numbers yields the second.
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = 0;
		if (cursor.getCount() > 0) {
			phoneNum = cursor.getInt(phoneColumn);
		} else {
			return null;
		}
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人的电话号码的cursor;
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					result = phoneNumber;
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return result;
	}
	/**
	 * 处理返回非成功结果
	 * 解析错误信息
	 */
	@Override
	protected void processFalResult(int errorId, String result) {
		super.processFalResult(errorId, result);
		parseFailResult(result);
	}
	/**
	 * 解析error信息
	 * @param result
	 */
	private void parseFailResult(String result) {
		// Every request type shows the server's error toast; only order posts (1 and 2) go on to
		// check for SMS or password prompts.
		try {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
			if(jsonObject != null){
				switch (requestFlag) {
				case 0:
					Utils.parseFailToast(jsonObject);
					break;
				case 1:
					Utils.parseFailToast(jsonObject);
					parseFailJson(jsonObject);
					break;
				case 2:
					Utils.parseFailToast(jsonObject);
					parseFailJson(jsonObject);
					break;
				case 3:
					Utils.parseFailToast(jsonObject);
					
					break;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	private void parseFailJson(JSONObject jsonObject) throws JSONException{
		// Keys are collected first so getBoolean, which throws on a missing key, is called only
		// when the key is present.
		Iterator<String> it = jsonObject.keys();
		List<String> keyListstr = new ArrayList<String>();
		while(it.hasNext()){
			keyListstr.add(it.next().toString());
		}
		// An SMS-code request takes priority; the popup is centred, using btn_ok as the anchor
		// view.
		if(keyListstr.contains("NeedSMSCode") && jsonObject.getBoolean("NeedSMSCode")){
			baseMsgpop.showAtLocation(btn_ok, Gravity.CENTER, 0, 0);//弹出验证码输入框
		}else{
			if(keyListstr.contains("NeedPasswordForPayment")){
				boolean needPwd = jsonObject.getBoolean("NeedPasswordForPayment");
				if(needPwd){
					// If a payment password has been created according to the config value, the
					// password dialog is shown; otherwise SettingPayPwdActivity is opened so one
					// can be set.
					pwdStatus = Utils.getConfigValue("PasswordForPaymentCreated", false);//获取设置支付密码状态
					if (pwdStatus) {
						mDialogWidget = new DialogWidget(this, getDecorViewDialog());
						mDialogWidget.show();
					} else {
						IntentUtil.toActivity(intent, this,
								SettingPayPwdActivity.class);
					}
				}
			}
		}
	}
	
	/**
	 * 支付密码输入框
	 * @return
	 */
	protected View getDecorViewDialog(){
		// Builds the password entry view. Confirming closes the dialog and reposts the order with
		// flag 2; cancelling closes it and shows a toast. In both cases the dialog field is set to
		// null.
		return PayPasswordView.getInstance("", this, 
				new PayPasswordView.OnPayListener() {
					@Override
					public void onSurePay(String psw){
						mDialogWidget.dismiss();
						mDialogWidget = null;
						doPostData(2, psw);
					}
					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						ToastUtil.showShort("交易已取消！");
					}
				}).getView();
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles the SMS popup buttons and the back arrow; confirming closes the popup and posts
		// the typed code with flag 1.
		switch (v.getId()) {
		/*
		 * 获取短信验证码
		 */
		case R.id.btn_code_msg_dialog:
			getCode();
			break;
		/*
		 * 点击消息框取消
		 */
		case R.id.tv_cancle_msg_dailog:
			if (baseMsgpop.isShowing())
				baseMsgpop.dismiss();
			break;
		/*
		 * 点击消息框确定 ：输入验证码后确认
		 */
		case R.id.tv_ensure_msg_dailog:
			if (baseMsgpop.isShowing()) 
				baseMsgpop.dismiss();
			doPostData(1, baseMsgpop.getEtInput().getText().toString()+"");
			break;
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Uses the number as it was last stored by the OK button or doPostData, not the field's
		// current text.
		requestFlag = 3;
		getServerByGetWithData(Constants.BASE_MSG_CODE +number, true, true, "正在发送验证码...");
	}
}
