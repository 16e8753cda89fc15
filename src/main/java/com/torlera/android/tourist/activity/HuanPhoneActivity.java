/*
 * Screen for rebinding the account's phone number. Tapping "send code" first checks the number
 * with the server. It then requests an SMS code
 * and, on success, starts a 60-second countdown that disables the send button. The confirm button
 * checks that both fields are non-empty, then sends the number and the code to the rebind endpoint;
 * on success it stores the number as the session user's bound mobile, opens AccSecurityActivity
 * and closes this screen, otherwise it shows the server's
 * message.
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
import android.widget.Button;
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
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;

/**
 * 换绑手机界面
 */
public class HuanPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendCodeView;
    private Button confirmButton;
    private EditText phoneInput;
    private EditText codeInput;

    // 防止倒数时重复点击
    private boolean canSendCode = true;
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genghuanphone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        setTitle("换绑手机");
        setTitleLeftText("");
        confirmButton = (Button) findViewById(R.id.btn_true);
        sendCodeView = (TextView) findViewById(R.id.tv_send_msg);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_yanzhengma);
        confirmButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }

    /**
     * Asks the server to send an SMS code to the number. The countdown starts only when the server
     * reports success; otherwise its message is shown as a toast.
     */
    private void requestCode(final String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("mobileNo", phone);
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideLoading();
                if (result.getSuccess()) {
                    startCountdown();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            }
        }, ApiUrls.sendSmsCodeUrl, params);
    }

    private void startCountdown() {
        // canSendCode stays false until onFinish resets it, so a second success during the
        // countdown does not start a second timer.
        if (!canSendCode) return;
        canSendCode = false;
        Toast toast = new Toast(this);
        sendCodeView.setEnabled(false);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Runs for 60000 ms and ticks about every 1000 ms. The send view stays disabled and gray
        // until onFinish restores its colour, text and click state.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.tab_textColor_seletet));
                sendCodeView.setText("获取验证码");
                sendCodeView.setEnabled(true);
                canSendCode = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.text_gray));
                // Integer division floors the seconds. For example, 59400 ms gives "重新获取(59s)"
                // with only "59s" coloured green.
                long second = millisUntilFinished / 1000;
                sendCodeView.setText(SpanHelper.createColoredMatchText("重新获取(" + second + "s)", second + "s", "#1cbd11"));
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_msg:
                // The number is taken as typed, without trimming. Verify, then request the
                // code: the request runs only after verification succeeds.
                final String phone2 = phoneInput.getText().toString();//电话号码
                // 判断电话号码（调用验证手机接口去验证）
                HashMap<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("mobileNo", phone2);
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        if (result.getSuccess()) {
                            requestCode(phone2);
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, ApiUrls.verifyRegMobileUrl, params);
                break;
            case R.id.btn_true:
                // 完成按钮
                final String phone = phoneInput.getText().toString().trim();
                String yanzhengma = codeInput.getText().toString().trim();
                // Each empty field shows its own toast and breaks out, so navigation happens only
                // when both are filled.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    break;
                }
                if (TextUtils.isEmpty(yanzhengma)) {
                    showToast("验证码不能为空");
                    break;
                }
                HashMap<String, Object> rebindParams = new HashMap<>();
                rebindParams.put("k", BaseApplication.getChannel());
                rebindParams.put("mobileNo", phone);
                rebindParams.put("verifyCode", yanzhengma);
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        if (result.getSuccess()) {
                            User user = UserSession.getInstance().getUser();
                            // Long.parseLong needs a digits-only number; it is stored as a long on
                            // the session user.
                            long t = Long.parseLong(phone);
                            user.getUser().setBindMobile(t);
                            // 保存绑定的手机号
                            UserSession.getInstance().saveUser(user);
                            startActivity(new Intent(HuanPhoneActivity.this, AccSecurityActivity.class));
                            finish();
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, ApiUrls.reBindMobileUrl, rebindParams);
                break;
        }
    }
}
