/*
 * Shows the promotion center page, filled by two chained GET requests that share one response
 * handler. initData sends the user-status request with requestFlag 0. Its reply sets showFlag from
 * Data.IsVVIP, doshow switches between the VVIP income layout and the points layout, and
 * doGetIncome sets requestFlag 1 and asks for the income data. The second reply fills the points
 * and VVIP fields and toggles the cap badges. Pull-to-refresh repeats only the income request,
 * while later resumes and reQuest restart the whole chain.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.TipsStatus;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONObject;

/**
 * @description 推广中心
 */
public class FinancialActivity extends BaseBussActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private Button btn_common;
    private PullToRefreshView ptr_content;
    /**
     * 接口返回的vvip状态，true时显示VVIP收益布局，false时显示积分布局
     */
    private boolean showFlag = false;
    /**
     * 广告，粉丝，财富，总值;
     */
    private TextView tv_Advertising, tv_fans_income, tv_wealth, tv_total, tv_recommended;
    /**
     * 粉丝数量和vcard，place，设置中心,
     */
    private TextView tv_fan_amount;
    /**
     * Clickable panels; each one has its own case in onClick.
     */
    private LinearLayout ll_fans_list, ll_fans_add, ll_place, ll_V, ll_shouyi, ll_finaces, ll_my_finaces;
    private TipsStatus tipBeans;
    private Button btn_dismiss;
    /**
     * 0：请求用户状态 Constants.V_PURSE_USER_STATUS；1：请求收益数据 Constants.V_PURSE_STATUS
     */
    private int requestFlag = 0;
    /** 是否已显示过：onCreate 已请求数据，首次 onResume 不再重复请求（两个状态请求会共用 requestFlag） */
    private boolean resumed = false;
    /**
     * For VVIP users doshow shows ll_V_income and ll_share_with_vvip, and for other users
     * ll_fen_adv and ll_finace_to_vvip; ll_vvip_msg is the panel that onResume reveals.
     */
    private LinearLayout ll_V_income, ll_share_with_vvip, ll_finace_to_vvip, ll_vvip_msg, ll_fen_adv, ll_V_share;
    // 积分
    private TextView tv_fen_today_finacial, tv_fen_total_finacial, tv_fen_xiaofei, tv_fen_fenxiang, tv_fen_adver;
    /* 是否达到上限 */
    private ImageView iv_full_adver, iv_full_all, iv_full_imcome;
    /* VVIP 广告，粉丝，财富，总值 */
    private double dayAdver = 0, dayFans = 0, dayIncome = 0, dayAll = 0;
    /**
     * Daily caps are read as ints from rewardOfVVIP and compared against the doubles above; fans
     * income has no cap, so it has no badge.
     */
    private int topDayAdver = 0, topDayIncom = 0, topAll = 0;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_tips);
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * Every view wired here must already be found by initView. A null view here would throw on
     * setOnClickListener.
     */
    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        // The activity is the header listener, so a pull-down calls onHeaderRefresh.
        ptr_content.setOnHeaderRefreshListener(this);
        ll_fans_list.setOnClickListener(this);
        ll_fans_add.setOnClickListener(this);
        ll_place.setOnClickListener(this);
        ll_V.setOnClickListener(this);
        ll_shouyi.setOnClickListener(this);
        ll_finaces.setOnClickListener(this);
        ll_my_finaces.setOnClickListener(this);
        btn_common.setOnClickListener(this);
        btn_dismiss.setOnClickListener(this);
        ll_V_share.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        ptr_content = (PullToRefreshView) findViewById(R.id.ptr_content);
        // Only the pull-down header is used; loading more from the bottom is switched off.
        ptr_content.setEnablePullLoadMoreDataStatus(false);
        tv_Advertising = (TextView) findViewById(R.id.tv_Advertising);
        tv_fans_income = (TextView) findViewById(R.id.tv_fans_income);
        tv_wealth = (TextView) findViewById(R.id.tv_wealth);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_recommended = (TextView) findViewById(R.id.tv_recommended);
        tv_fan_amount = (TextView) findViewById(R.id.tv_fan_amount);
        ll_fans_list = (LinearLayout) findViewById(R.id.ll_fans_list);
        ll_fans_add = (LinearLayout) findViewById(R.id.ll_fans_add);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
        ll_V = (LinearLayout) findViewById(R.id.ll_V);
        ll_shouyi = (LinearLayout) findViewById(R.id.ll_shouyi);
        ll_finaces = (LinearLayout) findViewById(R.id.ll_finaces);
        ll_my_finaces = (LinearLayout) findViewById(R.id.ll_my_finaces);
        tvTitleName.setText("推广中心");
        btn_common = (Button) findViewById(R.id.btn_common);
        // This button leads to ServiceAgreementActivity through onClick; its text is fixed here,
        // not taken from the server.
        btn_common.setText("为获得更多收益，马上认购消费增值卡吧");
        btn_common.setTextSize(13);
        btn_common.setEnabled(true);
        btn_dismiss = (Button) findViewById(R.id.btn_dismiss_vvip_msg);
        ll_V_income = (LinearLayout) findViewById(R.id.ll_V_income);
        ll_share_with_vvip = (LinearLayout) findViewById(R.id.ll_share_with_vvip);
        ll_finace_to_vvip = (LinearLayout) findViewById(R.id.ll_finace_to_vvip);
        ll_vvip_msg = (LinearLayout) findViewById(R.id.ll_vvip_msg);
        ll_V_share = (LinearLayout) findViewById(R.id.ll_V_share);

        // 积分
        ll_fen_adv = (LinearLayout) findViewById(R.id.ll_fen_adver);
        tv_fen_today_finacial = (TextView) findViewById(R.id.tv_fen_today_finacial);
        tv_fen_total_finacial = (TextView) findViewById(R.id.tv_fen_total_finacial);
        tv_fen_xiaofei = (TextView) findViewById(R.id.tv_fen_xiaofei);
        tv_fen_fenxiang = (TextView) findViewById(R.id.tv_fen_fenxiang);
        tv_fen_adver = (TextView) findViewById(R.id.tv_fen_adver);
        tv_Advertising = (TextView) findViewById(R.id.tv_Advertising);

        iv_full_adver = (ImageView) findViewById(R.id.iv_full_adver);
        iv_full_all = (ImageView) findViewById(R.id.iv_full_all);
        iv_full_imcome = (ImageView) findViewById(R.id.iv_full_imcome);
    }

    /**
     * 根据是否是vvip切换显示的布局
     */
    private void doshow() {
        // Each branch sets all four panels, so the result does not depend on what an earlier call
        // showed, for example when a reload changes the VVIP status.
        if (showFlag) {
            ll_fen_adv.setVisibility(View.GONE);
            ll_V_income.setVisibility(View.VISIBLE);
            ll_finace_to_vvip.setVisibility(View.GONE);
            ll_share_with_vvip.setVisibility(View.VISIBLE);
        } else {
            ll_fen_adv.setVisibility(View.VISIBLE);
            ll_V_income.setVisibility(View.GONE);
            ll_finace_to_vvip.setVisibility(View.VISIBLE);
            ll_share_with_vvip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // The flag is reset before sending so that the reply is parsed as the status reply, even
        // after a refresh has left it at 1.
        requestFlag = 0;
        getServerByGetWithData(Constants.V_PURSE_USER_STATUS, true, true, "正在加载数据，请稍后...");
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        LogUtil.i("processSuccessResult", res + "");
        if (requestFlag == 0) {
            // IsVVIP sits under the Data object of the reply.
            boolean showStatus = JsonUtils.getJsonBoolean(JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data"), "IsVVIP");
            setShowFlag(showStatus);
            // The content area is made visible only once the status has arrived and the right
            // layout has been chosen.
            ptr_content.setVisibility(View.VISIBLE);
            doshow();
            // This chains the second request; doGetIncome switches requestFlag to 1 before it
            // sends, so the next reply takes the income branch.
            doGetIncome();
        } else if (requestFlag == 1) {
            // Gives the pull header its done text and removes the spinner before the header is
            // closed.
            ptr_content.tv_refresh.setVisibility(View.VISIBLE);
            ptr_content.tv_refresh.setText("刷新完成");
            ptr_content.mHeaderProgressBar.setVisibility(View.GONE);
            // The 600 ms delay keeps "刷新完成" readable before onHeaderRefreshComplete collapses the
            // header.
            ptr_content.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptr_content.onHeaderRefreshComplete();
                }
            }, 600);
            LogUtil.i("res", res);
            JSONObject dataObj = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
            System.out.println(dataObj.toString() + "dataObj的字符串");
            JSONObject member = JsonUtils.getJsonObj(dataObj, "rewardOfMember");
            // Points figures are read as ints from rewardOfMember; only the two totals carry the
            // 今天/累计 labels.
            tv_fen_today_finacial.setText("今天：" + JsonUtils.getJsonInt(member, "TotalByPointsToday"));
            tv_fen_total_finacial.setText("累计:" + JsonUtils.getJsonInt(member, "TotalByPoints"));
            tv_fen_xiaofei.setText("" + JsonUtils.getJsonInt(member, "FromShoppingByPointsTotal"));
            tv_fen_fenxiang.setText("" + JsonUtils.getJsonInt(member, "FromFansByPointsTotal"));
            tv_fen_adver.setText("" + JsonUtils.getJsonInt(member, "FromAdvertiseByPointsTotal"));
            JSONObject vvip = JsonUtils.getJsonObj(dataObj, "rewardOfVVIP");
            dayAdver = JsonUtils.getJsonDouble(vvip, "FromAdvertiseByVCoinsToday");
            dayFans = JsonUtils.getJsonDouble(vvip, "FromFansByVCoinsToday");
            dayIncome = JsonUtils.getJsonDouble(vvip, "OfRichByVCoinsToday");
            dayAll = JsonUtils.getJsonDouble(vvip, "TotalByVCoinsToday");
            topDayAdver = JsonUtils.getJsonInt(vvip, "FromAdvertiseMaxByVCoinsPerDay");
            topDayIncom = JsonUtils.getJsonInt(vvip, "OfRichMaxByVCoinsPerDay");
            topAll = JsonUtils.getJsonInt(vvip, "MaxByVCoinsPerDay");
            // The four VVIP amounts are shown through Utils.getDoubleString; the caps below stay
            // internal and are not displayed.
            tv_Advertising.setText(Utils.getDoubleString(dayAdver));
            tv_fans_income.setText(Utils.getDoubleString(dayFans));
            tv_wealth.setText(Utils.getDoubleString(dayIncome));
            tv_total.setText(Utils.getDoubleString(dayAll));
            // 判断是否封顶
            if (dayAdver >= topDayAdver) {
                // The badge shows when the value has reached the cap or gone over it. With a cap
                // of 10, today's 10 or 12.5 shows it and 9.99 hides it.
                iv_full_adver.setVisibility(View.VISIBLE);
                // Both branches set the same drawable, so only the visibility differs.
                iv_full_adver.setBackgroundResource(R.drawable.icon_fengding);
            } else {
                iv_full_adver.setVisibility(View.GONE);
                iv_full_adver.setBackgroundResource(R.drawable.icon_fengding);
            }
            // The wealth income is compared with OfRichMaxByVCoinsPerDay in the same way.
            if (dayIncome >= topDayIncom) {
                iv_full_imcome.setVisibility(View.VISIBLE);
                iv_full_imcome.setBackgroundResource(R.drawable.icon_fengding);
            } else {
                iv_full_imcome.setVisibility(View.GONE);
                iv_full_imcome.setBackgroundResource(R.drawable.icon_fengding);
            }
            // The total is compared with MaxByVCoinsPerDay; here the order of drawable and
            // visibility is swapped, with the same result.
            if (dayAll >= topAll) {
                iv_full_all.setBackgroundResource(R.drawable.icon_fengding);
                iv_full_all.setVisibility(View.VISIBLE);
            } else {
                iv_full_all.setBackgroundResource(R.drawable.icon_fengding);
                iv_full_all.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        // Runs for a failure of either request and gives the same header feedback as success, with
        // "刷新失败" and the same 600 ms close.
        ptr_content.tv_refresh.setVisibility(View.VISIBLE);
        ptr_content.tv_refresh.setText("刷新失败");
        ptr_content.mHeaderProgressBar.setVisibility(View.GONE);
        ptr_content.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptr_content.onHeaderRefreshComplete();
            }
        }, 600);
    }

    /**
     * 获取收益数据
     */
    private void doGetIncome() {
        // Set before sending, because processSuccessResult reads the flag only when the reply
        // arrives.
        requestFlag = 1;
        getServerByGetWithData(Constants.V_PURSE_STATUS, true, true, "正在加载数据,请稍后...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "toBeVip" flag is a one-shot: the message is shown once, then reset to "false". The
        // page reloads on every later resume, so VVIP status changes made on other screens appear
        // when the user comes back; the first resume follows onCreate, which has just loaded it.
        if (Utils.getConfigValue(_context, "toBeVip", "false").equals("true")) {
            ll_vvip_msg.setVisibility(View.VISIBLE);
            Utils.setConfigValue(_context, "toBeVip",
                    "false");
        }
        // 添加数据
        if (resumed) {
            initData();
        }
        resumed = true;
    }

    @Override
    protected void reQuest() {
        // A retry restarts from the status request, so the layout choice and the income figures
        // are both fetched again.
        super.reQuest();
        // 添加数据
        initData();
    }


    @Override
    public void onClick(View v) {
        // The dismiss button only hides the panel that onResume revealed. Three targets are opened
        // through the IntentUtil overload that takes a number (112, 111, 697); the rest are plain
        // starts.
        switch (v.getId()) {
            case R.id.btn_dismiss_vvip_msg:
                this.ll_vvip_msg.setVisibility(View.GONE);
                break;
            case R.id.ll_V_share: // V 分享
                IntentUtil.toActivity(intent, _context, MyShareZcodeActivity.class);
                break;
            case R.id.ll_shouyi: // V 收益
                IntentUtil.toActivity(intent, _context, IncomeActivity.class);
                break;
            case R.id.ll_fans_list: // 我的粉丝
                IntentUtil.toActivity(intent, _context, FansOneListActivity.class);
                break;
            case R.id.ll_fans_add: // 添加粉丝
                IntentUtil.toActivity(intent, _context, AddFansActivity.class, 112);
                break;
            case R.id.ll_place: // 地盘
                IntentUtil.toActivity(intent, _context, ManageActivity.class);
                break;
            case R.id.ll_V: // V card
                IntentUtil.toActivity(intent, _context, CardsVVActivity.class, 111);
                break;
            case R.id.ll_finaces: // 财富产品
                IntentUtil.toActivity(intent, _context, FinaceProductsActivity.class);
                break;
            case R.id.ll_my_finaces: // 我的财富
                IntentUtil.toActivity(intent, _context, FinacePurchaseActivity.class);
                break;
            case R.id.btn_common: // 认购消费增值卡
                IntentUtil.toActivity(intent, _context, ServiceAgreementActivity.class, 697);
                break;
            default:
                break;
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the income data is fetched again; the VVIP status, and so the layout from doshow,
        // stays as it was until initData runs.
        doGetIncome();
    }
}
