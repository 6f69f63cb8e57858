/*
 * Shows one bill record passed in through the launching intent: setCustomLayout reads the record,
 * initView looks up the text views, and initData copies the record's remark, coin and point
 * amounts, type label and trade time into them. The screen makes no request and has nothing to
 * edit.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.BillDetailLisBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.DateFormatTool;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.Utils;

/**
 * Desc:交易单详情界面
 * 
 */
public class BillDetailActivity extends BaseBussActivity
{
	/* 控件变量声明部分--start */
	
	/** 描述 */
	private TextView tv_desc;
	
	/** V币 */
	private TextView tv_VCoins;
	
	/**
	 * Shows the record's point amount as plain text, without the number formatting applied to
	 * coins.
	 */
	private TextView tv_VPoints;
	
	/** 交易类型*/
	private TextView tv_TradeType;
	
	/** 交易时间*/
	private TextView tv_TradeTime;
	
	/* 控件变量声明部分--end */
	
	/**
	 * 数据对象声明部分---start
	 */
	
	BillDetailLisBean bean = null;
	
	
	/**
	 * 数据对象声明部分--end
	 */
	
	/*------------------------ 抽象类实现部分---start -----------------*/
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState)
	{
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_tips_detail);
		
		setOpenDataToast(false);
		
		/* 获取传过来的数据 */
		bean = (BillDetailLisBean)getIntent().getSerializableExtra("bean");
	}
	
	
	@Override
	public void BindComponentEvent()
	{
		super.BindComponentEvent();
	}
	
	
	@Override
	public void initView()
	{
		super.initView();
		tv_desc = (TextView)findViewById(R.id.tv_desc);
		tv_VCoins = (TextView)findViewById(R.id.tv_VCoins);
		tv_VPoints = (TextView)findViewById(R.id.tv_VPoints);
		tv_TradeType = (TextView)findViewById(R.id.tv_TradeType);
		tv_TradeTime = (TextView)findViewById(R.id.tv_TradeTime);
		
		tvTitleName.setText("收支详情");

	}
	
	
	@Override
	public void initData()
	{
		super.initData();

		// Skipped entirely when no record was passed, so the views keep their layout defaults.
		if (bean != null) {
			
			tv_desc.setText(StringUtil.isEmptyToString(bean.getRemark()));
			
			// Negative coin amounts are drawn in red and zero or positive ones in the second
			// color; for example -5 gives red text, while 0 does not.
			if (bean.getAmount().getVCoins() < 0)
				tv_VCoins.setTextColor(_context.getResources().getColor(R.color.red));
			else
				tv_VCoins.setTextColor(_context.getResources().getColor(R.color.itembill_color2));
				
			tv_VCoins.setText(Utils.FormatNumber(bean.getAmount().getVCoins().doubleValue()) + "");
			tv_VPoints.setText(bean.getAmount().getVPoints() + "");
			tv_TradeType.setText(bean.getTypeDisplay());
			
			// The raw trade time is turned into display text by DateFormatTool before it is shown.
			String nowTime = DateFormatTool.getChinaTime(bean.getTradeTime());
			tv_TradeTime.setText(nowTime);
		}
	}
	
	/*------------------------ 抽象类实现部分---end -----------------*/
	
}
