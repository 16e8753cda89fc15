/*
 * Click callback that carries the item position, its data and the clicked view.
 */
package com.torlera.android.common.interactor;

import android.view.View;

public interface SelectItemLestener<T> {

	void onItemClick(int position, T ca, View view);

}
