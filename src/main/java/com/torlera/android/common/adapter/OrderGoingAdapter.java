/*
 * Shows the seller's ongoing orders in OrderGoingFragment's list, and handles the cancel,
 * edit-price and accept buttons on each row. getView recycles rows through a ViewHolder and binds
 * them in getViewDeal: the time and content lines depend on the order type, and the visible
 * buttons depend on the order state. Each button sends clicks to this adapter's onClick, which
 * reads the row position from the button's tag. Cancel opens CancelOrderActivity for a result.
 * Edit opens the one shared PriceEditDialog, and its confirm leads to updatePrice, which patches
 * the row in place. Accept sends a request and then makes the fragment reload its data. Network
 * calls and the loading view go through the host activity, which is cast to BaseActivity.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.NumberTools;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.OrderGoingFragment;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderGoingAdapter extends BaseAdapter implements View.OnClickListener{
    private OrderGoingFragment fragment;
    private LayoutInflater  inflater=null;
    /**
     * The caller's list is kept by reference, not copied, and is edited in place by updatePrice;
     * getCount treats null as an empty list.
     */
    private ArrayList<OrderItem> orderoverList;
    /**
     * The short pattern, without a year, is used for the start-end ranges; the full pattern with a
     * year is used for a single dinner date.
     */
    private final String TIME_FORMATE_HV=   "MM月dd日";
    private final String TIME_FORMATE_F=   "yyyy年MM月dd日";
    /**
     * One dialog serves every row: onClick stores the row position as the dialog's type before
     * showing it, and the confirm listener reads it back.
     */
    private PriceEditDialog dialog;
    public OrderGoingAdapter(OrderGoingFragment context, ArrayList<OrderItem > orderoverList) {
        this.fragment = context;
        this.orderoverList=orderoverList;
        inflater = LayoutInflater.from(fragment.getContext());
        // The fragment's context must be an Activity for this cast, so the adapter has to be built
        // while the fragment is attached.
        dialog=new PriceEditDialog((Activity) context.getContext());
        dialog.setTitle("修改当前订单价格");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the dialog stays open. Long.valueOf accepts only
                // integer text; anything else throws NumberFormatException.
                if (!TextUtils.isEmpty(dialog.getPrice())){
                    long price=Long.valueOf(dialog.getPrice());
                    // The dialog is closed before the request starts, so the loading view is not
                    // shown under it.
                    dialog.dismiss();
                    updatePrice(dialog.getType(),price);
                }
            }
        });
    }

    /**
     * 修改价格
     */
    public void updatePrice(final int positon,final long price ){
        ((BaseActivity)fragment.getContext()).getLoadingView().showLoad();
        HashMap<String,Object> paramsMap =  new HashMap<String,Object>();
        paramsMap.put("k", BaseApplication.getToken());
        // The position was stored when the dialog opened, so this is whatever item sits at that
        // index when the user confirms.
        paramsMap.put("orderId", orderoverList.get(positon).getOrderId());
        // The same toCent value is sent here and stored in totalCost on success; getViewDeal then
        // shows it through toYuanString.
        paramsMap.put("price", PriceHelper.toCent(price));
        ((BaseActivity)fragment.getActivity()).requstGet(new HttpNetListener(OrderDynamicItem.class) {
            @Override
            public void onResult(Result result,Object object) {
                ((BaseActivity)fragment.getContext()).getLoadingView().closeLoad();
                // On success only the local item is changed and the list is redrawn, with no
                // reload from the server.
                if(result.getS()){
                    orderoverList.get(positon).setTotalCost(PriceHelper.toCent(price));
                    OrderGoingAdapter.this.notifyDataSetChanged();
                }else {
                    // On failure the server's message is shown and totalCost stays as it was.
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ORDER_EDT_PRICE(),paramsMap);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not called for it.
        return orderoverList ==null ?0: orderoverList.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return orderoverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view= convertView;
        ViewHolder mHolder;
        // A row is inflated and its child views looked up only when there is no recycled view;
        // otherwise the holder is taken back from the tag.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_order_item_ing, null);
            mHolder=new ViewHolder();
            mHolder.tv_title_item=(TextView) view.findViewById(R.id.tv_title_item);
            mHolder.tv_orderstate=(TextView) view.findViewById(R.id.tv_orderstate);
            mHolder.tv_time=(TextView) view.findViewById(R.id.tv_time);
            mHolder.tv_bookingperson=(TextView) view.findViewById(R.id.tv_bookingperson);
            mHolder.tv_food_content=(TextView) view.findViewById(R.id.tv_food_content);
            mHolder.tv_ordertotalmoney=(TextView) view.findViewById(R.id.tv_ordertotalmoney);
            mHolder.iv_order_item=(ImageView) view.findViewById(R.id.iv_order_item);
            mHolder.rl_orderbutton=view.findViewById(R.id.rl_orderbutton);
            mHolder.cancelOrder=(TextView) view.findViewById(R.id.tv_cancelorder);
            mHolder.editOrder=(TextView) view.findViewById(R.id.tv_edit_order);
            mHolder.acceptOrder=(TextView) view.findViewById(R.id.tv_acceptorder);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups
            // later.
            view.setTag(mHolder);
        }else{
            mHolder=(ViewHolder) view.getTag ();
        }
        // Binding runs for new and recycled views alike, because a recycled view still holds the
        // previous row's text, visibility and tags.
        getViewDeal(position,mHolder);
        return view;
    }
    /**
     * Only states 1-5 and 8 are handled. For any other value no case matches, so a recycled row
     * keeps the state text and button visibility of the item it showed before.
     */
    private void showOrderStatus(int orderStatus,ViewHolder mHolder){
        switch (orderStatus) {
            // State 1 shows the button bar with cancel and edit-price; accept is hidden.
            case 1:
                mHolder.tv_orderstate.setText(R.string.wait_client_payment);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.VISIBLE);
                ViewUtils.visibility(mHolder.cancelOrder,View.VISIBLE);
                ViewUtils.visibility(mHolder.editOrder,View.VISIBLE);
                ViewUtils.visibility(mHolder.acceptOrder,View.GONE);
                break;
            // State 2 shows cancel and accept; edit-price is hidden.
            case 2:
                mHolder.tv_orderstate.setText(R.string.wait_recep_confirm);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.VISIBLE);
                ViewUtils.visibility(mHolder.cancelOrder,View.VISIBLE);
                ViewUtils.visibility(mHolder.editOrder,View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder,View.VISIBLE);
                break;
            // States 3, 4, 5 and 8 differ only in their label, and each hides the whole button bar
            // and all three buttons.
            case 3:
                mHolder.tv_orderstate.setText(R.string.wait_client_comeon);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.GONE);
                ViewUtils.visibility(mHolder.cancelOrder,View.GONE);
                ViewUtils.visibility(mHolder.editOrder,View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder,View.GONE);
                break;
            case 4:
                mHolder.tv_orderstate.setText(R.string.service_ing);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.GONE);
                ViewUtils.visibility(mHolder.cancelOrder,View.GONE);
                ViewUtils.visibility(mHolder.editOrder,View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder,View.GONE);
                break;
            case 5:
                mHolder.tv_orderstate.setText(R.string.complaints_deal);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.GONE);
                ViewUtils.visibility(mHolder.cancelOrder,View.GONE);
                ViewUtils.visibility(mHolder.editOrder,View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder,View.GONE);
                break;
            case 8:
                mHolder.tv_orderstate.setText(R.string.remment_finish);
                ViewUtils.visibility(mHolder.rl_orderbutton,View.GONE);
                ViewUtils.visibility(mHolder.cancelOrder,View.GONE);
                ViewUtils.visibility(mHolder.editOrder,View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder,View.GONE);
                break;
        }
    }

    /**
     * Fills three text views: textView gets the type label followed by dates, scheduled gets the
     * booking name line, and contentText is shown only for type 2, with the ordered dishes.
     */
    private void showContentView(OrderItem infoItem,TextView textView,TextView scheduled,TextView contentText){
        StringBuilder stime=new StringBuilder();
        StringBuilder scontent=new StringBuilder();
        // Type 1 counts nights with dayNumberHouse, type 2 shows one dinner date and period, and
        // any other type counts days with dayNumberVehicle.
        switch (infoItem.getOrderType()) {
            case 1:
                stime.append(textView.getResources().getString(R.string.check_in_time_));
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-")
                        .append(TimeFormat.format(infoItem.getEndTime(),TIME_FORMATE_HV)).append(" 共").append(NumberTools.dayNumberHouse(infoItem.getStartTime(), infoItem.getEndTime())).append("晚");
                // A null nickname becomes an empty string. The check-in count is appended after
                // it, so the line never starts with "null".
                scontent.append(infoItem.getTourismNickName()==null?"":infoItem.getTourismNickName()).append(" 共").append(infoItem.getCheckInNum()).append("位入住");
                scheduled.setText(scontent.toString());
                ViewUtils.visibility(contentText,View.GONE);
                break;
            case 2:
                stime.append(textView.getResources().getString(R.string.eat_food_));
                stime.append(TimeFormat.format(infoItem.getDinnerTime(), TIME_FORMATE_F)).append(" ").append(infoItem.getDinnerPeriod());
                List<OrderDetail> list=infoItem.getOrderDetail();
                // With a null detail list the content view is still shown but empty; with dishes A
                // and B it reads "已点菜品2份：A、B".
                if(list!=null) {
                    scontent.append("已点菜品").append(list.size()).append("份：");
                    for (int i = 0; i < list.size(); i++) {
                        // The separator goes before every dish except the first, so there is no
                        // leading or trailing "、".
                        if (i != 0) {
                            scontent.append("、");
                        }
                        scontent.append(list.get(i).getReserveContent());
                    }
                }
                scheduled.setText(infoItem.getTourismNickName()==null?"":infoItem.getTourismNickName());
                contentText.setText(scontent.toString());
                ViewUtils.visibility(contentText,View.VISIBLE);
                break;
            default:
                // Every order type not handled above gets this rental label and day count.
                stime.append(fragment.getResources().getString(R.string.car_rental_));
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-").append(TimeFormat.format(infoItem.getEndTime(),TIME_FORMATE_HV))
                        .append(" 共").append(NumberTools.dayNumberVehicle(infoItem.getStartTime(), infoItem.getEndTime())).append("天");
                scheduled.setText(infoItem.getTourismNickName()==null?"":infoItem.getTourismNickName());
                ViewUtils.visibility(contentText,View.GONE);
                break;
        }
        textView.setText(stime.toString());
    }
    private void getViewDeal(int position,ViewHolder mHolder){
        // The position must be valid in the current list; rows are only requested for indexes
        // below getCount.
        OrderItem objcet= orderoverList.get(position);
        mHolder.tv_title_item.setText(objcet.getTitle());
        // The image URL is the fixed prefix joined directly to the item's picture path.
        PicassoConfig.loadSmallList(mHolder.iv_order_item, URLConstant.IMAGE_URL+objcet.getPictureAddr());
        showContentView(objcet,mHolder.tv_time,mHolder.tv_bookingperson,mHolder.tv_food_content);
        showOrderStatus(objcet.getOrderState(),mHolder);
        // totalCost is turned into a display string by PriceHelper.toYuanString and inserted into
        // the price_ format resource.
        mHolder.tv_ordertotalmoney.setText(fragment.getResources().getString(R.string.price_,PriceHelper.toYuanString(objcet.getTotalCost())));
        // These calls give each button its current position and this listener on every bind, so a
        // recycled button never keeps an older row's position.
        ViewUtils.setClick(mHolder.cancelOrder, position,this);
        ViewUtils.setClick(mHolder.editOrder, position,this);
        ViewUtils.setClick(mHolder.acceptOrder, position,this);
    }
    @Override
    public void onClick(View v) {
        // The tag must be an Integer position; any other tag type makes this cast throw.
        int positon= (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.tv_cancelorder:
                // Request code 0 sends the result to the fragment's onActivityResult; the order id
                // and current state go along as extras.
                fragment.startActivityForResult(new Intent(fragment.getContext(), CancelOrderActivity.class).putExtra("orderId",getItem(positon).getOrderId()).
                         putExtra("orderState", getItem(positon).getOrderState()),0);
                break;
            case R.id.tv_edit_order:
                // The position is stored in the dialog's type, not the order id, and updatePrice
                // turns it back into an item when the user confirms.
                dialog.setType(positon);
                dialog.showDialog();
                break;
            case R.id.tv_acceptorder:
                // Accepting sends the order id directly, so the request does not depend on the
                // list staying the same.
                requsetConfirm(getItem(positon).getOrderId());
                break;
        }
    }

    /** 确认接受订单 */
    private void requsetConfirm(long orderId){
        // The fragment's context must be a BaseActivity, as for updatePrice.
        BaseActivity context= (BaseActivity) fragment.getContext();
        context.getLoadingView().showLoad();
        HashMap<String,Object> paramsMap =  new HashMap<String,Object>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("orderId",orderId);
        context.requstGet(new HttpNetListener(String.class) {
            @Override
            public void onResult(Result result,Object object) {
                BaseActivity context= (BaseActivity) fragment.getContext();
                context.getLoadingView().closeLoad();
                // The request counts as accepted when the server flag is set or a parsed object
                // came back. The fragment then reloads its whole list, rather than the adapter
                // patching one item.
                if(result.getS()||object!=null){
                    fragment.requsetData(false);
                    ToastUtil.show("订单已接受！");
                }else{
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ORDER_CONFIRM(),paramsMap);
    }

    /**
     * Caches each row's child views and is stored as the row's tag, so a recycled row skips the
     * view lookups.
     */
    private static class ViewHolder {
        TextView tv_title_item;
        TextView tv_orderstate;
        TextView tv_time;
        TextView tv_bookingperson;
        TextView tv_food_content;
        TextView tv_ordertotalmoney;
        ImageView iv_order_item;
        TextView cancelOrder;
        TextView editOrder;
        TextView acceptOrder;
        View rl_orderbutton;
    }
}
