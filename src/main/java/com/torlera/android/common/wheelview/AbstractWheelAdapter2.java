/*
 * Base for wheel adapters that keeps a list of data set observers and supplies no empty-item view
 * by default. Subclasses provide the item count and the item views.
 */
package com.torlera.android.common.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelAdapter2 implements WheelViewAdapter {
	
	// Observers
	private List<DataSetObserver> observers;
	
	/**
	 * A null result means the wheel gets no view for positions outside the item range.
	 */
	@Override
	public View getEmptyView(View convertView, ViewGroup parent) {
	    return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration, so it stays null while nothing has
		// registered.
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Unregistering before any registration is a no-op rather than a NullPointerException.
		if (observers != null) {
			observers.remove(observer);
		}
	}
}
