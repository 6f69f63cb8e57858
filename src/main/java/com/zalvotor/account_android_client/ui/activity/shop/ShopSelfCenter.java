/*
 * Fills the user's centre screen from a chain of three GET requests that share one success
 * callback. The screen shows wallet balances, bank card count, order counts by status, phone or
 * real name, avatar and real-name state. It also links to the related screens. getLimit sends the
 * limit request (requestFlag 1). That reply's handler requests order counts (2), and that reply's
 * handler requests user info (4). requestFlag is the single field processSuccessResult reads to
 * know which reply it holds. loading stops chains from overlapping, and the counter i keeps user
 * info to one fetch per chain. A chain starts on every onResume, after a downward swipe on the
 * scroll view, and when an info screen returns with request code 505.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LimitBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.component.ReboundScrollView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.BillActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FansOneListActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinancialActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MsgActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SelfInfoActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SettingActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONObject;

/**
 * 自由钱包--》我
 */

public class ShopSelfCenter extends BaseActivity implements View.OnClickListener {

	private ImageView iv_setting,iv_shop_car,iv_main_msg,iv_main_shoping;
	private Button btn_self_info;
	private TextView tv_bill,tv_card,tv_collect,tv_shop_order,tv_phone,tv_is_realname_confirm,
						tv_my_collect_life,tv_ssc_vcoins,tv_ssc_vpoints,tv_ssc_scoins,tv_ssc_fcoins ;
	private TextView tv_order1,tv_order2,tv_order3,tv_order4;
	private LinearLayout ll_share,ll_self_info,ll_to_fans;

