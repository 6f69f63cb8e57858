/*
 * Loads one member's record from the FANS_MANAGE endpoint and shows it as an expandable list of
 * three groups (A, B, C), each with three child slots (A, B, C). A successful response is parsed
 * into a ManageListBean. processSuccessResult then rebuilds the shared groups and childs lists
 * from it, with initChildData filling childs, binds a new ManageAdapter and expands every group.
 * Clicking a group requests that member's record and stores its id and username, so that refresh
 * and reQuest reload the member last opened. A failed request shows an error image and message
 * instead.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.ManageListBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyListView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.ManageAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageActivity extends BaseBussActivity {

	private ExpandableListView home_expandableListView;
	ManageAdapter adapter;
	/**
	 * Null until setCustomLayout runs; it is handed to every ManageAdapter built in
	 * processSuccessResult.
	 */
	private Handler mianHandler = null;

	/**
	 * Query values read by getData; only a group click whose id parses as an int changes them.
	 */
	private int id = 0;

	private String username = "";
	private TextView tv_manger_top;
	/**
	 * 顶层数据
	 */
	List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	/**
	 * 子层数据
	 */
	List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
	private MyListView.MyHeaderAdapter mAdapter;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_manage);
		// The no-argument Handler binds to the looper of the thread calling setCustomLayout.
		mianHandler = new Handler();
	}

	@Override
	public void initView() {
		super.initView();
		// Views can only be found after setCustomLayout has set activity_manage as the content
		// view.
		tv_manger_top = (TextView) findViewById(R.id.tv_manger_top);
		home_expandableListView = (ExpandableListView) this
				.findViewById(R.id.home_expandableListView);
		// Passing null removes the default expand and collapse indicator drawn beside each group.
		home_expandableListView.setGroupIndicator(null);
		home_expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// 1.获取用户电话号码
						if (adapter.getMapGroup(groupPosition) != null) {

							// For an empty slot the group map holds empty strings, so the request
							// still goes out with blank values and the parseInt below throws.
							String userid = adapter.getMapGroup(groupPosition)
									.get("id");

							String CellPhoneNumber = adapter
									.getMapGroup(groupPosition).get("number");

							// Unlike getData(), this passes an empty loading message. It updates
							// the id and username fields, so refresh() reloads this member.
							getServerByGet(Constants.FANS_MANAGE + "?id="
									+ userid + "&username=" + CellPhoneNumber,
									true, true, "");// 请求数据
							try {
								ManageActivity.this.id = Integer.parseInt(userid);
								ManageActivity.this.username = CellPhoneNumber;
							} catch (NumberFormatException e) {
								// Empty slot: keep the current member for refresh.
							}
						}
						// Returning true marks the click as handled, so the list does not collapse
						// the group; groups stay expanded as processSuccessResult left them.
						return true;
					}

				});
	}

	@Override
	public void initData() {
		super.initData();
		tvTitleName.setText("位置管理");
		// Any data toast still shown is closed before the new request starts.
		closeDataToast();
		getData();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		closeDataToast();
		// Both lists are emptied before parsing, so a response that parses to null leaves them
		// empty and no new adapter is set.
		childs.clear();
		groups.clear();
		ManageListBean bean = GsonUtil.fromJson(res, ManageListBean.class);
		if (bean != null) {

			// The header reads as the phone number followed by the name in parentheses, for
			// example "number(name)".
			tv_manger_top.setText(bean.getCellPhoneNumber() + "("
					+ bean.getName() + ")");

			// 1.设置三个同等级别的对象
			Map<String, String> map = new HashMap<String, String>();
			// Each group map carries the member's number, username, id and Deleteable flag, while
			// ParentID always comes from the top-level bean and not from the member.
			if (bean.getA() != null) {
				map.put("type", "A");
				map.put("number", bean.getA().getCellPhoneNumber());
				map.put("username", bean.getA().getName());
				map.put("id", bean.getA().getID());
				map.put("ParentID", bean.getParentID());
				map.put("Deleteable", String.valueOf(bean.getA().isDeleteable()));

				// Counts how many of the member's three child slots are filled. With A and C
				// present but B null, ca is 2 and desc becomes "3/2".
				int ca = 0;
				if (bean.getA().getA() != null)
					ca += 1;
				if (bean.getA().getB() != null)
					ca += 1;
				if (bean.getA().getC() != null)
					ca += 1;
				map.put("desc", "3/" + ca);
			} else {
				// An empty slot still yields a group, with empty strings, Deleteable "false" and
				// desc "0", so the list always has three groups.
				map.put("type", "A");
				map.put("Deleteable","false");
				map.put("number", "");
				map.put("username", "");
				map.put("id", "");
				map.put("ParentID", bean.getParentID());
				map.put("desc", "0");
			}

			// Set after the if/else, so filled and empty groups both get the group image.
			map.put("iv_group", String.valueOf(R.drawable.a_top));
			groups.add(map);

			// Same pattern for slot B, with its own image.
			Map<String, String> map2 = new HashMap<String, String>();
			if (bean.getB() != null) {
				map2.put("type", "B");
				map2.put("number", bean.getB().getCellPhoneNumber());
				map2.put("username", bean.getB().getName());
				map2.put("id", bean.getB().getID());
				map2.put("Deleteable", String.valueOf(bean.getB().isDeleteable()));
				map2.put("ParentID", bean.getParentID());

				int cb = 0;
				if (bean.getB().getA() != null)
					cb += 1;
				if (bean.getB().getB() != null)
					cb += 1;
				if (bean.getB().getC() != null)
					cb += 1;

				map2.put("desc", "3/" + cb);
			} else {
				map2.put("type", "B");
				map2.put("Deleteable","false");
				map2.put("number", "");
				map2.put("username", "");
				map2.put("id", "");
				map2.put("ParentID", bean.getParentID());
				map2.put("desc", "0");
			}
			map2.put("iv_group", String.valueOf(R.drawable.b_top));
			groups.add(map2);

			// Same pattern for slot C.
			Map<String, String> map3 = new HashMap<String, String>();
			if (bean.getC() != null) {
				map3.put("type", "C");
				map3.put("number", bean.getC().getCellPhoneNumber());
				map3.put("username", bean.getC().getName());
				map3.put("id", bean.getC().getID());
				map3.put("ParentID", bean.getParentID());
				map3.put("Deleteable", String.valueOf(bean.getC().isDeleteable()));

				int cc = 0;
				if (bean.getC().getA() != null)
					cc += 1;
				if (bean.getC().getB() != null)
					cc += 1;
				if (bean.getC().getC() != null)
					cc += 1;

				map3.put("desc", "3/" + cc);
			} else {
				map3.put("type", "C");
				map3.put("Deleteable","false");
				map3.put("number", "");
				map3.put("username", "");
				map3.put("id", "");
				map3.put("ParentID", bean.getParentID());
				map3.put("desc", "0");
			}
			map3.put("iv_group", String.valueOf(R.drawable.c_top));
			groups.add(map3);

			// 2. 设置子层级别人数

			initChildData(bean);

			// A new adapter is made on every successful load, bound to the same groups and childs
			// lists.
			adapter = new ManageAdapter(ManageActivity.this, groups, childs,
					mianHandler);

			home_expandableListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			//展开所有
			for (int i = 0; i < groups.size(); i++) {
				home_expandableListView.expandGroup(i);
			}

		}
	}

	protected void reQuest() {
		super.reQuest();
		// initData sets the title again and calls getData, which uses the current id and username.
		this.initData();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		showDataLoad();
		// The image comes from ThemeUtil and is shown with the failure message after showDataLoad.
		int drawableId = ThemeUtil.getDataExceptionBg(1);
		showDataToastImg(drawableId, "数据加载失败！");
	}

	@Override
	protected void refresh() {
		super.refresh();
		// Reloads using the id and username fields, not necessarily the first member loaded.
		getData();
	}

	/**
	 * Uses the id and username fields, which start as 0 and "" and are updated when a group is
	 * clicked, so this loads the member last opened.
	 */
	public void getData() {
		getServerByGet(Constants.FANS_MANAGE + "?id=" + id + "&username="
				+ username, true, true, "正在加载数据...");
	}

	/** 初始化子层数据List<multiple> */
	private void initChildData(ManageListBean bean) {

		// list 1
		List<Map<String, String>> viewType1 = new ArrayList<Map<String, String>>();
		// Each child map holds a fixed iv_child string that is the same for its column in all
		// three lists. When the member exists it also holds that member's id, number, username,
		// ParentID and Deleteable; otherwise these are empty strings and "false".
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("iv_child", "2130837504");
		// The && checks the parent first, so an empty group slot never dereferences its children.
		if (bean.getA() != null && bean.getA().getA() != null) {
			map4.put("id", bean.getA().getA().getID());
			map4.put("number", bean.getA().getA().getCellPhoneNumber());
			map4.put("username", bean.getA().getA().getName());
			// Unlike the group maps, a child's ParentID comes from the child member itself and is
			// empty for an empty slot.
			map4.put("ParentID", bean.getA().getA().getParentID());
			map4.put("Deleteable", String.valueOf(bean.getA().getA().isDeleteable()));
			map4.put("Type", "A");
		} else {
			map4.put("number", "");
			map4.put("username", "");
			map4.put("ParentID", "");
			map4.put("id", "");
			map4.put("Deleteable","false");
			map4.put("Type", "A");
		}
		viewType1.add(map4);

		// Second slot of group A, filled from A's B member.
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("iv_child", "2130837517");
		if (bean.getA() != null && bean.getA().getB() != null) {
			map5.put("id", bean.getA().getB().getID());
			map5.put("number", bean.getA().getB().getCellPhoneNumber());
			map5.put("username", bean.getA().getB().getName());
			map5.put("ParentID", bean.getA().getB().getParentID());
			map5.put("Deleteable", String.valueOf(bean.getA().getB().isDeleteable()));
		} else {
			map5.put("number", "");
			map5.put("username", "");
			map5.put("ParentID", "");
			map5.put("id", "");
			map4.put("Type", "A");
			map5.put("Deleteable","false");
		}
		viewType1.add(map5);

		// Third slot of group A, filled from A's C member.
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("iv_child", "2130837576");
		if (bean.getA() != null && bean.getA().getC() != null) {
			map6.put("id", bean.getA().getC().getID());
			map6.put("number", bean.getA().getC().getCellPhoneNumber());
			map6.put("username", bean.getA().getC().getName());
			map6.put("ParentID", bean.getA().getC().getParentID());
			map6.put("Deleteable", String.valueOf(bean.getA().getC().isDeleteable()));
		} else {
			map6.put("number", "");
			map6.put("username", "");
			map6.put("ParentID", "");
			map6.put("id", "");
			map4.put("Type", "A");
			map6.put("Deleteable","false");
		}

		viewType1.add(map6);

		// list 2
		List<Map<String, String>> viewType2 = new ArrayList<Map<String, String>>();
		// Group B's three slots, filled from B's A, B and C members in that order.
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("iv_child", "2130837504");
		if (bean.getB() != null && bean.getB().getA() != null) {
			map7.put("id", bean.getB().getA().getID());
			map7.put("number", bean.getB().getA().getCellPhoneNumber());
			map7.put("username", bean.getB().getA().getName());
			map7.put("ParentID", bean.getB().getA().getParentID());
			map7.put("Deleteable", String.valueOf(bean.getB().getA().isDeleteable()));
		} else {
			map7.put("number", "");
			map7.put("username", "");
			map7.put("ParentID", "");
			map7.put("id", "");
			map7.put("Deleteable","false");

		}

		viewType2.add(map7);

		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("iv_child", "2130837517");
		if (bean.getB() != null && bean.getB().getB() != null) {
			map8.put("id", bean.getB().getB().getID());
			map8.put("number", bean.getB().getB().getCellPhoneNumber());
			map8.put("username", bean.getB().getB().getName());
			map8.put("ParentID", bean.getB().getB().getParentID());
			map8.put("Deleteable", String.valueOf(bean.getB().getB().isDeleteable()));
		} else {
			map8.put("number", "");
			map8.put("username", "");
			map8.put("ParentID", "");
			map8.put("id", "");
			map8.put("Deleteable","false");
		}

		viewType2.add(map8);

		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("iv_child", "2130837576");
		if (bean.getB() != null && bean.getB().getC() != null) {
			map9.put("number", bean.getB().getC().getCellPhoneNumber());
			map9.put("id", bean.getB().getC().getID());
			map9.put("username", bean.getB().getC().getName());
			map9.put("ParentID", bean.getB().getC().getParentID());
			map9.put("Deleteable", String.valueOf(bean.getB().getC().isDeleteable()));
		} else {
			map9.put("number", "");
			map9.put("username", "");
			map9.put("ParentID", "");
			map9.put("id", "");
			map9.put("Deleteable","false");
		}
		viewType2.add(map9);

		// list 3
		List<Map<String, String>> viewType3 = new ArrayList<Map<String, String>>();
		// Group C's three slots, filled from C's A, B and C members.
		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("iv_child", "2130837504");
		if (bean.getC() != null && bean.getC().getA() != null) {
			map10.put("id", bean.getC().getA().getID());
			map10.put("number", bean.getC().getA().getCellPhoneNumber());
			map10.put("username", bean.getC().getA().getName());
			map10.put("ParentID", bean.getC().getA().getParentID());
			map10.put("Deleteable", String.valueOf(bean.getC().getA().isDeleteable()));
		} else {
			map10.put("number", "");
			map10.put("username", "");
			map10.put("ParentID", "");
			map10.put("id", "");
			map10.put("Deleteable","false");
		}

		viewType3.add(map10);

		Map<String, String> map11 = new HashMap<String, String>();
		map11.put("iv_child", "2130837517");
		if (bean.getC() != null && bean.getC().getB() != null) {
			map11.put("id", bean.getC().getB().getID());
			map11.put("number", bean.getC().getB().getCellPhoneNumber());
			map11.put("username", bean.getC().getB().getName());
			map11.put("ParentID", bean.getC().getB().getParentID());
			map11.put("Deleteable", String.valueOf(bean.getC().getB().isDeleteable()));
		} else {
			map11.put("number", "");
			map11.put("username", "");
			map11.put("ParentID", "");
			map11.put("id", "");
			map11.put("Deleteable","false");
		}

		viewType3.add(map11);

		Map<String, String> map12 = new HashMap<String, String>();
		map12.put("iv_child", "2130837576");
		if (bean.getC() != null && bean.getC().getC() != null) {
			map12.put("id", bean.getC().getC().getID());
			map12.put("number", bean.getC().getC().getCellPhoneNumber());
			map12.put("username", bean.getC().getC().getName());
			map12.put("ParentID", bean.getC().getC().getParentID());
			map12.put("Deleteable", String.valueOf(bean.getC().getC().isDeleteable()));
		} else {
			map12.put("number", "");
			map12.put("username", "");
			map12.put("ParentID", "");
			map12.put("id", "");
			map12.put("Deleteable","false");
		}
		viewType3.add(map12);

		// The order matches groups, so childs.get(i) holds the three slots of groups.get(i).
		childs.add(viewType1);
		childs.add(viewType2);
		childs.add(viewType3);
	}
}
