/*
 * Downloads an APK through the system DownloadManager, reports progress through a Handler, and on
 * completion installs the file if its package name and signatures match the running app.
 * startUpdate saves the download id in preferences. updateView reloads that id, asks
 * DownloadManagerPro for downloaded bytes, total bytes and status, and posts them as message
 * msgWhat with arg1, arg2 and obj. Callers pair registerReceiver with onDestroy and onResume with
 * onPause. Progress observation exists only when a handler was supplied. The static helpers turn
 * those message values into size and percentage text and check statuses.
 */
package com.torlera.android.common.updateapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class UpdateAppUtil {

    /**
     * Up to two decimals, with trailing zeros dropped, e.g. 1.5 or 3.
     */
    final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
    public static final int MB_2_BYTE = 1024 * 1024;
    public static final int KB_2_BYTE = 1024;
    private final String DOWNLOAD_FOLDER_NAME = "LLW";
    private final String DOWNLOAD_FILE_NAME = "LLW_torlera.apk";
    private final String KEY_NAME_DOWNLOAD_ID = "downloadId";
    private long downloadId = 0;
    private Handler mHandler;
    private int msgWhat;
    private Context contextApp;
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;

    private DownloadChangeObserver downloadObserver;

    public UpdateAppUtil(Context context) {
        // Uses the built-in DHandler with message code 0.
        this(context, new DHandler(), 0);
    }

    public UpdateAppUtil(Context context, Handler handler, int what) {
        this.contextApp = context.getApplicationContext();
        // With a null handler no observer is created, no progress messages are sent, and onResume
        // and onPause do nothing.
        if (handler != null) {
            mHandler = handler;
            msgWhat = what;
            downloadObserver = new DownloadChangeObserver();
        }
        completeReceiver = new CompleteReceiver();
        downloadManager = (DownloadManager) contextApp.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // Posts an initial progress message for the stored download id.
        updateView();
    }

    /**
     * 更新下载进度
     */
    private void updateView() {
        // Reloads the id saved by startUpdate, which finishApp later compares against.
        downloadId = PreferencesUtils.getLong(contextApp, KEY_NAME_DOWNLOAD_ID);
        if (mHandler != null) {
            // 已下载的字节数
            // 总需下载的字节数
            // 下载状态

            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            // Downloaded bytes go in arg1, total bytes in arg2 and the status, boxed, in obj.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat, bytesAndStatus[0], bytesAndStatus[1],
                    Integer.valueOf(bytesAndStatus[2])));
        }
    }

    /**
     * Must run before onDestroy, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void registerReceiver() {
        // 注册广播监听系统的下载完成事件
        contextApp.registerReceiver(completeReceiver, new IntentFilter((DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    public void onResume() {
        if (mHandler != null) {
            // 监听下载进度
            contextApp.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true,
                    downloadObserver);
            // Refreshes at once, since changes made while paused were not observed.
            updateView();
        }
    }

    public void onPause() {
        if (mHandler != null) {
            contextApp.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    public void onDestroy() {
        // 注销下载广播监听
        contextApp.unregisterReceiver(completeReceiver);
    }

    /**
     * Default handler; for code 0 it reads the status from msg.obj.
     */
    private static class DHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {
                        if (msg.arg2 < 0) {

                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public String downloadSize(Message msg) {
        // A negative arg2 means the total is unknown. For example, arg1=1572864 and arg2=3145728
        // give "1.5M/3M".
        return (msg.arg2 < 0) ? "0M/0M" : getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2);
    }

    public String downloadPrecent(Message msg) {
        // For example, 512 of 2048 bytes gives "25%".
        return (msg.arg2 < 0) ? "0%" : getNotiPercent(msg.arg1, msg.arg2);
    }

    public int downloadProgress(Message msg) {
        return msg.arg1;
    }


    public void downloadProgress(ProgressBar downLoadProgress, Message msg) {
        if (msg.arg2 < 0) {
            // 显示不确定进度条
            downLoadProgress.setIndeterminate(true);
        } else {
            // 显示水平进度条
            downLoadProgress.setIndeterminate(false);
        }
        // The indeterminate mode above covers a negative total; setMax still receives arg2 as is.
        downLoadProgress.setMax(msg.arg2);
        downLoadProgress.setProgress(msg.arg1);
    }

    /**
     * 返回下载的路径
     */
    public File downloadPath() {
        return Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
    }

    public void startUpdate(String apkUrl, String title, String des) {

        // Creates the public folder first if it is missing or is not a directory.
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);

        request.setTitle(title);
        request.setDescription(des);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Hides the download from the system Downloads app.
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("application/cn.trinea.download.file");

        // 将下载请求放入队列
        downloadId = downloadManager.enqueue(request);

        // Persisted so updateView and finishApp can match this download after the object is
        // recreated.
        PreferencesUtils.putLong(contextApp, KEY_NAME_DOWNLOAD_ID, downloadId);
        updateView();
    }



    public void stopUpdate() {
        // Cancels and removes the current download, then posts its new state.
        downloadManager.remove(downloadId);
        updateView();
    }

    // 下载完成后，安装
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        File file = new File(filePath);

        // Returns false for a missing, empty or non-regular file; a missing file also reports
        // length 0.
        if ((null == file) || file.length() <= 0 || !file.exists() || !file.isFile()) {
            return false;
        }

        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishApp(intent);
        }

    }

    // 完成下载后，自动打开安装APK
    public void finishApp(Intent intent) {
        // 如果下载的不是本程序的apk，则不理会
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Completions of other downloads are ignored; -1 is used when the intent carries no id.
        if (completeDownloadId == downloadId) {

            updateView();
            if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                // Rebuilds the path startUpdate asked DownloadManager to write to: external
                // storage root, folder, then file name.
                StringBuilder sBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath
                        ()).append(File.separator)
                        .append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME);
                String apkFilePath = sBuilder.toString();
                // 自动安装apk
                if (isSignedLikeThisApp(contextApp, apkFilePath)) {
                    UpdateAppUtil.install(contextApp, apkFilePath);
                }

            }
        }
    }

    /**
     * Returns false if the archive cannot be read, has no signatures, has a different package
     * name, or this app's own info is not found. Otherwise it compares both signature arrays
     * element by element, in order.
     */
    private static boolean isSignedLikeThisApp(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Zero or negative sizes give "0M". For example, 1536 gives "1.5K" and 500 gives "500B".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return size + "B";
        }
    }

    /**
     * Progress above max is clamped to 100, and the fraction is truncated, so 1 of 3 gives "33%".
     * Zero or negative inputs give "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int rate = 0;
        if (progress > 0 && max > 0) {
            if (progress > max) {
                rate = 100;
            } else {
                rate = (int) (((double) progress / max) * 100);
            }
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Running, paused and pending count as in progress; successful and failed do not.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }


    /**
     * 下载进度更新观察者
     *
     * @see ContentObserver
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // Change callbacks are delivered on mHandler's thread; the observer is only created
            // when a handler exists.
            super(mHandler);

        }

        @Override
        public void onChange(boolean selfChange) {
            // Each change to download content re-queries the bytes and status and posts a new
            // message.
            updateView();
        }

    }
}
