/*
 * Fills an order summary card with the order title, its picture, a time line and a detail line
 * whose wording depends on OrderInfo.getType(). Type 1 shows a start-end date range with a night
 * count and a guest count. Type 2 shows a dinner date and period with the list of ordered dishes.
 * Any other type shows a date range with a day count. Night and day counts come from
 * DayCountUtils, and dates come from TimeUtils using the two patterns held below.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ReadMoreTextView;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderInfo;

import java.util.List;

/**
 * 订单基本信息
 */
public class OrderDetailHolder {
    /**
     * The short pattern is used for the ranges, so March 5 renders as 03月05日. The long one adds
     * the year and is used only for the dinner date.
     */
    private final String shortDateFormat = "MM月dd日";
    private final String longDateFormat = "yyyy年MM月dd日";
    private View view;
    private TextView titleView;
    private ImageView imageView;
    private TextView timeView;
    private TextView numberView;
    private ReadMoreTextView infoView;

    public OrderDetailHolder(Activity activity, int viewResId) {
        view = activity.findViewById(viewResId);
        titleView = (TextView) view.findViewById(R.id.title);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        numberView = (TextView) view.findViewById(R.id.tv_number);
        infoView = (ReadMoreTextView) view.findViewById(R.id.tv_info2);
    }

    // 按订单类型填写时间与数量信息
    private void bindTypeInfo(OrderInfo orderInfo, List<OrderDetail> orderDetails, int count) {
        StringBuilder strBuffer1 = new StringBuilder();
        StringBuilder strBuffer2 = new StringBuilder();
        switch (orderInfo.getType()) {
            case 1:
                strBuffer1.append(view.getResources().getString(R.string.check_in_time_));
                strBuffer1.append(TimeUtils.formatTimestamp(orderInfo.getStartTime(), shortDateFormat)).append("-").
                        append(TimeUtils.formatTimestamp(orderInfo.getEndTime(), shortDateFormat)).append(" 共").
                        append(DayCountUtils.countNights(orderInfo.getStartTime(), orderInfo.getEndTime())).
                        append("晚");
                // This reads orderDetails.get(0), so type 1 needs at least one detail. count is
                // used only here: content "A" with count 2 gives "A 共2位入住".
                strBuffer2.append(orderDetails.get(0).getReserveContent()).append(" 共").append(count).
                        append("位入住");
                numberView.setText(strBuffer2.toString());
                break;
            case 2:
                strBuffer1.append(view.getResources().getString(R.string.eat_food_));
                strBuffer1.append(TimeUtils.formatTimestamp(orderInfo.getDinnerTime(), longDateFormat)).append(" ").append(orderInfo.getDinnerPeriod());
                // The separator goes before every item but the first, so details "A" and "B" give
                // "已点菜品2份：A、B". An empty list gives "已点菜品0份：".
                strBuffer2.append("已点菜品").append(orderDetails.size()).append("份：");
                for (int i = 0; i < orderDetails.size(); i++) {
                    if (i != 0) {
                        strBuffer2.append("、");
                    }
                    strBuffer2.append(orderDetails.get(i).getReserveContent());
                }
                infoView.setText(strBuffer2.toString());
                // Only this branch changes numberView's visibility, and nothing restores it, so
                // rebinding the same holder to another type keeps the number line hidden.
                numberView.setVisibility(View.GONE);
                break;
            default:
                strBuffer1.append(view.getResources().getString(R.string.car_rental_));
                strBuffer1.append(TimeUtils.formatTimestamp(orderInfo.getStartTime(), shortDateFormat)).append("-").
                        append(TimeUtils.formatTimestamp(orderInfo.getEndTime(), shortDateFormat));
                // The number line starts with a space, giving for example " 共3天".
                strBuffer2.append(" 共").append(DayCountUtils.countDays(orderInfo.getStartTime(), orderInfo.getEndTime())).
                        append("天");
                numberView.setText(strBuffer2.toString());
                break;
        }
        timeView.setText(strBuffer1.toString());
    }

    public void bind(List<OrderDetail> orderDetails, OrderInfo order, int count) {
        titleView.setText(order.getTitle());
        bindTypeInfo(order, orderDetails, count);
        ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + order.getPictureAddr());
    }
}
