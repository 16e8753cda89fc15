/*
 * Lets a user file a complaint about an order. A radio group offers three preset reasons plus
 * "other", and "other" reveals a free-text field capped at 255 characters. onCheckedChanged stores
 * the chosen preset's label in the "complaint_type" extra of complaintIntent. The title's right
 * text runs submit, which passes either that label or the typed text to submitComplaint; a
 * successful request returns RESULT_OK and closes the screen.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ImageBean;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class ComplaintActivity extends BaseActivity
        implements TextWatcher,
        RadioGroup.OnCheckedChangeListener {

    private TextView numberText;
    private EditText contentEdit;
    private RadioGroup typeGroup;
    private View vehicleTypeLayout;
    /**
     * Holds the chosen preset label as a string extra; it is never started.
     */
    private Intent complaintIntent;
    private final int maxLength = 255;
    private long orderId;

    private void initTitleBar() {
        setTitle("投诉");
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
        numberText = (TextView) findViewById(R.id.tv_num);
        vehicleTypeLayout = findViewById(R.id.ll_vehicletype);
        typeGroup = (RadioGroup) findViewById(R.id.rg_cartype);
        typeGroup.setOnCheckedChangeListener(this);
        typeGroup.check(R.id.rb_complaint0);

        contentEdit.addTextChangedListener(this);
        numberText.setText(getString(R.string.text_number_2_, 0, maxLength));
    }

    /**
     * With "other" selected, the text must be non-blank after trimming, though the untrimmed text
     * is sent; with a preset selected, the stored label is sent.
     */
    private void submit() {
        // 判断是否选择“其他”
        if (typeGroup.getCheckedRadioButtonId() == R.id.rb_other) {
            if (contentEdit.getText().toString().trim().length() == 0) {
                ToastUtil.show("请输入投诉原因！");
            } else {
                submitComplaint(contentEdit.getText().toString());
            }
        } else {
            submitComplaint(complaintIntent.getStringExtra("complaint_type"));
        }
    }

    /**
     * Posts the channel, orderId and reason to the report endpoint while the loading view shows.
     * Success means the result flag is set or any typed data came back; it then toasts, sets
     * RESULT_OK and finishes, otherwise it shows the server message.
     */
    protected void submitComplaint(String complaintReason) {
        getLoadingView().showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);
        map.put("reason", complaintReason);

        requstGet(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result r, Object typedData) {
                getLoadingView().hideLoading();
                if (r.getS() || (typedData != null)) {
                    ToastUtil.show("投诉成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(r.getM());
                }
            }
        }, ApiUrls.reportUrl(), map);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input over the cap, e.g. 300 pasted characters, becomes the first 255; the callback
        // re-entered by setText then sees exactly 255 and only updates the counter.
        if (s.toString().length() > maxLength) {
            contentEdit.setText(s.toString().substring(0, maxLength));
            contentEdit.setSelection(maxLength);
        }
        numberText.setText(getString(R.string.text_number_2_, contentEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the three preset ids write a label. Choosing "other" leaves the previous label in
        // the extra, which submit does not read in that case.
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        ViewUtils.setVisibilityIfChanged(vehicleTypeLayout, View.GONE);
        switch (checkedId) {
            case R.id.rb_complaint0:
                complaintIntent.putExtra("complaint_type", rb.getText().toString());
                break;
            case R.id.rb_complaint1:
                complaintIntent.putExtra("complaint_type", rb.getText().toString());
                break;
            case R.id.rb_complaint2:
                complaintIntent.putExtra("complaint_type", rb.getText().toString());
                break;
            case R.id.rb_other:
                ViewUtils.setVisibilityIfChanged(vehicleTypeLayout, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        orderId = getIntent().getLongExtra("orderId", 0);
        // Created before initViews because the initial check of rb_complaint0 fires
        // onCheckedChanged, which writes into it.
        complaintIntent = new Intent();
        initTitleBar();
        initViews();

    }

}
