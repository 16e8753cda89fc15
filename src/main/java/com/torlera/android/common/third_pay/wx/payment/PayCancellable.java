package com.torlera.android.common.third_pay.wx.payment;

/**
 * A payment step that is still running and can be cancelled.
 */
public interface PayCancellable {

    void cancel();
}
