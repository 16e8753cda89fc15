/*
 * Receives the signed pay request, or null when the prepay step fails.
 */
package com.torlera.android.common.third_pay.wx.payment;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface PayCallback {

    void onPayReady(PayReq request);
}
