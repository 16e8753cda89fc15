/*
 * Starts WeChat app payments through the WeChat open SDK, either from a server JSON string
 * (sendReq) or from a PayReq produced by a PayStartBefore helper. Every constructor creates and
 * registers an IWXAPI for WexinConstants.APP_ID. The two-argument constructor also builds a
 * PayStartBefore that calls back into onCallback here, so start and cancel need that constructor.
 * onCallback first forwards the request to the client's PayConfigListener, then sends it to
 * WeChat. The static helpers register the app or check that WeChat is installed and new enough for
 * payment.
 */
package com.torlera.android.common.third_pay.wx;

import android.content.Context;
import android.widget.Toast;

import com.torlera.android.common.third_pay.wx.util.PayConfigListener;
import com.torlera.android.common.third_pay.wx.util.PayStartBefore;
import com.torlera.android.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWeChatUtil implements PayConfigListener {

    private PayConfigListener mPayConfigListener;
    private PayStartBefore payStartBefore;
    private IWXAPI msgApi;

    public PayWeChatUtil(Context context) {
        msgApi = WXAPIFactory.createWXAPI(context, WexinConstants.APP_ID);
        msgApi.registerApp(WexinConstants.APP_ID);
    }

    /**
     * Returns false with a toast when checkPayApp fails. A JSON without "retcode" is copied into a
     * PayReq, and any of the seven fields missing makes getString throw JSONException. A JSON with
     * "retcode" shows its value in a toast, e.g. {"retcode":"-1"} returns false and shows -1.
     */
    public boolean sendReq(String result) throws JSONException {
        if (!checkPayApp()) {
            ToastUtil.show("请安装微信客户端！");
            return false;
        }

        JSONObject json = new JSONObject(result);
        if (null != json && !json.has("retcode")) {
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = "app data";

            msgApi.sendReq(req);
            return true;

        } else {
            String mescode = null;
            if (json.has("retcode")) {
                mescode = json.getString("retcode");
            }
            ToastUtil.show("支持异常：" + mescode);
            return false;
        }
    }

    public PayWeChatUtil(Context context, PayConfigListener payConfigListener) {
        this(context);
        mPayConfigListener = payConfigListener;
        payStartBefore = new PayStartBefore(context, this);
    }

    public void start(String streamNum) {
        payStartBefore.start(streamNum);
    }

    public void cancel() {
        payStartBefore.cancel();
    }

    @Override
    public void onCallback(PayReq req) {
        // The client listener is notified before the null check, so it also receives a null
        // request.
        mPayConfigListener.onCallback(req);
        if (req == null) {
            ToastUtil.show("支付异常");
        } else {
            msgApi.sendReq(req);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////StaticUtil//////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////

    public static void init(Context context) {
        // Registers the app id through a short-lived IWXAPI that is not kept.
        WXAPIFactory.createWXAPI(context, WexinConstants.APP_ID).registerApp(WexinConstants.APP_ID);
    }

    /**
     * Returns false and shows a toast when WeChat is missing or its supported API level is below
     * Build.PAY_SUPPORTED_SDK_INT.
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI mIWXAPI = 	WXAPIFactory.createWXAPI(context.getApplicationContext(), WexinConstants.APP_ID, true);
        mIWXAPI.registerApp(WexinConstants.APP_ID);
        boolean bIsWXAppInstalledAndSupported = true;
        if (!mIWXAPI.isWXAppInstalled()
                || mIWXAPI.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            bIsWXAppInstalledAndSupported = false;
            Toast.makeText(context,
                    "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
        }
        return bIsWXAppInstalledAndSupported;
    }

    /**
     * Gate used by sendReq; it checks only the reported API level, not isWXAppInstalled.
     */
    public boolean checkPayApp(){
        int wxSdkVersion = msgApi.getWXAppSupportAPI();
        // minimum WeChat API level that supports payment
        if (wxSdkVersion >= 570425345) {
            return true;
        }else{
            return false;
        }
    }
}
