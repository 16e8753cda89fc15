/*
 * Turns loader results into view updates. On success and on failure alike, the loading indicator
 * is hidden first. The view then gets the data or the error message together with the eventTag,
 * which lets one view tell its requests apart.
 */
package com.torlera.android.common.presenter.impl;

import android.content.Context;

import com.torlera.android.common.listener.LoadListener;
import com.torlera.android.common.view.BaseView;

/**
 * 基础业务场景处理
 */
public abstract class BasePresenterImpl implements LoadListener {
    protected BaseView view;
    protected Context context;

    public BasePresenterImpl(Context context, BaseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess(int eventTag, Object data) {
        view.hideLoading();
        view.loadFinish(eventTag, data);
    }

    @Override
    public void onFailed(int eventTag, String message) {
        view.hideLoading();
        view.showError(eventTag, message);
    }
}
