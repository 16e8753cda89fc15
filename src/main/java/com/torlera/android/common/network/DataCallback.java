package com.torlera.android.common.network;

/**
 * 回调数据
 */

public interface DataCallback<T> {
    /**
     * Receives a numeric code with either the parsed data or an error message.
     */
    void onSuccess(int code,T data);
    void onError(int code,String message);

    /**
     * The name ImageSelector reports a failure under; it reaches onError.
     */
    default void onFailure(int code, String message) {
        onError(code, message);
    }
}
