/*
 * Shows one shop product. It fetches the product's detail by id and option id, then fills in the
 * text, shipping label, merchant ratings and logo, an HTML description in a WebView, and a looping
 * picture carousel, and finally loads the product's comments. The field requestFlag records the
 * most recently started request, and processSuccessResult uses it to route each response: 0
 * detail, 1 add favourite, 2 remove favourite, 3 comments, 4 add to cart. The option the user
 * picks comes back through doActivityResult as selectedOptBean and goodNum, and add-to-cart and
 * buy-now depend on both. A single-thread scheduler ticks every 4 seconds and, while isContinue is
 * true, posts a message that mHandler turns into a page advance; the lifecycle methods switch
 * isContinue and shut the scheduler down.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoConfilictScrollView;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.GoodDetailBean;
import com.zalvotor.account_android_client.info.GoodOptionBean;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.info.ProductCommentBean;
import com.zalvotor.account_android_client.reciever.LoopPageChangeListener;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.GoodCommontAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.LoopViewPagerAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 
 * 功能描述：商品详情界面
 */
public class GoodDetailActivity extends BaseActivity{
	
	/**
	 * Static reference to the instance last laid out; setCustomLayout assigns it.
	 */
	public static GoodDetailActivity goodDetailActivity = null;
	private GoodDetailBean goodDetailBean=null;
	private SharedPreferences sp;
	private String goodId="";
	/**
	 * Stays true unless the launching intent carries "time_limit" equal to "time_limit" and an
	 * "isbegining" extra.
	 */
	private boolean time_limit_isbegining = true;
	private String time_limit_num,time_limit_store,time_limit;
	/**
	 * Set just before each server call and read by processSuccessResult to decide how to handle
	 * the reply; a new request overwrites it.
	 */
	private int requestFlag=0;
	private ImageView iv_left_img,iv_right_img;
	private NoScrollListView  listview;
	private Button btn_more_coment_good_detail;
	private TextView tv_enter_shoper, tv_add_car, tv_to_shoper;
	private TextView tv_center_title;
	private NoConfilictScrollView listscroll;
	private TextView tv_goodDetai_name;//商品的标题
	private TextView tv_gooddetail_inventory;//运费
	private TextView tv_gooddetail_price;//商品的价格
	private TextView tv_merchant_Name;//商家名称
	private TextView tv_all_product_count;//商品总数
	private TextView tv_people_care;//关注此店铺的总人数
	private RatingBar good_common_pack;//包装评分
	private RatingBar good_common_quality;
	private RatingBar good_common_service;
	private LinearLayout ll_select_style;
	private TextView tv_gooddetail_type;//商品类别
	/**
	 * Local favourite state. It is set from the server in the detail reply and flipped on each
	 * favourite click as soon as the request is sent.
	 */
	private boolean isCollect = false;
	private RelativeLayout ll_good_collect;//收藏
	private RecCornorImageView userLogo;
	private ImageView iv_collect;
	private TextView tv_buy_now;//立即购买
	private GoodCommontAdapter  goodComonAdapter;

	private LinearLayout  shopdots;//存放tips小圆点的布局图
	private ViewPager goodviewPager;
	private final static int DATA_SUCCESS = 1;
	private LoopViewPagerAdapter pagerAdapter;          //轮播图适配器
	private ImageView  iv_shop_car;//标题栏添加购物车
	/**
	 * One dot view per product picture; LoopPageChangeListener gets this array to mark the current
	 * page.
	 */
	private ImageView tips[];//存放tips小圆点
	private WebView myWebView;
	/**
	 * Indexed by the same position passed to syncImageLoader.loadImage, so imageLoadListener can
	 * put each loaded drawable into the right view.
	 */
	private ImageView[] mImageViews;
	/**
	 * The same views as mImageViews, held as a list because LoopViewPagerAdapter takes a list.
	 */
	private ArrayList<ImageView> mImageViews2;
	/**
	 * Null until doActivityResult fills it; add-to-cart and buy-now show a prompt instead of
	 * proceeding while it is null.
	 */
	private GoodOptionBean selectedOptBean;
	private boolean canPutCar;
	/**
	 * Quantity chosen in the option picker; doActivityResult defaults it to 1 when the extra is
	 * absent.
	 */
	private int goodNum;
	/**
	 * Used only by onNewIntent to relaunch with a new product; the loaded product id lives in
	 * goodId.
	 */
	private String goodsId;
	private PullToRefreshView ll_rollView;
	
