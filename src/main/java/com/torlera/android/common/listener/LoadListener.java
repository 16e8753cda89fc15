/*
 * Result callback pair keyed by the event tag of the request that produced it.
 */
package com.torlera.android.common.listener;

public interface LoadListener<T> {

	void onFailed(int eventTag, String errorMesage);

	void onSuccess(int eventTag, T t);

}
