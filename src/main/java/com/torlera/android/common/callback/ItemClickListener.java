/*
 * Declares a click callback taking a position, an item of type T and a View.
 */
package com.torlera.android.common.callback;

import android.view.View;

public interface ItemClickListener<T> {
	void onItemClick(int position, T item, View view);
}
