/*
 * Verifies a phone number for a third-party login, then either binds that number to the identity
 * or registers a new account with it. Tapping the code button first asks a verify endpoint about
 * the number. Depending on the returned code, it then sends an SMS, hands off to
 * BindRegisterActivity, or shows the server message. Submit sends a bind request, or a register
 * request when the password row is visible. Every successful path saves the identity and user,
 * sets RESULT_OK and closes, and any result coming back from BindRegisterActivity closes this
 * screen too.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.AgreementNavigator;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindTelActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button submitButton;
    private TextView smsCodeButton;
    /**
     * Read from the launching intent in onCreate before the views are set up. loginType picks all
     * three endpoints and is forwarded to BindRegisterActivity.
     */
    private String openId,loginType;
    /**
     * Cleared when a countdown starts and reset only when it finishes, so overlapping successful
     * SMS responses start one timer.
     */
    private boolean canSendSms = true;
    private EditText passwordEdit;
    /**
     * Its visibility decides whether submit registers a new account or binds an existing one.
     */
    private View passwordLayout;
    /**
     * Cancelled in onDestroy so a running countdown stops touching the button once the activity is
     * gone.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_tel);
        openId=getIntent().getStringExtra("openId");
        loginType=getIntent().getStringExtra("type");
        setTitle("验证手机");
        setTitleLeftText("");
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    private void bindListeners() {
        phoneEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        smsCodeButton.setOnClickListener(this);
    }

    /**
     * Sends the SMS code request. The verify call in onClick has already shown the loading view,
     * so this callback hides it before acting on the result. Success starts the countdown; failure
     * shows the server message.
     */
    private void requestSmsCode(String mobileNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", mobileNo);
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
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
     * Binds the number to the openId with a GET request that carries the SMS code but no password.
     * A null response is reported as a network error. A false success flag shows the server
     * message, or a generic bind failure when that message is empty. The loading view is hidden
     * after each branch.
     */
    private void bindAccount(String mobileNo, String smsCode) {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("openId", openId);
        params.put("mobileNo", mobileNo);
        params.put("smsCode", smsCode);
        requstGet(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if(null!=response){
                    User result= JsonUtils.fromJson(response.toString(),User.class);
                    if (result.getS()) {
                        // The identity and user are saved before RESULT_OK is set, so the caller
                        // finds a stored login.
                        UserPrefs.saveOpenId(getApplicationContext(),openId,loginType);
                        LoginHelper.saveLoginUser(result);
                        setResult(BaseActivity.RESULT_OK);
                        ToastUtil.show("登录成功");
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(result.getM())){
                            showToast(result.getM());
                        }else{
                            showToast("绑定失败");
                        }

                    }
                }else{
                    showToast("网络异常");
                }
                getLoadingView().hide();
            }
        }, getBindUrl(), params);
    }
    /**
     * Same response handling as bindAccount, but it posts through upLoadFile, adds the password
     * and targets the register endpoint.
     */
    private void registerAccount(String mobileNo, String smsCode,String password) {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("openId", openId);
        params.put("mobileNo", mobileNo);
        params.put("smsCode", smsCode);
        params.put("password", password);
        upLoadFile(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if(null!=response){
                    User result= JsonUtils.fromJson(response.toString(),User.class);
                    if (result.getS()) {
                        UserPrefs.saveOpenId(getApplicationContext(),openId,loginType);
                        LoginHelper.saveLoginUser(result);
                        setResult(BaseActivity.RESULT_OK);
                        ToastUtil.show("注册成功");
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(result.getM())){
                            showToast(result.getM());
                        }else{
                            showToast("注册失败");
                        }

                    }
                }else{
                    showToast("网络异常");
                }
                getLoadingView().hide();
            }
        }, getRegisterUrl(), params);
    }
    /**
     * BindRegisterActivity is the only activity started for a result here. RESULT_OK is passed on
     * to this screen's caller; any other result closes the screen without setting one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK ){
            setResult(RESULT_OK);
            finish();
        }else{
            finish();
        }
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.reg_edi_number);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code);
        submitButton = (Button) findViewById(R.id.reg_reg_btn);
        smsCodeButton = (TextView) findViewById(R.id.sms_code_btn);
        passwordEdit=(EditText) findViewById(R.id.user_password_et);
        ((CheckBox)findViewById(R.id.passWordCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        passwordLayout=findViewById(R.id.layout_pwd);
        // The hint text opens the registration agreement screen.
        findViewById(R.id.tit_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementNavigator.openRegisterAgreement(view.getContext());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Enables submit only while the phone field holds at least one character; the listener is
     * attached to the phone field alone.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Accepts 6 to 20 ASCII letters or digits: "pass12" passes, while "pass1" is too short and
     * "pass 12" fails on the space.
     */
    private boolean isPasswordValid(){
        String regxs="^[0-9a-zA-Z]{6,20}$";
        String inputPassword=passwordEdit.getText().toString();
        Pattern pattern = Pattern.compile(regxs);
        Matcher matcher = pattern.matcher(inputPassword);

        if (!matcher.matches()){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Disables the code button for 60 seconds, updating it every second. For example, 7900 ms left
     * gives 7 and the label 重新获取(7s), with "7s" in green. onFinish restores the original label and
     * color, re-enables the button and reopens canSendSms.
     */
    private void startCountDown() {
        if (canSendSms) {
            canSendSms = false;
            Toast mToast = new Toast(this);
            smsCodeButton.setEnabled(false);

            mToast.setGravity(Gravity.CENTER, 0, 0);
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    smsCodeButton.setTextColor(ContextCompat.getColor(smsCodeButton.getContext(), R.color.text_gray));
                    long interval = millisUntilFinished / 1000;
                    smsCodeButton.setText(SpanHelper.createColoredMatchText("重新获取(" + interval + "s)", interval + "s", "#1cbd11"));
                }

                @Override
                public void onFinish() {
                    // 倒计时完毕时被调用
                    smsCodeButton.setTextColor(ContextCompat.getColor(smsCodeButton.getContext(), R.color.tab_textColor_seletet));
                    smsCodeButton.setText("获取验证码");
                    smsCodeButton.setEnabled(true);
                    canSendSms = true;
                }
            }.start();
        }
    }

    /**
     * Submit validates according to mode. Register mode needs a phone, a code, a password and a
     * password that passes isPasswordValid; bind mode needs only a phone and a code. The code
     * button does not send an SMS directly: it first calls the verify endpoint with the number as
     * "account".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_reg_btn:
                String phone = phoneEdit.getText().toString().trim();
                String code = smsCodeEdit.getText().toString().trim();
                String password=passwordEdit.getText().toString().trim();
                if (passwordLayout.getVisibility()==View.VISIBLE){
                    //注册
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(password)){
                        showToast("请输入正确的密码");
                        return;
                    }
                    if (!isPasswordValid()){
                        showToast("密码长度应为6-20位字符，支持英文字母、数字");
                        return;
                    }
                    registerAccount(phone, code,password);

                }else{
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空");
                        return;
                    }
                    bindAccount(phone, code);
                }
                break;
            case R.id.sms_code_btn:
                // Hidden later in the 10058 and fallback branches, and by requestSmsCode's
                // callback on the 10060 path.
                getLoadingView().show();
                final String account=phoneEdit.getText().toString();
                HashMap<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("account", account);
                requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result,Object data) {
                        // Codes are compared as strings. "10060" goes on to send the SMS. "10059"
                        // opens BindRegisterActivity with request code 1 and the number prefilled.
                        // "10058" and any other code hide the loading view and show the server
                        // message.
                        if (result.getC().equals("10060")) {
                            requestSmsCode(account);
                        }else
                        if (result.getC().equals("10059")) {
                            // The openId, the type and the checked number are passed on so the
                            // register screen can prefill the phone field and call the matching
                            // endpoint.
                            Intent intent = new Intent(BindTelActivity.this,BindRegisterActivity.class);
                            intent.putExtra("openId",openId);
                            intent.putExtra("type",loginType);
                            intent.putExtra("tel",account);
                            startActivityForResult(intent,1);

                        }else if (result.getC().equals("10058")) {
                            getLoadingView().hide();
                            showToast(result.getM());

                        }else{
                            getLoadingView().hide();
                            ToastUtil.show(result.getM());
                        }
                    }

                }, getVerifyUrl(), params);
                break;
        }
    }
    /**
     * Uses the same loginType mapping as the other two URL builders: "weixin" and "sina" get their
     * own paths, and every other value, including an unexpected one, gets the QQ path.
     */
    private String getBindUrl() {
        String url;
        if (loginType.equals("weixin")) {
            url = ApiUrls.baseUrl + "/third/user/bindAccountByWeChat";
        } else if (loginType.equals("sina")) {
            url = ApiUrls.baseUrl + "/third/user/bindAccountBySina";
        } else {
            url = ApiUrls.baseUrl + "/third/user/bindAccountByQQ";
        }
        return url;
    }
    /**
     * Endpoint queried with the number before any SMS is sent; its result code drives the branches
     * in onClick.
     */
    private String getVerifyUrl() {
        String url;
        if (loginType.equals("weixin")) {
            url = ApiUrls.baseUrl + "/third/user/verifyBindAccountByWeChat";
        } else if (loginType.equals("sina")) {
            url = ApiUrls.baseUrl + "/third/user/verifyBindAccountBySina";
        } else {
            url = ApiUrls.baseUrl + "/third/user/verifyBindAccountByQQ";
        }
        return url;
    }
    /**
     * Chooses the register endpoint the same way BindRegisterActivity does, so both screens reach
     * the same path for a given loginType.
     */
    private String getRegisterUrl() {
        String url;
        if (loginType.equals("weixin")) {
            url = ApiUrls.baseUrl + "/third/user/regAccountByWeChat";
        } else if (loginType.equals("sina")) {
            url = ApiUrls.baseUrl + "/third/user/regAccountBySina";
        } else {
            url = ApiUrls.baseUrl + "/third/user/regAccountByQQ";
        }
        return url;
    }
}
