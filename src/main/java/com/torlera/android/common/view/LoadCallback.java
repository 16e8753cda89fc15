/*
 * Receives a load's result or error text, each with a state code, plus a signal to hide loading.
 */
package com.torlera.android.common.view;

public interface LoadCallback<E> {
	void loadFinish(int state, E result);

	void showError(int state, String err);

	void hideLoading();
}
