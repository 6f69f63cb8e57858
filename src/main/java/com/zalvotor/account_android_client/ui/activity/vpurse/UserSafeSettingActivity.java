/*
 * Shows and edits the account security settings. These cover which identifiers may be used to log
 * in, whether lockout is on, the lockout span in minutes and the failed attempts allowed before
 * lockout. initData fetches the current values, processSuccessResult copies them into the toggles
 * and fields, and the confirm button posts the edited values back. resquestFlag tells the two
 * replies apart: 1001 for the fetch and 1002 for the save.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.SecurityBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;

public class UserSafeSettingActivity extends BaseBussActivity {
    private ToggleButton tv_number_setting;
    private ToggleButton tv_phone_setting;
    private ToggleButton tv_email_setting;
    private ToggleButton tv_icard_setting;
    private ToggleButton tv_lock_setting;
    private EditText et_lock_time;
    private EditText et_locktime_setting;
    private Button btn_ensure;
    /**
     * Starts at 1001 so that the first reply, from initData, is read as the settings fetch.
     */
    private int resquestFlag = 1001;


    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_saft_setting);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleName.setText("用户安全配置");
        tv_number_setting = (ToggleButton) findViewById(R.id.tv_number_setting);
        tv_phone_setting = (ToggleButton) findViewById(R.id.tv_phone_setting);
        tv_email_setting = (ToggleButton) findViewById(R.id.tv_email_setting);
        tv_icard_setting = (ToggleButton) findViewById(R.id.tv_icard_setting);
        tv_lock_setting = (ToggleButton) findViewById(R.id.tv_lock_setting);
        et_lock_time = (EditText) findViewById(R.id.et_lock_time);
        et_locktime_setting = (EditText) findViewById(R.id.et_locktime_setting);
        btn_ensure = (Button) findViewById(R.id.btn_common);
        btn_ensure.setText("确定");
        btn_ensure.setEnabled(true);
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the post so that its reply is handled as a save rather than a fetch.
                resquestFlag = 1002;
                // Each toggle state is sent as the string "true" or "false", made by appending an
                // empty string to the boolean.
                map.put("LoginByNumberEnabled", tv_number_setting.isChecked() + "");
                map.put("LoginByCellPhoneNumberEnabled", tv_phone_setting.isChecked() + "");
                map.put("LoginByEmailAddressEnabled", tv_email_setting.isChecked() + "");
                map.put("LoginByIDCardNumberEnabled", tv_icard_setting.isChecked() + "");
                map.put("LockoutEnabled", tv_lock_setting.isChecked() + "");
                map.put("LockoutTimeSpanByMinutes", et_lock_time.getText().toString() + "");
                // Both numbers go as the raw text of their fields with no check here, so an empty
                // field is sent as an empty string.
                map.put("MaxUnsuccessfulAccessAttemptsBeforeLockout", et_locktime_setting.getText().toString());
                getServerByPost(map, Constants.MODIFY_SECURITY_URL, true, true, "正在 配置.......");
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        getServerByGetWithData(Constants.SECURITY_URL, false, true, null);
    }

    @Override
    protected void reQuest() {
        super.reQuest();
        // Resets the flag before fetching again; otherwise a retry after a save would treat the
        // fetched data as a save reply and close the screen.
        resquestFlag = 1001;
        initData();
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        if (resquestFlag == 1001) {
            // The settings sit under the "Data" key of the reply and are mapped to SecurityBean
            // with Gson; a null bean leaves the controls unchanged.
            String dataString = JsonUtils.getJsonString(JsonUtils.parseFromJson(res), "Data");
            SecurityBean bean = GsonUtil.fromJson(dataString, SecurityBean.class);
            if (null != bean) {
                tv_number_setting.setChecked(bean.getLoginByNumberEnabled());
                tv_phone_setting.setChecked(bean.getLoginByCellPhoneNumberEnabled());
                tv_email_setting.setChecked(bean.getLoginByEmailAddressEnabled());
                tv_icard_setting.setChecked(bean.getLoginByIDCardNumberEnabled());
                tv_lock_setting.setChecked(bean.getLockoutEnabled());
                // The numbers are shown as text by appending an empty string, so 5 attempts
                // appears as "5".
                et_locktime_setting.setText(bean.getMaxUnsuccessfulAccessAttemptsBeforeLockout() + "");
                et_lock_time.setText(bean.getLockoutTimeSpanByMinutes() + "");
            }
        } else {
            // Any flag other than 1001 counts as a finished save, so the screen shows a toast and
            // closes.
            ToastUtil.showShort(_context, "配置成功!");
            finish();
        }
    }
}
