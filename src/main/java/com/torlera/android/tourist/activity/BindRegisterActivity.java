/*
 * Registers a new account tied to a third-party login identity, using a phone number, an SMS code
 * and a password. The caller supplies the openId, the login type and a prefilled phone number as
 * intent extras, and initViews reads them once. Tapping the code button requests an SMS. On
 * success it starts a 60-second countdown that blocks repeat requests through canSendSms. Tapping
 * submit validates the form and posts it to the register endpoint chosen by login type; on success
 * the identity and user are stored, RESULT_OK is set and the screen closes.
 */
package com.torlera.android.tourist.activity;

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

public class BindRegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private Button submitButton;
    private TextView smsCodeButton;
    private CheckBox passwordCheckBox;
    /**
     * Both come from the launching intent. loginType selects the endpoint in getRegisterUrl and is
     * saved with openId after a successful registration.
     */
    private String openId,loginType;
    /**
     * Cleared when a countdown starts and set again only in onFinish, so a second successful SMS
     * response within the 60 seconds does not start a second timer.
     */
    private boolean canSendSms = true;
    /**
     * Kept so onDestroy can cancel it; otherwise ticks would keep updating the button after the
     * activity is gone.
     */
    private CountDownTimer countDownTimer;
    private TextView agreementText;
    private CheckBox agreeCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("注册");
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
        submitButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        passwordCheckBox.setOnCheckedChangeListener(passwordToggleListener);
        smsCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    /**
     * Shows the password as plain text while checked and masks it again when unchecked.
     */
    CompoundButton.OnCheckedChangeListener passwordToggleListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };
    /**
     * Asks the server to send a code to the given number. Only a successful result starts the
     * countdown; a failure shows the server message and leaves the button usable.
     */
    private void requestSmsCode(String mobileNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", mobileNo);
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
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
     * Posts the form through upLoadFile with the openId and channel key. A null response is
     * reported as a network error. A parsed response with a false success flag shows the server
     * message, or a generic failure text when that message is empty. The loading view is hidden
     * after every one of these branches.
     */
    private void register(String mobileNo, String smsCode, String password) {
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
                        // Stores the third-party identity and the logged-in user before setting
                        // RESULT_OK, so the caller finds a saved login when it resumes.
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

    private void initViews() {
        passwordCheckBox=(CheckBox) findViewById(R.id.passWordCheckBox);
        phoneEdit = (EditText) findViewById(R.id.reg_edi_number);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code);
        passwordEdit = (EditText) findViewById(R.id.user_password_et);
        submitButton = (Button) findViewById(R.id.reg_reg_btn);
        smsCodeButton = (TextView) findViewById(R.id.sms_code_btn);
        agreeCheckBox=(CheckBox)findViewById(R.id.checkBox);
        agreementText=(TextView)findViewById(R.id.tv_regiseragreement);
        // The phone field is prefilled with the number the launching screen passed as "tel".
        openId=getIntent().getStringExtra("openId");
        loginType=getIntent().getStringExtra("type");
        phoneEdit.setText(getIntent().getStringExtra("tel"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Accepts 6 to 20 ASCII letters or digits and nothing else: "abc123" passes, "abc12" is one
     * short, and "abc_123" fails on the underscore. It reads the field text as typed.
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
     * Disables the code button and counts down 60 seconds in 1-second ticks. Each tick shows the
     * whole seconds left: for example, 42500 ms gives 42 and the label 重新获取(42s), with "42s" in
     * green. onFinish restores the label, the color and the enabled state and reopens canSendSms.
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
     * Routes clicks by view id. Submit checks, in order, for a non-empty phone, a non-empty code,
     * a non-empty password, a password that matches the pattern and a checked agreement box. It
     * stops at the first failure with a toast, and it calls register only when every check passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regiseragreement:
                AgreementNavigator.openRegisterAgreement(this);
                break;
            case R.id.reg_reg_btn:
                String phone = phoneEdit.getText().toString().trim();
                String code = smsCodeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Re-masks the password on every submit attempt, whatever the checkbox state.
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
                if (!agreeCheckBox.isChecked()){
                    showToast("请同意协议");
                    return;
                }
                register(phone, code,password);
                break;
            case R.id.sms_code_btn:
                // The number is sent as typed, without trimming or format checks.
                requestSmsCode(phoneEdit.getText().toString());
                break;
        }
    }
    /**
     * Picks the register endpoint from loginType: "weixin" maps to the WeChat path, "sina" to the
     * Sina path, and any other value to the QQ path.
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
