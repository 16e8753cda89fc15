/*
 * Wraps an existing LinearLayout in an Activity and appends one OrderUserItemLayout row per
 * addItem call, in call order. Rows are never removed here, so each call adds to the list.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.widget.LinearLayout;

import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.OrderUserItemLayout;

/**
 * @ClassName: OrderCheckInInfoLayout.java
 * @Description: 订单入住人信息
 */
public class OrderCheckInInfoLayout {

    private LinearLayout layout;

    public OrderCheckInInfoLayout(Activity context, int layoutId) {
        layout = (LinearLayout) context.findViewById(layoutId);
    }

    public void addItem(String title, String note) {
        OrderUserItemLayout item = new OrderUserItemLayout(layout.getContext());
        item.setUserInfo(title, note);
        layout.addView(item);
    }

    public void setVisibility(int visibility) {
        ViewUtils.visibility(layout, visibility);
    }
}
