/*
 * Text editor for a rental-car service summary, with a running character count. The right title
 * button returns the typed text as the "data2" extra with RESULT_OK and closes the screen. The
 * count shows the current length out of 2000 but does not cap the input.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 租车 - 提供服务
 *
 */
public class ServiceSummaryActivity extends BaseActivity {

    private EditText summaryEdit;

    private TextView countView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicesummary);
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target class on this intent plays no part in delivering the result. The
                // caller reads only the "data2" extra.
                Intent i = new Intent(ServiceSummaryActivity.this, ReleaseVehicleActivity.class);
                i.putExtra("data2", summaryEdit.getText().toString());
                setResult(RESULT_OK, i);
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        setTitle("服务概述");
        setTitleRightText("完成");
        summaryEdit = (EditText) findViewById(R.id.et_servicetitle);
        countView = (TextView) findViewById(R.id.tv_num);

        summaryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 2000: "abc" shows "3/2000" and
                // empty text shows "0/2000". Input longer than 2000 is not cut.
                if(summaryEdit.getText() != null){
                    if(summaryEdit.getText().toString().length()>0){
                        countView.setText(summaryEdit.getText().toString().length() + "/2000");
                    }else {
                        countView.setText("0/2000");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
