/*
 * Lets the user edit a personal signature of at most 30 characters and returns it to the calling
 * screen. The current text arrives in the "signature" extra and is placed in the field. A text
 * watcher keeps a clear button and a remaining-character counter in step with the field, and it
 * cuts off any input that is too long. The title's right action sends the text back under the same
 * "signature" key with RESULT_OK, unless the text is blank after trimming.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 个性签名
 */
public class SignedActivity extends BaseActivity {

    private EditText signatureInput;

    private ImageView clearButton;

    private TextView countView;

    /**
     * Upper limit on the signature length in chars. The watcher truncates to it, and the counter
     * shows maxLength minus the current length, so 12 typed chars show 18.
     */
    private int maxLength = 30;

    private void setupViews() {
        setTitle("个性签名");
        setTitleLeftText("");
        setTitleRightTextandcolor("完成", ContextCompat.getColor(this,R.color.dary_color));

        signatureInput = (EditText) findViewById(R.id.et_singed);
        countView = (TextView) findViewById(R.id.tv_fontnum);
        clearButton = (ImageView) findViewById(R.id.clear_username);

        setTitleRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, but the value sent back is the untrimmed
                // text.
                if (TextUtils.isEmpty(signatureInput.getText().toString().trim())) {
                    showToast("个性签名不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("signature", signatureInput.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Pasting 35 chars keeps the first 30. setText fires this watcher again with 30
                // chars, which fails this check, so the re-entry stops after one extra pass. The
                // cursor is moved to the end because setText resets it.
                if (charSequence.toString().length() > maxLength) {
                    signatureInput.setText(charSequence.toString().substring(0, maxLength));
                    signatureInput.setSelection(maxLength);
                }
                // The length is read from the field rather than from charSequence, so after
                // truncation the count reflects the shortened text, not the pasted one.
                countView.setText("" + (maxLength - signatureInput.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureInput.setText("");
            }
        });

        // The prefill happens after the watcher is attached, so the counter and clear button start
        // out matching the incoming text through the same code path.
        signatureInput.setText(getIntent().getStringExtra("signature"));
        signatureInput.setSelection(signatureInput.getText().toString().length());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.activity_signature);
        setupViews();
    }
}
