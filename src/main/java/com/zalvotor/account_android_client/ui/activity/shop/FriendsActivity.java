/*
 * Sets the content to the s_act_friends layout after the base class's own layout step, and adds no
 * other behaviour.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

public class FriendsActivity extends BaseActivity {
    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.s_act_friends);
    }
}
