/*
 * Asks the user to re-enter the login password and sends it, with the channel key, to the
 * password-verification endpoint. On success it opens ModifyPsdActivity.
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
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

/**
 * 安全验证
 */

public class VercationPsdActivity extends BaseActivity {
    private EditText passwordEdit;
    private Button  verifyButton;
    private String  password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securityverification);
        initViews();
    }

    private void initViews() {
        setTitle("安全验证");
        setTitleLeftText("");
        passwordEdit = (EditText) findViewById(R.id.et_loginpsd);
        verifyButton = (Button) findViewById(R.id.btn_yz);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before the emptiness check, so a whitespace-only entry counts
                // as empty and nothing is sent. The trimmed value is also what gets submitted.
                if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showToast("请输入登录密码");
                } else {
                    password = passwordEdit.getText().toString().trim();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("k", BaseApplication.getChannel());
                    params.put("password", password);
                    upLoadFile(new TypedCallback(String.class) {
                        @Override
                        public void onResult(Result entity, Object data) {
                            // Finishing after starting ModifyPsdActivity drops this screen from
                            // the back stack, so backing out of it does not return here. On
                            // failure the server message is shown and the user can try again.
                            if (entity.getS()) {
                                startActivity(new Intent(VercationPsdActivity.this, ModifyPsdActivity.class));
                                finish();
                            } else showToastShort(entity.getM());
                        }
                    }, ApiUrls.securityVerifyByPwdUrl, params);
                }
            }
        });
    }
}
