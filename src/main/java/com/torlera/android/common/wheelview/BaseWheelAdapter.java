/*
 * Base wheel adapter that keeps its items in a list: it reports the list size as the item count
 * and returns items by index, while subclasses supply the item text.
 */
package com.torlera.android.common.wheelview;

import android.content.Context;

import java.util.List;

/**
 * List-backed wheel view adapter
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

	/** The default length value */
    public static final int DEFAULT_LENGTH = -1;
    
    // Values
    protected List<T> mList = null;
    
	/**
	 * Constructor
	 */
	public BaseWheelAdapter(Context context, List<T> list, int length) {
		super(context);
		mList = list;
	}
	
	/**
	 * Constructor
	 */
	public BaseWheelAdapter(Context context, List<T> list) {
	    this(context, list, DEFAULT_LENGTH);
	}
	
	public T getItemData(int index) {
		// An index outside 0..size-1 returns null instead of throwing; the list itself must be
		// non-null, since both methods call size().
		if (index >= 0 && index < mList.size()) {
		     return mList.get(index);
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		return mList.size();
	}

}
