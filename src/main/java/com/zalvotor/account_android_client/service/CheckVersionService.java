/*
 * Fetches update metadata from a fixed endpoint in the background, parses the JSON into a
 * VersionUpdateBean and compares its version number with the installed version code. When the
 * remote one is higher, the force flag is stored in config under "clien_fore" and a dialog offers
 * to install; accepting starts UpdateVersionService with the APK URL and a save directory. A check
 * runs on each start command and on the first bind. An empty response or unparsable body shows a
 * toast and stops the service, and an equal or lower version stores 0 and stops it.
 */
package com.zalvotor.account_android_client.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.VersionUpdateBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.util.HttpRequest;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.zalvotor.account_android_client.view.DialogIsInstall;

import java.net.URL;

/**
 * 版本更新service
 */
public class CheckVersionService extends Service {

    /**binder：service的binder*/
    MyBinder binder = null;

    /**
     * Context used to show the install dialog; set by the one-argument constructor or setContext,
     * otherwise filled with the service itself in onCreate.
     */
    public Context context;

    public CheckVersionService() {}

    public CheckVersionService(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (context == null) {//由startService启动时没有传入context，用service自身弹出系统级对话框
            context = this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches a new check; its result arrives on the main thread in
        // onPostExecute.
        new UpdateVersionAsyncTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 
     * 检查当前版本
     */
    public void checkVersion(VersionUpdateBean info, final Integer isForce) {
        // This overload builds its own dialog from the dialog_update layout with the service as
        // context; the async task calls the Context overload instead.
        int currentVersion = Utils.getAppVersionCode(this);

        if (info != null) {
            int newVersion = info.getNewVer();
            if (newVersion > currentVersion) {
                // The force flag is stored only when an update is available; the else branch
                // stores 0.
                Utils.setConfigValue(CheckVersionService.this, "clien_fore", isForce.intValue());
                final String apkUrl = info.getUpdateUrl();
                final Dialog dialog = new Dialog(CheckVersionService.this, R.style.update_dialog_style);
                View view = View.inflate(CheckVersionService.this, R.layout.dialog_update, null);
                dialog.setContentView(view);
                Button btnUpdate = (Button) view.findViewById(R.id.update);
                Button btnCancle = (Button) view.findViewById(R.id.cancle);
                TextView tvContent = (TextView) view.findViewById(R.id.updateContent);
                // 更新info
                String desc = "更新内容:\n";
                // Missing update info gets a fixed placeholder line, while the size and version
                // name lines are appended only when those values are present.
                if (TextUtils.isEmpty(info.getUpdateInfo())) {
                    desc += "无\n";
                } else {
                    desc += StringUtil.getVersionInfo(info.getUpdateInfo()) + "\n";
                }
                // 大小
                if (info.getUpdateSize() != null) {
                    desc += "\n大小:" + info.getUpdateSize().toString() + "MB";
                }
                // 版本
                if (!TextUtils.isEmpty(info.getNewVerName())) {
                    desc += "\n版本:" + info.getNewVerName();
                }
                tvContent.setText(desc);
                btnUpdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //前台升级文件
                        startUpdateService(apkUrl);
                        dialog.dismiss();
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A declined forced update stops the service and kills the whole app
                        // process; a non-forced one only closes the dialog and the service.
                        if (isForce.intValue() == 1) {//强制更新
                            stopSelf();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {//不强制更新
                            dialog.dismiss();
                            stopSelf();
                        }
                    }
                });
                //系统级弹窗
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Together with the system alert window type above, this lets the dialog appear
                // from a service with no activity window and keeps the back key from dismissing
                // it.
                dialog.setCancelable(false);

                dialog.show();
            } else {
                Utils.setConfigValue(CheckVersionService.this, "clien_fore", 0);
                stopSelf();
            }
        }
    }

    /**
     * 
     * 检查当前版本
     */
    public void checkVersion(Context context, VersionUpdateBean info, Integer isForce) {
        // Same comparison as the other overload, but the dialog is shown with the caller's Context
        // through showUpdateDialog; a null info does nothing and leaves the service running.
        int currentVersion = Utils.getAppVersionCode(this);

        if (info != null) {
            int newVersion = info.getNewVer();
            if (newVersion > currentVersion) {
                Utils.setConfigValue(CheckVersionService.this, "clien_fore", isForce.intValue());
                showUpdateDialog(context, info, isForce);
                
            } else {
                Utils.setConfigValue(CheckVersionService.this, "clien_fore", 0);
                stopSelf();
            }
        }
    }

