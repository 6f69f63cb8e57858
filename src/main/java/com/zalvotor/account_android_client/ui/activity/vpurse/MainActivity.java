/*
 * The app's home screen: it wires each tile and icon to open another screen, and loads account
 * settings when it opens. The requestFlag field tracks which request is in flight, because every
 * server reply comes back through the same processSuccessResult callback. At start, getLimit sends
 * the security request (flag 0), and a parsed reply starts the fee request (flag 2), whose rates
 * are saved as percent strings. The scan, fast-login and payment buttons go through doBind, whose
 * reply (flag 1) stores the bind state and lets toTarget pick a screen. The shopping-card tile
 * (flag 3) opens a screen based on the VIP status in its reply.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FeeBean;
import com.zalvotor.account_android_client.bean.MainBean;
import com.zalvotor.account_android_client.bean.PwdCode;
import com.zalvotor.account_android_client.bean.SecurityBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnHeaderRefreshListener;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ReBuyBranchActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoppingActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.MainAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MainActivity
 * @Description: 主页面
 */
public class MainActivity extends BaseActivity implements OnHeaderRefreshListener {

    private PullToRefreshView ptrv;
    private LinearLayout ll_adv;
    private MainAdapter mainAdapter;
    private List<MainBean> mainList = new ArrayList<>();
    private GridView gv_main;
    private ImageView ib_setting;
    private ImageView iv_self;
    private ImageView iv_fastlogin;
    private ImageView iv_scanning;
    private ImageView iv_payment;
    private ImageView iv_main_shoping;
    private ImageView iv_main_msg;

    /**
     * Request code used when SetOPTActivity is opened for a result; doActivityResult matches on
     * it.
     */
    private static final int SCANCODE = 9877;

    /**
     * Created in setCustomLayout; doBind reads the stored entry for the current phone number
     * through it.
     */
    private PwdCodeDao dao = null;
    private PwdCode bean = null;
    /**
     * 0 means the security (limit) reply is expected, 1 the device-bind reply, 2 the fee reply and
     * 3 the VIP-status reply. It must be set to match the request in flight, because
     * processSuccessResult branches on this value alone.
     */
    private int requestFlag = 0;
    private boolean bindFlag = false;
    /**
     * 1 for scan, 2 for fast login and 3 for payment. It is kept in a field because the bind reply
     * and the retry in reQuest are handled later, after the click handler has returned.
     */
    private int targetFLag = 0;
    private TextView tv_zhangdan;
    private TextView tv_zhuangzhan;
    private TextView tv_chongzhi;
    private TextView tv_shenghuo;
    private TextView tv_shouji;
    private TextView tv_zhike;
    private TextView tv_yuding;
    private TextView tv_tiqnqi1;
    private TextView tv_ditu1;
    private TextView tv_kuaidi;
    private TextView tv_bus;
    private TextView tv_shopping_card;
    private TextView tv_packect;

    private ImageButton ib_ticket;
	/**
	 * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
	 * always shows the prompt.
	 */
	private long mExitTime;

