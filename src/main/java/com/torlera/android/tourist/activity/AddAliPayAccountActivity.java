/*
 * Form for adding or editing an Alipay account made of a real name and an account number. If the
 * launching intent carries a serialized MyAccount under my_account, the form is prefilled and
 * submit sends an update that includes that account's id; without it, submit creates a new
 * account. Both paths share the same checks: a trimmed name of 2 to 20 characters and a non-empty
 * account that MiscUtils accepts as a phone number or email. They send channel, number, name and
 * status through requstGet, and on success show the server message, set RESULT_OK and close.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.MyAccount;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class AddAliPayAccountActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Disabled in initViews, so the user cannot toggle it; its checked state picks status 2,
     * otherwise 1.
     */
    private CheckBox checkBox;

    private EditText nameEdit;

    private EditText accountEdit;

    private Button submitButton;

    /**
     * Non-null only when the caller passed an existing account; it switches submit from create to
     * update and supplies the id.
     */
    private MyAccount myAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addalipayaccount);
        initViews();
        bindListeners();
        // Runs after bindListeners, so setText on prefilled fields already fires the watcher and
        // colors the button.
        loadMyAccount();
    }

    private void initViews(){
        setTitle("添加支付宝账户");
        setTitleLeftText("");
        submitButton = (Button) findViewById(R.id.add_CompLet);
        nameEdit = (EditText) findViewById(R.id.inputname);
        accountEdit = (EditText) findViewById(R.id.inputalipayaccount);
        checkBox = (CheckBox) findViewById(R.id.checkBox2);
        checkBox.setEnabled(false);
    }

    private void loadMyAccount(){
        Intent intent = getIntent();
        // Without the extra, myAccount stays null and the form starts empty in create mode.
        if(intent.hasExtra("my_account")){
            myAccount = (MyAccount) intent.getSerializableExtra("my_account");
        }
        if(myAccount != null){
            nameEdit.setText(myAccount.getName());
            accountEdit.setText(myAccount.getNo());
        }
    }

    private void bindListeners(){
        submitButton.setOnClickListener(this);

        // One watcher serves both fields, so the button follows whichever field changed last:
        // clearing the name while the account is filled still greys it. Only color and
        // focusability change; the button stays clickable, and submit relies on its own
        // validation.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设置确认按钮变色
                if (!TextUtils.isEmpty(s)) {
                    submitButton.setBackgroundColor(Color.parseColor("#32c42b"));
                    submitButton.setFocusable(true);
                } else {
                    submitButton.setBackgroundColor(Color.parseColor("#cacaca"));
                    submitButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        nameEdit.addTextChangedListener(textWatcher);
        accountEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_CompLet:
                // The mode is fixed at load time by whether my_account was supplied.
                if(myAccount == null) {
                    submitNewAccount();
                }else {
                    submitEditAccount();
                }
                break;
        }
    }

    private void submitNewAccount(){
        String realname = nameEdit.getText().toString().trim();
        String aliPayAccount = accountEdit.getText().toString().trim();
        // Example: a trimmed name of one character fails here, as does one of 21 characters; a
        // name of 2 to 20 goes on to the account checks.
        if (TextUtils.isEmpty(realname) || realname.length() < 2 || realname.length() > 20) {
            showToast("请您正确填写支付宝真实姓名（2-20个字符），应与支付宝实名认证一致。");
        } else if (TextUtils.isEmpty(aliPayAccount)||aliPayAccount.length()<2||aliPayAccount.length()>30){
            showToast("请您正确填写支付宝账号（2-30个字符）");
        } else if(MiscUtils.isPhoneNumber(aliPayAccount) || MiscUtils.isEmail(aliPayAccount)){
            Boolean isLogin = UserSession.getInstance().isLogin();
            // When not logged in, nothing is sent and no message appears.
            if (isLogin) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("k",BaseApplication.getChannel());
                map.put("no", aliPayAccount);
                map.put("name", realname);
                map.put("status", checkBox.isChecked()?2:1);
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        // The response is parsed into Result; getS is the success flag and getM
                        // the message shown in both outcomes.
                        Result res = JsonUtils.fromJson(result.toString(), Result.class);
                        if (res.getS()) {
                            showToast(res.getM());
                            // Lets a caller that started this screen for result know the save
                            // succeeded.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(res.getM());
                        }
                    }
                };
                // Sent through the base class requstGet with the add URL; the callback above
                // handles the response.
                requstGet(callback, ApiUrls.addFinApplyInfoUrl, map);
            }
        }else{
            showToast("支付宝账号格式不正确");
        }
    }

    /**
     * Mirrors submitNewAccount with the same checks and response handling, differing only by
     * sending myAccount's id and using the update URL.
     */
    private void submitEditAccount(){
        String realname = nameEdit.getText().toString().trim();
        String aliPayAccount = accountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(realname) || realname.length() < 2 || realname.length() > 20) {
            showToast("请您正确填写支付宝真实姓名（2-20个字符），应与支付宝实名认证一致。");
        } else if (TextUtils.isEmpty(aliPayAccount)||aliPayAccount.length()<2||aliPayAccount.length()>30){
            showToast("请您正确填写支付宝账号（2-30个字符）");
        } else if(MiscUtils.isPhoneNumber(aliPayAccount) || MiscUtils.isEmail(aliPayAccount)){
            Boolean isLogin = UserSession.getInstance().isLogin();
            if (isLogin) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("k",BaseApplication.getChannel());
                // The id tells the server which stored account to change; myAccount is non-null
                // here because onClick only takes this branch in that case.
                map.put("id", myAccount.getId());
                map.put("no", aliPayAccount);
                map.put("name", realname);
                map.put("status", checkBox.isChecked()?2:1);
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        Result res = JsonUtils.fromJson(result.toString(), Result.class);
                        if (res.getS()) {
                            showToast(res.getM());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(res.getM());
                        }
                    }
                };
                // The update URL comes from a method call, while the add path reads a field.
                requstGet(callback, ApiUrls.updateFinApplyInfoUrl(), map);
            }
        }else{
            showToast("支付宝账号格式不正确");
        }
    }
}
