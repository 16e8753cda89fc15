/*
 * Renders a list of finished orders, one row per OrderItem, and sends taps on a row's comment
 * control back to the owning fragment. getView inflates or recycles a row and caches its child
 * views in a ViewHolder. getViewDeal then fills the row with its image, title, status (through
 * showOrderStatus), time and booking lines (through showTimeView) and total price. The order list
 * is the one passed in, held by reference and shared with the caller. The click handler relies on
 * each comment view carrying its row position as its tag.
 */
package com.torlera.android.common.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.utils.NumberTools;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.ordertl.OrderOverTlFragment;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderTlOverAdapter extends BaseAdapter implements  View.OnClickListener {
    /**
     * Month-and-day pattern for lodging and vehicle date ranges; the next field adds the year and
     * is used for the single dining date.
     */
    private final String TIME_FORMATE_HV="MM月dd日";
    private final String TIME_FORMATE_F="yyyy年MM月dd日";
    private ArrayList<OrderItem> orderoverList;
    /**
     * Supplies resources, the context for colours, and the navigation to the comment screen.
     */
    private OrderOverTlFragment fragment;
    private LayoutInflater inflater;

    public OrderTlOverAdapter(OrderOverTlFragment context, ArrayList<OrderItem> orderoverList) {
        fragment = context;
        this.orderoverList = orderoverList;
        // The fragment must already have a context here, since the inflater is built from it once
        // and kept.
        inflater = LayoutInflater.from(context.getContext());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getViewDeal are only reached when a list
        // exists.
        return orderoverList == null ? 0 : orderoverList.size();
    }

    @Override
    public OrderItem getItem(int i) {
        return orderoverList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view = convertView;
        if (view == null) {
            // Inflated with no parent, so the list supplies the row's layout params; the holder is
            // stored as the tag and read back when the row is recycled.
            view = inflater.inflate(R.layout.item_order_over_tl, null);
            mHolder = new ViewHolder();
            mHolder.tv_title_item = (TextView) view.findViewById(R.id.tv_title_item);
            mHolder.tv_orderstate = (TextView) view.findViewById(R.id.tv_orderstate);
            mHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mHolder.tv_bookingperson = (TextView) view.findViewById(R.id.tv_bookingperson);
            mHolder.tv_ordertotalmoney = (TextView) view.findViewById(R.id.tv_ordertotalmoney);
            mHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            mHolder.iv_order_item = (ImageView) view.findViewById(R.id.iv_order_item);
            mHolder.rl_orderbutton = view.findViewById(R.id.rl_orderbutton);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Every child is rebound on each call, recycled rows included.
        getViewDeal(position, mHolder);

        return view;
    }

    /**
     * Builds two lines: the heading goes to textView and the booking content to content_. Order
     * type 1 gives a check-in range with a night count, 2 gives a dining date and meal period with
     * the ordered dishes, and any other type gives a rental range with the day count on the
     * content line.
     */
    private void showTimeView(OrderItem infoItem, TextView textView, TextView content_) {
        StringBuilder s = new StringBuilder();
        StringBuilder scontent = new StringBuilder();

        switch (infoItem.getOrderType()) {
            case 1:
                s.append(fragment.getResources().getString(R.string.check_in_time_));
                s.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-")
                        .append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV))
                        .append(" 共").append(NumberTools.dayNumberHouse(infoItem.getStartTime(), infoItem.getEndTime()))
                        .append("晚");
                // A null or empty detail list leaves the content line blank.
                if (infoItem.getOrderDetail() != null && !infoItem.getOrderDetail().isEmpty()) {
                    // Only the first detail's content is shown, followed by the guest count.
                    scontent.append(infoItem.getOrderDetail().get(0).getReserveContent()).append(" 共")
                            .append(infoItem.getCheckInNum()).append("位入住");
                }

                break;
            case 2:
                s.append(fragment.getResources().getString(R.string.eat_food_));
                s.append(TimeFormat.format(infoItem.getDinnerTime(), TIME_FORMATE_F)).append(" ").append(infoItem.getDinnerPeriod());
                List<OrderDetail> list = infoItem.getOrderDetail();

                // With three details "A", "B", "C" this gives "已点菜品3份：A、B、C"; a separator goes
                // before every item but the first.
                if (infoItem.getOrderDetail() != null) {
                    scontent.append("已点菜品").append(list.size()).append("份：");
                    for (int i = 0; i < list.size(); i++) {
                        if (i != 0) {
                            scontent.append("、");
                        }
                        scontent.append(list.get(i).getReserveContent());
                    }
                }
                break;
            default:
                s.append(fragment.getResources().getString(R.string.car_rental_));
                s.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-")
                        .append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV));
                scontent.append(" 共").append(NumberTools.dayNumberVehicle(infoItem.getStartTime(), infoItem.getEndTime())).append("天");
                break;
        }
        textView.setText(s.toString());
        content_.setText(scontent.toString());
    }

    /**
     * Status 6 shows the completed text in the selected colour and makes the button row visible; 7
     * and 8 hide it. Any other value leaves text, colour and visibility as the recycled row last
     * had them.
     */
    private void showOrderStatus(int orderStatus, ViewHolder mHolder) {
        switch (orderStatus) {
            case 6:
                mHolder.tv_orderstate.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.tab_textColor_seletet));
                mHolder.tv_orderstate.setText(R.string.completed);
                ViewUtils.visibility(mHolder.rl_orderbutton, View.VISIBLE);
                break;

            case 7:      //过期
                mHolder.tv_orderstate.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.tab_textColor_unseletet));
                mHolder.tv_orderstate.setText(R.string.expired);
                ViewUtils.visibility(mHolder.rl_orderbutton, View.GONE);

                break;
            case 8:
                mHolder.tv_orderstate.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.tab_textColor_seletet));
                mHolder.tv_orderstate.setText(R.string.remment_finish);
                ViewUtils.visibility(mHolder.rl_orderbutton, View.GONE);
                break;
        }
    }

    private void getViewDeal(int position, final ViewHolder mHolder) {
        final OrderItem objcet = orderoverList.get(position);
        //加载图片
        PicassoConfig.loadSmallList(mHolder.iv_order_item, URLConstant.IMAGE_URL + objcet.getPictureAddr());

        //产品名称
        mHolder.tv_title_item.setText(objcet.getTitle());
        //订单状态
        showOrderStatus(objcet.getOrderState(), mHolder);
        //入住、用餐、接送时间
        showTimeView(objcet, mHolder.tv_time, mHolder.tv_bookingperson);
        //订单总额
        mHolder.tv_ordertotalmoney.setText(fragment.getResources().getString(R.string.price_, PriceHelper.toYuanString(objcet.getTotalCost())));

        // Runs after showOrderStatus, so an already rated order hides the button row even when
        // status 6 made it visible.
        if(objcet.getAppraise()){
            ViewUtils.visibility(mHolder.rl_orderbutton, View.GONE);
        }
        // onClick reads this view's tag back as an Integer position, so the click helper has to
        // store the position there.
        ViewUtils.setClick(mHolder.tv_comment,position,this);

    }

    @Override
    public void onClick(View view) {
        // The position indexes the current list at click time to pull the order id, type and
        // product id for the comment screen.
        int positon=(Integer)view.getTag();
        switch (view.getId()){
            case R.id.tv_comment:   //评价
                fragment.gotoOrderCommentActivity(orderoverList.get(positon).getOrderId(),orderoverList.get(positon).getOrderType(),orderoverList.get(positon).getProductId());
                break;
        }
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView iv_order_item;//图片
        TextView tv_title_item;//标题
        TextView tv_orderstate;//单子状态
        TextView tv_time;//入住、用餐、接送时间
        TextView tv_bookingperson;//预订内容
        TextView tv_ordertotalmoney;//订单总额
        TextView tv_comment;//评论
        View  rl_orderbutton;//操作按钮布局
    }


}
