/*
 * Shows the daily price management screen: it sets the layout and then a title bar with a green
 * right-hand "完成" button, and it adds no other handling of its own.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

public class PriceManagerActivity extends BaseActivity {
    private void initTitleBar(){
        this.setTitle("日价管理");
        this.setTitleRightText("完成");
        this.setTitleRightTextColor(getResources().getColor(R.color.green_color));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailypricemanager);
        initTitleBar();
    }
}
