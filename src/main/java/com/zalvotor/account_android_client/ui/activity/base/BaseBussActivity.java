/*
 * Adds a common title bar and an optional loading panel on top of BaseActivity, and closes
 * pull-to-refresh gestures when a request returns. initView finds the back button and title views
 * and, while isOpenDataToast is true, the loading panel views; initData then starts the spinner.
 * The panel's retry button runs refreshClick, which shows the spinner again and calls refresh, the
 * hook subclasses fill in to reload. Subclasses that use a PullToRefreshView store it in
 * refreshView and set refresh_flag so the result handlers know which end of the list to close.
 */
package com.zalvotor.account_android_client.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseBussActivity extends BaseActivity {
	/**
	 * 标题栏部件
	 */
	private ImageView iv_back;
	public TextView btnSearch;
	protected TextView tvTitleName;

	protected Button btnSure;

	public Animation translate = null;

	/**
	 * "begin_header" or "begin_footer" selects which end of refreshView the result handlers close;
	 * any other value, including the empty default, leaves refreshView untouched.
	 */
	protected String refresh_flag = "";
	protected DisplayImageOptions options;
	protected String ModuleId = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected PullToRefreshView refreshView;

	// 是否打开数据加载提示
	private boolean isOpenDataToast = true;

	// 数据加载提示部件
	protected Button btnDataToast;
	protected ImageView ivloading;
	protected LinearLayout llLoad;
	protected LinearLayout llDataToast;
	protected RelativeLayout layoutTitle;

	protected Animation anim;

	/**
	 * 
	 * 设置是否打开网络数据加载提示
	 * 
	 * @param isWrite
	 *            true 打开，false 关闭
	 */
	public void setOpenDataToast(boolean isWrite) {
		// Must be set before initView runs, because the flag decides whether the panel views are
		// looked up at all; with it false, showDataLoad, closeDataToast and showDataToastImg have
		// no views to act on.
		this.isOpenDataToast = isWrite;
	}

	/**
	 * 
	 * 设置自定的Activity
	 * 
	 */
	@Override
	public void setCustomLayout(Bundle arg0) {

	}

	@Override
	public void BindComponentEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the caller before closing; the back key below finishes
				// without setting a result.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void initView() {

		LogUtil.i("BaseBussActivity", this.getClass().getSimpleName());
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		btnSearch = (TextView) findViewById(R.id.tv_content_right_title_bar);
		tvTitleName = (TextView) findViewById(R.id.tv_content_center_title_bar);

		if (isOpenDataToast) {
			initDataToastView();
		}
	}

	@Override
	public void initData() {
		if (isOpenDataToast) {
			showDataLoad();
		}

	}

	protected void initDataToastView() {
		translate = AnimationUtils.loadAnimation(this, R.anim.translate);
		llDataToast = (LinearLayout) findViewById(R.id.layouDataToast);
		llLoad = (LinearLayout) findViewById(R.id.layoutload);
		btnDataToast = (Button) findViewById(R.id.btnDataToast);
		ivloading = (ImageView) findViewById(R.id.ivLoad);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);

		// Retry goes through RefreshListener to refreshClick, so a subclass override of
		// refreshClick changes what a retry does.
		btnDataToast.setOnClickListener(new RefreshListener());
	}

	/**
	 * 
	 * 刷新事件,可以重写该方法，表示如果进行了其它的操作
	 * 
	 * @param v
	 */
	protected void refreshClick(View v) {
		showDataLoad();
		refresh();
	}

	/**
	 * 刷新
	 */
	protected void refresh() {

	}

	/**
	 * 
	 * 显示数据正在加载提示
	 * 
	 */
	protected void showDataLoad() {
		ivloading.startAnimation(anim);
		// Hides the retry button and shows the spinner row, undoing an earlier showDataToastImg.
		btnDataToast.setVisibility(View.GONE);
		llDataToast.setVisibility(View.VISIBLE);
		llLoad.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 关闭数据正在加载提示
	 * 
	 */
	protected void closeDataToast() {
		ivloading.clearAnimation();
		// Hides the whole panel; the button and spinner rows keep their own visibility until the
		// next showDataLoad or showDataToastImg.
		llDataToast.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 关闭刷新按钮的显示
	 * 
	 */
	protected void closeRefreshButton() {
		btnDataToast.setVisibility(View.GONE);
	}

	/**
	 * 刷新数据
	 */
	protected class RefreshListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			refreshClick(v);
		}

	}

	// 返回上一页
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * 
	 * 在DataToast加载图标时把图标替换成其它图标
	 * 
	 * @param drawable
	 *            图标
	 * @param text
	 *            描述内容
	 * 
	 */
	public void showDataToastImg(int drawable, String text) {
		// Swaps the spinner row for the button, which then shows the given icon in the top slot of
		// setCompoundDrawablesWithIntrinsicBounds, above the text.
		llLoad.setVisibility(View.GONE);

		btnDataToast.setVisibility(View.VISIBLE);
		btnDataToast.setText(text);
		btnDataToast.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
	}

	@Override
	protected void processFalResult(int type, String res) {
		super.processFalResult(type, res);
		// On failure either end closes at once, without the completion text shown on success.
		if (refreshView != null) {
			if (refresh_flag.equals("begin_header"))
				refreshView.onHeaderRefreshComplete();
			else if (refresh_flag.equals("begin_footer"))
				refreshView.onFooterRefreshComplete();
		}

	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (refreshView != null) {
			if (refresh_flag.equals("begin_header")) {
				// Shows the completion text in place of the progress bar and leaves it on screen
				// for 600 ms before the header collapses.
				refreshView.tv_refresh.setVisibility(View.VISIBLE);
				refreshView.tv_refresh.setText("刷新完成");
				refreshView.mHeaderProgressBar.setVisibility(View.GONE);
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onHeaderRefreshComplete();
					}
				}, 600);
			} else if (refresh_flag.equals("begin_footer")) {
				refreshView.onFooterRefreshComplete();
			}
		}
	}

}