	/**
	 * Created with dispatchCreate in setCustomLayout and released with dispatchDestroy in
	 * onDestroy; those are the two calls shown.
	 */
	private LocalActivityManager manager;

	/**
	 * Starts as the intent's "optionId" and is replaced by the loaded option id when a favourite
	 * is added or removed.
	 */
	private String optionId;
	private GoodCommontAdapter goodCommentAdapter;
	
	private   ArrayList<String> imagLists;
	private List<GoodDetailBean> goodDetailList = new ArrayList<GoodDetailBean>();
	private List<ProductCommentBean> commentList=new ArrayList<ProductCommentBean>();
	private SyncImageLoader syncImageLoader;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		syncImageLoader=new SyncImageLoader();
		goodDetailActivity = this;
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// Only the exact value "time_limit" enables the limited-time extras. Because
		// String.valueOf on a null String yields the text "null", a missing store or count extra
		// becomes "null" rather than null.
		time_limit=intent.getStringExtra("time_limit");
		if(time_limit!=null&&"time_limit".equals(time_limit)){
			time_limit_store = String.valueOf(intent.getStringExtra("time_limit_store"));
			time_limit_num = String.valueOf(intent.getStringExtra("time_limit_num"));
			time_limit_isbegining = intent.getBooleanExtra("isbegining", true);
		}

		
	}
	@Override
	public void initView() {
		sp=getSharedPreferences("config", MODE_PRIVATE);
		listscroll=(NoConfilictScrollView) findViewById(R.id.listscroll);
		
		btn_more_coment_good_detail = (Button) findViewById(R.id.btn_more_coment_good_detail);
		tv_to_shoper = (TextView) findViewById(R.id.btn_in_shopper);
		listview=(NoScrollListView) findViewById(R.id.nslv_good_detail_comments);
		iv_left_img=(ImageView) findViewById(R.id.iv_left_back);
		iv_left_img.setVisibility(View.VISIBLE);
		tv_center_title=(TextView) findViewById(R.id.tv_mid_title);
		tv_center_title.setVisibility(View.VISIBLE);
		tv_center_title.setTextColor(getResources().getColor(R.color.white));
		tv_center_title.setText("商品详情");
		iv_right_img=(ImageView) findViewById(R.id.iv_share_good_detail);
		tv_merchant_Name=(TextView) findViewById(R.id.tv_merchant_Name);//商家名称
		ll_rollView = (PullToRefreshView) findViewById(R.id.gv_goods_consulting_fresh);
		tv_goodDetai_name=(TextView) findViewById(R.id.tv_goodDetai_name);//商品的标题
		tv_all_product_count=(TextView) findViewById(R.id.tv_all_product_count);//商品总数
		tv_gooddetail_inventory=(TextView) findViewById(R.id.tv_yunfei);//运费
		tv_people_care=(TextView) findViewById(R.id.tv_people_care);//关注此店铺的总人数
		ll_select_style=(LinearLayout) findViewById(R.id.ll_select_style);
		tv_gooddetail_type=(TextView) findViewById(R.id.tv_gooddetail_type);//商品类别
		tv_gooddetail_price=(TextView) findViewById(R.id.tv_jiage);//商品的价格
		ll_good_collect=(RelativeLayout) findViewById(R.id.ll_good_collect);//收藏
		tv_add_car=(TextView) findViewById(R.id.tv_add_car);//加入购物车
		tv_enter_shoper=(TextView) findViewById(R.id.tv_enter_shoper);//进入店铺
		userLogo=(RecCornorImageView) findViewById(R.id.iv_userlogo);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);
		tv_buy_now=(TextView) findViewById(R.id.tv_buy_now);
		goodviewPager=(ViewPager) findViewById(R.id.vp_goodDetial);//轮播图
		shopdots=(LinearLayout) findViewById(R.id.ll_shopdots);//存放tips小圆点的布局图
		good_common_pack=(RatingBar) findViewById(R.id.good_common_pack);
		good_common_quality=(RatingBar) findViewById(R.id.good_common_quality);
		good_common_service=(RatingBar) findViewById(R.id.good_common_service);
		// The pull-to-refresh container has both pulling directions disabled, so it only wraps the
		// content here.
		ll_rollView.setEnablePullLoadMoreDataStatus(false);
		ll_rollView.setEnablePullTorefresh(false);
		
		/**
		 * 标题栏购物车
		 */
		iv_shop_car=(ImageView) findViewById(R.id.iv_goodslist_info);
		iv_shop_car.setVisibility(View.VISIBLE);
		myWebView= (WebView) findViewById(R.id.webView);
	}
	@Override
	protected void reQuest() {
		// A retry simply runs the detail load again.
		super.reQuest();
		initData();
	}
	@Override
	public void initData() {
		// Resetting the flag first makes the reply be parsed as product detail. String
		// concatenation turns a missing extra into text, e.g. goodId "12" and no optionId give
		// "id=12&optionid=null".
		requestFlag = 0;
		goodId = getIntent().getStringExtra("goodsId");
		optionId = getIntent().getStringExtra("optionId");
		getServerByGetWithData(ContactsForShop.GOOD_DETAIL+"id="+goodId+"&optionid="+optionId,true,true, "正在加载数据...");
	}
	/**
	 * 
	 * 功能描述：添加收藏，请求前清空map
	 */
	private void requestAddGoodCollect() {
		requestFlag = 1;
		// The inherited map is shared by all POST calls, so it is cleared to keep parameters from
		// an earlier request out of this one.
		map.clear();
		// The POST is only sent when the loaded product has an option id; that id also becomes
		// optionId for later calls.
		if(goodDetailBean.getOptId()!=null){
			optionId =goodDetailBean.getOptId();
			map.put("ProductID",goodId);
			map.put("ProductOptionID", optionId);
			getServerByPost(map,ContactsForShop.ADD_COLLECT, false,true, "");
		}
	}
	
	private void requestDelGoodCollect() {
		// The removal is sent as query parameters on a DELETE, so the shared map is not used.
		// optionId keeps its earlier value when the product has no option id.
		requestFlag = 2;
		if(goodDetailBean.getOptId()!=null){
			optionId =goodDetailBean.getOptId();
		}
		getServerByDelete(ContactsForShop.DELETE_COLLECT_GOOD+"id="+goodId+"&optionid="+optionId,false,true, "");
	}
	@SuppressWarnings("unused")
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// The detail reply is the first step of a chain: parse, show the favourite icon, then
		// switch the flag to 3 and request the comment list. The comment reply therefore arrives
		// in the flag 3 branch.
		if (requestFlag == 0) {
			parseJson(res);
			LogUtil.i("goodDetailBean", goodDetailBean);
			// parseJson creates a new bean before reading anything, so goodDetailBean is not null
			// here even if parsing stopped early.
			if (goodDetailBean.IsCollect) {
				isCollect = true;
				iv_collect.setBackgroundResource(R.drawable.iv_collect_selected);
			}else {
				isCollect = false;
				iv_collect.setBackgroundResource(R.drawable.iv_collect_normal);
			}
			requestFlag = 3;
			// Requests comments that have pictures, with no score filter, using the inherited
			// pageNum and pageSize for paging.
			getServerByGetWithData(ContactsForShop.COMMENT_LIST+"productid="+ goodId+"&score=&hasPicture=true"+"&pageNumber=" + pageNum+"&pagesize=" + pageSize,true,false,"正在加载数据...");
		}else if (requestFlag == 1) {
			if(goodDetailBean!=null){
				iv_collect.setBackgroundResource(R.drawable.iv_collect_selected);
				int productCount=goodDetailBean.getCollectCount();
				productCount+=1;
				ToastUtil.showShort(_context, "已经收藏");
			}
		}else if (requestFlag == 2) {
			if(goodDetailBean!=null){
				int productCount=goodDetailBean.getCollectCount();
				productCount-=1;
				iv_collect.setBackgroundResource(R.drawable.iv_collect_normal);
				ToastUtil.showShort(_context, "已经取消收藏");
			}
		}else if (requestFlag == 3) {
			// The first comment reply creates the adapter over the parsed list and binds it to the
			// non-scrolling list view; later replies only call notifyDataSetChanged on the
			// existing adapter.
			commentList=ProductCommentBean.parseJson(res);
			if (goodComonAdapter == null) {
				goodComonAdapter=new GoodCommontAdapter(this, commentList);
				listview.setAdapter(goodComonAdapter);
			} else {
				goodComonAdapter.notifyDataSetChanged();
			}
			// After the comment rows are laid out, the outer scroll view is moved back near its
			// top-left corner.
			listscroll.scrollTo(10,10);
		}else if (requestFlag == 4) {
			ToastUtil.showShort(this, "添加购物车成功！");
		}
	}
	/**
	 * 
	 * 功能描述： 解析商品详情
	 */
	private void parseJson(String res){
		// Any exception in this block is swallowed. Bean fields set before the failing step
		// remain, and the carousel is not built.
		try {
			// The new bean replaces the previous one before any field is read, so a reload never
			// mixes old and new values.
			goodDetailBean=new GoodDetailBean();
			org.json.JSONObject object= CommonTool.parseFromJson(res);
			org.json.JSONObject objData=CommonTool.getJsonObj(object, "Data");

			String productId=CommonTool.getJsonString(objData, "ID");
			goodDetailBean.setID(productId);

			String productName=CommonTool.getJsonString(objData, "Name");
			goodDetailBean.setName(productName);

			String CreateTime=CommonTool.getJsonString(objData, "CreateTime");
			goodDetailBean.setCreateTime(CreateTime);

			String Description=CommonTool.getJsonString(objData, "Description");
			goodDetailBean.setDescription(Description);

			boolean Deliveriable=CommonTool.getJsonBoolean(objData, "Deliveriable");
			boolean IsLocked=CommonTool.getJsonBoolean(objData, "IsLocked");
			boolean OnSelling=CommonTool.getJsonBoolean(objData,"OnSelling");

			goodDetailBean.setDeliveriable(CommonTool.getJsonBoolean(objData, "Deliveriable"));
			boolean IsCollect=CommonTool.getJsonBoolean(objData, "IsCollect");
			goodDetailBean.setIsCollect(IsCollect);
			
			// Shipping cost, the three rating scores, the favourite count, the product count and
			// the logo all come from the nested Merchant object, not from the product itself.
			org.json.JSONObject jsonObjMer=CommonTool.getJsonObj(objData, "Merchant");
			String IDMer=CommonTool.getJsonString(jsonObjMer, "ID");
			goodDetailBean.setMerID(IDMer);
			
			String merName=CommonTool.getJsonString(jsonObjMer, "Name");
			goodDetailBean.setMerName(merName);
			
			String Address=CommonTool.getJsonString(jsonObjMer, "Address");
			
			float Freight=(float) CommonTool.getJsonFloat(jsonObjMer, "Freight");
			goodDetailBean.setFreight(Freight);
			
			float ScoreOfDelivery=(float) CommonTool.getJsonFloat(jsonObjMer, "ScoreOfDelivery");
			goodDetailBean.setTotalDev(ScoreOfDelivery);
			
			float ScoreOfProduct=(float) CommonTool.getJsonFloat(jsonObjMer, "ScoreOfProduct");
			goodDetailBean.setTotalProduct(ScoreOfProduct);
			float ScoreOfService=(float) CommonTool.getJsonFloat(jsonObjMer, "ScoreOfService");
			goodDetailBean.setTotalService(ScoreOfService);
			
			int CollectCount=CommonTool.getJsonInt(jsonObjMer, "CollectCount");
			goodDetailBean.setCollectCount(CollectCount);
			
			int ProductCount=CommonTool.getJsonInt(jsonObjMer, "ProductCount");
			goodDetailBean.setProductCount(ProductCount);
			
			String merPicture=CommonTool.getJsonString(jsonObjMer, "Logo");
			goodDetailBean.setMerPic(merPicture);
			
			boolean IsCompanySelf=CommonTool.getJsonBoolean(objData, "IsCompanySelf");

			//option
			org.json.JSONObject OptionObj=CommonTool.getJsonObj(objData, "Option");

			String optId=CommonTool.getJsonString(OptionObj, "ID");
			goodDetailBean.setOptId(optId);
			
			String Barcode=CommonTool.getJsonString(OptionObj, "Barcode");
			goodDetailBean.setBarcode(Barcode);
			
			int Stock=CommonTool.getJsonInt(OptionObj, "Stock");
			goodDetailBean.setStock(Stock);
			
			String allDisplay=CommonTool.getJsonString(OptionObj, "Display");
			goodDetailBean.setDisplay(allDisplay);
			
			//优先取规格的价格，没有则取商品的价格
			org.json.JSONObject priceObj=new org.json.JSONObject();
			if(!OptionObj.isNull("Price")){
				priceObj=CommonTool.getJsonObj(OptionObj, "Price");
				float price=(float) CommonTool.getJsonFloat(priceObj, "VCoins");
				goodDetailBean.setPrice(price);
			}else{
				priceObj=CommonTool.getJsonObj(objData, "Price");
				float price=(float) CommonTool.getJsonFloat(priceObj, "VCoins");
				goodDetailBean.setPrice(price);
			}

			float Points=(float) CommonTool.getJsonFloat(priceObj, "Points");
			float VPoints=(float)CommonTool.getJsonFloat(priceObj, "VPoints");

			float VCoins=(float)CommonTool.getJsonFloat(priceObj, "VCoins");

			float sCoins=(float)CommonTool.getJsonFloat(priceObj, "SCoins");
			float fCoins=(float)CommonTool.getJsonFloat(priceObj, "FCoins");

			// Each float is turned into text (e.g. 9.9f gives "9.9") before Utils.getDecimal
			// processes it for the Price entity.
			goodDetailBean.setPriceEntity(new Price(
					Utils.getDecimal(Points+""),
					Utils.getDecimal(VPoints+""),
					Utils.getDecimal(VCoins+""),
					Utils.getDecimal(sCoins+""),
					Utils.getDecimal(fCoins+"")));

			//获取三个属性的名字
			org.json.JSONObject optAObj=CommonTool.getJsonObj(OptionObj, "A");
			org.json.JSONObject optBObj=CommonTool.getJsonObj(OptionObj, "B");
			org.json.JSONObject optCObj=CommonTool.getJsonObj(OptionObj, "C");

			String optAName=CommonTool.getJsonString(optAObj, "Name");
			String optADisplay=CommonTool.getJsonString(optAObj, "Display");
			goodDetailBean.setOptAName(optAName);
			goodDetailBean.setOptADisplay(optADisplay);

			String optBName=CommonTool.getJsonString(optBObj, "Name");
			String optBDisplay=CommonTool.getJsonString(optBObj, "Display");
			goodDetailBean.setOptBName(optBName);
			goodDetailBean.setOptBDisplay(optBDisplay);

			String optCName=CommonTool.getJsonString(optCObj, "Name");
			String optCDisplay=CommonTool.getJsonString(optCObj, "Display");
			goodDetailBean.setOptCName(optCName);
			goodDetailBean.setOptCDisplay(optCDisplay);

			//图片
			imagLists=new ArrayList<String>();
			org.json.JSONArray   jsonArrPic=CommonTool.getJsonArry(objData, "Pictures");
			try {
				if(jsonArrPic!=null&&jsonArrPic.length()>0){
					for(int i=0;i<jsonArrPic.length();i++){
						// Each Pictures element is cast to String. A non-string element throws a
						// ClassCastException, which the inner catch does not handle, so the outer
						// catch ends the whole parse.
						String picUrl=(String) jsonArrPic.get(i);
						goodDetailBean.setPicUrl(picUrl);
						imagLists.add( picUrl );
					}
				}
				goodDetailBean.setImageList(imagLists);
				goodDetailList.add(goodDetailBean);
				// The text fields are filled here, inside the inner try, before the dots and
				// carousel views are created.
				initGoodDetail(goodDetailBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			/*
			 * 加载网络图片 并且通过小圆点和适配器实现循环轮播
			 */

			//显示底部滚动小圆点
			
			tips = new ImageView[goodDetailBean.getImageList().size()];
			for(int i=0;i<tips.length;i++){
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(15, 15);
				lp.setMargins(5, 0, 5, 0);//外边距
				imageView.setLayoutParams(lp);

				tips[i] = imageView;
				if(i==0){
					tips[i].setBackgroundResource(R.drawable.red);
				}else{
					tips[i].setBackgroundResource(R.drawable.white);
				}
				shopdots.addView(imageView);
			}

			//获取网络上的图片
			mImageViews2 = new ArrayList<ImageView>();
			mImageViews = new ImageView[goodDetailBean.getImageList().size()];
			for(int i=0;i<mImageViews.length;i++){
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;
				syncImageLoader.loadImage(i, goodDetailBean.getImageList().get(i),  imageLoadListener, String.valueOf(goodDetailBean.getImageList().get(i).hashCode()));
				mImageViews2.add(mImageViews[i]);
			}
			// The carousel is set up through mHandler (DATA_SUCCESS goes to initTap) rather than
			// by a direct call, so it runs in a later turn of the handler's looper.
			Message msg = new Message();
			msg.what = DATA_SUCCESS;
			mHandler.sendMessage(msg);

		}catch(Exception e){
		} 
	}
	//加载数据到界面上
	@SuppressWarnings("static-access")
	private void initGoodDetail(GoodDetailBean goodDetailList){
		tv_goodDetai_name.setText(goodDetailList.getName());
		// Shipping label: a deliverable product with freight above 0 shows the amount (freight 8.5
		// gives "运费:¥" followed by Utils.getDoubleString(8.5)); a freight of 0 shows free
		// shipping; a non-deliverable product shows that delivery is unsupported.
		if(goodDetailList.Deliveriable){
			if(goodDetailList.getFreight()>0){
				tv_gooddetail_inventory.setText("运费:\u00A5"+Utils.getDoubleString(goodDetailList.getFreight()));
			}else{
				tv_gooddetail_inventory.setText("免费包邮");	
			}
		}else{
			tv_gooddetail_inventory.setText("不支持配送");	 
		}
		// Reads the field goodDetailBean rather than the parameter. When called from parseJson,
		// both are the same object.
		tv_gooddetail_price.setText(Utils.getPrice(goodDetailBean));
		tv_merchant_Name.setText(goodDetailList.getMerName());
		tv_all_product_count.setText(""+goodDetailList.getProductCount());
		tv_people_care.setText(""+goodDetailList.getCollectCount());
		
		LogUtil.i("good_common_pack",goodDetailList.getTotalDev());
		LogUtil.i("good_common_quality",goodDetailList.getTotalProduct());
		LogUtil.i("good_common_service",goodDetailList.getTotalService());
		
		// The three rating bars take the merchant's delivery, product and service scores parsed
		// from the Merchant object.
		good_common_pack.setRating(goodDetailList.getTotalDev());
		good_common_quality.setRating(goodDetailList.getTotalProduct());
		good_common_service.setRating(goodDetailList.getTotalService());
		initWebView(goodDetailList.getDescription());
		
		// A null logo URL shows the default head image; any other value, including an empty
		// string, goes to the image loader.
		if(goodDetailList.getMerPic()==null){
			userLogo.setBackgroundResource(R.drawable.iv_default_head);    
		}else{
			ImageLoaderTool.LoadDSrcImg(_context,goodDetailList.getMerPic(),userLogo);			
		}
		
		if(goodDetailList!=null){
			isCollect = goodDetailList.isIsCollect();
		} 
	}
	
	/*
	 * 设置轮播图适配器和小圆点
	 */
	private void initTap() {
		// The first call creates and binds an adapter; a later call only refreshes the existing
		// one.
		if(pagerAdapter==null){
			pagerAdapter=new LoopViewPagerAdapter(mImageViews2);
			goodviewPager.setAdapter(pagerAdapter);
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
		// With two or more pictures, a new adapter is bound and the dot listener is attached. The
		// pager then jumps to a large index that is a multiple of the picture count (3 pictures
		// give item 3000) while the dot listener starts at 0. A single picture gets no listener
		// and no jump.
		if(mImageViews2.size()>1){
			pagerAdapter=new LoopViewPagerAdapter(mImageViews2);
			goodviewPager.setAdapter(pagerAdapter);//设置适配器
			listener=new LoopPageChangeListener(0,tips);//监听当前页面
			goodviewPager.setOnPageChangeListener(listener);//把当前页面显示在页面底部的小圆点上
			goodviewPager.setCurrentItem(mImageViews2.size()*1000);//设置当前页

		}
		// Switches on the auto-advance that the scheduler thread checks every 4 seconds.
		isContinue = true;
	}
	private ScheduledExecutorService scheduledExecutorService;//创建线程池的对象
	/**
	 * Written on the UI thread by initTap and the lifecycle methods, and read on the scheduler
	 * thread to decide whether to post a tick.
	 */
	boolean isContinue =false;

	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// obtainMessage() leaves what at 0, so each scheduler tick lands in case 0 and
			// advances the pager one page with animation. Case 1 is DATA_SUCCESS from parseJson.
			switch (msg.what) {
			case 0:
				//显示第几个界面
				goodviewPager.setCurrentItem(goodviewPager.getCurrentItem() + 1,true);
				break;
			case 1:
				initTap();
				break;

			default:
				break;
			}
		}
	};

	private LoopPageChangeListener listener;

	public GoodDetailActivity() {
		super();
	}
	/**
	 * 
	 * 功能描述：启动每隔4s自动播放一次
	 */
	@Override
	protected void onStart() {
		// The scheduler is created only once per instance: later onStart calls reuse it until
		// onDestroy shuts it down and clears the field.
		if(scheduledExecutorService == null){
			//启动一个单线程的线程池
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			//4秒后开始，之后每4秒执行一次
			scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					// When paused, the task sleeps 1 second and posts nothing. Because that is
					// shorter than the 4-second period, the next run keeps its schedule.
					if(isContinue){
						mHandler.obtainMessage().sendToTarget();    //往UI线程发送消息
					}else{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}, 4, 4, TimeUnit.SECONDS);
		}
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the page ticks but leaves the scheduler running; onResume turns them back
		// on.
		isContinue = false; //跳转时图片不再自动轮播
	}
	@Override
	public void onResume() {
		super.onResume();
		isContinue = true;
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();

		//购物车页面
		iv_shop_car.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
					IntentUtil.toActivity(intent, GoodDetailActivity.this, ShoppingActivity.class);
			}
		});
		//标题栏返回键
		iv_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_add_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding to the cart needs an option picked through the popup and a price above 0.
				if (selectedOptBean != null) {
					if(selectedOptBean.getPrice()>0){
						requestAddCar();
					}else{
						ToastUtil.showShort("加入失败，该商品暂无报价。");
					}
				} else {
					ToastUtil.showShort("请选择商品属性");
				}
			}
		});
		tv_enter_shoper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The merchant id is concatenated with "", so a null id is sent as "null". If the
				// detail has not loaded, the shop screen opens with no id.
				Intent intent = new Intent(GoodDetailActivity.this,ShoperMainActivity.class);		
				if (goodDetailBean != null) {
					intent.putExtra("shoperID", goodDetailBean.getMerID()+"");
				}
				startActivity(intent);
			}
		});
		tv_to_shoper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodDetailActivity.this,ShoperMainActivity.class);	
				if (goodDetailBean != null) {
					intent.putExtra("shoperID", goodDetailBean.getMerID()+"");
				}
				startActivity(intent);
			}
		});
		ll_select_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens the option picker with request code 1000; the chosen option comes back
				 // through doActivityResult.
				 Intent intent = new Intent(GoodDetailActivity.this,ShowPopupWindowActivity.class);
				 intent.putExtra("productId", goodId);
				 intent.putExtra("optionId",optionId );
				 startActivityForResult(intent, 1000); 
			}
		});
		tv_buy_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodDetailBean == null) {
					return;
				}
				Intent intent=new Intent(GoodDetailActivity.this,PostOrderActivity.class);
				List<OrdersInfo> infos=new ArrayList<OrdersInfo>();
				OrdersInfo info=new OrdersInfo();
				// This handler returns early until the detail has loaded.
				info.setMechantId(goodDetailBean .getMerID()) ;
				info.setMechantName(goodDetailBean .getMerName());
				info.setFregith(goodDetailBean.getFreight());
				BaseGoodInfo baseGoodInfo=new BaseGoodInfo();
				baseGoodInfo.setID(goodDetailBean.getID());
				baseGoodInfo.setName(goodDetailBean.getName());
				baseGoodInfo.setScoreOfDel(goodDetailBean.getCountDev());
				baseGoodInfo.setScoreOfProduct(goodDetailBean.getCountProduct());
				baseGoodInfo.setScoreOfService(goodDetailBean.getCountService());
				// Buy-now builds a single order with one merchant and one item. Its amount is the
				// option price times goodNum, stored as text; for example, price 10 and quantity 3
				// give 30. The list of orders is passed as the Serializable extra "order".
				if (selectedOptBean != null) {
					if (goodNum > 0) {
						info.setOrder_amount(selectedOptBean.getPrice()*goodNum
								+ "");
						baseGoodInfo.setPic(selectedOptBean.getPicUrl()); 
						baseGoodInfo.setSaleNum(goodNum+"");
						baseGoodInfo.setPrice(selectedOptBean.getPrice());
						baseGoodInfo.setOptionId(selectedOptBean.getId());
						baseGoodInfo.setTypeInfo(tv_gooddetail_type.getText().toString());//商品类别
						List<BaseGoodInfo> baseGoodInfos = new ArrayList<BaseGoodInfo>();
						baseGoodInfos.add(baseGoodInfo);
						info.setOrder_goods(baseGoodInfos);
						infos.add(info);
						intent.putExtra("order", (Serializable) infos);
						startActivity(intent);
					} else {
						ToastUtil.showShort("购买失败，购买数量不能为0！");
					}
				} else {
					ToastUtil.showShort(_context, "请选择商品属性");
				}
			}
		});
		ll_good_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodDetailBean == null) {
					return;
				}
				// The favourite toggle needs a non-empty option id. The add or remove request is
				// sent first, and isCollect is then flipped without waiting for the reply: false
				// sends an add (flag 1) and becomes true.
				if (goodDetailBean.getOptId() == null || goodDetailBean.getOptId().length() == 0) {
					ToastUtil.showShort(_context, "请选择商品属性");
				}else{
					if (isCollect) {
						requestDelGoodCollect();
					} else {
						requestAddGoodCollect();
					}
					isCollect = !isCollect;
				}
			}
		}); 
		btn_more_coment_good_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showBuilding();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Instead of reloading in place, a new instance is launched with the new goodsId and this
		// one finishes. optionId and the limited-time extras are not carried over, and a missing
		// id becomes the text "null".
		goodsId = String.valueOf(intent.getStringExtra("goodsId"));
		Intent goodsIntent =new Intent(this, GoodDetailActivity.class);
		goodsIntent.putExtra("goodsId", goodsId);
		startActivity(goodsIntent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks, interrupts and drops the scheduler thread, and releases the local
		// activity manager created in setCustomLayout.
		isContinue=false;
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		manager.dispatchDestroy(true);
	}

	@SuppressLint("NewApi")
	private void initWebView(String content) {
		// The description HTML is shown with zoom gestures but hidden zoom buttons, fitted to a
		// single column at overview scale, with file access off and JavaScript on.
		myWebView.getSettings().setSupportZoom(true);  
		myWebView.getSettings().setAllowFileAccess(false);  
		myWebView.getSettings().setBuiltInZoomControls(true); 
		myWebView.getSettings().setSavePassword(false);  
		myWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER); 

		myWebView.getSettings().setDisplayZoomControls(false);
		myWebView.getSettings().setUseWideViewPort(true);  

		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		myWebView.getSettings().setLoadWithOverviewMode(true); 

		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
		myWebView.getSettings().setJavaScriptEnabled(true); 

		// Cached content is used when available, and the network otherwise. The default user agent
		// gets a fixed marker appended.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		String userAgent = myWebView.getSettings().getUserAgentString();
		myWebView.getSettings().setUserAgentString(userAgent + " BSGJ");

		myWebView.removeJavascriptInterface("searchBoxJavaBridge_"); 
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// The description is loaded as UTF-8 HTML with Constants.PATH_HEAD as its base URL, so
		// relative links and images resolve against it.
		myWebView.loadDataWithBaseURL(Constants.PATH_HEAD, content, "text/html", "UTF-8", null);
		myWebView.setWebViewClient(new myWebViewClient());  
		myWebView.setWebChromeClient(new MyWebChromeClient());  
	}
	// Web视图
	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own. Only http and https
			// URLs are reloaded in the same view; other schemes and a null URL are ignored.
			String scheme = url == null ? null : Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				view.loadUrl(url);
			}
			return true;
		}
	} 

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		// The chosen option and quantity come from the picker's result extras. Putting the
		// option's id on the bean is wrapped in a try, so a missing bean or option only prints a
		// stack trace.
		selectedOptBean = (GoodOptionBean) data.getSerializableExtra("goodStyle");
		try {
			goodDetailBean.setOptId(selectedOptBean.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		canPutCar = data.getBooleanExtra("canPutCart", false);
		goodNum = data.getIntExtra("goodNum", 1);
		String ss = "", s1 = "", s2 = "";
		
		// A null attribute display becomes an empty string, and the three parts are joined by
		// single spaces: "Red", null and "XL" give "Red  XL".
		if (selectedOptBean.getDisplayA() == null) {
			ss = "";
		} else {
			ss = selectedOptBean.getDisplayA();
		}
		if (selectedOptBean.getDisplayB() == null) {
			s1 = "";
		} else {
			s1 = selectedOptBean.getDisplayB();
		}
		if (selectedOptBean.getDisplayC() == null) {
			s2 = "";
		} else {
			s2 = selectedOptBean.getDisplayC();
		}
		tv_gooddetail_type.setText(ss + " " + s1
				+ " " + s2);
		// After a choice, the shown price is replaced by the picked option's price.
		tv_gooddetail_price.setText("¥：" + selectedOptBean.getPrice());
	}
	
	/**
	 * 
	 * 功能描述：加入购物车
	 */
	private void requestAddCar() {
			// Flag 4 makes the reply show the success toast. The POST sends the product id, the
			// chosen option's id and the quantity through the cleared shared map.
			requestFlag = 4;
			String optId=selectedOptBean.getId();
			map.clear();
			map.put("ProductID",goodId);
			map.put("ProductOptionID", optId);
			map.put("Count",goodNum+"");
			getServerByPost(map,ContactsForShop.ADD_IN_CAR, true,true, "正在提交数据...");
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// t is the index passed to loadImage in parseJson, so the drawable goes into the
			// matching carousel view.
			if(mImageViews[t]!=null){
				mImageViews[t].setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			ImageView imageView = (ImageView) mImageViews[t];
		}
	};
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// A server error (HTTP 500) shows a toast and closes the screen; other failure codes are
		// left to the base class.
		if(httpCode==500){
			ToastUtil.showShort(_context, "链接失败，请重新获取数据！");
			finish();
		}
	}
}
