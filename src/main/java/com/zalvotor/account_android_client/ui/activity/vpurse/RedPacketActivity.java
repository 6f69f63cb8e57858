/*
 * Lists red packets ten per page in a chat-like order. The first page replaces the list and
 * scrolls to its last item, and each further page fetched by pulling the header is inserted at the
 * top. Pulling the footer goes back to page 1 and reloads. pageNum and pageSize belong to the base
 * class and are set in setCustomLayout, and the pager from each reply bounds how far header pulls
 * can go.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.Pager;
import com.zalvotor.account_android_client.bean.RedPacketItem;
import com.zalvotor.account_android_client.bean.RedPacketList;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.RedPacketPullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.RedPacketListAdapter;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends BaseBussActivity implements RedPacketPullToRefreshView.OnHeaderRefreshListener, RedPacketPullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    private NoScrollListView lv;
    private RedPacketPullToRefreshView all_collect;
    private Pager pager;

    private List<RedPacketItem> msgList = new ArrayList<RedPacketItem>();

    private RedPacketListAdapter redPacketListAdapter;

    /**
     * Selects how processSuccessResult handles a reply; initData sets it to 0, the only value
     * handled.
     */
    private int requestFlag = 0;
    private int editIndex = 0;


    public View empty_view;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);

        setOpenDataToast(false);

        setContentView(R.layout.activity_red_packet);
        // Ten items per request, starting at page 1.
        pageSize = 10;
        pageNum = 1;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleName.setText("红包");
        btnSearch.setText("我的红包");
        btnSearch.setTextSize(14);
        btnSearch.setVisibility(View.VISIBLE);

        lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
        empty_view = findViewById(R.id.view_empty);
        lv.setEmptyView(empty_view);
        all_collect = (RedPacketPullToRefreshView) findViewById(R.id.all_order);
        all_collect.setOnFooterRefreshListener(this);
        all_collect.setOnHeaderRefreshListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        requestFlag = 0;
        // The query uses the current pageNum, so callers set pageNum before calling.
        getServerByGetWithData(Constants.RED_PACKET_LIST + "?pagesize=" + pageSize + "&pagenumber=" + pageNum, true, true, "正在加载数据...");
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedPacketActivity.this, RedPacketMyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHeaderRefresh(RedPacketPullToRefreshView view) {

        // After a 1 s delay, advances to the next page. Until a first reply has set pager nothing
        // is requested, though pageNum still grows. Past the last page only a no-more-data toast
        // is shown; e.g. with 3 pages, a pull at pageNum 3 moves to 4 and shows the toast.
        all_collect.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNum++;
                if (pager != null) {
                    if (pageNum > pager.getPageCount()) {
                        ToastUtil.showNoMoreData();
                    } else {
                        initData();
                    }
                }
                all_collect.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(RedPacketPullToRefreshView view) {
        // After a 1 s delay, resets to page 1 so the reply rebuilds the list from scratch.
        all_collect.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNum = 1;
                initData();
                all_collect.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_left_title_bar:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        switch (requestFlag) {
            case 0:
                // Keeps the reply's paging info for the header-refresh bound.
                pager = RedPacketList.parseData(res).getPager();
                // Page 1 replaces the list and adapter, then scrolls to the last row; e.g. a
                // 10-item page scrolls to position 9.
                if (pageNum == 1) {
                    msgList = RedPacketList.parseData(res).getList();
                    redPacketListAdapter = new RedPacketListAdapter(RedPacketActivity.this, msgList);
                    lv.setAdapter(redPacketListAdapter);
                    lv.smoothScrollToPosition(lv.getCount() - 1);
                } else {
                    // Later pages go in at index 0, above the rows already shown, in the order the
                    // reply lists them.
                    msgList.addAll(0, RedPacketList.parseData(res).getList());
                    redPacketListAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        // Shows a toast built from the failure body.
        Utils.parseFailToast(result);
    }
}
