/*
 * Runs the login screen: a password login that switches to a captcha form after repeated failures,
 * plus entry points for phone-code login, password recovery, registration and WeChat, QQ and Sina
 * Weibo login. The password paths share failCount: each failure increments it, and once it reaches
 * loginFailLimit the login button calls captchaLogin. Both third-party paths follow the same
 * sequence: the platform SDK authorises, then qqLogin or sinaLogin posts the resulting id with the
 * channel token from BaseApplication. A server code of 10056 opens phone binding. Child screens
 * are all started with request code 10, and a RESULT_OK from any of them closes this screen with
 * RESULT_OK. WeChat results arrive through static fields of WXEntryActivity that onResume reads.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.SinaLoginDialog;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.third_pay.wx.WxPayer;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;
import com.torlera.android.wxapi.WXEntryActivity;
import com.torlera.android.common.network.StringCallback;
import com.hyphenate.EMCallBack;
import com.squareup.picasso.Callback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created and registered in onCreate and detached in onDestroy, so it is valid only between
     * those two calls.
     */
    private IWXAPI wxApi;

    private EditText accountEt, codeEt;
    private EditText passwordEt;
    private CheckBox passwordCheckBox;
    private Button questionBtn;
    private Button userLoginBtn;
    private Button mobileLoginBtn;
    private ImageView weixinIcon, qqIcon, sinaIcon;
    /**
     * Set to 1, 2 or 3 for WeChat, QQ or Sina before each third-party attempt; only the value 1 is
     * read, in onResume.
     */
    private int loginType;
    /**
     * Dialog offering app or web Sina login; built in onCreate and dismissed again in authSina's
     * onComplete.
     */
    private SinaLoginDialog shareMenu;

    private View pwdLine, imageCodeLine, userLine, pawLine;
    private ImageView showCodeIv;
    private RelativeLayout codeLayout;
    private View codeLoading;
    /**
     * Hides the captcha spinner whether the image loads or fails; onClick treats a visible spinner
     * as a load in progress.
     */
    private Callback picassoCallback = new Callback() {
        @Override
        public void onSuccess() {
            ViewUtils.setVisibilityIfChanged(codeLoading, View.GONE);
        }

        @Override
        public void onError() {
            ViewUtils.setVisibilityIfChanged(codeLoading, View.GONE);
            ToastUtil.show("加载异常");
        }
    };

    private View.OnClickListener titleRightListener;

    /**
     * Calls the QQ Graph "me" endpoint with the access token and unionid=1, which asks for the
     * union id in the reply. The reply comes wrapped in "callback(", so that prefix is stripped
     * before parsing; the union id is then passed on to qqLogin as the openId.
     */
    private void fetchQqUnionId(final String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put("unionid", 1);
        requstGet(new StringCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json.replaceAll("callback\\(", ""));
                        String unionId = jsonObject.optString("unionid");
                        qqLogin(unionId);
                    } catch (JSONException e) {
                        ToastUtil.show(e.getLocalizedMessage());
                        // The spinner is hidden here and below because qqLogin, which hides it
                        // otherwise, is never reached on these paths.
                        getLoadingView().hideLoading();
                    }
                } else {
                    getLoadingView().hideLoading();
                }
            }
        }, "https://graph.qq.com/oauth2.0/me", params);
    }

    private void startBindTel(String openId, String openIdCmt) {
        // Request code 10 is shared with every child screen, so a successful binding also closes
        // this screen through onActivityResult.
        startActivityForResult(new Intent(this, BindTelActivity.class).putExtra("openId", openId).putExtra("type", openIdCmt), 10);
    }

    /**
     * The flag goes straight to the platform's SSOSetting: the dialog's web button passes true and
     * its app button false. The spinner shown here is hidden by the listener or by sinaLogin's
     * response.
     */
    private void authSina(boolean ssoSetting) {
        getLoadingView().showLoading();
        ShareSDK.initSDK(this);
        Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        plat.SSOSetting(ssoSetting);
        // Removes any saved authorisation, so the user is asked to authorise again each time
        // rather than reusing an earlier session.
        if (plat.isAuthValid())
            plat.removeAccount(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                shareMenu.dismiss();
                // The Weibo user id from the platform database is sent to the server as the
                // openId.
                sinaLogin(arg0.getDb().getUserId());
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtil.show("Sina平台登陆异常");
                getLoadingView().hideLoading();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                getLoadingView().hideLoading();
            }
        });
        // Starts authorisation and the user lookup, which report through the listener set above.
        plat.showUser(null);
    }


    /**
     * Must run after setContentView; bindFocusListeners uses these fields, so it has to come after
     * they are all assigned.
     */
    private void initViews() {
        showCodeIv = (ImageView) findViewById(R.id.iv_showCode);

        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);

        codeEt = (EditText) findViewById(R.id.et_code);

        codeLoading = findViewById(R.id.pb_codeimage);

        weixinIcon = (ImageView) findViewById(R.id.weixin_icon);

        qqIcon = (ImageView) findViewById(R.id.qq_icon);

        sinaIcon = (ImageView) findViewById(R.id.sina_icon);

        passwordCheckBox = (CheckBox) findViewById(R.id.passWordCheckBox);

        userLine = findViewById(R.id.userline);

        pawLine = findViewById(R.id.pawline_lable);

        pwdLine = findViewById(R.id.pwdline);

        imageCodeLine = findViewById(R.id.imagecode_line);

        passwordEt = (EditText) findViewById(R.id.user_password_et);

        mobileLoginBtn = (Button) findViewById(R.id.mobile_login_btn);

        questionBtn = (Button) findViewById(R.id.login_question_btn);

        accountEt = (EditText) findViewById(R.id.user_account_et);

        userLoginBtn = (Button) findViewById(R.id.user_login_btn);

        bindFocusListeners();

        showCodeIv.setOnClickListener(this);
    }

    /**
     * Posts the channel token and id as a multipart request. On success it saves the id under type
     * "qq", stores the user and closes with RESULT_OK. On failure it shows the server message,
     * first opening phone binding when the code is 10056.
     */
    private void qqLogin(final String openId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("openId", openId);
        upLoadFile(new StringCallback() {
            @Override
            public void onResponse(String json) {
                // Hidden first, so the spinner also goes away when the response is null.
                getLoadingView().hideLoading();
                if (json != null) {
                    User user = JsonUtils.fromJson(json.toString(), User.class);
                    if (user.getS()) {
                        UserPrefs.saveOpenId(getApplicationContext(), openId, "qq");
                        LoginHelper.saveUser(user);
                        ToastUtil.show("登录成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        if (user.getC() == 10056) {
                            startBindTel(openId, "qq");
                        }
                        ToastUtil.show(user.getM());
                    }
                }
            }
        }, ApiUrls.baseUrl + "/third/user/qqLogin", params);
    }

    /**
     * Counts failed password logins across accountLogin and captchaLogin. Nothing here resets it,
     * so once it reaches loginFailLimit every later attempt uses captchaLogin.
     */
    private int failCount;
    private final int loginFailLimit = 2;

    /**
     * Clears the password field and shows the captcha spinner, then asks the server to refresh the
     * captcha for the current channel. Only after that succeeds does it load the image;
     * picassoCallback or the failure branch hides the spinner.
     */
    private void refreshCaptcha() {
        passwordEt.setText("");
        ViewUtils.setVisibilityIfChanged(codeLoading, View.VISIBLE);
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object tag) {
                if (result.getS()) {
                    // The current time in the URL makes each captcha load a distinct address, so a
                    // previously fetched image is not reused.
                    ImageLoader.loadImageWithCallback(showCodeIv, ApiUrls.captchaUrl(System.currentTimeMillis(), BaseApplication.getChannel()), picassoCallback);
                } else {
                    ViewUtils.setVisibilityIfChanged(codeLoading, View.GONE);
                    String msg = result.getM();
                    if (msg == null) {
                        // Falls back to a generic load-error message when the server sends none.
                        msg = "加载异常";
                    }
                    ToastUtil.show(msg);
                }
            }
        }, ApiUrls.reflushCaptchaUrl(BaseApplication.getChannel()));
    }

    /**
     * Same sequence as qqLogin, with the Sina endpoint and the id saved under type "sina".
     */
    private void sinaLogin(final String openId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("openId", openId);
        upLoadFile(new StringCallback() {
            @Override
            public void onResponse(String json) {
                getLoadingView().hideLoading();
                if (json != null) {
                    User user = JsonUtils.fromJson(json.toString(), User.class);
                    if (user.getS()) {
                        UserPrefs.saveOpenId(getApplicationContext(), openId, "sina");
                        LoginHelper.saveUser(user);
                        ToastUtil.show("登录成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        if (user.getC() == 10056) {
                            startBindTel(openId, "sina");
                        }
                        ToastUtil.show(user.getM());
                    }
                }
            }
        }, ApiUrls.baseUrl + "/third/user/sinaLogin", params);
    }

    /**
     * Rejects empty trimmed input before any request is sent. The parameters go as a flat key,
     * value, key, value array. On success the credentials are saved and LoginHelper logs in; both
     * the success and error callbacks show a success toast and finish.
     */
    private void accountLogin() {
        final String account = accountEt.getText().toString().trim();
        final String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("账户不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        getLoadingView().showLoading();
        request(new StringCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    User user = JsonUtils.fromJson(json.toString(), User.class);
                    if (user.getS()) {
                        UserPrefs.saveWriteInfo(LoginActivity.this, account, password);
                        LoginHelper.saveUserAndLogin(user, new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                ToastUtil.show("登录成功");
                                finish();
                            }

                            @Override
                            public void onProgress(int arg0, String arg1) {
                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                                ToastUtil.show("登录成功");
                                finish();
                            }
                        });
                        // Set at once, so the result is already in place when the login callback
                        // later calls finish.
                        setResult(Activity.RESULT_OK);
                    } else {
                        // Example: the first failure makes failCount 1, and 1 < 2 keeps the plain
                        // form; the second makes it 2, so the captcha is fetched, its row shown
                        // and the password label hidden.
                        if (++failCount >= loginFailLimit) {
                            refreshCaptcha();
                            ViewUtils.setVisibilityIfChanged(codeLayout, View.VISIBLE);
                            ViewUtils.setVisibilityIfChanged(pawLine, View.INVISIBLE);
                        }
                        if (!TextUtils.isEmpty(user.getM())) {
                            showToast(user.getM());
                        } else {
                            showToast("登录失败");
                        }
                    }
                } else {
                    ToastUtil.show("登录失败");
                }
                // Runs on every branch, including a null response.
                getLoadingView().hideLoading();
            }
        }, 1, ApiUrls.loginUrl, new String[]{"account", account,
                "version", "Android", "pwd", password,
                "k", BaseApplication.getChannel()});
    }

    /**
     * Adds length limits to the checks: at most 20 characters of password and 10 of captcha. It
     * then sends account, password, captcha and channel token as a multipart request. Success
     * saves the credentials and user and closes with RESULT_OK.
     */
    private void captchaLogin() {
        final String account = accountEt.getText().toString().trim();
        final String password = passwordEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请填写密码");
            return;
        }

        if (password.length() > 20) {
            ToastUtil.show("请填写正确的密码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请填写验证码");
            return;
        }

        if (code.length() > 10) {
            ToastUtil.show("请填写正确的验证码");
            return;
        }

        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("account", account);
        params.put("pwd", password);
        params.put("imgCode", code);
        upLoadFile(new StringCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    User user = JsonUtils.fromJson(json.toString(), User.class);
                    if (user.getS()) {
                        UserPrefs.saveWriteInfo(LoginActivity.this, account, password);
                        LoginHelper.saveUser(user);
                        setResult(Activity.RESULT_OK);
                        ToastUtil.show("登录成功");
                        finish();
                    } else {
                        // failCount is already at least 2 when this path runs, so every failure
                        // here fetches a new captcha and clears the password.
                        if (++failCount >= loginFailLimit) {
                            refreshCaptcha();
                            ViewUtils.setVisibilityIfChanged(codeLayout, View.VISIBLE);
                            ViewUtils.setVisibilityIfChanged(pawLine, View.INVISIBLE);
                        }
                        if (!TextUtils.isEmpty(user.getM())) {
                            showToast(user.getM());
                        } else {
                            showToast("登录失败");
                        }
                    }
                } else {
                    ToastUtil.show("登录失败");
                }
                getLoadingView().hideLoading();
            }
        }, ApiUrls.imgVerifyLoginUrl(), params);
    }

    /**
     * Wires the title's right button to registration and each field's focus to its underline
     * colour. Focus listeners act only on gaining focus: the focused field's line turns green and
     * the other two grey.
     */
    private void bindFocusListeners() {
        titleRightListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 10);
            }
        };
        // Registration uses request code 10 as well, so a successful sign-up also closes this
        // screen.
        setTitleRightOnClick(titleRightListener);

        accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // 获得焦点
                    userLine.setBackgroundColor(Color.parseColor("#32c42b"));
                    pwdLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    imageCodeLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                }
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // 获得焦点
                    userLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    imageCodeLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    pwdLine.setBackgroundColor(Color.parseColor("#32c42b"));
                }
            }
        });
        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // 获得焦点
                    userLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    pwdLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    imageCodeLine.setBackgroundColor(Color.parseColor("#32c42b"));
                }
            }
        });
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // All six controls share this activity's onClick, which dispatches on the view id.
        questionBtn.setOnClickListener(this);
        mobileLoginBtn.setOnClickListener(this);
        userLoginBtn.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
    }

    /**
     * Dialog buttons map to authSina(false) for app login and authSina(true) for web login.
     */
    private void initShareMenu() {
        shareMenu = new SinaLoginDialog(this);
        shareMenu.setAppLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareMenu.dismiss();
                authSina(false);
            }
        });
        shareMenu.setWabLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareMenu.dismiss();
                authSina(true);
            }
        });

    }

    /**
     * Asks the package manager whether either Weibo package can handle an image ACTION_SEND. The
     * second package is tried only when the first does not resolve, and the result is true if
     * either does.
     */
    private boolean isWeiboInstalled() {
        boolean installed = false;
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setPackage("com.sina.weibo");
        share_intent.setType("image/*");
        ResolveInfo resInfo = getPackageManager().resolveActivity(share_intent,
                0);
        if (resInfo == null) {
            // 如果没有安装新浪微博客户端，再查找 com.sina.weibog3
            share_intent.setPackage("com.sina.weibog3");
            resInfo = getPackageManager().resolveActivity(share_intent, 0);
        }
        if (resInfo != null) {
            installed = true;
        }

        return installed;
    }

    /**
     * Does nothing when WxPayer reports WeChat unavailable. Setting pendingMessage to "login"
     * marks the reply for WXEntryActivity as a login; the outcome is read back in onResume.
     */
    private void wxLogin() {
        if (WxPayer.isWxAvailable(wxApi)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "dm_wx_login";
            WXEntryActivity.pendingMessage = "login";
            getLoadingView().showLoading();
            showToast("登录中...");
            wxApi.sendReq(req);
        }
    }

    /**
     * Same flow as authSina, but SSO is always passed false and a completed authorisation hands
     * the access token to fetchQqUnionId.
     */
    private void qqAuth() {
        getLoadingView().showLoading();
        ShareSDK.initSDK(this);
        Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
        plat.SSOSetting(false);
        if (plat.isAuthValid())
            plat.removeAccount(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                fetchQqUnionId(arg0.getDb().getToken());
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtil.show("QQ平台登陆异常");
                getLoadingView().hideLoading();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                getLoadingView().hideLoading();
            }
        });
        plat.showUser(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 covers registration, phone login, password recovery and phone binding; any of
        // them returning RESULT_OK passes success on and closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showCode:
                // A visible spinner means a captcha load is still running, so taps are ignored
                // until it ends.
                if (codeLoading.getVisibility() == View.GONE) {
                    refreshCaptcha();
                }
                break;
            case R.id.user_login_btn:
                // Chooses the form by failure count: below 2 plain login, otherwise captcha login.
                if (failCount >= loginFailLimit) {
                    captchaLogin();
                } else {
                    accountLogin();
                }
                break;
            case R.id.mobile_login_btn:
                Intent intent = new Intent(this, VerificationLoginActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.login_question_btn:
                startActivityForResult(new Intent(this, FindMyPasswordActivity.class), 10);
                break;
            case R.id.weixin_icon:
                loginType = 1;
                wxLogin();
                break;
            case R.id.qq_icon:
                loginType = 2;
                showToast("登录中...");
                qqAuth();
                break;
            case R.id.sina_icon:
                loginType = 3;
                // The installed check becomes authSina's SSO flag.
                authSina(isWeiboInstalled());
                break;
        }
    }

    /**
     * Only acts when no channel token is set; it then fetches one and stores it with its time and
     * as the channel, without logging in. Failure just hides the spinner, leaving the channel
     * unset.
     */
    private void autoLogin() {
        if (BaseApplication.getChannel() == null || BaseApplication.getChannel().equals("")) {
            getLoadingView().showLoading();
            new HttpRequestManager().get(new TypedCallback(String.class) {
                @Override
                public void onResult(Result result, Object tag) {
                    getLoadingView().hideLoading();
                    if (result.getS()) {
                        SpUtil.setToken(result.getD());
                        SpUtil.setTokenTime(System.currentTimeMillis());
                        BaseApplication.setChannel(result.getD());
                    }
                }
            }, ApiUrls.tokenAddUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        setTitle("登录");
        setTitleRightText("注册");
        setTitleLeftText("返回");
        // The share menu is built first because authSina's onComplete dismisses it.
        initShareMenu();
        initViews();
        autoLogin();
    }

    @Override
    protected void onDestroy() {
        wxApi.detach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static in WXEntryActivity; it is cleared after use so a later resume does
        // not close the screen again.
        if (WXEntryActivity.loginSuccess) {
            setResult(Activity.RESULT_OK);
            finish();
            WXEntryActivity.loginSuccess = false;
        } else {
            // Returning from WeChat without success still needs the spinner hidden, since wxLogin
            // showed it.
            if (loginType == 1) {
                getLoadingView().hideLoading();
            }
        }
    }
}
