/*
 * Drives the shopping cart screen: each row is a merchant group with its own checkbox and a nested
 * ListView of that group's goods, backed by a ShopCartGoodsAdapter that receives this adapter.
 * Selection state lives on the BaseGoodInfo objects themselves, and the group and screen-wide
 * select-all boxes are derived by counting checked goods. getMoneyAndNum recomputes total price,
 * item quantity and selected line count across every group. getView writes these totals and button
 * labels straight into public views of the ShoppingActivity, so every row bind refreshes the
 * bottom bar.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoppingActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车主页面1级二级列表适配器
 */
public class HdAdapter extends BaseAdapter {
	Context context;
	private List<OrdersInfo> list;// 数据
	private LayoutInflater inflater;
	/**
	 * Handed to each new ShopCartGoodsAdapter during a bind, so setEditLayoutVisible only takes
	 * effect when rows are next bound.
	 */
	private boolean visibles = false;// 标记删除编辑按钮布局是否显示

	/**
	 * 判断复选框state
	 */
	private boolean isCB1Checked = true;
	/**
	 * -99 stands for no position; this class only reads and writes it through its accessors.
	 */
	private int clickPosition = -99;
	/**
	 * startMoney, startNum and shopType hold current values only right after getMoneyAndNum has
	 * run.
	 */
	private float startMoney;// 钱数
	public int startNum;// 数量
	/**
	 * Returned by getEditList; nothing in this class adds entries to it.
	 */
	HashMap<String, BaseGoodInfo> editMap = new HashMap<String, BaseGoodInfo>();
	private ShoppingActivity activity;
	private BaseGoodInfo baseGoodInfo;
	private int shopType;// 选中的商品种类数

