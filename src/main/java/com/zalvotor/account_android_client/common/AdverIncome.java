/*
 * One void, no-argument method; any outcome travels through the implementer's own state.
 */
package com.zalvotor.account_android_client.common;

/**
 * 广告倒计时结束后领取收益的回调
 */
public interface AdverIncome {

	void getIncome();
}
