/*
 * Edits an order note of up to 255 characters, prefilled from the "order_message" extra, and
 * returns the trimmed text under the same key with RESULT_OK. As the text changes, the watcher
 * cuts anything over the limit and updates the counter. The title-bar confirm text returns the
 * note only when it is not blank.
 */
package com.torlera.android.tourist.activity.orderpay;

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
import com.torlera.android.common.utils.ToastUtil;

/**
 * 填写订单备注界面
 */
public class OrderMessageActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText messageInput;//用户留言输入框
    private TextView countView;
    private final int maxLength = 255;//最大长度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        initViews();
    }

    //初始化视图
    private void initViews() {
        setTitle("用户留言");//用户留言
        setTitleViewLeftButtonImage(false);//隐藏返回按钮
        setTitleRightText("确定");//确定编辑用户留言
        getTitleRightTextView().setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_num);
        messageInput.addTextChangedListener(this);
        // The counter starts at 0; the listener is already added, so the prefill below triggers
        // onTextChanged and updates it.
        countView.setText(getString(R.string.text_number_2_, 0, maxLength));
        if (getIntent().hasExtra("order_message")) messageInput.setText(getIntent().getStringExtra("order_message"));
        if (messageInput.getText().toString().length() > 0) {
            // Puts the cursor at the end of the prefilled text.
            messageInput.setSelection(messageInput.getText().toString().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > maxLength) {
            // Truncating re-enters this callback through setText, and the second pass sees 255
            // characters and only refreshes the counter. Example: pasting 300 characters keeps the
            // first 255 and shows 255 of 255.
            messageInput.setText(s.toString().substring(0, maxLength));
            messageInput.setSelection(maxLength);
        }
        countView.setText(getString(R.string.text_number_2_, messageInput.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Whitespace-only text counts as empty and only shows a toast.
        if (messageInput.getText().toString().trim().length()> 0){
            Intent intent = new Intent();
            intent.putExtra("order_message", messageInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            ToastUtil.show("请留言");
        }
    }
}
