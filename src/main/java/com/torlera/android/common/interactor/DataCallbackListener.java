/*
 * Generic callback that hands one value of type T to its receiver.
 */
package com.torlera.android.common.interactor;

public interface DataCallbackListener<T> {
	public void callback(T date);
}
