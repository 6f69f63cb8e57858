/*
 * Screen for changing the payment password, built like the login password screen but with stricter
 * input rules. The user enters the old payment password, a new one and a confirmation, each masked
 * unless its checkbox is ticked. initView finds the views and BindComponentEvent attaches
 * listeners to them, so initView must run first or those calls would hit null fields. Watchers
 * enable the submit button only while all three fields hold text. doRetrivePwd checks each value
 * with StringUtil.isPayPwdNO before posting. A success response closes the screen; a failure
 * response shows the message the server returns for the password.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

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
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrivePayPwdActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * The old payment password field; its text is sent as "OldPassword".
     */
    private NoMenuEditText et_paypwd;
    private NoMenuEditText et_newpaypwd;
    private NoMenuEditText et_newpaypwd_confirm;
    private Button btn_retrive_pwd;
    private CheckBox cb_pwd_show;
    private CheckBox cb_pwd_confirm_show;
    private CheckBox cb_show_payPwd_retrive_pwd;

    /**
     * Clears the old password field; a MyTextWatcher bound to this button is added in
     * BindComponentEvent.
     */
    private Button btn_phone_clear;// 重置密码

    private String paypwd;
    private String newpaypwd;
    private String newpaypwdConfirm;

    /**
     * Becomes 1 in doRetrivePwd before validation, and processSuccessResult acts only at that
     * value, so no success handling happens before the first submit attempt.
     */
    private int requestFlag = 0;

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_retrive_paypwd);
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleName.setText("修改支付密码");
        cb_show_payPwd_retrive_pwd = (CheckBox) findViewById(R.id.cb_show_payPwd_retrive_pwd);
        et_paypwd = (NoMenuEditText) findViewById(R.id.et_pay_retrive_pwd);
        btn_phone_clear = (Button) findViewById(R.id.btn_clear_retrive_pwd);
        et_newpaypwd = (NoMenuEditText) findViewById(R.id.et_newpaypwd_retrive_pwd);
        et_newpaypwd_confirm = (NoMenuEditText) findViewById(R.id.et_newpaypwd_confrim_retrive_pwd);
        btn_retrive_pwd = (Button) findViewById(R.id.btn_common);
        btn_retrive_pwd.setText("确定");
        cb_pwd_show = (CheckBox) findViewById(R.id.cb_show_Pwd_retrive_pwd);
        cb_pwd_confirm_show = (CheckBox) findViewById(R.id.cb_show_pwd_confrim_retrive_pwd);

        // Each MyTextWatcher here is bound to the show checkbox of the same field.
        et_newpaypwd.addTextChangedListener(new MyTextWatcher(cb_pwd_show));
        et_newpaypwd_confirm.addTextChangedListener(new MyTextWatcher(cb_pwd_confirm_show));
        et_paypwd.addTextChangedListener(new MyTextWatcher(cb_show_payPwd_retrive_pwd));
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        btn_retrive_pwd.setOnClickListener(this);
        btn_phone_clear.setOnClickListener(this);
        // The old password field now carries a second MyTextWatcher, this one bound to the clear
        // button, besides the one for its checkbox.
        et_paypwd.addTextChangedListener(new MyTextWatcher(btn_phone_clear));
        cb_pwd_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 设置输入框的文本为可见的
                    et_newpaypwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 设置密码为暗文显示
                    et_newpaypwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                int index = et_newpaypwd.getText().length();
                // 使光标一直在最后显示
                et_newpaypwd.setSelection(index);
            }

        });
        cb_pwd_confirm_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 设置输入框的文本为可见的
                    et_newpaypwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 设置密码为暗文显示
                    et_newpaypwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                int index = et_newpaypwd_confirm.getText().length();
                // 使光标一直在最后显示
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
                // 使光标一直在最后显示
                et_paypwd.setSelection(index);
            }
        });
        et_paypwd.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit and enables submit only when the old, new and confirm fields
            // are all non-empty; an empty field in any of them disables it.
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
                    // Combined with the check on s this covers all three fields, the same rule the
                    // other two watchers apply.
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
        // Set even if a check below fails and nothing is posted.
        requestFlag = 1;
        paypwd = et_paypwd.getText().toString();
        newpaypwd = et_newpaypwd.getText().toString();
        newpaypwdConfirm = et_newpaypwd_confirm.getText().toString();
        // Each field is first checked for emptiness and then passed to StringUtil.isPayPwdNO; the
        // first failure shows a toast, focuses that field and ends the method without a request.
        if (StringUtil.isEmpty(paypwd)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入旧的支付密码!");
            et_paypwd.requestFocus();
        } else if (!StringUtil.isPayPwdNO(paypwd)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入正确的支付密码!");
            et_paypwd.requestFocus();
        } else if (StringUtil.isEmpty(newpaypwd)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入新的支付密码！");
            et_newpaypwd.requestFocus();
        } else if (!StringUtil.isPayPwdNO(newpaypwd)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入6位支付密码!");
            et_newpaypwd.requestFocus();
        } else if (StringUtil.isEmpty(newpaypwdConfirm)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入确认支付密码！");
            et_newpaypwd_confirm.requestFocus();
        } else if (!StringUtil.isPayPwdNO(newpaypwdConfirm)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "请输入6位支付密码!");
            et_newpaypwd_confirm.requestFocus();
        } else if (!newpaypwd.equals(newpaypwdConfirm)) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "两次支付密码不一致，请重新输入！");
            et_newpaypwd_confirm.requestFocus();
        } else {
            // The inherited map is cleared so entries from an earlier request are not sent again;
            // the old password goes under "OldPassword", while the login screen sends it as
            // "Password".
            map.clear();
            map.put("OldPassword", paypwd);
            map.put("NewPassword", newpaypwd);
            map.put("ConfirmNewPassword", newpaypwdConfirm);
            getServerByPost(map, Constants.pay_pwd_modify, true, true, "正在提交数据...");
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Unlike the login password screen, success simply closes this activity and returns to the
        // previous screen.
        if (requestFlag == 1) {
            ToastUtil.showShort(RetrivePayPwdActivity.this, "支付密码修改成功！");
            finish();
        }
    }

    @Override
    protected void reQuest() {
        super.reQuest();
        // Repeats the whole submit path, so the field values are read and validated again before a
        // new post.
        doRetrivePwd();
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
        JSONObject obj;
        try {
            // "Data" is read as a string and parsed again as JSON, and its "Password" value is
            // toasted; for {"Data":"{\"Password\":\"wrong password\"}"} the toast shows "wrong
            // password".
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
            // Setting empty text fires the field's watchers, which disable the submit button.
            et_paypwd.setText("");
            // INVISIBLE keeps the button's layout space, so the row does not reflow when it hides.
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
