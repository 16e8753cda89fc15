/*
 * Registration screen that collects a phone number, an SMS code and a password, and creates an
 * account on the server. Tapping the send-code view first calls the mobile-check endpoint. Only
 * when that reply's getS() is true does requestSmsCode ask for the code, and a successful code
 * request starts a 60-second countdown that disables the view. Tapping register validates the
 * fields in a fixed order and then calls register. On success register stores the credentials and
 * the user, sets RESULT_OK and finishes. initViews must run before setListeners, because the
 * listeners are attached to the views it looks up.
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
import java.util.regex.Pattern;

/**
 * The activity is its own click listener and text watcher, and onClick dispatches every click by
 * view id.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    private Button registerButton;//注册按钮

    private TextView sendMsgView;//发送短信片段文本

    private TextView agreementText;//注册协议
    private CheckBox passwordCheckBox;//密码显示

    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText passwordInput;

    private CheckBox agreementCheckBox;//同意协议

    /**
     * Guards startCountDown. It is cleared when a countdown starts and set again only in onFinish,
     * so a second successful code request within the 60 seconds does not create a second timer.
     */
    private boolean canSendSms = true;//是否可以发送验证码
    /**
     * Kept so that onDestroy can cancel a running countdown; it holds only the most recent timer.
     */
    private CountDownTimer countDownTimer;

    /**
     * Must run after initViews, because calling a setter on a view that has not been looked up yet
     * would throw a NullPointerException.
     */
    private void setListeners() {
        phoneInput.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        passwordCheckBox.setOnCheckedChangeListener(passwordVisibilityListener);
        sendMsgView.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }


    /**
     * 发送短信验证码
     */
    private void requestSmsCode(final String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", phone);

        this.requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object context) {
                hideLoading();
                // A true getS() starts the countdown; otherwise the server's getM() text is shown
                // as a toast.
                if (result.getS()) {
                    //验证码发送完毕后
                    startCountDown();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.sendSmsCodeUrl, params);
    }


    /**
     * Posts the channel, the mobile number, the SMS code and the password through upLoadFile. The
     * loading view shown here is hidden at the end of the callback, whichever branch runs.
     */
    private void register(final String mobileNo, String verifyCode, final String Pwd) {

        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", mobileNo);
        params.put("verifyCode", verifyCode);
        params.put("pwd", Pwd);

        upLoadFile(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // The body is parsed as a User. Its getS() decides the branch, and getM()
                    // carries the server's failure text.
                    User user = JsonUtils.fromJson(response.toString(), User.class);
                    if (user.getS()) {
                        //注册成功 加入自动登陆
                        UserPrefs.saveWriteInfo(getApplicationContext(), mobileNo, Pwd);
                        LoginHelper.saveUser(user);
                        RegisterActivity.this.setResult(RESULT_OK);
                        //注册成功
                        ToastUtil.show("注册成功");
                        finish();
                    } else {
                        // Falls back to a generic failure message when the server sends no text.
                        if (!TextUtils.isEmpty(user.getM())) {
                            showToast(user.getM());
                        } else {
                            showToast("注册失败");
                        }
                    }
                } else {
                    // A null body is reported as a network error.
                    showToast("网络异常");
                }
                // Sits after every branch of this callback, so once a reply arrives the loading
                // view is hidden whatever the outcome.
                getLoadingView().hide();
            }
        }, ApiUrls.registerUrl, params);
    }

    /**
     * Switches the password field between plain and masked display each time the show-password box
     * changes.
     */
    CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //前端显示密码
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //前端隐藏密码
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    /**
     * Looks up every view by id in activity_register, so it must run after setContentView in
     * onCreate.
     */
    private void initViews() {
        this.passwordCheckBox = (CheckBox) findViewById(R.id.passWordCheckBox);
        this.phoneInput = (EditText) findViewById(R.id.reg_edi_number);
        this.smsCodeInput = (EditText) findViewById(R.id.sms_code);
        this.passwordInput = (EditText) findViewById(R.id.user_password_et);
        this.registerButton = (Button) findViewById(R.id.reg_reg_btn); //初始化原来的注册按钮的点击
        this.sendMsgView = (TextView) findViewById(R.id.sms_code_btn);
        this.agreementCheckBox = (CheckBox) findViewById(R.id.checkBox);
        this.agreementText = (TextView) findViewById(R.id.tv_regiseragreement);
    }

    //验证密码的合法性
    private boolean isPasswordValid() {
        // The whole password must be 6 to 20 ASCII letters or digits. For example, abc123 passes,
        // while abc12 (five characters) and abc_123 (underscore) fail. The check reads the raw
        // field text, not the trimmed value used in onClick.
        Pattern phonePattern = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        return phonePattern.matcher(passwordInput.getText().toString()).matches();
    }


    //发送验证码，倒计时
    private void startCountDown() {
        // Does nothing while a countdown is running, so repeated successes keep a single timer.
        if (canSendSms) {
            canSendSms = false;
            Toast toast = new Toast(this);
            sendMsgView.setEnabled(false);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Runs for 60000 ms in total with a tick every 1000 ms. The view stays disabled until
            // onFinish enables it again.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {//剩余时间
                    CharSequence text;
                    sendMsgView.setTextColor(ContextCompat.getColor(sendMsgView.getContext(), R.color.text_gray));
                    // Remaining time is truncated to whole seconds. For example, l = 59400 gives
                    // 59, and the view shows 重新获取(59s) with 59s colored #1cbd11 by SpanHelper.
                    long seconds = l / 1000;
                    String secondsString = seconds + "s";
                    text = SpanHelper.createColoredMatchText("重新获取(" + secondsString + ")", secondsString, "#1cbd11");

                    sendMsgView.setText(text);
                }

                @Override
                public void onFinish() {
                    // Restores the normal color and label and allows sending again.
                    sendMsgView.setTextColor(ContextCompat.getColor(sendMsgView.getContext(), R.color.tab_textColor_seletet));
                    sendMsgView.setText("获取验证码");
                    sendMsgView.setEnabled(true);
                    canSendSms = true;
                }
            }.start();
        }
    }


    /**
     * The three text watcher callbacks are registered on the phone field but are empty, so typing
     * has no side effects.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reg_reg_btn:
                // Inputs are trimmed before the emptiness checks, so a field holding only spaces
                // counts as empty.
                String phone = phoneInput.getText().toString().trim();
                String verifyCode = smsCodeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Masks the password again on every register tap, whatever state the show-password
                // box is in.
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Checks run in this order: phone, code, password present, password format,
                // agreement. Only the first failing check shows a message, and in that case no
                // request is sent.
                if (TextUtils.isEmpty(phone) ) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(verifyCode)) {
                    showToast("验证码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入正确的密码");
                } else if (!isPasswordValid()) {
                    showToast("密码长度应为6-20位字符，支持英文字母、数字");
                } else if (!agreementCheckBox.isChecked()) {
                    showToast("请同意协议");
                } else {
                    //  密码格式和验证码的验证正确后发送注册请求
                    register(phone, verifyCode, password);
                }
                break;
            case R.id.sms_code_btn:
                // The phone text is neither trimmed nor checked here; the mobile-check reply
                // decides whether the SMS request follows.
                final String phoneNum = phoneInput.getText().toString();
                HashMap<String, Object> map = new HashMap<>();
                map.put("k", BaseApplication.getChannel());
                map.put("mobileNo", phoneNum);
                this.requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object context) {
                        if (result.getS()) {
                            // Reached only when the check succeeds; the code itself is requested
                            // by this second call.
                            requestSmsCode(phoneNum);
                        } else {
                            showToast(result.getM());
                        }
                    }

                }, ApiUrls.verifyRegMobileUrl, map);
                break;
            case R.id.tv_regiseragreement:
                AgreementNavigator.openRegisterAgreement(this);
                break;


        }
    }

    /**
     * The layout is set before initViews and setListeners, so findViewById can resolve the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("注册");
        setTitleLeftText("登录");
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
