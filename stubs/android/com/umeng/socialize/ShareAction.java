/*
 * Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), which is not served by Maven
 * Central. Not the vendor's code, and no network: open() shows a share board (a dialog listing the
 * display list); picking a platform shares the content to it, which here means handing it to nobody:
 * nothing leaves the device, and the listeners are told the share to that platform is done (onResult).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener[] listeners = new UMShareListener[0];
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		this.listeners = listeners;
		return this;
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = displayList[i].getShowWord();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(displayList[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void share(SHARE_MEDIA platform) {
		Log.d("ShareAction", platform + ": " + title + " / " + text + " / " + targetUrl
				+ (media != null ? " / image" : ""));
		for (UMShareListener listener : listeners) {
			listener.onResult(platform);
		}
	}
}
