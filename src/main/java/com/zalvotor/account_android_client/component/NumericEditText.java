package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for amounts that puts thousands separators into the integer part while typing, e.g.
 * "1234567.5" shows as "1,234,567.5". Readers strip the "," again.
 */
public class NumericEditText extends EditText {
	private boolean formatting = false;

	public NumericEditText(Context context) {
		super(context);
		init();
	}

	public NumericEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The replace below fires this watcher again, and the flag stops that nested call.
				if (formatting) {
					return;
				}
				String text = s.toString();
				// Old commas are stripped first so grouping is rebuilt from bare digits, e.g.
				// "1,2345" becomes "12,345".
				String formatted = format(text.replace(",", ""));
				if (!formatted.equals(text)) {
					formatting = true;
					s.replace(0, s.length(), formatted);
					formatting = false;
					// Replacing the whole text moves the cursor, so it is put back at the end.
					Selection.setSelection(s, s.length());
				}
			}
		});
	}

	/**
	 * Groups the integer part by three digits; text that is not a plain decimal number is left as
	 * it is.
	 */
	private static String format(String number) {
		// Only digits with an optional dot and fraction are grouped. "", ".5" or "-5" come back
		// unchanged.
		if (!number.matches("\\d+(\\.\\d*)?")) {
			return number;
		}
		int dot = number.indexOf('.');
		String intPart = dot >= 0 ? number.substring(0, dot) : number;
		// rest keeps the dot, so "12." stays "12." while the user is still typing.
		String rest = dot >= 0 ? number.substring(dot) : "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < intPart.length(); i++) {
			// A comma goes before each digit that has a multiple of three digits after it. For
			// "1234567" that is before indexes 1 and 4.
			if (i > 0 && (intPart.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(intPart.charAt(i));
		}
		return sb.append(rest).toString();
	}
}
