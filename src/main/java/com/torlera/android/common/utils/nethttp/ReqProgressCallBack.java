/*
 * Callback that receives a progress amount together with its total.
 */
package com.torlera.android.common.utils.nethttp;

public interface ReqProgressCallBack {

    void onProgress(long progress, long total);

}
