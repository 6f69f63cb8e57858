/*
 * Inflates pay_password_view and routes the cancel key, the delete key and all ten digit keys
 * through the single onClick. The typed digits build up in a StringBuilder. After each press the
 * six boxes are redrawn from its length, and the listener is called on cancel or when the password
 * is complete.
 */
package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

/**
 * Six-digit payment-password pad shown in a DialogWidget. The amount to pay is shown above the
 * boxes when one is given. The sixth digit hands the clear-text password to
 * OnPayListener.onSurePay; "取消" calls onCancelPay.
 */
public class PayPasswordView implements View.OnClickListener {
	private static final int PASSWORD_LENGTH = 6;
	private static final int[] KEY_IDS = { R.id.btn_pay_key_0, R.id.btn_pay_key_1, R.id.btn_pay_key_2,
			R.id.btn_pay_key_3, R.id.btn_pay_key_4, R.id.btn_pay_key_5, R.id.btn_pay_key_6,
			R.id.btn_pay_key_7, R.id.btn_pay_key_8, R.id.btn_pay_key_9 };
	private static final int[] BOX_IDS = { R.id.tv_pay_pwd_1, R.id.tv_pay_pwd_2, R.id.tv_pay_pwd_3,
			R.id.tv_pay_pwd_4, R.id.tv_pay_pwd_5, R.id.tv_pay_pwd_6 };

	private final View mView;
	private final OnPayListener listener;
	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private final StringBuilder password = new StringBuilder();

	public static PayPasswordView getInstance(String amount, Context context, OnPayListener listener) {
		return new PayPasswordView(amount, context, listener);
	}

	private PayPasswordView(String amount, Context context, OnPayListener listener) {
		this.listener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.pay_password_view, null);
		TextView tvAmount = (TextView) mView.findViewById(R.id.tv_pay_amount);
		// A null or empty amount hides the amount line.
		if (amount == null || amount.length() == 0) {
			tvAmount.setVisibility(View.GONE);
		} else {
			tvAmount.setText("\u00a5" + amount);
		}
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			boxes[i] = (TextView) mView.findViewById(BOX_IDS[i]);
		}
		for (int i = 0; i < KEY_IDS.length; i++) {
			View key = mView.findViewById(KEY_IDS[i]);
			// Key i gets the tag "i", so onClick appends the tag as the digit, and KEY_IDS must
			// stay in order 0 to 9.
			key.setTag(String.valueOf(i));
			key.setOnClickListener(this);
		}
		mView.findViewById(R.id.btn_pay_key_del).setOnClickListener(this);
		mView.findViewById(R.id.tv_pay_cancel).setOnClickListener(this);
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_pay_cancel) {
			listener.onCancelPay();
			return;
		}
		// added stays false for delete and for digit presses once six digits are typed. onSurePay
		// therefore fires only on the press that reaches six, and the digits stay in place
		// afterwards until deleted.
		boolean added = false;
		if (id == R.id.btn_pay_key_del) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (password.length() < PASSWORD_LENGTH) {
			password.append((String) v.getTag());
			added = true;
		}
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Each typed digit shows as a filled dot and the remaining boxes are blank, so three
			// digits fill boxes 1 to 3.
			boxes[i].setText(i < password.length() ? "\u25cf" : "");
		}
		if (added && password.length() == PASSWORD_LENGTH) {
			listener.onSurePay(password.toString());
		}
	}

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}
}
