/*
 * Callback through which a prepared PayReq reaches the client; PayWeChatUtil treats null as a
 * failed payment.
 */
package com.torlera.android.common.third_pay.wx.util;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 支付中介类，用于适配各种不同客户端手动配置的数据
 */
public interface PayConfigListener {
    void onCallback(PayReq payReq);
}
