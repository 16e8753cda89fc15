/*
 * Shows the phone-binding layout with its title; no listeners, validation or requests are set up
 * here.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setTitle("绑定手机号");
    }
}
