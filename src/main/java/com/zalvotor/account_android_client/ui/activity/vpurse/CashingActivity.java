/*
 * Lists redeemable goods fetched from the server, shows them through CashingAdapter, and forwards
 * the chosen ones to ConfirmActivity. initData reads the card id from the launching intent and
 * sends a GET for the goods, and the response is handled by the overridden processSuccessResult or
 * processFalResult. processSuccessResult fills goodsList and installs the adapter. The item click
 * handler and ConfirmListener both read that same list, and only items whose count is above zero
 * are forwarded. Before leaving the screen, the total shown in tv_money must fall between 2000 and
 * 2500.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingGoodInfo;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.CashingAdapter;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashingActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private NoScrollListView    lv_cashing_goods;
    private PullToRefreshView   ptrv_cashing_goods;
    private ImageView           iv_left_back;
    private TextView            tv_next;
    /**
     * Unlike the other views these are public, so other code holding this activity can update the
     * selection count and total. ConfirmListener later reads the total back from tv_money.
     */
    public TextView             tv_select_num;
    public TextView             tv_money;
    /**
     * Filled only by processSuccessResult. Its positions match the list rows because the same list
     * object is passed to CashingAdapter.
     */
    private List<CashingGoodInfo> goodsList = new ArrayList<CashingGoodInfo>();
    /**
     * Card id from the launching intent's CardId extra, passed on unchanged to ConfirmActivity.
     */
    private String              cardId;
    private int                 requestFlag;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_cashing);
    }

    @Override
    public void initView() {
        super.initView();
        ptrv_cashing_goods = (PullToRefreshView) findViewById(R.id.ptrv_cashing_goods);
        // Both pull gestures are switched off; the matching callbacks at the end of the class have
        // empty bodies.
        ptrv_cashing_goods.setEnablePullLoadMoreDataStatus(false);
        ptrv_cashing_goods.setEnablePullTorefresh(false);
        lv_cashing_goods = (NoScrollListView) findViewById(R.id.lv_cashing_goods);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        ((TextView) findViewById(R.id.tv_mid_title)).setText("兑换商品");
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // Both start at 0. ConfirmListener drops the first character of the total, so an untouched
        // "0" becomes an empty string and is rejected as nothing chosen.
        tv_select_num.setText("0");
        tv_money.setText("0");
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initData() {
        super.initData();
        cardId = getIntent().getStringExtra("CardId");
        requestFlag = 0;
        // The flags and loading message go to the base-class request helper; results are handled
        // by the overridden processSuccessResult or processFalResult below.
        getServerByGetWithData(Constants.CASHING_GOODS, true, true, "正在加载商品!");
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        tv_next.setOnClickListener(new ConfirmListener());
        iv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_cashing_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into goodsList because the adapter was built from
                // that list. CashingGoodDetail then renders the item's Description as HTML.
                CashingGoodInfo cashingGoodInfo = goodsList.get(position);
                String description = cashingGoodInfo.Description;
                // Fills the intent field from BaseActivity rather than creating a new Intent.
                intent.putExtra("Description", description);
                intent.setClass(_context, CashingGoodDetail.class);
                startActivity(intent);

            }
        });

    }

    private class ConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Drops the first character of the displayed total and treats the rest as the amount.
            String substring = tv_money.getText().toString().substring(1);
            LogUtil.i("substring", substring);
            if (substring.equals("")) {
                ToastUtil.showShort(_context, "请选择商品！");
                return;
            } else if (Double.parseDouble(substring) > 2500) {
                ToastUtil.showShort(_context, "所选商品总价值不能超过2500！");
                return;
            } else if (Double.parseDouble(substring) < 2000) {
                ToastUtil.showShort(_context, "所选商品价值不能低于2000！");
                return;
            } else {
                // Only goods with a positive count are forwarded. The ArrayList is stored through
                // the Serializable putExtra overload, so its elements must be serializable as
                // well.
                ArrayList<CashingGoodInfo> cashingList = new ArrayList<CashingGoodInfo>();
                for (CashingGoodInfo cashingGoodInfo : goodsList) {
                    if (cashingGoodInfo.count > 0) {
                        cashingList.add(cashingGoodInfo);
                    }
                }
                Intent intent = new Intent(_context, ConfirmActivity.class);
                intent.putExtra("CardId", cardId);
                intent.putExtra("CashingList", cashingList);
                startActivity(intent);
            }

        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Expects a Data array. Each element becomes one CashingGoodInfo, and its Pictures array
        // is copied into a list of strings.
        JSONObject fromJson = JsonUtils.parseFromJson(res);
        JSONArray jsonArry = JsonUtils.getJsonArry(fromJson, "Data");
        // A JSONException stops parsing at the bad element. Goods added before it stay in
        // goodsList and are still shown by the adapter set below.
        try {
            for (int i = 0; i < jsonArry.length(); i++) {
                JSONObject jsonObject = jsonArry.getJSONObject(i);
                CashingGoodInfo cashingGoodInfo = new CashingGoodInfo();
                cashingGoodInfo.CreateTime = JsonUtils.getJsonString(jsonObject, "CreateTime");
                cashingGoodInfo.Description = JsonUtils.getJsonString(jsonObject, "Description");
                cashingGoodInfo.ID = JsonUtils.getJsonString(jsonObject, "ID");
                cashingGoodInfo.Name = JsonUtils.getJsonString(jsonObject, "Name");
                cashingGoodInfo.Price = JsonUtils.getJsonDouble(jsonObject, "Price");
                JSONArray picArry = JsonUtils.getJsonArry(jsonObject, "Pictures");
                List<String> list = new ArrayList<String>();
                for (int j = 0; j < picArry.length(); j++) {
                    LogUtil.i("picArry.getString(j)", picArry.getString(j));
                    list.add(picArry.getString(j));
                }
                cashingGoodInfo.Pictures = list;
                // Appended, not replaced: each successful response adds to whatever goodsList
                // already holds.
                goodsList.add(cashingGoodInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter receives this activity itself along with the shared list.
        CashingAdapter cashing = new CashingAdapter(CashingActivity.this, goodsList);
        lv_cashing_goods.setAdapter(cashing);
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        // When parseFailToast returns false, the generic retry toast below is shown instead.
        boolean haveMessage = Utils.parseFailToast(result);
        if (!haveMessage) {
            ToastUtil.showShort(_context, "请求数据失败，请重新尝试！");
        }
    }

    /**
     * Empty bodies that satisfy the listener interfaces; both pull gestures are disabled in
     * initView.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }
}
