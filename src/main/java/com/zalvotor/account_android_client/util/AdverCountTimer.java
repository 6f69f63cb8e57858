/*
 * Counts down for an advert reward: each one-second tick shows the whole seconds left on the given
 * TextView, and when the count ends the reward is claimed through the AdverIncome passed in.
 */
package com.zalvotor.account_android_client.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalvotor.account_android_client.common.AdverIncome;

/**
 * 类似于TimerTask 这里用的是倒计时
 * 用于计时器广告倒计时
 */
public class AdverCountTimer extends CountDownTimer {

    private TextView btn;
    private AdverIncome adverIncome;

    public AdverCountTimer(TextView button,int millisInFuture, AdverIncome adverIncome) {
        super(millisInFuture, 1000);
        btn=button;
        this.adverIncome=adverIncome;
        // The starting label is fixed here whatever millisInFuture is; onTick replaces it from the
        // first tick.
        btn.setText("7s后可获得奖励");
    }

    @Override
    public void onFinish() {
        // Called once the countdown reaches zero; the text view keeps the last label that onTick
        // set.
        adverIncome.getIncome();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 6500 ms left shows as "6s".
        btn.setText(millisUntilFinished / 1000 + "s后可获得奖励");
    }
}
