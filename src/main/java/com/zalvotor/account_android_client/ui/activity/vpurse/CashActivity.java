/*
 * Runs the screen that moves wallet balance to a bank card. On start it loads the user profile,
 * then the wallet limit, and shows the name and the balance. Picking a card returns through
 * doActivityResult. Submitting first validates the form, then fetches the card list to resolve
 * bankId, then sends the cash-out PUT. If that PUT fails, the server's reply can open an SMS-code
 * popup or a payment-password dialog, and each one resends the PUT with its credential. The shared
 * field request_code_userinfo tags each request before it is sent, so the success, failure and
 * retry callbacks each branch on it to know which response they hold.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LimitBean;
import com.zalvotor.account_android_client.bean.profileInfo;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.info.UnionCardInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账到银行卡
 *
 */
public class CashActivity extends BaseBussActivity {
	/**
	 * et_balance is display-only and et_accout holds the masked card number set after a card is
	 * picked.
	 */
	private EditText et_balance,et_accout,et_address,et_name,et_fee,et_managementfee;
	private TextView tv_selectBank, tv_fee;
	private NumericEditText et_credits;
	private Button btn_common;
	/**
	 * Declared final with a literal, so it is a compile-time constant and can serve as a case
	 * label in doActivityResult.
	 */
	private final int request_code_bank = 1002 ;
	// 页面操作
	private int request_code_userinfo = 1003;
	/**
	 * Password dialog, kept so reQuest and the dialog callbacks can dismiss it.
	 */
	private DialogWidget mDialogWidget;
	private String credits_str = "";
	private MyWatcher myTextWatcher;
	/**
	 * Snapshot of the submitted values, kept in fields so reQuest can resend the password
	 * submission unchanged.
	 */
	private String sCredits,psswd,sBankName,SBankAddress,SAccountName,sAccountNumber,bankId,userPhone;
	private boolean pwdStatus;
	private UnionCardInfo cardInfo;
	private BaseMsgpop baseMsgpop ;
	private MyCountTimer countTimer ;
	/**
	 * Countdown length in seconds, taken from the SMS-code response.
	 */
	private int seconds ;
	private Message message = new Message();
	/**
	 * Replaced with the parsed list each time the card-list request succeeds.
	 */
	private List<UnionCardInfo> cardInfos = new ArrayList<UnionCardInfo>();
	public CashActivity(){
		seconds = 0 ;
	}
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_cash);
		// The popup gets an OnClick listener, so its send-code, cancel and confirm buttons are
		// handled in the same switch as the screen's buttons.
		baseMsgpop = new BaseMsgpop(this,new OnClick());
		// Phone number stored in config, appended to the SMS-code URL in getCode.
		userPhone = Utils.getConfigValue(this, "baseUserPhone", "");
	}
	
	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("转账到银行卡");
		et_balance = (EditText) findViewById(R.id.et_balance);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_accout = (EditText) findViewById(R.id.et_accout);
		et_credits = (NumericEditText) findViewById(R.id.et_credits);
		et_managementfee = (EditText) findViewById(R.id.et_managementfee);
		et_fee = (EditText) findViewById(R.id.et_fee);
		tv_selectBank = (TextView) findViewById(R.id.tv_selectBank);//选择银行
		btn_common = (Button) findViewById(R.id.btn_common);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		myTextWatcher = new MyWatcher();
		btn_common.setEnabled(true);
		// Shows the configured cash-out rate text, or nothing if none is stored.
		tv_fee.setText(Utils.getConfigValue(_context, "RateOfCashoutPoundage",""));
	}
	

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_selectBank.setOnClickListener(new OnClick());
		btn_common.setOnClickListener(new OnClick());
	}

	
	@Override
	public void initData() {
		super.initData();
		// A null key listener makes the field read-only; the "****" placeholder stays until the
		// wallet limit loads, and submit checks for it.
		et_balance.setKeyListener(null);
		et_balance.setText("****");
		request_code_userinfo = 1003;
		// request_code_userinfo is set to 1003 first, so processSuccessResult sends this reply to
		// processSuccess1003.
		getServerByGet(Constants.USERINFO, false, true,"");
	}
	
	@Override
	protected void reQuest() {
		// Retry entry point: a profile request or an unknown tag reloads everything, while a
		// password submission is resent only if the password dialog is still showing.
		super.reQuest();
		// 重新获取数据
		if (request_code_userinfo == 1003) {
			initData();
		} else if (request_code_userinfo == 2) {
			if (mDialogWidget != null && mDialogWidget.isShowing()) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				doCashPay(2,sCredits,sBankName,SBankAddress,SAccountName,sAccountNumber,psswd,bankId);
			}
		} else {
			initData();
		}

	}
	
	@Override
	protected void doActivityResult(int requestCode, Intent data,
			Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case request_code_bank:
			if (data!=null) {
				// The extra key "unionCrad" must match the key the card list screen uses.
				cardInfo =(UnionCardInfo) data.getSerializableExtra("unionCrad");
				String bankName = cardInfo.getBankName();
				tv_selectBank.setText(bankName);
				// Keeps only the last four digits; a card ending in 1234 shows as "* * *  * * * *
				// * * * * 1234". The card number needs at least four characters, or substring
				// throws.
				et_accout.setText("* * *  * * * *  * * * * "+cardInfo.getCardNumber().substring(cardInfo.getCardNumber().length()-4, cardInfo.getCardNumber().length()));
			}
			break;
		default:
			break;
		}
	}
	
	private void getCode(){
		// Tag 3 routes the reply to processSuccess3.
		request_code_userinfo = 3;
		getServerByGetWithData(Constants.BASE_MSG_CODE+userPhone, true, true, "正在发送验证码...");
	}
	
	

	protected View getDecorViewDialog() {
		// The dialog shows the amount without commas; confirming copies the form into the snapshot
		// fields and submits with the password (type 2).
		return PayPasswordView.getInstance(et_credits.getText().toString().replace(",", ""), CashActivity.this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String ps) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// 数据验证 通过 提交
				sCredits = et_credits.getText().toString().replace(",", "");
				sBankName = tv_selectBank.getText().toString();
				SBankAddress=et_address.getText().toString();
				SAccountName=et_name.getText().toString();
				sAccountNumber=cardInfo.getCardNumber();
				psswd = ps;
				doCashPay(2,sCredits,sBankName,SBankAddress,SAccountName,sAccountNumber,psswd,bankId);
			}
			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				ToastUtil.showShort(CashActivity.this, "交易已取消！");
			}
		}).getView();
	}
	
	
	/**
	 * Builds the PUT body in the shared map, clearing it first so keys from an earlier request do
	 * not carry over. The type picks the query string: 0 adds nothing, 1 adds SMSCode=dataStr, and
	 * 2 adds the MD5-hashed dataStr as passwordforpayment. Each branch sets the matching tag
	 * before it sends.
	 */
	private void doCashPay(int type,String sCredits,String sBankName,String SBankAddress,String SAccountName,String sAccountNumber,String dataStr,String bankId){
		map.clear();
		map.put("Amount", sCredits);
		map.put("BankName", sBankName);
		map.put("BankAddress", SBankAddress);
		map.put("AccountName", SAccountName);
		map.put("AccountNumber", sAccountNumber);
		map.put("BankCardID", bankId);
		switch (type) {
		case 0:// 提交数据
			request_code_userinfo=0;
			getServerByPut(map, Constants.CASHOUT_URL, true, true, "正在提交数据...");
			break;
		case 1:// 短信
			request_code_userinfo=1;
			getServerByPut(map, Constants.CASHOUT_URL+"?SMSCode="+dataStr, true, true, "正在提交数据...");
			break;
		case 2:
			// For type 2, dataStr is the raw password typed in the dialog.
			String payPassword = MD5.encrypt(dataStr);
			request_code_userinfo=2;
			// 密码
			getServerByPut(map, Constants.CASHOUT_URL+"?passwordforpayment="+payPassword, true, true, "正在提交数据...");
			break;
		}
	}
	
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Both values are read before the switch, but only the password branch (case 2) uses them.
		String cash = et_credits.getText().toString().replace(",", "");
		String cardNum = et_accout.getText().toString().replace(" ", "");
		switch (request_code_userinfo) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			processSuccess2 (cash,cardNum) ;
			break;
		case 3:
			processSuccess3(res) ;
			break;
		case 1003:// 获取用户信息 
			processSuccess1003 (res) ;
			break;
		case 1005:// 钱包信息
			processSucess1005(res);
			break;
		case 1006:// 银行卡列表
			processSuccess1006(res);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 * @param res----res
	 */
	private void processSuccess3(String res) {
		try {
			// Reads the "Data" object: "Seconds" drives the countdown ("60" gives 60000 ms), and
			// "Code" is placed in the popup's input field.
			JSONObject dataJsonObject = JsonUtils.getJsonObj(new JSONObject(res),"Data");
			seconds = Integer.parseInt(JsonUtils.getJsonString(dataJsonObject,"Seconds"));
			ToastUtil.showShort(_context, "验证码已经发送，请注意查收。");
			baseMsgpop.getEtInput().setText(JsonUtils.getJsonString(dataJsonObject,"Code"));
			countTimer = new MyCountTimer(baseMsgpop.getBtnConfirmSms(), seconds * 1000);
			countTimer.start();
			// The confirm button stays disabled while the countdown runs.
			baseMsgpop.getBtnConfirmSms().setEnabled(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 获取登录用户信息
	 * @param res---res
	 */
	private void processSuccess1003(String res) {
		profileInfo bean = GsonUtil.fromJson(res, profileInfo.class);
		if (bean!=null) {
			// The account name comes from the profile's ID card; the balance request is chained
			// only after a profile parses.
			et_name.setText(bean.getIDCard().getName());
			getLimit();
		}
	}
	/***
	 * 获取用户银行卡列表
	 * @param res---res
	 */
	private void processSuccess1006(String res) {
		// Takes a fresh snapshot of the form, because this reply is the step just before the first
		// submission.
		sCredits = et_credits.getText().toString().replace(",", "");
		sBankName = tv_selectBank.getText().toString();
		SBankAddress=et_address.getText().toString();
		SAccountName=et_name.getText().toString();
		sAccountNumber=cardInfo.getCardNumber();
		cardInfos = UnionCardInfo.parseData(res);
		for (UnionCardInfo cardInfo : cardInfos) {
			// Sets bankId to the ID of the listed card that matches the picked card; if no entry
			// matches, bankId keeps its previous value.
			if (cardInfo.getID().equals(this.cardInfo.getID())) {
				bankId=cardInfo.getID();
			}
		}
		// The first submission carries no SMS code or password (type 0); the server's failure
		// reply decides whether one is needed.
		doCashPay(0,sCredits,sBankName,SBankAddress,SAccountName,sAccountNumber,psswd,bankId);
	}

	private void processSucess1005(String res) {
		// Parses the "Data" field into LimitBean and shows the formatted VCoins amount in place of
		// the placeholder.
		LimitBean bean = GsonUtil.fromJson(JsonUtils.getJsonString(JsonUtils.parseFromJson(res), "Data"), LimitBean.class);
		if (bean!=null) {
			et_balance.setText(Utils.FormatMenoy(bean.Amount.VCoins));
		}
	}


	private void processSuccess2(String cash, String cardNum) {
		intent = new Intent();
		intent.putExtra("tradeStatus", true);// 交易状态
		intent.putExtra("tradeType", 2);// 交易类型
		// The amount is shown negated, so "1,500" becomes "-1500".
		intent.putExtra("tradeTrash", "-" + cash);
		// The bank name, a tab, and the last four digits of the card field.
		intent.putExtra("from", tv_selectBank.getText().toString() + "\t"
				+ et_accout.getText().toString().replace(" ", "").substring(cardNum.length() - 4, cardNum.length()));
		IntentUtil.toActivity(intent, this, TradeDetailActivity.class);
		// Clears the form after opening the detail screen and sets the bank label back to its
		// prompt text.
		et_accout.setText("");
		et_address.setText("");
		et_credits.setText("");
		et_address.requestFocus();
		tv_selectBank.setText("请选择银行    >");
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		try {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
			// Unparseable bodies and 401 replies stop here, after the base class has handled them.
			if (jsonObject==null||httpCode==401) {
				return ;
			}
			switch (request_code_userinfo) {
			// Cases 0 and 1 show the error and then check whether the server asks for SMS or
			// password verification.
			case 0://提交数据
				Utils.parseFailToast(jsonObject);
				parseFailJson(jsonObject);
				break;
			case 1://短信验证
				Utils.parseFailToast(jsonObject);
				parseFailJson(jsonObject);
				break;
			case 2:
				processFail2(result);
				break;
			case 3:
				Utils.parseFailToast(jsonObject);
				break;
			case 1003://获取用户信息
				ToastUtil.showShort(CashActivity.this, "获取用户信息失败！");
				break;
			case 1006:// 银行卡列表
				// For the card-list request, only a 400 reply shows the server's Message.
				if (httpCode==400) {
					String message = JsonUtils.getJsonString(JsonUtils.parseFromJson(result), "Message");
					ToastUtil.showShort(_context, message);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the keys first because getBoolean throws JSONException on a missing key; the SMS
	 * check wins when both flags are true.
	 */
	private void parseFailJson(JSONObject jsonObject) throws JSONException {// 用户未验证：短信验证或支付密码验证
		Iterator<String> it = jsonObject.keys();
		List<String> keyListstr = new ArrayList<String>();
		while (it.hasNext()) {
			keyListstr.add(it.next().toString());
		}
		if (keyListstr.contains("NeedSMSCode") && jsonObject.getBoolean("NeedSMSCode")) {
			baseMsgpop.showAtLocation(this.btn_common,Gravity.CENTER, 0, 0);
		}else if (keyListstr.contains("NeedPasswordForPayment") && jsonObject.getBoolean("NeedPasswordForPayment")) {
			// If no payment password has been created yet, the user is sent to set one instead of
			// seeing the dialog.
			pwdStatus = Utils.getConfigValue("PasswordForPaymentCreated", false);
			if (pwdStatus) {
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			} else {
				IntentUtil.toActivity(intent, this, SettingPayPwdActivity.class);
			}
		}
	}

	
	private void processFail2(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			// getString throws when "Message" is missing, which skips both the toast and the
			// detail screen.
			String failStr = object.getString("Message");
			if (failStr != null) {
				ToastUtil.showShort(_context, failStr + "");
			}
			Handler handler = new Handler();
			// After 100 ms, opens the trade detail screen with tradeStatus false; here the last
			// four digits are wrapped in parentheses.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String cash = et_credits.getText().toString().replace(",", "");
					String cardNum = et_accout.getText().toString().replace(" ", "");
					intent = new Intent();
					intent.putExtra("tradeStatus", false);// 交易状态
					intent.putExtra("tradeType", 2);// 交易类型
					intent.putExtra("tradeTrash", "-" + cash);
					intent.putExtra("from", tv_selectBank.getText().toString() + "\t("
							+ et_accout.getText().toString().replace(" ", "").substring(cardNum.length() - 4, cardNum.length()) + ")");
					IntentUtil.toActivity(intent, CashActivity.this, TradeDetailActivity.class);
				}
			}, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 钱包信息
	 */
	private void getLimit(){
		// Tag 1005 routes the reply to processSucess1005.
		request_code_userinfo = 1005;
		getServerByGetWithData(Constants.getLimit, false, true, "");
	}
	

	/**
	 * 点击事件处理类
	 */
	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Commas are removed so the values can be parsed as numbers.
			String balance = et_balance.getText().toString().replace(",", "");
			String credits = et_credits.getText().toString().replace(",", "");
			switch (v.getId()) {
			case R.id.tv_selectBank:// 选择银行卡
				// intent is a field shared with other handlers; it is marked with this class's
				// name for the card list screen.
				intent.putExtra("class", "CashActivity");
				IntentUtil.toActivity(intent, _context, UnionCardListActivity.class, request_code_bank);
				
				
				break;

			// 提交
			case R.id.btn_common:
				// The checks run in a fixed order and stop at the first failure, moving focus to
				// the field at fault.
				if (StringUtil.isEmpty(et_accout.getText().toString())) {
					et_accout.requestFocus();
					ToastUtil.showShort(_context, "请输入银行卡号！");
					break;
				}
				if (StringUtil.isEmpty(tv_selectBank.getText().toString())) {
					ToastUtil.showShort(_context, "请选择银行！");
					break;
				}
				// The placeholder means the balance never loaded, so it cannot be compared yet.
				if (et_balance.getText().toString().equals("****")) {
					et_balance.requestFocus();
					ToastUtil.showShort(_context, "请重新获取余额！");
					break;
				}
				if (StringUtil.isEmpty(credits)) {
					et_credits.requestFocus();
					ToastUtil.showShort(_context, "请输入取现额度！");
					break;
				}
				if (credits.length() > 10) {
					ToastUtil.showShort(_context, "取现金额在9位以下 !");
					et_credits.requestFocus();
					break;
				}
				// For example, "99.5" passes the zero check but is rejected by the minimum of 100.
				double edu = Double.valueOf(credits);
				if (edu == 0) {
					ToastUtil.showShort(_context, "请输入正确的金额！");
					et_credits.requestFocus();
					break;
				}
				if (edu < 100 ) {
					et_credits.requestFocus();
					ToastUtil.showShort(_context, "取现金额每笔100以上！");
					break;
				}
				// An unloaded-but-zero display "0.00" is normalized before comparison.
				if (balance.equals("0.00"))
					balance = "0";
				if (Double.valueOf(balance) < edu) {
					et_credits.requestFocus();
					ToastUtil.showShort(_context, "取现金额不能大于余额！");
					break;
				}
				if (StringUtil.isEmpty(et_name.getText().toString())) {
					et_name.requestFocus();
					ToastUtil.showShort(_context, "请输入开户姓名！");
					break;
				}
				//银行卡列表
				request_code_userinfo = 1006;
				getServerByGetWithData(Constants.UNION_CARD_LIST, true, true, "正在加载数据...");
				
				break;
				
				
				// 获取短信验证码
			case R.id.btn_code_msg_dialog:
				getCode();
				break;
			case R.id.tv_cancle_msg_dailog:
				if (baseMsgpop.isShowing()) {
					baseMsgpop.dismiss();
				}
				break;
			// Confirming the SMS popup snapshots the form again and submits with the entered code
			// (type 1).
			case R.id.tv_ensure_msg_dailog:
				if (baseMsgpop.isShowing()) {
					baseMsgpop.dismiss();
				}
				// 数据验证 通过 提交
				sCredits = et_credits.getText().toString().replace(",", "");
				sBankName = tv_selectBank.getText().toString();
				SBankAddress=et_address.getText().toString();
				SAccountName=et_name.getText().toString();
				sAccountNumber=cardInfo.getCardNumber();
				doCashPay(1,sCredits,sBankName,SBankAddress,SAccountName,sAccountNumber,baseMsgpop.getEtInput().getText().toString()+"",bankId);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Reformats card digits into groups of four separated by spaces and keeps the caret at the
	 * matching position.
	 */
	class MyWatcher implements TextWatcher{
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		public StringBuffer getBuffer() {
			return buffer;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			// The buffer is cleared in beforeTextChanged, so it holds only the text after the
			// current edit.
			buffer.append(s.toString());
			// Reformatting is skipped when the length is unchanged, for texts of three characters
			// or fewer, and on the nested change caused by setText in afterTextChanged.
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
			} else {
				isChanged = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			// Counts the spaces before the edit, so the caret shift can be worked out later.
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (isChanged) {// 如果有变化
				location = et_accout.getSelectionEnd();
				int index = 0;
				// Strips all spaces, then inserts one wherever (index + 1) % 5 == 0. "123456789"
				// becomes "1234 56789" at index 4, then "1234 5678 9" at index 9.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}
				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					if ((index + 1) % 5 == 0) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}
				// The caret moves forward by the number of spaces added, then is clamped to the
				// text bounds.
				if (konggeNumberC > konggeNumberB) {// 如果累加器累加的空个数大于之前的空个数
					location += (konggeNumberC - konggeNumberB);
				}
				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}
				// setText fires the watcher again; isChanged is true at that point, so
				// onTextChanged resets it and the nested afterTextChanged does nothing.
				et_accout.setText(str);
				Editable etable = et_accout.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}

		}

	}
}
