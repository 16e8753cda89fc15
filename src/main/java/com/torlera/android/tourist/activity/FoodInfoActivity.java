/*
 * Inflates the food detail layout activity_foodinfo under the title 美食信息, with no further setup,
 * listeners or data loading.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

/**
 * 美食详细信息
 */

public class FoodInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodinfo);
        setTitle("美食信息");
    }
}
