/*
 * Shows the logged-in user's account and security settings: username, bound phone, bound email and
 * a login-password entry, each a tappable row that opens its own screen. onCreate shows a toast
 * and finishes when no user is logged in; otherwise it looks up the rows and gives them one shared
 * click listener. Each onResume re-reads the user record from UserSession, so values changed in
 * the opened screens show on return. The username screen is opened for result with request code 0
 * and can pass back a new name through onActivityResult.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;

/**
 * 账号安全
 */
public class AccSecurityActivity extends BaseActivity {

    private RelativeLayout usernameLayout,phoneLayout,mailboxLayout,loginPasswordLayout;
    private TextView userNameText,phoneText,mailboxText;
    private Intent intent;
    /**
     * Cached copies of the session user's phone, name and email, rewritten by refreshUserInfo on
     * every resume; email is what the mailbox row passes to the replace screen.
     */
    private String phone,userName,email;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accountsecurity);
        // The layout is set before this check, so the views exist even when the screen finishes;
        // initViews and its listeners only run for a logged-in user.
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("登录后才能使用！");
            finish();
        }else {
            initViews();
        }
    }

    private void initViews() {
        setTitle("账号与安全");
        setTitleLeftText("");
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        mailboxLayout = (RelativeLayout) findViewById(R.id.rl_mailbox);
        loginPasswordLayout = (RelativeLayout) findViewById(R.id.rl_loginpassword);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        phoneText = (TextView) findViewById(R.id.tv_phonenum);
        mailboxText = (TextView) findViewById(R.id.tv_mailboxnum);
        usernameLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        mailboxLayout.setOnClickListener(clickListener);
        loginPasswordLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all four rows and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_username:
                    intent = new Intent(AccSecurityActivity.this, UserNameActivity.class);
                    intent.putExtra("userName", userNameText.getText().toString());
                    // Request code 0 is the one onActivityResult matches to read back a new name.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.rl_phone:
                    intent = new Intent(AccSecurityActivity.this, ReplacePhoneActivity.class);
                    // Concatenating with an empty string turns the bound mobile value into a
                    // String, whatever its type.
                    intent.putExtra("phone", UserSession.getInstance().getUser().getD().getBindMobile() + "");
                    startActivity(intent);
                    break;
                case R.id.rl_mailbox:

                    // An empty email label opens the screen that binds a new mailbox; any text
                    // means one is bound, so the replace screen gets the cached email.
                    if (mailboxText.getText().toString().equals("")) {
                        intent = new Intent(AccSecurityActivity.this, MailBoxActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(AccSecurityActivity.this, ReplaceMailboxActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_loginpassword:
                    startActivity(new Intent(AccSecurityActivity.this, VercationPsdActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Refreshing here means the labels pick up session data changed by the screens opened from
        // this one, such as a new phone or email.
        refreshUserInfo();
        super.onResume();
    }

    private void refreshUserInfo(){
        phone = UserSession.getInstance().getUser().getD().getBindMobile() + "";
        userName = UserSession.getInstance().getUser().getD().getUserName();
        email = UserSession.getInstance().getUser().getD().getBindEmail();

        // Phone and email labels are filled only for a logged-in session and cleared otherwise;
        // the username label is set either way.
        if (UserSession.getInstance().isLogin()) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("");
        }
        if (UserSession.getInstance().isLogin()) {
            mailboxText.setText(email);
        }else {
            mailboxText.setText("");
        }
        userNameText.setText(userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 is handled, putting the returned userName extra into
        // the label; other results change nothing here, and the next onResume rewrites the label
        // from the session.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        userNameText.setText(data.getStringExtra("userName"));
                        break;
                }
                break;
        }
    }



}
