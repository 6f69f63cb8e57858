/*
 * Shows a full-width window pinned to the bottom of the screen where the user picks one option of
 * a product and a quantity, then hands that choice back to the calling screen. setCustomLayout
 * reads the product and option ids, initView binds the views, and initData requests the product's
 * options. A successful reply is parsed into optionBeanList, one option is chosen, and up to three
 * rows of values (A, B, C) are built as grids. A tap in a row writes its value into OptBean, which
 * holds the choice across all rows, and then looks up the matching option. The confirm button
 * returns the selected option and goodNum through setResult.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.GoodOptionBean;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:商品规格弹窗（颜色，规格）
 * 
 */
@SuppressLint("NewApi")
public class ShowPopupWindowActivity extends BaseActivity {
	/** 尺寸选择GridView */
	private NoScrollGridView gv_size;
	/** 价格 */
	private TextView destruction;
	/** 详细 */
	private Button btn_detail;
	/** 尺寸Adapter */
	private HoodTypeInfoAdapter sizeAdater;
	/** 颜色Adapter */
	private HoodTypeInfoAdapter colorAdater;
	/** 榜柄类型Adapter */
	private HoodTypeInfoAdapter typeAdapter;
	/** 颜色选择GridView */
	private NoScrollGridView gv_color;
	/** 榜柄类型 */
	private NoScrollGridView gv_type;
	/** popupWindow主页 */
	private ScrollView sv_popupwindow;
	/** ll_add 加号 */
	private Button iv_good_add;
	/** ll_reduce 减号 */
	private Button iv_good_reduce;
	/** 商品个数 */
	private TextView tv_good_num;
	// 第一个GridView的数据
	private ArrayList<String> mgridView1 = new ArrayList<String>();
	// 第二个GridView的数据
	private ArrayList<String> mgridView2 = new ArrayList<String>();
	// 第三个GridView的数据
	private ArrayList<String> mgridView3 = new ArrayList<String>();
	/** 商品库存 */
	private TextView tv_goods_store;
	/** 商品图片 */
	private RecCornorImageView imageView;

	/** 需要展示的商品属性 */
	private Set<String> displayA = new HashSet<String>();
	/**
	 * Distinct values of attributes B and C across all options; as HashSets they fill the grids in
	 * set iteration order, not in reply order.
	 */
	private Set<String> displayB = new HashSet<String>();
	private Set<String> displayC = new HashSet<String>();
	/** 商品属性list */
	private List<GoodOptionBean> optionBeanList = new ArrayList<GoodOptionBean>();

	/** 尺寸 */
	private LinearLayout ll_size;
	/** 颜色 */
	private LinearLayout ll_color;
	/** 榜柄类型 */
	private LinearLayout ll_type;
	/** 商品的个数 */
	private int goodNum;
	/** 商品的id */
	private String goodId;
	/** 选中项的位置 */
	private int index;
	/**
	 * Sent as the optionid query parameter; string concatenation puts the text "null" in the URL
	 * when the intent has no optionId extra.
	 */
	private String optId;
	private SyncImageLoader syncImageLoader;
	/**
	 * Option whose price, stock and picture are shown and which is returned on confirm; set by
	 * parseJson, by getSelected, or by the first confirm tap when nothing was chosen.
	 */
	private GoodOptionBean selectedOptBean;
	/**
	 * Picks the branch in processSuccessResult: 0 parses the option list, 1 shows the cart toast
	 * and closes.
	 */
	private int requestFlag = 0;//0:获取商品详情信息
	
