/*
 * Logs a user in either with a phone number and SMS code or through WeChat, QQ or Sina Weibo. On
 * the SMS path, sendSmsCode requests a code and, once the server accepts, startCountDown locks the
 * button for a minute; the login button then calls loginWithSmsCode. QQ chains loginWithQq,
 * fetchQqUnionId and loginByQqOpenId. Sina chains the options dialog, loginWithSinaWeibo and
 * loginBySinaOpenId. WeChat sends an auth request and learns the outcome in onResume through a
 * static WXEntryActivity flag. On a successful login, or when a child screen opened with request
 * code 10 returns OK, the activity sets RESULT_OK and finishes; loginType remembers which
 * third-party route was last picked.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.third_pay.wx.WxPayer;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;
import com.torlera.android.wxapi.WXEntryActivity;
import com.garnovia.lawchatlib.util.LogUtil;
import com.torlera.android.common.network.StringCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证登陆界面
 */
public class VerificationLoginActivity extends BaseActivity implements OnClickListener {

  /**
   * Built in onCreate by initLoginOptionsDialog and dismissed again in the Sina onComplete
   * callback, so it must exist before any Sina login starts.
   */
  private SinaLoginDialog loginOptionsDialog;
  private EditText       phoneEdit;
  private EditText       codeEdit;
  private TextView       smsCodeButton;
  private Button         normalLoginButton;
  private Button         forgetPwdButton;
  private Button         loginButton;
  private IWXAPI         wxApi;
  /**
   * 1 = WeChat, 2 = QQ, 3 = Sina, set in onClick and 0 until an icon is tapped; openBindTel maps 3
   * to "sina" and every other value to "qq", and onResume hides the spinner only for 1.
   */
  private int            loginType;

  /**
   * Cleared when a countdown starts and restored in onFinish, so a second tap during the countdown
   * cannot start another timer.
   */
  private boolean canRequestSmsCode = true;
  private CountDownTimer countDownTimer;

