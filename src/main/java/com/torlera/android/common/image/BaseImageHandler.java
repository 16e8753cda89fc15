/*
 * Holds the Context and DataCallback for image handlers. Both are set by the constructor for
 * subclasses to start activities and to report success or failure.
 */
package com.torlera.android.common.image;

import android.content.Context;

import com.torlera.android.common.network.DataCallback;

/**
 * 图片操作基类
 */

public abstract class BaseImageHandler {

    private final String tag = BaseImageHandler.class.getSimpleName();

    protected Context context;

    protected DataCallback callback;

    public BaseImageHandler(Context context, DataCallback callback){
        this.context = context;
        this.callback = callback;
    }
}
