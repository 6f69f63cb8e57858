/*
 * Full-width popup offering take-photo and pick-photo choices, using the bottom animation style.
 * Those two rows report to the caller's listener, while cancel dismisses the popup itself.
 */
package com.zalvotor.account_android_client.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

public class MyPop extends PopupWindow{
	private TextView tv_cancel,tv_take_photo,tv_pick_photo;
	private View view;
	public MyPop(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		view=LayoutInflater.from(context).inflate(R.layout.popwindow_add, null);
		tv_take_photo=(TextView) view.findViewById(R.id.tv_take_pic);
		tv_pick_photo=(TextView) view.findViewById(R.id.tv_get_pic);
		tv_cancel=(TextView) view.findViewById(R.id.tv_pic_cancle);
		// Cancel is handled locally, so the caller's listener never receives it and only has to
		// tell the two photo rows apart.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		tv_pick_photo.setOnClickListener(itemsOnClick);
		tv_take_photo.setOnClickListener(itemsOnClick);
		this.setContentView(view);
		// Full width with wrap-content height gives a strip; where it appears depends on how the
		// caller shows it.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw=new ColorDrawable(android.R.color.transparent);
		this.setBackgroundDrawable(dw);
		// Returning true consumes every touch that reaches the root view itself, so those touches
		// go no further.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height=view.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if (event.getAction()==MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
	}
}
