/*
 * Edit text that attaches a MyPhoneWatcher to itself. It also adds its own paste entry to the
 * long-press context menu and routes a tap on that entry to the widget's built-in paste handling.
 */
package com.zalvotor.account_android_client.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

@SuppressLint("NewApi")
public class MyParseText extends EditText implements  MenuItem.OnMenuItemClickListener{
	/**
	 * None of the constructors chains to another, so each adds the watcher itself; a new
	 * constructor must do the same.
	 */
	public MyParseText(Context context) {
		super(context);
		this.addTextChangedListener(new MyPhoneWatcher(this));
	}
	public MyParseText(Context context,AttributeSet attrs){
		super(context,attrs);
		this.addTextChangedListener(new MyPhoneWatcher(this));
	}
	public MyParseText(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
		addTextChangedListener(new MyPhoneWatcher(this));
	}

	private final static int ID_PASTE = android.R.id.paste;
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {  
        // The entry reuses the platform paste id so the click handler below can pass it straight
        // to onTextContextMenuItem. It is added before super, which places it ahead of the
        // standard entries.
        menu.add(Menu.NONE, ID_PASTE, Menu.NONE, "\u7c98\u8d34").setOnMenuItemClickListener(this);  
        super.onCreateContextMenu(menu);  
    }  
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		 // Returns what the widget reports, true when it handled the id.
		 return onTextContextMenuItem(item.getItemId()); 
	}  
}
