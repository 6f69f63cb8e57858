/*
 * Popup holding a phone-number input with cancel and confirm labels. The caller's single click
 * listener receives both label clicks, so it must tell them apart by view id and then read the
 * public input field. The title view is looked up but this class never changes its text.
 */
package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

public class AddFansAlertPop extends PopupWindow {
private TextView tv_cancel,tv_ensure,tv_title;
public EditText et_add_fans;
private View view;
    public AddFansAlertPop(Context context,View.OnClickListener itemsOnClick){
		super(context);
		// The layout is inflated with a null parent, so the popup's size comes from the
		// wrap-content width and height set below.
		view=LayoutInflater.from(context).inflate(R.layout.dialog_addfaans, null);
		tv_cancel=(TextView) view.findViewById(R.id.tv_cancle_dailog);
		tv_ensure=(TextView) view.findViewById(R.id.tv_ensure_dailog);
		tv_title=(TextView)view.findViewById(R.id.tv_title_dialog);
		et_add_fans=(EditText)view.findViewById(R.id.et_fans_phone);
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_ensure.setOnClickListener(itemsOnClick);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw=new ColorDrawable(android.R.color.transparent);
		this.setBackgroundDrawable(dw);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		// Outside touches do not close it, and being focusable lets the input field receive
		// typing.
		this.setOutsideTouchable(false);
		this.setFocusable(true);
	}
}
