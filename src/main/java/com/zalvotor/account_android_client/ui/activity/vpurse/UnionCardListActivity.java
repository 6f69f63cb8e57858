/*
 * Shows the user's bank cards in a list, reloaded from the server each time the screen resumes,
 * and lets the user add, pick or remove a card. The requestFlag field tells processSuccessResult
 * which request just finished: 1301 for the list load started in initData, and 1302 for the delete
 * started in doDelete. Removing a card takes two steps. A long press stores the row in deleteIndex
 * and shows the confirm popup, and the popup's confirm button then reaches onClick, which calls
 * doDelete. Picking a card hands it back to the caller as the activity result.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.info.UnionCardInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.UnionCardAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**银行卡列表
 */
public class UnionCardListActivity extends BaseBussActivity implements View.OnClickListener {

	private ImageView iv_add_card;
	private ListView nslv;
	private LinearLayout ll_empty;
	private Intent intent;
	/**
	 * Name of the calling screen, taken from the "class" extra; in onItemClick it decides whether
	 * picking a card also closes this screen.
	 */
	private String classStr;
	private List<UnionCardInfo> cardInfos = new ArrayList<UnionCardInfo>();
	private UnionCardAdapter unionCardAdapter;
	private MyAlertPop popupWindow;
	/**
	 * Row chosen by the last long press; doDelete sends that row's ID, and a successful delete
	 * removes the same row locally.
	 */
	private int deleteIndex=0;
	private int requestFlag=1301;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		intent = getIntent();
		classStr = intent.getStringExtra("class");
		setOpenDataToast(false);
		setContentView(R.layout.activity_pay_card_list);
	}
	
	@Override
	public void initView() {
		super.initView();
		iv_add_card = (ImageView) findViewById(R.id.iv_add_right_title_bar);
		iv_add_card.setVisibility(View.VISIBLE);
		nslv = (ListView) findViewById(R.id.nslv_pay_card);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty_card_list);
		nslv.setEmptyView(ll_empty);
		tvTitleName.setText("银行卡");
		popupWindow = new MyAlertPop(this, this,"提示", "确定要移除该银行卡吗?","确定");
	}
	
	@Override
	public void initData() {
		super.initData();
		requestFlag=1301;
		getServerByGetWithData(Constants.UNION_CARD_LIST,true,true,"正在加载数据...");
	}
	@Override
	protected void processSuccessResult(String res) {
		
		super.processSuccessResult(res);
		if(requestFlag==1301){
			cardInfos.clear();
			// parseData yields a new list object, so a new adapter is built around it instead of
			// notifying the old one, which still holds the previous list.
			cardInfos = UnionCardInfo.parseData(res);
			cardInfos.size();
			unionCardAdapter = new UnionCardAdapter(this, cardInfos);
			nslv.setAdapter(unionCardAdapter);
		}else if(requestFlag==1302){
			 //删除成功
				cardInfos.remove(deleteIndex);
				unionCardAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_add_card.setOnClickListener(this);
		ll_empty.setOnClickListener(this);
		nslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				popupWindow.showAtLocation(nslv, Gravity.CENTER, 0, 0);
				deleteIndex = position;
				return true;
			}

		});
		nslv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position,
									long arg3) {
				UnionCardInfo unionCardInfo = cardInfos.get(position);
				intent = new Intent();
				intent.putExtra("unionCrad", unionCardInfo);
				setResult(Activity.RESULT_OK, intent);
				//仅在被现金转账或第三方消费页面调用时关闭本页并返回所选银行卡
				if(classStr != null){
					if("CashActivity".equals(classStr)||"PayingOnLineActivity".equals(classStr)){
						finish();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add_right_title_bar:
			IntentUtil.toActivity(intent, this,AddUnionCardActivity.class);
			break;
		case R.id.ll_empty_card_list:
			// The empty view is shown only when the list has no rows; tapping it starts the add
			// screen with request code 443, while the title-bar icon starts it without one.
			IntentUtil.toActivity(intent, this,AddUnionCardActivity.class,443);
			break;
		case R.id.tv_cancle_dailog:
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			
			break;
		case R.id.tv_ensure_dailog:
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			doDelete();
			break;
		default:
			break;
		}
	}
	
	private void doDelete(){
		requestFlag=1302;
		getServerByDelete(Constants.UNION_CARD_DELETE+cardInfos.get(deleteIndex).getID(), true, true, "正在提交数据...");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here makes a card added on the other screen appear on return, and it also
		// resets requestFlag to 1301.
		initData();
	}
	
}
