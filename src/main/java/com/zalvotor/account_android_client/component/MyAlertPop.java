/*
 * Confirmation popup whose title, message and confirm-label text come from constructor arguments.
 * Both cancel and confirm report to the caller's one listener, and unlike the input popups it
 * closes on an outside touch.
 */
package com.zalvotor.account_android_client.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

public class MyAlertPop extends PopupWindow{
	private TextView tv_cancel,tv_ensure,tv_title,tv_content;
	private View view;
	/**
	 * btn_yes replaces the layout's confirm text; a null value leaves the label showing empty
	 * text.
	 */
	public MyAlertPop(Activity context,View.OnClickListener itemsOnClick,String title,String content,String btn_yes){
		super(context);
		view=LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);
		tv_cancel=(TextView) view.findViewById(R.id.tv_cancle_dailog);
		tv_ensure=(TextView) view.findViewById(R.id.tv_ensure_dailog);
		tv_ensure.setText(btn_yes);
		tv_title=(TextView)view.findViewById(R.id.tv_title_dialog);
		tv_content=(TextView)view.findViewById(R.id.tv_content_dialog);
		tv_title.setText(title);
		tv_content.setText(content);
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_ensure.setOnClickListener(itemsOnClick);
		ColorDrawable dw=new ColorDrawable(android.R.color.transparent);
		this.setBackgroundDrawable(dw);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		// Outside touches dismiss it, so a showing may end without either label being clicked.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		
	}
}
