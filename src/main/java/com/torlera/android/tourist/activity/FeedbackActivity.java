/*
 * Shows a feedback form with a live character counter capped at 500, and on submit sends the
 * trimmed feedback and contact details to the server. The submit handler requires feedback of 2 to
 * 500 characters and a non-empty contact before posting the channel, content and contactWay
 * through upLoadFile. On success it shows a dialog whose cancellation finishes the screen. onStop
 * dismisses and drops that dialog.
 */
package com.torlera.android.tourist.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.ProgressDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private Button submitButton;
    private EditText feedbackEditText;
    private EditText contactEditText;
    private TextView countText;
    /**
     * Cap for the watcher and the counter label; the submit check compares against its own literal
     * 500.
     */
    private int maxLength = 500;
    /**
     * Built lazily by showLoadingDialog and cleared in onStop, so a call after a stop builds a
     * fresh dialog.
     */
    private ProgressDialog loadingDialog;

    private void initViews() {
        setTitle("意见反馈");
        setTitleLeftText("");
        feedbackEditText = (EditText) findViewById(R.id.et_feedback);
        countText = (TextView) findViewById(R.id.tv_fontnum);
        contactEditText = (EditText) findViewById(R.id.et_num);
        submitButton = (Button) findViewById(R.id.bt_submit);

        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Overflow is cut back to the first 500 chars; the nested setText re-enters this
                // callback with a valid length before the cursor is moved to the end.
                if (s.toString().length() > maxLength) {
                    feedbackEditText.setText(s.toString().substring(0, maxLength));
                    Selection.setSelection(feedbackEditText.getText(), maxLength);
                }
                // Label reads current length over cap, for example 120/500.
                countText.setText(feedbackEditText.getText().toString().length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackEditText.getText().toString().trim();

                // Whitespace-only input trims to empty and is rejected, and a single character
                // fails the lower bound.
                if (TextUtils.isEmpty(text) || text.length() < 2 || text.length() > 500) {
                    showToast("请您正确填写反馈意见（2-500个字）");
                } else {
                    if (TextUtils.isEmpty(contactEditText.getText().toString().trim())) {
                        showToast("请输入您的联系方式");
                    } else {
                        // The loading view is hidden in the callback for both outcomes.
                        getLoadingView().show();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("k", BaseApplication.getChannel());
                        params.put("content", feedbackEditText.getText().toString().trim());
                        params.put("contactWay", contactEditText.getText().toString().trim());
                        upLoadFile(new TypedCallback(ProductVo.class) {
                            @Override
                            public void onResult(Result result, Object data) {
                                getLoadingView().hide();
                                if (result.getS()) {
                                    // Success reuses the progress dialog to show the thank-you
                                    // text; cancelling it closes the activity.
                                    showLoadingDialog("您的反馈已成功提交，感谢您的反馈！");
                                } else {
                                    // On failure the server's message is shown and both fields
                                    // keep their text for another try.
                                    ToastUtil.show(result.getM());
                                }
                            }
                        }, ApiUrls.submitFeedbackUrl(), params);

                    }

                }
            }
        });
    }

    public void showLoadingDialog(String content) {
        try {
            // One dialog per stop cycle; a repeat call only shows it again if it is hidden.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.createProgressDialog(FeedbackActivity.this, content, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, leaving
            // the screen open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void onStop() {
        // Dismissed before the activity stops; nulling it makes the next showLoadingDialog create
        // a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onStop();
    }
}
