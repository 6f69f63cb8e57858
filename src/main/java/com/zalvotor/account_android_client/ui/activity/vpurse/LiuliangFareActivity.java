/*
 * Runs a mobile-data top-up screen: a number typed or picked from contacts is cleaned and checked,
 * and the available packages are fetched and shown in a grid. Confirming posts an order; on
 * success the order is parsed and handed to PayingOnLineActivity. If the server refuses and asks
 * for an SMS code or payment password, the popup or password dialog collects it and the order is
 * re-posted with it. The shared requestFlag tells the success and failure callbacks which request
 * answered, so every request path sets it before sending.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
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
import com.zalvotor.account_android_client.component.PayPasswordView.OnPayListener;
import com.zalvotor.account_android_client.info.PhoneFareBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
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
 * Description: 流量充值
 * 
 */
public class LiuliangFareActivity extends BaseActivity {
	private WebView mWebWiew;
	private TextView tvTitle;
	private ImageView ivBack;
	private EditText etNum;
	private Button btn_ok;
	private ImageView ivContacts;
	private NoScrollGridView gridView;
	/**
	 * Cleaned phone number from the latest button press or doPostData; getCode appends it to the
	 * SMS-code URL, so it must be set before that request.
	 */
	private String number;
	private boolean pwdStatus;
	private DialogWidget mDialogWidget;
	private TextView tv_num_address;
	private BaseMsgpop baseMsgpop;
	/**
	 * Package list shared by reference with PhoneAdapter, so parseJson refills it in place and
	 * notifyDataSetChanged is enough to show the new packages.
	 */
	private List<PhoneFareBean> beanArray = new ArrayList<PhoneFareBean>();
	/**
	 * Request tag: 0 package list, 1 order submit (plain or with SMS code), 2 order with payment
	 * password, 3 SMS-code request; both result callbacks branch on it.
	 */
	private int requestFlag = 0;
	private PhoneAdapter adapter;
	private int lastPositon = 0;
	/**
	 * Index into beanArray of the chosen package; it starts at 0, so the first package is ordered
	 * if the user never taps, matching the adapter's default highlight.
	 */
	private int selectItemPosition;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_liuliang_fare);
		// The activity is passed in so its onClick receives the popup's button ids handled at the
		// bottom of this class.
		baseMsgpop = new BaseMsgpop(this, this);
	}

	@Override
	public void initView() {
		super.initView();
		mWebWiew = (WebView) findViewById(R.id.wv_liuliang_fare);
		tvTitle = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tvTitle.setText("流量充值");
		ivBack = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		etNum = (EditText) findViewById(R.id.et_liuliang_num);
		btn_ok = (Button) findViewById(R.id.btn_liuliang_ok);
		ivContacts = (ImageView) findViewById(R.id.iv_liuliang_contacts);
		gridView = (NoScrollGridView) findViewById(R.id.gv_liuliang_fare);
		tv_num_address = (TextView) findViewById(R.id.tv_liuliang_address);
	}

	/**
	 * 注册监听事件
	 */
	public void BindComponentEvent() {
		super.BindComponentEvent();
		ivContacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact picker opens only when READ_CONTACTS is granted to the app; the
				// choice returns to onActivityResult with request code 1.
				PackageManager pm = getPackageManager();
				boolean permission = (PackageManager.PERMISSION_GRANTED == pm
						.checkPermission("android.permission.READ_CONTACTS",
								"com.zalvotor.account_android_client")); // 是否有读取联系人权限
				if (permission) {
					Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.showShort(_context, "请添加获取联系人权限");
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取用户输入的手机号码
				number = etNum.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(_context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					if (Utils.isPhone(String.valueOf(number))) {
						returnRes();
					} else {
						ToastUtil.showShort(_context, "请输入正确的电话号");
					}
				}
			}
		});
		// The package lookup fires only as the length reaches 11 or 16, e.g. typing the eleventh
		// digit. An invalid number clears the field, which fires this again at length 0 without a
		// request.
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 16 || s.length() == 11) {
					if (Utils.isPhone(String.valueOf(s))) {
						doPostData(0, null);
					} else {
						ToastUtil.showShort(LiuliangFareActivity.this, "请输入正确的电话号码！");
						etNum.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the index for the order request and gives the adapter the cell to
				// highlight.
				selectItemPosition = position;
				adapter.setOldPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// The confirm button is made visible after any successful response, whatever the request
		// type.
		btn_ok.setVisibility(View.VISIBLE);
		switch (requestFlag) {
		case 0:
			parseJson(res);
			break;
		case 1:
			parseJsonRes(res);
			break;
		case 2:
			parseJsonRes(res);
			break;
		case 3:
			Utils.parseSmsMsg(baseMsgpop, res);
			break;
		default:
			break;
		}
		// The adapter is created on the first success and only refreshed afterwards; this runs for
		// every flag, so order and SMS responses also refresh the grid.
		if (adapter == null) {
			adapter = new PhoneAdapter(beanArray);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析充值订单并跳转支付
	 * 
	 * @param res
	 */
	private void parseJsonRes(String res) {
		// Reads Data.SerialNumber, Data.Amount.VCoins and Data.Providers. Providers are joined
		// with a trailing comma, e.g. ["a","b"] gives "a,b,", and an empty array gives an empty
		// string.
		JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		String SericlNumber = JsonUtils.getJsonString(dataObject, "SerialNumber");
		JSONObject Amount = JsonUtils.getJsonObj(dataObject, "Amount");
		double Vcoins = JsonUtils.getJsonDouble(Amount, "VCoins");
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
		IntentUtil.toActivity(intent, LiuliangFareActivity.this, PayingOnLineActivity.class);
	}

	/**
	 * @param webUrl
	 *            加载h5内容,参数是h5的URL
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView(String webUrl) {
		// All settings are applied before loadUrl; the default user agent gets " BSGJ" appended.
		mWebWiew.getSettings().setAllowFileAccess(true);
		mWebWiew.getSettings().setBuiltInZoomControls(false);
		mWebWiew.getSettings().setSavePassword(false);
		mWebWiew.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebWiew.getSettings().setJavaScriptEnabled(true);
		String userAgent = mWebWiew.getSettings().getUserAgentString();
		mWebWiew.getSettings().setUserAgentString(userAgent + " BSGJ");
		mWebWiew.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebWiew.loadUrl(webUrl);
		mWebWiew.setWebViewClient(new myWebViewClient());
		mWebWiew.setWebChromeClient(new MyWebChromeClient());
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "http" anywhere is loaded in the same view. Returning true in
			// every case means other schemes are neither loaded nor passed to another app.
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Page progress 0–100 is scaled to the window's 0–10000 progress range, e.g. 50
			// becomes 5000.
			LiuliangFareActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 流量购买
	 * 
	 * @param type
	 *            0， 请求网络列表 1，确定验证码网络请求 2。使用支付密码
	 */
	private void doPostData(int type, String dataStr) {
		// The number is re-read from the field and stripped of "+86", dashes and spaces, e.g. "+86
		// 138-0013-8000" becomes "13800138000".
		number = etNum.getText().toString().trim();
		LogUtil.i("doPostData", number+"");
		number = number.replace("+86", "");
		number = number.replace("-", "");
		number = number.replace(" ", "");
		number = number.trim();
		if (!Utils.isPhone(number+"")) {
			ToastUtil.showShort(LiuliangFareActivity.this, "请输入正确的电话号码！");
			etNum.setText("");
		} else if (!TextUtils.isEmpty(number)) {
			switch (type) {
			case 0:
				requestFlag = 0;
				// GET with the cleaned number and type 200; the reply goes to parseJson via
				// requestFlag 0.
				getServerByGetWithData(Constants.PHONEFARE_URL + "?cellphonenumber=" + number + "&type=200", true, true,
						"正在加载数据...");
				break;
			case 1:
				// Re-posts the order with the SMS code from the popup in the query string; the
				// package ID comes from beanArray at selectItemPosition.
				requestFlag = 1;
				map.clear();
				map.put("CellPhoneNumber", Utils.getPhone(etNum.getText().toString()));
				map.put("Package", beanArray.get(selectItemPosition).getID());
				map.put("Type", "200");
				getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL + "?SMSCode=" + dataStr, true, true,
						"正在加载数据...");
				break;
			case 2:
				requestFlag = 2;
				map.clear();
				map.put("CellPhoneNumber", Utils.getPhone(etNum.getText().toString()));
				map.put("Package", beanArray.get(selectItemPosition).getID());
				map.put("Type", "200");
				// The payment password is MD5-encoded by MD5.encrypt before it is put in the query
				// string.
				String payPassword = MD5.encrypt(dataStr);
				getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL + "?passwordforpayment=" + payPassword, true,
						true, "正在加载数据...");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 通过post向服务器提交充值请求
	 */
	private void returnRes() {
		// With no packages loaded the size is 0, so the default position 0 fails this check and
		// the user is asked to pick a package.
		if (selectItemPosition >= beanArray.size()) {
			ToastUtil.showShort(_context, "请选择流量套餐");
			return;
		}
		// First order attempt carries neither code nor password; if the server demands one,
		// parseFailJson opens the matching prompt.
		requestFlag = 1;
		map.clear();
		map.put("cellPhoneNumber", Utils.getPhone(etNum.getText().toString()));
		map.put("Package", beanArray.get(selectItemPosition).getID());
		map.put("Type", "200");
		getServerByPostWithData(map, Constants.PHON_CHONGZHI_URL, true, true, "正在加载数据...");
	}

	/**
	 * 解析json
	 * 
	 * @param result
	 */
	private void parseJson(String result) {
		try {
			// Cleared first, so a parse error leaves the list empty or partly filled. Each package
			// gets the single ProviderName from Data.
			beanArray.clear();
			JSONObject jsonObj1 = JsonUtils.parseFromJson(result);
			JSONObject jsonObj2 = JsonUtils.getJsonObj(jsonObj1, "Data");
			String providerName = JsonUtils.getJsonString(jsonObj2, "ProviderName");
			JSONArray jsonArr = JsonUtils.getJsonArry(jsonObj2, "Packages");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj3 = (JSONObject) jsonArr.get(i);
				String id = JsonUtils.getJsonString(jsonObj3, "ID");
				String packageName = JsonUtils.getJsonString(jsonObj3, "PackageName");
				String price = JsonUtils.getJsonString(jsonObj3, "Price");
				PhoneFareBean phoneFareBean = new PhoneFareBean(id, packageName, price, providerName);
				beanArray.add(phoneFareBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The picked contact's URI is queried and the cursor moved to its first row before
				// the phone lookup.
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String num = getContactPhone(cursor);
				if (num == null) {
					ToastUtil.showShort(_context, "无法获得联系人");
				} else {
					etNum.setText(num);
				}
				// The lookup runs even when no number was found; doPostData then re-reads whatever
				// the field holds.
				doPostData(0, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null only for an empty cursor and "" for a contact without a phone. Otherwise the
	 * loop overwrites on each row, so a contact with two numbers yields the second one.
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneNumber;
		int phoneColumn = cursor.getColumnIndex("has_phone_number");
		if (cursor.getCount() > 0) {
			int phoneNum = cursor.getInt(phoneColumn);
			phoneNumber = "";
			if (phoneNum > 0) {
				// 获得联系人的ID号
				int idColumn = cursor.getColumnIndex("_id");
				String contactId = cursor.getString(idColumn);
				// 获得联系人的电话号码的cursor;
				Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, "contact_id=" + contactId, null,
						null);
				if (phones.moveToFirst()) {
					for (; !phones.isAfterLast(); phones.moveToNext()) {
						int index = phones.getColumnIndex("data1");
						int typeindex = phones.getColumnIndex("data2");
						phones.getInt(typeindex);
						phoneNumber = phones.getString(index);
					}
					if (!phones.isClosed()) {
						phones.close();
					}
				}
			}
		} else {
			phoneNumber = null;
		}
		return phoneNumber;
	}

	/**
	 * Renders each PhoneFareBean as a grid cell. Its own lastPositon marks the highlighted cell
	 * and starts at 0, in step with the activity's default selection.
	 */
	class PhoneAdapter extends BaseAdapter {
		private List<PhoneFareBean> fareBeans;
		private int lastPositon = 0;

		public PhoneAdapter(List<PhoneFareBean> fareBeans) {
			this.fareBeans = fareBeans;
		}

		public int getOldPosition() {
			return lastPositon;
		}

		public void setOldPosition(int oldPosition) {
			this.lastPositon = oldPosition;
		}

		@Override
		public int getCount() {
			return fareBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the package ID string, not the bean.
			return beanArray.get(position).getID();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridviewHolder holder;
			// Inflates a cell and caches its views in a holder on first use; recycled cells reuse
			// the holder from their tag.
			if (convertView == null) {
				holder = new GridviewHolder();
				convertView = View.inflate(_context, R.layout.gridview_item_phone_fare, null);
				holder.tvPhoneFare = (TextView) convertView.findViewById(R.id.tv_fare_price);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_youhui_price);
				holder.ll_grid_item = (LinearLayout) convertView.findViewById(R.id.ll_fare_item);
				convertView.setTag(holder);
			} else {
				holder = (GridviewHolder) convertView.getTag();
			}
			// The selected cell gets a red background with white text; the others get red text
			// over the rectangle drawable. Both branches set every property, so recycled cells
			// never keep stale colors.
			if (position == lastPositon) {
				holder.ll_grid_item.setBackgroundColor(_context.getResources().getColor(R.color.red1));
				holder.tvPrice.setTextColor(_context.getResources().getColor(R.color.white));
				holder.tvPhoneFare.setTextColor(_context.getResources().getColor(R.color.white));
			} else {
				holder.tvPrice.setTextColor(_context.getResources().getColor(R.color.red1));
				holder.tvPhoneFare.setTextColor(_context.getResources().getColor(R.color.red1));
				holder.ll_grid_item.setBackgroundResource(R.drawable.sharp_rectange);
			}
			PhoneFareBean bean = fareBeans.get(position);
			if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
				tv_num_address.setVisibility(View.GONE);
			}
			// The provider label is shown and rewritten on every bound cell; all beans carry the
			// same provider name, so the text is the same.
			tv_num_address.setVisibility(View.VISIBLE);
			tv_num_address.setText("绑定账户号码(" + bean.getProviderName() + ")");
			holder.tvPhoneFare.setText(bean.getPackageName() + "");
			holder.tvPrice.setText("售价:" + bean.getPrice() + "元");
			return convertView;
		}

	}

	class GridviewHolder {
		public TextView tvPhoneFare;
		public TextView tvPrice;
		private LinearLayout ll_grid_item;
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		parseFailResult(result);
	}

	/**
	 * 解析失败的json
	 * 
	 * @param result
	 */
	private void parseFailResult(String result) {
		try {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
			if (jsonObject != null) {
				// Only order requests (1 and 2) look for a further verification demand; list and
				// SMS-code failures just show the toast.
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
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析失败的json
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void parseFailJson(JSONObject jsonObject) throws JSONException {
		// Keys are gathered first so getBoolean runs only on keys that exist, because it throws
		// JSONException on a missing key. An SMS-code demand wins over a password demand.
		Iterator<String> it = jsonObject.keys();
		List<String> keyListstr = new ArrayList<String>();
		while (it.hasNext()) {
			keyListstr.add(it.next().toString());
		}
		if (keyListstr.contains("NeedSMSCode") && jsonObject.getBoolean("NeedSMSCode")) {
			baseMsgpop.showAtLocation(btn_ok, Gravity.CENTER, 0, 0);
		} else if (keyListstr.contains("NeedPasswordForPayment") && jsonObject.getBoolean("NeedPasswordForPayment")) {
			// With the "PasswordForPaymentCreated" flag unset (default false) the user goes to
			// SettingPayPwdActivity, since no password can be entered yet.
			pwdStatus = Utils.getConfigValue("PasswordForPaymentCreated", false);
			if (pwdStatus) {
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			} else {
				IntentUtil.toActivity(intent, LiuliangFareActivity.this, SettingPayPwdActivity.class);
			}
		}
	}

	/**
	 * Both callbacks dismiss the dialog and clear mDialogWidget; confirming re-posts the order
	 * with the entered password via doPostData(2).
	 */
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance("", this, new OnPayListener() {

			@Override
			public void onSurePay(String passord) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				doPostData(2, passord);
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				ToastUtil.showShort("交易已取消！");
			}
		}).getView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code_msg_dialog:
			getCode();
			break;
		case R.id.tv_cancle_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
			}
			break;
		case R.id.tv_ensure_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
			}
			//点击确定按钮判断验证码
			doPostData(1, baseMsgpop.getEtInput().getText().toString()+"");
			break;
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码网络请求
	 */
	private void getCode() {
		// Flag 3 routes the reply to Utils.parseSmsMsg; the URL uses the number field set by the
		// last confirm or lookup.
		requestFlag = 3;
		getServerByGetWithData(Constants.BASE_MSG_CODE + number, true, true, "正在发送验证码...");
	}

}
