/*
 * Downloads an APK from the URL given in the start intent into the given directory, shows progress
 * in a single notification with id 0, then hands the file to an installer activity. onStartCommand
 * reads the extras, posts the first notification and runs DownApkRunnable on a new thread. That
 * thread writes the file through downLoad and sends one message to mHandler, which runs on the
 * main thread. The message code picks the outcome: success clears the notification and launches
 * the install, failure replaces the notification with a failure text, and every branch stops the
 * service. totalSize is written by the download thread and then read by the success check.
 */
package com.zalvotor.account_android_client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.vpurse.InstallPackageActivity;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新服务
 */
public class UpdateVersionService extends Service {

    /**totalSize：总的大小*/
    int totalSize = 0;

    /**
     * Both paths come from the start intent before the download thread starts; the file name is
     * appended to savePath with no separator, so savePath must end with one.
     */
    private String apkUrl;

    private String savePath;

    //通知栏
    private NotificationManager notificationManager = null;

    //通知栏消息
    private Notification updateNotification = null;

    //通知栏跳转Intent
    private Intent updateIntent = null;

    private PendingIntent updatePendingIntent = null;

    //这个Handler 主要处理下载以后相关UI处理，以及通知栏的状态更新
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // The handler was created on the main thread, so starting activities and showing
            // toasts from here is allowed.
            switch (msg.what) {
                // 下载完成
                case 10203:
                    clearNotification(); // 清除通知栏
                    installApk();
                    stopSelf();
                    break;

                case 10204:
                    //下载异常
                    updateNotification = new Notification.Builder(UpdateVersionService.this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setAutoCancel(true).setContentTitle("智客钱包").setContentText("下载失败").setContentIntent(updatePendingIntent).build();
                    notificationManager.notify(0, updateNotification);
                    stopSelf();
                    break;
                // Any other code only stops the service.
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /*
     * 下载apk，结束后通知Handler
     */
    Runnable DownApkRunnable = new Runnable() {

        public void run() {
            // The message starts as the failure code and switches to success only when the
            // returned byte count equals the reported content length; an exception leaves it as
            // failure, and exactly one message is sent either way.
            Message msg = mHandler.obtainMessage();
            msg.what = 10204;
            try {
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // For a savePath of "dir/" this gives dir/account_android_client.apk, the same
                // path that installApk checks.
                File saveFile = new File(savePath + "account_android_client.apk");
                long downsize = downLoad(apkUrl, saveFile);
                if (downsize == totalSize) {
                    msg.what = 10203; // 下载成功
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 

            mHandler.sendMessage(msg);
        }
    };

    /*
     * 在Notification上显示下载的状态，这里充当一个进程条的作用
     */
    public void NoticeDownLoad() {

        //动态准备好各个参数
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The bare Notification only carries the icon, ticker and defaults that the builders copy;
        // the built notification then replaces it.
        updateNotification = new Notification();
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 这里可以初始化一个 intent 的，如果需要做跳转事件通知什么的。
        updateIntent = new Intent();
        // installApk later replaces this pending intent with one that starts the installer
        // activity.
        updatePendingIntent = PendingIntent
                .getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotification.icon = R.drawable.icon_logo;
        updateNotification.tickerText = "开始下载";
        updateNotification = new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setAutoCancel(true).setContentTitle("智客钱包").setContentText("0%").setContentIntent(updatePendingIntent).build();
        notificationManager.notify(0, updateNotification);
    }

    // 下载更新文件
    private Long downLoad(String apkUrl, File file) throws Exception {

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        mHandler.obtainMessage();
        // Counts the bytes written; it is the value returned and compared with totalSize.
        long currentSize = 0; //用来判断能否续传
        int downPercent = 0; //初始进度
        try {

            URL url = new URL(apkUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) { //设置续传位置
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            //设置超时
            httpConnection.setConnectTimeout(1000 * 120);
            httpConnection.setReadTimeout(1000 * 120);

            // The length comes from the response header; a 404 becomes an exception, so the
            // runnable sends the failure code.
            totalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("down fail!");
            }

            is = httpConnection.getInputStream();
            // Append is false, so an earlier file at this path is overwritten.
            fos = new FileOutputStream(file, false);
            byte[] b = new byte[1024 * 4];
            int readsize = 0;
            while ((readsize = is.read(b)) > 0) {

                fos.write(b, 0, readsize);
                currentSize += readsize; //当前已下载量

                //每次增长10%
                if (downPercent == 0 || (int) (100 * currentSize / totalSize) - 10 >= downPercent) {

                    downPercent += 10;
                    updateNotification = new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setAutoCancel(true).setContentTitle("正在下载").setContentText(new StringBuilder().append((int) (currentSize * 100 / totalSize)).append("%").toString()).setContentIntent(updatePendingIntent).build();
                    notificationManager.notify(0, updateNotification);
                }
            }

        } catch (Exception e) {
            // Rethrowing lets the runnable keep the failure code; the finally block closes the
            // connection and both streams on every path.
            throw e;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return currentSize;
    }

    /**
     * 安装应用程序
     */
    private void installApk() {
        ToastUtil.showLong(getApplicationContext(), "新版本下载成功！");
        File apkfile = new File(savePath + "account_android_client.apk");
        if (!apkfile.exists()) {
            return;
        }
        // The installer activity gets the directory, not the file path; NEW_TASK is required to
        // start an activity from a service context.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.putExtra("savePath", savePath);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(this, InstallPackageActivity.class);
        startActivity(i);
        // The same intent becomes the notification's content intent, so tapping the notification
        // opens the installer again.
        updatePendingIntent = PendingIntent.getActivity(this, 0, i, 0);//点击后直接安装
        // 改变通知
        updateNotification.defaults = Notification.DEFAULT_SOUND;
        updateNotification = new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setAutoCancel(true).setContentTitle("智客钱包").setContentText("下载完成,点击安装。").setContentIntent(updatePendingIntent).build();
        notificationManager.notify(0, updateNotification);
    }

    // 将通知栏清除
    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) UpdateVersionService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels id 0, the only id this service posts; installApk then posts a new notification
        // under the same id.
        notificationManager.cancel(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download; each non-null start spawns a new thread that uses the
        // shared apkUrl and savePath fields.
        if (intent != null) {
            apkUrl = intent.getStringExtra("BUNDLE_KEY_VER_APKURL");
            savePath = intent.getStringExtra("BUNDLE_KEY_VER_SAVEPATH");
            NoticeDownLoad();
            Thread thread = new Thread(DownApkRunnable);
            thread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
