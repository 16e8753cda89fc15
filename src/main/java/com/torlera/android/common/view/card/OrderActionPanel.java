/*
 * Drives the action bar at the bottom of an order screen, inside an existing layout found by id.
 * It wires the complaint, cancel, edit, pay and comment buttons, plus an expandable list of order
 * status entries. setOrderInfo must run before any click, because every button passes on the
 * stored order id, type, state or detail id. The edit button also needs setDetailInfo, whose
 * product id feeds a product request. The status list is fetched on the first expand and kept as
 * child views, so later toggles only show or hide it.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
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

public class OrderActionPanel implements View.OnClickListener {
    /**
     * Set only by setOrderInfo; sent as the order id to every screen opened here and to the status
     * query.
     */
    private long orderId;
    private long detailId;
    /**
     * Selects the edit and pay screens: 1 and 2 pick the house and food variants, anything else
     * the vehicle one.
     */
    private int orderType;
    private int orderState;

    /**
     * Holds a divider followed by one row per status item once loaded; no children means nothing
     * has been fetched yet.
     */
    private DynamicLinear dynamicLayout;
    /**
     * Toggles the status list; its checked state mirrors whether the list is shown.
     */
    private CheckBox stretchBox;

    //底部按钮(订单操作item)
    private TextView cancelView;
    private TextView complaintsView;

    private TextView editView;
    private TextView acceptView;
    private TextView commentView;
    /**
     * Supplies the product id and order data for the edit flow; it stays null until setDetailInfo
     * is called, and the edit click dereferences it.
     */
    private OrderDetailInfo orderDetailInfo;

    private LinearLayout container;

    /**
     * The layout with viewId must already be inflated in the activity and must contain every child
     * id read below, or the casts and listener calls fail.
     */
    public OrderActionPanel(Activity activity, int viewId) {
        container = (LinearLayout) activity.findViewById(viewId);

        stretchBox = (CheckBox) container.findViewById(R.id.stretch);
        dynamicLayout = (DynamicLinear) container.findViewById(R.id.dynamic_layout);
        complaintsView = (TextView) container.findViewById(R.id.text_complaints);
        cancelView = (TextView) container.findViewById(R.id.tv_cancelorder);
        editView = (TextView) container.findViewById(R.id.tv_edit_order);
        acceptView = (TextView) container.findViewById(R.id.tv_acceptorder);
        commentView = (TextView) container.findViewById(R.id.tv_go_comment);

        complaintsView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        editView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
        commentView.setOnClickListener(this);

        stretchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setExpanded calls setChecked with the value it was handed, so the box does not
                // change again and the listener is not re-entered in a loop.
                if (dynamicLayout.getChildCount() > 0) {
                    setExpanded(isChecked);
                } else {
                    // First expansion: the box is already checked, and loadDynamicItems expands
                    // the list itself when the response succeeds.
                    loadDynamicItems();
                }
            }
        });
    }

    public void setVisibility(int visibility) {
        ViewUtils.setVisibilityIfChanged(container, visibility);
    }

    public void setOrderInfo(long orderId, long detailId, int orderType, int orderState) {
        this.orderId = orderId;
        this.detailId = detailId;
        this.orderType = orderType;
        this.orderState = orderState;

        // The hint's last two characters are colored, so the string resource must be at least two
        // characters long, or setSpan gets a negative start and throws.
        String complaintsHint = complaintsView.getResources().getString(R.string.complaints_hint_);
        SpannableString spannableString = new SpannableString(complaintsHint);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF0000);
        // The span covers the range from length-2 up to length, so for a 10-character hint it
        // colors characters 8 and 9.
        spannableString.setSpan(span, complaintsHint.length() - 2, complaintsHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        complaintsView.setText(spannableString);
    }

    public void setDetailInfo(OrderDetailInfo detailInfo) {
        this.orderDetailInfo = detailInfo;
    }

    /**
     * Each set…Style method toggles one button's visibility and returns this, so calls chain, e.g.
     * setCancelStyle(View.GONE).setCommentStyle(View.VISIBLE).
     */
    public OrderActionPanel setComplaintsStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(complaintsView, visibility);
        return this;
    }

    public OrderActionPanel setCancelStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(cancelView, visibility);
        return this;
    }

    public OrderActionPanel setEditStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(editView, visibility);
        return this;
    }

    public OrderActionPanel setAcceptStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(acceptView, visibility);
        return this;
    }

    public OrderActionPanel setCommentStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(commentView, visibility);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Assumes the views' context is the hosting Activity, which startActivityForResult needs.
        Activity activity = (Activity) stretchBox.getContext();
        switch (v.getId()) {
            case R.id.text_complaints:
                // Request codes 1 (complaint), 2 (cancel) and 0 (comment) let the host activity
                // tell the returning results apart.
                activity.startActivityForResult(new Intent(activity, ComplaintActivity.class).putExtra("orderId", orderId), 1);
                break;
            case R.id.tv_cancelorder:
                activity.startActivityForResult(new Intent(activity, CancelOrderActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderState", orderState)
                        .putExtra("travel", ""), 2);
                break;
            case R.id.tv_edit_order:
                submitOrderByType();
                break;
            // Pay: the order id is sent as a string under order_number, unlike the long orderId
            // extra the other screens get.
            case R.id.tv_acceptorder:
                Intent intent = new Intent();
                intent.putExtra("order_number", "" + orderId);
                switch (orderType) {
                    case 1:
                        // The target class is resolved against the container's context, while the
                        // launch goes through the clicked view's context.
                        v.getContext().startActivity(intent.setClass(container.getContext(), PaySubmitHouseActivity.class));
                        break;
                    case 2:
                        v.getContext().startActivity(intent.setClass(container.getContext(), PaySubmitFoodActivity.class));
                        break;
                    default:
                        v.getContext().startActivity(intent.setClass(container.getContext(), PaySubmitVehicleActivity.class));
                }
                break;
            case R.id.tv_go_comment:
                activity.startActivityForResult(new Intent(activity, OrderCommentActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderType", orderType)
                        .putExtra("detailId", detailId), 0);
                break;
        }
    }

    /**
     * Each branch first fetches the product, then opens the matching order-submit screen.
     */
    private void submitOrderByType() {
        // 1 房源，2 美食，其余为车辆
        switch (orderType) {
            case 1:
                submitHouseOrder();
                break;
            case 2:
                submitFoodOrder();
                break;
            default:
                submitVehicleOrder();
                break;
        }
    }

    /**
     * Appends one status row, so rows appear in the order the server returned them.
     */
    private void addStateItem(OrderDynamicItem item) {
        OrderStateItemLayout view = new OrderStateItemLayout(dynamicLayout.getContext());
        view.setValues(item);
        dynamicLayout.addView(view);
    }

    /**
     * Clears old rows first so a repeat load cannot duplicate them; the divider stays the first
     * child, so even an empty item list leaves one child and later toggles will not refetch.
     */
    private void showStateItems(final List<OrderDynamicItem> items) {
        dynamicLayout.removeAllViews();
        View dashlineView = LayoutInflater.from(dynamicLayout.getContext()).inflate(R.layout.light_line_layout, null);
        dynamicLayout.addView(dashlineView);

        for (OrderDynamicItem item : items) {
            addStateItem(item);
        }
    }

    /**
     * Keeps the box state, its label and the list visibility in step.
     */
    private void setExpanded(boolean expanded) {
        stretchBox.setChecked(expanded);
        stretchBox.setText(expanded ? R.string.shrink : R.string.expand);
        dynamicLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires the container's context to be a BaseActivity; the cast throws otherwise.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) container.getContext();
    }

    /**
     * Shows the loader and queries the status list for orderId; on success it fills and expands
     * the list, otherwise it shows the server message.
     */
    private void loadDynamicItems() {
        BaseActivity activity = (BaseActivity) container.getContext();
        activity.getLoadingView().show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);

        // The callback is given the item class but delivers a list, hence the unchecked cast
        // below.
        activity.requstGet(new TypedCallback(OrderDynamicItem.class) {
            @Override
            public void onResult(Result result, Object data) {
                ((BaseActivity) container.getContext()).getLoadingView().hide();
                //执行成功
                if (result.getS() && data != null) {
                    @SuppressWarnings("unchecked")
                    List<OrderDynamicItem> items = (List<OrderDynamicItem>) data;
                    showStateItems(items);
                    setExpanded(true);
                } else {
                    ToastUtil.show(result.getM());
                }
            }

        }, ApiUrls.dynamicOrderQueryUrl(), map);
    }

    /**
     * Requests the product behind the current order through upLoadFile with productUrl, then opens
     * the house order-submit screen prefilled from the response.
     */
    private void submitHouseOrder() {
        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        // Needs orderDetailInfo with a product; called before setDetailInfo, this throws.
        map.put("productId", orderDetailInfo.getProductVo().getProduct().getId());
        getActivity().upLoadFile(new TypedCallback(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object data) {
                // Here the loader is hidden before the result is handled; the food and vehicle
                // flows hide it at the end of the callback.
                getActivity().getLoadingView().hide();
                if (result.getS() && data != null) {
                    PriKitchenDetail priKitchenDetail = (PriKitchenDetail) data;
                    Intent intent = new Intent(getActivity(), OrderSubmitHouseActivity.class);
                    intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                    intent.putExtra("image_url", priKitchenDetail.getProductVo().getPicUrl());
                    // A null room type is replaced so the extra is never null.
                    intent.putExtra("reserveContent",
                            priKitchenDetail.getProductVo().getRoomType() == null ?
                                    "" : priKitchenDetail.getProductVo().getRoomType());
                    // The house screen receives the bare Product, while the food and vehicle
                    // screens receive the whole ProductVo.
                    intent.putExtra("product", priKitchenDetail.getProductVo().getProduct());
                    if (priKitchenDetail.getProductInputVo() != null) {
                        // Takes the input text of the first entry whose name contains
                        // order_full_refund_day; if none matches, no refund_day extra is set.
                        for (CateContent item : priKitchenDetail.getProductInputVo()) {
                            if (item.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", item.getInputText());
                                break;
                            }
                        }

                    }
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.productUrl, map);
    }

    /**
     * Same product request as the house flow, but the food screen also gets a shop cart rebuilt
     * from the existing order lines.
     */
    private void submitFoodOrder() {
        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("productId", orderDetailInfo.getProductVo().getProduct().getId());
        getActivity().upLoadFile(new TypedCallback(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    PriKitchenDetail priKitchenDetail = (PriKitchenDetail) data;
                    Intent intent = new Intent(getActivity(), OrderSubmitFoodActivity.class);
                    intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                    intent.putExtra("product", priKitchenDetail.getProductVo());
                    if (priKitchenDetail.getProductInputVo() != null) {
                        for (CateContent item : priKitchenDetail.getProductInputVo()) {
                            if (item.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", item.getInputText());
                                break;
                            }
                        }

                    }
                    // The food screen opens only when the order has detail lines; otherwise the
                    // callback ends with no screen and no message.
                    if (orderDetailInfo.getOrderDetail() != null) {
                        List<ProductVo> list = new ArrayList<>();
                        // Each order line becomes one cart entry with its product id, price,
                        // reserved count and reserved content as title; all entries share the
                        // order's picture, so two order lines give a two-item cart with one image.
                        for (OrderDetail orderDetail : orderDetailInfo.getOrderDetail()) {
                            ProductVo productVo = new ProductVo();
                            Product product = new Product();
                            product.setId(orderDetail.getProductId());
                            product.setPrice(orderDetail.getPrice());
                            product.setCount(orderDetail.getReserveCount());
                            product.setTitle(orderDetail.getReserveContent());
                            productVo.setProduct(product);
                            productVo.setPicUrl(orderDetailInfo.getOrder().getPictureAddr());
                            list.add(productVo);
                        }
                        // The cast lets putExtra take the list as a Serializable.
                        intent.putExtra("shop_cart", (Serializable) list);
                        getActivity().startActivity(intent);
                    }

                } else {
                    ToastUtil.show(result.getM());
                }
                getActivity().getLoadingView().hide();
            }
        }, ApiUrls.productUrl, map);
    }

    /**
     * Same request and refund lookup as the other flows, opening the vehicle order-submit screen
     * with the ProductVo.
     */
    private void submitVehicleOrder() {
        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("productId", orderDetailInfo.getProductVo().getProduct().getId());
        getActivity().upLoadFile(new TypedCallback(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    PriKitchenDetail priKitchenDetail = (PriKitchenDetail) data;
                    Intent intent = new Intent(getActivity(), OrderSubmitVehicleActivity.class);
                    intent.putExtra("order_id", orderDetailInfo.getOrder().getId());
                    intent.putExtra("product", priKitchenDetail.getProductVo());
                    if (priKitchenDetail.getProductInputVo() != null) {
                        for (CateContent item : priKitchenDetail.getProductInputVo()) {
                            if (item.getName().contains("order_full_refund_day")) {
                                intent.putExtra("refund_day", item.getInputText());
                                break;
                            }
                        }

                    }
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.show(result.getM());
                }
                getActivity().getLoadingView().hide();
            }
        }, ApiUrls.productUrl, map);
    }
}
