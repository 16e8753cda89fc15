/*
 * Shows the currently bound email, passed in the email extra. Its button opens
 * SecurityVerificationActivity1 and finishes this screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.UserSession;

public class ReplaceMailboxActivity extends BaseActivity {

    private TextView mailboxText;    //邮箱地址
    private Button replaceButton;    //换绑按钮
    private String mailbox;  //邮箱
    private Intent intent;

    private void initViews() {
        setTitle("邮箱");
        replaceButton=(Button) findViewById(R.id.bt_replacemailbox);
        mailboxText=(TextView) findViewById(R.id.tv_mailbox);
        // mailbox is read in onCreate before initViews runs, so the view shows the extra. A
        // missing extra gives null.
        mailboxText.setText(mailbox);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //安全验证页面
                intent = new Intent(ReplaceMailboxActivity.this, SecurityVerificationActivity1.class);
                // The extra named phone carries getIsBindEmail() from the session user's getD().
                // That value is read when the button is tapped, not when the screen opens.
                intent.putExtra("phone", UserSession.getInstance().getUser().getD().getIsBindEmail());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacemailbox);
        //获取邮箱地址
        mailbox = getIntent().getStringExtra("email");
        //初始化界面信息
        initViews();


    }
}
