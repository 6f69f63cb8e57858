package com.zalvotor.account_android_client.component;

import android.app.Dialog;
import android.content.Context;

/**
 * Loading dialog. Its owner gives the theme (R.style.Custom_Progress) and sets the content
 * (R.layout.pd_custom) and the message.
 */
public class CustomProgress extends Dialog {

	/**
	 * theme is a style resource id and is passed unchanged to Dialog.
	 */
	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}
}
