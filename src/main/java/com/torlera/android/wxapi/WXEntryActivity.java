package com.torlera.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.network.StringCallback;
import com.torlera.android.common.third_pay.wx.WexinConstants;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.tourist.activity.BindTelActivity;
import com.torlera.android.tourist.model.entity.User;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面
 *
 * WeChat opens this screen with its answer to a request sent from the app. For the login that
 * LoginActivity and VerificationLoginActivity start (pendingMessage "login"), an accepted
 * authorisation logs in with the user's openId at /third/user/wechatLogin, as the QQ and Weibo
 * logins do; an openId with no account yet (code 10056) goes on to BindTelActivity. loginSuccess
 * tells the login screen, when it resumes, that the user is logged in; it clears the flag.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static boolean loginSuccess;
    /**
     * What the request now waiting for WeChat's answer was for; "login" for a login.
     */
    public static String pendingMessage;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WexinConstants.APP_ID, true);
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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && "login".equals(pendingMessage)) {
            pendingMessage = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(resp.openId)) {
                wechatLogin(resp.openId);
                return;
            }
            ToastUtil.show("微信登录失败");
        }
        finish();
    }

    private void wechatLogin(final String openId) {
        new HttpRequestManager().postParams(new StringCallback() {
            @Override
            public void onResponse(String json) {
                User user = json == null ? null : JsonUtils.fromJson(json, User.class);
                if (user == null) {
                    finish();
                } else if (user.getS()) {
                    UserPrefs.saveOpenId(getApplicationContext(), openId, "weixin");
                    LoginHelper.saveUser(user);
                    ToastUtil.show("登录成功");
                    loginSuccess = true;
                    finish();
                } else if (user.getC() == 10056) {
                    startActivityForResult(new Intent(WXEntryActivity.this, BindTelActivity.class)
                            .putExtra("openId", openId).putExtra("type", "weixin"), 10);
                } else {
                    ToastUtil.show(user.getM());
                    finish();
                }
            }
        }, ApiUrls.baseUrl + "/third/user/wechatLogin", "k", BaseApplication.getChannel(), "openId", openId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // BindTelActivity returns RESULT_OK once the openId is bound and the user logged in.
            loginSuccess = resultCode == Activity.RESULT_OK;
            finish();
        }
    }
}
