/*
 * Screen for changing the bound email address by confirming a code sent to it. Tapping the send
 * view posts the trimmed address to the send-code endpoint. When the reply's getS() is true, the
 * screen shows a hint naming that address and starts a 60-second countdown that disables the view.
 * Tapping verify checks both fields for emptiness and posts them. On success the new address is
 * written into the cached user in UserSession and the screen closes, and onDestroy cancels any
 * running countdown.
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
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;

public class ReplaceMailVFActivity extends BaseActivity implements View.OnClickListener {

    private TextView sendMsgView;
    private TextView emailInfoText;
    private EditText emailInput;
    private EditText codeInput;
    private Button verifyButton;

    /**
     * Guards startCountDown: it is false while a countdown runs and is set back to true only in
     * onFinish.
     */
    private boolean canSendCode = true;
    /**
     * Kept so that onDestroy can cancel the running timer.
     */
    private CountDownTimer countDownTimer;

    private void initViews() {
        this.setTitle("换绑邮箱");
        this.sendMsgView = (TextView) findViewById(R.id.tv_send_msg);
        this.emailInfoText = (TextView) findViewById(R.id.tv_emailinfo);
        this.emailInput = (EditText) findViewById(R.id.et_mailbox);
        this.codeInput = (EditText) findViewById(R.id.et_yzm);
        this.verifyButton = (Button) findViewById(R.id.btn_yz);
        this.sendMsgView.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
    }

    private void verifyEmail(final String email, String emailCode) {
        // The address stored locally is read from the field again, while the request uses the
        // email argument. When called from onClick, both come from the same trimmed field.
        final String emailText = emailInput.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("email", email);
        params.put("emailCode", emailCode);
        this.upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object context) {
                if (result.getS()) {
                    // The session user is changed in place and saved again, so later readers of
                    // UserSession see the new address.
                    User user = UserSession.getInstance().getUser();
                    user.getD().setBindEmail(emailText);
                    UserSession.getInstance().saveUser(user);
                    // The server's getM() text is shown in both branches; only success also closes
                    // the screen.
                    String message = result.getM();
                    showToast(message);
                    ReplaceMailVFActivity.this.finish();
                } else {
                    String message = result.getM();
                    showToast(message);
                }
            }
        },ApiUrls.modifyBindEmailUrl, params);
    }

    private void startCountDown() {
        // Does nothing while a countdown is running, so a second success within 60 seconds keeps
        // one timer.
        if (canSendCode) {
            canSendCode = false;
            Toast toast = new Toast(this);
            sendMsgView.setEnabled(false);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Runs for 60000 ms with a tick every 1000 ms, and the send view stays disabled until
            // onFinish.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {//剩余时间
                    CharSequence text;
                    sendMsgView.setTextColor(ContextCompat.getColor(sendMsgView.getContext(), R.color.text_gray));
                    // Truncated to whole seconds. For example, l = 42900 gives 42, shown as
                    // 重新获取(42s) with 42s colored #1cbd11.
                    long seconds = l / 1000;
                    String secondsString = seconds + "s";
                    text = SpanHelper.createColoredMatchText("重新获取(" + secondsString + ")", secondsString, "#1cbd11");

                    sendMsgView.setText(text);
                }

                @Override
                public void onFinish() {
                    // Restores the normal color and label and allows another send.
                    sendMsgView.setTextColor(ContextCompat.getColor(sendMsgView.getContext(), R.color.tab_textColor_seletet));
                    sendMsgView.setText("获取验证码");
                    sendMsgView.setEnabled(true);
                    canSendCode = true;
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_msg:
                // The address is trimmed but not checked for emptiness here; the server reply
                // decides whether the countdown starts.
                final String emailText = emailInput.getText().toString().trim();
                HashMap<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("email", emailText);
                this.upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object context) {
                        if (result.getS()) {
                            // Fills the bind_email_hint_ resource with the address, colored
                            // #32c42b, and only after the send succeeds.
                            emailInfoText.setText(SpanHelper.createColoredFormattedText(emailText,
                                    emailInfoText.getResources(),
                                    R.string.bind_email_hint_,
                                    "#32c42b"));
                            startCountDown();
                        } else {
                            showToast(result.getM());
                        }
                    }
                }, ApiUrls.sendEmailCodeUrl, params);

                break;
            case R.id.btn_yz:
                // Empty email is checked before an empty code, and only the first failure is
                // reported.
                String email = this.emailInput.getText().toString().trim();
                String emailCode = this.codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    this.showToast("邮箱不能为空");
                } else if (TextUtils.isEmpty(emailCode)) {
                    this.showToast("验证码不能为空");
                } else {
                    verifyEmail(email, emailCode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_bindmailbox);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer callbacks from updating sendMsgView after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
