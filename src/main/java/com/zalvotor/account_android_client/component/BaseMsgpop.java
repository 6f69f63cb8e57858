/*
 * Popup for entering an SMS code. The one listener passed in gets clicks from cancel, confirm and
 * the send-code button. The caller reaches the input field and the send-code button through the
 * getters, to read the code or change the button after construction.
 */
package com.zalvotor.account_android_client.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

public class BaseMsgpop extends PopupWindow{
	private TextView tv_cancel,tv_ensure;
	private View view;
	private EditText etInput;
	private Button btnConfirmSms;
	public EditText getEtInput() {
		return etInput;
	}
	public Button getBtnConfirmSms(){
		return btnConfirmSms;
	}
	/**
	 * All three clickable views share one listener, so its handler has to branch on the clicked
	 * view's id.
	 */
	public BaseMsgpop(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		view=LayoutInflater.from(context).inflate(R.layout.dialog_sms_confirm, null);
		btnConfirmSms=(Button) view.findViewById(R.id.btn_code_msg_dialog);
		tv_cancel=(TextView) view.findViewById(R.id.tv_cancle_msg_dailog);
		tv_ensure=(TextView) view.findViewById(R.id.tv_ensure_msg_dailog);
		etInput=(EditText)view.findViewById(R.id.et_code_msg_dialog);
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_ensure.setOnClickListener(itemsOnClick);
		btnConfirmSms.setOnClickListener(itemsOnClick);
		ColorDrawable dw=new ColorDrawable(android.R.color.transparent);
		this.setBackgroundDrawable(dw);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		// Focusable so the edit text can take keyboard input. Outside touches are ignored, so the
		// listener's handling or the back key must close it.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// Applies the settings above to the window if it is already showing.
		this.update();
		
	}
}