	public void setContext(Context context) {
		this.context = context;
	}
	
	
    /**
    *
    * 弹出系统级安装对话框
    **/
   private void showUpdateDialog(Context mContext, final VersionUpdateBean info, final Integer isForce) {
       final DialogIsInstall myDialog = new DialogIsInstall(mContext, R.style.add_dialog);
       myDialog.setCanceledOnTouchOutside(false);
       myDialog.setCancelable(false);
       myDialog.show();
       myDialog.setTitle("新版本：" + info.getNewVerName());
       myDialog.setContent("" + info.getUpdateInfo());
       myDialog.setContentGravity(Gravity.CENTER_VERTICAL);
       // For a forced update the cancel button is hidden, so install is the only way out of the
       // dialog.
       if(isForce.intValue() == 1){//强制更新
    	   myDialog.setCanaleIsVisible(View.GONE);
       }else{//非强制更新
    	   myDialog.setCanaleIsVisible(View.VISIBLE);
       }
       // Cancel here only dismisses the dialog; it does not stop the service.
       myDialog.setCancleLinstener(new View.OnClickListener() {
           
           @Override
           public void onClick(View v) {
               myDialog.dismiss();
           }
       });
       myDialog.setInstallLinstener(new View.OnClickListener() {
           
           @Override
           public void onClick(View v) {
               myDialog.dismiss();
               startUpdateService(info.getUpdateUrl() + "");
           }
       });
   }

	/**
	 * 开启服务，下载apk
	 * @param apkurl
	 */
	public void startUpdateService(String apkurl) {
		// The save directory is the SD card path when a card is present, otherwise a path under
		// the app's private files directory. Nothing starts if the URL or path is null or empty,
		// and UpdateVersionService reads both extras by these exact key names.
		Intent intent = new Intent();
		intent.putExtra("BUNDLE_KEY_VER_APKURL", apkurl);
		String savePath = null;
		if (Utils.sdCardExist()) {  //检查sdcard的状态
			savePath = Constants.PATH_SDCARD_APK;
		} else {
			savePath = getFilesDir().getPath() + Constants.PATH_SYS_APK;
		}
		if (apkurl == null || "".equals(apkurl)
				|| savePath == null || "".equals(savePath)) {
			return;
		}

		intent.putExtra("BUNDLE_KEY_VER_SAVEPATH", savePath);
		intent.setClass(CheckVersionService.this, UpdateVersionService.class);
		startService(intent);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only the first bind creates the binder and runs a check; later binds reuse it without
		// another request.
		if (binder == null) {
			binder = new MyBinder();
			new UpdateVersionAsyncTask().execute();
		}
		return binder;
	}

	class UpdateVersionAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// Network I/O runs here off the main thread; any failure, including a malformed URL,
			// is caught and yields null, which onPostExecute handles like an empty response.
			HttpRequest request = new HttpRequest();
			String result = null;
			try {
				result = request.post(new URL(Constants.VERSION_UPDATE), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String data) {

			LogUtil.i("update", data + "");
			if (!TextUtils.isEmpty(data)) {
				VersionUpdateBean obj = null;
				try {
					// A JSON syntax error leaves obj null, which is reported the same way as an
					// empty response.
					obj = new Gson().fromJson(data, VersionUpdateBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				LogUtil.i("VersionUpdateBean", obj + "");
				if (obj != null) {
					Integer isForce = obj.getIsForce(); //强制更新
					// A missing force flag is treated as 0, the non-forced case.
					if (isForce == null) {
						isForce = 0;
					}
					// Uses the context field, which onCreate sets to the service itself when
					// nothing else supplied one.
					checkVersion(context, obj, isForce);
				} else {
					ToastUtil.showShort(CheckVersionService.this, "该版本已经是最新版本。");
					stopSelf();
				}
			} else {
				ToastUtil.showShort(CheckVersionService.this, "该版本已经是最新版本。");
				stopSelf();
			}
		}
	}

	/**
	 * Returned from onBind so a bound client can reach this service instance through getService.
	 */
	public class MyBinder extends Binder {
		String stringToSend = "绑定service";

		public CheckVersionService getService() {
			return CheckVersionService.this;
		}
	}
}
