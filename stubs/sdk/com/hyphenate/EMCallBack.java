// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: the answer to a login or logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
