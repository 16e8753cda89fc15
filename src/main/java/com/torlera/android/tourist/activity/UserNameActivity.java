/*
 * Lets the user edit their user name. The current name arrives in the "userName" extra and
 * prefills the field, a clear icon empties it, and the title's right-hand save action checks and
 * submits the name. A trimmed name of 4 to 20 characters is posted with the channel key and
 * version 0. On success the cached user is updated and saved, and the name goes back to the caller
 * with RESULT_OK before the screen closes. On failure the server message is shown and the screen
 * stays open.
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

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;

/**
 * Desc: 修改用户名<p><p>
 */

public class UserNameActivity extends BaseActivity
{
    private ImageView clearButton;
    /**
     * Initial name from the caller's intent; null becomes an empty field.
     */
    private String userName;
    private EditText nameInput;

    private void initViews() {
        setTitle("用户名");
        setTitleLeftText("");
        setTitleRightText("保存");
        setTitleRightTextColor(ContextCompat.getColor(this,R.color.text_gray));
        clearButton = (ImageView) findViewById(R.id.clear_username);
        nameInput = (EditText) findViewById(R.id.et_username);
        // This runs before the watcher is attached, so the prefilled text does not change the
        // clear icon's visibility. The icon keeps its layout value until the first edit.
        nameInput.setText(userName == null ? "" : userName);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a name of only spaces counts as empty and hides the
                // clear icon.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    clearButton.setVisibility(View.GONE);
                }
                else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Emptying the field fires the watcher above, which hides the clear icon.
                nameInput.setText("");
            }
        });
        setTitleRightClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    showToast("用户名不能为空");
                    return;
                }
                else if(name.length() < 4 || name.length() > 20){
                    showToast("字符位数应大于4，小于20");
                    return;
                }
                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("k", BaseApplication.getChannel());
                params.put("userName",name);
                // Sent as 0 on every request.
                params.put("version",0);
                upLoadFile(new TypedCallback(String.class)
                {
                    @Override
                    public void onResult(Result result, Object data)
                    {
                        if (result.getS()){
                            // The cached user is changed and saved only after the server accepts
                            // the name, so UserSession holds the new name after this screen
                            // closes.
                            User user = UserSession.getInstance().getUser();
                            user.getD().setUserName(name);
                            UserSession.getInstance().saveUser(user);

                            // The caller gets the accepted name under the "userName" key, the same
                            // key used for the incoming extra.
                            Intent intent = new Intent();
                            intent.putExtra("userName",name);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        else {
                            showToast(result.getM());
                        }
                    }
                }, ApiUrls.setUserNameUrl,params);
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname);
        userName = getIntent().getStringExtra("userName");
        // initViews reads userName to prefill the field, so the extra must be read first.
        initViews();
    }
}
