/*
 * Runs the screen that moves a VCoins balance to another account, keyed by a mobile number. Each
 * time the screen resumes it fetches the user's limit to learn the balance. The confirm button
 * checks the number, which must be typed twice, and the amount, then sends a PUT. One field,
 * requestFlag, records which request is in flight, and the success, failure and retry handlers
 * branch on it: 10 limit, 0 plain transfer, 1 with SMS code, 2 with hashed payment password, 3 SMS
 * code. A failed transfer may ask for an SMS code or a payment password, which opens a popup and
 * sends the transfer again with that credential.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LimitBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.MyPhoneWatcher;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.dataHepler.PhoneDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.AutoAdapter;
import com.zalvotor.account_android_client.ui.adapter.vpurse.MyArrayAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTrashActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_back;// titlebar返回图标，标题
	private TextView tv_title;
	private AutoCompleteTextView actv_phone;
	private ListView lv;
	private NoMenuEditText et_phone_confrim;
	private NumericEditText et_trash;
	private Button btn_contacts, btn_phone_confirm_clear, btn_clean_post_trash,
			btn_post_trash;
	private TextView tv_trash_post_trash;// 转账费率

	private List<String> keyList;// 保存转账人（所有）
	private List<String> hisList;// 保存转账人（最近三次）
	private PhoneDao phoneDao;// 手机号保存
	AutoAdapter adapter;
	MyArrayAdapter maa;

	private String currentUserPhone;

	private View footView;

	private BaseMsgpop baseMsgpop;// 输入对话框

	private DialogWidget mDialogWidget;
	private boolean pwdStatus;// 是否设置过支付密码

	/**
	 * Request code for the contact picker; doActivityResult matches on it.
	 */
	private final int request_contacts_code = 10001;

	/**
	 * Set only by doPostTrash after stripping separators. The SMS and password resubmits and
	 * toShowResActivity reuse these values, so they always refer to the last validated attempt.
	 */
	private String phone, phoneConfirm, trash;// 输入框获取内容

	/**
	 * Gives both lists empty values so they are non-null before initView replaces them with stored
	 * data.
	 */
	public PostTrashActivity() {
		hisList = new ArrayList<String>();
		keyList = new ArrayList<String>();
	}

	/**
	 * Balance taken from the limit response. It stays 0 until that request succeeds, so until then
	 * doPostTrash rejects every amount of 100 or more.
	 */
	private double UserVCoins = 0;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		_context = this;
		setContentView(R.layout.activity_post_trash);
		// 加载对话框
		baseMsgpop = new BaseMsgpop(this, this);
	}

	@Override
	public void initView() {
		super.initView();
		footView = View.inflate(this, R.layout.item_auto, null);
		// Both recipient queries are scoped to this stored user phone; an empty string is used if
		// the key is absent.
		currentUserPhone = Utils.getConfigValue(_context,
				"userPhone", "");

		phoneDao = new PhoneDao(this);
		// The only difference between the two queries is the count passed: 8000 for autocomplete
		// suggestions and 3 for the visible history list.
		keyList = phoneDao.queryData(currentUserPhone, 8000);
		hisList = phoneDao.queryData(currentUserPhone, 3);
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("转账到云智客账户");
		actv_phone = (AutoCompleteTextView) findViewById(R.id.actv_phone_post_trash);
		// Suggestions appear only after three characters; the watcher in BindComponentEvent also
		// hides the history list when the text reaches exactly three characters.
		actv_phone.setThreshold(3);
		lv = (ListView) findViewById(R.id.lv_post_trash);
		et_phone_confrim = (NoMenuEditText) findViewById(R.id.et_phone_confirm_post_trash);
		et_trash = (NumericEditText) findViewById(R.id.et_trash_post_trash);
		btn_post_trash = (Button) findViewById(R.id.btn_common);
		btn_clean_post_trash = (Button) findViewById(R.id.btn_clean_post_trash);
		btn_post_trash.setText("确定");
		btn_contacts = (Button) findViewById(R.id.btn_contacts_post_trash);
		btn_phone_confirm_clear = (Button) findViewById(R.id.btn_phone_confirm_post_trash);
		tv_trash_post_trash = (TextView) findViewById(R.id.tv_trash_post_trash);
		// Fee rate text comes from config and is blank if it was never saved.
		tv_trash_post_trash.setText(Utils.getConfigValue(_context,
				"RateOfTransferPoundage", ""));
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		maa = new MyArrayAdapter(this, R.layout.item_auto, keyList);
		actv_phone.setAdapter(maa);
		// The history list, its footer and its adapter are set up only when at least one recipient
		// was stored. Otherwise adapter stays null and the list has no rows to click.
		if (hisList.size() > 0) {
			lv.addFooterView(footView);
			// 为ListView适配器设置数据源
			adapter = new AutoAdapter(hisList, this);
			lv.setAdapter(adapter);
			footView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears only the in-memory history and hides the list; this code does not
					// touch the stored numbers in PhoneDao.
					hisList.clear();
					adapter.notifyDataSetChanged();
					lv.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btn_post_trash.setOnClickListener(this);
		btn_phone_confirm_clear.setOnClickListener(this);
		btn_contacts.setOnClickListener(this);
		btn_clean_post_trash.setOnClickListener(this);
		et_trash.addTextChangedListener(new MyTextWatcher(btn_clean_post_trash));
		et_phone_confrim.addTextChangedListener(new MyTextWatcher(
				btn_phone_confirm_clear));
		et_phone_confrim
				.addTextChangedListener(new MyPhoneWatcher(et_phone_confrim));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the chosen history number into the recipient box and hides the list.
				actv_phone.setText(adapter.getItem(position).toString());
				lv.setVisibility(View.GONE);
			}
		});
		actv_phone.addTextChangedListener(new MyPhoneWatcher(actv_phone));
		// This watcher and the two below together enable the confirm button only when all three
		// fields are non-empty. Each one checks its own field plus the other two, so whichever
		// field changes last decides the state.
		actv_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 3) {
					lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (et_phone_confrim.getText().toString().length() > 0
							&& et_trash.getText().toString().length() > 0) {
						btn_post_trash.setEnabled(true);
					} else {
						btn_post_trash.setEnabled(false);
					}
				} else {
					btn_post_trash.setEnabled(false);
				}
			}
		});
		et_phone_confrim.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (actv_phone.getText().toString().length() > 0
							&& et_trash.getText().toString().length() > 0) {
						btn_post_trash.setEnabled(true);
					} else {
						btn_post_trash.setEnabled(false);
					}
				} else {
					btn_post_trash.setEnabled(false);
				}
			}
		});
		et_trash.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (actv_phone.getText().toString().length() > 0
							&& et_phone_confrim.getText().toString().length() > 0) {
						btn_post_trash.setEnabled(true);
					} else {
						btn_post_trash.setEnabled(false);
					}
				} else {
					btn_post_trash.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getLimit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contacts_post_trash:
			// Checks the permission by this literal package name. Without it, no picker opens and
			// only a toast is shown.
			if (getPackageManager().checkPermission(
					android.Manifest.permission.READ_CONTACTS,
					"com.zalvotor.account_android_client") == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						Contacts.CONTENT_URI), request_contacts_code);
			} else {
				ToastUtil.showShort(_context, "请添加获取联系人权限");
			}
			break;
		case R.id.btn_phone_confirm_post_trash:
			et_phone_confrim.setText("");
			btn_phone_confirm_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_clean_post_trash:
			et_trash.setText("");
			btn_clean_post_trash.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_common:
			// A local flag decides the path: without a created payment password the user is sent
			// to the setup screen and nothing is submitted.
			pwdStatus = Utils.getConfigValue(this,
					"PasswordForPaymentCreated", false);
			if (pwdStatus) {
				doPostTrash();
			} else {
				IntentUtil.toActivity(intent, this, SettingPayPwdActivity.class);
			}
			break;
		// This case and the two below handle the SMS popup's buttons, which reach this method
		// because BaseMsgpop was given this activity as its listener.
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
			// Resubmits as type 1 with the typed code and the phone and amount from the last
			// doPostTrash; appending "" guarantees a non-null string.
			doPostPay(1, baseMsgpop.getEtInput().getText().toString() + "",
					phone, trash);
			break;
		case R.id.iv_back_left_title_bar:
			this.onBackPressed();
			break;
		}
	}

	/**
	 * Starts at 10 to match the limit request; each request method overwrites it just before
	 * sending.
	 */
	private int requestFlag = 10;

	// 发送短信验证码
	private void getCode() {
		// Uses the recipient phone from the last validated attempt, not the current text in the
		// box.
		requestFlag = 3;
		getServerByGetWithData(Constants.BASE_MSG_CODE + phone, true, true,
				"正在发送验证码...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Reads the flag when the response arrives. Because one field is shared, a request started
		// later changes how an earlier reply is handled.
		switch (requestFlag) {
		case 0:
		case 1:
			// 保存输入过的phone
			// 初始化各个输入框
			toShowResActivity();
			break;
		case 2:
			// 保存输入过的phone
			// 初始化各个输入框
			toShowResActivity();
			break;
		case 3:// 获取短信验证码
			Utils.parseSmsMsg(baseMsgpop, res);
			break;
		case 10:
			JSONObject data = JsonUtils.parseFromJson(res);
			String jsonData = JsonUtils.getJsonString(data, "Data");
			LimitBean bean = GsonUtil.fromJson(jsonData, LimitBean.class);
			// If the Data part cannot be parsed into a bean, the previous balance is kept.
			if (bean != null) {
				UserVCoins = bean.Amount.VCoins;
			}
			break;
		}
	}

	private void toShowResActivity() {
		// The recipient is stored only after a successful transfer, so failed attempts never reach
		// the history.
		phoneDao.InsertData(currentUserPhone, phone);// 保存输入过的phone
		actv_phone.setText("");
		et_phone_confrim.setText("");
		et_trash.setText("");
		actv_phone.requestFocus();
		intent = new Intent();
		intent.putExtra("tradeStatus", true);
		intent.putExtra("tradeType", 1);
		// The amount is shown as a debit, e.g. trash "150.5" becomes "-150.5".
		intent.putExtra("tradeTrash", "-" + trash);
		intent.putExtra("from", phone);
		IntentUtil.toActivity(intent, this, TradeDetailActivity.class);
	}

	@Override
	protected void reQuest() {
		super.reQuest();
		// A retry of the limit request fetches it again. Any other retry acts only while the
		// password dialog is open: it closes the dialog and restarts validation from the inputs.
		if (requestFlag == 10) {
			getLimit();
		} else {
			if (mDialogWidget != null && mDialogWidget.isShowing()) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				doPostTrash();
			}
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		parseFailResult(result);
	}

	private void parseFailResult(String result) {
		try {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
			if (jsonObject == null)
				return;
			// Flag 10 has no case here, so a failed limit request gets only the base class
			// handling.
			switch (requestFlag) {
			case 0:// 转账
				Utils.parseFailToast(jsonObject);
				parseFailJson(jsonObject);
				break;
			case 1:// 转账
				Utils.parseFailToast(jsonObject);
				parseFailJson(jsonObject);
				break;
			case 2:// 转账
				Utils.parseFailToast(jsonObject);
				parseFailJson(jsonObject);
				break;
			case 3:// 获取短信验证码
				Utils.parseFailToast(jsonObject);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseFailJson(JSONObject jsonObject) throws JSONException {
		// Key names are gathered first so getBoolean runs only on keys that exist, since it throws
		// on a missing key.
		Iterator<String> it = jsonObject.keys();
		List<String> keyListstr = new ArrayList<String>();
		while (it.hasNext()) {
			String key = it.next().toString();
			keyListstr.add(key);
		}
		// When the server sets both flags, NeedSMSCode wins and only the SMS popup is shown.
		if (keyListstr.contains("NeedSMSCode")
				&& jsonObject.getBoolean("NeedSMSCode")) {
			baseMsgpop.showAtLocation(btn_post_trash, Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
		} else if (keyListstr.contains("NeedPasswordForPayment")
				&& jsonObject.getBoolean("NeedPasswordForPayment")) {
			pwdStatus = Utils.getConfigValue("PasswordForPaymentCreated",
					false);
			// The password dialog's confirm callback sends the transfer again as type 2.
			if (pwdStatus) {
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			} else {
				IntentUtil.toActivity(intent, this, SettingPayPwdActivity.class);
			}
		}
	}

	private void doPostTrash() {
		// Strips separators before checking, e.g. an amount of "1,250.00" becomes "1250.00".
		phone = actv_phone.getText().toString().replace(" ", "");
		phoneConfirm = et_phone_confrim.getText().toString().replace(" ", "");
		trash = et_trash.getText().toString().replace(",", "");
		// Checks run in a fixed order; the first failure shows a toast, focuses the field at fault
		// and returns without sending.
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showShort(this, "请输入手机号!");
			actv_phone.requestFocus();
			return;
		}
		if (!StringUtil.isMobileNO(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号!");
			actv_phone.requestFocus();
			return;
		}
		if (StringUtil.isEmpty(phoneConfirm)) {
			ToastUtil.showShort(this, "请输入确认手机号!");
			et_phone_confrim.requestFocus();
			return;
		}
		if (!phone.equals(phoneConfirm)) {
			ToastUtil.showShort(this, "两次手机号码不一致，请重新输入！");
			et_phone_confrim.requestFocus();
			return;
		}
		if (StringUtil.isEmpty(trash)) {
			ToastUtil.showShort(this, "请输入金额!");
			et_trash.requestFocus();
			return;
		}
		// Counts every character, including the decimal point: "123456789" passes this check, but
		// "1234567.89", which has ten characters, is rejected.
		if (trash.length() >= 10) {
			ToastUtil.showShort(this, "转账金额在9位以下 !");
			et_trash.requestFocus();
			return;
		}
		if (!StringUtil.isTureMoney(trash)) {
			ToastUtil.showShort(this, "请输入正确金额!");
			// Only this check also clears the field; the others keep the text for editing.
			et_trash.setText("");
			et_trash.requestFocus();
			return;
		}
		final double dbTrash = Double.parseDouble(trash);
		// The minimum is inclusive: 99.99 is rejected, 100 passes.
		if (dbTrash < 100) {
			ToastUtil.showShort(_context, "转账金额每笔100以上！");
			et_trash.requestFocus();
			return;
		}
		if (dbTrash > UserVCoins) {
			ToastUtil.showShort(_context, "转账金额不能大于余额！");
			et_trash.requestFocus();
			return;
		}
		CloseInputMethod();
		// The first attempt carries no credential; the failure reply may then ask for an SMS code
		// or a payment password.
		doPostPay(0, null, phone, trash);
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case request_contacts_code:// 查询联系人
			ContentResolver reContentResolverol = getContentResolver();
			if (data == null)
				return;
			Uri contactData = data.getData();
			// The picked contact URI yields that contact's _ID, which is used to query its phone
			// rows.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// On an empty cursor moveToFirst just returns false, and the count check below then
			// shows the toast.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));
				Cursor phone = reContentResolverol.query(
						Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = " + contactId,
						null,
						null);
				try {
					if (phone != null) {
						// Each phone row overwrites the recipient box, so when a contact has
						// several numbers the last one wins.
						while (phone.moveToNext()) {
							String usernumber = phone
									.getString(phone
											.getColumnIndex(
													Phone.NUMBER));
							// For numbers starting with "+" the first space-separated token is
							// dropped when there is more than one. For example "+1 555-0100"
							// splits into two tokens, keeps "555-0100" and ends as "5550100".
							if (usernumber.startsWith("+")) {
								String[] currentUserPhone = usernumber
										.split(" ");
								usernumber = "";
								for (int i = currentUserPhone.length > 1 ? 1 : 0; i < currentUserPhone.length; i++) {
									usernumber += currentUserPhone[i];
								}
								actv_phone.setText(usernumber.replace("-", "").replace(" ", ""));
							} else
								actv_phone.setText(usernumber.replace("-", "").replace(" ", ""));
						}
					} else {
						ToastUtil.showLong(this, "请选择手机卡联系人！");
						break;
					}
				} catch (Exception e) {
					// Any failure while reading the rows clears the recipient box.
					ToastUtil.showShort(this, "请填写正确的手机号!");
					actv_phone.setText("");
				}
			} else {
				ToastUtil.showShort(this, "无法获得联系人!");
			}
			break;
		}
	}

	protected View getDecorViewDialog() {
		// The dialog shows the amount exactly as typed, commas included, while the request itself
		// sends the stripped trash value.
		PayPasswordView payPsdInputView = PayPasswordView.getInstance(
				et_trash.getText().toString(), this,
				new PayPasswordView.OnPayListener() {
					@Override
					public void onSurePay(String password) {
						// Both callbacks null the field after dismissing, so reQuest finds no open
						// dialog and does not resubmit.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						doPostPay(2, password, phone, trash);
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						ToastUtil.showShort(PostTrashActivity.this, "交易已取消！");
					}
				});
		return payPsdInputView.getView();
	}

	private void doPostPay(int type, String dataStr, String phoneNum,
			String payTrash) {
		// The shared request map is cleared first so fields from an earlier request are not sent
		// again.
		map.clear();
		map.put("CellPhoneNumber", phoneNum);
		map.put("Amount", payTrash);
		// The type picks the flag and the query parameter. The SMS code is appended as typed,
		// while the password is sent only as its MD5 hash. A type other than 0 to 2 sends nothing.
		switch (type) {
		case 0:
			requestFlag = 0;
			getServerByPut(map, Constants.POST_TRASH_URL, true, true,
					"正在提交数据...");
			break;
		case 1:
			requestFlag = 1;
			getServerByPut(map, Constants.POST_TRASH_URL + "?SMSCode="
					+ dataStr, true, true, "正在提交数据...");
			break;
		case 2:
			requestFlag = 2;
			String payPassword = MD5.encrypt(dataStr);
			getServerByPut(map, Constants.POST_TRASH_URL
					+ "?passwordforpayment=" + payPassword, true, true,
					"正在提交数据...");
			break;
		}
	}

	private void getLimit() {
		// Marks the reply as a limit response so processSuccessResult reads the balance from it.
		requestFlag = 10;
		getServerByGetWithData(Constants.getLimit, false, true, "");
	}
}
