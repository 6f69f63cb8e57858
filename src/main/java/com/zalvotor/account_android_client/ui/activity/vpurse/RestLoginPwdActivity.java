/*
 * Screen for changing the login password. The user types the current password, a new one and a
 * confirmation, and each field stays masked unless its checkbox is ticked. initView finds the
 * views and BindComponentEvent wires them, so initView must run first or the listeners would be
 * attached to null fields. Text watchers enable the submit button only while all three fields hold
 * text. Tapping it runs doRetrivePwd, which validates the input and posts it; a success response
 * sends the user to LoginActivity, and a failure response shows the server's message.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RestLoginPwdActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * The current password field; despite its name it holds the login password here, and it is
     * sent as "Password".
     */
    private NoMenuEditText et_paypwd;
    private NoMenuEditText et_newpaypwd;
    private NoMenuEditText et_newpaypwd_confirm;
    private Button btn_retrive_pwd;
    private CheckBox cb_pwd_show;
    private CheckBox cb_pwd_confirm_show;
    private CheckBox cb_show_payPwd_retrive_pwd;

    private Button btn_phone_clear;// 重置密码

    private String paypwd;
    private String newpaypwd;
    private String newpaypwdConfirm;

    /**
     * Set to 1 by doRetrivePwd before validation; processSuccessResult reacts only when it is 1,
     * so no success handling happens until the user has tried to submit at least once.
     */
    private int requestFlag = 0;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_rest_login_pwd);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleName.setText("修改登录密码");
        btn_phone_clear = (Button) findViewById(R.id.btn_clear_retrive_pwd);
        et_paypwd = (NoMenuEditText) findViewById(R.id.et_pay_retrive_pwd_login);
        et_newpaypwd = (NoMenuEditText) findViewById(R.id.et_newpaypwd_retrive_pwd_login);
        et_newpaypwd_confirm = (NoMenuEditText) findViewById(R.id.et_newpaypwd_confrim_retrive_pwd_login);
        cb_show_payPwd_retrive_pwd = (CheckBox) findViewById(R.id.cb_show_payPwd_retrive_pwd_login);
        cb_pwd_show = (CheckBox) findViewById(R.id.cb_show_Pwd_retrive_pwd_login);
        cb_pwd_confirm_show = (CheckBox) findViewById(R.id.cb_show_pwd_confrim_retrive_pwd_login);
        btn_retrive_pwd = (Button) findViewById(R.id.btn_common);
        btn_retrive_pwd.setText("确定");

        // Each of these MyTextWatcher instances is bound to the show checkbox of its own field.
        et_newpaypwd.addTextChangedListener(new MyTextWatcher(cb_pwd_show));
        et_newpaypwd_confirm.addTextChangedListener(new MyTextWatcher(cb_pwd_confirm_show));
        et_paypwd.addTextChangedListener(new MyTextWatcher(cb_show_payPwd_retrive_pwd));
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        btn_retrive_pwd.setOnClickListener(this);
        btn_phone_clear.setOnClickListener(this);
        // The current password field now has a second MyTextWatcher, this one bound to the clear
        // button, in addition to the one added in initView.
        et_paypwd.addTextChangedListener(new MyTextWatcher(btn_phone_clear));
        cb_pwd_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_newpaypwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_newpaypwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text; for 8 typed characters the selection is set to 8.
                int index = et_newpaypwd.getText().length();
                et_newpaypwd.setSelection(index);
            }
        });
        cb_pwd_confirm_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_newpaypwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_newpaypwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                int index = et_newpaypwd_confirm.getText().length();
                et_newpaypwd_confirm.setSelection(index);
            }
        });
        cb_show_payPwd_retrive_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 设置输入框的文本为可见的
                    et_paypwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 设置密码为暗文显示
                    et_paypwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                int index = et_paypwd.getText().length();
                et_paypwd.setSelection(index);
            }
        });
        et_paypwd.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the submit button state on every edit; the button is enabled only when
            // this field and both new password fields are non-empty, and clearing any one of them
            // disables it.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (et_newpaypwd.getText().toString().length() > 0 && et_paypwd.getText().toString().length() > 0
                            && et_newpaypwd_confirm.getText().toString().length() > 0) {
                        btn_retrive_pwd.setEnabled(true);
                    } else {
                        btn_retrive_pwd.setEnabled(false);
                    }
                } else {
                    btn_retrive_pwd.setEnabled(false);
                }
            }
        });
        et_newpaypwd.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Together with the check on s, this still covers all three fields, so the
                    // result matches the other two watchers.
                    if (et_paypwd.getText().toString().length() > 0 && et_paypwd.getText().toString().length() > 0
                            && et_newpaypwd_confirm.getText().toString().length() > 0) {
                        btn_retrive_pwd.setEnabled(true);
                    } else {
                        btn_retrive_pwd.setEnabled(false);
                    }
                } else {
                    btn_retrive_pwd.setEnabled(false);
                }
            }
        });
        et_newpaypwd_confirm.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (et_paypwd.getText().toString().length() > 0 && et_paypwd.getText().toString().length() > 0
                            && et_newpaypwd.getText().toString().length() > 0) {
                        btn_retrive_pwd.setEnabled(true);
                    } else {
                        btn_retrive_pwd.setEnabled(false);
                    }
                } else {
                    btn_retrive_pwd.setEnabled(false);
                }
            }
        });
    }

    private void doRetrivePwd() {
        // Set before validation, so the flag is 1 even when a check below fails and no request is
        // sent.
        requestFlag = 1;
        paypwd = et_paypwd.getText().toString();
        newpaypwd = et_newpaypwd.getText().toString();
        newpaypwdConfirm = et_newpaypwd_confirm.getText().toString();
        // Checks run in order and stop at the first failure, which shows a toast and moves focus
        // to the field to fix; only input that passes every check reaches the request.
        if (StringUtil.isEmpty(paypwd)) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "请输入旧密码!");
            et_paypwd.requestFocus();
        } else if (StringUtil.isEmpty(newpaypwd)) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "请输入新密码！");
            et_newpaypwd.requestFocus();
        } else if (newpaypwd.length() < 6) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "新密码不能少于6位！");
            et_newpaypwd.requestFocus();
        } else if (StringUtil.isEmpty(newpaypwdConfirm)) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "请输入确认密码！");
            et_newpaypwd_confirm.requestFocus();
        } else if (!newpaypwd.equals(newpaypwdConfirm)) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "两次密码不一致，请重新输入！");
            et_newpaypwd_confirm.requestFocus();
        } else {
            // The map is shared and inherited, so it is cleared first to keep keys from an earlier
            // request out of this post.
            map.clear();
            map.put("Password", paypwd);
            map.put("NewPassword", newpaypwd);
            map.put("ConfirmNewPassword", newpaypwdConfirm);
            getServerByPost(map, Constants.LOGIN_PWD_MMODIFY, true, true, "正在提交数据...");
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // On success the user is sent to the login screen and this activity is closed, so its back
        // stack entry does not remain.
        if (requestFlag == 1) {
            ToastUtil.showShort(RestLoginPwdActivity.this, "密码修改成功！");
            intent = new Intent();
            IntentUtil.toActivity(intent, this, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void reQuest() {
        super.reQuest();
        // Reruns the full submit path, re-reading the three fields and validating them again
        // before posting.
        doRetrivePwd();
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        JSONObject obj;
        try {
            // The failure body is expected to hold a "Data" string that is itself JSON, with a
            // "Password" message inside; for {"Data":"{\"Password\":\"too weak\"}"} the toast
            // shows "too weak".
            obj = new JSONObject(result);
            String resultStr = obj.getString("Data");
            if (resultStr != null) {
                obj = new JSONObject(resultStr);
                String dataStr = obj.getString("Password");
                if (dataStr != null) {
                    ToastUtil.showShort(this, dataStr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common:
            doRetrivePwd();// 提交修改
            break;
        case R.id.btn_clear_retrive_pwd:
            // Emptying the field also triggers its watchers, so the submit button is disabled
            // again.
            et_paypwd.setText("");
            // INVISIBLE hides the button but keeps its space in the layout, so the field does not
            // shift.
            btn_phone_clear.setVisibility(View.INVISIBLE);
            break;
        case R.id.iv_back_left_title_bar:
            onBackPressed();
            break;
        default:
            break;
        }
    }

}
