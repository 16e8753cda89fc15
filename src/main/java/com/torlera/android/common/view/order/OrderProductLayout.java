/*
 * Fills an order's product summary: title, thumbnail, a time line and a detail line whose content
 * depends on OrderInfo.getType(). Type 1 shows a stay date range with its night count, plus the
 * first detail and the guest count. Type 2 shows the dinner date and period, lists every ordered
 * dish in the expandable text view and hides the number line. Any other type shows a rental date
 * range with its day count. setValues reads the title, picture and times from orderInfo, so it
 * must not be null.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.NumberTools;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ReadMoreTextView;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderInfo;

import java.util.List;

/**
 * @ClassName: OrderProductLayout.java
 * @Description: 订单格式标题及信息
 */
public class OrderProductLayout {
    /**
     * Month and day only; used for the start and end of stay and rental ranges.
     */
    private final String TIME_FORMATE_HV = "MM月dd日";
    /**
     * Includes the year; used for the dinner date.
     */
    private final String TIME_FORMATE_F = "yyyy年MM月dd日";
    private View layout;
    private ImageView imageView;// 图片
    private TextView title;// 标题
    private TextView tv_time;// 时间
    private TextView tv_number;// 套餐天数
    private ReadMoreTextView tv_info;// 描述

    public OrderProductLayout(Activity context, int layoutId) {
        layout = context.findViewById(layoutId);
        title = (TextView) layout.findViewById(R.id.title);
        imageView = (ImageView) layout.findViewById(R.id.imageView);
        tv_time = (TextView) layout.findViewById(R.id.tv_time);
        tv_number = (TextView) layout.findViewById(R.id.tv_number);
        tv_info = (ReadMoreTextView) layout.findViewById(R.id.tv_info2);
    }

    /**
     * bookRoomNumber is used only by the type 1 branch.
     */
    public void setValues(List<OrderDetail> orderDetail, OrderInfo orderInfo, int bookRoomNumber) {
        title.setText(orderInfo.getTitle());
        showContentView(orderInfo, orderDetail, bookRoomNumber);
        // The picture address is relative and is prefixed with the image base URL.
        String path = URLConstant.IMAGE_URL + orderInfo.getPictureAddr();
        PicassoConfig.loadSmallList(imageView, path);
    }

    private void showContentView(OrderInfo infoItem, List<OrderDetail> orderDetail, int bookRoomNumber) {
        StringBuilder stime = new StringBuilder();
        StringBuilder scontent = new StringBuilder();
        switch (infoItem.getType()) {
            case 1:
                stime.append(layout.getResources().getString(R.string.check_in_time_));
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV))
                        .append("-").append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV))
                        .append(" 共").append(NumberTools.dayNumberHouse(infoItem.getStartTime(), infoItem.getEndTime())).append("晚");
                // Type 1 needs at least one detail and uses only the first one; for example,
                // content "Double room" with bookRoomNumber 2 gives "Double room 共2位入住".
                scontent.append(orderDetail.get(0).getReserveContent()).append(" 共").append(bookRoomNumber)
                        .append("位入住");
                tv_number.setText(scontent.toString());
                break;
            case 2:
                stime.append(layout.getResources().getString(R.string.eat_food_));
                List<OrderDetail> list = orderDetail;
                stime.append(TimeFormat.format(infoItem.getDinnerTime(), TIME_FORMATE_F)).append(" ").append(infoItem.getDinnerPeriod());
                // For example, dishes A and B give "已点菜品2份：A、B".
                scontent.append("已点菜品").append(list.size()).append("份：");
                for (int i = 0; i < list.size(); i++) {
                    // A separator goes before every dish except the first.
                    if (i != 0) scontent.append("、");
                    scontent.append(list.get(i).getReserveContent());
                }
                tv_info.setText(scontent.toString());
                tv_number.setVisibility(View.GONE);
                break;
            default:
                stime.append(layout.getResources().getString(R.string.car_rental_));
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-")
                        .append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV));

                // In this branch the detail text holds only the day count, with a leading space.
                scontent.append(" 共").append(NumberTools.dayNumberVehicle(infoItem.getStartTime(), infoItem.getEndTime())).append("天");
                tv_number.setText(scontent.toString());
                break;
        }
        // Every branch builds stime, so the time line is set once after the switch.
        tv_time.setText(stime.toString());
    }
}
