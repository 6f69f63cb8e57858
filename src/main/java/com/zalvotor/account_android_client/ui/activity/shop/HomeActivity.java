/*
 * Shows the shop home screen: an auto-scrolling banner pager with indicator dots, a grid of
 * special categories, and a paged grid of suggested goods with pull-to-refresh. initData requests
 * the banner data. The first success response starts the suggested-goods request and also fills
 * the banner, and requestFlag tells processSuccessResult which of the two responses it is
 * handling. A background scheduler posts a message every 4 seconds while isContinue is true, and
 * the main-thread handler then advances the pager. pageNum and pageSize drive the goods paging
 * from the header and footer refresh callbacks.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BannerInfo;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.reciever.LoopPageChangeListener;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.LoopViewPagerAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodGridAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.SpecialTypeGridAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.NetworkTool;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页
 */
public class HomeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Created in the constructor, so it exists before onStart schedules the timer. It is bound to
     * the thread that constructs the activity, which is how posts from the scheduler thread reach
     * the ViewPager.
     */
    private Handler mHandler; // 定时任务处理器

    @SuppressWarnings("unused")
    private LoopPageChangeListener listener1; // 页面改变监视器
    private LinearLayout ll_search;
    private SpecialTypeGridAdapter typeAdapter; // 专题分类gridadapter

    private ViewPager viewPager1; // 广告图ViewPager
    private List<ImageView> imageViews1; // 滑动的图片集合
    private LoopViewPagerAdapter pagerAdapter1;
    private ViewGroup ll_dots1; // 点容器
    private ImageView[] dots1; // 点
    private ImageView scanView; // 扫码

    private ImageView notifyView;
    private NoScrollGridView gridView5;
    private NewGoodGridAdapter adapter1; // 你可能感兴趣-adapter
    private NoScrollGridView gv_like;
    private ScheduledExecutorService scheduledExecutorService; // 循环滚动
    public int currentItem; // 当前图片的索引号
    /**
     * Set true in onResume and refreshView, and false in onPause and onDestroy. The timer posts a
     * page advance only while it is true.
     */
    private boolean isContinue = false; // 循环滚动开关
    ImageView imageView;

    private PullToRefreshView homeRefresh;
    private final int DATA_SUCCESS = 1; // 请求数据成功
    private final int DATA_REFRESH = 4; // 刷新数据成功

    private int requestFlag = 0; // 请求标示 0:专题 和 广告图 1：你可能感兴趣
    /**
     * Backing list handed to NewGoodGridAdapter and indexed by the goods grid's click listener, so
     * a click position maps straight to an item here. It is cleared on page 1 and whenever it has
     * grown past 40 items.
     */
    private List<BaseGoodInfo> getGoodsCategoryList = new ArrayList<BaseGoodInfo>();

    @Override
    protected void onStart() {
        // The null check creates the executor only once, even though onStart runs each time the
        // screen returns to the foreground. The first tick comes 4 seconds after the first start.
        if (scheduledExecutorService == null) {
            // 1.广告图
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 4.启动定时任务，每隔4秒切换一次图片
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    if (isContinue) {
                        // obtainMessage() leaves what at 0, which the handler reads as an
                        // instruction to advance the pager by one page.
                        mHandler.obtainMessage().sendToTarget();
                    } else {
                        try {
                            // While paused, each tick holds the single scheduler thread for one
                            // second, which is well inside the 4-second period.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, 4, 4, TimeUnit.SECONDS);

        }
        // The scheduler is shut down in onDestroy; clearing isContinue in onPause only stops it
        // from posting.
        super.onStart();
    }

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isHandDownImg", false);
        NetworkTool.isMobileNet(this);

    }

    @Override
    protected void reQuest() {
        super.reQuest();
        initData();
    }

    @Override
    public void initData() {
        // Resetting the flag to 0 makes the next success response be read as banner data.
        requestFlag = 0;
        // A fresh list collects the banner ImageViews that addBanner builds from this response.
        imageViews1 = new ArrayList<ImageView>();

        typeAdapter = new SpecialTypeGridAdapter(this);
        gridView5.setAdapter(typeAdapter);
        // The response comes back through processSuccessResult while requestFlag is 0.
        getServerByGetWithData(ContactsForShop.HOME_BANNERE, false, false, "");

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        homeRefresh = (PullToRefreshView) findViewById(R.id.home_refresh);
        scanView = (ImageView) findViewById(R.id.iv_scanImg);
        notifyView = (ImageView) findViewById(R.id.iv_notifyImg);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        viewPager1 = (ViewPager) findViewById(R.id.vp_images1);
        ll_dots1 = (ViewGroup) findViewById(R.id.ll_shopdots1);
        gridView5 = (NoScrollGridView) findViewById(R.id.gv_home_type);

        scanView.setVisibility(View.VISIBLE);
        notifyView.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.VISIBLE);

        // 3.你可能感兴趣
        gv_like = (NoScrollGridView) findViewById(R.id.gv_home_like);

    }

    @Override
    public void BindComponentEvent() {
        homeRefresh.setOnHeaderRefreshListener(this);
        homeRefresh.setOnFooterRefreshListener(this);
        scanView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showShort(_context, "该功能尚未开放，敬请期待");

            }
        });

        notifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ShoppingActivity.class);
                startActivity(intent);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            }
        });

        // 专题分类
        gridView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the full classification screen. Other positions search goods by
                // the title at the same index in typeAdapter.titles, and only while dialogFlag is
                // true.
                if (position == 0) {
                    IntentUtil.toActivity(intent, HomeActivity.this, ClassificationActivity.class);
                } else if (dialogFlag) {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", typeAdapter.titles[position]);
                    IntentUtil.toActivity(intent, HomeActivity.this, GoodsListActivity.class);
                }
            }
        });

        gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match this list because adapter1 was built on this same list.
                BaseGoodInfo g = getGoodsCategoryList.get(position);

                Intent intent = new Intent(HomeActivity.this, GoodDetailActivity.class);
                // The id is sent as a String by concatenating it with an empty string.
                intent.putExtra("goodsId", g.getID() + "");
                intent.putExtra("optionId", g.getOptionId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        isContinue = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isContinue = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isContinue = false;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Flag 0 marks the banner response. setMap runs first so that requestFlag is already 1
        // when the goods response arrives.
        if (requestFlag == 0) {
            setMap();
            completeData(res);
        } else if (requestFlag == 1) {
            // Page 1 means a first load or a header refresh, so earlier goods are dropped and
            // loading more is enabled again.
            if (pageNum == 1) {
                homeRefresh.setEnablePullLoadMoreDataStatus(true);
                getGoodsCategoryList.clear();
            }
            // Limits how many goods build up. With 20 per page the list holds 20, then 40, then 60
            // after page 3. Page 4 finds 60, which is over 40, clears the list and shows only its
            // own 20 items.
            if (getGoodsCategoryList.size() > 40) {
                getGoodsCategoryList.clear();
            }
            getGoodsCategoryList.addAll(BaseGoodInfo.parseGoodsCategoryList(res));
            // A page shorter than pageSize is taken as the last one. For example, 13 items against
            // a page size of 20 turns off footer loading and shows the finished toast.
            if (BaseGoodInfo.parseGoodsCategoryList(res).size() < pageSize) {
                homeRefresh.setEnablePullLoadMoreDataStatus(false);
                ToastUtil.showShort(_context, "商品已加载完毕！");
            }
            // The adapter is built once on getGoodsCategoryList. Later pages only notify it,
            // because they change that same list.
            if (adapter1 == null) {
                adapter1 = new NewGoodGridAdapter(this, true, getGoodsCategoryList, false, gv_like);
                gv_like.setAdapter(adapter1);
            } else {
                adapter1.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the Data array from the banner response, builds the banner views, and then posts
     * DATA_SUCCESS so that refreshView runs on the handler. Any exception is printed, and
     * refreshView is then never reached.
     */
    private void completeData(String res) {
        try {
            // 广告图
            JSONArray specailTypes = JsonUtils.getJsonArry(JsonUtils.parseFromJson(res), "Data");
            // 填充广告图数据,显示
            addBanner(specailTypes);
            Message msg = new Message();
            msg.what = DATA_SUCCESS;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the one handler that serves both the banner timer (what 0) and the data messages.
     */
    @SuppressLint("HandlerLeak")
    public HomeActivity() {
        mHandler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // 1.广告图
                        viewPager1.setCurrentItem(viewPager1.getCurrentItem() + 1, true);
                        break;
                    case DATA_SUCCESS:
                        refreshView();
                        break;

                    case DATA_REFRESH:
                        // Closes the header refresh one second after the message arrives.
                        homeRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homeRefresh.onHeaderRefreshComplete();
                            }
                        }, 1000);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void refreshView() {
        // Starts the banner timer and binds the banner list to the pager.
        isContinue = true;

        if (pagerAdapter1 == null) {
            // 1.广告图
            pagerAdapter1 = new LoopViewPagerAdapter(imageViews1);
            viewPager1.setAdapter(pagerAdapter1);
        } else {
            pagerAdapter1.notifyDataSetChanged();
        }
        // 2.广告图 有广告图数据时
        if (imageViews1.size() > 1) {
            pagerAdapter1 = new LoopViewPagerAdapter(imageViews1);
            viewPager1.setAdapter(pagerAdapter1);
            listener1 = new LoopPageChangeListener(this, 1, dots1);
            viewPager1.setOnPageChangeListener(listener1);
            viewPager1.setCurrentItem(imageViews1.size() * 10);
        }

    }

    /*
     * 请求你可能感兴趣的商品
     */
    private void setMap() {
        // Switches processSuccessResult to the goods branch before the request is sent.
        requestFlag = 1;
        pageSize = 20;
        // The URL carries the current pageNum field, so callers set pageNum before calling,
        // together with the page size of 20.
        getServerByGetWithData(
                ContactsForShop.YOU_LIKE + "pagenumber=" + pageNum + "&pagesize=" + pageSize, true, false, "请求数据中...");

    }

    /*
     * 添加广告图
     */
    private List<BannerInfo> addBanner(JSONArray array) {
        List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BannerInfo bannerInfo = new BannerInfo();
                // The image URL is loaded as the background of a new ImageView added to
                // imageViews1, so pager pages follow JSON order.
                bannerInfo.setImage(CommonTool.getJsonString(object, "Image"));
                bannerInfo.setUrl(CommonTool.getJsonString(object, "Url"));
                bannerInfos.add(bannerInfo);

                imageView = new ImageView(this);

                imageViews1.add(imageView);

                ImageLoaderTool.LoadBgImg(this, bannerInfo.getImage(), imageView);

            }
            // Dots are built only after every item has parsed. A JSONException leaves dots1
            // unchanged and returns the banners read so far.
            dots1 = addDots(imageViews1, ll_dots1);
            return bannerInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bannerInfos;
    }

    /**
     * 添加小点蒙版
     */
    private ImageView[] addDots(List<ImageView> imageViews, ViewGroup ll_dots) {
        ImageView[] dots;
        // The array is sized to the image count but filled only when there are at least two
        // images. With 0 or 1 images, an array of that length with null entries is returned.
        dots = new ImageView[imageViews.size()];
        // 如果大于1则添加点
        if (dots.length > 1) {
            for (int i = 0; i < dots.length; i++) {
                ImageView imageView = new ImageView(this);
                // Each dot is a 15 by 15 pixel view with 5-pixel side margins. The first starts
                // red to mark the current page, and the rest start white.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(lp);
                dots[i] = imageView;
                ll_dots.addView(imageView);
                // 默认第一个
                if (i == 0) {
                    dots[i].setBackgroundResource(R.drawable.red);
                } else {
                    dots[i].setBackgroundResource(R.drawable.white);
                }
            }
            return dots;
        }
        return dots;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After a one-second delay the header spinner closes. If already on page 1, only a toast
        // shows. Otherwise pageNum returns to 1 and setMap reloads, so the response clears the
        // list.
        homeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeRefresh.onHeaderRefreshComplete();
                if (pageNum == 1) {
                    ToastUtil.showShort(_context, "已经到达商品首页!");
                } else {
                    pageNum = 1;
                    setMap();
                }
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second the next page is requested. The footer spinner closes right after the
        // request is sent, before the data arrives.
        homeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                setMap();
                homeRefresh.onFooterRefreshComplete();

            }
        }, 1000);
    }

}
