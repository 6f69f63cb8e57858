package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.net.Uri;

import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

import java.io.File;

/**
 * 安装下载好的新版本
 * Started by UpdateVersionService with the download directory in "savePath"; hands the package to
 * the system installer and closes.
 */
public class InstallPackageActivity extends BaseActivity {

	/**
	 * savePath must end with a path separator, because the package file name is appended to it
	 * directly.
	 */
	@Override
	public void initData() {
		super.initData();
		String savePath = getIntent().getStringExtra("savePath");
		File apkfile = new File(savePath + "account_android_client.apk");
		Intent install = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK keeps the installer in its own task, so it stays up after finish() closes this
		// screen.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		startActivity(install);
		// Closes right after handing off, so going back from the installer does not return to an
		// empty screen.
		finish();
	}
}
