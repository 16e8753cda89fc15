/*
 * Static coupon explanation screen: the xUtils @ContentView annotation supplies the layout, and
 * onCreate only sets the title and an empty left title text.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_coupon_explain)
public class CouponExplainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("代金券说明");
        this.setTitleLeftText("");
    }
}
