/*
 * Builds and drives the update prompt. It shows the dialog when a checked UpdateInfo has a higher
 * version code than the installed app, downloads the APK through a DownloadTask on confirm, and
 * offers installation once the download succeeds. State moves between prompt, downloading, failed
 * and downloaded by rewriting the button labels, and the click handler picks its action by
 * comparing those labels, so label text and comparisons must change together. Forced updates keep
 * the back key blocked and turn cancel into exiting the app. The checking flag is shared with
 * UpdateChecker, and download markers and postponement times persist in SharedPreferences.
 */
package com.torlera.android.common.update.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

import java.io.File;

public class UpdateDialog {

	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;

	/**
	 * Preferences file named appUpdate: the appUpdate key is 1 after a successful download,
	 * appVersion holds that version code, and updateTime and updateVersionCode record when and
	 * which version the user postponed.
	 */
	private SharedPreferences prefs;
	private Editor prefsEditor;

	// 对话框中的控件
	private View rootView;
	private LinearLayout progressLayout;
	private TextView titleView, contentView, cancelButton, confirmButton;
	private TextView progressText;
	private ProgressBar progressBar;

	/**
	 * Built in showIfNewer from the version code; null until an update has been shown.
	 */
	private String fileName;
	/**
	 * Set in initViews with a trailing slash; fileName is appended directly to build the APK path.
	 */
	private String savePath;
	private UpdateInfo updateInfo;
	/**
	 * Holds 是 for a forced update and 不是 otherwise, set in showIfNewer; the download listeners
	 * compare only against 是 to keep the exit button.
	 */
	private String forceUpdate = "";

	/**
	 * Set true by UpdateChecker before a request and cleared by CheckListener on result or error;
	 * checkUpdate refuses while it is true.
	 */
	private boolean checking = false;
	private CheckListener checkListener;
	private UpdateListener downloadListener;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();
			switch (id) {
			case R.id.app_update_confirm:
				// The update-now and retry labels both start a fresh download; the retry label's
				// inner spaces must match the text set in DownloadListener.onError.
				if (confirmButton.getText().equals("立即更新")
						|| confirmButton.getText().equals("重        试")) {
					// 开始下载
					contentView.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					progressText.setText("已下载：" + 0 + "%");
					titleView.setText("下载中");
					// Both buttons stay disabled until DownloadListener re-enables them on success
					// or error.
					confirmButton.setEnabled(false);
					cancelButton.setEnabled(false);
					// Reinstalled because showIfNewer removes it for optional updates, so the back
					// key cannot close the dialog mid-download.
					dialog.setOnKeyListener(keyListener);
					// Keeps appUpdate at 1 only when the file exists, was marked downloaded and
					// matches the new version code; every other case resets it to 0.
					int hasDown = prefs.getInt("appUpdate", 0);
					int vcode = prefs.getInt("appVersion", 0);
					File file = new File(savePath + fileName);

					if (file.exists()) {
						if (hasDown == 1) {
							if (updateInfo != null
									&& vcode == updateInfo.getVersionCode()) {
							} else {
								file.delete();
								prefsEditor.putInt("appUpdate", 0);
								prefsEditor.commit();
							}
						} else {
							file.delete();
							prefsEditor.putInt("appUpdate", 0);
							prefsEditor.commit();
						}
					} else {
						prefsEditor.putInt("appUpdate", 0);
						prefsEditor.commit();
					}

					// 删除已存在的文件
					try {
						// Any file still present is removed here, so DownloadTask starts with no
						// previous file at this path.
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					startDownload();

				} else if (confirmButton.getText().equals("立即安装")) {
					// 立即安装
					prefsEditor.putLong("updateTime", 0);
					prefsEditor.commit();
					// updateTime was reset to 0 just above; installApk returns false without
					// acting if the file is missing or empty.
					installApk(context, savePath + fileName);
				}
				break;
			case R.id.app_update_cancel:
				if (cancelButton.getText().equals("暂不更新")
						|| cancelButton.getText().equals("取消安装")) {
					// 退出更新 && 取消安装
					prefsEditor.putLong("updateTime", System.currentTimeMillis());
					// Postponing records the current time and the offered version code before
					// closing.
					prefsEditor.putInt("updateVersionCode", updateInfo.getVersionCode());
					prefsEditor.commit();
					dialog.dismiss();
				} else if (cancelButton.getText().equals("退出应用")) {
					//退出应用
					((BaseActivity)context).finish();
					// Finishes the activity, which must be a BaseActivity for this cast, then ends
					// the process with exit status 1.
					System.exit(1);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				break;
			}
		}
	};