	public int getClickPosition() {
		return clickPosition;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public boolean isCB1Checked() {
		return isCB1Checked;
	}

	public void setCB1Checked(boolean isCB1Checked) {
		this.isCB1Checked = isCB1Checked;
	}

	public HdAdapter(Context context, int screenWidth, List<OrdersInfo> cartlist,
			ShoppingActivity activity) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.list = cartlist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder fields are found once per inflated row and reused through the tag afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shop_car, parent,
					false);
			holder.slv_shop = (ListView) convertView
					.findViewById(R.id.slv_shop_cart_item);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_shoper_name);
			holder.cb1 = (CheckBox) convertView.findViewById(R.id.cb_group_shop_car);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.L1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 作用是获取当前item一级标签的CheckBox的値
		final OrdersInfo cart = list.get(position);
		final List<BaseGoodInfo> baseGoodInfosList = cart.getOrder_goods();
		// 根据当前分组中的商品，判断是否全选不全选
		final ViewHolder clickHolder = holder;
		// Counts checked goods in this group; an empty group gives 0 == 0 and so shows its box
		// checked.
		int cccNum = 0;

		for (int jjj = 0; jjj < baseGoodInfosList.size(); jjj++) {

			BaseGoodInfo goodInfo = baseGoodInfosList.get(jjj);
			if (goodInfo.isChecked()) {
				cccNum++;
			}

		}
		// An incomplete group also unchecks the activity box, but the isAllSelected check right
		// after sets that box again from the whole cart.
		if (cccNum == baseGoodInfosList.size()) {
			holder.cb1.setChecked(true);
		} else {
			holder.cb1.setChecked(false);
			activity.cb.setChecked(false);
		}
		if (isAllSelected()) {
			activity.cb.setChecked(true);
		} else {
			activity.cb.setChecked(false);
		}

		holder.tv.setText(cart.getMechantName());// 商品分组的标题
		// A new goods adapter is created on each bind, and the field keeps only the last one made,
		// which is the one allMoney notifies.
		adapter = new ShopCartGoodsAdapter(context, baseGoodInfosList, visibles, this);
		holder.slv_shop.setAdapter(adapter);

		// 对购物车中的每件商品详情进行点击
		holder.slv_shop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the nested list's own and indexes this group's goods, not the
				// merchant groups.
				BaseGoodInfo good = baseGoodInfosList.get(position);
				Intent intent = new Intent(activity, GoodDetailActivity.class);
				intent.putExtra("goodsId", good.getID() + "");
				intent.putExtra("optionId", good.getOptionId());
				activity.startActivity(intent);
			}
		});

		// Runs after the adapter is set so the nested list is sized using this group's rows.
		Utility.setListViewHeightBasedOnChildren(holder.slv_shop);
		// 一级复选框点击：全选或取消本组商品
		holder.cb1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so checked here means select
				// the whole group.
				if (clickHolder.cb1.isChecked()) {
					// 全选
					for (int jjj = 0; jjj < baseGoodInfosList.size(); jjj++) {
						BaseGoodInfo goodInfo = baseGoodInfosList.get(jjj);
						goodInfo.setChecked(true);
					}

				} else {
					// 全部取消选择
					for (int jjj = 0; jjj < baseGoodInfosList.size(); jjj++) {
						BaseGoodInfo goodInfo = baseGoodInfosList.get(jjj);
						goodInfo.setChecked(false);
					}

					activity.cb.setChecked(false);
					activity.tv_allselect.setText("全选");
				}

				// 如果都被选中上面就全选
				if (isAllSelected()) {
					activity.cb.setChecked(true);
					activity.tv_allselect.setText("取消");
				} else {
					activity.cb.setChecked(false);
					activity.tv_allselect.setText("全选");
				}
				// allMoney calls notifyDataSetChanged, which rebinds the rows and so recomputes
				// the totals in getView.
				allMoney();
			}
		});
		// Totals cover the whole cart on every row bind, so the bar shows the same figures
		// whichever row was bound last.
		getMoneyAndNum();
		activity.tv_allmoney.setText("¥" + startMoney);
		activity.tv_js.setText("去结算(" + startNum + ")");
		activity.tv_collect.setText("收藏(" + shopType + ")");
		activity.tv_delete.setText("删除(" + shopType + ")");
		return convertView;
	}

	/**
	 * 获取被选中的金额和数量
	 */
	private void getMoneyAndNum() {

		// Each checked good adds price × parsed saleNum to the money and saleNum to the count,
		// e.g. goods at 2.5 × 3 and 10 × 1 give 17.5, count 4 and shopType 2; a non-numeric
		// saleNum throws NumberFormatException.
		float moneyall = 0;
		int numall = 0;
		int shopNumll = 0;

		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getOrder_goods().size(); j++) {
				if (list.get(i).getOrder_goods().get(j).isChecked()) {
					float jj = list.get(i).getOrder_goods().get(j).getPrice();
					float gg = Float.parseFloat(list.get(i).getOrder_goods().get(j)
							.getSaleNum());
					float hh = jj * gg;
					moneyall = moneyall + hh;
					// The running sum is cast to int at each step, so any fractional part of a
					// quantity is dropped.
					numall = (int) (numall + gg);
					shopNumll++;
				}

			}
		}
		shopType = shopNumll;
		startMoney = moneyall;
		startNum = numall;
		LogUtil.i("getMoneyAndNum", startMoney + " " + startNum);

	}

	/**
	 * 根据是否全部选中更新全选按钮，并刷新列表
	 */
	public void allMoney() {
		// Needs getView to have run at least once, since adapter is only set there; it refreshes
		// the last nested adapter and then this list.
		if (isAllSelected()) {
			activity.cb.setChecked(true);
			activity.tv_allselect.setText("取消");
		} else {
			activity.cb.setChecked(false);
			activity.tv_allselect.setText("全选");
		}
		adapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	/**
	 * 如果都被选中上面的全选按钮就同时选中
	 */
	public boolean isAllSelected() {
		// Compares the checked count with the total count of goods, so an empty cart gives 0 == 0
		// and counts as all selected.
		boolean isAllSelect = false;
		int cccNum = 0;
		int allNum = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getOrder_goods().size(); j++) {
				if (list.get(i).getOrder_goods().get(j).isChecked()) {
					cccNum++;
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getOrder_goods().size(); j++) {

				allNum++;
			}
		}
		if (cccNum == allNum) {
			isAllSelect = true;
		} else {
			isAllSelect = false;
		}
		return isAllSelect;
	}

	/**
	 * 返回选中商品的list
	 */
	public List<BaseGoodInfo> getCheckGoods() {
		// Collects checked goods in group order, then goods order; the list is new, but its
		// elements are the cart's own objects.
		List<BaseGoodInfo> scInfos = new ArrayList<BaseGoodInfo>();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getOrder_goods().size(); j++) {
				if (list.get(i).getOrder_goods().get(j).isChecked()) {
					scInfos.add(list.get(i).getOrder_goods().get(j));
				}
			}
		}
		return scInfos;
	}

	/**
	 * 布局内部如果都被选中全选按钮就选中
	 */
	public void setCbChecked() {
		// Only ever checks the activity box and never unchecks it.
		if (isAllSelected()) {
			activity.cb.setChecked(true);
		}
	}

	/**
	 * 属性值ViewHolder
	 */
	public class ViewHolder {
		public TextView tv;// 一级列表的内容
		public CheckBox cb1;// 一级列表的是否被选中
		public ListView slv_shop;// 二级列表
		public LinearLayout layout;// 商品总的布局
	}

	// 二级列表单项对象
	private ShopCartGoodsAdapter adapter;

	/**
	 * 移除所有数据
	 */
	public void removeAll() {
		// Clears the same list passed to the constructor, so the caller's list is emptied too; it
		// notifies only when something was removed.
		if (list != null) {
			if (list.size() > 0) {
				list.clear();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取编辑中的商品map
	 */
	public HashMap<String, BaseGoodInfo> getEditList() {
		return editMap;
	}

	/**
	 * 设置编辑布局是否显示
	 * 
	 * @param visible
	 */
	public void setEditLayoutVisible(boolean visible) {
		visibles = visible;
	}

	/**
	 * 更新收藏和删除按钮上的选中数量
	 */
	public void setCollectonNum() {
		// Recomputes all totals, refreshing startMoney and startNum as well, though only the two
		// count labels are written here.
		getMoneyAndNum();
		activity.tv_collect.setText("收藏(" + shopType + ")");
		activity.tv_delete.setText("删除(" + shopType + ")");
	}

	/**
	 * 获取被选中商品的数量
	 */
	public int getCheckedNum() {
		// Gives the same count as shopType after getMoneyAndNum, but without changing any stored
		// totals.
		int ssssssNum = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getOrder_goods().size(); j++) {
				if (list.get(i).getOrder_goods().get(j).isChecked()) {
					ssssssNum++;
				}
			}
		}
		return ssssssNum;
	}

}
