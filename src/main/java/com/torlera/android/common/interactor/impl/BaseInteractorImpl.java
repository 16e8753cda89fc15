/*
 * Shared base for interactors that holds the context and the LoadListener that subclasses report
 * their results to.
 */
package com.torlera.android.common.interactor.impl;

import android.content.Context;

import com.torlera.android.common.listener.LoadListener;

public abstract class BaseInteractorImpl {
	private final String TAG = BaseInteractorImpl.class.getSimpleName();
	protected Context context;
	protected LoadListener listener;

	public BaseInteractorImpl(Context context, LoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

}
