/*
 * Registration screen that collects a phone number, a password entered twice, an optional referrer
 * number and agreement to the terms, with a BaseMsgpop popup for an SMS code when the server asks
 * for one. Text watchers and the agreement checkbox keep the register button enabled only while
 * the required inputs are filled. A register click runs doRegist(null), which validates and sends
 * with requestFlag 1. A 400 reply carrying NeedSMSCode opens the popup, whose code button fetches
 * a code (flag 0, starting a countdown) and whose confirm button calls doRegist again with the
 * code (flag 2). requestFlag is shared state that both result callbacks branch on, so it is set
 * before every request.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LoginResponse;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.MyPhoneWatcher;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_regist;
	private ImageView iv_back;
	private TextView tv_title;
	private NoMenuEditText et_phone;
	private Button btn_phone_clear;
	private NoMenuEditText et_pwd;
	private CheckBox cb_pwd_show;
	private NoMenuEditText et_commit_pwd;
	private CheckBox cb_commitpwd_show;
	private NoMenuEditText et_phone_reffer; 
	private Button btn_phone_reffer;
	private Button btn_regist;
	private TextView  tv_agreement;
	/**
	 * 0 marks an SMS-code request, 1 a registration without a code and 2 a registration carrying a
	 * code; the result callbacks branch on it.
	 */
	private  int requestFlag=0;
	//获取上下滑动速度
	private  int verticalMinDistance = 20;
	private  int minVelocity         = 0;

	private CheckBox cb_agreement;
	private String userPwd;
	private String userPwd2;
	private  String   userPhone;
	private  String   userReffer;
	/**
	 * Filled from the Seconds field of a code reply and used as the countdown length.
	 */
	private  int seconds=0;//验证码的有效时间
	private MyCountTimer countTimer;
	private String msgCode;
	private BaseMsgpop baseMsgpop;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {		
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_regist);
		//创建弹出窗体对象
		baseMsgpop = new BaseMsgpop(this,this);		
	}
	@Override
	public void initView() {
		ll_regist=(LinearLayout) findViewById(R.id.ll_regist);
		iv_back=(ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title=(TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("注册");
		et_phone=(NoMenuEditText) findViewById(R.id.et_phone_regist);
		btn_phone_clear=(Button) findViewById(R.id.btn_clear_regist);
		et_pwd=(NoMenuEditText) findViewById(R.id.et_pwd_regist);
		cb_pwd_show=(CheckBox) findViewById(R.id.cb_show_pwd_regist);
		et_commit_pwd=(NoMenuEditText) findViewById(R.id.et_commitpwd_regist);
		cb_commitpwd_show=(CheckBox) findViewById(R.id.cb_show_commitpwd_regist);
		et_phone_reffer=(NoMenuEditText) findViewById(R.id.et_reffer_regist);
		btn_phone_reffer=(Button) findViewById(R.id.btn_clean_reffer_regist);
		cb_agreement=(CheckBox) findViewById(R.id.cb_agreenmet_regist);
		tv_agreement=(TextView) findViewById(R.id.tv_agreement_regist);
		btn_regist=(Button) findViewById(R.id.btn_common);
		btn_regist.setText("注册");
		
	//手机、密码、邀请码输入窗口是否显示清除按钮
		et_phone.addTextChangedListener(new MyTextWatcher(btn_phone_clear));
		et_pwd.addTextChangedListener(new MyTextWatcher(cb_pwd_show));
		et_commit_pwd.addTextChangedListener(new MyTextWatcher(cb_commitpwd_show));
		et_phone_reffer.addTextChangedListener(new MyTextWatcher(btn_phone_reffer));
		//输入手机号码时自动添加空格
		et_phone.addTextChangedListener(new MyPhoneWatcher(et_phone));
		et_phone_reffer.addTextChangedListener(new MyPhoneWatcher(et_phone_reffer));
	}
	@Override
	public void BindComponentEvent() {
		//返回
		iv_back.setOnClickListener(this);
		//清除手机号码
		btn_phone_clear.setOnClickListener(this);
		//清除邀请码
		btn_phone_reffer.setOnClickListener(this);
		//注册
		btn_regist.setOnClickListener(this);

		//用户服务条款
		tv_agreement.setOnClickListener(this);
		
		//监听手机号码改变事件
		et_phone.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				// Button rule: enabled only when the phone and password fields are non-empty and
				// the agreement box is checked; any missing part disables it.
				if (s.length() > 0) {				
	                   if (et_pwd.getText().toString().length()>0&&cb_agreement.isChecked()) {
	                       	btn_regist.setEnabled(true);		               
	                   }else{
		                  btn_regist.setEnabled(false);
	                   }					
				} else {
					btn_regist.setEnabled(false);
				}
			}
		});

		//监听密码改变事件
		et_pwd.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {				
	                   if (et_phone.getText().toString().length()>0&&cb_agreement.isChecked()) {
	                       	btn_regist.setEnabled(true);		               
	                   }else{
		                  btn_regist.setEnabled(false);
	                  }					
				} else {
					btn_regist.setEnabled(false);
				}
			}
		});
		
		//监听再次输入密码改变事件
        et_commit_pwd.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				// This watcher tests only its own text, the phone field and the agreement box; the
				// password field is not checked here.
				if (s.length() > 0) {				
	                   if (et_phone.getText().toString().length()>0&&cb_agreement.isChecked()) {
	                       	btn_regist.setEnabled(true);		               
	                   }else{
		                  btn_regist.setEnabled(false);
                    }					
				} else {
					btn_regist.setEnabled(false);
				}
			}
		});
      
		//阅读并同意《用户条款》
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        // The keyboard is closed first so the toast and button state are not
				        // hidden behind it.
				        CloseInputMethod();				
     	                // Checking enables the button only if phone and password are filled,
     	                // otherwise the state is left as it was; unchecking always disables it and
     	                // shows a reminder.
     	                if (isChecked) {
			                  if (et_pwd.getText().toString().length()>0&&et_phone.getText().toString().length()>0) {
				                btn_regist.setEnabled(true);
			                 } 			
		                        } else {
			                       ToastUtil.showShort(RegistActivity.this, "请先阅读并同意《用户条款》");
			                       btn_regist.setEnabled(false);
		                         }	
			}

		});

		//显示与隐藏密码
		cb_pwd_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					      et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
					    }else {
					    	      et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
					    	    }
					    	  // Moves the cursor back to the end of the text after the display
					    	  // mode is swapped.
					    	  et_pwd.setSelection(et_pwd.getText().length());
			}

		});
		
		//显示与隐藏再次输入的密码
		cb_commitpwd_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					      et_commit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
					    }else {
					    	      et_commit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
					    	    }
					    	  et_commit_pwd.setSelection(et_commit_pwd.getText().length());
			}

		});
		

	}
	
	//注册
	private void doRegist(String msgCodeMy){
		// The raw texts are kept so their lengths can be compared with the space-stripped copies
		// below.
		String userPwdFull=et_pwd.getText().toString();
		String userPwd2Full=et_commit_pwd.getText().toString();	
		userPwd = et_pwd.getText().toString().replace(" ","");
		userPwd2 =et_commit_pwd.getText().toString().replace(" ","");	
		userPhone = et_phone.getText().toString().replace(" ", "");
		userReffer=et_phone_reffer.getText().toString().replace(" ", "");
		// Stripping can only shorten a string, so this holds only when neither password had a
		// space; "abc 1234" has length 8 but 7 stripped, so it goes to the else branch, which
		// clears both fields.
		if (userPwdFull.length()<=userPwd.length()&&userPwd2Full.length()<=userPwd2.length()) {
			//密码不能包含空格
			if (StringUtil.isEmpty(userPhone)) {
				ToastUtil.showShort(this, "请输入手机号!");
				et_phone.requestFocus();
			} else {
				//进行手机格式是否正确判断																
				if (!StringUtil.isMobileNO(userPhone)) {
					ToastUtil.showShort(this, "请输入正确的手机号!");
					et_phone.requestFocus();
				} else {		
						if (StringUtil.isEmpty(userPwd)) {
							ToastUtil.showShort(this, "请输入密码！");
							et_pwd.requestFocus();
						}else {
							// Length is counted after stripping, so "12345" (5 characters) is
							// rejected and "123456" passes.
							if (userPwd.length()<6) {
								ToastUtil.showShort(this, "密码应在6位以上且不能有空格！");
								et_pwd.requestFocus();
							}else {
								if (StringUtil.isEmpty(userPwd2)) {
									ToastUtil.showShort(this, "请再次输入密码！");
									et_commit_pwd.requestFocus();
								}else {
									if (userPwd2.length()<6) {
										ToastUtil.showShort(this, "密码应在6位以上且不能有空格！");
										et_commit_pwd.requestFocus();
									}else {
										if (!userPwd.equals(userPwd2)) {
											ToastUtil.showShort(this, "两次输入密码不一致!");
											et_pwd.requestFocus();
										} else {	
											// Only a fully valid form reaches this point; the
											// shared map is cleared so fields from the previous
											// request are not sent.
											map.clear();
											map.put("CellPhoneNumber", userPhone);
											map.put("Password", userPwd);
											map.put("Referee", userReffer);
											// Both branches send the same URL and differ only in
											// the flag; with null the concatenation yields the
											// literal "SMSCode=null", and with "123456" it yields
											// "?SMSCode=123456&SMSCellPhoneNumber=" followed by
											// the stripped phone.
											if (msgCodeMy==null) {		
												requestFlag=1;
												getServerByPutWithData(map, Constants.REGIST_URL+"?SMSCode="+msgCodeMy+"&SMSCellPhoneNumber="+userPhone, true, false, "正在提交数据...");
											}else {
												requestFlag=2;
												getServerByPutWithData(map, Constants.REGIST_URL+"?SMSCode="+msgCodeMy+"&SMSCellPhoneNumber="+userPhone, true, false, "正在提交数据...");
											}
										}
										}
									}
								}
								
							}
						}	
				}
			
		}else {		
			ToastUtil.showShort(this, "密码不能包含空格!");
            et_pwd.setText("");
            et_commit_pwd.setText("");
		}
		
	}
	//返回信息处理
	@Override
	protected void processSuccessResult(String res) {	
		super.processSuccessResult(res);
		 // Both registration flags share this path; an empty body and a body with Data lead to
		 // different exits, and the activity finishes in both.
		 if (requestFlag==1||requestFlag==2) {
			 if (StringUtil.isEmpty(res)) {
					    // With an empty body the phone is returned to the caller as a RESULT_OK
					    // result instead of logging in here.
					    intent = new Intent(this, LoginActivity.class);
					    intent.putExtra("userPhone", userPhone);
					    setResult(RESULT_OK, intent);
				    }else {
					       // A non-empty body is read as Data holding a LoginResponse; its token
					       // and create time are saved with the stripped phone before the main
					       // shop screen is opened.
					       JSONObject dataJsonObject = JsonUtils.parseFromJson(res);
					       LoginResponse loginResponse = GsonUtil.fromJson(JsonUtils.getJsonString(dataJsonObject, "Data"), LoginResponse.class);
					       Utils.setConfigValue(_context, "userToken", loginResponse.getUserToken());	
					       Utils.setConfigValue(_context, "userPhone", userPhone);
					       Utils.setConfigValue(_context, "createTime", loginResponse.getCreateTime() + "");	
					       // The inherited intent field is reused; the stored config keeps the
					       // plain phone while the extra carries the phone passed through
					       // Utils.relaceStr.
					       intent.putExtra("userPhone", Utils.relaceStr(userPhone, 0,3,4, "****")).putExtra("userId", loginResponse.getUserID());	
					       IntentUtil.toActivity(intent,_context, ShopMainActivity.class);
				         }
				    finish();	
		}else if (requestFlag == 0) {
				JSONObject dataJsonObject = JsonUtils.getJsonObj(
						JsonUtils.parseFromJson(res), "Data");
				// Integer.parseInt throws NumberFormatException if Seconds is missing or not
				// numeric, so a malformed code reply is not caught here.
				seconds = Integer.parseInt(JsonUtils.getJsonString(
						dataJsonObject, "Seconds"));
				ToastUtil.showShort(_context, "验证码已经发送，请注意查收。");
				// 接收短信验证码
				if (Constants.IS_DEBUG) {
					baseMsgpop.getEtInput().setText(
							JsonUtils.getJsonString(dataJsonObject, "Code"));
				}
				// 设置倒计时
				countTimer = new MyCountTimer(
						baseMsgpop.getBtnConfirmSms(), ((seconds) * 1000));
				countTimer.start();
				// The code button is disabled right after the timer starts, so another code cannot
				// be requested straight away.
				baseMsgpop.getBtnConfirmSms().setEnabled(false);
			}
	}
	
	//处理失败信息
	@Override
	protected void processFalResult(int httpCode, String result) {	
		super.processFalResult(httpCode, result);		
		// Only 400 replies to registration are handled here; other codes, and any failure of a
		// code request, get only the base handling.
		if (requestFlag==1&&httpCode==400) {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
            if(jsonObject!=null){
      		    try {
				   // getBoolean throws JSONException if NeedSMSCode is absent, which is caught so
				   // the field messages below still run.
				   if (jsonObject.getBoolean("NeedSMSCode")) {
				       baseMsgpop.getEtInput().setText("");
				       // The popup opens with an empty input and cannot be closed by touching
				       // outside it.
				       baseMsgpop.showAtLocation(btn_regist, Gravity.CENTER, 0, 0);
				       baseMsgpop.setOutsideTouchable(false);
					 }
				 } catch (JSONException e) {
			    e.printStackTrace();
                }
            }  
            if (jsonObject == null) {
            	return;
            }
            try {
			// CellPhoneNumber and Referee are read in separate try blocks, so one missing key does
			// not stop the other message from showing.
			String message=jsonObject.getJSONObject("Data").getString("CellPhoneNumber");
			ToastUtil.showShort(_context, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
            try {
    			String message=jsonObject.getJSONObject("Data").getString("Referee");
    			ToastUtil.showShort(_context, message);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
		}else if (requestFlag==2&&httpCode==400) {
			JSONObject jsonObject = JsonUtils.parseFromJson(result);
            if(jsonObject!=null){
      		    try {
				   if (jsonObject.getBoolean("NeedSMSCode")) {
					    // A non-empty input during a flag-2 attempt means the code sent was
					    // refused, so the server's Message is shown before the popup reopens.
					    if (baseMsgpop.getEtInput().getText().length()>0) {
				        	//短信验证码错误
			                try {
							    String message=jsonObject.getString("Message");
							    ToastUtil.showShort(_context, message);
							    baseMsgpop.getEtInput().setText("");
							    
						     } catch (Exception e) {
					    
					          }
				              }
				       baseMsgpop.getEtInput().setText("");
				       baseMsgpop.showAtLocation(btn_regist, Gravity.CENTER, 0, 0);
				       baseMsgpop.setOutsideTouchable(false);
					 }
				 } catch (JSONException e) {
			    e.printStackTrace();
                }
            }    
            if (jsonObject == null) {
            	return;
            }
            try {
    			String message=jsonObject.getJSONObject("Data").getString("CellPhoneNumber");
    			ToastUtil.showShort(_context, message);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
            try {
    			String message=jsonObject.getJSONObject("Data").getString("Referee");
    			ToastUtil.showShort(_context, message);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
		}

	}
	
	//点击事件
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	   case R.id.btn_clear_regist:
			et_phone.setText("");
			btn_phone_clear.setVisibility(View.INVISIBLE);
		break;
	   case R.id.btn_clean_reffer_regist:
		et_phone_reffer.setText("");
		btn_phone_reffer.setVisibility(View.INVISIBLE);
	    break;	
       case R.id.tv_agreement_regist:
		// Opens the terms screen through the inherited intent field.
		IntentUtil.toActivity(intent,this, UserAgreementActivity.class);
	    break;
       case R.id.btn_common:
		// A register click always starts without a code, so the first attempt uses flag 1.
		doRegist(null);
		break;
		case R.id.btn_code_msg_dialog:
		   // The code request uses userPhone saved by the last doRegist; the popup only opens
		   // after such an attempt, so it is set by then.
		   getCode();
		break;
		case R.id.tv_cancle_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.getEtInput().setText("");
				baseMsgpop.dismiss();
			}
			break;
		
		case R.id.tv_ensure_msg_dailog:
			// The code must be non-empty and at least 6 characters; "12345" is rejected with a
			// toast and the popup stays open.
			String msgCodeMy = baseMsgpop.getEtInput().getText().toString();
			if (StringUtil.isEmpty(msgCodeMy)) {
				ToastUtil.showShort(this, "验证码不能为空！请点击获取");	
				baseMsgpop.getEtInput().requestFocus();
				break;
			} 
			if (msgCodeMy.length() < 6) {
				ToastUtil.showShort(this, "请输入正确的验证码！");
				baseMsgpop.getEtInput().requestFocus();
				break;
			} 
			if (baseMsgpop.isShowing()) {
				// The popup is closed before resubmitting; processFalResult reopens it if the
				// server still asks for a code.
				baseMsgpop.dismiss();
			}
			doRegist(msgCodeMy);

			break;
	case R.id.iv_back_left_title_bar:
		onBackPressed();
		break;
	}		
	}
   //获取短信验证码
	private void getCode() {
		// Flag 0 makes processSuccessResult read the reply as a code response and start the
		// countdown; the stripped phone is appended to BASE_MSG_CODE.
		requestFlag=0;
		getServerByGetWithData(Constants.BASE_MSG_CODE+userPhone, true, true, "正在发送验证码...");
	}
	
	
	
}
