/*
 * Adapts TypedCallback for callers that implement onResponse; onResult passes its result and data
 * on unchanged.
 */
package com.torlera.android.common.http;

import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.tourist.model.entity.Result;

/**
 * 网络请求返回对象: a TypedCallback whose typed result arrives in onResponse.
 */
public abstract class RequestCallback extends TypedCallback {

    public RequestCallback(Class<?> clazz) {
        super(clazz);
    }

    public abstract void onResponse(Result result, Object data);

    @Override
    public void onResult(Result result, Object data) {
        // A subclass that overrides onResult without calling super never reaches onResponse.
        onResponse(result, data);
    }
}