	private OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 禁用返回键
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// Consumes only the first back press; repeats and other keys fall through to
				// default handling.
				return true;
			}
			return false;
		}
	};

	/**
	 * 直接安装
	 */
	public static boolean installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// Starts the installer only for an existing, non-empty regular file.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			// NEW_TASK lets any context, not only an activity, launch the installer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From Android N, a file URI cannot be handed to another app, so a FileProvider
			// content URI with a read grant is used; the authority must match the app's declared
			// provider.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri apkUri = FileProvider.getUriForFile(context, "com.torlera.android.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}



	private void initViews() {
		inflater = LayoutInflater.from(context);
		// Private preferences read and written by the click handler, showIfNewer and
		// DownloadListener.
		prefs = context.getSharedPreferences("appUpdate", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		rootView = inflater.inflate(R.layout.dialog_app_update, null);
		titleView = (TextView) rootView.findViewById(R.id.app_update_title);
		contentView = (TextView) rootView.findViewById(R.id.app_update_content);
		cancelButton = (TextView) rootView
				.findViewById(R.id.app_update_cancel);
		confirmButton = (TextView) rootView
				.findViewById(R.id.app_update_confirm);
		progressLayout = (LinearLayout) rootView
				.findViewById(R.id.app_update_progress_ll);
		progressText = (TextView) rootView
				.findViewById(R.id.app_update_progress_tv);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.app_update_progress_pb);

		// Outside touches never dismiss the dialog; the back key stays blocked until showIfNewer
		// decides whether the update is forced.
		dialog = new Dialog(context, R.style.common_dialog_style);
		dialog.setContentView(rootView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(keyListener);

		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		savePath = Environment.getExternalStorageDirectory() + "/LLW/Travel/dowload/app/";
	}

	private void startDownload() {
		try {
			// Each call starts a new thread; its callbacks arrive on this thread's looper and are
			// forwarded unchanged to downloadListener.
			new DownloadTask(updateInfo, savePath, fileName,
					new DownloadTask.DownloadCallback() {

						@Override
						public void onSuccess() {
							// Passes null because DownloadListener.onResult reads the updateInfo
							// field, not its argument.
							downloadListener.onResult(null);
						}

						@Override
						public void onProgress(int progress) {
								downloadListener.onProgress(progress);
						}

						@Override
						public void onError(String msg) {
							downloadListener.onError(msg);
						}
					}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Must run in the constructor, before getDownloadListener and getCheckListener are read, or
	 * those getters return null.
	 */
	private void initHandlers() {
		downloadListener = new DownloadListener();
		checkListener = new CheckListener();
	}


	private boolean showIfNewer() {
		// 上次更新时间
		long updateTime = prefs.getLong("updateTime", 0);
		int versionCode = prefs.getInt("updateVersionCode", 0);
		// Shows only when the offered version code exceeds the installed one, for example 42
		// against 41; an equal or lower code returns false and leaves the dialog untouched.
		if (updateInfo.getVersionCode() > getVersionCode(context)) {
			// If the dialog is already open, its content is left as it is, yet true is still
			// returned.
			if (!dialog.isShowing()) {
				titleView.setText("发现新版本");
				contentView.setText(updateInfo.getDescription());
				confirmButton.setText("立即更新");
				confirmButton.setTag(updateInfo.getTag());
				// For example, version code 42 gives travelapp_42_.apk, the name both DownloadTask
				// and the install click use.
				fileName = "travelapp_" + updateInfo.getVersionCode() + "_" + ".apk";

				// Forced: cancel exits the app and the back key stays blocked. Optional: removing
				// the key listener lets back reach default dialog handling.
				if (updateInfo.isForce()) {
					cancelButton.setVisibility(View.VISIBLE);
					cancelButton.setText("退出应用");
					forceUpdate = "是";
				} else {
					dialog.setOnKeyListener(null);
					forceUpdate = "不是";
					cancelButton.setText("暂不更新");
				}
				dialog.show();
			}
			return true;
		}

		return false;
	}

	/**
	 * Installed app's version code, taken from PackageUtils.getPackageInfo.
	 */
	public int getVersionCode(Context context) {
		PackageInfo appPackageInfo = PackageUtils
				.getPackageInfo(context);
		return appPackageInfo.versionCode;
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}

	public boolean isChecking() {
		return checking;
	}

	public UpdateListener getDownloadListener() {
		return downloadListener;
	}

	/**
	 * False when there is no connectivity service or no active network; otherwise reports whether
	 * that network is available.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null) {
			Log.w("Utility", "couldn't get connectivity manager");
			return false;
		}

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	public UpdateListener getCheckListener() {
		return checkListener;
	}

	/**
	 * False until the first result arrives; onError leaves the last value unchanged.
	 */
	public boolean isUpdateFound() {
		return checkListener.isUpdateAvailable();
	}

	class CheckListener implements UpdateListener {

		private boolean updateAvailable;

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onResult(UpdateInfo info) {
			// Stores the info for showIfNewer, the click handler and DownloadListener, then clears
			// checking once the dialog decision is made.
			updateInfo = info;
			updateAvailable = showIfNewer();
			checking = false;
		}

		@Override
		public void onError(String err) {
			checking = false;
		}

		public boolean isUpdateAvailable() {
			return updateAvailable;
		}
	}

	/**
	 * Receives DownloadTask reports on the UI thread that handled the confirm click, so it can
	 * update views directly.
	 */
	private class DownloadListener implements UpdateListener {

		@Override
		public void onProgress(int progress) {

			progressBar.setProgress(progress);
			progressText.setText("已下载：" + progress + "%");

		}

		@Override
		public void onResult(UpdateInfo info) {

			cancelButton.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(true);
			cancelButton.setEnabled(true);
			titleView.setText("下载成功");
			confirmButton.setText("立即安装");
			contentView.setText("您已成功下载新版本");
			if (forceUpdate.equals("是")) {
				cancelButton.setText("退出应用");
			} else {
				cancelButton.setText("取消安装");
				dialog.setOnKeyListener(null);
			}
			// Marks the APK as downloaded for this version, so the next confirm click can decide
			// to keep or discard it.
			prefsEditor.putInt("appUpdate", 1);
			prefsEditor.putInt("appVersion", updateInfo.getVersionCode());
			prefsEditor.commit();

		}

		@Override
		public void onError(String err) {
			cancelButton.setVisibility(View.VISIBLE);
			titleView.setText(err);
			// The retry label routes the next confirm click back into a fresh download; the
			// buttons are re-enabled below.
			confirmButton.setText("重        试");
			contentView.setText("下载新版本失败\n请确认网络畅通后点击重试");

			if (forceUpdate.equals("是")) {
				cancelButton.setText("退出应用");
			} else {
				cancelButton.setText("取消安装");
				dialog.setOnKeyListener(null);
			}
			progressLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(true);
			cancelButton.setEnabled(true);

		}

	}

	/**
	 * Views and preferences are built first, because the listeners created next update them.
	 */
	public UpdateDialog(Context context) {
		this.context = context;
		initViews();
		initHandlers();
	}
}
