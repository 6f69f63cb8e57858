/*
 * Shows the fixed help center page with the title 帮助中心; the only handled event is the title bar's
 * back arrow, which returns to the previous screen.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

/**
 * @Description 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setContentView(R.layout.activity_help_center);
    }

    @Override
    public void initView() {
        super.initView();
        iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
        tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
        tv_title.setText("帮助中心");
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        // The activity is the arrow's listener; onClick tells clicks apart by view id.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_left_title_bar:
                // Leaves the page through the normal back handling, the same as the system back
                // key.
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
