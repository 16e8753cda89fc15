package com.torlera.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlera.android.common.third_pay.wx.WexinConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页面
 *
 * WeChat opens this screen with its answer to the PayReq that WxPayer sent. paySuccess is set
 * only when WeChat reports the payment done; a failed or cancelled payment leaves it false.
 * PayPriceActivity reads it when it resumes, and clears it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static boolean paySuccess;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WexinConstants.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            paySuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
        }
        finish();
    }
}
