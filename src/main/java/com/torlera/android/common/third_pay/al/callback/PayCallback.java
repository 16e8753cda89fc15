/*
 * Reports a payment outcome as a status string, which may be null.
 */
package com.torlera.android.common.third_pay.al.callback;

public interface PayCallback {

    void onResult(String status);

}
