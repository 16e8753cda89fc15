/*
 * Wraps a LinearLayout found by id in the activity and appends one OrderUserItemLayout row, filled
 * with a name and number, per addUserItem call. Nothing here removes rows, so repeated calls
 * accumulate.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.widget.LinearLayout;

import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.OrderUserItemLayout;

public class OrderUserHolder {
    private LinearLayout container;

    public OrderUserHolder(Activity activity, int resId) {
        container = (LinearLayout) activity.findViewById(resId);
    }

    public void setVisibility(int visibility) {
        ViewUtils.setVisibilityIfChanged(container, visibility);
    }

    public void addUserItem(String name, String number) {
        OrderUserItemLayout u1 = new OrderUserItemLayout(container.getContext());
        u1.setUserInfo(name, number);
        container.addView(u1);
    }
}
