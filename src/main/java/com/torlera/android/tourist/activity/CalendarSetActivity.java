/*
 * Calendar settings screen whose one tappable row opens PriceManagerActivity.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

public class CalendarSetActivity extends BaseActivity {

    private RelativeLayout rl_dayprice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarsetting);
        initViews();
    }


    private void initViews() {
        setTitle("日历设置");
        rl_dayprice = (RelativeLayout) findViewById(R.id.rl_dayprice);
        // The row only starts the price screen and expects no result back, so nothing here needs
        // refreshing on return.
        rl_dayprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CalendarSetActivity.this, PriceManagerActivity.class));

            }
        });
    }



}
