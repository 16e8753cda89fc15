/*
 * Changes the account password. The confirm button requires both fields to be non-empty after
 * trimming, then posts the channel value with the new and confirmation passwords to the modify
 * endpoint. On success it saves the confirmation value through UserPrefs and replaces this screen
 * with CompletePsdActivity; on failure the server's message is shown as a short toast.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener {

    private EditText newPsdEdit, confirmPsdEdit;
    private Button confirmButton;
    /**
     * Set just before the request and read inside the callback, which stores confirmPsd.
     */
    private String newPsd, confirmPsd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypsd);
        initViews();
    }

    private void initViews() {
        setTitle("修改密码");
        setTitleLeftText("");
        newPsdEdit = (EditText) findViewById(R.id.et_newpsd);
        confirmPsdEdit = (EditText) findViewById(R.id.et_confirmpsd);
        confirmButton = (Button) findViewById(R.id.btn_true);

        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_true:
                String newPsdString, confirmPsdString;
                newPsdString = newPsdEdit.getText().toString().trim();
                confirmPsdString = confirmPsdEdit.getText().toString().trim();
                // Checks run on trimmed text, so spaces alone count as empty; break ends the click
                // without sending anything.
                if (TextUtils.isEmpty(newPsdString)) {
                    showToast("新密码不能为空");
                    break;
                }

                if (TextUtils.isEmpty(confirmPsdString)) {
                    showToast("确认密码不能为空");
                    break;
                }
                newPsd = newPsdEdit.getText().toString().trim();
                confirmPsd = confirmPsdEdit.getText().toString().trim();
                HashMap<String, Object> parmas = new HashMap<>();
                parmas.put("k", BaseApplication.getChannel());
                parmas.put("newPwd", newPsd);
                parmas.put("confirmPwd", confirmPsd);

                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object tag) {
                        if (result.getS()) {
                            // Stores the confirmation password, passing null as the first value.
                            UserPrefs.saveWriteInfo(getApplicationContext(), null, confirmPsd);
                            startActivity(new Intent(ModifyPsdActivity.this, CompletePsdActivity.class));
                            // Finishing after starting the completion screen keeps back from that
                            // screen from returning here.
                            finish();
                        } else {
                           showToastShort(result.getM());
                        }
                    }
                }, ApiUrls.modifyPwdUrl, parmas);
                break;
        }
    }
}
