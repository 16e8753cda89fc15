/*
 * Binds an email address in two steps: ask the server to send a code to the typed address, then
 * submit the address with that code. A successful send starts a 60-second countdown that disables
 * the send link and shows the seconds left. Submit checks both fields are filled, sends them,
 * shows the server message and finishes on success. Both requests go through upLoadFile with the
 * channel key "k".
 */
package com.torlera.android.tourist.activity;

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
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.Map;

public class BindMailActivity extends BaseActivity implements View.OnClickListener {
    private EditText mailEdit;
    private EditText codeEdit;
    private Button verifyButton;
    private TextView sendCodeView;
    private String email;//邮箱

    /**
     * Guards startCountdown so a second timer can't start while one runs; only onFinish resets it.
     */
    private boolean canSendCode = true;

    private CountDownTimer timer;

    /**
     * 界面初始化
     */
    private void initViews() {
        setTitle("绑定邮箱");
        sendCodeView = (TextView) findViewById(R.id.tv_send_msg);
        mailEdit = (EditText) findViewById(R.id.et_mailbox);
        codeEdit = (EditText) findViewById(R.id.et_yzm);
        verifyButton = (Button) findViewById(R.id.btn_yz);
        sendCodeView.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }


    private void submitEmailBind(String email, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("email", email);
        params.put("emailCode", code);
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS()) {
                    String mailMsg = result.getM();
                    showToast(mailMsg);
                    finish();
                } else {
                    String mailErrorMsg = result.getM();
                    showToast(mailErrorMsg);
                }
            }
        }, ApiUrls.bindEmailUrl, params);
    }

    private void startCountdown() {
        if (canSendCode) {
            canSendCode = false;

            final Toast toast = new Toast(this);
            // The link stays disabled until onFinish, so no new send can start until the 60
            // seconds pass.
            sendCodeView.setEnabled(false);
            //设置Toast 显示位置
            toast.setGravity(Gravity.CENTER, 0, 0);

            // 60,000 ms in total, ticking every 1,000 ms.
            timer = new CountDownTimer(60 * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.text_gray));
                    // Integer division: 59,400 ms left shows as 59s.
                    long timeRemaind = millisUntilFinished / 1000;
                    String allText = "重新获取(" + timeRemaind + "s)";
                    String textColor = "#1cbd11";
                    // Only the "Ns" part of the text is coloured with #1cbd11.
                    sendCodeView.setText(SpanHelper.createColoredMatchText(allText, timeRemaind + "s", textColor));
                }

                public void onFinish() {

                    sendCodeView.setTextColor(ContextCompat.getColor(sendCodeView.getContext(), R.color.tab_textColor_seletet));
                    sendCodeView.setText("获取验证码");
                    sendCodeView.setEnabled(true);
                    canSendCode = true;
                }
            };
            timer.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_msg:
                // Here the address is sent as typed, neither trimmed nor checked for empty.
                String emailNum = mailEdit.getText().toString();
                Map<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("email", emailNum);

                //打包发送输入的验证消息
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        if (result.getS()) {
                            // The countdown starts only after the server confirms the send; on
                            // failure the link stays active and the server message is shown.
                            startCountdown();

                        } else {
                            String mailErrorMsg = result.getM();
                            showToast(mailErrorMsg);
                        }
                    }
                }, ApiUrls.sendEmailCodeUrl, params);
                break;

            case R.id.btn_yz:
                String mail = mailEdit.getText().toString().trim();
                String verifyNum = codeEdit.getText().toString().trim();
                // Both values are trimmed, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(mail)) {
                    showToast("邮箱不能为空");
                    break;
                }
                if (TextUtils.isEmpty(verifyNum)) {
                    showToast("验证码不能为空");
                    break;
                }
                submitEmailBind(mail, verifyNum);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, not by annotation, and must come before initViews' findViewById
        // calls.
        setContentView(R.layout.activity_bindmail);
        email = getIntent().getStringExtra("email");

        initViews();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