	/**商品选中者*/
	private TextView tv_size;
	private TextView tv_color;
	private TextView tv_type;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		// Layout attributes are changed after setContentView so the window spans the full width
		// and sits at the bottom, like a sheet.
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.good_specifications);
		// 设置Activity的Style
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口在屏幕的位置
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		// 接收商品id
		goodId = getIntent().getStringExtra("productId");
		optId = getIntent().getStringExtra("optionId");
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public void initView() {
		// 尺寸
		gv_size = (NoScrollGridView) findViewById(R.id.gv_size);
		// 颜色
		gv_color = (NoScrollGridView) findViewById(R.id.gv_color);
		// 榜柄类型
		gv_type = (NoScrollGridView) findViewById(R.id.gv_type);
		// 尺寸
		ll_size = (LinearLayout) findViewById(R.id.ll_size);
		// 颜色
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		// 榜柄类型
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		// 减 -
		iv_good_reduce = (Button) findViewById(R.id.iv_good_reduce);
		// 加 +
		iv_good_add = (Button) findViewById(R.id.iv_good_add);
		// 商品数量
		tv_good_num = (TextView) findViewById(R.id.tv_good_num);
		/** popupWindow主页 */
		sv_popupwindow = (ScrollView) findViewById(R.id.sv_popupwindow);
		sv_popupwindow.smoothScrollTo(0, 0);

		destruction = (TextView) findViewById(R.id.tv_detail_content);

		btn_detail = (Button) findViewById(R.id.btn_pop_good_choose_detail);
		//商品选中描述
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_goods_store = (TextView) findViewById(R.id.tv_goods_store);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		
		imageView = (RecCornorImageView) findViewById(R.id.iv_detail_pic);
		// 读取界面上的初始个数
		goodNum = Integer.valueOf(tv_good_num.getText().toString());
	}

	@Override
	public void initData() {
		super.initData();
		requestFlag = 0;
		// Builds a query of the form id=<goodId>&optionid=<optId>; the reply arrives in
		// processSuccessResult or processFalResult.
		getServerByGetWithData(ContactsForShop.GOOD_PARAMETER
				+ "id="
				+ goodId
				+ "&optionid=" + optId, true, false,
				"正在加载数据,请稍后...");
	}

	/**
	 * Refreshes price, stock and picture from selectedOptBean and does nothing while it is null.
	 */
	private void initGoodsOptData() {
		if(selectedOptBean != null) {
			destruction.setText(Utils.getPriceFromEntity(selectedOptBean.getPriceEntity()));
			LogUtil.i("selectedOptBean.getDisplayA()", selectedOptBean.getDisplayA());
			LogUtil.i("selectedOptBean.getDisplayB()", selectedOptBean.getDisplayB());
			LogUtil.i("selectedOptBean.getDisplayC()", selectedOptBean.getDisplayC());
			tv_goods_store.setText("库存:" + selectedOptBean.getStock());
			new StringBuilder().append(selectedOptBean.getDisplayA()).append(" ")
					.append(selectedOptBean.getDisplayB()).append(" ").append(selectedOptBean.getDisplayC()).toString();
			// The cache key is the decimal text of the picture URL's hashCode, and tag 0 comes
			// back to imageLoadListener as its first argument.
			syncImageLoader.loadImage(0, selectedOptBean.getPicUrl(), imageLoadListener, String.valueOf(selectedOptBean.getPicUrl().hashCode()));
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if(requestFlag == 0){
			parseJson(res);
		}else if(requestFlag == 1) {
			ToastUtil.showShort(this, "添加购物车成功！");
			finish();
		}
	}
	
	/**
	 * Builds one GoodOptionBean per entry of the Data array, picks the selected option and sets up
	 * the attribute rows. An entry that throws JSONException is not added to optionBeanList.
	 */
	private void parseJson(String res) {
		JSONObject object = CommonTool.parseFromJson(res);
		JSONArray jsonArr = CommonTool.getJsonArry(object, "Data");
		GoodOptionBean optBean = null;//保存商品的属性
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonOBj;
			try {
				optBean = new GoodOptionBean();
				jsonOBj = (JSONObject) jsonArr.get(i);
				// 获取商品ID
				optBean.setId(CommonTool.getJsonString(jsonOBj, "ID"));
				int Stock = CommonTool.getJsonInt(jsonOBj, "Stock");// 库存
				optBean.setStock(Stock);
				boolean isSelect = CommonTool.getJsonBoolean(jsonOBj, "Selected");
				optBean.setSelect(isSelect);
				JSONObject priceObj = CommonTool.getJsonObj(jsonOBj, "Price");// 单价
				// This VCoins value is what the confirm button checks for a price above zero; the
				// full Price entity below is only used for display.
				float price = (float) CommonTool.getJsonFloat(priceObj, "VCoins");
				optBean.setPrice(price);
				float Points = (float) CommonTool.getJsonFloat(priceObj, "Points");
				float VPoints = (float) CommonTool.getJsonFloat(priceObj, "VPoints");
				float VCoins = (float) CommonTool.getJsonFloat(priceObj, "VCoins");
				float sCoins = (float) CommonTool.getJsonFloat(priceObj, "SCoins");
				float fCoins = (float) CommonTool.getJsonFloat(priceObj, "FCoins");
				// Each amount goes through String.valueOf and then Utils.getDecimal before it goes
				// into the Price entity.
				optBean.setPriceEntity(new Price(Utils.getDecimal(String.valueOf(Points)), Utils.getDecimal(String.valueOf(VPoints)),
						Utils.getDecimal(String.valueOf(VCoins)), Utils.getDecimal(String.valueOf(sCoins)), Utils.getDecimal(String.valueOf(fCoins))));
				CommonTool.getJsonString(jsonOBj, "Barcode"); // 条形码
				// 获取商品属性图片
				String pictureUrl = CommonTool.getJsonString(jsonOBj, "Picture");// 图片
				optBean.setPicUrl(pictureUrl);
				/** 获取颜色/尺寸/类型列表 */
				JSONObject jsonOBjA = CommonTool.getJsonObj(jsonOBj, "A");
				if (jsonOBjA != null && jsonOBjA.has("Name")) {
					optBean.setNameA(CommonTool.getJsonString(jsonOBjA, "Name"));
					optBean.setDisplayA(CommonTool.getJsonString(jsonOBjA, "Display"));
				}
				JSONObject jsonOBjB = CommonTool.getJsonObj(jsonOBj, "B");
				if (jsonOBjB != null && jsonOBjB.has("Name")) {
					optBean.setNameB(CommonTool.getJsonString(jsonOBjB, "Name"));
					optBean.setDisplayB(CommonTool.getJsonString(jsonOBjB, "Display"));
				}
				JSONObject jsonOBjC = CommonTool.getJsonObj(jsonOBj, "C");
				if (jsonOBjC != null && jsonOBjC.has("Name")) {
					optBean.setNameC(CommonTool.getJsonString(jsonOBjC, "Name"));
					optBean.setDisplayC(CommonTool.getJsonString(jsonOBjC, "Display"));
				}
				optionBeanList.add(optBean);
				// When more than one entry is marked Selected, the last one wins.
				if(optBean.isSelect()) {
					selectedOptBean = optBean;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Without a Selected entry the first option is used.
		if(optionBeanList.isEmpty()) {
			// With no options parsed, no row, price or picture is filled in.
			return;
		}
		if(selectedOptBean == null) {
			selectedOptBean = optionBeanList.get(0);
		}
		// Seeds OptBean with the selected option's values, so a later tap in one row is matched
		// together with the current values of the other rows.
		OptBean.setDisplayA(selectedOptBean.getDisplayA());
		OptBean.setDisplayB(selectedOptBean.getDisplayB());
		OptBean.setDisplayC(selectedOptBean.getDisplayC());
		//更新商品属性
		initGoodsOptData();
		for (int j = 0; j < optionBeanList.size(); j++) {
			displayA.add(optionBeanList.get(j).getDisplayA());
			displayB.add(optionBeanList.get(j).getDisplayB());
			displayC.add(optionBeanList.get(j).getDisplayC());
		}
		// display集合包含null时隐藏对应的属性栏，否则显示并填充
		if (displayA.contains(null)) {
			ll_size.setVisibility(View.GONE);
		} else {
			displayA.iterator();
			ll_size.setVisibility(View.VISIBLE);
			/** 尺寸 */
			tv_size.setText(optBean.getNameA());
			initGridViewOne();
		}
		if (displayB.contains(null)) {
			ll_color.setVisibility(View.GONE);
		} else {
			LogUtil.i("i", 2);
			ll_color.setVisibility(View.VISIBLE);
			/**颜色*/
			tv_color.setText(optBean.getNameB());
			initGridViewTwo();
		}
		if (displayC.contains(null)) {
			ll_type.setVisibility(View.GONE);
		} else {
			LogUtil.i("i", 3);
			ll_type.setVisibility(View.VISIBLE);
			/** 把手 */
			tv_type.setText(optBean.getNameC());
			initGridViewThree();
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm needs stock above 0 and a price above 0. When nothing is selected but
				// options exist, this tap only selects the first option and leaves the window
				// open, so a second tap runs the checks.
				if(selectedOptBean != null) {
					if(selectedOptBean.getStock() > 0) {
						if(selectedOptBean.getPrice() <= 0) {
							ToastUtil.showShort("购买失败，该商品暂无报价。");
						}else {
							intent.putExtra("goodStyle", selectedOptBean);
							intent.putExtra("canPutCart", true);
							intent.putExtra("goodNum", goodNum);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else {
						ToastUtil.showShort(_context, "库存不足！");
					}
				}else if(optionBeanList.size() > 0) {
					selectedOptBean = optionBeanList.get(0);
				}else {
					ToastUtil.showShort(_context, "请选择商品属性！");
				}
			}
		});

		// Tapping the price text closes the window without setting a result.
		destruction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_good_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds one up to the stock limit. With stock 3 and goodNum 2, goodNum becomes 3,
				// which is not below 3, so it is set to 3. Another tap gives 4, which is capped
				// back to 3. Zero stock resets the count to 1, and no selection leaves it
				// unchanged.
				if(selectedOptBean != null) {
					if(selectedOptBean.getStock() == 0 ) {
						goodNum = 1;
						tv_good_num.setText(String.valueOf(goodNum));
					}else {
						goodNum = goodNum + 1;
						if (goodNum < selectedOptBean.getStock()) {
							tv_good_num.setText(String.valueOf(goodNum));
						} else {
							goodNum = selectedOptBean.getStock();
							tv_good_num.setText(String.valueOf(goodNum));
						}
					}
				}
			}
		});
		iv_good_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Never lets the count drop below 1.
				if (goodNum > 1) {
					goodNum = goodNum - 1;
					tv_good_num.setText(String.valueOf(goodNum));
				} else {
					goodNum = 1;
					tv_good_num.setText(String.valueOf(goodNum));
				}
			}
		});
	}

	/**
	 * 尺寸 给GridView设置数据
	 * 
	 */
	private void initGridViewOne() {
		// Skips null, empty and "null" values. When selectedOptBean is set, i counts only the
		// values that are kept, so index is the position in mgridView1. For example, iteration "",
		// "M", "L" with selected "L" gives M at 0 and index 1. index is a field shared by all
		// three grid builders.
		int i = 0;
		for (String displayStr : displayA) {

			if (displayStr == null || "".equals(displayStr) || "null".equals(displayStr)){
				continue;
			}
			if (selectedOptBean != null) {
				if (displayStr.equals(selectedOptBean.getDisplayA())) {
					index = i;
				}
				i++;
			}
			mgridView1.add(displayStr);
		}

		sizeAdater = new HoodTypeInfoAdapter(mgridView1, this);
		// 设置可编辑位置
		sizeAdater.setEditIndex(index);
		gv_size.setAdapter(sizeAdater);
		// With one value or none, the grid is disabled and gets no click listener.
		if (mgridView1.size() <= 1) {
			gv_size.setEnabled(false);
		} else {
			gv_size.setOnItemClickListener(new MyTypeOnItemClick());
		}
	}

	/**
	 * 颜色 给GridView设置数据
	 * 
	 */
	private void initGridViewTwo() {
		int i = 0;
		// Unlike row one, values are not filtered here; parseJson calls this only when displayB
		// holds no null, so equals is never called on null.
		for (String displayStr : displayB) {
			if (selectedOptBean != null) {
				if (displayStr.equals(selectedOptBean.getDisplayB())) {
					index = i;
				}
				i++;
			}
			mgridView2.add(displayStr);
		}
		colorAdater = new HoodTypeInfoAdapter(mgridView2, this);
		// 设置可编辑位置
		colorAdater.setEditIndex(index);
		gv_color.setAdapter(colorAdater);
		if (mgridView2.size() <= 1) {
			gv_color.setEnabled(false);
		} else {
			gv_color.setOnItemClickListener(new MyTypeOnItemClick2());
		}
	}

	/**
	 * 把手类型 给GridView设置数据
	 * 
	 */
	private void initGridViewThree() {
		int i = 0;
		// Each value is added before the match check, which gives the same index as adding it
		// after.
		for (String displayStr : displayC) {
			mgridView3.add(displayStr);
			if (selectedOptBean != null) {
				if (displayStr.equals(selectedOptBean.getDisplayC())) {
					index = i;
				}
				i++;
			}
		}

		// On a later call the existing adapter is only refreshed, so the newly computed index is
		// not applied to it.
		if (typeAdapter == null) {
			typeAdapter = new HoodTypeInfoAdapter(mgridView3, this);
			// 设置可编辑位置
			typeAdapter.setEditIndex(index);
			gv_type.setAdapter(typeAdapter);
		} else {
			typeAdapter.notifyDataSetChanged();
		}
		if (mgridView3.size() <= 1) {
			gv_type.setEnabled(false);
		} else {
			gv_type.setOnItemClickListener(new MyTypeOnItemClick3());
		}
	}

	/**
	 * 尺寸 Item
	 * 
	 */
	private class MyTypeOnItemClick implements AdapterView.OnItemClickListener {

		/**
		 * Resets the quantity to 1, stores the tapped value in OptBean, and looks for the option
		 * that has all the chosen values. If selectedOptBean still has a different A, no option
		 * matched, so selectFirstWith takes the first option with the tapped value. For example,
		 * with options (M, Red) and (L, Blue), M/Red chosen and L tapped, there is no L/Red, so
		 * (L, Blue) is selected and the colour row moves to Blue.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			goodNum = 1;
			tv_good_num.setText(String.valueOf(goodNum));
			OptBean.setDisplayA(mgridView1.get(position));

			getSelected(OptBean);
			if (!mgridView1.get(position).equals(selectedOptBean.getDisplayA())) {
				selectFirstWith(mgridView1.get(position), null, null);
			}
			initGoodsOptData();
			// The tapped position is highlighted even after selectFirstWith has set this row's
			// index from the option's value.
			sizeAdater.setEditIndex(position);
			LogUtil.i("EditIndex", position);
			sizeAdater.notifyDataSetChanged();
		}
	}

	/**
	 * 颜色 Item
	 * 
	 */
	private class MyTypeOnItemClick2 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			goodNum = 1;
			tv_good_num.setText(String.valueOf(goodNum));
			// Same flow as the size row, with the tapped value stored as attribute B.
			OptBean.setDisplayB(mgridView2.get(position));
			getSelected(OptBean);
			if (!mgridView2.get(position).equals(selectedOptBean.getDisplayB())) {
				selectFirstWith(null, mgridView2.get(position), null);
			}
			initGoodsOptData();
			colorAdater.setEditIndex(position);
			LogUtil.i("EditIndex", position);
			colorAdater.notifyDataSetChanged();
		}
	}

	/**
	 * 把手类型 Item
	 * 
	 */
	private final class MyTypeOnItemClick3 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			goodNum = 1;
			tv_good_num.setText(String.valueOf(goodNum));
			// Same flow as the size row, with the tapped value stored as attribute C.
			OptBean.setDisplayC(mgridView3.get(position));
			getSelected(OptBean);
			if (!mgridView3.get(position).equals(selectedOptBean.getDisplayC())) {
				selectFirstWith(null, null, mgridView3.get(position));
			}
			initGoodsOptData();
			typeAdapter.setEditIndex(position);
			LogUtil.i("EditIndex", position);
			typeAdapter.notifyDataSetChanged();

		}
	}

	// 从集合中获取同一属性信息的商品
	GoodOptionBean OptBean = new GoodOptionBean();

	/**
	 * Treats null values as empty and selects the first option that equals every non-empty value
	 * given; empty values act as wildcards. For example, A "M", B empty and C "Red" matches on A
	 * and C only. If all three are empty, or nothing matches, selectedOptBean stays unchanged.
	 */
	private void getSelected(GoodOptionBean optionBean) {
		String displayA = optionBean.getDisplayA();
		String displayB = optionBean.getDisplayB();
		String displayC = optionBean.getDisplayC();
		if(displayA == null) {
			displayA = "";
		}
		if(displayB == null) {
			displayB = "";
		}
		if(displayC == null) {
			displayC = "";
		}
		LogUtil.i("参数optionBean.getDisplayA()", displayA);
		LogUtil.i("参数optionBean.getDisplayB()", displayB);
		LogUtil.i("参数optionBean.getDisplayC()", displayC);
		for (int i = 0; i < optionBeanList.size(); i++) {
			GoodOptionBean testBean = optionBeanList.get(i);
			String testDisplayA = testBean.getDisplayA();
			String testDisplayB = testBean.getDisplayB();
			String testDisplayC = testBean.getDisplayC();
			if(testDisplayA == null) {
				testDisplayA = "";
			}
			if(testDisplayB == null) {
				testDisplayB = "";
			}
			if(testDisplayC == null) {
				testDisplayC = "";
			}
			LogUtil.i("testBean.getDisplayA()", testDisplayA);
			LogUtil.i("testBean.getDisplayB()", testDisplayB);
			LogUtil.i("testBean.getDisplayC()", testDisplayC);
			boolean isSamedisplayA = displayA.equals(testDisplayA);
			boolean isSamedisplayB = displayB.equals(testDisplayB);
			boolean isSamedisplayC = displayC.equals(testDisplayC);
			LogUtil.i("isSamedisplayA", isSamedisplayA);
			LogUtil.i("isSamedisplayB", isSamedisplayB);
			LogUtil.i("isSamedisplayC", isSamedisplayC);
			if(!displayA.equals("") && !displayB.equals("") && !displayC.equals("")) {
				if(isSamedisplayA && isSamedisplayB && isSamedisplayC) {
					selectedOptBean = testBean;
					break;
				}
			}else if(!displayA.equals("") && !displayB.equals("") && displayC.equals("")) {
				if(isSamedisplayA && isSamedisplayB) {
					selectedOptBean = testBean;
					break;
				}
			}else if(!displayA.equals("") && displayB.equals("") && !displayC.equals("")) {
				if(isSamedisplayA && isSamedisplayC) {
					selectedOptBean = testBean;
					break;
				}
			}else if(displayA.equals("") && !displayB.equals("") && !displayC.equals("")) {
				if(isSamedisplayB && isSamedisplayC) {
					selectedOptBean = testBean;
					break;
				}
			}else if(!displayA.equals("") && displayB.equals("") && displayC.equals("")) {
				if(isSamedisplayA) {
					selectedOptBean = testBean;
					break;
				}
			}else if(!displayB.equals("") && displayA.equals("") && displayC.equals("")) {
				if(isSamedisplayB) {
					selectedOptBean = testBean;
					break;
				}
			}else if(!displayC.equals("") && displayA.equals("") && displayB.equals("")) {
				if(isSamedisplayC) {
					selectedOptBean = testBean;
					break;
				}
			}
		}
	}

	/**
	 * For a tapped value that no option has together with the other chosen values: takes the first
	 * option with that value, and moves every row's choice and highlight to that option's values.
	 */
	private void selectFirstWith(String displayA, String displayB, String displayC) {
		GoodOptionBean tapped = new GoodOptionBean();
		tapped.setDisplayA(displayA);
		tapped.setDisplayB(displayB);
		tapped.setDisplayC(displayC);
		// Only the tapped value is non-empty, so getSelected picks the first option that has it.
		getSelected(tapped);
		// OptBean is replaced wholly by that option's values, so later taps match against them.
		OptBean.setDisplayA(selectedOptBean.getDisplayA());
		OptBean.setDisplayB(selectedOptBean.getDisplayB());
		OptBean.setDisplayC(selectedOptBean.getDisplayC());
		if (sizeAdater != null) {
			// indexOf gives -1 when the option's value is not in the grid, for example an empty
			// value filtered out of row one, and -1 is then passed as the edit index.
			sizeAdater.setEditIndex(mgridView1.indexOf(selectedOptBean.getDisplayA()));
			sizeAdater.notifyDataSetChanged();
		}
		if (colorAdater != null) {
			colorAdater.setEditIndex(mgridView2.indexOf(selectedOptBean.getDisplayB()));
			colorAdater.notifyDataSetChanged();
		}
		if (typeAdapter != null) {
			typeAdapter.setEditIndex(mgridView3.indexOf(selectedOptBean.getDisplayC()));
			typeAdapter.notifyDataSetChanged();
		}
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// A loading error leaves the previous picture in place.
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}
		
		@Override
		public void onError(Integer t) {
		}
	};

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An outside touch closes the window, and returning true consumes every touch event
		// reaching the activity.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			finish();
		}
		return true;
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// When parseFailToast finds no message, a generic toast is shown and the window closes;
		// when it finds one, the window stays open.
		boolean haveMessage = Utils.parseFailToast(result);
		if(!haveMessage){
			ToastUtil.showShort(_context, "请求数据失败，请重新尝试！");
			finish();
		}
	}
}
