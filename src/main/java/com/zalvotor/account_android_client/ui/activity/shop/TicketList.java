/*
 * Activity without its own views; setCustomLayout only passes the saved state on to BaseActivity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;

import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

public class TicketList extends BaseActivity
{
    @Override
    public void setCustomLayout(Bundle savedInstanceState)
    {
	super.setCustomLayout(savedInstanceState);
    }
}
