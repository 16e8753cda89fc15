/*
 * Renders one entry of an order's history: a coloured status dot, a line with time, operator
 * nickname and operation, a primary reason line and a secondary note line. setValues reads an
 * OrderDynamicItem and fills each text line from the first field that is set, in a fixed priority
 * order. Each chosen branch also recolours the dot, so the second chain's colour replaces the
 * first's whenever the second chain finds a field.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.tourist.model.entity.OrderDynamic;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;

public class OrderStateItemLayout extends RelativeLayout {

    /**图标*/
    public ImageView stateImage;
    /**时间*/
    public TextView timeText;
    /**原因*/
    public TextView reasonText;
    /**备注*/
    public TextView secondReasonText;

    public OrderStateItemLayout(Context context) {
        super(context);
        initView();
    }

    public OrderStateItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderStateItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_status_info, this, true);
        stateImage = (ImageView) findViewById(R.id.img_state);
        timeText = (TextView) findViewById(R.id.order_time);
        reasonText = (TextView) findViewById(R.id.order_reason1);
        secondReasonText = (TextView) findViewById(R.id.order_reason2);
    }

    /**
     * 添加时间、原因、备注等数据
     * @param orderDynamicItem
     */
    public void setValues(OrderDynamicItem orderDynamicItem) {
        // Green is the default and is kept only when neither chain below picks another colour.
        stateImage.setImageResource(R.drawable.shape_circular_green);
        // orderDynamicItem and its OrderDynamic are both dereferenced without checks, so neither
        // may be null.
        OrderDynamic dynamic = orderDynamicItem.getOrderDynamic();
        StringBuilder builder = new StringBuilder();
        // The line is built as the formatted time, then the nickname inside 【】 brackets, then the
        // operation text, all run together with no spaces.
        builder.append(TimeUtils.formatTimestamp(dynamic.getCreateTime(), "yyyy年MM月dd日HH时mm分"))
                .append("【").append(orderDynamicItem.getNickName()).append("】")
                .append(dynamic.getOrderOperate());
        timeText.setText(builder.toString());
        // 第一个为投诉或者取消原因
        reasonText.setText("取消原因：");
        // The priority is: report reason, then getCancelReasonCus, then getCancelReasonRec, then
        // comment, then a non-zero previous total; only the first one found is shown.
        if (dynamic.getReportReason() != null) {
            stateImage.setImageResource(R.drawable.shape_circular_gray);
            reasonText.setText("投诉原因：" + dynamic.getReportReason());
        } else if (dynamic.getCancelReasonCus() != null) { // 取消原因
            stateImage.setImageResource(R.drawable.shape_circular_gray);
            reasonText.setText("取消原因：" + dynamic.getCancelReasonCus());
        } else if (dynamic.getCancelReasonRec() != null) {
            stateImage.setImageResource(R.drawable.shape_circular_gray);
            reasonText.setText("取消原因：" + dynamic.getCancelReasonRec());
        } else if (dynamic.getComment() != null) {
            stateImage.setImageResource(R.drawable.shape_circular_gray);
            reasonText.setText(dynamic.getComment());
        } else if (dynamic.getPreMoney() != 0) { // 原订单总金额

            stateImage.setImageResource(R.drawable.shape_circular_red);
            reasonText.setText("原订单总金额：" + dynamic.getPreMoney() + "元");
        } else {
            reasonText.setVisibility(GONE);
        }

        // 备注
        if (dynamic.getRefundRule() != null) {
            stateImage.setImageResource(R.drawable.shape_circular_red);
            secondReasonText.setText("根据退订规则，" + dynamic.getRefundRule());
        } else if (dynamic.getLeaveMessage() != null) {
            stateImage.setImageResource(R.drawable.shape_circular_green);
            secondReasonText.setText("客户留言：" + dynamic.getLeaveMessage());
        } else if (dynamic.getRefundMoney() != 0) { // 退款金额
            stateImage.setImageResource(R.drawable.shape_circular_red);
            secondReasonText.setText("向客户退款：" + dynamic.getRefundMoney() + "元");
        } else if (dynamic.getAfterMoney() != 0) { // 修改后的总金额
            stateImage.setImageResource(R.drawable.shape_circular_red);
            secondReasonText.setText("修改后的总金额：" + dynamic.getAfterMoney() + "元");
        } else {
            secondReasonText.setVisibility(GONE);
        }
    }
}
