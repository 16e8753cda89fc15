package com.torlera.android.tourist.activity;

/**
 * 安全验证 before the bound mailbox is changed: the same password check, followed by
 * ReplaceMailVFActivity (the new address).
 */
public class SecurityVerificationActivity1 extends SecurityVerificationActivity {

    @Override
    protected Class<?> getNextActivity() {
        return ReplaceMailVFActivity.class;
    }
}
