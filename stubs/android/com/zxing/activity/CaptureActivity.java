/*
 * Stand-in for com.zxing.activity.CaptureActivity, the camera scanner screen of a copied ZXing module
 * that is not in this repository nor on Maven Central. Not that code: there is no camera here, so the
 * screen (built in code, no R) has a text field where the scanned text is typed and a button. The
 * text is handed on as the app expects a scan: to ScanToPayActivity in the extra "result"; when a
 * caller starts this screen for a result, it gets the text back in the extra "result" instead.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.ui.activity.vpurse.ScanToPayActivity;

public class CaptureActivity extends Activity {

	private EditText et_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView tv_title = new TextView(this);
		tv_title.setText("扫一扫");
		tv_title.setTextSize(18);
		root.addView(tv_title);

		et_result = new EditText(this);
		et_result.setId(android.R.id.edit);
		et_result.setHint("请输入扫描到的内容");
		root.addView(et_result, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn_ok = new Button(this);
		btn_ok.setId(android.R.id.button1);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleResult(et_result.getText().toString());
			}
		});
		root.addView(btn_ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private void handleResult(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, intent);
		} else {
			intent.setClass(this, ScanToPayActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
