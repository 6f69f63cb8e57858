/*
 * Reports whether the device's current active network is a mobile data connection.
 */
package com.zalvotor.account_android_client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络
 */
public class NetworkTool {
    /**
     * 判断当前连接是否为移动网络
     * @param context
     *            context
     * @return boolean
     */
    public static boolean isMobileNet(Context context) {
        boolean flag = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which is reported as false.
        NetworkInfo info = connectMgr.getActiveNetworkInfo();

        // Wi-Fi and any other type also give false; only TYPE_MOBILE gives true.
        if (info != null
                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            flag = true;
        }
        return flag;
    }
}
