package com.zalvotor.account_android_client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调;
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
}
