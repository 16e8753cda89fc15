/*
 * Displays an order's amount and payment status. setValues formats totalFee through
 * PriceHelper.toYuanString with a 元 suffix, treats a createTime of 0 as unpaid, and otherwise
 * fills the pay_time_hint_ string with the formatted time.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.utils.TimeFormat;

/**
 * @ClassName: OrderPayInfoLayout.java
 * @Description: 订单的费用信息：支付及支付时间
 */
public class OrderPayInfoLayout {

    private TextView tv_ordertotalnum;// 订单金额
    private TextView tv_payinfo;// 状态
    private View layout;

    public OrderPayInfoLayout(Activity context, int layoutId) {
        layout = context.findViewById(layoutId);
        tv_ordertotalnum = (TextView) layout.findViewById(R.id.tv_ordertotalnum);
        tv_payinfo = (TextView) layout.findViewById(R.id.tv_payinfo);
    }

    public void setValues(long totalFee, long createTime) {
        tv_ordertotalnum.setText(PriceHelper.toYuanString(totalFee) + "元");
        // A createTime of 0 marks an unpaid order and shows the "customer has not paid yet" text.
        if (createTime == 0) {
            tv_payinfo.setText("客户尚未支付");
        } else {
            // The pattern gives year, month, day, hour and minute with Chinese unit characters.
            tv_payinfo.setText(tv_payinfo.getResources().getString(R.string.pay_time_hint_, TimeFormat.format(createTime, "yyyy年MM月dd日HH点mm分")));
        }
    }
}
