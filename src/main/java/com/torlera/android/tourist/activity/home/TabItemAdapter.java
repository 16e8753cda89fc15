/*
 * Binds strings to the layout_home_btn layout. convert sets nothing, so every cell shows the
 * layout as inflated, whatever its item.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseAdapterHelper;
import com.torlera.android.common.adapter.QuickAdapter;

public class TabItemAdapter extends QuickAdapter<String> {

    public TabItemAdapter(Context context) {
        super(context, R.layout.layout_home_btn);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String item) {


    }
}
