/*
 * Shows and drives an app update dialog. UpdateCheckInit receives a fetched AppVersion, and
 * isUpdate compares its code with the installed version code, then fills in and shows the dialog.
 * The buttons then start a DownloadTask, whose callbacks reach UpdateDownloadInit to redraw the
 * dialog as progress, error or install prompt. Both listeners share the outer fields version,
 * path, url and isForced, so a version must arrive through the check listener before any button
 * click reads it. Button behaviour is chosen by the label text currently shown, and
 * SharedPreferences named appUpdate record the last finished download and any postponed update.
 */
package com.torlera.android.common.updateapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.update.core.PackageUtils;

import java.io.File;

/**
 * 应用更新弹框，也可看做更新请求执行者
 */

public class AppUpdateDialog {

    private Context mContext;
    private View rootView;
    private LayoutInflater inflater;
    private TextView appTitle, appContent, appCancel, appConfirm;
    /**
     * Set in isUpdate to the forced or the optional marker and compared in both download callbacks
     * to pick between the exit and cancel labels; it stays empty until a newer version is found.
     */
    private String isForced = "";//是否强制更新
    private TextView progress_tv;//进度
    private ProgressBar progress_pb;//进度
    private LinearLayout progress_ll;
    /**
     * The shown code only ever clears this, in both UpdateCheckInit callbacks; it becomes true
     * only through setDoingUpdateCheck, so callers can skip a second check while one runs.
     */
    private boolean isDoingUpdateCheck = false;//防多次发起请求
    private Dialog dialog;
    private String url;//下载地址
    /**
     * Bare file name built in isUpdate, e.g. version code 25 gives torlera_25_.apk; it is always
     * joined to dowloadDir to form the full path.
     */
    private String path;//文件名
    private AppVersion version;
    private String dowloadDir;
    private SharedPreferences share;
    private SharedPreferences.Editor editor;


    /**
     * The views and prefs are built before the listeners, because the listener callbacks write
     * into those views and prefs.
     */
    public AppUpdateDialog(Context context) {
        mContext = context;
        init();
        updateListenerInit();
    }

    public boolean isDoingUpdateCheck() {
        return isDoingUpdateCheck;
    }

    public void setDoingUpdateCheck(boolean doingUpdateCheck) {
        isDoingUpdateCheck = doingUpdateCheck;
    }

    private UpdateNetListener loaderListener;

    public UpdateNetListener getLoaderListener() {
        return loaderListener;
    }
    /**
     * Kept as the concrete class so isUpDateApp can read its stored result, but handed to callers
     * only as an UpdateNetListener.
     */
    private UpdateCheckInit upCheckListener;
    public UpdateNetListener getUpCheckListener() {
        return upCheckListener;
    }


