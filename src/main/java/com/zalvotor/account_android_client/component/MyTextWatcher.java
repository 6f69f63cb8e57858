/*
 * Ties an edit field to a companion button: text shows the button and empty text hides it. Focus
 * changes swap another view's background between two drawable resources and hide the button when
 * focus leaves.
 */
package com.zalvotor.account_android_client.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class MyTextWatcher implements TextWatcher,View.OnFocusChangeListener{
	View view;
	View	BtnView;
	int bgResDefault,bgResFoucs;
	/**
	 * Only the button is set here, so this form is for text watching; onFocusChange relies on the
	 * view and resources from the four-argument constructor.
	 */
	public MyTextWatcher(View view){
		this.BtnView=view;
	}
	
	public MyTextWatcher(View view, View BtnView, int bgResDefault, int bgResFoucs) {
		this.view=view;
		this.BtnView=BtnView;
		this.bgResDefault=bgResDefault;
		this.bgResFoucs=bgResFoucs;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if((s.length())>0){
			if (!BtnView.isShown()) {
				BtnView.setVisibility(View.VISIBLE);
			}
		}else{
			// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
			// when the text is cleared.
			BtnView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast requires this listener to be attached only to an EditText.
		EditText text=(EditText) v;
		String str=text.getText().toString();
		// Example: gaining focus with "abc" typed applies bgResDefault and shows the button;
		// gaining focus with an empty field leaves the button as it was.
		if (hasFocus) {
			view.setBackgroundResource(bgResDefault);
			if (BtnView!=null&&str.length()>0) {
				BtnView.setVisibility(View.VISIBLE);
			}
		}else{
			view.setBackgroundResource(bgResFoucs);
			if (BtnView!=null) {
				BtnView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
