package com.zalvotor.account_android_client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

/**
 * System-level dialog that offers to install a new version: a title, the update notes, a cancel
 * button and an install button. It is shown from a service, so its window is an overlay window
 * (the app needs the SYSTEM_ALERT_WINDOW permission).
 */
public class DialogIsInstall extends Dialog {
	private final TextView tvTitle;
	private final TextView tvContent;
	private final Button btnCancle;
	private final Button btnInstall;

	public DialogIsInstall(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_is_install);
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		tvTitle = (TextView) findViewById(R.id.tv_install_title);
		tvContent = (TextView) findViewById(R.id.tv_install_content);
		btnCancle = (Button) findViewById(R.id.btn_install_cancel);
		btnInstall = (Button) findViewById(R.id.btn_install_ok);
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void setContentGravity(int gravity) {
		tvContent.setGravity(gravity);
	}

	/** View.GONE hides the cancel button, for a forced update. */
	public void setCanaleIsVisible(int visibility) {
		btnCancle.setVisibility(visibility);
	}

	public void setCancleLinstener(View.OnClickListener listener) {
		btnCancle.setOnClickListener(listener);
	}

	public void setInstallLinstener(View.OnClickListener listener) {
		btnInstall.setOnClickListener(listener);
	}
}
