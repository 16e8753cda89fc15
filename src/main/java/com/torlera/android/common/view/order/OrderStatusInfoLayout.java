/*
 * Drives an order-status panel that is already inflated inside an Activity. It binds a log toggle
 * and five action buttons, then sends each click to a complaint, cancel, pay, comment or edit
 * screen. The click handlers read fields that only setValues stores, and the edit flow also reads
 * the object passed to setOrderDetailInfo, so callers must set both first. The order log is
 * fetched from the server on the first expand, after which it is only shown or hidden. Editing
 * first fetches product detail by product id, then opens the House, Food or Vehicle submit screen:
 * orderType 1 picks House, 2 picks Food, and any other value picks Vehicle.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicLinear;
import com.torlera.android.common.view.OrderStateItemLayout;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitVehicleActivity;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.activity.ordertl.ComplaintActivity;
import com.torlera.android.tourist.activity.ordertl.OrderCommentActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderDetailInfo;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;
import com.torlera.android.tourist.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderStatusInfoLayout implements View.OnClickListener {
    /**
     * Message texts are held as final instance fields rather than static ones, so reading any of
     * them needs a DynamicState instance.
     */
    public static class DynamicState {
        public final String WAIT_CUS_PAY_ORDER_LOSE = "因客户超时未付款，订单已失效";
        public final String WAIT_REC_ACCEPT_ORDER_LOSE = "因接待者超时未接受订单，订单已失效";
        public final String HAS_BEEN_BOOKED_ORDER_LOSE = "因该服务已被其他客户预定，订单已失效";
        public final String SERVICE_HAS_BEEN_BOOKED = "该服务已被其他客户预定";
        public final String SERVICE_START = "约定的服务时间已开始";
        public final String SERVICE_END = "约定的服务时间已结束";
        public final String WAIT_PAY_CUS_NOT_PAY = "待付款状态下，客户迟迟不付款";
        public final String WAIT_CONFIRM_REC_NOT_HANDLE = "待确认状态下，接待者迟迟不操作";
        public final String ORDER_LOSE = "订单失效";
        public final String CREATE_ORDER_WAIT_PAY = "创建订单，等待客户付款";
        public final String PAY_SUCCESS_WAIT_CONFIRM = "付款成功，等待接待者确认";
        public final String CANCEL_ORDER_ORDER_LOSE = "取消订单，订单失效";
        public final String UPDATE_PRICE_WAIT_PAY = "修改价格，等待客户付款";
        public final String ACCEPT_ORDER_WAIT_COME = "接受订单，等待客户到来";
        public final String REC_ACCEPT_ORDER = "接待者已接受订单";
        public final String IN_SERVICE = "服务中";
        public final String FINISHED = "已完成";
        public final String APPRAISED = "客户已点评";
        public final String REPORTED_HANDLE = "客户已投诉，投诉处理中";
        public final String MAKE_REPORT_DECISION = "平台做出投诉处理决定，订单已完成";
    }

    /**
     * Root panel found in the host Activity; every other view here is looked up inside it.
     */
    private LinearLayout layout;
    /**
     * Its checked state is also the expanded state of the log, kept in step by showDynamic.
     */
    private CheckBox stretch;
    /**
     * Empty until the first successful log fetch, then holds a divider followed by one row per log
     * entry.
     */
    private DynamicLinear dynamic_layout;

    private TextView
            text_complaints,
            tv_cancelorder,
            tv_edit_order,
            tv_acceptorder,
            tv_go_comment;

    //basic info
    private long orderId;
    /**
     * orderState is stored by setValues and only forwarded to the cancel screen.
     */
    private int orderState;
    /**
     * orderType picks the target screen for both pay and edit: 1, 2, or anything else.
     */
    private int orderType;
    private long detailId;
    /**
     * The request methods dereference this object and its product and order, so it must be set
     * before the edit button is tapped.
     */
    private OrderDetailInfo orderDetailInfo;

    /**
     * layoutId must name a LinearLayout in the Activity's current content view, and that panel
     * must contain the toggle, the log container and all five buttons, because listeners are
     * attached to each without null checks.
     */
    public OrderStatusInfoLayout(Activity context, int layoutId) {
        layout = (LinearLayout) context.findViewById(layoutId);

        //dynamic
        stretch = (CheckBox) layout.findViewById(R.id.stretch);
        dynamic_layout = (DynamicLinear) layout.findViewById(R.id.dynamic_layout);

        //btns
        text_complaints = (TextView) layout.findViewById(R.id.text_complaints);
        tv_cancelorder = (TextView) layout.findViewById(R.id.tv_cancelorder);
        tv_edit_order = (TextView) layout.findViewById(R.id.tv_edit_order);
        tv_acceptorder = (TextView) layout.findViewById(R.id.tv_acceptorder);
        tv_go_comment = (TextView) layout.findViewById(R.id.tv_go_comment);

        //setOnClickListener
        text_complaints.setOnClickListener(this);
        tv_cancelorder.setOnClickListener(this);
        tv_edit_order.setOnClickListener(this);
        tv_acceptorder.setOnClickListener(this);
        tv_go_comment.setOnClickListener(this);
        stretch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A non-empty container means the log was already loaded, so the toggle only
                // changes visibility; otherwise it triggers the network fetch, which expands the
                // log on success.
                if (dynamic_layout.getChildCount() > 0) {
                    showDynamic(isChecked);
                } else {
                    requsetDynamic();
                }
            }
        });
    }

    public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
        this.orderDetailInfo = orderDetailInfo;
    }

    private void showDynamic(boolean isshow) {
        // CompoundButton only notifies its listener when the value actually changes, so calling
        // this from inside the listener with the same value does not recurse.
        stretch.setChecked(isshow);
        stretch.setText(isshow ? R.string.shrink : R.string.expand);
        dynamic_layout.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the ids used by later clicks and recolours the complaint hint each time it is called.
     */
    public void setValues(long orderId, long detailId, int orderType, int orderState) {
        this.orderId = orderId;
        this.detailId = detailId;
        this.orderType = orderType;
        this.orderState = orderState;

        String str = text_complaints.getResources().getString(R.string.complaints_hint_);
        SpannableString spannableString = new SpannableString(str);
        // Colours only the last two characters red. For example, a 10-character hint gets a span
        // over indices 8 and 9. A hint shorter than two characters would give a negative start and
        // make setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), str.length() - 2, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text_complaints.setText(spannableString);
    }

    public void setVisibility(int visibility) {
        ViewUtils.visibility(layout, visibility);
    }

    /**
     * These visibility setters return this so they can be chained, for example
     * setVisiCancel(View.GONE).setVisiEdit(View.VISIBLE).
     */
    public OrderStatusInfoLayout setVisiComplaint(int visibility) {
        ViewUtils.visibility(text_complaints, visibility);
        return this;
    }

    public OrderStatusInfoLayout setVisiCancel(int visibility) {
        ViewUtils.visibility(tv_cancelorder, visibility);
        return this;
    }

    public OrderStatusInfoLayout setVisiEdit(int visibility) {
        ViewUtils.visibility(tv_edit_order, visibility);
        return this;
    }

    public OrderStatusInfoLayout setVisiAccept(int visibility) {
        ViewUtils.visibility(tv_acceptorder, visibility);
        return this;
    }

    public OrderStatusInfoLayout setVisiComment(int visibility) {
        ViewUtils.visibility(tv_go_comment, visibility);
        return this;
    }

    private void addItem(OrderDynamicItem orderDynamic) {
        // Each log entry becomes its own OrderStateItemLayout row, appended after the rows already
        // present.
        OrderStateItemLayout orderStateItemLayout = new OrderStateItemLayout(dynamic_layout.getContext());
        orderStateItemLayout.setValues(orderDynamic);
        dynamic_layout.addView(orderStateItemLayout);
    }

    private void addDynamic(List<OrderDynamicItem> list) {
        // Clearing first means a second load replaces the rows instead of duplicating them. The
        // divider is inflated with a null parent, so it is added as the first child.
        dynamic_layout.removeAllViews();
        dynamic_layout.addView(LayoutInflater.from(dynamic_layout.getContext()).inflate(R.layout.light_line_layout, null));
        for (OrderDynamicItem o : list) {
            addItem(o);
        }
    }

    @Override
    public void onClick(View v) {
        // The toggle's context is cast to Activity, so this panel only works when it is hosted
        // directly by an Activity.
        Activity context = (Activity) stretch.getContext();
        switch (v.getId()) {
            case R.id.text_complaints: //投诉
                // Request codes differ per screen: 1 for complaint, 2 for cancel and 0 for
                // comment. This lets the host's onActivityResult tell which screen returned.
                context.startActivityForResult(new Intent(
                        context, ComplaintActivity.class).putExtra("orderId", orderId), 1);
                break;
            case R.id.tv_cancelorder: //取消订单
                context.startActivityForResult(new Intent(
                        context, CancelOrderActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderState", orderState)
                        .putExtra("travel", ""), 2);
                break;
            case R.id.tv_edit_order: //修改订单
                gotoOrderEdit();
                break;
            case R.id.tv_acceptorder: //接受订单(待接受请求)
                // The order id is sent as a decimal string under "order_number". The pay screens
                // are started without a result, unlike the others.
                Intent intentPay = new Intent();
                intentPay.putExtra("order_number", "" + orderId);
                switch (orderType) {
                    // Although default is written first, the switch still matches 1 and 2 exactly.
                    // For example, orderType 2 opens PaySubmitFoodActivity, while 0 or 5 opens
                    // PaySubmitVehicleActivity.
                    default:
                        v.getContext().startActivity(intentPay.setClass(layout.getContext(), PaySubmitVehicleActivity.class));
                        break;
                    case 1:
                        v.getContext().startActivity(intentPay.setClass(layout.getContext(), PaySubmitHouseActivity.class));
                        break;
                    case 2:
                        v.getContext().startActivity(intentPay.setClass(layout.getContext(), PaySubmitFoodActivity.class));
                        break;
                }
                break;
            case R.id.tv_go_comment: //去点评
                context.startActivityForResult(new Intent(context, OrderCommentActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderType", orderType)
                        .putExtra("detailId", detailId), 0);
                break;
        }
    }

    /**
     * Uses the same type mapping as the pay button, but fetches fresh product detail before
     * opening a submit screen.
     */
    private void gotoOrderEdit() {
        switch (orderType) {
            case 1:
                requestHouse();
                break;
            case 2:
                requestFood();
                break;
            default:
                requestVehicle();
                break;
        }
    }

    //-----------------------------------get order dynamic---------------------------//

    private BaseActivity getBaseActivity() {
        // Casts on every call, so the host Activity must extend BaseActivity for the log and edit
        // flows.
        return ((BaseActivity) layout.getContext());
    }

    /**
     * Shows the loading view, then issues a GET carrying the session token as "k" plus the order
     * id. On success it builds the rows and expands the log.
     */
    private void requsetDynamic() {
        BaseActivity context = (BaseActivity) layout.getContext();
        context.getLoadingView().showLoad();

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("orderId", orderId);

        context.requstGet(new HttpNetListener(OrderDynamicItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                ((BaseActivity) layout.getContext()).getLoadingView().closeLoad();

                // The loading view is closed before this check, so both failure and success
                // dismiss it. A failed result or a null payload shows the server message and
                // leaves the log untouched.
                if (!result.getS() || null == object) {
                    ToastUtil.show(result.getM());
                    return;
                }

                // The listener was built with the item class, and the payload is used as a list of
                // those items.
                List<OrderDynamicItem> list = (List<OrderDynamicItem>) object;
                addDynamic(list);
                showDynamic(true);
            }
        }, URLConstant.URL_ORDER_DYNAMIC(), paramsMap);
    }


    //-----------------------------------Order edit-------------------------//

    private void requestHouse() {
        // Posts the token and product id to the product-detail endpoint through upLoadFile. The
        // reply is parsed as PriKitchenDetail for every order type.
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", orderDetailInfo.getProductVo().getProduct().getId());
        getBaseActivity().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {
                // Closing the loading view first means the early return on failure cannot leave
                // the spinner showing.
                getBaseActivity().getLoadingView().closeLoad();
                if (!result.getS() || null == object) {
                    ToastUtil.show(result.getM());
                    return;
                }
                PriKitchenDetail priKitchenDetail = (PriKitchenDetail) object;
                Intent intent = new Intent(getBaseActivity(), OrderSubmitHouseActivity.class);
                intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                intent.putExtra("image_url", priKitchenDetail.getProductVo().getPicUrl());
                // A null room type is sent as an empty string, so the house screen always gets a
                // non-null reserveContent.
                intent.putExtra("reserveContent", priKitchenDetail.getProductVo().getRoomType() == null ? "" : priKitchenDetail.getProductVo().getRoomType());

                // The house screen receives the inner Product, whereas the food and vehicle
                // screens receive the whole ProductVo.
                intent.putExtra("product", priKitchenDetail.getProductVo().getProduct());
                // 处理卖家填写项
                if (priKitchenDetail.getProductInputVo() != null) {
                    // Scans the seller-entered fields and takes the first one whose name contains
                    // the refund-day key. If none matches, no refund_day extra is added.
                    for (CateContent cc : priKitchenDetail.getProductInputVo()) {
                        if (cc.getName().contains("order_full_refund_day")) {
                            intent.putExtra("refund_day", cc.getInputText());
                            break;
                        }
                    }
                }
                getBaseActivity().startActivity(intent);
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }

    /**
     * Same request as the house flow, but here the loading view is closed after both branches at
     * the end of the callback.
     */
    private void requestFood() {
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", orderDetailInfo.getProductVo().getProduct().getId());

        getBaseActivity().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (result.getS() && null != object) {
                    PriKitchenDetail detail = (PriKitchenDetail) object;
                    Intent intent = new Intent(getBaseActivity(), OrderSubmitFoodActivity.class);
                    intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                    intent.putExtra("product", detail.getProductVo());

                    if (detail.getProductInputVo() != null) {
                        for (CateContent cc : detail.getProductInputVo()) {
                            if (cc.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", cc.getInputText());
                                break;
                            }
                        }
                    }
                    // The food screen is started only when the order has detail lines. Without
                    // them nothing opens, though the loading view is still closed.
                    if (null != orderDetailInfo.getOrderDetail()) {
                        List<ProductVo> orderCarts = new ArrayList<ProductVo>();
                        // Rebuilds the cart from the existing order: each OrderDetail becomes a
                        // ProductVo whose Product carries its product id, price, reserved count
                        // and reserved content as the title, plus the order's picture. For
                        // example, an order with two detail lines yields a two-item cart.
                        for (OrderDetail od : orderDetailInfo.getOrderDetail()) {
                            ProductVo v = new ProductVo();
                            Product p = new Product();
                            p.setId(od.getProductId());
                            p.setPrice(od.getPrice());
                            p.setCount(od.getReserveCount());
                            p.setTitle(od.getReserveContent());
                            v.setProduct(p);
                            v.setPicUrl(orderDetailInfo.getOrder().getPictureAddr());
                            orderCarts.add(v);
                        }
                        // The cast selects the Serializable overload of putExtra; ArrayList itself
                        // implements Serializable.
                        intent.putExtra("shop_cart", (Serializable) orderCarts);
                        getBaseActivity().startActivity(intent);
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
                getBaseActivity().getLoadingView().closeLoad();
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }

    /**
     * Mirrors the food flow without the cart, so the vehicle screen gets only the order id, the
     * product and an optional refund day.
     */
    private void requestVehicle() {
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        hashMap.put("productId", orderDetailInfo.getProductVo().getProduct().getId());

        getBaseActivity().upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (result.getS() && null != object) {
                    PriKitchenDetail detail = (PriKitchenDetail) object;
                    Intent intent = new Intent(getBaseActivity(), OrderSubmitVehicleActivity.class);
                    intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                    intent.putExtra("product", detail.getProductVo());
                    if (detail.getProductInputVo() != null) {
                        for (CateContent cc : detail.getProductInputVo()) {
                            if (cc.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", cc.getInputText());
                                break;
                            }
                        }
                    }
                    getBaseActivity().startActivity(intent);
                } else {
                    ToastUtil.show(result.getM());
                }
                // Runs after either branch, so the loading view shown at the start of this method
                // is always dismissed once the reply arrives.
                getBaseActivity().getLoadingView().closeLoad();
            }
        }, URLConstant.URL_ProductDetail, hashMap);
    }
}
