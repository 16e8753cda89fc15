/*
 * Lets the user edit a nickname passed in through the "userName" extra and returns the trimmed
 * result to the caller with RESULT_OK. A text watcher keeps the clear icon in step with the field
 * and cuts input to 30 characters. The title-bar save button checks the trimmed value for
 * emptiness and a 4-character minimum before finishing.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class NickNameActivity extends BaseActivity {
    private EditText usernameEdit;
    private ImageView clearButton;

    private void initViews() {
        setTitle("昵称");
        setTitleRightText("保存");
        setTitleLeftText("取消");
        clearButton = (ImageView) findViewById(R.id.clear_username);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown exactly while the field holds at least one character,
                // including spaces that the save check later trims away.
                if (s.toString().length() > 0) {
                    ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
                }

                // Nickname is limited to 30 characters
                if (s.toString().length() > 30) {
                    showToast("昵称过长");
                    // Replacing the text re-enters onTextChanged with exactly 30 characters, which
                    // fails the length test, so truncation runs once per overlong edit; the
                    // selection is then put at the end so typing continues after the kept text.
                    usernameEdit.setText(s.toString().substring(0, 30));
                    Editable editable = usernameEdit.getText();
                    Selection.setSelection(editable, 30);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEdit.setText("");
            }
        });

        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 30-character cap applies to the raw text but this check uses the trimmed
                // text, so "   ab" passes the cap yet is refused here as shorter than 4.
                String user = usernameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    showToast("昵称不能为空");
                } else if (user.length() < 4) {
                    showToast("请您正确填写昵称（4-30个字符、支持中英文、数字）");
                } else {
                    Intent it = new Intent();
                    it.putExtra("userName", user);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
        // Set last so the watcher is already attached: a prefilled name shows the clear icon and
        // is cut to 30 characters just like typed input.
        usernameEdit.setText(getIntent().getStringExtra("userName"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        initViews();
    }
}
