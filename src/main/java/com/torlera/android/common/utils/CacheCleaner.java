/*
 * Measures, and on request wipes, the temporary, camera and image-loader cache storage off the
 * main thread, then hands a readable total size to a callback. clearCache cancels any pending run
 * and starts a fresh CacheTask with the request code. For the clear code it also wipes one
 * preferences file on the caller's thread. The task deletes (when asked) and sums the directories
 * in doInBackground. It delivers the formatted string in onPostExecute through a weakly held
 * callback.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torlera.android.common.callback.ValueCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public class CacheCleaner {
	private CacheTask task;

	private ValueCallback<String> callback;
	private Context context;

	public CacheCleaner(Context context, ValueCallback<String> callback) {
		super();
		this.callback = callback;
		// Keeping the application context instead of the one passed in means a long-running task
		// never holds on to an Activity.
		this.context = context.getApplicationContext();
	}

	private void clearPreferences(String name) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		prefs.clear().commit();
	}

	public void clearCache(int what) {
		// Only one task is tracked at a time. The previous one is cancelled without interrupting
		// its thread, and a cancelled AsyncTask does not reach onPostExecute, so its result is
		// never delivered.
		cancel();
		task = new CacheTask(callback);
		task.execute(what);
		// clearCode is 1, so clearCache(1) deletes and then reports the remaining size, while any
		// other value such as 0 only reports it. The preferences wipe runs synchronously here and
		// may finish before the background deletion does.
		if (what == task.clearCode) {
			clearPreferences("travel_history_list_data");
		}
	}

	public void cancel() {
		if (task != null) {
			task.cancel(false);
			task = null;
		}
	}

	private static class CacheTask extends AsyncTask<Integer, Void, String> {
		private final int defaultCode = 0;
		final int clearCode = 1;

		private WeakReference<ValueCallback<String>> callbackRef;

		public CacheTask(ValueCallback<String> callback) {
			super();
			this.callbackRef = new WeakReference<>(callback);
		}

		protected String computeCacheSize(Integer... params) {
			String result = null;
			// A null first argument skips all work and yields a null result. An exception while
			// summing also leaves the result null.
			if (params[0] != null) {
				if (params[0] == clearCode) {
					FileUtils.deletePath(StoragePaths.tempDir);
					FileUtils.deletePath(StoragePaths.cameraDir);
					ImageLoader.clearCache();
				}
				try {
					result = FileUtils
							.formatFileSize(FileUtils.getFolderSize(new File(
									StoragePaths.tempDir))
									+ FileUtils
											.getFolderSize(ImageLoader.getCacheDir()) + 
									FileUtils.getFolderSize(new File(
											StoragePaths.cameraDir)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		protected void notifyResult(String result) {
			// The callback is held weakly; if it has been collected, get() returns null and the
			// result is dropped.
			ValueCallback<String> callback = callbackRef.get();
			if (callback != null) {
				callback.accept(result);
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			return computeCacheSize(params);
		}

		@Override
		protected void onPostExecute(String result) {
			notifyResult(result);
		}
	}
}
