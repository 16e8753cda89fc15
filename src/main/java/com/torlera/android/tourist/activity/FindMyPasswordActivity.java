/*
 * Resets a forgotten password in three server steps: request an SMS code for a phone number,
 * verify that code, then submit the new password for the user id the verification returns. The
 * send-code view calls requestSmsCode, which on success starts a 60-second countdown that disables
 * the view. The submit button runs validateInputs, which calls verifyCode; verifyCode's success
 * calls changePassword, and changePassword finishes the screen on success. A checkbox toggles
 * whether the new password is shown as plain text, and onDestroy cancels any running countdown.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;

/**
 * 忘记密码界面
 */

@ContentView(R.layout.activity_findmypwd)
public class FindMyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText;

    private EditText codeEditText;
    private EditText newPasswordEditText;
    private Button registerButton;
    private CheckBox passwordCheckBox;
    private TextView sendCodeView;
    /**
     * False while a countdown runs, so another successful send within 60 seconds does not start a
     * second timer.
     */
    private boolean canSendCode = true;
    /**
     * Kept so onDestroy can cancel it and stop further ticks from updating the view.
     */
    private CountDownTimer countDownTimer;

    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.old_phone);
        codeEditText = (EditText) findViewById(R.id.yanzhengma);
        newPasswordEditText = (EditText) findViewById(R.id.newpassWord_editText);
        sendCodeView = (TextView) findViewById(R.id.sms_code_btn1);
        registerButton = (Button) findViewById(R.id.reg_reg_btn1);
        passwordCheckBox = (CheckBox) findViewById(R.id.passWordCheckBox1);
        registerButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        passwordCheckBox.setOnCheckedChangeListener(passwordToggleListener);
    }

    /**
     * Called only from verifyCode's success, with the user id from the result data.
     */
    private void changePassword(String userId) {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);
        // Both password parameters are read from the single new-password field, so they always
        // carry the same value.
        params.put("confirmPwd", newPasswordEditText.getText().toString().trim());
        params.put("newPwd", newPasswordEditText.getText().toString().trim());

        // 密码接口

        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                // The screen closes first and the success toast follows.
                if (result.getS()) {
                    FindMyPasswordActivity.this.finish();
                    ToastUtil.show("修改成功");
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.retrievePwdUrl(), params);

    }

    CompoundButton.OnCheckedChangeListener passwordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Checked shows the password as plain text; unchecked masks it again.
            if (b) {
                newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    private void validateInputs() {
        String phoneNumber = phoneEditText.getText().toString().trim();
        String verificationCode = codeEditText.getText().toString().trim();
        String password = newPasswordEditText.getText().toString().trim();

        // Checks run in field order and stop at the first empty one, so only one toast appears.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastShort("手机号不能为空");
        } else if (TextUtils.isEmpty(verificationCode)) {
            showToastShort("验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToastShort("密码不能为空");
        } else {
            // The password is not changed here; verification must succeed first and supply the
            // user id.
            verifyCode();
        }
    }

    private void requestSmsCode(String phoneNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", phoneNumber);

        // The countdown starts only when the server accepts the send request, so a failed send
        // leaves the view clickable for another try.
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {

                FindMyPasswordActivity.this.hideLoading();
                if (result.getS()) {
                    startCountdown();
                } else {
                    ToastUtil.show(result.getM());
                }

            }
        }, ApiUrls.sendSmsCodeUrl, params);

    }


    private void verifyCode() {//验证码验证校验
        getLoadingView().show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", phoneEditText.getText().toString().trim());
        params.put("noticeCode", codeEditText.getText().toString().trim());

        //验证码是否可用的接口
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                if (result.getS()) {
                    // The data field carries the user id for the phone; a null or empty one is
                    // reported as a missing account instead of calling changePassword.
                    if (result.getD() != null && !result.getD().equals("")) {//返回userId
                        changePassword(result.getD());
                    } else {
                        ToastUtil.show("此账号不存在");
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.verifyNoticeCodeUrl(), params);
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Guards against overlapping timers; the flag is restored only in onFinish.
        if (canSendCode) {
            canSendCode = false;
            Toast toastTip = new Toast(FindMyPasswordActivity.this);
            sendCodeView.setEnabled(false);
            toastTip.setGravity(Gravity.CENTER, 0, 0);
            // Runs 60000 ms in 1000 ms steps; onFinish restores the label, colour and
            // clickability.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.tab_textColor_seletet));
                    sendCodeView.setText("获取验证码");
                    sendCodeView.setEnabled(true);
                    canSendCode = true;
                }

                @Override
                public void onTick(long second) {
                    sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.text_gray));
                    // Remaining milliseconds become whole seconds, for example 45300 becomes 45,
                    // and the seconds part is drawn in a separate colour.
                    second = second / 1000;
                    sendCodeView.setText(SpanHelper.createColoredMatchText("重新获取(" + second + "s)", second + "s", "#1cbd11"));
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_code_btn1:
                String phoneNumber = phoneEditText.getText().toString().trim();
                // An empty phone number is rejected locally before any request is made.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastShort("手机号不能为空");
                } else {
                    // 发送验证码
                    requestSmsCode(phoneNumber);
                }
                break;
            case R.id.reg_reg_btn1:
                // 修改密码验证
                validateInputs();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLeftText("登录");
        setTitle("找回密码");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
