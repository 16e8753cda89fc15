/*
 * Security check before the bound phone number is changed: the user re-enters the login password,
 * which is sent with the channel key to the password-verification endpoint, as in
 * VercationPsdActivity. On success the next step opens (HuanPhoneActivity, the new number) and
 * this screen closes; on failure the server message is shown and the user can try again.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

/**
 * 安全验证
 */
public class SecurityVerificationActivity extends BaseActivity {
    private EditText passwordEdit;
    private Button verifyButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securityverification);
        initViews();
    }

    /**
     * The screen that follows a passed check.
     */
    protected Class<?> getNextActivity() {
        return HuanPhoneActivity.class;
    }

    private void initViews() {
        setTitle("安全验证");
        setTitleLeftText("");
        passwordEdit = (EditText) findViewById(R.id.et_loginpsd);
        verifyButton = (Button) findViewById(R.id.btn_yz);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入登录密码");
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("k", BaseApplication.getChannel());
                    params.put("password", password);
                    upLoadFile(new TypedCallback(String.class) {
                        @Override
                        public void onResult(Result entity, Object data) {
                            if (entity.getS()) {
                                startActivity(new Intent(SecurityVerificationActivity.this, getNextActivity()));
                                finish();
                            } else showToastShort(entity.getM());
                        }
                    }, ApiUrls.securityVerifyByPwdUrl, params);
                }
            }
        });
    }
}
