/*
 * Callbacks for the update check and the APK download, implemented by AppUpdateDialog's listeners.
 */
package com.torlera.android.common.updateapp.utils;

/**
 * 软件更新请求结果的回调监听
 */

public interface UpdateNetListener {

    void onSuccess(AppVersion version);//请求成功的回调

    void onProgreeChanage(int progress);//下载进度的变化

    void onError(String msg);//请求失败的回调

}
