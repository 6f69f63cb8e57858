package com.zalvotor.account_android_client.ui.adapter.shop;

/**
 * 评论回复列表的适配器
 */
public class GoodComonReplayBaseAdapter {

}
