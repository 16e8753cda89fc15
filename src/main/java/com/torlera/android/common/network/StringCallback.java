package com.torlera.android.common.network;

/**
 * 网络请求回调：收到的原始文本
 *
 * HttpRequestManager and HttpNet hand each response to it on the main thread. onSuccess gets the
 * body only when it is non-empty. onError runs in every case, with null after a network failure,
 * and passes the body on to onRemoteResult, onResponse and onResult: callers override that hook
 * under any of these names.
 */
public abstract class StringCallback {

    public void onSuccess(String response) {
    }

    public void onError(String response) {
        onRemoteResult(response);
        onResponse(response);
        onResult(response);
    }

    public void onRemoteResult(String response) {
    }

    public void onResponse(String response) {
    }

    public void onResult(String response) {
    }
}
