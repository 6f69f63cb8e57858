/*
 * Counts down on a Button for a resend-code wait: while ticking the button is disabled and shows
 * the seconds left, and when the count ends it is enabled again with its request label.
 */
package com.zalvotor.account_android_client.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 类似于TimerTask 这里用的是倒计时
 */
public class MyCountTimer extends CountDownTimer {

    private Button btn;
    private int clickTimes;
    private String endStrRid;
    /**
     * Sixty seconds in milliseconds; the default length and the unit that clickTimes multiplies.
     */
    public static final int TIME_COUNT = 60000;


    public MyCountTimer(Button button) {
        super(TIME_COUNT, 1000);
        btn = button;
        endStrRid = "获取验证码";
    }

    public MyCountTimer(Button button, int millisInFuture) {
        super(millisInFuture, 1000);
        btn = button;
        endStrRid = "获取验证码";
    }

    public MyCountTimer(int clickTimes, Button button) {
        // Two clicks give 120000 ms, a two-minute wait.
        super(clickTimes * TIME_COUNT, 1000);
        btn = button;
        endStrRid = "获取验证码";
    }

    @Override
    public void onFinish() {
        btn.setText(endStrRid);
        btn.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on each tick covers the first tick too, which CountDownTimer fires right after
        // start, so the button cannot be pressed during the wait.
        btn.setEnabled(false);
        btn.setText(millisUntilFinished / 1000 + "s后重新获取");
    }
}
