package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list of the fans groups; MyHeaderAdapter is the adapter type it takes.
 */
public class MyListView extends ExpandableListView {

	public MyListView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when the list is inflated from XML.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adapter of a MyListView: groups with their children.
	 */
	public interface MyHeaderAdapter extends ExpandableListAdapter {
	}
}
