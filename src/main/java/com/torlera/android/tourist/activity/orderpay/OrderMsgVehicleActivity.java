/*
 * Edits a note for a vehicle order, capped at 255 characters, prefilled from "order_message" and
 * returned trimmed under the same key with RESULT_OK. The text watcher trims overflow and
 * refreshes the counter, and the "确定" title text returns the note only if it is not blank.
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

public class OrderMsgVehicleActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText messageInput;//用户留言输入框
    private TextView countView;
    private final int maxLength = 255;//最大长度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_msg_vehicle);
        initViews();
    }

    //初始化视图
    private void initViews() {
        setTitle("用户留言");//用户留言
        setTitleRightText("确定");//确定编辑用户留言
        getTitleRightTextView().setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_num);
        messageInput.addTextChangedListener(this);
        // The counter starts at 0; the listener is attached first, so the prefill below triggers
        // onTextChanged and updates it.
        countView.setText(getString(R.string.text_number_2_, 0, maxLength));
        if (getIntent().hasExtra("order_message")) messageInput.setText(getIntent().getStringExtra("order_message"));
        if (messageInput.getText().toString().length() > 0) {
            // Moves the cursor to the end of the prefilled note.
            messageInput.setSelection(messageInput.getText().toString().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > maxLength) {
            // setText re-enters this callback, and the second pass finds 255 characters and only
            // refreshes the counter. Example: pasting 400 characters keeps the first 255, and the
            // counter reads 255 of 255.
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
        // Blank or space-only text is rejected with a toast, and the screen stays open.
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
