/*
 * Rebuilds the whole text on every edit: it drops the spaces, puts one back before the 4th and 8th
 * digit, and writes the result over the field when it differs. The cursor then jumps to the end.
 * The formatting flag ties the write-back to the callback that write-back itself fires.
 */
package com.zalvotor.account_android_client.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a mobile number in its field as 3-4-4 groups separated by spaces, e.g.
 * "13812345678" shows as "138 1234 5678". Utils.getPhone strips the spaces again.
 */
public class MyPhoneWatcher implements TextWatcher {
	private final EditText editText;
	private boolean formatting = false;

	public MyPhoneWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String text = s.toString();
		String plain = text.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			// Indexes refer to the text without spaces, so "12345" becomes "123 45".
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(plain.charAt(i));
		}
		String formatted = sb.toString();
		if (!formatted.equals(text)) {
			// The replace call re-enters afterTextChanged, and the flag makes that nested call
			// return at once.
			formatting = true;
			s.replace(0, s.length(), formatted);
			formatting = false;
			Selection.setSelection(editText.getText(), editText.getText().length());
		}
	}
}
