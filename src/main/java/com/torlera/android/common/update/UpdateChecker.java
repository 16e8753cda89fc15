/*
 * Checks a remote version file for a newer app build and hands the result to an UpdateDialog.
 * checkUpdate refuses while a check is running or no network is available; otherwise it marks the
 * dialog as checking and issues a GET through the given activity. The JSON result is parsed into
 * an UpdateInfo and passed to the dialog's check listener, which shows the prompt and clears the
 * checking flag; any unusable response goes to its onError instead. The caller's StringCallback
 * learns the outcome: an empty string after a parsed result, null on failure or refusal.
 */
package com.torlera.android.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.common.update.core.PackageUtils;
import com.torlera.android.common.update.core.UpdateDialog;
import com.torlera.android.common.update.core.UpdateInfo;
import com.torlera.android.common.update.core.UpdateListener;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	private Context context;

	/**
	 * Read from the api.updateUrl system property, with a built-in fallback address.
	 */
	private final String versionUrl = System.getProperty("api.updateUrl", "http://app-update.example/version-android.js");
	UpdateDialog dialog;
	private UpdateListener checkCallback, downloadCallback;
	/**
	 * Callback from the latest checkUpdate call; the response handler reads it when the reply
	 * arrives.
	 */
	private StringCallback listener;


	public UpdateChecker(Activity activity) {
		this.context = activity;
		dialog = new UpdateDialog(activity);
		downloadCallback = dialog.getDownloadListener();
		checkCallback = dialog.getCheckListener();
	}

	private void requestVersion(BaseActivity activity) {
		HashMap<String, Object> map = new HashMap<>();
		activity.requstGet(new StringCallback(){
			@Override
			public void onResponse(String s) {
				if (s != null && (!s.equals(""))) {
					try {
						JSONObject json = new JSONObject(s);
						// Only a reply with both keys, s true, is parsed; everything else falls
						// through to the error path at the end.
						if (json.has("s") && json.has("result")) {
							boolean b = json.getBoolean("s");
							String result = json.getString("result");
							if (b && result != null) {
								final UpdateInfo info = JsonUtils.parseObject(result,UpdateInfo.class);
								checkCallback.onResult(info);
								// isUpdateFound reflects the onResult call just made, so the toast
								// appears only when this result was not newer and a caller is
								// waiting.
								if(!dialog.isUpdateFound()){
									if(listener != null) {
										ToastUtil.show("已经是最新版本");
									}
								}
								if(listener != null){
									listener.onResponse("");
								}
								return;
							}
						}
					} catch (JSONException e) {
						// Malformed JSON clears the checking flag through onError and reports null
						// to the caller.
						checkCallback.onError("");
						if(listener != null){
							listener.onResponse(null);
						}
						return;
					}
				}
				checkCallback.onError("");
				if(listener != null){
					listener.onResponse(null);
				}
			}
		},versionUrl,map);
	}
	public String getVersionName() {
		PackageInfo info = PackageUtils.getPackageInfo(context);
		if (info == null)
			return "";
		return info.versionName;
	}

	public boolean checkUpdate(BaseActivity activity, StringCallback listener) {
		boolean willCheck = true;
		// Refuses while the dialog's checking flag is set, and that flag stays set until the check
		// listener's onResult or onError runs.
		if ((dialog.isChecking()) || (!dialog.isNetworkAvailable(context)))
			willCheck = false;
		if (willCheck) {
			dialog.setChecking(true);
			this.listener = listener;
			requestVersion(activity);
			return true;
		} else {
			if(listener != null){
				listener.onResponse(null);
			}
			return false;
		}

	}

}
