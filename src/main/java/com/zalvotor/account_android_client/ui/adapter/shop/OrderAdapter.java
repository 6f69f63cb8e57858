/*
 * Shows the user's orders, one row per OrdersInfo, each with the merchant name, a status label, a
 * summary line and a nested list of the order's goods. The numeric status string and the feedback
 * flag decide which of three text buttons appear and what they do. Taps are handed to
 * OrderActivity (delete, remind, confirmReceive, showCancle, doOrderPay) or start
 * ShoperMainActivity, ShowCommentActivity or PostOrderActivity. Rows reuse inflated views through
 * ViewHolder, but every bind sets new texts, listeners and a new goods adapter.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.shop.OrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PostOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoperMainActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShowCommentActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utility;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives all button actions and is the context that starts the follow-up activities.
     */
    private OrderActivity activity;
    private List<OrdersInfo> adapterOrdersInfos;
    /**
     * When false, the three buttons, the status and the amount text are hidden; this is applied
     * only when a row is first inflated.
     */
    private boolean showFlag = true;

    public OrderAdapter(Context context, OrderActivity activity,
                        List<OrdersInfo> ordersInfos, boolean showFlag) {
        this.context = context;
        this.activity = activity;
        this.adapterOrdersInfos = ordersInfos;

        this.showFlag = showFlag;
    }

    @Override
    public int getCount() {
        return adapterOrdersInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterOrdersInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are found once per inflated row and cached in the tag; a recycled row reads
        // them back from getTag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.iterm_order, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_merchant = (TextView) convertView
                    .findViewById(R.id.tv_mechant_item_order);
            viewHolder.tv_status = (TextView) convertView
                    .findViewById(R.id.tv_display_statues_item_order);

            viewHolder.tv_amonut = (TextView) convertView
                    .findViewById(R.id.tv_order_goods_count);
            viewHolder.ll = (ListView) convertView
                    .findViewById(R.id.lv_order_goods);
            viewHolder.btn_1 = (TextView) convertView
                    .findViewById(R.id.btn_order1);
            viewHolder.btn_2 = (TextView) convertView
                    .findViewById(R.id.btn_order2);
            viewHolder.btn_3 = (TextView) convertView
                    .findViewById(R.id.btn_order3);

            if (!showFlag) {
                viewHolder.btn_1.setVisibility(View.GONE);
                viewHolder.btn_2.setVisibility(View.GONE);
                viewHolder.btn_3.setVisibility(View.GONE);
                viewHolder.tv_status.setVisibility(View.GONE);
                viewHolder.tv_amonut.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Final so the click listeners created below keep this row's order.
        final OrdersInfo ordersInfo;

        ordersInfo = adapterOrdersInfos.get(position);

        viewHolder.tv_merchant.setText(ordersInfo.getMechantName());
        viewHolder.tv_status.setText(ordersInfo.getOrder_status_display());

        final List<BaseGoodInfo> goodsList = ordersInfo.getOrder_goods();
        // A new goods adapter is built on every bind and given the order's transaction ID.
        OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context,
                goodsList);
        goodsAdapter.setOrderId(ordersInfo.getOrder_trans_id());
        viewHolder.ll.setAdapter(goodsAdapter);

        // Called after setAdapter so it works on this order's goods list.
        Utility.setListViewHeightBasedOnChildren(viewHolder.ll);

        // isFeedBack is true when the order has not been feedbacked yet.
        boolean isFeedBack = ordersInfo.isIsFeedbacked() ? false : true;
        // The status string must hold an integer; for example "-100" parses to -100, and text that
        // is not an integer makes parseInt throw NumberFormatException.
        int status = Integer.parseInt(ordersInfo.getOrder_statues());

        // The summary line is skipped only for a not-yet-feedbacked order with status 300 or more
        // and no goods; for example status "400" with an empty goods list goes to the else branch,
        // and its amount text is set further down.
        if (!(isFeedBack && status >= 300 && ordersInfo.getOrder_goods().size() == 0)) {
            viewHolder.tv_amonut.setText("共"
                    + ordersInfo.getOrder_goods_acount() + "件商品，实付款:"
                    + ordersInfo.getOrder_amount() + "+" + "运费:"
                    + Utils.getDecimal(ordersInfo.getFregith()) + " ");

            // With no goods there is no merchant to open, so a listener left from an earlier order
            // is cleared.
            if (ordersInfo.getOrder_goods().size() == 0) {
                viewHolder.tv_merchant.setOnClickListener(null);
            } else {
                viewHolder.tv_merchant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                ShoperMainActivity.class);
                        // 商户ID
                        intent.putExtra("shoperID", ordersInfo.getMechantId());
                        activity.startActivity(intent);
                    }
                });
            }

        } else {
            // Clears a merchant listener that a recycled row may still carry.
            viewHolder.tv_merchant.setOnClickListener(null);
        }
        // A recycled row shows no button of the order it showed before; each branch below shows
        // its own.
        viewHolder.btn_1.setVisibility(View.GONE);
        viewHolder.btn_2.setVisibility(View.GONE);
        viewHolder.btn_3.setVisibility(View.GONE);
        // This test runs before the exact-string checks, so any status of 300 or more on a
        // not-yet-feedbacked order lands here; for example "1000" without feedback shows 再次购买 and
        // 马上评价, not the "1000" branch.
        if (isFeedBack && status >= 300) {
            if (ordersInfo.getOrder_goods().size() == 0) {
                // An order without goods replaces the summary with the scan-payment amount and
                // shows no buttons.
                viewHolder.tv_amonut.setText("扫码消费：" + ordersInfo.getOrder_amount());
                viewHolder.btn_1.setVisibility(View.GONE);
                viewHolder.btn_2.setVisibility(View.GONE);
                viewHolder.btn_3.setVisibility(View.GONE);
            } else {
                viewHolder.btn_1.setVisibility(View.GONE);
                // btn_1 gets the delete text and listener yet stays GONE, so only btn_2 and btn_3
                // show here.
                viewHolder.btn_1.setText("删除订单");
                viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // position is this row's index in adapterOrdersInfos at bind time; it goes
                        // to delete with the order ID.
                        activity.delete(ordersInfo.getOrderId(), position);

                    }
                });
                viewHolder.btn_2.setVisibility(View.VISIBLE);
                viewHolder.btn_2.setText("再次购买");
                viewHolder.btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        ToastUtil.showBuilding();
                    }
                });
                viewHolder.btn_3.setVisibility(View.VISIBLE);
                viewHolder.btn_3.setText("马上评价");
                viewHolder.btn_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent(activity,
                                ShowCommentActivity.class);

                        // The order and its goods go as the "ordersInfo" and "goodList" extras;
                        // the cast picks the Serializable overload of putExtra.
                        intent.putExtra("ordersInfo", ordersInfo);

                        intent.putExtra("goodList", (Serializable) goodsList);
                        LogUtil.i("ordersInfo", ordersInfo);
                        LogUtil.i("goodsList", goodsList);
                        activity.startActivity(intent);

                    }
                });

            }
        } else if ("-100".equals(ordersInfo.getOrder_statues())) {
            // Status "-100": btn_1 is set up for delete but stays GONE, so no button shows.
            viewHolder.btn_1.setVisibility(View.GONE);
            viewHolder.btn_1.setText("删除订单");
            viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activity.delete(ordersInfo.getOrderId(), position);

                }
            });

        } else if ("100".equals(ordersInfo.getOrder_statues())) {
            // Status "100": one button sends a reminder for this order ID.
            viewHolder.btn_1.setVisibility(View.VISIBLE);
            viewHolder.btn_1.setText("提醒发货");
            viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activity.remind(ordersInfo.getOrderId());

                }
            });

        } else if ("200".equals(ordersInfo.getOrder_statues())) {
            // Status "200": btn_1 shows the building toast and btn_2 confirms receipt for this
            // order ID.
            viewHolder.btn_1.setVisibility(View.VISIBLE);
            viewHolder.btn_1.setText("查询物流");
            viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ToastUtil.showBuilding();
                }
            });
            viewHolder.btn_2.setVisibility(View.VISIBLE);
            viewHolder.btn_2.setText("确认收货");
            viewHolder.btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activity.confirmReceive(ordersInfo.getOrderId());
                }
            });

        } else if ("0".equals(ordersInfo.getOrder_statues())) {
            // Status "0": cancel passes the order ID and row position to showCancle, and pay
            // passes the order ID to doOrderPay.
            viewHolder.btn_1.setVisibility(View.VISIBLE);
            viewHolder.btn_1.setText("取消订单");
            viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activity.showCancle(ordersInfo.getOrderId(), position);

                }
            });
            viewHolder.btn_2.setVisibility(View.VISIBLE);
            viewHolder.btn_2.setText("付款");
            viewHolder.btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    activity.doOrderPay(ordersInfo.getOrderId());

                }
            });

        } else if ("1000".equals(ordersInfo.getOrder_statues())) {
            // Reached only when the order is already feedbacked, because a "1000" order without
            // feedback is taken by the first branch since 1000 is at least 300.
            viewHolder.btn_1.setVisibility(View.VISIBLE);
            viewHolder.btn_1.setText("删除订单");
            viewHolder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    activity.delete(ordersInfo.getOrderId(), position);

                }
            });
            viewHolder.btn_2.setVisibility(View.VISIBLE);
            viewHolder.btn_2.setText("再次购买");
            viewHolder.btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity, PostOrderActivity.class);
                    // The order is passed as a one-element ArrayList under the "order" extra.
                    intent.putExtra("order", new ArrayList<OrdersInfo>(Collections.singletonList(ordersInfo)));
                    activity.startActivity(intent);

                }
            });

        } else {
            // Any other case, for example a feedbacked order with status "300", shows no buttons.
            viewHolder.btn_1.setVisibility(View.GONE);
            viewHolder.btn_2.setVisibility(View.GONE);
            viewHolder.btn_3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one order row; btn_1 to btn_3 are TextViews used as buttons.
     */
    public class ViewHolder {

        public TextView tv_merchant;
        public TextView tv_amonut;
        public TextView tv_status;
        public ListView ll;
        public TextView btn_1;
        public TextView btn_2;
        public TextView btn_3;

    }


}
