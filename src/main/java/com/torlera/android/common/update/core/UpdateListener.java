/*
 * Callbacks for an update step: progress percent, result info, error text.
 */
package com.torlera.android.common.update.core;

public interface UpdateListener {
	void onProgress(int progress);
	void onResult(UpdateInfo info);
	void onError(String msg);
}
