package com.torlera.android.common.third_pay.wx.util;

import android.content.Context;

import com.torlera.android.common.third_pay.wx.payment.PayCallback;
import com.torlera.android.common.third_pay.wx.payment.WxPayer;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * The step before a WeChat payment: gets the signed pay request through WxPayer's unified order
 * and hands it, or null when that failed, to the listener.
 */
public class PayStartBefore {

    private WxPayer payer;

    public PayStartBefore(Context context, final PayConfigListener listener) {
        payer = new WxPayer(context, new PayCallback() {
            @Override
            public void onPayReady(PayReq request) {
                listener.onCallback(request);
            }
        });
    }

    public void start(String amount) {
        payer.start(amount);
    }

    public void cancel() {
        payer.cancel();
    }
}
