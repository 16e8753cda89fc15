/*
 * Base presenter that acts as a DataCallback and turns each callback into view updates. Success
 * and error both hide the loading indicator first, then pass the code with the data or message to
 * the view, so the view must be set before any result arrives.
 */
package com.torlera.android.common.presenter.impl;

import android.content.Context;

import com.torlera.android.common.network.DataCallback;
import com.torlera.android.common.view.LoadCallback;

/**
 * Presenter基类
 */

public abstract class BasePresenter implements DataCallback{
     protected LoadCallback view;
     protected Context context;
     public BasePresenter(Context context,LoadCallback view){
          this.context = context;
          this.view = view;
     }
     @Override
     public void onSuccess(int code, Object data){
          view.hideLoading();
          view.loadFinish(code,data);
     }

     @Override
     public void onError(int code, String message) {
          view.hideLoading();
          view.showError(code,message);
     }
}
