/*
 * Shows the user's paged list of wealth-product purchases and lets a row be redeemed with the
 * payment password. getData requests one page at a time, and processSuccessResult appends each
 * parsed page to finacePurchaseBeans, which the adapter displays. requestFlag records whether the
 * last request was a list load (0) or a redemption (1), so the shared success, failure and retry
 * callbacks can take the right branch. The filter screen returns status and date bounds through
 * doActivityResult, and these are then sent on every list request.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FinacePurchaseBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.FinacePurchaseAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财记录页
 */
public class FinacePurchaseActivity extends BaseBussActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private TextView tv_right_bar;
	private ImageView iv_back;
	private ListView lv;
	private FinacePurchaseAdapter finacePurchaseAdapter;
	/**
	 * One-based page number for the next list request; a footer pull raises it and refresh resets
	 * it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Kept as a string so it can go straight into the query, and it is parsed to an int to find a
	 * short last page.
	 */
	private static String pageSize = "5";
	private List<FinacePurchaseBean> finacePurchaseBeans = new ArrayList<FinacePurchaseBean>();
	/**
	 * Holds only the most recently parsed page, while finacePurchaseBeans keeps every page loaded
	 * so far.
	 */
	private List<FinacePurchaseBean> currentfFinacePurchaseBeans = new ArrayList<FinacePurchaseBean>();
	private TextView tv_title;
	private MyAlertPop popupWindow;
	private String status = "";
	private String beginTime = "";
	private String endTime = "";
	private DialogWidget mDialogWidget;
	private String pword; // 支付密码
	private boolean pwdStatus;
	private final int REQUECODE = 10009;
	/**
	 * 0 means the last request was a list load and 1 means a redemption; doDeBuy sets 1, and every
	 * list path resets it to 0 before requesting.
	 */
	private int requestFlag = 0;// 标识请求标记
	/**
	 * Row of the pending redemption, kept so that a retry or a success can reach the same record
	 * again.
	 */
	private int editIndex = 0;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_finace_purchase);
	}

	@Override
	public void initView() {
		super.initView();
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_finace_purchase_list);
		tv_right_bar = (TextView) findViewById(R.id.tv_content_right_title_bar);
		tv_right_bar.setVisibility(View.VISIBLE);
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("理财记录");
		lv = (ListView) findViewById(R.id.nslv_finace_purchase_lists); 
		popupWindow = new MyAlertPop(this, this, "温馨提示",
				"取消购买V积分返还原账户，当前理财产品已获所有收益清零!确认取消购买?", "确认");
	}

	@Override
	public void initData() {
		super.initData();
		requestFlag = 0;
		getData();
	}

	private void getData() {
		// Unset filters are sent as empty values, so page 2 with no filter asks for
		// "?pagesize=5&pagenumber=2&status=&begindate=&endDate=".
		getServerByGetWithData(Constants.FINACING_RECORDS + "?pagesize=" + pageSize
				+ "&pagenumber=" + currentPage
								+ "&status=" + status + "&begindate=" + beginTime + "&endDate="
								+ endTime,
								true, true, "数据加载中...");
	}

	@Override
	protected void refresh() {
		super.refresh();
		refresh_flag = "begin_header";
		requestFlag = 0;
		currentPage = 1;
		// The list is cleared in place because the adapter holds this same list, and page 1 is
		// then appended into it again.
		finacePurchaseBeans.clear();
		// Load-more is turned back on because a short earlier page may have disabled it.
		refreshView.setEnablePullLoadMoreDataStatus(true);
		getData();
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		tv_right_bar.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh_flag = "begin_footer";
		requestFlag = 0;
		currentPage++;
		getData();
	}

	@Override
	protected void reQuest() {
		super.reQuest();
		// A retry replays whichever request was last made: a list retry reloads from page 1, and a
		// redeem retry sends the stored row and password again.
		if (requestFlag == 0) {
			refresh();
		} else if (requestFlag == 1) {
			doDeBuy(editIndex, pword);
		}
	}


	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		if (httpCode != 401) {
			ToastUtil.showShort(this, "数据加载失败...");
		}
		// Undoes the page increment from a failed footer load, so that after page 3 fails the next
		// pull asks for page 3 again.
		if (requestFlag == 0 && "begin_footer".equals(refresh_flag) && currentPage > 1) {
			currentPage -= 1;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (requestFlag == 0) {
			// If parseData throws, this cleared list stays empty, so the page counts as short and
			// load-more is disabled.
			currentfFinacePurchaseBeans.clear();
			try {
				currentfFinacePurchaseBeans = parseData(res);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With a page size of 5, a page of 3 records means there is nothing further to load,
			// so footer loading is switched off.
			if (currentfFinacePurchaseBeans.size() < Integer.parseInt(pageSize)) {
				refreshView.setEnablePullLoadMoreDataStatus(false);
			}
			if (currentfFinacePurchaseBeans.size() != 0) {
			}
			finacePurchaseBeans.addAll(currentfFinacePurchaseBeans);
			if (finacePurchaseBeans.size() == 0) {
				ToastUtil.showShort(_context, "没有理财记录");
			}
			// The adapter is built on the first page only; later pages only notify it, because it
			// already wraps finacePurchaseBeans.
			if (finacePurchaseAdapter == null) {
				finacePurchaseAdapter = new FinacePurchaseAdapter(this,
						finacePurchaseBeans);
				lv.setAdapter(finacePurchaseAdapter);
			} else {
				finacePurchaseAdapter.notifyDataSetChanged();
			}
		} else if (requestFlag == 1) {
			ToastUtil.showShort(this, "赎回成功！");
			// Marks the redeemed row with status -100, the value the filter screen offers as
			// cancelled. Resetting the adapter then redraws the row.
			finacePurchaseBeans.get(editIndex).setIncmoeState("-100");
			lv.setAdapter(finacePurchaseAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar: // 返回
			onBackPressed();
			break;
		case R.id.tv_ensure_dailog: // 赎回理财
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// The payment-password dialog is shown only when the stored config flag says a
			// password exists; otherwise the user is sent to set one up.
			pwdStatus = Utils.getConfigValue(this,
					"PasswordForPaymentCreated", false);
			if (pwdStatus) {
				mDialogWidget = new DialogWidget(FinacePurchaseActivity.this,
						getDecorViewDialog());
				mDialogWidget.show();
			} else {
				IntentUtil.toActivity(intent, this, SettingPayPwdActivity.class);
			}
			break;
		case R.id.tv_cancle_dailog:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_content_right_title_bar:
			// Opens the filter screen with REQUECODE, and its chosen values come back through
			// doActivityResult.
			IntentUtil.toActivity(new Intent(), _context, FinaceSelectActivity.class, REQUECODE);
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh_flag = "begin_header";
		refresh();
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case REQUECODE:
			if (bundle == null) break; // the filter screen's back arrow returns OK with no data
			// Replaces all three filters and reloads from page 1, so filtered results never mix
			// with pages that were loaded earlier.
			status = bundle.getString("type");
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			refresh();
			break;
		}
	}

	/**
	 * 赎回
	 */
	public void doDeBuy(final int index, String pwd) {
		// Set before the request so the result callbacks and reQuest treat the outcome as a
		// redemption.
		requestFlag = 1;
		editIndex = index;
		map.clear();
		// The password is sent as an MD5 hash in the query string, along with the ID of the record
		// at the given row.
		String payPassword = MD5.encrypt(pwd);
		getServerByDelete(Constants.FINACING_REDEEM + "?passwordforpayment="
						+ payPassword + "&id="+finacePurchaseBeans.get(index).getId() , true, true,
				"正在提交数据...");
	}

	private List<FinacePurchaseBean> parseData(String res)
			throws JSONException {
		List<FinacePurchaseBean> parseBeans = new ArrayList<FinacePurchaseBean>();
		JSONObject resObj = JsonUtils.parseFromJson(res);
		// Expects the records under Data.List, and each one carries a nested Product object for
		// the name.
		JSONObject dataObj = JsonUtils.getJsonObj(resObj, "Data");
		JSONArray dayjA = null;
		dayjA = JsonUtils.getJsonArry(dataObj, "List");
		for (int i = 0; i < dayjA.length(); ++i) {
			JSONObject finacePurchaseObj= dayjA.getJSONObject(i);
			FinacePurchaseBean parseBean = new FinacePurchaseBean();
			JSONObject productObj = JsonUtils.getJsonObj(finacePurchaseObj,
					"Product");
			String name = JsonUtils.getJsonString(productObj, "Name");
			parseBean.setName(name);
			String id = JsonUtils.getJsonString(finacePurchaseObj, "ID");
			parseBean.setId(id);
			String deadLine = String.valueOf(JsonUtils.getJsonInt(finacePurchaseObj,
					"TimeLimit"));
			parseBean.setDeadLine(deadLine);
			// The rate is scaled by 100 and stored as the float's text, so a YieldRate of 0.5
			// becomes "50.0".
			float rate = JsonUtils.getJsonFloat(finacePurchaseObj, "YieldRate")*100;
			parseBean.setRate(rate+"");
			String cash = String.valueOf(JsonUtils.getJsonLong(finacePurchaseObj,
					"Amount"));
			parseBean.setBoughtCash(cash);
			// Keeps the first ten characters, which is the date part of a date-time string.
			String date = JsonUtils.getJsonString(finacePurchaseObj, "CreateTime").substring(0, 10);//去掉时分秒
			parseBean.setBoughtDate(date);
			String state = JsonUtils.getJsonString(finacePurchaseObj, "Status");
			parseBean.setIncmoeState(state);
			String income = String.valueOf(JsonUtils.getJsonInt(finacePurchaseObj,
					"TotalYield"));
			parseBean.setIncome(income);
			parseBeans.add(parseBean);
		}
		return parseBeans;
	}
	public void showMyPop() {
		// Shows the redeem confirmation popup centred over the list, and its confirm and cancel
		// ids are handled in onClick.
		popupWindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
	}

	protected View getDecorViewDialog() {
		// Builds the password entry view hosted by mDialogWidget, and both of its callbacks
		// dismiss and drop that dialog.
		return PayPasswordView.getInstance("", this,
				new PayPasswordView.OnPayListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onSurePay(String password) {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						pword = password;
						try {
							// The row is taken from the adapter's edit index rather than the
							// editIndex field, which doDeBuy then overwrites with it.
							doDeBuy(finacePurchaseAdapter.getEditIndex(), pword);
						} catch (Exception e) {
						e.printStackTrace();
						}
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						ToastUtil.showShort(FinacePurchaseActivity.this, "交易已取消！");
					}

				}).getView();
	}
}
