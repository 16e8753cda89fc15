/*
 * Serves an array's items as wheel text, returning CharSequence items unchanged and converting
 * others with toString.
 */
package com.torlera.android.common.wheelview;

import android.content.Context;

/**
 * items 数组的内容，将由它的 toString() 方法决定。
 *
 */
public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private T[] items;
	
	/**
	 * Constructor
	 * @param items the items
	 */
	public MyArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {		
		// An index outside the array returns null; an in-range null element throws
		// NullPointerException at toString.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