    /**
     * 初始化控件
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);

        // This prefs file and its editor are shared by the click handler, isUpdate and the
        // download callbacks.
        share = mContext.getSharedPreferences("appUpdate", Context.MODE_PRIVATE);
        editor = share.edit();

        rootView = inflater.inflate(R.layout.dialog_app_update, null);
        appTitle = (TextView) rootView.findViewById(R.id.app_update_title);
        appContent = (TextView) rootView.findViewById(R.id.app_update_content);
        appCancel = (TextView) rootView.findViewById(R.id.app_update_cancel);
        appConfirm = (TextView) rootView.findViewById(R.id.app_update_confirm);
        progress_ll = (LinearLayout) rootView.findViewById(R.id.app_update_progress_ll);
        progress_tv = (TextView) rootView.findViewById(R.id.app_update_progress_tv);
        progress_pb = (ProgressBar) rootView.findViewById(R.id.app_update_progress_pb);

        dialog = new Dialog(mContext, R.style.common_dialog_style);

        //初始化控件属性
        dialog.setContentView(rootView);
        // The back key starts out blocked, so a forced update cannot be dismissed; isUpdate
        // removes this listener only for optional updates.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);

        appCancel.setOnClickListener(click);
        appConfirm.setOnClickListener(click);

        // The path is concatenated with the file name without a separator, so the trailing slash
        // is required.
        dowloadDir = Environment.getExternalStorageDirectory() + "/LLW/Travel/dowload/app/";//更新apk存放的地址
    }

    /**
     * 安装软件
     *
     * @param aContext
     * @param fileName 软件地址
     * @return true 安装程序成功 false (不成功，ex:路径无效)
     */
    public static boolean install(Context aContext, String fileName) {
        boolean res = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(fileName);

        // Only a non-empty regular file is handed to the installer; otherwise no activity is
        // started and false is returned.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            // NEW_TASK lets the installer be started from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(aContext, "com.torlera.android.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            aContext.startActivity(intent);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * 开始下载
     */
    private void download() {
        try {
            // The task receives the application context, while its callbacks go to loaderListener,
            // which redraws this dialog.
            Context contextApp = mContext.getApplicationContext();
            DownloadTask task = new DownloadTask(contextApp, url, dowloadDir, path, new DownloadTask.CallBack() {
                @Override
                public void onSuccess() {
                    loaderListener.onSuccess(null);
                }
                @Override
                public void onProgreeChanage(int progree) {
                    loaderListener.onProgreeChanage(progree);
                }
                @Override
                public void onError(String msg) {
                    loaderListener.onError(msg);
                }
            }, version.getMd5());
            task.start();
        } catch (Exception e) {
        }
    }

    /**
     * 初始化网络请求的监听
     */
    private void updateListenerInit() {

        loaderListener = new UpdateDownloadInit();
        upCheckListener = new UpdateCheckInit();
    }

    class UpdateCheckInit implements UpdateNetListener {
        private boolean isUpDateApp;//返回是否有版本更新


        @Override
        public void onSuccess(AppVersion aVersion) {
            // version is stored first because isUpdate reads it.
            version = aVersion;
            isUpDateApp = isUpdate();
            isDoingUpdateCheck = false;//正在检测更新的标识
        }

        public boolean isUpDateApp() {
            return isUpDateApp;
        }

        @Override
        public void onProgreeChanage(int progree) {
        }

        @Override
        public void onError(String aMsg) {
            isDoingUpdateCheck = false;//正在检测更新的标识
        }
    }

    /**
     * 下载结果的界面显示
     */
    private class UpdateDownloadInit implements UpdateNetListener {
        @Override
        public void onSuccess(AppVersion aVersion) {
            // The download finished, so the dialog switches from the progress bar back to text
            // with an install button.
            appCancel.setVisibility(View.VISIBLE);

            progress_ll.setVisibility(View.GONE);
            appContent.setVisibility(View.VISIBLE);
            //启用按钮
            appConfirm.setEnabled(true);
            appCancel.setEnabled(true);

            appTitle.setText("下载成功");
            appConfirm.setText("立即安装");
            appContent.setText("您已成功下载新版本");

            if (isForced.equals("是")) {
                appCancel.setText("退出应用");
            } else {
                appCancel.setText("取消安装");
                // Optional update: removing the listener lets the back key dismiss the dialog
                // again.
                dialog.setOnKeyListener(null);//开启返回键监听
            }
            // Marks which version code finished downloading; the confirm click reads both values
            // back to decide whether an existing file is still valid.
            editor.putInt("appUpdate", 1);
            editor.putInt("appVersion", version.getCode());
            editor.commit();
        }

        @Override
        public void onProgreeChanage(int progree) {
            // progree is a percentage from 0 to 100 computed in DownloadTask.
            progress_pb.setProgress(progree);
            progress_tv.setText("已下载：" + progree + "%");
        }

        @Override
        public void onError(String msg) {
            appCancel.setVisibility(View.VISIBLE);
            // msg is DownloadTask's error text, shown as the title.
            appTitle.setText(msg);
            // The spaced retry label is matched literally in the click handler, so both must
            // change together.
            appConfirm.setText("重        试");
            appContent.setText("下载新版本失败\n请确认网络畅通后点击重试");
            if (isForced.equals("是")) {
                appCancel.setText("退出应用");
            } else {
                appCancel.setText("取消安装");
                dialog.setOnKeyListener(null);//开启返回键监听
            }

            progress_ll.setVisibility(View.GONE);
            appContent.setVisibility(View.VISIBLE);
            //启用按钮
            appConfirm.setEnabled(true);
            appCancel.setEnabled(true);

        }


    }

    /**
     * 弹框的按钮监听
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button branches on its current label rather than on a state field, so the
            // labels set in isUpdate and the download callbacks must equal these literals exactly.
            switch (v.getId()) {
                case R.id.app_update_cancel:// 更新取消
                    if (appCancel.getText().equals("暂不更新")
                            || appCancel.getText().equals("取消安装")) {//暂不更新 或者 取消安装
                        // Records when and for which version the user declined; tapping install
                        // later resets updateTime to 0.
                        editor.putLong("updateTime", System.currentTimeMillis());
                        editor.putInt("updateVersionCode", version.getCode());
                        editor.commit();
                        dialog.dismiss();
                    } else if (appCancel.getText().equals("退出应用")) {//退出应用
                        ((BaseActivity) mContext).finish();
                    }
                    break;
                case R.id.app_update_confirm://立即更新
                    if (appConfirm.getText().equals("立即更新")//立即更新 或者 重试
                            || appConfirm.getText().equals("重        试")) {

                        // The dialog swaps its text for the progress bar reset to 0%, and both
                        // buttons are disabled until a callback re-enables them.
                        appContent.setVisibility(View.GONE);
                        progress_ll.setVisibility(View.VISIBLE);
                        progress_pb.setProgress(0);
                        progress_tv.setText("已下载：0%");
                        appTitle.setText("下载中");
                        //禁用按钮
                        appConfirm.setEnabled(false);
                        appCancel.setEnabled(false);
                        // The back key is blocked again during download; the callbacks unblock it
                        // only for optional updates.
                        dialog.setOnKeyListener(keylistener);// 下载中屏蔽返回键
                        int hasDownload = share.getInt("appUpdate", 0);
                        int downloadCode = share.getInt("appVersion", 0);
                        File file = new File(dowloadDir + path);
                        if (file.exists()) {//若已经下载过
                            // An existing file is treated as valid only if the stored flag is 1
                            // and the stored code equals this version, e.g. flag 1 and code 25 for
                            // version 25; otherwise the file is deleted and the flag reset.
                            if (hasDownload == 1 && version != null && downloadCode == version.getCode()) {//已经成功下载过了

                            } else {
                                file.delete();
                                editor.putInt("appUpdate", 0);
                                editor.commit();
                            }
                        } else {
                            editor.putInt("appUpdate", 0);
                            editor.commit();
                        }
                        // Whatever the check above decided, any file still present is deleted
                        // here, so the download always writes a fresh file.
                        try {
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        download();
                    } else if (appConfirm.getText().equals("立即安装")) {//立即安装
                        // Clears the postponement time once the user chooses to install.
                        editor.putLong("updateTime", 0);
                        editor.commit();
                        install(mContext, dowloadDir + path);
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 判断是否有新版本，有则弹出更新提示
     */
    private boolean isUpdate() {
        long updeTime = share.getLong("updateTime", 0);
        int updateVersionCode = share.getInt("updateVersionCode", 0);
        // An update is offered only when the remote code is strictly greater, e.g. 25 against
        // installed 24; equal or lower codes return false.
        if (version.getCode() > getVersionCode(mContext)) {//与本地版本比较
            // If the dialog is already showing, its labels are left alone, but true is still
            // returned.
            if(!dialog.isShowing()){
                appTitle.setText("发现新版本");
                appContent.setText(version.getContent());
                appConfirm.setText("立即更新");
                appConfirm.setTag(version.getName());
                path = "torlera_" + version.getCode() + "_.apk";
                url = version.getUrl();
                //判断是否是强制更新
                if (version.getIsForce()) {//强制更新
                    appCancel.setVisibility(View.VISIBLE);
                    appCancel.setText("退出应用");
                    isForced = "是";
                } else {//可选更新
                    dialog.setOnKeyListener(null);//开启返回键监听
                    isForced = "不是";
                    appCancel.setText("暂不更新");
                }
                dialog.show();
            }
            return true;
        }
        return false;
    }
    /**
     * Holds the result of the last successful check; an error leaves the previous value, and
     * before any check it is false.
     */
    public  boolean isUpDateApp() {
        return upCheckListener.isUpDateApp();
    }
    /**
     * 获取当前应用版本号
     * @param context
     * @return
     */
    public int getVersionCode(Context context) {
        // The installed package's versionCode, the number isUpdate compares against.
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context);
        return packageInfo.versionCode;
    }

    /**
     * 监听返回键
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            // Consumes only the first back-key event; repeats and all other keys fall through to
            // the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 检测网络，判断是否联网
     *
     * @param context
     * @return
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // Returns false both when no connectivity manager is available and when there is no
        // available active network.
        if (cm == null) {
            Log.w("Utility", "couldn't get connectivity manager");
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

}
