package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * EditText without the copy/paste menu, used for phone numbers and passwords: a long press
 * selects nothing and no text action bar is opened.
 */
public class NoMenuEditText extends EditText {

	public NoMenuEditText(Context context) {
		super(context);
		init();
	}

	public NoMenuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Without long click, no word selection is started.
		setLongClickable(false);
		ActionMode.Callback noMenu = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Returning false here cancels the action mode, so no bar with cut, copy or paste
				// appears.
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		};
		setCustomSelectionActionModeCallback(noMenu);
		// The insertion mode opens from the cursor handle, and the same callback shuts it too.
		setCustomInsertionActionModeCallback(noMenu);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Cut, copy and paste are not offered here.
		return false;
	}
}