    /**
     * Inflates the layout and creates the DAO. The DAO must exist before any scan, fast-login or
     * payment tap, because doBind uses it.
     */
    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        dao = new PwdCodeDao(_context);
    }

    @Override
    public void initView() {
        ptrv = (PullToRefreshView) findViewById(R.id.ptrv_main);
        ll_adv = (LinearLayout) findViewById(R.id.ll_adv);
        // Pull-up loading is turned off. Only a header listener is registered, in
        // BindComponentEvent.
        ptrv.setEnablePullLoadMoreDataStatus(false);
        ptrv.onFooterRefreshComplete();

        gv_main = (GridView) findViewById(R.id.gv_main);
        // A transparent selector means a tapped grid cell shows no highlight.
        gv_main.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ib_setting = (ImageView) findViewById(R.id.ib_setting);
        iv_self = (ImageView) findViewById(R.id.iv_self_info);
        iv_fastlogin = (ImageView) findViewById(R.id.iv_fastlogin);
        iv_scanning = (ImageView) findViewById(R.id.iv_scanning);
        iv_payment = (ImageView) findViewById(R.id.iv_payment);
        iv_main_shoping = (ImageView) findViewById(R.id.iv_main_shoping);
        iv_main_msg = (ImageView) findViewById(R.id.iv_main_msg);

		tv_chongzhi = (TextView) findViewById(R.id.p_main_chongzhi);
		tv_zhuangzhan = (TextView) findViewById(R.id.p_main_zhuanzhang);
		tv_zhangdan = (TextView) findViewById(R.id.p_main_zhangdan);
        tv_shopping_card = (TextView) findViewById(R.id.tv_shopping_card);
		tv_shouji = (TextView) findViewById(R.id.p_main_shouji);
		tv_shenghuo = (TextView) findViewById(R.id.p_main_shenghuo);
		tv_zhike = (TextView) findViewById(R.id.p_main_zhike);
		tv_yuding = (TextView) findViewById(R.id.p_main_yuding);
        tv_packect = (TextView) findViewById(R.id.tv_packect);
		tv_tiqnqi1 = (TextView) findViewById(R.id.p_main_tianqi1);
		tv_ditu1 = (TextView) findViewById(R.id.p_main_ditu1);
		tv_kuaidi = (TextView) findViewById(R.id.p_main_kuaidi);
		tv_bus = (TextView) findViewById(R.id.p_main_bus);

        ib_ticket = (ImageButton) findViewById(R.id.iv_ticket);
    }

    /**
     * Attaches a click handler to each view. Most handlers just start another screen. The scan,
     * fast-login and payment icons first check the token state through doBind, and the
     * shopping-card tile first asks the server for the user's status.
     */
    @Override
    public void BindComponentEvent() {
        ptrv.setOnHeaderRefreshListener(this);
        tv_packect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.toActivity(intent, MainActivity.this, RedPacketActivity.class);
            }
        });
        iv_main_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.toActivity(intent, MainActivity.this, MsgActivity.class);
            }
        });
        iv_main_shoping.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.toActivity(intent, MainActivity.this, ShoppingActivity.class);
            }
        });
        ib_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.toActivity(intent, MainActivity.this, SettingActivity.class);
            }
        });
        // Scan, fast login and payment all share this path: record the target, then doBind either
        // opens token setup or asks the server whether this device is the bound one.
        iv_scanning.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                targetFLag = 1;
                doBind(targetFLag);
            }
        });
        iv_fastlogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                targetFLag = 2;
                doBind(targetFLag);
            }
        });
        iv_payment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                targetFLag = 3;
                doBind(targetFLag);
            }
        });
        ll_adv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toActivity(intent, _context, AdverListActivity.class);
            }
        });
        tv_chongzhi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These handlers replace the shared intent field with a fresh Intent, so any
                // extras put on the old object are not carried to this screen.
                intent = new Intent(MainActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        tv_zhuangzhan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, TransTypeActivity.class);
                startActivity(intent);
            }
        });
        tv_zhangdan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BillActivity.class);
                startActivity(intent);
            }
        });
        ib_ticket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, TicketBranch.class);
                startActivity(intent);
            }
        });
        tv_shouji.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, PhoneFareActivity.class);
                startActivity(intent);
            }
        });
        tv_shenghuo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, LiuliangFareActivity.class);
                startActivity(intent);
            }
        });
        tv_yuding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, ReBuyBranchActivity.class);
                startActivity(intent);
            }
        });
        tv_tiqnqi1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, WeatherActivity.class);
                startActivity(intent);
            }
        });
        tv_ditu1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parses an intent URI that targets a specific map app's package. A
                // URISyntaxException is only printed, so the tap then does nothing.
                try {
                    intent = Intent
                            .getIntent("intent://map/marker?location=40.047669,116.313082&title=我的位置&content=中原广告产业园&src=mclm|zkpac#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    // The app is launched only if isInstallByread finds its data directory;
                    // otherwise a toast tells the user it is missing.
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        startActivity(intent);
                    } else {
                        ToastUtil.showShort(MainActivity.this, "你还没有安装百度地图！");
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_kuaidi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, KuaiDiActivity.class);
                startActivity(intent);
            }
        });
        tv_bus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, BusActivity.class);
                startActivity(intent);
            }
        });
        tv_zhike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A local Intent shadows the field here, so the shared intent is left untouched.
                Intent intent = new Intent(MainActivity.this, MyShareZcodeActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 个人信息
         */
        iv_self.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelfInfoActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 公交
         */
        tv_bus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://map.baidu.com/mobile/webapp/third/transit/force?qq-pf-to=pcqq.c2c"));
                startActivity(i);
            }
        });
        tv_shopping_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the request goes out, so that processSuccessResult sends
                // the reply to cashingOrUpgraded.
                requestFlag = 3;
                getServerByGetWithData(Constants.V_PURSE_USER_STATUS, true, true, "正在加载数据，请稍后...");
            }
        });

    }

    /**
     * Retry hook. When the bind request was in flight it is resent for the same target. Every
     * other flag, including 2 and 3, restarts at getLimit, so the security and fee chain runs
     * again instead of the VIP lookup.
     */
    @Override
    protected void reQuest() {
        super.reQuest();
        if (requestFlag == 1) {
            doBind(targetFLag);
        } else {
            getLimit();
        }

    }

    /**
     * Sends each reply to a parser chosen by requestFlag. The flag is moved forward to 2 only
     * inside the flag-0 branch, which chains the security request into the fee request.
     */
    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        if (requestFlag == 0) {
            JSONObject jsonObject = JsonUtils.parseFromJson(res);
            SecurityBean bean = null;
            try {
                bean = GsonUtil.fromJson(JsonUtils.getJsonString(jsonObject, "Data"), SecurityBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the Data payload cannot be parsed, the flag stays 0 and the fee request is never
            // sent.
            if (bean != null) {
                Utils.setConfigValue(_context, "PasswordForPaymentCreated", bean.isPasswordForPaymentCreated());
                getServerByGetWithData(Constants.FEE_URL, false, true, null);
                // The fee request is already queued at this point, but its reply is read only
                // through requestFlag, so this must become 2 for that reply to reach the fee
                // branch.
                requestFlag = 2;
            }
        } else if (requestFlag == 1) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // A reply without "IsCurrent" is a launch reply that arrived late, and is skipped.
                if (!jsonObject.has("IsCurrent")) {
                    return;
                }
                // A false "IsCurrent" stores bind=false. The next toTarget then routes to
                // SetOPTActivity.
                boolean is = JsonUtils.getJsonBoolean(jsonObject, "IsCurrent");
                if (is) {
                    Utils.setConfigValue(_context, "bind", true);
                } else {
                    Utils.setConfigValue(_context, "bind", false);
                }
                toTarget(targetFLag);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestFlag == 2) {
            JSONObject jsonObject = JsonUtils.parseFromJson(res);
            FeeBean feeBean = null;
            feeBean = GsonUtil.fromJson(JsonUtils.getJsonString(jsonObject, "Data"), FeeBean.class);
            if (feeBean != null) {
                // Each rate is multiplied by 100 and saved as a string with a percent sign; for
                // example, a rate of 0.25 is stored as "25.0%".
                Utils.setConfigValue(_context, "RateOfTransferPoundage", feeBean.getRateOfTransferPoundage() * 100.0
                        + "%");
                Utils.setConfigValue(_context, "RateOfCashoutPoundage", feeBean.getRateOfCashoutPoundage() * 100.0 + "%");

                Utils.setConfigValue(_context, "RateOfCashoutManagementFee", feeBean.getRateOfCashoutManagementFee()
                        * 100.0 + "%");

            }
        } else if (requestFlag == 3) {
            cashingOrUpgraded(res);
        }
    }

    // 判断是提现还是升级
    private void cashingOrUpgraded(String json) {
        // Reads Data.IsVVIP: true opens CardsVVActivity, and false sends the user to
        // ServiceAgreementActivity.
        JSONObject jsonObj = JsonUtils.parseFromJson(json);
        JSONObject dataObj = JsonUtils.getJsonObj(jsonObj, "Data");
        boolean isVip = JsonUtils.getJsonBoolean(dataObj, "IsVVIP");
        if(isVip){
            IntentUtil.toActivity(intent,_context, CardsVVActivity.class);
        }else {
            IntentUtil.toActivity(intent,_context, ServiceAgreementActivity.class);
        }
    }

    /**
     * The first load on screen entry starts the security request, which chains into the fee
     * request.
     */
    @Override
    public void initData() {
        getLimit();
    }

    /**
     * Called only after a bind reply has updated the "bind" setting.
     */
    private void toTarget(int targetFlag) {
        // 验证是否绑定
        if (!Utils.getConfigValue(_context, "bind", false)) {
            intent.putExtra("targetClass", targetFlag);
            ToastUtil.showShort(_context, "宝令异地绑定，请重新开启！");
            IntentUtil.toActivity(intent, this, SetOPTActivity.class, MainActivity.SCANCODE);
        } else {
            // Values other than 1, 2 and 3 match no case, so nothing opens.
            switch (targetFlag) {
                case 1:
                    IntentUtil.toActivity(intent, this, CaptureActivity.class);
                    break;
                case 2:
                    IntentUtil.toActivity(intent, this, FastLoginActivity.class);
                    break;
                case 3:
                    IntentUtil.toActivity(intent, this, FuActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转绑定宝令界面
     */
    private void doBind(int targetFlag) {
        // Looks up the stored token entry under the saved phone number; an unset number is looked
        // up as an empty string. An empty salt means no token has been set up on this device.
        bean = dao.queryData(Utils.getConfigValue(_context, "userPhone", ""));
        if (StringUtil.isEmpty(bean.getSalt())) {
            ToastUtil.showShort(_context, " 请开启智客宝令！");
            intent.putExtra("targetClass", targetFlag);
            IntentUtil.toActivity(intent, this, SetOPTActivity.class, MainActivity.SCANCODE);
        } else {
            // 获取绑定码
            getServerByGet(Constants.BIND_DEVICE_URL + "?device=" + Utils.getPhoneModel(), false, true, null);
            // The flag is set so that the reply goes to the flag-1 branch, which stores "bind" and
            // calls toTarget with the current targetFLag.
            requestFlag = 1;
        }
    }

    // 获取限额信息
    private void getLimit() {
        // The flag is reset to 0 before the security request, so its reply is parsed as a
        // SecurityBean.
        requestFlag = 0;
        getServerByGetWithData(Constants.SECURITY_URL, false, true, null);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    private boolean isOpenWealth(int roleId) {
        return (roleId & 2) == 2;
    }

    /**
     * When token setup comes back with data, the scanner opens, whichever of the three buttons led
     * there. If it returns no data, nothing happens.
     */
    @Override
    protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
        super.doActivityResult(requestCode, data, bundle);
        switch (requestCode) {
            case MainActivity.SCANCODE:
                if (data != null) {
                    IntentUtil.toActivity(intent, this, CaptureActivity.class);
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * 双击返回退出app
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts, so holding the key does not trigger an
		// exit. For example, a press at t shows the prompt; a press at t+1500 ms exits, while one
		// at t+2500 ms shows the prompt again and restarts the 2000 ms window.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showShort(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				MainApplication.finishActivity();

			}
			// Each qualifying back press is consumed, so the default back handling never runs for
			// it.
			return true;
		}
		return super.dispatchKeyEvent(event);

	}
    
    /**
     * Reports an app as installed when a directory named after its package exists under
     * /data/data.
     */
    private boolean isInstallByread(String packageName) {  
        // packageName 指要检测的应用的包名  
        return new File("/data/data/" + packageName).exists();  
    }  

}
