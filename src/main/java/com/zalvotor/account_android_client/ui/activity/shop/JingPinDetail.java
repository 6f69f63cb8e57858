/*
 * Shows one pre-order product. initData requests the product detail, and processSuccessResult
 * passes it to parseJson and init, which fill the price, name, merchant, freight, image pager and
 * HTML description, and start a countdown to the booking end time. requestFlag then switches
 * processSuccessResult to reading the comment list it requests next. init posts DATA_SUCCESS to
 * mHandler to build the pager, and updateTime re-posts UPDATE_TIME every 500 ms until onDestroy
 * clears the handler. An option picked in ShowPopupWindowActivity comes back through
 * doActivityResult, which updates reBuyBean and lets the buy button hand an order to
 * PostOrderActivity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.GoodOptionBean;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.info.ProductCommentBean;
import com.zalvotor.account_android_client.info.ReBuyDetailBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.GoodCommontAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.LoopViewPagerAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品预购详情
 *
 */
public class JingPinDetail extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Holds the same ImageView objects, in the same order, as imageViewList; the list is what the
     * pager adapter receives.
     */
    private ImageView[] imageView;
    private List<ImageView> imageViewList;

    private TextView tv_CurrPrice; //现价
    private TextView tv_OldPrice; //原价
    private TextView tv_ReToal; //已预定
    private TextView tv_GoodsName, tv_merName, tvFreight;
    private LinearLayout ll_comment; // 评论列表
    /**
     * Message code for the countdown tick. It must differ from DATA_SUCCESS (0) because mHandler
     * switches on msg.what.
     */
    protected static final int UPDATE_TIME = 1;
    private NoScrollListView commentListView; // 评论ListView
    private GoodCommontAdapter goodComonAdapter;
    private LoopViewPagerAdapter pagerAdapter;
    private Button btn_now;
    private WebView webView;
    private TextView tv_end_time, tv_Time;
    private LinearLayout ll_select;


    private boolean canPutCar;// 是否能加入购物车
    /**
     * Last option returned by the picker; null means nothing is chosen and isGoodSelected stays
     * false.
     */
    private GoodOptionBean selectedOptBean;
    private TextView tv_fahuo_Time;

    private TextView tv_select_display;
    private List<ProductCommentBean> commentList;
    private List<ReBuyDetailBean> reBuyList;
    private List<String> imageList;
    /**
     * Product id taken from the launching Intent's "id" extra and appended to the detail URL.
     */
    private String id = "";
    private static final int DATA_SUCCESS = 0;
    /**
     * Stays null until the first detail response is parsed; the click handlers and
     * doActivityResult read it, so they rely on parseJson having run.
     */
    private ReBuyDetailBean reBuyBean = null;
    private ImageView iv_left_img;
    private TextView tv_center_title;
    /**
     * Selects how processSuccessResult reads a response. It is 0 for the detail request; any other
     * value treats the body as a comment list, which is requested once the detail is shown.
     */
    private int requestFlag = 0;
    /**
     * Gates the buy button; only doActivityResult sets it.
     */
    private boolean isGoodSelected = false;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_jingpin_detail);
    }


    @Override
    public void initView() {

        // Only looks up views here; their content is filled in init once the detail response
        // arrives.
        super.initView();
        iv_left_img = (ImageView) findViewById(R.id.iv_left_back);
        iv_left_img.setVisibility(View.VISIBLE);
        tv_center_title = (TextView) findViewById(R.id.tv_mid_title);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setTextColor(getResources().getColor(
                R.color.white));
        tv_center_title.setText("商品");
        commentListView = (NoScrollListView) findViewById(R.id.lv_show_comment);
        tv_CurrPrice = (TextView) findViewById(R.id.tv_curr_price);
        tv_OldPrice = (TextView) findViewById(R.id.tv_yuan_price);
        tv_ReToal = (TextView) findViewById(R.id.tv_yvding_total_count);
        tv_GoodsName = (TextView) findViewById(R.id.tv_reBuy_name);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_Time = (TextView) findViewById(R.id.tv_shengyv_time);
        tv_fahuo_Time = (TextView) findViewById(R.id.tv_fahuo_time);
        tv_merName = (TextView) findViewById(R.id.tv_merName);

        ll_select = (LinearLayout) findViewById(R.id.ll_select_color_size);
        ll_comment = (LinearLayout) findViewById(R.id.ll_goods_comment);
        btn_now = (Button) findViewById(R.id.btn_now_buy);
        viewPager = (ViewPager) findViewById(R.id.iv_picture);
        tvFreight = (TextView) findViewById(R.id.tv_freigth);

        webView = (WebView) findViewById(R.id.wv_yvding_webView);
        tv_select_display = (TextView) findViewById(R.id.tv_select_display);


    }

    @Override
    protected void reQuest() {
        // A reload goes through initData, which resets requestFlag so the next response is parsed
        // as a detail again.
        super.reQuest();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        requestFlag = 0;
        id = getIntent().getStringExtra("id");
        // The URL is the detail endpoint followed by "id=" and the extra's value.
        getServerByGetWithData(ContactsForShop.PREDETERMINE_DETAIL
                        + "id=" + id, true,
                false, "正在加载数据,请稍后...");
    }


    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // requestFlag is set to 1 before the comment request goes out, so that request's response
        // takes the else branch. The comment query asks for page 1 with the base class's pageSize
        // and an empty score filter.
        if (requestFlag == 0) {
            parseJson(res);
            requestFlag = 1;
            getServerByGetWithData(ContactsForShop.COMMENT_LIST + "productid=" + reBuyBean.getProductID()
                    + "&score=&pageNumber=1&pagesize=" + pageSize, false, false, "");
        } else {
            commentList = ProductCommentBean.parseJson(res);
            // The first comment response creates the adapter; later responses only notify the
            // existing one.
            if (goodComonAdapter == null) {
                goodComonAdapter = new GoodCommontAdapter(this, commentList);
                commentListView.setAdapter(goodComonAdapter);
            } else {
                goodComonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        // requestFlag is not reset here, so after a failed comment request it stays 1 until
        // initData runs again.
        Utils.parseFailToast(result);
    }

    /**
     * 解析JSon
     *
     * @param res
     */
    private void parseJson(String res) {
        try {
            // A new bean and new lists are made on every parse, so a reload replaces earlier
            // values instead of adding to them.
            reBuyBean = new ReBuyDetailBean();
            reBuyList = new ArrayList<ReBuyDetailBean>();
            imageList = new ArrayList<String>();
            JSONObject jsonObj = new JSONObject(res);
            // Every field sits under "Data". The nested objects CurrentPrice, Price, Merchant and
            // Option, and Option's A, B and C, are each read with CommonTool helpers.
            JSONObject dataObj = CommonTool.getJsonObj(jsonObj, "Data");
            String id = CommonTool.getJsonString(dataObj, "ID");
            reBuyBean.setId(id);
            String Picture = CommonTool.getJsonString(dataObj, "Picture");
            reBuyBean.setPicUrl(Picture);
            String Name = CommonTool.getJsonString(dataObj, "Name");
            reBuyBean.setName(Name);
            int ReservedCount = CommonTool.getJsonInt(dataObj, "ReservedCount");
            reBuyBean.setReservedCount(ReservedCount);
            String DeliverTime = CommonTool.getJsonString(dataObj, "DeliverTime");
            reBuyBean.setDeliverTime(DeliverTime);
            String StartTime = CommonTool.getJsonString(dataObj, "StartTime");
            reBuyBean.setStartTime(StartTime);
            String EndTime = CommonTool.getJsonString(dataObj, "EndTime");
            reBuyBean.setEndTime(EndTime);
            reBuyBean.setProductID(CommonTool.getJsonString(dataObj, "ProductID"));
            String Description = CommonTool.getJsonString(dataObj, "Description");
            reBuyBean.setDescription(Description);
            String StatusDisplay = CommonTool.getJsonString(dataObj, "StatusDisplay");
            reBuyBean.setStatusDisplay(StatusDisplay);
            int Status = CommonTool.getJsonInt(dataObj, "Status");
            reBuyBean.setStatus(Status);
            //获取"CurrentPrice"对象
            JSONObject currpriceObj = CommonTool.getJsonObj(dataObj, "CurrentPrice");
            // CurrentPrice.VCoins becomes the shown price and the unit price of the order.
            // Price.VCoins below is the struck-through original price.
            float currPrice = (float) CommonTool.getJsonFloat(currpriceObj, "VCoins");
            reBuyBean.setCurrPrice(currPrice);

            //获取“Price”对象
            float oldPrice = (float) CommonTool.getJsonFloat(CommonTool.getJsonObj(dataObj, "Price"), "VCoins");
            reBuyBean.setOldPrice(oldPrice);

            //获取“Merchant”对象
            JSONObject merObj = (JSONObject) CommonTool.getJsonObject(dataObj, "Merchant");
            // The merchant's id, name and freight come from the "Merchant" object.
            String merId = CommonTool.getJsonString(merObj, "ID");
            reBuyBean.setMerID(merId);
            String merName = CommonTool.getJsonString(merObj, "Name");
            reBuyBean.setMerName(merName);
            float Freight = (float) CommonTool.getJsonFloat(merObj, "Freight");
            reBuyBean.setFreight(Freight);

            //获取“Option”对象
            JSONObject optObj = CommonTool.getJsonObj(dataObj, "Option");
            // The option id is the default one. It is what the picker is given and what the order
            // carries until the user picks another option.
            String optId = CommonTool.getJsonString(optObj, "ID");
            reBuyBean.setOptId(optId);
            JSONObject optPricePbj = CommonTool.getJsonObj(optObj, "Price");
            float optPrice = (float) CommonTool.getJsonFloat(optPricePbj, "VCoins");
            reBuyBean.setOptPrice(optPrice);
            int Stock = CommonTool.getJsonInt(optObj, "Stock");
            reBuyBean.setStock(Stock);
            String Barcode = CommonTool.getJsonString(optObj, "Barcode");
            reBuyBean.setBarcode(Barcode);
            String Display = CommonTool.getJsonString(optObj, "Display");
            reBuyBean.setDisplay(Display);

            //获取“A”对象
            JSONObject aObj = CommonTool.getJsonObj(optObj, "A");
            String aName = CommonTool.getJsonString(aObj, "Name");
            reBuyBean.setaName(aName);
            String aDisplay = CommonTool.getJsonString(aObj, "Display");
            reBuyBean.setaDisplay(aDisplay);

            //获取B对象
            JSONObject bObj = CommonTool.getJsonObj(optObj, "B");
            String bName = CommonTool.getJsonString(bObj, "Name");
            reBuyBean.setbName(bName);
            String bDisplay = CommonTool.getJsonString(bObj, "Display");
            reBuyBean.setbDisplay(bDisplay);

            //获取C Object
            JSONObject cObj = CommonTool.getJsonObj(optObj, "C");
            String cName = CommonTool.getJsonString(cObj, "Name");
            reBuyBean.setcName(cName);
            String cDisplay = CommonTool.getJsonString(cObj, "Display");
            reBuyBean.setcDisplay(cDisplay);

            reBuyList.add(reBuyBean);
            // Rewrites EndTime into the "date time" form before init runs. updateTime's getTime
            // parses that form, so this step must come first.
            change2MyTime(reBuyList);

            // The pager always gets exactly one image, the Picture URL.
            imageList.add(reBuyBean.getPicUrl());
            init();
        } catch (JSONException e) {
            // After a JSONException, init is skipped, so the views keep their layout values and no
            // countdown starts. processSuccessResult still sends the comment request with whatever
            // the bean holds.
            e.printStackTrace();
        }
    }

    private void init() {
        imageViewList = new ArrayList<ImageView>();
        // Makes one ImageView per URL and starts loading each one with ImageLoaderTool.
        imageView = new ImageView[imageList.size()];
        for (int i = 0; i < imageView.length; i++) {
            ImageView imageView = new ImageView(this);
            this.imageView[i] = imageView;
            ImageLoaderTool.LoadDSrcImg(this, imageList.get(i), this.imageView[i]);
            imageViewList.add(this.imageView[i]);
        }
        Message msg = new Message();
        // mHandler handles DATA_SUCCESS in case 0 after this method returns, and only then calls
        // initTap with the finished imageViewList.
        msg.what = DATA_SUCCESS;
        mHandler.sendMessage(msg);
        // 当前价格
        tv_CurrPrice.setText("v币 " + reBuyBean.getCurrPrice());
        // 原价为0时显示暂无报价
        if (reBuyBean.getOldPrice() == 0.0f) {
            tv_OldPrice.setText("原价：暂无报价");
        } else {
            tv_OldPrice.setText("原价：" + reBuyBean.getOldPrice());
        }
        tv_OldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中横线
        tv_ReToal.setText("已预定" + reBuyBean.getReservedCount() + "件");
        // DeliverTime is converted only for display; the bean keeps the raw string.
        tv_fahuo_Time.setText(getStringTime(reBuyBean.getDeliverTime()));
        tv_GoodsName.setText(reBuyBean.getName());
        tv_merName.setText(reBuyBean.getMerName());
        tvFreight.setText("运费：" + reBuyBean.getFreight());

        // The description is HTML and is loaded with a null base URL, so relative links in it have
        // no site to resolve against.
        webView.loadDataWithBaseURL(null, reBuyBean.getDescription(), "text/html", "UTF-8", null);
        tv_select_display.setText("请选择商品属性");
        // First tick of the countdown; each later tick comes from mHandler.
        updateTime();
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        String time = getTime(reBuyBean.getEndTime());
        // getTime returns "false" both when the end has passed and when EndTime cannot be parsed,
        // so both cases disable the button.
        if ("false".equals(time)) {
            tv_end_time.setText("已经结束");
            tv_Time.setVisibility(View.GONE);
            btn_now.setBackgroundResource(R.color.light_gray);
            btn_now.setEnabled(false);
        } else {
            tv_end_time.setText("距结束还剩");
            tv_Time.setVisibility(View.VISIBLE);
            tv_Time.setText(time);
            btn_now.setBackgroundResource(R.color.red);
            btn_now.setEnabled(true);
        }
        // This line re-arms the loop. Pending UPDATE_TIME messages are cleared first, so a new
        // call to init, for example after reQuest, keeps a single chain.
        mHandler.removeMessages(UPDATE_TIME);
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
    }

    @Override
    protected void onDestroy() {
        // Drops pending DATA_SUCCESS and UPDATE_TIME messages; without this the 500 ms loop keeps
        // posting to this activity's views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        iv_left_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 立即预定/立即购买
        btn_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 当商品的属性都选择的时候才能点击
                if (isGoodSelected) {
                    // Builds an order with one merchant and one item from the current reBuyBean
                    // values.
                    Intent intent = new Intent(JingPinDetail.this,
                            PostOrderActivity.class);
                    List<OrdersInfo> infos = new ArrayList<OrdersInfo>();
                    OrdersInfo info = new OrdersInfo();
                    info.setMechantId(reBuyBean.getMerID());
                    info.setMechantName(reBuyBean.getMerName());
                    info.setFregith(0d);
                    // The order total is the unit price times goodNum. After an option
                    // is picked, this price is the price of that option.
                    info.setOrder_amount(reBuyBean.getCurrPrice() * goodNum + "");
                    BaseGoodInfo baseGoodInfo = new BaseGoodInfo();
                    baseGoodInfo.setPic(reBuyBean.getPicUrl());
                    baseGoodInfo.setID(reBuyBean.getId());
                    baseGoodInfo.setName(reBuyBean.getName());
                    // The quantity is goodNum, which comes from the picker and defaults to 1.
                    baseGoodInfo.setSaleNum(goodNum + "");
                    baseGoodInfo.setPrice(reBuyBean.getCurrPrice());
                    baseGoodInfo.setOptionId(reBuyBean.getOptId());
                    baseGoodInfo.setTypeInfo(reBuyBean.getDisplay());
                    List<BaseGoodInfo> baseGoodInfos = new ArrayList<BaseGoodInfo>();
                    baseGoodInfos.add(baseGoodInfo);
                    info.setOrder_goods(baseGoodInfos);
                    infos.add(info);
                    // ArrayList implements Serializable, so the cast succeeds; the list holds one
                    // OrdersInfo with one BaseGoodInfo.
                    intent.putExtra("order", (Serializable) infos);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("请选择商品属性");
                }
            }
        });
        // 选择商品
        ll_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JingPinDetail.this,
                        ShowPopupWindowActivity.class);
                LogUtil.i("reBuyBean", reBuyBean);
                // The picker gets the product id and the option id now held in reBuyBean.
                intent.putExtra("productId", reBuyBean.getProductID());
                intent.putExtra("optionId", reBuyBean.getOptId());
                // The result comes back in doActivityResult, which does not check this request
                // code.
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * 预定截止时间倒计时，已结束或无法解析时返回"false"
     *
     * @param endTime
     * @return
     */
    public String getTime(String endTime) {
        // "false" is the marker callers test for: the end time has passed or cannot be parsed.
        String result = "false";
        try {
            // The pattern expects the space-separated form that getStringTime produces, and
            // parsing uses the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date DateTimes = format.parse(endTime);
            long getTimes = DateTimes.getTime();

            Calendar cal = Calendar.getInstance();
            Date currentDate = new Date();
            cal.setTime(currentDate);
            long setTimes = cal.getTimeInMillis();
            // Remaining milliseconds. Zero or less counts as ended.
            setTimes = getTimes - setTimes;
            if (setTimes > 0) {
                // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, formatted as
                // "1:1:1:01".
                long time_d = setTimes / (24 * 60 * 60 * 1000);
                long time_h = (setTimes % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long time_m = (setTimes % (60 * 60 * 1000)) / (60 * 1000);
                long time_s = (setTimes / 1000) % 60;
                // Only seconds are zero-padded; days, hours and minutes are shown without padding.
                if (time_s < 10) {
                    result = time_d + ":" + time_h + ":" + time_m + ":"
                            + "0" + time_s;
                } else {
                    result = time_d + ":" + time_h + ":" + time_m + ":"
                            + time_s;
                }

            } else {
                result = "false";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将endTime和deliveryTime 转换成"日期 时间"格式
     *
     * @param time
     * @return
     */
    private String getStringTime(String time) {
        // Keeps the text before "T", a space, and the text after "T" up to the first "+". The
        // input must contain a "T", or endyear[1] throws.
        String[] endyear = time.split("T");
        String[] endmonth = endyear[1].split("\\+");
        String endtime = endyear[0] + " " + endmonth[0];
        return endtime;
    }

    /**
     * 将list对象中的EndTime转换成我们可以看懂的时间
     *
     * @param list
     */
    public void change2MyTime(List<ReBuyDetailBean> list) {
        // Only EndTime is rewritten; in this class the list always holds the one parsed bean.
        for (int i = 0; i < list.size(); i++) {
            ReBuyDetailBean reBuyBean = list.get(i);
            reBuyBean.setEndTime(getStringTime(reBuyBean.getEndTime()));
        }
    }

    private void initTap() {
        // Called from mHandler's case 0. The adapter is created the first time and only notified
        // on later calls.
        if (pagerAdapter == null) {
            pagerAdapter = new LoopViewPagerAdapter(imageViewList);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // The start page is the image count times 1000; with the single image from parseJson that
        // is page 1000.
        viewPager.setCurrentItem(imageViewList.size() * 1000);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, which is the main
     * thread because the field is initialized with the activity.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0 is DATA_SUCCESS.
                case 0:
                    initTap();
                    break;
                case UPDATE_TIME: // 刷新时间
                    updateTime();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Quantity from the picker, 1 until a result sets it; the buy button multiplies the unit price
     * by it.
     */
    private int goodNum = 1; // 购买数量

    /**
     * 用户选择商品属性
     */
    @Override
    protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
        super.doActivityResult(requestCode, data, bundle);
        // Reads the "goodStyle", "canPutCart" and "goodNum" extras (goodNum defaults to 1). A
        // result without goodStyle clears the selection, so the buy button prompts again.
        selectedOptBean = (GoodOptionBean) data.getSerializableExtra("goodStyle");
        canPutCar = data.getBooleanExtra("canPutCart", false);
        goodNum = data.getIntExtra("goodNum", 1);
        if (selectedOptBean != null) {
            isGoodSelected = true;
            // Null parts become "", so A "red", B null and C "L" give "red  L" with two spaces.
            String displayA = selectedOptBean.getDisplayA() == null ? "" : selectedOptBean.getDisplayA();
            String displayB = selectedOptBean.getDisplayB() == null ? "" : selectedOptBean.getDisplayB();
            String displayC = selectedOptBean.getDisplayC() == null ? "" : selectedOptBean.getDisplayC();
            tv_select_display.setText(displayA + " " + displayB + " " + displayC);
            reBuyBean.setOptId(selectedOptBean.getId());
            reBuyBean.setaDisplay(tv_select_display.getText().toString());
            // The shown price and the order's unit price become the chosen option's price.
            reBuyBean.setCurrPrice(selectedOptBean.getPrice());
            tv_CurrPrice.setText("v币 " + reBuyBean.getCurrPrice());
        } else {
            isGoodSelected = false;
        }
    }
}
