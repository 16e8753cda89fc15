/*
 * Confirmation screen shown after a submission. Its only button opens AccSecurityActivity without
 * closing this screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 提交成功
 */
public class ReleaseSuccessActivity extends BaseActivity {
    private Button confirmButton;

    private void initViews() {
        setTitle("提交成功");
        confirmButton = (Button) findViewById(R.id.btn_true);
        // This activity is not finished here, so pressing back from the next screen returns to it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReleaseSuccessActivity.this, AccSecurityActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasesuccess);
        initViews();
    }
}
