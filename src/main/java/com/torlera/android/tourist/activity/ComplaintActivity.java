/*
 * Complaint form that returns the chosen complaint type and the typed text to the caller when the
 * right title button is tapped. The text is limited to maxLength characters, and a counter under
 * it shows how many are used. The radio group writes the type code into a single result intent as
 * the choice changes, and the vehicle-type block appears only for the "other" choice.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class ComplaintActivity extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {
    private EditText contentEdit;
    private TextView countText;
    private View vehicleTypeLayout;
    private RadioGroup typeGroup;
    /**
     * One intent collects extras over the screen's lifetime: the type on every radio change and
     * the content at submit.
     */
    private Intent resultIntent;

    /**
     * Upper limit on the complaint text; longer input is cut to this length as it is typed or
     * pasted.
     */
    private int maxLength = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // Must exist before initViews, because typeGroup.check there fires onCheckedChanged, which
        // writes the type into this intent.
        resultIntent = new Intent();
        initTitle();
        initViews();
    }

    private void initTitle() {
        setTitle("投诉");
        setTitleLeftText("");
        setTitleRightText("提交");
        setTitleRightTextColor(ContextCompat.getColor(this, R.color.text_gray));
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initViews() {

        contentEdit = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_num);
        vehicleTypeLayout = findViewById(R.id.ll_vehicletype);
        typeGroup = (RadioGroup) findViewById(R.id.rg_cartype);
        typeGroup.setOnCheckedChangeListener(this);
        // Checking the first option at start means a type code of "1" is always present, even if
        // the user never touches the group.
        typeGroup.check(R.id.rb_complaint0);
        contentEdit.addTextChangedListener(this);
        countText.setText(getString(R.string.text_number_2_, 0, maxLength));
    }

    private void submit() {
        if (contentEdit.getText().toString().length() > 0) {
            // Empty text adds no content extra, so the caller then receives only the type.
            resultIntent.putExtra("complaint_content", contentEdit.getText().toString());
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Pasting 2050 characters cuts the text to the first 2000 and puts the cursor at the end;
        // the setText call runs this watcher again, which then finds 2000 and only updates the
        // counter.
        if (s.toString().length() > maxLength) {
            contentEdit.setText(s.toString().substring(0, maxLength));
            contentEdit.setSelection(maxLength);
        }

        // The count is read from the field instead of s, so after a cut it shows the trimmed
        // length.
        countText.setText(getString(R.string.text_number_2_, contentEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hidden first on every change so that only the "other" case below shows it again.
        ViewUtils.setVisibility(vehicleTypeLayout, View.GONE);
        switch (checkedId) {
            case R.id.rb_complaint0:
                // Each choice overwrites the same extra key, so the last choice made before submit
                // wins.
                resultIntent.putExtra("complaint_type", "1");
                break;
            case R.id.rb_complaint1:
                resultIntent.putExtra("complaint_type", "2");
                break;
            case R.id.rb_complaint2:
                resultIntent.putExtra("complaint_type", "3");
                break;
            case R.id.rb_other:
                resultIntent.putExtra("complaint_type", "4");
                ViewUtils.setVisibility(vehicleTypeLayout, View.VISIBLE);
                break;
        }
    }
}
