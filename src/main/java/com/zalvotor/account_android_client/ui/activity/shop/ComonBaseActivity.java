/*
 * Holds the state shared by the comment screens. This covers the accumulated commentList, the
 * latest parsed page currentCommentList, the list view and its adapters, and the empty view. It
 * also holds productID and type, which the subclasses set before requesting.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.view.View;

import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.ProductCommentBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.BaseRecImaAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.GoodCommontAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.GoodComonReplayBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ComonBaseActivity extends BaseActivity{
	/**
	 * commentList holds every page loaded so far and backs the adapter. currentCommentList is
	 * replaced by each parse.
	 */
	public List<ProductCommentBean> commentList= new ArrayList<ProductCommentBean>();
	public List<ProductCommentBean> currentCommentList= new ArrayList<ProductCommentBean>();
	public GoodComonReplayBaseAdapter goodComonReplayBaseAdapter;
	public int deleteIndex;
	public NoScrollListView lv;
	public GoodCommontAdapter adapter;
	public String method;
	public View empty_view;
	public BaseRecImaAdapter baseRecImaAdapter;
	/** 默认页码 */
	protected int pageNumOrder = 1;
	/** 默认几条订单数 */
	protected int pageSizeOrder = 10 ;
	protected String productID="";
	protected String type="";
}
