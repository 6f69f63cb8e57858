/*
 * Shows the user's shopping cart as fetched from the server, grouped by merchant, and lets the
 * user select goods, edit quantities, delete them, add them to favourites and go to checkout.
 * cartList holds one OrdersInfo per merchant, and each of those holds its goods. The adapter is
 * built over that same list, so the checked flags set here and in the adapter are shared state.
 * Every server reply goes through the overridden processSuccessResult and processFalResult, and
 * these choose a branch by requestFlag, so each request must set that flag before it is sent. A
 * cart fetch clears and refills cartList and then builds a new adapter; checkout copies the
 * checked goods into new OrdersInfo objects for PostOrderActivity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.HdAdapter;
import com.zalvotor.account_android_client.util.InternetHelper;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    public NoScrollListView lv;
    public CheckBox cb;
    public CheckBox cb_bj;
    public TextView tv_js;
    public TextView tv_allmoney;
    public TextView tv_allselect;
    public TextView tv_zj;
    public TextView tv_delete;
    public TextView tv_collect;
    private HdAdapter adapter;
    private DisplayMetrics dm;
    private PullToRefreshView mPullToRefreshView;
    private String action="com.handfashion.elecbusiplat.act.cart";
    private ImageView iv_back;
    /**
     * One entry per merchant; processSuccess0 clears and refills it on each cart fetch,
     * processSuccess2 prunes it in place after a delete, and the adapter is given this same list.
     */
    private List<OrdersInfo> cartList=new ArrayList<OrdersInfo>();
    private LinearLayout layout;
    /**
     * Checked goods at the moment delete is tapped; after success processSuccess2 prunes cartList
     * by the checked flags, not by this list.
     */
    private List<BaseGoodInfo> deleteList;
    /**
     * Goods changed while in edit mode, taken from the adapter when edit mode is left; a non-empty
     * map is sent by sendEditRequest.
     */
    private HashMap<String, BaseGoodInfo> editList;
    
    /**
     * One shared field for all requests: a new request overwrites it, so a reply that arrives late
     * is handled by whichever branch the latest request chose.
     */
    private int requestFlag=0;
    /**
     * 根据命令字确定相应请求
     */
    /*
     * 0=goodsInCar
     * 1=收藏商品
     * 2=删除商品
     * 3=编辑购物车
     * 4=收藏后重新获取数据
     */
    
    
    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_shopping);
    }
    @Override
    public void onResume() {
        super.onResume ( );
        // Runs each time the screen returns to the front; without a network connection the screen
        // closes instead of showing a stale cart.
        isNetConnected();
    }
    private void isNetConnected() {
        if(!InternetHelper.getNetworkIsConnected(this, 1)){
          finish();   
        }
    }
    @Override
    public void initView() {
        super.initView();
        lv = (NoScrollListView) findViewById(R.id.lv_shopping);
        cb= (CheckBox) findViewById(R.id.all);
        cb_bj= (CheckBox) findViewById(R.id.cb_bj);
        tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
        tv_allselect= (TextView) findViewById(R.id.tv_allselect);
        tv_js= (TextView) findViewById(R.id.tv_js);
        tv_zj = (TextView) findViewById(R.id.tv_zj);
        tv_collect=(TextView) findViewById(R.id.tv_collect);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        layout = (LinearLayout) findViewById(R.id.shop_ll1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Placeholder total until the adapter computes the real sum.
        tv_allmoney.setText("v币0.0");
        // The list shows iv_nodata whenever the adapter has no rows.
        lv.setEmptyView(findViewById(R.id.iv_nodata));
    }

    @Override
    public void initData() {
        super.initData();
        // processSuccess0 reads dm.widthPixels to build the adapter, so dm must be filled before
        // the cart reply is handled; a header refresh calls this method again, which fetches once
        // more and reallocates dm.
        getList();//请求购物车数据
        Intent intents=new Intent();
        intents.setAction(action);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }
    /**
     * 商品全选的方法
     * 
     * @param isChecked
     */
    private void setAllSelected(boolean isChecked) {
        // Sets the checked flag on every good of every merchant without refreshing the list;
        // callers follow with notifyDataSetChanged or allMoney so the rows and total catch up.
        if (cartList != null) {
             if (isChecked) {// 点击后全选
                for (int i = 0; i < cartList.size(); i++) {
                    for (int j = 0; j < cartList.get(i).getOrder_goods()
                            .size(); j++) {
                        cartList.get(i).getOrder_goods().get(j)
                                .setChecked(true);
                    }
                }
            } else {// 点击后全不选
                for (int i = 0; i < cartList.size(); i++) {
                    for (int j = 0; j < cartList.get(i).getOrder_goods()
                            .size(); j++) {
                        cartList.get(i).getOrder_goods().get(j)
                                .setChecked(false);
                    }
                }

            }
        }
    }
    
    @Override
    public void BindComponentEvent() {
        //设置编辑监听
        cb_bj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isNetConnected();
                if (cartList != null) {
                    // isChecked already reflects the toggle made by this click, so checked means
                    // the user is entering edit mode.
                    if (cb_bj.isChecked()) {
                        cb_bj.setText("完成");
                        tv_collect.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.VISIBLE);
                        tv_js.setVisibility(View.GONE);
                        tv_zj.setVisibility(View.GONE);
                        tv_allmoney.setVisibility(View.GONE);
                        // Entering edit mode clears every selection, so collect and delete start
                        // from nothing checked and the total is recomputed from zero.
                        setAllSelected(false);
                        adapter.setEditLayoutVisible(true);
                        adapter.allMoney();

                    } else {
                        cb_bj.setText("编辑");
                        tv_js.setVisibility(View.VISIBLE);
                        tv_zj.setVisibility(View.VISIBLE);
                        tv_allmoney.setVisibility(View.VISIBLE);
                        tv_collect.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.GONE);
                        adapter.setEditLayoutVisible(false);
                        // Leaving edit mode: edited goods are sent with flag 3 and a success then
                        // reloads the cart through getList; with no edits the cart is reloaded
                        // directly, so both ways end with a fresh list in which all goods are
                        // checked.
                        editList = adapter.getEditList();
                        if (editList.size() > 0) {
                            sendEditRequest(editList);
                            LogUtil.i("editList集合的大小",editList.size());
                        }
                        else if (editList.size() == 0) {
                           
                            getList();

                        }
                        // Runs at once, before any reload reply, so the total reflects the list as
                        // it stands now.
                        adapter.allMoney();
                        
                    }

                }

            }
        });
        
        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isNetConnected();
                // After select-all or clear-all the adapter is told to redraw, and the label then
                // names the opposite action.
                if (cb.isChecked()) {// 点击后全选
                    setAllSelected(true);
                    // 改变listView
                    adapter.notifyDataSetChanged();
                    tv_allselect.setText("取消");
                    cb.setChecked(true);
                } else {// 点击后全不选
                    setAllSelected(false);
                    // 改变listView
                    adapter.notifyDataSetChanged();
                    tv_allselect.setText("全选");
                    cb.setChecked(false);

                }
            }
        });
       //删除
         tv_delete.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    isNetConnected();
                    // The checked option IDs become one JSON array; for example two checked goods
                    // give {"ProductOptionIDList":[id1,id2]}.
                    deleteList = adapter.getCheckGoods();
                    if (deleteList.size() > 0)
                    {
                        // Set before sending so the success branch runs processSuccess2 and the
                        // failure branch shows the server's message.
                        requestFlag=2;
                        JSONObject deleteObject = new JSONObject();
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < deleteList.size(); i++)
                        {
                            array.put(deleteList.get(i).getOptionId());                    
                        }
                        try
                        {
                            deleteObject.put("ProductOptionIDList", array);
                            getServerByPostD(deleteObject,
                                ContactsForShop.DELETE_GOOD_CAR, true, true,
                                "正在删除请等待");
                        }
                        catch (Exception e)
                        {
                           e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(ShoppingActivity.this, "请选择删除商品", 0).show();
                    }
                }
            });
        //结算事件
            tv_js.setOnClickListener(new View.OnClickListener() {

                // Reassigned for each merchant in the loop below, so each order entry gets its own
                // list.
                private List<BaseGoodInfo> baseList;

                @Override
            public void onClick(View v) {
                isNetConnected();
                if(cartList!=null){
                    // Checkout goes ahead only when the adapter's startNum is nonzero; otherwise a
                    // toast asks the user to choose goods.
                    if(adapter.startNum!=0){
                        Intent intent=new Intent(ShoppingActivity.this,PostOrderActivity.class);
                    List<OrdersInfo> orderList = new ArrayList<OrdersInfo>();
                        for (int i = 0; i < cartList.size(); i++) {
                            // orderInfo is a new entry for the order, so the shop in cartList
                            // keeps all its goods, checked or not.
                            OrdersInfo ordersInfo = cartList
                                    .get(i);
                            OrdersInfo orderInfo = new OrdersInfo();
                            String shopName = ordersInfo
                                    .getMechantName();
                            String shopId = ordersInfo.getMechantId();
                            orderInfo.setMechantName(shopName);
                            orderInfo.setMechantId(shopId);
                            List<BaseGoodInfo> order_goods = ordersInfo
                                    .getOrder_goods();
                            baseList = new ArrayList<BaseGoodInfo>();
                            // Running total for this merchant only, reset for each shop.
                            double cash=0;
                            for (int j = 0; j < order_goods.size(); j++) {
                                if (order_goods.get(j).isChecked()) {
                                    BaseGoodInfo baseInfo = order_goods
                                            .get(j);
                                    // Each line adds count times the VCoins price; for example 3
                                    // items at 2.5 add 7.5. A non-numeric count throws
                                    // NumberFormatException.
                                    cash+=(Integer
                                            .parseInt(baseInfo
                                                    .getSaleNum())*baseInfo.getPrice());
                                    baseList.add(baseInfo);
                                }

                            }

                            orderInfo.setOrder_goods(baseList);
                            // Stored as a string, for example 7.5 becomes "7.5".
                            orderInfo.setOrder_amount(cash+"");
                            // A shop with no checked goods is left out of the order.
                            if (!baseList.isEmpty()) {
                                orderList.add(orderInfo);
                            }
                           
                        }
                        LogUtil.i("cartList", cartList);
                        LogUtil.i("orderList", orderList);
                            // The list is passed through Java serialization, so each object it
                            // holds must be Serializable for the extra to be written.
                            intent.putExtra("order", (Serializable) orderList);
                            startActivity(intent);
                    }else{
                        ToastUtil.showShort("请选择商品");
                    }
                }
                
            }
        });
        //设置购物车商品的收藏
        tv_collect.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                isNetConnected();
                // Each checked good becomes {"ProductID","ProductOptionID"}, and the whole array
                // is sent under the key "List".
                JSONArray array = new JSONArray();
                List<BaseGoodInfo> collectionGoods = adapter.getCheckGoods();
                if (collectionGoods.size() > 0)
                {
                    JSONObject obj;
                    // Flag 1: on success the cart is fetched again under flag 4; on failure the
                    // selection and counters are reset.
                    requestFlag=1;
                    try
                    {
                        for (int i = 0; i < collectionGoods.size(); i++)
                        {
                            obj = new JSONObject();
                            BaseGoodInfo baseGoodInfo = collectionGoods.get(i);
                            obj.put("ProductID", baseGoodInfo.getID());
                            obj.put("ProductOptionID",
                                baseGoodInfo.getOptionId());
                            array.put(obj);
                        }
                        obj = new JSONObject();
                        obj.put("List", array);
                        getServerByPostD(obj,
                            ContactsForShop.COLLECT_LIST_GOODS, true, true, "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Cleared right after the request is issued, whether or not it later succeeds.
                    collectionGoods.clear();
                }
                else
                {
                    Toast.makeText(ShoppingActivity.this, "请选择收藏品", 0).show();
                }
              
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            

            @Override
            public void onClick(View arg0)
            {
                isNetConnected();
                onBackPressed();
                
            }
        });

        // Pull-to-refresh is wired here; both listeners are implemented by this activity.
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_shopping);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }
    /**
     * 
     * @title sendEditRequest
     * @description 拼接有关编辑购物车商品item的json串并发送
     * @param hashMap 编辑过的商品
     */
    public void sendEditRequest(HashMap<String, BaseGoodInfo> hashMap)
    {
        try
        {
            // If the map is null or empty, an empty JSON object is still sent under flag 3.
            JSONObject jsonObject2 = new JSONObject();
            requestFlag=3;
            if (hashMap != null && hashMap.size() > 0)
            {
                JSONArray array = new JSONArray();
                //调用entrySet()遍历hashmap中所有映射，将每一个映射封装成Map.Entry对象类型
                Iterator<Map.Entry<String, BaseGoodInfo>> iter = hashMap.entrySet()
                    .iterator();
                // i increases by one for each entry, so put(i, ...) fills the array in order
                // without gaps.
                int i=0;
                while (iter.hasNext())
                {
                    JSONObject basejsonObject = new JSONObject();
                    
                    //Map.Entry类型相当于一个容器，能够同时盛放key和value，调用getKey()和getValue()得到
                    Map.Entry<String, BaseGoodInfo> next = iter.next();
                    //value
                    BaseGoodInfo baseGoodInfo2 = (BaseGoodInfo) next.getValue();
                    // Count is sent as the string held by the good, as edited in the adapter.
                    basejsonObject.put("Count", baseGoodInfo2.getSaleNum());
                    basejsonObject.put("ProductOptionID", baseGoodInfo2.getOptionId());
                    basejsonObject.put("ProductID", baseGoodInfo2.getID());
                    // ProductOldOptionID is given the same option ID as ProductOptionID.
                    basejsonObject.put("ProductOldOptionID", baseGoodInfo2.getOptionId());   
                    array.put(i, basejsonObject);
                    i++;
                }
                jsonObject2.put("CartItemList", array);
            }

            getServerByPostD(jsonObject2, ContactsForShop.EDIT_GOOD_CAR, true, true, null);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }   
    }
    /**
     * 请求购物车数据
     * @title getList
     */
    private void getList()
    {
        // Flag 0 makes the success branch rebuild the cart through processSuccess0.
        requestFlag=0;
        getServerByGetWithData(ContactsForShop.GOODS_IN_CAR, true, true, "拼命加载中...");
    }
    
    @Override
    protected void processFalResult(int httpCode, String result)
    {
        super.processFalResult(httpCode, result);
        // Flag 4 has no case here, so a failed reload after a collect only runs the base handling.
        switch (requestFlag)
        {
            case 0:
                Utils.parseFailToast(result);
                break;
            case 1:
                // A failed collect clears every selection and resets both counters to zero, as
                // after a success.
                setAllSelected(false);
                // 改变listView
                adapter.notifyDataSetChanged();
                tv_allselect.setText("全选");
                cb.setChecked(false);
                tv_collect.setText("收藏(0)");
                tv_delete.setText("删除(0)");
                Utils.parseFailToast(result);
                break;
            case 2:
                Utils.parseFailToast(result);
                break;
            case 3:
                Utils.parseFailToast(result);
                break;
                
        }
      
        
    }
    /** 成功返回处理 */
    @Override
    protected void processSuccessResult(String res)
    {
        super.processSuccessResult(res);
        
      
        // Routes each reply by the flag set when its request was sent.
        switch (requestFlag)
        {
            case 0: processSuccess0(res);
                break;
            case 1:
                // After a successful collect the cart is fetched again; the reply comes back under
                // flag 4, which rebuilds the list and then clears the selection.
                requestFlag=4;
                getServerByGetWithData(ContactsForShop.GOODS_IN_CAR, true, true, "拼命加载中...");
                ToastUtil.showShort("收藏成功");
                break;
            case 2:processSuccess2();
                break;
            case 3:getList();
                break;
            case 4:processSuccess0(res);
                   // processSuccess0 checks every good by default, so this branch unchecks them
                   // again; with an empty cart nothing is changed.
                   if(cartList.size()!=0){
                       LogUtil.i("cartList.size()", cartList.size());
                       setAllSelected(false);
                       // 改变listView
                       adapter.notifyDataSetChanged();
                       tv_allselect.setText("全选");
                       cb.setChecked(false);
                       tv_collect.setText("收藏(0)");
                       tv_delete.setText("删除(0)");
                   }
                break;
                
        }  
        
    }
    /**
     * Removes deleted goods on the device instead of fetching again, using the checked flags,
     * which still match what was sent to the server.
     */
    private void processSuccess2()
    {
        ToastUtil.showShort("删除成功");
        /*
         * 删除数据源中的被选中的item
         */
        Iterator<OrdersInfo> iterator = cartList.iterator();
        // Iterator.remove is used so items can be dropped during the walk without a
        // ConcurrentModificationException, and a merchant left with no goods is dropped too.
        while (iterator.hasNext())
        {
            OrdersInfo order = iterator.next();
            List<BaseGoodInfo> order_goods = order.getOrder_goods();
            Iterator<BaseGoodInfo> iterator2 = order_goods.iterator();
            while (iterator2.hasNext())
            {
                BaseGoodInfo baseGoodInfo = iterator2.next();
                if (baseGoodInfo.isChecked())
                {
                    iterator2.remove();
                }
            }
            if (order_goods.size() == 0)
            {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        tv_collect.setText("收藏(0)");
        tv_delete.setText("删除(0)");

    }
    /**
     * 
     * @title processSuccess0
     * @description 购物车UI设置
     * @param res
     */
    private void processSuccess0(String res)
    {
        try
        {
            OrdersInfo cart;
            // Cleared before parsing; if the JSON is malformed partway through, the list keeps the
            // merchants already parsed, and the adapter below is still rebuilt over them.
            cartList.clear();
            JSONObject json = new JSONObject(res);
            JSONArray Data = json.getJSONArray("Data");
            for (int i = 0; i < Data.length(); i++)
            {
                cart = new OrdersInfo();

                JSONObject shopAndGoods = (JSONObject) Data.get(i);

                JSONObject Merchant = shopAndGoods.getJSONObject("Merchant");

                String shopName = Merchant.getString("MerchantName");
                String shopId = Merchant.getString("MerchantID");
                cart.setMechantName(shopName);
                cart.setMechantId(shopId);

                JSONArray goods = shopAndGoods.getJSONArray("List");
                List<BaseGoodInfo> goodInfos = new ArrayList<BaseGoodInfo>();
                BaseGoodInfo good;
                for (int j = 0; j < goods.length(); j++)
                {
                    good = new BaseGoodInfo();
                    JSONObject goodsInfo = (JSONObject) goods.get(j);
                    good.setID(goodsInfo.getString("ProductID"));
                    good.setPic(goodsInfo.getString("Picture"));
                    good.setName(goodsInfo.getString("ProductName"));
                    // Count is read as an int and stored as a string; checkout parses it back with
                    // Integer.parseInt.
                    good.setSaleNum(goodsInfo.getInt("Count") + "");
                    good.setOptionId(goodsInfo.getString("ProductOptionID"));
                    // Every good starts checked, which matches cb being set to checked once the
                    // list is built.
                    good.setChecked(true);
                    JSONObject goodsPrice = goodsInfo.getJSONObject("Price");
                    // The unit price used for checkout is the VCoins string parsed as a float; a
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    good.setPrice(Float.parseFloat(goodsPrice
                            .getString("VCoins")));
                    /**
                     * 可用币值
                     */
                    float Points = JsonUtils.getJsonFloat(goodsPrice, "Points");
                    // Each price field is read through JsonUtils, turned into a string, passed
                    // through Utils.getDecimal and stored in one Price object.
                    float VPoints = JsonUtils.getJsonFloat(goodsPrice, "VPoints");
                    float VCoins = JsonUtils.getJsonFloat(goodsPrice, "VCoins");
                    float sCoins = JsonUtils.getJsonFloat(goodsPrice, "SCoins");
                    float fCoins = JsonUtils.getJsonFloat(goodsPrice, "FCoins");
                    good.setPriceEntity(new Price(Utils
                            .getDecimal(Points + ""), Utils
                            .getDecimal(VPoints + ""), Utils.getDecimal(VCoins
                            + ""), Utils.getDecimal(sCoins + ""), Utils
                            .getDecimal(fCoins + "")));
                    goodInfos.add(good);
                }
                cart.setOrder_goods(goodInfos);
                cartList.add(cart);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // A new adapter is made for every cart reply; the click handlers use whichever adapter
        // exists at the time they run.
        adapter = new HdAdapter(this, dm.widthPixels, cartList, this);
        lv.setAdapter(adapter);
        //判断购物车是否有数据
        nodata();
        //默认进来就选中
        cb.setChecked(true);    
    }
    public void nodata() {
        // An empty cart hides the edit toggle and the bottom bar, so only the empty view shows.
        if(cartList.size()==0 ||cartList==null){
            cb_bj.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
        else{
            cb_bj.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads nothing more; it only dismisses the indicator after 1500 ms.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1500);
    
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-runs initData, which fetches the cart again under flag 0; the indicator is
                // dismissed right away, not when the reply arrives.
                initData();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1500);
        
    }


}
