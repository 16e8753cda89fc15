/*
 * Shows an order's total price, formatted by PriceHelper with a yuan suffix, and its payment
 * state.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.utils.TimeUtils;

public class PayInfoHolder {
    private View view;
    private TextView totalNumView;
    private TextView payInfoView;

    public PayInfoHolder(Activity activity, int resId) {
        view = activity.findViewById(resId);
        totalNumView = (TextView) view.findViewById(R.id.tv_ordertotalnum);
        payInfoView = (TextView) view.findViewById(R.id.tv_payinfo);
    }

    public void bind(long totalPrice, long payTime) {
        totalNumView.setText(PriceHelper.formatPrice(totalPrice) + "元");
        // A payTime of 0 means unpaid and shows a fixed notice. Any other value is formatted to
        // year, month, day, hour and minute and inserted into the pay_time_hint_ string resource.
        if (payTime == 0) {
            payInfoView.setText("客户尚未支付");
        } else {
            payInfoView.setText(payInfoView.getResources().getString(R.string.pay_time_hint_,
                    TimeUtils.formatTimestamp(payTime, "yyyy年MM月dd日HH点mm分")));
        }
    }
}
