/*
 * Choice of the kind of payout account to add; Alipay is the kind the app keeps. Its row opens
 * AddAliPayAccountActivity with an empty form for result. A saved account returns RESULT_OK, which
 * this screen passes back to GatheringActivity (which then reloads its list) before closing.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 结算账户
 */
public class SettlementAccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_account);
        setTitle("结算账户");
        setTitleLeftText("");
        findViewById(R.id.tv_settlement_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settlement_alipay:
                startActivityForResult(new Intent(this, AddAliPayAccountActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
