/*
 * Shows one redemption order: delivery status, tracking number, consignee, address, redemption
 * time and the goods it contained. initData requests the order by the cardId extra.
 * processSuccessResult turns the response's Data field into a CashingDetailBean with Gson, fills
 * the text views through initVeiwData, and hands the bean's ProductList to CashingDetailAdapter.
 * cashingDetail and productList are set only in that callback. The item click handler reads
 * productList to open CashingGoodDetail with the chosen good's description.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingDetailBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.CashingDetailAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class CashingDetailActivity extends BaseActivity {

    private ImageView             iv_left_back;
    private TextView              tv_cashing_order_num;
    private TextView              tv_cashing_name;
    private TextView              tv_cashing_address;
    private NoScrollListView      lv_cashing_goods_detail;
    private int                   requestFlag;
    private CashingDetailBean     cashingDetail;
    private List<CashingDetailBean.CashingGood> productList;
    private TextView              tv_logistics_status;
    private TextView              cashing_time;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_cashing_order_det);
    }

    @Override
    public void initView() {
        super.initView();
        tv_logistics_status = (TextView) findViewById(R.id.tv_logistics_status);
        tv_cashing_order_num = (TextView) findViewById(R.id.tv_cashing_order_num);
        tv_cashing_name = (TextView) findViewById(R.id.tv_cashing_name);
        tv_cashing_address = (TextView) findViewById(R.id.tv_cashing_address);
        lv_cashing_goods_detail = (NoScrollListView) findViewById(R.id.lv_cashing_goods_detail);
        cashing_time = (TextView) findViewById(R.id.cashing_time);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        ((TextView) findViewById(R.id.tv_mid_title)).setText("兑换详情");
    }

    @Override
    public void initData() {
        // The extra key here is lowercase cardId, while CashingActivity reads CardId, so callers
        // of this screen must use this spelling.
        String cardId = getIntent().getStringExtra("cardId");
        super.initData();
        requestFlag = 0;
        // The id is appended as id=<cardId>, so CASHING_DETAIL has to end where a query parameter
        // can directly follow.
        getServerByGetWithData(Constants.CASHING_DETAIL + "id=" + cardId, true, true, "正在加载数据！");
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        iv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not pop the stack. It opens CardsVVActivity explicitly through the
                // inherited intent.
                intent.setClass(_context, CardsVVActivity.class);
                startActivity(intent);
            }
        });
        lv_cashing_goods_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // productList lines up with the rows because the same list is given to
                // CashingDetailAdapter; rows only exist after processSuccessResult has set both.
                CashingDetailBean.CashingGood cashingGood = productList.get(position);
                String description = cashingGood.Description;
                intent.setClass(_context, CashingGoodDetail.class);
                intent.putExtra("Description", description);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject fromJson = JsonUtils.parseFromJson(res);
        LogUtil.i("JsonUtils.getJsonString(fromJson,)", JsonUtils.getJsonString(fromJson, "Data"));
        // Data is read back as a string and parsed by Gson. By default Gson matches bean field
        // names to JSON keys such as ProductList and StatusChangeTime.
        cashingDetail = GsonUtil.fromJson(JsonUtils.getJsonString(fromJson, "Data"), CashingDetailBean.class);
        productList = cashingDetail.ProductList;
        // Must run after cashingDetail is assigned, since initVeiwData reads it on every line.
        initVeiwData();
        CashingDetailAdapter adapter = new CashingDetailAdapter(_context, productList);
        lv_cashing_goods_detail.setAdapter(adapter);
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        // When parseFailToast returns false, a generic retry toast is shown instead.
        boolean haveMessage = Utils.parseFailToast(result);
        if (!haveMessage) {
            ToastUtil.showShort(_context, "加载数据失败，请重新尝试！");
        }
    }

    private void initVeiwData() {
        // Deliverd true shows shipped; false shows paid and awaiting shipment.
        tv_logistics_status.setText("物流状态:\t" + (cashingDetail.Deliverd ? "已发货" : "已付款，待发货"));
        // A null TrackingNumber shows the placeholder text. The colour check below compares
        // against that same placeholder, so gray marks no number yet and red marks a real one.
        tv_cashing_order_num.setText(cashingDetail.TrackingNumber != null ? cashingDetail.TrackingNumber : "暂无更新");
        LogUtil.i("tv_cashing_order_num.getText().toString()", tv_cashing_order_num.getText().toString());
        if (tv_cashing_order_num.getText().toString().equals("暂无更新")) {
            tv_cashing_order_num.setTextColor(getResources().getColor(R.color.font_gray));
        } else {
            tv_cashing_order_num.setTextColor(getResources().getColor(R.color.red));
        }
        tv_cashing_name.setText("收货人:" + cashingDetail.ConsigneeName + "\t\t" + cashingDetail.ConsigneePhone);
        // ARCodeDisplay is placed directly before the street address with no separator.
        tv_cashing_address.setText("收货地址：" + cashingDetail.ARCodeDisplay + cashingDetail.ConsigneeAddress);
        // 去掉秒后的小数部分（若有）
        int dotIndex = cashingDetail.StatusChangeTime.indexOf(".");
        // Keeps only the text before the first dot, then turns each T into a space. A value ending
        // T10:20:30.45 is shown ending 10:20:30.
        String changeTime = dotIndex >= 0 ? cashingDetail.StatusChangeTime.substring(0, dotIndex) : cashingDetail.StatusChangeTime;
        cashing_time.setText("兑换时间:" + changeTime.replace("T", " "));
    }
}
