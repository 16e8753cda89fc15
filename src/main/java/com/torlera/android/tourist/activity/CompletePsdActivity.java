/*
 * Confirmation screen shown after a change is complete; its back button is turned off, and its
 * single button just closes the screen.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

public class CompletePsdActivity extends BaseActivity {
    private Button btn_true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completepsd);
        initViews();
    }

    private void initViews() {
        setTitle("修改完成");
        // With the title's left control turned off, the button below is the only on-screen way
        // out.
        setLeftTitleEnable(false);
        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen is finished, and no result is set for a caller.
                finish();

            }
        });
    }
}