  private void initViews() {
    setTitle("短信验证登录");
    setTitleLeftText("登录");
    setTitleRightText("注册");
    normalLoginButton = (Button) findViewById(R.id.normallogin);
    forgetPwdButton = (Button) findViewById(R.id.forget_pwd);
    loginButton = (Button) findViewById(R.id.btn_login);
    phoneEdit = (EditText) findViewById(R.id.et_phonenum);
    codeEdit = (EditText) findViewById(R.id.et_code);
    smsCodeButton = (TextView) findViewById(R.id.sms_code_btn3);

    // Uses request code 10, as do forgot-password and bind-phone, so onActivityResult treats an OK
    // from any of them as a finished login.
    setTitleRightOnClick(new OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(VerificationLoginActivity.this, RegisterActivity.class);
        startActivityForResult(intent, 10);
      }
    });
  }

  /**
   * Sends the channel key and the untrimmed phone text. A countdown starts only after the server
   * reports success; on failure the server message is toasted and the button stays usable.
   */
  private void sendSmsCode(String mobileNo) {
    HashMap<String,Object> params = new HashMap<String,Object>();
    params.put("k", BaseApplication.getChannel());
    params.put("mobileNo", mobileNo);

    requstGet(new TypedCallback(String.class) {
      @Override public void onResult(Result result, Object data) {

        hideLoading();
        if (result.getS()) {
          startCountDown();
        } else {
          ToastUtil.show(result.getM());
        }
      }
    }, ApiUrls.sendSmsCodeUrl, params);
  }

  /**
   * 手机短信登录
   */
  private void loginWithSmsCode(String mobile, String verifyCode) {
    // The reply is parsed into a User whose getS flag decides success; on success the user is
    // saved through LoginHelper before the activity finishes with RESULT_OK.
    getLoadingView().showLoading();
    HashMap<String,Object> params = new HashMap<String,Object>();
    params.put("k", BaseApplication.getChannel());
    params.put("mobileNo", mobile);
    params.put("verifyCode", verifyCode);

    requstGet(new StringCallback() {
      @Override public void onResponse(String response) {

        if (response != null) {
          User user = JsonUtils.fromJson(response.toString(), User.class);
          if (user.getS()) {
            LoginHelper.saveLoginUser(user);
            setResult(RESULT_OK);
            ToastUtil.show("登录成功");
            finish();
          } else if (!TextUtils.isEmpty(user.getM())) {
            showToast(user.getM());
          } else {
            showToast("登录失败");
          }
        } else {
          ToastUtil.show("登录失败");
        }
        // Reached on every branch, so the spinner shown above is always cleared once a response
        // arrives.
        getLoadingView().hideLoading();
      }
    }, ApiUrls.smsVerifyLoginUrl, params);
  }

  /** 新浪微博登陆 */
  private void loginWithSinaWeibo(boolean wabLogin) {
    getLoadingView().showLoading();
    // wabLogin comes from the options dialog: the web choice passes true to SSOSetting and the app
    // choice passes false.
    ShareSDK.initSDK(this);
    Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
    platform.SSOSetting(wabLogin);
    // Drops any stored authorization so showUser performs a new authorization rather than reusing
    // the cached account.
    if (platform.isAuthValid()) {
      platform.removeAccount(true);
    }
    platform.setPlatformActionListener(new PlatformActionListener() {
      @Override public void onComplete(Platform platform, int i, HashMap<String,Object> hashMap) {
        loginOptionsDialog.dismiss();
        // The Weibo user id kept in the platform's auth store is sent to the backend as the
        // openId.
        String openId = platform.getDb().getUserId();
        loginBySinaOpenId(openId);
      }

      @Override public void onError(Platform platform, int i, Throwable throwable) {
        VerificationLoginActivity.this.getLoadingView().hideLoading();
      }

      @Override public void onCancel(Platform platform, int i) {
        VerificationLoginActivity.this.getLoadingView().hideLoading();
      }
    });
    // Starts authorization and fetches the user; the result arrives on the listener registered
    // above, which must be set first.
    platform.showUser(null);
  }

  private void bindClickListeners() {
    normalLoginButton.setOnClickListener(this);
    forgetPwdButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    smsCodeButton.setOnClickListener(this);

    // The three icons share the onClick switch below, which tells them apart by view id.
    this.findViewById(R.id.weixin_icon).setOnClickListener(this);
    this.findViewById(R.id.qq_icon).setOnClickListener(this);
    this.findViewById(R.id.sina_icon).setOnClickListener(this);

  }

  /**
   * Asks QQ's OAuth "me" endpoint for the union id of the given access token (unionid=1 requests
   * it).
   */
  private void fetchQqUnionId(String token) {
    HashMap<String,Object> params = new HashMap<String,Object>();
    params.put("access_token", token);
    params.put("unionid", 1);
    requstGet(new StringCallback() {
      @Override public void onResponse(String response) {

        if (response != null) {
          try {
            // The reply is wrapped as callback( ... ), so the prefix is stripped before the text
            // is handed to JSONObject.
            String jsonText = response.replaceAll("callback\\(", "");
            JSONObject jsonObject = new JSONObject(jsonText);
            // optString yields an empty string when the key is absent, and that value is still
            // passed on to the backend login.
            String openId = jsonObject.optString("unionid");
            loginByQqOpenId(openId);
          } catch (JSONException e) {
            // A parse failure shows the exception text and hides the spinner, because no backend
            // call follows to hide it.
            ToastUtil.show(e.getLocalizedMessage());
            getLoadingView().hideLoading();
          }
        } else {
          getLoadingView().hideLoading();
        }
      }
    }, "https://graph.qq.com/oauth2.0/me", params);
  }

  private void startCountDown() {
    if (canRequestSmsCode) {
      canRequestSmsCode = false;
      Toast toast = new Toast(VerificationLoginActivity.this);
      smsCodeButton.setEnabled(false);
      toast.setGravity(Gravity.CENTER, 0, 0);
      // Runs for 60000 ms and ticks every 1000 ms; the button stays disabled until onFinish.
      countDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override public void onTick(long millisUntilFinished) {
          smsCodeButton.setTextColor(
              ContextCompat.getColor(smsCodeButton.getContext(), R.color.text_gray));

          // Integer division truncates, so 59980 ms left shows 59s; the seconds part is colored by
          // SpanHelper.
          long second = millisUntilFinished / 1000;
          smsCodeButton
              .setText(SpanHelper.createColoredMatchText("重新获取(" + second + "s)", second + "s",
                  "#1cbd11"));
        }

        // Restores the original label and color, re-enables the button and allows a new code
        // request.
        @Override public void onFinish() {
          smsCodeButton.setTextColor(
              ContextCompat.getColor(smsCodeButton.getContext(), R.color.tab_textColor_seletet));
          smsCodeButton.setText("获取验证码");
          smsCodeButton.setEnabled(true);
          canRequestSmsCode = true;
        }
      }.start();
    }
  }

  /**
   * Posts the channel key and union id via upLoadFile. The spinner is hidden before parsing; on
   * success the id is stored under the tag "qq" beside the user data.
   */
  private void loginByQqOpenId(final String openId) {
    HashMap<String,Object> params = new HashMap<String,Object>();
    params.put("k", BaseApplication.getChannel());
    params.put("openId", openId);

    upLoadFile(new StringCallback() {
      @Override public void onResponse(String response) {

        VerificationLoginActivity.this.getLoadingView().hideLoading();
        if (response != null) {
          User user = JsonUtils.fromJson(response.toString(), User.class);
          if (user.getS()) {
            UserPrefs.saveOpenId(getApplicationContext(), openId, "qq");
            LoginHelper.saveLoginUser(user);
            ToastUtil.show("登录成功");
            setResult(RESULT_OK);
            finish();
          } else {
            // Result code 10056 opens the bind-phone screen for this id; the server message is
            // toasted for every failure, including this one.
            if (user.getC() == 10056) {
              openBindTel(openId);
            }
            ToastUtil.show(user.getM());
          }
        }
      }
    }, ApiUrls.baseUrl + "/third/user/qqLogin", params);
  }

  /**
   * Both dialog choices dismiss the dialog first, then start the Sina login in app mode (false) or
   * web mode (true).
   */
  private void initLoginOptionsDialog() {
    loginOptionsDialog = new SinaLoginDialog(this);
    loginOptionsDialog.setAppLoginListener(new OnClickListener() {
      @Override public void onClick(View v) {
        loginOptionsDialog.dismiss();
        loginWithSinaWeibo(false);
      }
    });
    loginOptionsDialog.setWabLoginListener(new OnClickListener() {
      @Override public void onClick(View view) {
        loginOptionsDialog.dismiss();
        loginWithSinaWeibo(true);
      }
    });
  }

  /**
   * Same flow as loginByQqOpenId, but it posts to the Sina endpoint and stores the id under the
   * tag "sina".
   */
  private void loginBySinaOpenId(final String openId) {
    HashMap<String,Object> params = new HashMap<String,Object>();
    params.put("k", BaseApplication.getChannel());
    params.put("openId", openId);

    upLoadFile(new StringCallback() {
      @Override public void onResponse(String response) {

        VerificationLoginActivity.this.getLoadingView().hideLoading();
        if (response != null) {
          User user = JsonUtils.fromJson(response.toString(), User.class);
          if (user.getS()) {
            UserPrefs.saveOpenId(getApplicationContext(), openId, "sina");
            LoginHelper.saveLoginUser(user);
            ToastUtil.show("登录成功");
            setResult(RESULT_OK);
            finish();
          } else {
            if (user.getC() == 10056) {
              openBindTel(openId);
            }
            ToastUtil.show(user.getM());
          }
        }
      }
    }, ApiUrls.baseUrl + "/third/user/sinaLogin", params);
  }

  private void loginWithWeixin() {
    // When the check fails nothing happens and no spinner is shown.
    if (WxPayer.isWxAvailable(wxApi)) {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "dm_wx_login";
      // Static field set before sendReq so that WXEntryActivity can tell this request is a login.
      WXEntryActivity.pendingMessage = "login";
      getLoadingView().showLoading();
      wxApi.sendReq(req);
      showToast("登录中...");
    }
  }

  private void openBindTel(String openId) {
    Intent intent = new Intent(this, BindTelActivity.class);
    intent.putExtra("openId", openId);
    // The type sent to the bind screen comes from loginType, so it reflects the last icon tapped.
    intent.putExtra("type", loginType == 3 ? "sina" : "qq");
    startActivityForResult(intent, 10);
  }

  private void loginWithQq() {
    getLoadingView().showLoading();
    ShareSDK.initSDK(this);
    Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
    // false keeps client SSO allowed; on completion the stored access token is traded for a union
    // id.
    platform.SSOSetting(false);
    if (platform.isAuthValid()) {
      platform.removeAccount(true);
    }
    platform.setPlatformActionListener(new PlatformActionListener() {
      @Override public void onComplete(Platform platform, int i, HashMap<String,Object> hashMap) {
        fetchQqUnionId(platform.getDb().getToken());
      }

      @Override public void onError(Platform platform, int i, Throwable throwable) {
        LogUtil.logError("qq", "第三平台登陆异常");
        getLoadingView().hideLoading();
      }

      @Override public void onCancel(Platform platform, int i) {
        getLoadingView().hideLoading();
      }
    });
    platform.showUser(null);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 10 is shared by register, forgot-password and bind-phone, so any OK result
    // closes this screen as a success.
    if (resultCode == RESULT_OK && requestCode == 10) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {
      case R.id.normallogin:
        finish();
        break;
      case R.id.forget_pwd:
        startActivityForResult(new Intent(this, FindMyPasswordActivity.class), 10);
        break;
      case R.id.sms_code_btn3:
        // The phone text is sent unchecked; only the login button validates input.
        sendSmsCode(phoneEdit.getText().toString());
        break;
      case R.id.btn_login:
        String phoneStr = phoneEdit.getText().toString().trim();
        String codeStr = codeEdit.getText().toString().trim();
        // Only emptiness is checked after trimming; the phone format is left to the server.
        if (TextUtils.isEmpty(phoneStr)) {
          showToast("请输入正确的手机号");
          return;
        }
        if (TextUtils.isEmpty(codeStr)) {
          showToast("验证码不能为空");
          return;
        }
        loginWithSmsCode(phoneStr, codeStr);
        break;
      case R.id.weixin_icon:
        loginType = 1;
        loginWithWeixin();
        break;
      case R.id.qq_icon:
        loginType = 2;
        showToast("登录中...");
        loginWithQq();
        break;
      case R.id.sina_icon:
        loginType = 3;
        // Sina first goes through the dialog that picks app or web login.
        loginOptionsDialog.showDialog();
        break;
      default:
        break;
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_verifactionlogin);
    // The WeChat API is created and registered in onCreate, so it is ready before any icon tap;
    // onDestroy detaches it.
    wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
    wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

    // Views must be found before listeners are bound, or the setOnClickListener calls would act on
    // null fields.
    initViews();
    bindClickListeners();
    initLoginOptionsDialog();
  }

  @Override protected void onDestroy() {
    // Stops the countdown so its callbacks no longer update smsCodeButton after the activity is
    // gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    wxApi.detach();
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    // The WeChat outcome arrives through a static flag set outside this activity and is checked on
    // return; it is reset so a later instance does not finish at once.
    if (WXEntryActivity.loginSuccess) {
      setResult(RESULT_OK);
      finish();
      WXEntryActivity.loginSuccess = false;
    } else if (loginType == 1) {
      // Returning from WeChat without success clears the spinner left by loginWithWeixin.
      getLoadingView().hideLoading();
    }
  }
}