	private ImageView iv_is_realme_confirm,user_center;
	/**
	 * Written by each request helper just before it sends. After a failure it still holds the step
	 * that failed.
	 */
	private int requestFlag = 0;
	/**
	 * True from getLimit until the chain's last reply or a failure, so a second chain is not
	 * started over the first one's flag.
	 */
	private boolean loading;
	private CircularImage ci_header;
	private String isVip;
	/**
	 * Order-status tab sent to OrderShowActivity as the "flag" extra. It is 1 to 4, one value per
	 * order counter.
	 */
	private int flag = 1;
	private SyncImageLoader syncImageLoader;
	private ReboundScrollView rsl;
	/**
	 * This counts getUserInfo calls since the last getLimit, which resets it.
	 */
	int i =0;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.s_act_self_center);
		syncImageLoader = new SyncImageLoader();
	}
	@Override
	public void initView() {
		super.initView();
		isVip = Utils.getConfigValue(_context, "userRole", "0");//判断是否是vip
		rsl = (ReboundScrollView) findViewById (R.id.rsl_refresh) ;
		iv_main_shoping = (ImageView) findViewById(R.id.iv_main_shoping);
		iv_main_msg = (ImageView) findViewById(R.id.iv_main_msg);
		iv_setting = (ImageView) findViewById(R.id.iv_to_setting_self_center);
		iv_shop_car = (ImageView) findViewById(R.id.iv_to_shop_car_self_center);
		tv_bill = (TextView) findViewById(R.id.tv_to_bill_self_center);
		tv_card = (TextView) findViewById(R.id.tv_to_pay_card_self_center);
		tv_collect = (TextView) findViewById(R.id.tv_to_collect_self_center);
		tv_shop_order = (TextView) findViewById(R.id.tv_order_s_self_center);
		ll_share = (LinearLayout) findViewById(R.id.ll_to_fanance_self_center);
		btn_self_info = (Button) findViewById(R.id.btn_to_self_info_self_center);
		user_center = (ImageView) findViewById(R.id.iv_user_center);
		tv_my_collect_life = (TextView) findViewById(R.id.tv_my_collect_life);
		tv_phone = (TextView) findViewById(R.id.tv_phone_shop_self_center);
		ci_header = (CircularImage) findViewById(R.id.ci_header_shop_self_center);
		tv_is_realname_confirm = (TextView) findViewById(R.id.tv_is_realname_shop_self_center);
		iv_is_realme_confirm = (ImageView) findViewById(R.id.iv_isreal_name_confirm_shop_self_center);
		ll_self_info = (LinearLayout) findViewById(R.id.ll_info_s_self_center);

		tv_order1 = (TextView) findViewById(R.id.tv_order1_shop_self_center);
		tv_order2 = (TextView) findViewById(R.id.tv_order2_shop_self_center);
		tv_order3 = (TextView) findViewById(R.id.tv_order3_shop_self_center);
		tv_order4 = (TextView) findViewById(R.id.tv_order4_shop_self_center);
		tv_ssc_vcoins=(TextView)findViewById(R.id.tv_ssc_vcoins);
		tv_ssc_vpoints=(TextView)findViewById(R.id.tv_ssc_vpoints);
		tv_ssc_scoins = (TextView)findViewById(R.id.tv_ssc_scoins);
		tv_ssc_fcoins = (TextView) findViewById(R.id.tv_ssc_fcoins);
		ll_to_fans = (LinearLayout)findViewById(R.id.ll_to_fans);

		// Because initView runs again on each resume, these listeners are set again. Setting a
		// click listener replaces the previous one, so handlers do not pile up.
		user_center.setOnClickListener(this);
		tv_order1.setOnClickListener(this);
		tv_order2.setOnClickListener(this);
		tv_order3.setOnClickListener(this);
		tv_order4.setOnClickListener(this);
		ll_to_fans.setOnClickListener(this);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_setting.setOnClickListener(this);
		tv_bill.setOnClickListener(this);
		tv_card.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_shop_order.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		btn_self_info.setOnClickListener(this);
		ll_self_info.setOnClickListener(this);
		iv_main_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toActivity(intent, ShopSelfCenter.this, MsgActivity.class);
			}
		});
		iv_main_shoping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toActivity(intent, ShopSelfCenter.this, ShoppingActivity.class);
			}
		});
		// 向下滑动（纵向位移大于横向位移）时重新加载数据
		rsl.setOnTouchListener(new View.OnTouchListener() {
			// Touch-down position, kept between the DOWN and UP events of one gesture.
			private int downX;
			private int downY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getX();
						downY = (int) event.getY();
						break;
					case MotionEvent.ACTION_UP:
						int upX = (int) event.getX();
						int upY = (int) event.getY();
						// Example: down at (100,200) and up at (130,320) gives disY 120 and disX
						// 30, so getLimit runs. An upward swipe (negative disY) or a mostly
						// sideways one does not.
						int disY = upY - downY;
						int disX = Math.abs(upX - downX);
						if (disY > 0 && disY > disX) {
							getLimit();
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still handles
				// its own scrolling.
				return false;
			}
		});
		tv_my_collect_life.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showBuilding();
			}
		});
	}
	@Override
	public void initData() {
		super.initData();
	}

	/**
	 * Only the first call after getLimit sends a request. The flag-2 branch and the flag-4 branch
	 * each call this, so each chain fetches user info once.
	 */
	private void getUserInfo() {
		i++;
		if (i<=1) {
		requestFlag = 4;
		// The flag is set before sending because the reply is routed by it.
		getServerByGetWithData(Constants.USERINFO, false,true, "");
		}
	}

	/**
	 * 订单统计
	 */
	private void getOrderInfo() {
		// Marks the pending reply as order counts, so processSuccessResult fills the four order
		// counters.
		requestFlag = 2;
		getServerByGetWithData(ContactsForShop.ORDER_RECORED,false,true,"");
	}

	/**
	 * 获取自由钱包总额流水
	 */
	private void getLimit(){
		// This starts the chain: limit (1), then order counts (2), then user info (4). Each step
		// is requested from the previous step's success branch. A chain still running is left to
		// finish.
		if (loading) {
			return;
		}
		loading = true;
		// Reset so that the first getUserInfo in this chain actually sends its request.
		i = 0;
		requestFlag = 1;
		getServerByGetWithData(Constants.getLimit,false,true,"");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (requestFlag == 1) {
			// Reads the "Data" object into a LimitBean. A null bean is only logged.
			LimitBean bean = GsonUtil.fromJson(JsonUtils.getJsonString(JsonUtils.parseFromJson(res),"Data"), LimitBean.class);
			try {
				if (null != bean) {
					LogUtil.i("bean.amount.Points",bean.BankCardCount);
					// VCoins, SCoins and FCoins are formatted through Utils.getDecimal, while
					// VPoints is shown as it comes. Each label follows on a second line.
					tv_ssc_vcoins.setText(Utils.getDecimal(bean.Amount.VCoins) + "\n通用积分");
					tv_ssc_vpoints.setText(bean.Amount.VPoints + "\n购物券");
					tv_ssc_scoins.setText(Utils.getDecimal(bean.Amount.SCoins) + "\n消费积分");
					tv_ssc_fcoins.setText(Utils.getDecimal(bean.Amount.FCoins) + "\n福币");
					tv_card.setText("银行卡(" + bean.BankCardCount + ")张");
				} else {
					LogUtil.i("null == bean","null == bean");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called after the try/catch, so a missing or unusable limit reply still moves the
			// chain on to order counts.
			getOrderInfo();
		} else if (requestFlag == 4) {
			JSONObject jsonObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
			tv_phone.setText(JsonUtils.getJsonString(jsonObject,"CellPhoneNumber"));
			ImageLoaderTool.LoadDSrcImg(ShopSelfCenter.this, JsonUtils.getJsonString(jsonObject, "UserLogo"), ci_header);
			// The real-name badge and text are set only when IDCard.Number is non-empty; otherwise
			// those views are left as they were. A non-empty IDCard.Name then replaces the phone
			// number in tv_phone.
			if (!StringUtil.isEmpty(JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject,"IDCard"),"Number"))) {
				iv_is_realme_confirm.setBackgroundResource(R.drawable.s_self_yirenzheng);
				tv_is_realname_confirm.setText("已实名认证");
				String nameStr = new StringBuilder().append(JsonUtils.getJsonString
																(JsonUtils.getJsonObj(jsonObject,"IDCard"),
																	"Name")).toString();
				if(nameStr.length() > 0){
					tv_phone.setText(nameStr);
				}
				}
			// Trace: getLimit sets i to 0, the flag-2 reply raises it to 1 and sends the request,
			// and this call raises it to 2 without sending. Clearing loading then ends the chain.
			getUserInfo();
			loading = false;
		}else if(requestFlag == 2)
		{
			JSONObject jsonObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res),"Data");
			tv_order1.setText("待付款\n"+JsonUtils.getJsonInt(jsonObject, "CreatedCount"));
			tv_order2.setText("待收货\n"+JsonUtils.getJsonInt(jsonObject, "DeliveredCount"));
			tv_order3.setText("待发货\n"+JsonUtils.getJsonInt(jsonObject, "PayedCount"));
			tv_order4.setText("待评价\n"+JsonUtils.getJsonInt(jsonObject, "SignedCount"));
			// First getUserInfo call of the chain: i goes from 0 to 1, so the user-info request is
			// sent with flag 4.
			getUserInfo();
		} else if (requestFlag == 3) {
			JSONObject jsonObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res),"Data");
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Clearing loading on any failure lets the next swipe, resume or 505 result start a fresh
		// chain.
		loading = false;
	}

	@Override
	public void onClick(View v) {
		// The four order counters open OrderShowActivity with flag 1 to 4. tv_order_s_self_center
		// opens it through IntentUtil with no flag extra.
		switch (v.getId()) {
		case R.id.ll_to_fanance_self_center:
			IntentUtil.toActivity(intent, this, FinancialActivity.class );
			break;
		case R.id.iv_to_setting_self_center:
			IntentUtil.toActivity(intent, this, SettingActivity.class );
			break;
		case R.id.iv_user_center:
			// This entry opens the info screen without a result. The two info entries below use
			// request code 505 so their return reloads the data.
			Intent intent5 = new Intent(this, SelfInfoActivity.class);
			startActivity(intent5);
			break;
			//个人信息
		case R.id.ll_info_s_self_center:
		// Reuses the inherited intent field and only retargets its class with setClass, so any
		// extras already on it are kept.
		intent.setClass(this, SelfInfoActivity.class);
		startActivityForResult(intent, 505);
		break;
			//个人信息
		case R.id.btn_to_self_info_self_center:
			Intent intent4 = new Intent(this, SelfInfoActivity.class);
			startActivityForResult(intent4, 505);
			break;
		case R.id.tv_to_bill_self_center:
			IntentUtil.toActivity(intent, this, BillActivity.class);
			break;
		case R.id.tv_to_pay_card_self_center:
			IntentUtil.toActivity(intent, this, UnionCardListActivity .class);
			break;
			case R.id.tv_order1_shop_self_center:
				flag = 1;
				Intent intent1 = new Intent(this,OrderShowActivity.class);
				intent1.putExtra("flag",flag);
				startActivity(intent1);
				break;
			case R.id.tv_order2_shop_self_center:
				flag = 2;
				Intent intent2 = new Intent(this,OrderShowActivity.class);
				intent2.putExtra("flag",flag);
				startActivity(intent2);
				break;
			case R.id.tv_order3_shop_self_center:
				flag = 3;
				Intent intent3 = new Intent(this,OrderShowActivity.class);
				intent3.putExtra("flag",flag);
				startActivity(intent3);
				break;
			case R.id.tv_order4_shop_self_center:
				flag = 4;
				Intent intent6 = new Intent(this,OrderShowActivity.class);
				intent6.putExtra("flag",flag);
				startActivity(intent6);
				break;
		case R.id.tv_order_s_self_center:
			IntentUtil.toActivity(intent, this, OrderShowActivity.class);
			break;
		case R.id.tv_to_collect_self_center:
			IntentUtil.toActivity(intent, this, CollectBranchActivity.class);
			break;
			case R.id.ll_to_fans:
				Intent intent7 = new Intent(this, FansOneListActivity.class);
				startActivity(intent7);
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume looks up the views again, re-attaches the click listeners and re-reads
		// userRole. It then starts the request chain (the first load too) so the totals stay current.
		initView();
		getLimit();
	}
	
	@Override
	protected void doActivityResult(int requestCode, Intent data,Bundle bundle) {
		switch (requestCode) {
			case 505:
				// 505 comes from the two info-screen launches. Reloading shows any details changed
				// there.
				getLimit();
				break;
		default:
			break;
		}
	}
	/**
	 * When an image load finishes, it puts the drawable into the header avatar if that view
	 * exists. Load errors are ignored.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {

			if (ci_header != null) {
				ci_header.setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
		}

	};
}
