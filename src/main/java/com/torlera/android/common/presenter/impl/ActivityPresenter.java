/*
 * Presenter for activities that forwards each request to a ResultHandler built as an
 * ImageSelector. Loading by code, paged loading, activity results and error messages all go
 * straight to that delegate. The two-argument constructor gives the selector this presenter as its
 * DataCallback, so results flow through BasePresenter to the view. The three-argument constructor
 * gives the selector the caller's callback instead.
 */
package com.torlera.android.common.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.common.callback.ResultHandler;
import com.torlera.android.common.image.ImageSelector;
import com.torlera.android.common.network.DataCallback;
import com.torlera.android.common.presenter.Presenter;
import com.torlera.android.common.view.LoadCallback;

/**
 * 提供默认实现的Activity处理
 */

public class ActivityPresenter extends BasePresenter implements Presenter {
    /**
     * Set once in whichever constructor runs; no method here replaces it.
     */
    private ResultHandler delegate;
    public ActivityPresenter(Context context,LoadCallback view) {
        super(context,view);
        delegate = new ImageSelector(context,this);
    }

    public ActivityPresenter(Context context,LoadCallback view,DataCallback callback){
        super(context,view);
        delegate = new ImageSelector(context,callback);
    }

    public void load(int code){delegate.handleCode(code);}

    public void loadPage(int code,int num){delegate.handleCodes(code,num);}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleResult(requestCode, resultCode,data);
    }

    public  void showError(int code,String message){
        delegate.handleMessage(code,message);
    }
}
