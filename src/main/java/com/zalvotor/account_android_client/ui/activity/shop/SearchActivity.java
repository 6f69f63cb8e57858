/*
 * Provides the search screen for goods or shops. It restores a comma-separated search history from
 * MainApplication, requests a hot-keyword list from the server, and shows both in two lists that
 * share one adapter class. Typing switches between the hot list and the history list and relabels
 * the cancel button, and that label then decides whether a click closes the screen or runs a
 * search. A search trims the keyword, appends it once to both the stored string and the in-memory
 * list, and opens the result activity chosen by searchFlag with request code 122; returning from
 * it refreshes the history list.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.MyToast;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.CommonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的搜索，商店的搜索都在这里
 *
 */
public class SearchActivity extends BaseActivity {
	// 搜索历史
	private List<String> searchHistoryList = new ArrayList<String>();
	/**
	 * 商品热门搜索
	 */
	private List<String> searchHotStrList = new ArrayList<String>();

	// 搜索界面历史listview
	private NoScrollListView noScrollGridView1;
	// 搜索界面热门搜索listview
	private NoScrollListView noScrollGridView2;
	// 热门搜索linearlayout
	private LinearLayout ll_search_hot;
	private LinearLayout ll_search_his;
	private LinearLayout ll_search;
	// 搜索字段输入框
	private EditText et_search;
	// 保存的搜索历史字符串
	private String str;
	// 历史listview的适配器
	private MyAdapter myHisAdapter;
	// 热门listview的适配器
	private MyAdapter myHotAdapter;
	// 清空历史按钮
	private Button btn_clear_his;
	private Button btn_cancle_search;
	private Button btn_clear_key;
	private TextView tv_type;
	private String[] searchH;
	/**
	 * Read only by toSearchDetail to pick the target activity, and changed only by the type popup.
	 */
	private int searchFlag = 0;// 0是商品，1是商家

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_search);

	}

	@Override
	public void initView() {
		ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);
		ll_search_his = (LinearLayout) findViewById(R.id.ll_search_info_his);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_clear_his = (Button) findViewById(R.id.btn_clear_his);
		btn_cancle_search = (Button) findViewById(R.id.btn_cancle_ckeck_search);
		btn_clear_key = (Button) findViewById(R.id.btn_clear_key_search);
		tv_type = (TextView) findViewById(R.id.tv_type_search);
		// Emptying the field also fires the text watcher with an empty value, which brings back
		// the hot list and the cancel label.
		btn_clear_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
		noScrollGridView1 = (NoScrollListView) findViewById(R.id.ngv_searech_history);
		noScrollGridView2 = (NoScrollListView) findViewById(R.id.ngv_searech_hot);
		// Each item listener indexes the same list its adapter shows, so the clicked position maps
		// straight to the keyword.
		noScrollGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toSearchDetail(searchHistoryList.get(position));

			}
		});
		noScrollGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				toSearchDetail(searchHotStrList.get(position));

			}
		});

		str = MainApplication.getSearchHistory();
		if (str != null && !str.equals("")) {
			// Example: "a, b,,c," splits into "a", " b", "", "c" because String.split drops
			// trailing empty strings; the empty entry is skipped and " b" is trimmed, giving [a,
			// b, c].
			searchH = str.split(",");// 左边是原字符串，操作符说明从哪里断开,操作符自动去除。
			for (int i = 0; i < searchH.length; i++) {
				if (!searchH[i].equals(""))
					searchHistoryList.add(searchH[i].trim());
			}
			showLastedData();
		} else {
			// No adapter exists yet, so reassigning the list here is harmless; the history section
			// stays hidden until text is typed.
			searchHistoryList = new ArrayList<String>();
			ll_search_his.setVisibility(View.GONE);
		}

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// The label set here is the state that btn_cancle_search's click handler reads, so
				// both places must use the same two strings.
				if (s.length() > 0) {
					ll_search_hot.setVisibility(View.GONE);
					ll_search_his.setVisibility(View.VISIBLE);
					btn_cancle_search.setText("搜索");
					btn_clear_key.setVisibility(View.VISIBLE);

				} else {
					ll_search_hot.setVisibility(View.VISIBLE);
					ll_search_his.setVisibility(View.GONE);
					btn_cancle_search.setText("取消");
					btn_clear_key.setVisibility(View.GONE);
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

	}

	// 运行事件的绑定
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_clear_his.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The stored string and str are emptied so the next search starts a fresh history,
				// and the adapter is refreshed only if it was ever created.
				ll_search_his.setVisibility(View.GONE);
				MainApplication.setSearchHistory("");
				searchHistoryList.clear();
				str = "";
				if (myHisAdapter != null) {
					myHisAdapter.notifyDataSetChanged();
				}

			}
		});
		tv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btn_cancle_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label acts as the mode: "取消", shown while the field is empty, closes the
				// screen; any other label runs toSearch.
				if (btn_cancle_search.getText().equals("取消")) {
					finish();
				} else
					toSearch();

			}
		});

	}

	/**
	 * Shows a drop-down anchored under tv_type and shifted 150 px left; each option dismisses it,
	 * sets searchFlag (shop 1, goods 0) and updates the label, which takes effect on the next
	 * search.
	 */
	private void showTypePop() {
		final View dialogViewDelete = View.inflate(this,
				R.layout.pop_search_switch, null);
		LinearLayout ll_shop = (LinearLayout) dialogViewDelete
				.findViewById(R.id.ll_search_type_shop);
		LinearLayout ll_good = (LinearLayout) dialogViewDelete
				.findViewById(R.id.ll_search_type_good);

		final PopupWindow dialogWindow = new PopupWindow(dialogViewDelete,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setFocusable(true);

		new ColorDrawable(0xb0000000);
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());
		dialogWindow.showAsDropDown(tv_type, -150, 0);

		ll_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogWindow.isShowing()) {
					dialogWindow.dismiss();
				}
				searchFlag = 1;
				tv_type.setText("店铺  ");

			}
		});
		ll_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogWindow.isShowing()) {
					dialogWindow.dismiss();
				}
				searchFlag = 0;
				tv_type.setText("商品  ");

			}
		});
	}

	@Override
	public void initData() {
		// The reply is handled in processSuccessResult.
		getServerByGetWithData(ContactsForShop.SEARCH_HOOT, true, false,
				"正在加载数据...");
	}

	/**
	 * 默认显示集合里面的数据
	 */
	private void showLastedData() {

		// Creates the history adapter on first use, e.g. when history was empty at start and a
		// search has since added an entry; otherwise refreshing is enough because the adapter
		// already wraps searchHistoryList.
		if (myHisAdapter == null) {

			myHisAdapter = new MyAdapter(searchHistoryList, 1);
			noScrollGridView1.setAdapter(myHisAdapter);
		} else {

			myHisAdapter.notifyDataSetChanged();
		}

	}

	private void toSearch() {
		String about = et_search.getText().toString();
		// The empty check runs before trimming; a keyword already in history is not stored again
		// but is still searched.
		if (about.equals("")) {
			MyToast.showToast(this, "请输入您搜索的内容");
		} else {
			about = about.trim();
			if (!searchHistoryList.contains(about)) {
				// Example: with str "shoes," the input " bag " becomes "bag", str becomes
				// "shoes,bag," and the list gains "bag".
				str = str + about + ",";
				MainApplication.setSearchHistory(str);

				// The new entry appears on screen when showLastedData runs on return through
				// doActivityResult.
				searchHistoryList.add(about);
			}

			toSearchDetail(about);
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		try {
			// Expects a top-level "Data" array; each element's toString is appended to
			// searchHotStrList, a missing or empty array shows an error toast, and malformed JSON
			// is only logged.
			JSONArray jsonArray = CommonTool.getJsonArry(
					new JSONObject(res), "Data");
			if (jsonArray != null && jsonArray.length() != 0) {

				for (int i = 0; i < jsonArray.length(); i++) {
					searchHotStrList.add(jsonArray.get(i).toString());
				}
				if (myHotAdapter == null) {
					myHotAdapter = new MyAdapter(searchHotStrList, 0);
					noScrollGridView2.setAdapter(myHotAdapter);

				} else {
					myHotAdapter.notifyDataSetChanged();

				}
			} else {
				MyToast.showToast(this, "热门搜索出错了");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void toSearchDetail(String keyowrd) {
		intent = new Intent();
		intent.putExtra("keyword", keyowrd);
		// 0 opens the goods list and 1 the shop list; the keyword travels as the "keyword" extra.
		if (searchFlag == 0) {
			intent.setClass(this, GoodsListActivity.class);
		} else if (searchFlag == 1) {
			intent.setClass(this, ShoperSearchList.class);
		}
		// 122 is matched in doActivityResult to refresh the history list.
		startActivityForResult(intent, 122);
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		if (requestCode == 122)
			showLastedData();
	}

	/**
	 * Shows the strings of the list it is given and holds that list directly, so changes to it
	 * show after notifyDataSetChanged; keyFlag 1 applies the history style (left aligned, 14, dark
	 * gray), and any other value keeps the row layout's defaults.
	 */
	private class MyAdapter extends BaseAdapter {
		public MyAdapter(List<String> searchCookie, int keyFlag) {
			this.searchCookie = searchCookie;
			this.keyFlag = keyFlag;

		}

		// 要显示的搜索字符串
		private List<String> searchCookie;
		private int keyFlag = 0;// 1为搜索历史的样式

		@Override
		public int getCount() {

			return searchCookie.size();
		}

		@Override
		public Object getItem(int position) {
			return searchCookie.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(SearchActivity.this, R.layout.item_search,
					null);
			TextView tv = (TextView) view.findViewById(R.id.tv_item_search);
			if (keyFlag == 1) {
				tv.setGravity(Gravity.LEFT);
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.dark_gray));
			}
			tv.setText(searchCookie.get(position));
			return view;
		}
	}
}
