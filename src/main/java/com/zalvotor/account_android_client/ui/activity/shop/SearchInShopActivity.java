/*
 * Provides the in-shop goods search screen on the same layout as the general search. History is
 * restored from MainApplication's comma-separated string into one list, and hot searches parsed
 * from an "hslist" reply fill a second list. Hot entries act by type: plain keywords are recorded
 * in history and searched, while others open a goods detail page or a shop page. The text watcher
 * swaps the cancel button's label and click listener together, so the button closes the screen
 * when the field is empty and searches otherwise. Each search opens GoodsListActivity with request
 * code 122, and any returned result refreshes the history list.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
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
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.MyToast;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.HotSearch;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的搜索在这里
 * 
 */
public class SearchInShopActivity extends BaseActivity {
	// 搜索历史
	private List<String> searchHistoryList = new ArrayList<String>();

	/**
	 * Holds the keyword texts shown in the hot list, while searchHotList holds the parsed entries;
	 * the hot click handler uses one position in both lists, so they must stay in the same order.
	 */
	private List<String> searchHotStrList;
	private List<HotSearch> searchHotList = new ArrayList<HotSearch>();
	private Map<String, String> initMap = new HashMap<String, String>();
	// 搜索界面历史listview
	private NoScrollListView noScrollGridView1;
	// 搜索界面热门搜索listview
	private NoScrollListView noScrollGridView2;
	// 热门搜索linearlayout
	private LinearLayout ll_search_hot;
	private LinearLayout ll_search_his;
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
	private String[] searchH;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_search);

	}

	@Override
	public void initView() {
		ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);
		ll_search_his = (LinearLayout) findViewById(R.id.ll_search_info_his);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_clear_his = (Button) findViewById(R.id.btn_clear_his);
		btn_cancle_search = (Button) findViewById(R.id.btn_cancle_ckeck_search);
		btn_clear_key = (Button) findViewById(R.id.btn_clear_key_search);
		// On this screen the clear-key button closes the screen instead of clearing the field.
		btn_clear_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noScrollGridView1 = (NoScrollListView) findViewById(R.id.ngv_searech_history);
		noScrollGridView2 = (NoScrollListView) findViewById(R.id.ngv_searech_hot);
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
				// Type 0 treats the entry as a keyword: it is added to history once (e.g. str "a,"
				// becomes "a,bag,") and then searched. Type 1 opens GoodDetailActivity with the
				// entry's goodsId; type 2 opens ShoperMainActivity with its specUrl as "url" and
				// its keyword as "title". Other types do nothing.
				HotSearch hs = searchHotList.get(position);
				if (hs.getType() == 0) {
					String res = searchHotStrList.get(position);
					if (!searchHistoryList.contains(res)) {
						str = str + res + ",";
						MainApplication.setSearchHistory(str);

						searchHistoryList.add(res);
					}
					toSearchDetail(res);
				} else if (hs.getType() == 1) {
					String goodsId = hs.getGoodsId();
					Intent intentt = new Intent(SearchInShopActivity.this,
							GoodDetailActivity.class);
					intentt.putExtra("goodsId", goodsId);
					startActivity(intentt);
				} else if (hs.getType() == 2) {
					String url = hs.getSpecUrl();
					Intent intentt = new Intent(SearchInShopActivity.this,
							ShoperMainActivity.class);
					intentt.putExtra("url", url);
					intentt.putExtra("title", hs.getKeyword());
					startActivity(intentt);
				}

			}
		});
		searchHotStrList = new ArrayList<String>();
		str = MainApplication.getSearchHistory();
		if (str != null && !str.equals("")) {
			// Example: "a, b,,c," yields [a, b, c], since String.split drops the trailing empty
			// string, the middle empty entry is skipped and " b" is trimmed.
			searchH = str.split(",");// 左边是原字符串，操作符说明从哪里断开,操作符自动去除。
			for (int i = 0; i < searchH.length; i++) {
				if (!searchH[i].equals(""))
					searchHistoryList.add(searchH[i].trim());
			}
			showLastedData();
		} else {
			// No history adapter exists yet, so replacing the list here leaves nothing stale; the
			// section stays hidden until text is typed.
			searchHistoryList = new ArrayList<String>();
			ll_search_his.setVisibility(View.GONE);
		}
		btn_clear_his.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// clear() keeps the list object that the history adapter wraps; emptying str and
				// the stored string makes the next search start a fresh history.
				ll_search_his.setVisibility(View.GONE);
				MainApplication.setSearchHistory("");
				searchHistoryList.clear();
				str = "";
				if (myHisAdapter != null) {
					myHisAdapter.notifyDataSetChanged();
				}

			}
		});
		// This first listener matches the empty field; the text watcher replaces it on every text
		// change.
		btn_cancle_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_cancle_search.getText().equals("取消")) {
					finish();
				}

			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// The label and the listener are swapped together on each change, so the button's
				// action always follows its label.
				if (s.length() > 0) {
					ll_search_hot.setVisibility(View.GONE);
					ll_search_his.setVisibility(View.VISIBLE);
					btn_cancle_search.setText("搜索");
					btn_cancle_search.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toSearch();

						}
					});

				} else {
					ll_search_hot.setVisibility(View.VISIBLE);
					ll_search_his.setVisibility(View.GONE);
					btn_cancle_search.setText("取消");
					btn_cancle_search.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					});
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

	/**
	 * Starts no request here; the hot list fills only when processSuccessResult is handed a reply.
	 */
	@Override
	public void initData() {
	}

	/**
	 * 默认显示集合里面的数据
	 */
	private void showLastedData() {

		// Creates the history adapter on first use, for instance after starting with no history,
		// and otherwise refreshes it because it already wraps searchHistoryList.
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
				str = str + about + ",";
				MainApplication.setSearchHistory(str);

				searchHistoryList.add(about);
			}

			toSearchDetail(about);
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		try {
			// The "hslist" array only gates the parse: HotSearch.parseList reads the whole reply
			// into searchHotList, while the loop takes each object's "keyword" for display.
			// Keywords are appended, so each reply adds to what is shown; a missing or empty array
			// shows an error toast, and malformed JSON is only logged.
			JSONArray jsonArray = CommonTool.getJsonArry(
					new JSONObject(res), "hslist");
			if (jsonArray != null && jsonArray.length() != 0) {
				searchHotList = HotSearch.parseList(res);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					searchHotStrList.add(CommonTool
							.getJsonString(object, "keyword"));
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
		// The keyword travels as the "keyword" extra.
		Intent intent = new Intent(this, GoodsListActivity.class);
		intent.putExtra("keyword", keyowrd);
		startActivityForResult(intent, 122);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes history for any request and result code, so a keyword added before the launch
		// shows on return.
		showLastedData();
	}

	/**
	 * Shows the strings of the list it is given and holds that list directly; keyFlag 1 applies
	 * the history style (left aligned, 14, dark gray), and any other value keeps the row layout's
	 * defaults.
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
			View view = View.inflate(SearchInShopActivity.this,
					R.layout.item_search, null);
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
