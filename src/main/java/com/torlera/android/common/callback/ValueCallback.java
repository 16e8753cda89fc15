/*
 * Declares a one-method callback that receives a single value of type T.
 */
package com.torlera.android.common.callback;

public interface ValueCallback<T> {
	void accept(T value);
}
