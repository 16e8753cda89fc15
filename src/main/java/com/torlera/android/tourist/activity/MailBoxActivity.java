/*
 * Binds an email address to the signed-in account in two steps. The send-code link posts the typed
 * address to the send-code endpoint and, on success, shows a highlighted hint with that address
 * and starts a 60-second lockout. The verify button checks both fields and posts address and code
 * to the bind endpoint. On a successful bind the address is written into the cached user held by
 * UserSession and saved, then the screen closes. The lockout flag and timer are shared between the
 * click handler and the countdown, and the timer is cancelled when the activity is destroyed.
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
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;

public class MailBoxActivity extends BaseActivity implements View.OnClickListener {

    private EditText mailboxEdit, codeEdit;
    private Button verifyButton;
    private TextView sendCodeButtonView, emailInfoView;
    /**
     * Guards startCountDown so a second success while the countdown runs does not start another
     * timer; it becomes false when a timer starts and true again only in onFinish.
     */
    private boolean canSendCode = true;
    /**
     * Kept so onDestroy can cancel a running countdown; null until the first successful code
     * request.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindmailbox);
        initViews();
    }

    private void initViews() {
        setTitle("绑定邮箱");
        setTitleLeftText("");
        sendCodeButtonView = (TextView) findViewById(R.id.tv_send_msg);
        mailboxEdit = (EditText) findViewById(R.id.et_mailbox);
        codeEdit = (EditText) findViewById(R.id.et_yzm);
        verifyButton = (Button) findViewById(R.id.btn_yz);
        emailInfoView = (TextView) findViewById(R.id.tv_emailinfo);

        // Both clicks go to onClick, which tells them apart by view id.
        sendCodeButtonView.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    // 60 s cooldown before a new code can be requested
    private void startCountDown() {
        // A call while the lockout is active does nothing, so the link stays disabled under the
        // existing timer.
        if (canSendCode) {
            canSendCode = false;
            final Toast toast = new Toast(this);
            sendCodeButtonView.setEnabled(false);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Ticks every 1000 ms for 60000 ms in total; onFinish restores the link.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButtonView
                            .setTextColor(ContextCompat.getColor(sendCodeButtonView.getContext(), R.color.text_gray));
                    // Whole seconds left, truncated: 59400 ms left gives 59, shown as 重新获取(59s)
                    // with only the "59s" part coloured.
                    long num = millisUntilFinished / 1000;
                    String text = "重新获取(" + num + "s)";
                    CharSequence result = SpanHelper.createColoredMatchText(text, num + "s", "#1cbd11");
                    sendCodeButtonView.setText(result);
                }

                @Override
                public void onFinish() {
                    sendCodeButtonView
                            .setTextColor(ContextCompat.getColor(sendCodeButtonView.getContext(), R.color.tab_textColor_seletet));
                    sendCodeButtonView.setText("获取验证码");
                    sendCodeButtonView.setEnabled(true);
                    // Only here is the lockout lifted, so a new code can be requested after the
                    // full minute.
                    canSendCode = true;
                }
            }.start();
        }
    }

    /**
     * Sends the channel value, the address and the code; on success, the address stored in the
     * session is the one read from the input field when this method runs.
     */
    private void bindEmail(String email, String code) {
        final String mailbox = mailboxEdit.getText().toString().trim();
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("k", BaseApplication.getChannel());
        parmas.put("email", email);
        parmas.put("emailCode", code);
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object tag) {
                // getS() is the success flag; on failure the server message from getM() is shown
                // and the screen stays open for another try.
                if (result.getS()) {
                    User user = UserSession.getInstance().getUser();
                    // The session copy is updated and saved so later readers of UserSession get
                    // the bound address.
                    user.getD().setBindEmail(mailbox);
                    UserSession.getInstance().saveUser(user);
                    ToastUtil.show(result.getM());
                    finish();
                } else {
                    String msg = result.getM();
                    showToast(msg);
                }
            }
        }, ApiUrls.bindEmailUrl, parmas);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_msg:
                // The loading view is shown before the request and dismissed first in the
                // callback, whether the request succeeded or not.
                getLoadingView().show();
                final String email = mailboxEdit.getText().toString().trim();
                HashMap<String, Object> parmas = new HashMap<>();
                parmas.put("k", BaseApplication.getChannel());
                parmas.put("email", email);
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object tag) {
                        getLoadingView().dismiss();
                        if (result.getS()) {
                            CharSequence charSequence = SpanHelper.createColoredFormattedText(
                                    email, emailInfoView.getResources(), R.string.bind_email_hint_, "#32c42b");
                            emailInfoView.setText(charSequence);
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the link usable.
                            startCountDown();
                        } else {
                            showToast(result.getM());
                        }
                    }
                }, ApiUrls.sendEmailCodeUrl, parmas);
                break;
            case R.id.btn_yz:
                String mailbox = mailboxEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // Checks run on trimmed text, so whitespace-only input counts as empty; break ends
                // the click without a request.
                if (TextUtils.isEmpty(mailbox)) {
                    showToast("邮箱不能为空");
                    break;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    break;
                }
                bindEmail(mailbox, code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking and updating views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
