/*
 * String callback that keeps a class given at construction for subclasses to read. It ignores the
 * raw response text, and subclasses must accept a Result plus data through onResult.
 */
package com.torlera.android.common.network;

import com.torlera.android.tourist.model.entity.Result;

/**
 *
 * 网络请求返回对象
 *
 */

public abstract class TypedCallback extends StringCallback {
    private Class<?> resultType;

    public TypedCallback(Class<?> clazz) {
        resultType = clazz;
    }

    public Class<?> getResultType() {
        return resultType;
    }

    @Override
    public void onResponse(String s) {

    }

    public abstract void onResult(Result result, Object data);
}
