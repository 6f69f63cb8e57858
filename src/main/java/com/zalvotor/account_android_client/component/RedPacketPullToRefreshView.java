package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView for the packet list, which reads like a chat: the newest entries are at the
 * bottom, so pulling down loads older entries and pulling up reloads the newest page. Its
 * listeners receive this type.
 */
public class RedPacketPullToRefreshView extends PullToRefreshView {
	/**
	 * These fields hide the parent's. The fire methods below read only them, so a listener set
	 * through the parent's setters is never called on this view.
	 */
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public RedPacketPullToRefreshView(Context context) {
		super(context);
		setTexts();
	}

	public RedPacketPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTexts();
	}

	private void setTexts() {
		headerPullText = "下拉查看更早的红包";
		headerReleaseText = "松开查看更早的红包";
		footerPullText = "上拉刷新";
		footerReleaseText = "松开刷新";
		// The header already exists from super(), so its text is set here. The footer takes
		// footerPullText later, in onFinishInflate.
		tv_refresh.setText(headerPullText);
	}

	@Override
	protected void fireHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void fireFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RedPacketPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(RedPacketPullToRefreshView view);
	}
}
