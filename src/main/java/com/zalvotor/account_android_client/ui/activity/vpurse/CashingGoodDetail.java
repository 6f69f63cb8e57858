/*
 * Displays a good's HTML description, passed in through the Description extra, inside a WebView.
 * initData reads the extra and hands it to initWebView. initWebView sets zoom, layout, caching,
 * encoding and the user agent, then loads the markup. The two inner client classes govern link
 * navigation and page events.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.LogUtil;

public class CashingGoodDetail extends BaseActivity {
    private WebView myWebView;
    private ImageView iv_back;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_cgd);
    }

    @Override
    public void initView() {
        super.initView();
        myWebView = (WebView) findViewById(R.id.myWeb);
        iv_back = (ImageView) findViewById(R.id.iv_left_back);
        ((TextView) findViewById(R.id.tv_mid_title)).setText("商品详情");
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        String description = getIntent().getStringExtra("Description");
        LogUtil.i("description", description);
        initWebView(description);
    }

    @SuppressLint("NewApi")
    private void initWebView(String description) {
        myWebView.getSettings().setSupportZoom(true); //支持放缩
        myWebView.getSettings().setAllowFileAccess(true);//允许访问文件
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setSavePassword(false);
        myWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        myWebView.getSettings().setDisplayZoomControls(false);
        myWebView.getSettings().setUseWideViewPort(true);//适应手机屏幕
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        myWebView.getSettings().setLoadWithOverviewMode(true);//适应手机屏幕
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);    // 滚动条风格：不给滚动条留空间，滚动条覆盖在网页上
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存

        // Appends the BSGJ token to the default user agent, so requests made from this view carry
        // it.
        String ua = myWebView.getSettings().getUserAgentString();
        String ua2 = ua + " " + "BSGJ";
        myWebView.getSettings().setUserAgentString(ua2);
        // JavaScript is enabled above; this removes the searchBoxJavaBridge_ object from what page
        // scripts can reach.
        myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Description is HTML text, not a URL. PATH_HEAD as the base URL lets relative links and
        // image paths inside it resolve against that address.
        myWebView.loadDataWithBaseURL(Constants.PATH_HEAD, description, "text/html", "UTF-8", null);
        myWebView.setWebViewClient(new myWebViewClient()); //重写一个webviewclient用以拦截url
        myWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Both overrides add nothing beyond the default WebChromeClient behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    //webviewclient仅用以处理拦截url
    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing http anywhere, https included, is loaded in this same view; other
            // URLs are ignored.
            if (url.indexOf("http") >= 0) { //让webivew直接加载url
                view.loadUrl(url);
            }
            // Returns true in every case, so the system never handles a link navigation itself.
            return true;
        }
    }

}
