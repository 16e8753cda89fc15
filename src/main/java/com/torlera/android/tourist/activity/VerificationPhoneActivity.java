/*
 * Shows the phone-verification screen: the xUtils @ContentView annotation names its layout, and
 * onCreate only sets the title.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_verificationphone)
public class VerificationPhoneActivity extends BaseActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("验证手机");
  }
}
