/*
 * Drives an order-confirmation screen for goods handed over in the "order" intent extra, then
 * creates the order and moves on to online payment. setData flattens the goods and asks for the
 * default address, and that reply triggers a confirm request whose per-merchant results fill the
 * list and the total line. Pressing pay posts an order-create request, and its reply opens
 * PayingOnLineActivity with the serial number, amount and payment providers. Every reply comes
 * back through processSuccessResult or processFalResult, which pick their branch from the shared
 * requestFlag, so each request method sets that flag before it sends.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.info.Amount;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrderConfirmReturn;
import com.zalvotor.account_android_client.info.OrderGoodItem;
import com.zalvotor.account_android_client.info.OrderItem;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.ui.adapter.shop.PostOrderAdapter2016;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderActivity extends OrderActivity implements android.view.View.OnClickListener {
    /**
     * Every good of every order, flattened by setData in the orders' own sequence; the create
     * request in doPay builds its ItemList from this list, not from the confirm reply.
     */
    private List<BaseGoodInfo> goodsList = new ArrayList<BaseGoodInfo>();
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_none_address, tv_phone_add, tv_useable_score, tv_2_cash, tv_tital_score, tv_name_add,
            tv_addrerss_add, tv_real_pay, tv_do_pay;
    private CheckBox cb;
    private Button btn_choose_add;
    private PostOrderAdapter2016 adapter;
    private LinearLayout ll_address_info;
    private ListView lv_pay;
    private Address address;// 每一个订单都是同一个地址
    private String webUrl;// 支付路径
    /**
     * 用来判断进行订购还是pay
     */
    private int requestFlag = 0;

    private int totalCount = 0;
    /**
     * allCash sums each order's goods amount, and allFreight sums the freight from the confirm
     * reply. For example, amounts of 10 and 20 with freight of 5 and 3 give allCash = 30 and
     * allFreight = 8, shown as "¥30+运费:8".
     */
    private double allCash = 0, allFreight = 0;

    /**
     * Created with the activity, so it is tied to the thread that built the activity; HttpPostData
     * hands its result back from its worker thread through sendMessage. A what of 0 carries the
     * response body in obj, and a what of 1 means a status other than 200.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // The body's "Data" string is taken as the payment URL, and the "{$UserToken}"
                // placeholder in it is filled with the stored user token, or with an empty string
                // when no token is stored.
                String payUrlString = JsonUtils.getJsonString(JsonUtils.parseFromJson((String) msg.obj), "Data");
                intent = new Intent();
                intent.putExtra("payUrl",
                        payUrlString.replace("{$UserToken}",
                                Utils.getConfigValue(_context, "userToken", "")));
                IntentUtil.toActivity(intent, PostOrderActivity.this, PayingOnLineActivity.class);
                break;
            case 1:
                ToastUtil.showShort(PostOrderActivity.this, "购买失败！");

                break;

            default:
                break;
            }

        }

    };
    /**
     * Read from the "order" extra in setCustomLayout; setData, BindComponentEvent and
     * getOrderRequestData all iterate over it, so it has to be set before initView runs.
     */
    private List<OrdersInfo> ordersInfos;
    private String id;// 商品ID
    private int saleNum;// 数量
    private List<BaseGoodInfo> orderGoods;
    private OrderItem orderItem;
    /**
     * One entry per good, holding its option ID and count, built by getOrderRequestData for the
     * confirm request.
     */
    private List<OrderItem> orderItemList = new ArrayList<OrderItem>();
    OrderConfirmReturn orderConfirmReturn;
    /**
     * Parsed confirm results, one per element of the reply's "Data" array, shown through
     * PostOrderAdapter2016.
     */
    List<OrderConfirmReturn> orders = new ArrayList<OrderConfirmReturn>();

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.settelment);

        // Unchecked cast of the serialized list; the later loops assume this extra is present.
        ordersInfos = (List<OrdersInfo>) getIntent().getSerializableExtra("order");


    }

    @Override
    public void initView() {
        super.initView();

        lv_pay = (ListView) findViewById(R.id.lv_pay);
        tv_title = (TextView) findViewById(R.id.tv_mid_title);
        tv_title.setText("确认订单");
        tv_none_address = (TextView) findViewById(R.id.tv_none_add_post_order);
        tv_name_add = (TextView) findViewById(R.id.tv_name_add_post_order);
        tv_phone_add = (TextView) findViewById(R.id.tv_phone_add_post_order);
        tv_addrerss_add = (TextView) findViewById(R.id.tv_address_add_post_order);
        tv_useable_score = (TextView) findViewById(R.id.tv_uesable_score_post_order);
        tv_2_cash = (TextView) findViewById(R.id.tv_2_cash_post_order);
        tv_tital_score = (TextView) findViewById(R.id.tv_total_score_post_order);
        tv_real_pay = (TextView) findViewById(R.id.tv_real_cash_post_order);
        tv_do_pay = (TextView) findViewById(R.id.tv_confirm_pay_post_order);
        iv_back = (ImageView) findViewById(R.id.iv_left_back);
        cb = (CheckBox) findViewById(R.id.cb_post_order);
        btn_choose_add = (Button) findViewById(R.id.btn_choose_add_post_order);
        ll_address_info = (LinearLayout) findViewById(R.id.ll_address_info_post_order);

        // The address request starts only after every view is found, because its reply writes into
        // these views.
        setData();

    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        // Sums each order's order_amount as a double for the total line; a non-numeric amount
        // throws NumberFormatException here. processSucess2 reads allCash when the confirm reply
        // arrives, so the total shows only what has been summed by then.
        for (int i = 0; i < ordersInfos.size(); i++) {
            allCash += Double.parseDouble(ordersInfos.get(i).getOrder_amount());
        }

        iv_back.setOnClickListener(this);
        btn_choose_add.setOnClickListener(this);
        tv_none_address.setOnClickListener(this);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });
        tv_do_pay.setOnClickListener(this);
    }

    /**
     * 获取地址
     */
    public void setData() {
        super.initData();
        // Copies the goods of every order into goodsList: orders holding 2 and 3 goods give 5
        // entries.
        for (int i = 0; i < ordersInfos.size(); i++) {
            List<BaseGoodInfo> currentBaseGoodInfo = ordersInfos.get(i).getOrder_goods();
            for (int j = 0; j < currentBaseGoodInfo.size(); j++) {
                goodsList.add(currentBaseGoodInfo.get(j));
            }
        }
        // Flag 0 routes the default-address reply into the address branch of processSuccessResult
        // and processFalResult.
        requestFlag = 0;
        getServerByGetWithData(ContactsForShop.ADDRESS_GET_DEFAULT, false, true, "");
    }

    private void getOrderRequestData(List<OrdersInfo> ordersInfos) {
        for (OrdersInfo ordersInfo : ordersInfos) {
            orderGoods = ordersInfo.getOrder_goods();
            for (BaseGoodInfo baseGoodInfo : orderGoods) {
                id = baseGoodInfo.getOptionId();
                // saleNum arrives as a string; a non-numeric value throws NumberFormatException
                // out of this method, because nothing here catches it, and the confirm request is
                // then never sent.
                saleNum = Integer.parseInt(baseGoodInfo.getSaleNum());
                orderItem = new OrderItem();
                orderItem.setProductOptionID(id);
                orderItem.setCount(saleNum);
                orderItemList.add(orderItem);
            }
        }
        doOrderRequest(orderItemList);

    }

    private void doOrderRequest(List<OrderItem> orderItems) {
        try {
            // Flag 2 is set before sending so that the reply is parsed by processSucess2. The body
            // looks like {"ItemList":[{"ProductOptionID":id,"Count":2}],"IsReservation":false};
            // IsReservation is a boolean here but the string "false" in the create request.
            requestFlag = 2;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (OrderItem orderItem : orderItems) {
                JSONObject object = new JSONObject();
                object.put("ProductOptionID", orderItem.getProductOptionID());
                object.put("Count", orderItem.getCount());
                jsonArray.put(object);
            }
            jsonObject.put("ItemList", jsonArray);
            jsonObject.put("IsReservation", false);
            getServerByPostD(jsonObject, ContactsForShop.ORDER_CONFIRM, true, true, "正在加载数据...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =====================网络操作的方法集合======================

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        switch (requestFlag) {
        case 0:// 获取地址

            // An empty body means there is no default address, so the prompt to pick one is shown
            // instead of the details; both branches still go on to the confirm request.
            if (res.equals("")) {// 没有默认地址及没有地址
                tv_none_address.setVisibility(View.VISIBLE);
                ll_address_info.setVisibility(View.GONE);
                getOrderRequestData(ordersInfos);
            } else {// 有默认地址
                address = new Address();
                // Area and detail are later joined with no separator, so "AreaX" and "Street 1"
                // display as "AreaXStreet 1".
                JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");

                address.setId(JsonUtils.getJsonString(dataObject, "ID"));
                address.setName(JsonUtils.getJsonString(dataObject, "ContactName"));
                address.setMobile(JsonUtils.getJsonString(dataObject, "ContactPhoneNumber"));
                address.setArea(JsonUtils.getJsonString(dataObject, "AddressARCodeDisplay"));
                address.setAddr(JsonUtils.getJsonString(dataObject, "AddressDetails"));

                tv_name_add.setText(address.getName());
                tv_phone_add.setText(address.getMobile());
                tv_addrerss_add.setText(address.getArea() + address.getAddr());
                tv_none_address.setVisibility(View.GONE);
                ll_address_info.setVisibility(View.VISIBLE);
                getOrderRequestData(ordersInfos);
            }
            break;
        case 1:// 支付返回信息

            // Reply to the order-create request: it carries the serial number, an Amount object
            // and the list of payment providers.
            JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
            String SericlNumber = JsonUtils.getJsonString(dataObject, "SerialNumber");
            JSONObject amount = JsonUtils.getJsonObj(dataObject, "Amount");
            double Vcoins = JsonUtils.getJsonDouble(amount, "VCoins");
            JSONArray payTypesObject = JsonUtils.getJsonArry(dataObject, "Providers");
            String ss = new String();
            try {
                // Joins the provider names with a trailing comma, so ["A","B"] becomes "A,B,". If
                // parsing stops partway, the names gathered so far are still passed on.
                for (int i = 0; i < payTypesObject.length(); i++) {
                    ss = ss + payTypesObject.getString(i) + ",";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("orderNum", SericlNumber);
            // The VCoins figure from Amount is what goes out under the "allCash" key.
            intent.putExtra("allCash", Vcoins);
            intent.putExtra("allCashStr", Utils.getMoneyStr(dataObject));
            intent.putExtra("payTypes", ss);
            IntentUtil.toActivity(intent, PostOrderActivity.this, PayingOnLineActivity.class);
            // Backs out of this screen right after starting the payment screen.
            PostOrderActivity.this.onBackPressed();
            break;
        case 2:// 订单确认
            processSucess2(res);
            break;
        default:
            break;
        }

    }

    private void processSucess2(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);

            // 获取订单集合
            JSONArray array = JsonUtils.getJsonArry(jsonObject, "Data");
            // Each element is one merchant's order with MerchantName, Items, Amount and Freight. A
            // missing key or a wrong type throws JSONException, which jumps to the catch and skips
            // both the total line and the adapter update, while the orders already added stay in
            // the list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.getJSONObject(i);
                // 初始化订单OrderConfirmReturn结果
                orderConfirmReturn = new OrderConfirmReturn();
                // 商户名
                orderConfirmReturn.setMerchantName(obj.getString("MerchantName"));
                // 获取商品集合
                JSONArray itemArray = obj.getJSONArray("Items");
                List<OrderGoodItem> Items = new ArrayList<OrderGoodItem>();
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONObject itemObj = itemArray.getJSONObject(j);
                    // 初始化商品对象OrderGoodItem
                    OrderGoodItem goodItem = new OrderGoodItem();
                    // 商品数量
                    goodItem.setCount(itemObj.getInt("Count"));
                    JSONObject PriceObj = itemObj.getJSONObject("Price");
                    // 商品价格
                    goodItem.setPrice(new Price(Utils.getDecimal(PriceObj.getDouble("Points") + ""), Utils
                            .getDecimal(PriceObj.getDouble("VPoints") + ""), Utils.getDecimal(PriceObj
                            .getDouble("VCoins") + ""), Utils.getDecimal(PriceObj.getDouble("SCoins") + ""), Utils
                            .getDecimal(PriceObj.getDouble("FCoins") + "")));
                    // 商品编号
                    goodItem.setProductOptionID(itemObj.getString("ProductOptionID"));
                    // 商品名称
                    goodItem.setName(itemObj.getString("Name"));
                    // 商品图片
                    goodItem.setPicture(itemObj.getString("Picture"));
                    // 商品属性
                    goodItem.setA(itemObj.getString("A"));
                    goodItem.setB(itemObj.getString("B"));
                    goodItem.setC(itemObj.getString("C"));
                    Items.add(goodItem);
                }
                orderConfirmReturn.setItems(Items);

                JSONObject amountObj = obj.getJSONObject("Amount");
                // 总金额
                orderConfirmReturn.setAmount(new Amount(Utils.getDecimal(amountObj.getDouble("Points") + ""), Utils
                        .getDecimal(amountObj.getDouble("VPoints") + ""), Utils.getDecimal(amountObj.getDouble("VCoins")
                        + "")));
                // 运费
                orderConfirmReturn.setFreight(Utils.getDecimal(obj.getDouble("Freight")));
                // The raw double freight is summed, not the formatted one, so freights of 5 and 3
                // make allFreight 8.
                allFreight += obj.getDouble("Freight");

                orders.add(orderConfirmReturn);
            }
            LogUtil.i("orders", orders);
            // The goods amount, then the freight the confirm reply adds to it.
            tv_real_pay.setText("¥" + Utils.getDoubleString(allCash) + "+运费:"
                    + Utils.getDoubleString(allFreight));
            // The first reply creates the adapter over orders; later replies only notify it.
            if (adapter == null) {

                adapter = new PostOrderAdapter2016(this, orders);
                lv_pay.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        switch (requestFlag) {
        // The address fetch failed, so the prompt is shown; unlike the success path, no confirm
        // request follows, and the list and total stay empty.
        case 0:
            tv_none_address.setVisibility(View.VISIBLE);
            ll_address_info.setVisibility(View.GONE);
            break;
        case 1:
            Utils.parseFailToast(result);
            break;
        case 2:// 订单确认
            Utils.parseFailToast(result);
            break;
        default:
            break;
        }
    }

    // -----------------------点击事件的集合---------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left_back:// 返回
            PostOrderActivity.this.finish();
            break;
        case R.id.tv_none_add_post_order:// 选择地址
            intent = new Intent();
            intent.putExtra("choiceAddress", true);
            // Request code 559 is the value doActivityResult matches for a picked address; only
            // this entry passes choiceAddress.
            IntentUtil.toActivity(intent, PostOrderActivity.this, AddressListActivity.class, 559);
            break;
        case R.id.btn_choose_add_post_order:// 选择地址
            intent = new Intent();
            IntentUtil.toActivity(intent, PostOrderActivity.this, AddressListActivity.class, 559);
            break;
        case R.id.tv_confirm_pay_post_order:// 确认支付
            // Ordering needs an address with an ID, which comes either from the default-address
            // reply or from the picker.
            if (address == null || address.getId() == null) {
                ToastUtil.showShort(PostOrderActivity.this, "请先选择收货地址！");
            } else {
                doPay(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 地址选择页面回调
     */
    @Override
    protected void doActivityResult(int requestCode, Intent data, Bundle extras) {
        super.doActivityResult(requestCode, data, extras);
        // Replaces address with the picked one, so the next pay press sends its ID; the returned
        // data must carry an "address" extra.
        if (requestCode == 559) {
            address = (Address) data.getSerializableExtra("address");
            tv_none_address.setVisibility(View.GONE);
            ll_address_info.setVisibility(View.VISIBLE);

            tv_name_add.setText(address.getName());
            tv_phone_add.setText(address.getMobile());
            tv_addrerss_add.setText(address.getArea() + address.getAddr());
        }

    }

    /**
     * Builds the same create body as doPay(boolean), but posts it on a new thread through
     * HttpPostData. The result comes back through handler instead of processSuccessResult, and
     * requestFlag is left unchanged.
     */
    private void doPay() {


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AddressID", address.getId());
            jsonObject.put("IsReservation", "false");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < goodsList.size(); i++) {

                BaseGoodInfo baseGoodInfo = goodsList.get(i);
                JSONObject object2 = new JSONObject();
                object2.put("ProductOptionID", baseGoodInfo.getOptionId());
                object2.put("Count", Integer.parseInt(baseGoodInfo.getSaleNum()));
                jsonArray.put(object2);
            }
            jsonObject.put("ItemList", jsonArray);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    HttpPostData(jsonObject);
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doPay(boolean is2016) {
        try {
            // Flag 1 makes processSuccessResult treat the reply as a created order. The items come
            // from goodsList, one entry per good.
            requestFlag = 1;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AddressID", address.getId());
            jsonObject.put("IsReservation", "false");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < goodsList.size(); i++) {

                BaseGoodInfo baseGoodInfo = goodsList.get(i);
                JSONObject object2 = new JSONObject();
                object2.put("ProductOptionID", baseGoodInfo.getOptionId());
                // A parseInt failure is caught below, where it is only printed; nothing is sent
                // and the flag stays at 1.
                object2.put("Count", Integer.parseInt(baseGoodInfo.getSaleNum()));
                jsonArray.put(object2);
            }
            jsonObject.put("ItemList", jsonArray);

            getServerByPostD(jsonObject, ContactsForShop.ORDER_CREATE, true, true, "正在加载数据...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the calling worker thread while it posts the JSON to ORDER_CREATE with a Client
     * header and the stored user token. A 200 status sends what 0 with the body, which is also
     * kept in webUrl; any other status sends what 1. If anything throws, no message is sent, so
     * handler shows neither the payment screen nor a toast.
     */
    private void HttpPostData(JSONObject jsonObject) {
        StringEntity s;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ContactsForShop.ORDER_CREATE);
            httppost.addHeader("Client", "YOUR_CLIENT_ID");
            httppost.addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
            s = new StringEntity(jsonObject.toString());
            s.setContentEncoding("UTF-8");
            s.setContentType("application/json");
            httppost.setEntity(s);

            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();

            Message message = new Message();
            if (code == 200) {
                message.what = 0;
                webUrl = StringUtil.getStreamAsString(response.getEntity().getContent(), "UTF-8");
                message.obj = webUrl;
            } else {
                message.what = 1;
            }
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
