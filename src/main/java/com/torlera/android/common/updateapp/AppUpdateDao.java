/*
 * Checks a remote version endpoint for a newer build and reports the outcome to an
 * AppUpdateDialog's listeners and to an optional caller callback. doUpdate uses the dialog's flags
 * to reject a check while one is running or when there is no network. Otherwise it sets the
 * in-progress flag and updateCheck issues a GET through the activity. The response handler expects
 * {"s": boolean, "result": string}, converts result into an AppVersion and gives it to the
 * dialog's check listener. The caller's StringCallback learns the outcome: an empty string on
 * success, null on a skipped or failed check. The version getters read this app's installed
 * package info.
 */
package com.torlera.android.common.updateapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.torlera.android.BaseActivity;
import com.torlera.android.common.update.core.PackageUtils;
import com.torlera.android.common.updateapp.utils.AppUpdateDialog;
import com.torlera.android.common.updateapp.utils.AppVersion;
import com.torlera.android.common.updateapp.utils.UpdateNetListener;
import com.torlera.android.common.utils.JsonParser;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.network.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateDao {
    private Context contextApp;
    AppUpdateDialog update;
    private UpdateNetListener loaderListener;
    private UpdateNetListener upCheckListener;
    private StringCallback mHttpListenner;

    /**
     * The system property api.updateUrl overrides the default endpoint.
     */
    private final String app_update_url = System.getProperty("api.updateUrl", "http://app-update" +
            ".example/version-android.js");

    public AppUpdateDao(Activity context) {
        this.contextApp = context;
        update = new AppUpdateDialog(context);
        loaderListener = update.getLoaderListener();
        upCheckListener = update.getUpCheckListener();
    }

    /**
     *
     * @param hln ，输入的正确的数据，在回调引擎里面可以进行前导数据的手动配置！
     *            onRemoteResult返回参数：当前操作是否有意义。
     */
    public boolean doUpdate(final BaseActivity baseActivity,StringCallback hln) {
        // Kept in a field so the asynchronous response handler can reach it; each doUpdate call
        // replaces the previous callback.
        mHttpListenner=hln;

        // A check already in progress or an offline device skips the request: the caller gets null
        // and false is returned.
        if (update.isDoingUpdateCheck()
                || !update.isNetworkAvailable(contextApp)) {
            if(mHttpListenner!=null){
                mHttpListenner.onRemoteResult(null);
            }
            return false;

        } else {
            // Set before the request so a second doUpdate during this check is rejected.
            update.setDoingUpdateCheck(true);
            updateCheck(baseActivity);
            return true;
        }
    }

    private void updateCheck(final BaseActivity baseActivity) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        baseActivity.requstGet(new StringCallback() {
            public void onRemoteResult(String remoteResult) {
                // A missing or empty body counts as an error.
                if (remoteResult == null || remoteResult.equals("")) {
                    upCheckListener.onError("");
                    if(mHttpListenner!=null){
                        mHttpListenner.onRemoteResult(null);
                    }
                    return;
                }

                try {
                    JSONObject jb = new JSONObject(remoteResult);
                    // Both keys must be present and "s" must be true. For example
                    // {"s":true,"result":"{...}"} yields an AppVersion, while {"s":false,...}
                    // falls through to the error path below.
                    if (jb.has("s") && jb.has("result")) {
                        boolean success = jb.getBoolean("s");
                        String result = jb.getString("result");
                        if (success && result != null) {
                            AppVersion appVersion = JsonParser.changeJsonToObject(result, AppVersion.class);
                            upCheckListener.onSuccess(appVersion);
                            // The "already latest" toast appears only when a caller callback was
                            // given, so checks with a null callback stay silent.
                            if (update.isUpDateApp()==false) {
                                if(mHttpListenner!=null){
                                    ToastUtil.show("已经是最新版本");
                                }
                            }
                            if(mHttpListenner!=null){
                                mHttpListenner.onRemoteResult("");
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is handled the same way as missing fields.
                    upCheckListener.onError("");
                    if(mHttpListenner!=null){
                        mHttpListenner.onRemoteResult(null);
                    }
                    return;
                }
                upCheckListener.onError("");
                if(mHttpListenner!=null){
                    mHttpListenner.onRemoteResult(null);
                }
                return;

            }
        }, app_update_url, params);
    }


    public int getVersionCode() {
        PackageInfo pi = PackageUtils.getPackageInfo(contextApp);
        // Returns 0 when package info is unavailable.
        return pi == null ? 0 : pi.versionCode;

    }

    public String getVersionName() {
        PackageInfo pi = PackageUtils.getPackageInfo(contextApp);
        // Returns an empty name when package info is unavailable.
        return pi == null ? "" : pi.versionName;


    }

}
