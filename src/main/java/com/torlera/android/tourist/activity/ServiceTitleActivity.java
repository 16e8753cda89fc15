/*
 * Edits one text field of the cached CateBundle: the service title when the flag extra is 10016,
 * or the kitchen description when it is 10017. The flag chooses the screen title, hint and length
 * limit. A text watcher keeps a remaining-characters counter and removes input beyond the limit.
 * Opening text comes from the extra, then from the cached bundle on the first onResume. The right
 * title button writes the trimmed text back into BundleCache's bundle and closes the screen.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.tourist.model.cateEntity.CateBundle;

/**
 * 修改服务标题 描述
 *
 */
public class ServiceTitleActivity extends BaseActivity {

    private EditText titleEdit;

    private TextView countView;

    /**
     * Read by the watcher at each change, so the value set in initViews (30 or 2000) is the one in
     * force.
     */
    private int maxLength = 30;

    /**
     * 10016 means the service title and 10017 the kitchen description. Any other value sets no
     * title and keeps the default limit of 30.
     */
    private int fieldType;

    private String initialText;

    private boolean storedTextLoaded = false;

    CateBundle cateBundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicetitle);
        fieldType = getIntent().getIntExtra(IntentExtras.extraFlag, 0);
        initialText = getIntent().getStringExtra(IntentExtras.extraContent);
        if (TextUtils.isEmpty(initialText)) {
            initialText = "";
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty value in the cached bundle replaces whatever initViews put in the field.
        // This happens on the first resume only, so a return to the screen keeps unsaved edits.
        cateBundle = BundleCache.getCateBundle();
        if (storedTextLoaded) {
            return;
        }
        storedTextLoaded = true;
        switch (fieldType) {
            case 10016:
                if (!TextUtils.isEmpty(cateBundle.getTitle())) {
                    titleEdit.setText(cateBundle.getTitle());
                }
                break;
            case 10017:
                if (!TextUtils.isEmpty(cateBundle.getKitchenDescription())) {
                    titleEdit.setText(cateBundle.getKitchenDescription());
                }
                break;
        }
    }


    private void initViews() {
        setTitleRightText("完成");
        titleEdit = (EditText) findViewById(R.id.et_servicetitle);
        countView = (TextView) findViewById(R.id.tv_num);

        titleEdit.addTextChangedListener(new TextWatcher() {
            //记录输入的内容
            private CharSequence wordNum;

            private int selEnd;//记录光标

            private int selStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters left: with a limit of 30 and 25 typed, it reads
                // "5/30".
                int number = maxLength - s.length();
                countView.setText(number + "/" + maxLength);
                //监听字数
                selStart = titleEdit.getSelectionStart();
                selEnd = titleEdit.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed and the cursor
                // is put back where it was.
                if (wordNum.length() > maxLength) {
                    //删除多余输入的字，不会显示出来
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selStart;
                    titleEdit.setText(s);
                    titleEdit.setSelection(tempSelection);
                }
            }
        });

        // Each case sets maxLength before setText, so the watcher fired by setText counts against
        // the right limit.
        switch (fieldType) {
            case 10016:
                setTitle("服务标题");
                maxLength = 30;
                if (TextUtils.isEmpty(initialText)) {
                    titleEdit.setHint(getString(R.string.servicetitlehint));
                } else {
                    titleEdit.setText(initialText);
                }
                // An empty initial text gives the full limit, for example "30/30".
                updateCount(initialText);
                break;
            case 10017:
                setTitle("服务概述");
                maxLength = 2000;
                if (TextUtils.isEmpty(initialText)) {
                    titleEdit.setHint(getString(R.string.hint_kitchens_describe));
                } else {
                    titleEdit.setText(initialText);
                }
                updateCount(initialText);
                break;
        }
    }

    /**
     * Shows the remaining count for the given text, the same way the watcher does.
     */
    private void updateCount(String text) {
        int length = text.length();
        countView.setText((maxLength - length) + "/" + maxLength);
    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        String text = titleEdit.getText().toString().trim();
        // Blank or whitespace-only text leaves the cached bundle unchanged, but the screen still
        // closes.
        if (!TextUtils.isEmpty(text)) {
            switch (fieldType) {
                case 10016:
                    cateBundle = BundleCache.getCateBundle();
                    cateBundle.setTitle(text);
                    break;
                case 10017:
                    cateBundle = BundleCache.getCateBundle();
                    cateBundle.setKitchenDescription(text);
                    break;
            }
        }

        finish();
    }
}
