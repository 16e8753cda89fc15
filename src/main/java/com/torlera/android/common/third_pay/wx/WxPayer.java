/*
 * Wraps a WeChat IWXAPI handle to launch in-app payments. The constructor and registerApp each
 * create a handle and register the same app id. payFromJson checks that the installed WeChat
 * supports payment, builds a PayReq from server JSON and sends it. onPayReady sends a request that
 * is already built, after notifying any listener. detach releases the handle, so onPayReady,
 * payFromJson and isWxAppSupported must not be called afterwards, because they dereference api.
 */
package com.torlera.android.common.third_pay.wx;

import android.content.Context;
import android.widget.Toast;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.third_pay.wx.payment.PayCallback;
import com.torlera.android.common.third_pay.wx.payment.PayCancellable;
import com.torlera.android.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayer implements PayCallback {

    private IWXAPI api;
    private PayCallback listener;
    private PayCancellable cancellable;

    public WxPayer(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    public static void registerApp(Context context) {
        IWXAPI iwxapi = null;
        final String appId = "YOUR_WX_APP_ID"; // 填应用AppId
        iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);
    }

    /**
     * 判断微信是否可用
     */
    public static boolean isWxAvailable(IWXAPI api) {
        // The toast is shown in exactly the case where false is returned: WeChat is not installed,
        // or its supported API level is below Build.PAY_SUPPORTED_SDK_INT.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            Toast.makeText(BaseApplication.getAppContext(), "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
        }
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public void detach() {
        api.detach();
        api = null;
        this.listener = null;
        this.cancellable = null;
    }

    @Override
    public void onPayReady(final PayReq req) {
        // The listener is notified even for a null request, before the error toast. A null request
        // means preparation failed, so nothing is sent.
        if (listener != null) {
            listener.onPayReady(req);
        }
        if (req == null) {
            ToastUtil.show("支付异常");
        } else {
            api.sendReq(req);
        }
    }

    public boolean payFromJson(String json) throws JSONException {
        if (!isWxAppSupported()) {
            ToastUtil.show("请安装微信客户端！");
            return false;
        }
        JSONObject data = new JSONObject(json);
        // A "retcode" key marks an error reply from the server. Its value is shown in the toast,
        // and no request is sent.
        if (data == null || data.has("retcode")) {
            ToastUtil.show("支持异常：" + (data.has("retcode") ? data.getString("retcode") : null));
            return false;
        }

        PayReq req = new PayReq();
        // Each getString throws JSONException for a missing key, so a reply that lacks any field
        // stops before sendReq, and the exception reaches the caller.
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.packageValue = data.getString("package");
        req.sign = data.getString("sign");
        req.extData = "app data";
        api.sendReq(req);
        return true;
    }

    public boolean isWxAppSupported() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Compares the supported API level reported by the installed WeChat against a fixed
        // minimum. Unlike isWxAvailable, this check shows no toast itself; payFromJson shows it.
        if (wxSdkVersion >= 570425345) {
            return true;
        } else {
            return false;
        }
    }

    public void cancel() {
        // Nothing assigns a cancellable yet, so there is nothing running to cancel.
        if (cancellable != null) {
            cancellable.cancel();
        }
    }

}
