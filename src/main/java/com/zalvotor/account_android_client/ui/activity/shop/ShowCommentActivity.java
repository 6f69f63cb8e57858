/*
 * Shows one rating-and-comment row for each good passed in the intent, checks that every row has a
 * score and some text, and posts all the rows in one request for the order. setCustomLayout reads
 * the extras. initView builds the rows and records each row's RatingBar and EditText in ratingBars
 * and contents, so index i of both lists belongs to goodList.get(i). The button calls doComment;
 * on success the screen returns RESULT_OK and closes.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评价
 * One row per good of the finished order ("ordersInfo", "goodList"): a score and a comment each,
 * sent together for the order.
 */
public class ShowCommentActivity extends BaseBussActivity implements View.OnClickListener {

	private LinearLayout ll_goods;
	private Button btn_commit;
	private OrdersInfo ordersInfo;
	private List<BaseGoodInfo> goodList;
	private List<RatingBar> ratingBars = new ArrayList<RatingBar>();
	private List<EditText> contents = new ArrayList<EditText>();

	@SuppressWarnings("unchecked")
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_show_comment);
		// Both extras are needed: initView iterates goodList and doComment reads ordersInfo, and
		// neither checks for null.
		ordersInfo = (OrdersInfo) getIntent().getSerializableExtra("ordersInfo");
		goodList = (List<BaseGoodInfo>) getIntent().getSerializableExtra("goodList");
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("发表评价");
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods_show_comment);
		btn_commit = (Button) findViewById(R.id.btn_common);
		btn_commit.setText("发表评价");
		LayoutInflater inflater = LayoutInflater.from(this);
		for (BaseGoodInfo good : goodList) {
			// The row is inflated against ll_goods with attachToRoot false, so its layout params
			// fit the container; addView below attaches it.
			View item = inflater.inflate(R.layout.item_show_comment, ll_goods, false);
			ImageLoaderTool.LoadDSrcImg(this, good.getPic(), (ImageView) item.findViewById(R.id.iv_good_show_comment));
			((TextView) item.findViewById(R.id.tv_good_name_show_comment)).setText(good.getName());
			((TextView) item.findViewById(R.id.tv_good_type_show_comment)).setText(good.getTypeInfo());
			ratingBars.add((RatingBar) item.findViewById(R.id.rb_score_show_comment));
			contents.add((EditText) item.findViewById(R.id.et_content_show_comment));
			ll_goods.addView(item);
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			doComment();
			break;
		default:
			break;
		}
	}

	private void doComment() {
		JSONArray list = new JSONArray();
		try {
			for (int i = 0; i < goodList.size(); i++) {
				// The rating is cut to an int, so 3.5 stars becomes 3 and 0.5 becomes 0, which
				// fails the check below.
				int score = (int) ratingBars.get(i).getRating();
				String content = contents.get(i).getText().toString().trim();
				// The checks stop at the first incomplete row and return before anything is sent,
				// so a request always carries every good.
				if (score < 1) {
					ToastUtil.showShort(this, "请为商品评分！");
					return;
				}
				if (StringUtil.isEmpty(content)) {
					ToastUtil.showShort(this, "请输入评价内容！");
					contents.get(i).requestFocus();
					return;
				}
				JSONObject item = new JSONObject();
				item.put("ProductID", goodList.get(i).getID());
				item.put("Score", score);
				item.put("FeedbackComment", content);
				list.put(item);
			}
			// The body has the shape {"OrderID": ..., "List": [{"ProductID", "Score",
			// "FeedbackComment"}, ...]}, with the items in the same order as goodList.
			JSONObject body = new JSONObject();
			body.put("OrderID", ordersInfo.getOrderId());
			body.put("List", list);
			getServerByPostD(body, Constants.COMMENT_ADD, true, true, "正在提交数据...");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		ToastUtil.showShort(this, "评价成功！");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// The generic failure toast appears only for HTTP 400 when Utils.parseFailToast returns
		// false; other codes add no toast here.
		if (httpCode == 400 && !Utils.parseFailToast(result)) {
			ToastUtil.showShort(this, "评价失败！");
		}
	}
}
