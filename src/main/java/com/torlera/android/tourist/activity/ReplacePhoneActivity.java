/*
 * Shows the user's phone number with its middle four digits hidden and offers a button that leads
 * to security verification. onCreate reads the number from the launching intent, wires the views
 * and then masks the number. The number handed on to verification comes from the current user
 * session, not from the intent.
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

public class ReplacePhoneActivity extends BaseActivity {

    private Button replaceButton;
    private TextView phoneText;
    private String phone;
    private String maskedPhone;
    private Intent intent;

    /**
     * Masks only 11-character numbers: "13812345678" keeps characters 0–2 and 7–10 and becomes
     * "138****5678". Any other length is shown unchanged. phone must be non-null here, so the
     * launching intent has to carry the "phone" extra.
     */
    private void showMaskedPhone() {
        if (phone.length() == 11) {
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            maskedPhone = phone;
        }
        phoneText.setText(maskedPhone);
    }

    private void initViews() {
        setTitle("手机号");
        setTitleLeftText("");
        replaceButton = (Button) findViewById(R.id.bt_replacephone);
        phoneText = (TextView) findViewById(R.id.tv_phonenum);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is kept in a field but is rebuilt on every click.
                intent = new Intent(ReplacePhoneActivity.this, SecurityVerificationActivity.class);
                // String concatenation turns the session's bound mobile value into text before it
                // is passed as the "phone" extra.
                intent.putExtra("phone", "" + UserSession.getInstance().getUser().getD().getBindMobile());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // verification does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacephone);
        phone = getIntent().getStringExtra("phone");
        initViews();
        showMaskedPhone();
    }
}
