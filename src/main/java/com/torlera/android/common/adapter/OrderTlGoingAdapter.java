/*
 * Binds a list of in-progress orders to list rows for the OrderGoingTlFragment screen, and routes
 * each row's three buttons to cancel, edit or pay flows. getView inflates or reuses a row and
 * passes its ViewHolder to getViewDeal, which fills the title, image and price, fills the time and
 * content text by order type, and sets button visibility by order state. onClick reads the row
 * position from the clicked button's tag and then does one of three things: it asks the fragment
 * to cancel, opens a payment screen, or fetches product detail from URL_ProductDetail and starts
 * the matching order-submit screen. Order types 1 and 2 have their own branches, and every other
 * type takes the vehicle branch.
 */
package com.torlera.android.common.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.NumberTools;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitVehicleActivity;
import com.torlera.android.tourist.activity.ordertl.OrderGoingTlFragment;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One adapter instance is the click listener for the buttons of every row, so a click finds its
 * row through the view tag rather than through captured variables.
 */
public class OrderTlGoingAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller passes this list in and the adapter keeps it. getCount treats null as empty, but
     * getItem, getViewDeal and onClick index into it directly.
     */
    private ArrayList<OrderItem> orderoverList;
    /**
     * Host fragment, used for resources, for the cancel flow, and through getBaseContext() for the
     * loading view, the network call and startActivity in the edit flows.
     */
    private OrderGoingTlFragment fragment;
    /**
     * Month-and-day pattern used for the start and end of house and vehicle date ranges.
     */
    private final String TIME_FORMATE_HV = "MM月dd日";
    /**
     * Full year-month-day pattern used only for the dinner date of food orders.
     */
    private final String TIME_FORMATE_F = "yyyy年MM月dd日";
    LayoutInflater inflater = null;

    public OrderTlGoingAdapter(OrderGoingTlFragment context, ArrayList<OrderItem> orderoverList) {
        this.fragment = context;
        this.orderoverList = orderoverList;
        // The fragment must be attached so that getContext() returns a context. The same context
        // is later used by gotoOrderPay to start activities.
        inflater = LayoutInflater.from(context.getContext());
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows as empty instead of failing.
        return orderoverList == null ? 0 : orderoverList.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return orderoverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Views are looked up only when a row is first inflated. A recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_ing_tl, null);
            mHolder = new ViewHolder();
            mHolder.titleItem = (TextView) convertView.findViewById(R.id.tv_title_item);
            mHolder.orderState = (TextView) convertView.findViewById(R.id.tv_orderstate);
            mHolder.timeState = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.bookingperson = (TextView) convertView.findViewById(R.id.tv_bookingperson);
            mHolder.ordertotalMoney = (TextView) convertView.findViewById(R.id.tv_ordertotalmoney);
            mHolder.orderImage = (ImageView) convertView.findViewById(R.id.iv_order_item);
            mHolder.cancelOrder = (TextView) convertView.findViewById(R.id.tv_cancelorder);
            mHolder.editOrder = (TextView) convertView.findViewById(R.id.tv_edit_order);
            mHolder.acceptOrder = (TextView) convertView.findViewById(R.id.tv_acceptorder);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind rewrites every field, because a recycled row still shows the previous order's
        // content.
        getViewDeal(position, mHolder);
        return convertView;
    }

    /**
     * Maps an order state code to a status label and to the visibility of the cancel, edit and
     * accept buttons. Only code 1 shows edit and accept. Codes 2 and 3 show cancel alone, and
     * codes 4, 5 and 8 hide all three. Any other code leaves the label and visibility untouched.
     */
    private void showOrderStatus(int orderStatus, ViewHolder mHolder) {
        switch (orderStatus) {
            case 1:
                //客户下单未付款
                mHolder.orderState.setText(R.string.wait_client_payment);
                ViewUtils.visibility(mHolder.cancelOrder, View.VISIBLE);
                ViewUtils.visibility(mHolder.editOrder, View.VISIBLE);
                ViewUtils.visibility(mHolder.acceptOrder, View.VISIBLE);
                break;
            case 2:
                // 客户已经付款, 接待未确认
                mHolder.orderState.setText(R.string.wait_recep_confirm);
                ViewUtils.visibility(mHolder.cancelOrder, View.VISIBLE);
                ViewUtils.visibility(mHolder.editOrder, View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder, View.GONE);
                break;
            case 3:
                // 接待已确认, 客户未到达
                mHolder.orderState.setText(R.string.wait_client_comeon);
                ViewUtils.visibility(mHolder.cancelOrder, View.VISIBLE);
                ViewUtils.visibility(mHolder.editOrder, View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder, View.GONE);
                break;
            case 4:
                //客户已到, 服务中
                mHolder.orderState.setText(R.string.service_ing);
                ViewUtils.visibility(mHolder.cancelOrder, View.GONE);
                ViewUtils.visibility(mHolder.editOrder, View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder, View.GONE);
                break;
            case 5:
                //投诉处理
                mHolder.orderState.setText(R.string.complaints_deal);
                ViewUtils.visibility(mHolder.cancelOrder, View.GONE);
                ViewUtils.visibility(mHolder.editOrder, View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder, View.GONE);
                break;
            case 8:
                // 订单已完结
                mHolder.orderState.setText(R.string.remment_finish);
                ViewUtils.visibility(mHolder.cancelOrder, View.GONE);
                ViewUtils.visibility(mHolder.editOrder, View.GONE);
                ViewUtils.visibility(mHolder.acceptOrder, View.GONE);
                break;
        }
    }

    /**
     * Static, so it holds no reference to the adapter. One instance is stored per row view through
     * setTag.
     */
    private static class ViewHolder {
        TextView titleItem, orderState, bookingperson, timeState, ordertotalMoney, cancelOrder, editOrder, acceptOrder;
        ImageView orderImage;
    }

    /**
     * Writes two lines for a row: textView gets a localized label followed by the dates, and
     * contentText gets the booked items. For a food order whose details are "A" and "B", the
     * content becomes "已点菜品2份：A、B".
     */
    private void showContentView(OrderItem infoItem, TextView textView, TextView contentText) {
        StringBuilder stime = new StringBuilder();
        StringBuilder scontent = new StringBuilder();
        switch (infoItem.getOrderType()) {
            case 1:
                // 住
                stime.append(fragment.getResources().getString(R.string.check_in_time_));
                // The range is start-end in month-day form, followed by the count that
                // NumberTools.dayNumberHouse returns for the same two times.
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-").append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV)).append(" 共").append(NumberTools.dayNumberHouse(infoItem.getStartTime(), infoItem.getEndTime())).append("晚");
                if (infoItem.getOrderDetail() != null) {
                    // Only the first detail's reserveContent is shown, with the check-in count
                    // after it. A non-null detail list must therefore hold at least one entry.
                    scontent.append(infoItem.getOrderDetail().get(0).getReserveContent()).append(" 共").append(infoItem.getCheckInNum()).append("位入住");
                }
                break;
            case 2:
                // 食
                stime.append(fragment.getResources().getString(R.string.eat_food_));
                // Uses the full-date pattern plus the raw dinner period string, separated by a
                // space.
                stime.append(TimeFormat.format(infoItem.getDinnerTime(), TIME_FORMATE_F)).append(" ").append(infoItem.getDinnerPeriod());
                if (infoItem.getOrderDetail() != null) {
                    List<OrderDetail> list = infoItem.getOrderDetail();
                    scontent.append("已点菜品").append(list.size()).append("份：");
                    for (int i = 0; i < list.size(); i++) {
                        // The separator goes before every entry except the first, so no separator
                        // trails the list.
                        if (i != 0) {
                            scontent.append("、");
                        }
                        scontent.append(list.get(i).getReserveContent());
                    }
                }
                break;
            default:
                // 行
                stime.append(fragment.getResources().getString(R.string.car_rental_));
                stime.append(TimeFormat.format(infoItem.getStartTime(), TIME_FORMATE_HV)).append("-").append(TimeFormat.format(infoItem.getEndTime(), TIME_FORMATE_HV));
                // For vehicles the day count goes on the content line, not the time line, and the
                // text starts with a space.
                scontent.append(" 共").append(NumberTools.dayNumberVehicle(infoItem.getStartTime(), infoItem.getEndTime())).append("天");
                break;
        }
        textView.setText(stime.toString());
        contentText.setText(scontent.toString());
    }

    /**
     * Fills every holder field for the order at position, which must be a valid index into
     * orderoverList.
     */
    private void getViewDeal(int position, ViewHolder mHolder) {
        OrderItem objcet = orderoverList.get(position);
        mHolder.titleItem.setText(objcet.getTitle());
        // The picture address is relative and gets the URLConstant.IMAGE_URL prefix before
        // loading.
        PicassoConfig.loadSmallList(mHolder.orderImage, URLConstant.IMAGE_URL + objcet.getPictureAddr());
        showContentView(objcet, mHolder.timeState, mHolder.bookingperson);
        showOrderStatus(objcet.getOrderState(), mHolder);
        // totalCost is converted by PriceHelper.toYuanString and then placed into the
        // R.string.price_ format.
        mHolder.ordertotalMoney.setText(fragment.getResources().getString(R.string.price_, PriceHelper.toYuanString(objcet.getTotalCost())));
        // The position is bound again on every bind, because a recycled button now stands for a
        // different row.
        ViewUtils.setClick(mHolder.cancelOrder, position, this);
        ViewUtils.setClick(mHolder.editOrder, position, this);
        ViewUtils.setClick(mHolder.acceptOrder, position, this);
    }

    /**
     * Handles all three row buttons. The view id picks the action and the tag picks the order.
     */
    public void onClick(View v) {
        // The tag must be an Integer position, as given to ViewUtils.setClick in getViewDeal. Any
        // other tag type throws ClassCastException here.
        final int positon = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.tv_cancelorder:
                // Passes the order id and its current state, and leaves the cancel flow to the
                // fragment.
                fragment.gotoCancelOrderActivity(orderoverList.get(positon).getOrderId(), orderoverList.get(positon).getOrderState());
                break;
            case R.id.tv_edit_order:
                gotoOrderEdit(orderoverList.get(positon));
                break;
            case R.id.tv_acceptorder:
                gotoOrderPay(orderoverList.get(positon));
                break;
        }
    }

    /**
     * Editing needs fresh product detail, so each type first requests it and opens its submit
     * screen in the callback.
     */
    private void gotoOrderEdit(OrderItem orderComment) {
        switch (orderComment.getOrderType()) {
            case 1:
                requestHouse(orderComment, orderComment.getProductId());
                break;
            case 2:
                requestFood(orderComment, orderComment.getProductId());
                break;
            default:
                requestVehicle(orderComment, orderComment.getProductId());
                break;
        }
    }

    /**
     * Opens a payment screen chosen by order type. Types other than 1 and 2 get the vehicle
     * screen.
     */
    private void gotoOrderPay(OrderItem orderComment) {
        Intent intentPay = new Intent();
        // The id goes in as a String under "order_number", while the edit flows pass it under
        // "order_id" with getOrderId()'s own type.
        intentPay.putExtra("order_number", orderComment.getOrderId() + "");
        switch (orderComment.getOrderType()) {
            case 1:
                inflater.getContext().startActivity(intentPay.setClass(inflater.getContext(), PaySubmitHouseActivity.class));
                break;
            case 2:
                inflater.getContext().startActivity(intentPay.setClass(inflater.getContext(), PaySubmitFoodActivity.class));
                break;
            default:
                inflater.getContext().startActivity(intentPay.setClass(inflater.getContext(), PaySubmitVehicleActivity.class));
                break;
        }
    }

    /**
     * Shows the loading overlay and posts the token under "k" plus productId to URL_ProductDetail.
     * The response is parsed as PriKitchenDetail, and the callback opens the house submit screen.
     */
    private void requestHouse(final OrderItem orderComment, long productid) {
        fragment.getBaseContext().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", productid);
        fragment.getBaseContext().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {
                // The overlay is closed first, so it closes on both success and failure before the
                // result is handled.
                fragment.getBaseContext().getLoadingView().closeLoad();
                // Success needs both the result flag and a parsed object. Otherwise the server's
                // message is shown as a toast.
                if (result.getS() && object != null) {
                    PriKitchenDetail priKitchen = (PriKitchenDetail) object;
                    Intent intent = new Intent(fragment.getBaseContext(), OrderSubmitHouseActivity.class);
                    intent.putExtra("order_id", orderComment.getOrderId());
                    intent.putExtra("image_url", priKitchen.getProductVo().getPicUrl());
                    // A null room type is sent as an empty string, so the receiver always finds a
                    // string.
                    intent.putExtra("reserveContent", priKitchen.getProductVo().getRoomType() == null ? "" : priKitchen.getProductVo().getRoomType());
                    intent.putExtra("product", priKitchen.getProductVo().getProduct());
                    // Looks for the first input field whose name contains "order_full_refund_day"
                    // and stops there. With no match, no refund_day extra is added.
                    if (priKitchen.getProductInputVo() != null)
                        for (CateContent cc : priKitchen.getProductInputVo()) {
                            if (cc.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", cc.getInputText());
                                break;
                            }
                        }
                    fragment.getBaseContext().startActivity(intent);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }

    /**
     * Makes the same product-detail request as requestHouse. On success it also rebuilds the
     * order's dishes as a shopping cart for the food submit screen.
     */
    private void requestFood(final OrderItem orderComment, long productid) {
        fragment.getBaseContext().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", productid);
        fragment.getBaseContext().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {

                if (result.getS() && object != null) {
                    PriKitchenDetail priKitchen = (PriKitchenDetail) object;
                    Intent intent = new Intent(fragment.getBaseContext(), OrderSubmitFoodActivity.class);
                    intent.putExtra("order_id", orderComment.getOrderId());
                    intent.putExtra("product", priKitchen.getProductVo());
                    if (priKitchen.getProductInputVo() != null)
                        for (CateContent cc : priKitchen.getProductInputVo()) {
                            if (cc.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", cc.getInputText());
                                break;
                            }
                        }
                    // The submit screen opens only when the order has details. Without them
                    // nothing opens, though the overlay is still closed below.
                    if (orderComment.getOrderDetail() != null) {
                        List<ProductVo> list = new ArrayList<>();
                        // Each order detail becomes a ProductVo wrapping a Product with the
                        // detail's product id, price, reserved count and content as title. Every
                        // entry uses the order's picture address.
                        for (OrderDetail od : orderComment.getOrderDetail()) {
                            ProductVo v = new ProductVo();
                            Product p = new Product();
                            p.setId(od.getProductId());
                            p.setPrice(od.getPrice());
                            p.setCount(od.getReserveCount());
                            p.setTitle(od.getReserveContent());
                            v.setProduct(p);
                            v.setPicUrl(orderComment.getPictureAddr());
                            list.add(v);
                        }
                        // ArrayList is Serializable. The cast selects the putExtra overload that
                        // takes a Serializable.
                        intent.putExtra("shop_cart",(Serializable)list);
                        fragment.getBaseContext().startActivity(intent);
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
                // The overlay is closed here, after both branches have run.
                fragment.getBaseContext().getLoadingView().closeLoad();
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }

    /**
     * Makes the same product-detail request, then opens the vehicle submit screen with the whole
     * ProductVo and any refund_day value.
     */
    private void requestVehicle(final OrderItem orderComment, long productid) {
        fragment.getBaseContext().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", productid);
        fragment.getBaseContext().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {

                if (result.getS() && object != null) {
                    PriKitchenDetail priKitchen = (PriKitchenDetail) object;
                    Intent intent = new Intent(fragment.getBaseContext(), OrderSubmitVehicleActivity.class);
                    intent.putExtra("order_id", orderComment.getOrderId());
                    intent.putExtra("product", priKitchen.getProductVo());
                    if (priKitchen.getProductInputVo() != null)
                        for (CateContent cc : priKitchen.getProductInputVo()) {
                            if (cc.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", cc.getInputText());
                                break;
                            }
                        }
                    fragment.getBaseContext().startActivity(intent);
                } else {
                    ToastUtil.show(result.getM());
                }
                // As in requestFood, the overlay is closed only after the result has been handled.
                fragment.getBaseContext().getLoadingView().closeLoad();
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }

}
