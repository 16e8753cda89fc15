/*
 * Reuses the SMS login layout as a code-entry form, relabelling its texts and button and hiding
 * the mobile-login areas at the bottom. A click on the code button reads the phone and region
 * fields. A click on the submit button just closes the screen.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

public class SMSLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button authCodeButton;

    private TextView regionText;
    private TextView differentRegionText;
    private EditText phoneInput;
    private EditText authCodeInput;
    /**
     * Starts as true and is not changed anywhere in this class.
     */
    private boolean codeSent = true;

    /**
     * This method sets texts and visibility only; the fields it assigns are later used by
     * setListeners and onClick.
     */
    private void initViews(){
        authCodeButton = (Button) findViewById(R.id.get_authcode_btn);
        phoneInput = (EditText) findViewById(R.id.user_phone_et);
        authCodeInput = (EditText) findViewById(R.id.auth_code_et);
        // The same view is looked up again by id in setListeners to attach the click listener;
        // here it is only relabelled.
        Button loginButton = (Button) findViewById(R.id.sms_login);
        loginButton.setText("提交");
        differentRegionText = (TextView) findViewById(R.id.different_region_tv);
        regionText = differentRegionText;

        TextView authCodeText = (TextView) findViewById(R.id.authcode_tv);
        authCodeText.setText("验证码");
        TextView typeText = (TextView) findViewById(R.id.login_type_tv);
        typeText.setText("通过短信验证码登录");
        View bottomView = findViewById(R.id.mobile_login_layout);
        // Both mobile-login elements are hidden with GONE so the form ends at the submit button.
        bottomView.setVisibility(View.GONE);
        View bottomTv = findViewById(R.id.mobile_login_question_tv);
        bottomTv.setVisibility(View.GONE);
    }

    private void setListeners(){
        authCodeButton.setOnClickListener(this);
        Button mSmsLogin = (Button) findViewById(R.id.sms_login);
        mSmsLogin.setOnClickListener(this);
        regionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_authcode_btn:
                // Both values are trimmed, so surrounding spaces typed by the user are dropped.
                String patientPhone = phoneInput.getText().toString().trim();
                String regionCode = differentRegionText.getText().toString().trim();
                if(codeSent){

                }
                break;
            // Submitting only finishes the activity; the entered code is not read.
            case R.id.sms_login:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        setTitle("短信登录");
        // initViews must run before setListeners, because setListeners attaches a listener to
        // authCodeButton, which initViews assigns.
        initViews();
        setListeners();

    }
}
