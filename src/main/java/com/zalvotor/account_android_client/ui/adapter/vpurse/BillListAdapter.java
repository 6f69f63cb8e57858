/*
 * Shows the bill list. Each row is bound from a BillDetailLisBean with a month-day and time cut
 * from the formatted trade time, a line of the non-zero point amounts, the remark, and a logo
 * loaded through ImageLoaderTool. The row is tagged with its bean, so imageLoadListener can find
 * that row again by tag and set or reset its CircularImage. Row views are looked up again on every
 * getView and stored in adapter fields, so those fields only refer to the row bound most recently.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.BillDetailLisBean;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.util.DateFormatTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 交易记录-账单的adapter
 */
public class BillListAdapter extends BaseAdapter {
	Context context;
	private List<BillDetailLisBean> list;
	private TextView tv_month;
	private TextView tv_time;
	private TextView tv_day;
	private TextView tv_vmoney;
	private TextView tv_jifen;
	private TextView tv_Vjifen;
	private TextView tv_desc;
	private CircularImage ci;//logo
	private LinearLayout ll_data;
	private boolean isFirst = true;
	/**
	 * Index whose remark is shown in full. At its initial -1 no position matches, so every remark
	 * is one line ending in an ellipsis.
	 */
	private int clickTemp =-1;
	private SyncImageLoader syncImageLoader;
	private ListView mListView;

	public BillListAdapter(Context context, List<BillDetailLisBean> list, ListView listView) {
		this.context = context;
		this.list = list;
		syncImageLoader = new SyncImageLoader();
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position prints the stack trace and returns null.
		Object obj = null;
		try {
			obj = list.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bill, null);
		}
		// No ViewHolder is used here: every call runs findViewById again on the row, whether it is
		// new or recycled.
		ll_data=(LinearLayout)convertView.findViewById(R.id.ll_data);
		tv_month=(TextView)convertView.findViewById(R.id.tv_month);
		tv_day=(TextView)convertView.findViewById(R.id.tv_day);
		tv_vmoney=(TextView)convertView.findViewById(R.id.tv_vmoney);
		tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
		tv_time=(TextView)convertView.findViewById(R.id.tv_time);
		ci=(CircularImage)convertView.findViewById(R.id.ci_header_item_bill);
		
		BillDetailLisBean bean = list.get(position);
		convertView.setTag(bean);
		
		// Both branches set single-line and ellipsis, so a recycled row does not keep an expanded
		// remark.
		if(clickTemp==position){
			tv_desc.setSingleLine(false);
			tv_desc.setEllipsize(null);
		}else{
			tv_desc.setSingleLine(true);
			tv_desc.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// With an empty trade time the day and time views are not set here, so a recycled row
		// keeps the text it showed before.
		if(!StringUtil.isEmpty(bean.getTradeTime())){
			// The formatted time must be at least 19 characters, e.g. "2015-03-08 14:05:09": month
			// "3", day "08", time "14:05:09", giving "3-08"; October gives "10-08".
			String nowTime=DateFormatTool.getChinaTime(bean.getTradeTime());//获取转换好的时间格式
			String yearMonth=nowTime.substring(0, 7);//获取年-月
			// Parsing as an int drops the month's leading zero, while the day keeps both digits.
			String month=Integer.parseInt(nowTime.substring(5, 7))+"";//获取月
			String day=nowTime.substring(8, 10);//获取日
			String my_time=nowTime.substring(11, 19);//获取时-分-秒
	      tv_day.setText(month+"-"+day);
	      tv_time.setText(StringUtil.isEmptyToString(my_time));
		}
		// Each non-zero amount adds its label and value; zero amounts are skipped, and if all four
		// are zero the text is empty. For example, VCoins 10 and Points 5 with the others zero
		// give "通用积分10\t红包积分\t5\t".
		StringBuffer str=new StringBuffer();
		//通用积分
		if(bean.getAmount().getVCoins().doubleValue()!=0){
			str.append("通用积分"+bean.getAmount().getVCoins()+"\t");
		}
		//消费积分
		if(bean.getAmount().getSCoins().doubleValue()!=0){
			str.append("消费积分\t"+bean.getAmount().getSCoins()+"\t");
		}
		//红包积分
		if(bean.getAmount().getPoints().doubleValue()!=0){
			str.append("红包积分\t"+bean.getAmount().getPoints()+"\t");
		}
		//购物券
		if(bean.getAmount().getVPoints().doubleValue()!=0){
			str.append("购物券"+bean.getAmount().getVPoints());
		}
		Log.i("str.toString()",str.toString());
		String StrVmoney=str.toString();
		tv_vmoney.setText(StrVmoney);
		tv_desc.setText(StringUtil.isEmptyToString(bean.getRemark()));//备注
		// The default head is set first, so the view shows it rather than the previous row's logo.
		// The logo URL is then handed to ImageLoaderTool for this CircularImage.
		ci.setImageResource(R.drawable.iv_default_head);
		ImageLoaderTool.LoadDSrcImg(context, bean.getLogo(), ci);
		return convertView;
	}
	
	/**
	 * Callbacks keyed by list position. Each reads the bean at that position and finds the row
	 * tagged with it. A null view means that row is not on screen, and nothing changes.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			BillDetailLisBean model = (BillDetailLisBean) getItem(t);
			View view = mListView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.ci_header_item_bill);
				iv.setImageDrawable(drawable);
			}
		}
		
		@Override
		public void onError(Integer t) {
			BillDetailLisBean model = (BillDetailLisBean) getItem(t);
			View view = mListView.findViewWithTag(model);
			if (view != null) {
				ImageView ci = (ImageView) view.findViewById(R.id.ci_header_item_bill);
				// A failed load falls back to the default head image.
				ci.setImageResource(R.drawable.iv_default_head);
			}
		}
	};

}
