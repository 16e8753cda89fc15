/*
 * Runs a reduced order action bar with cancel, price edit and accept buttons, plus the same
 * collapsible list of order status entries loaded on first expand. setOrderInfo supplies the order
 * id and state used by cancel, accept and the status query. The edit button opens a price dialog,
 * and a confirmed whole-number value goes to the host OrderDetailActivity. Accept sends a confirm
 * request and closes the host on success.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicLinear;
import com.torlera.android.common.view.OrderStateItemLayout;
import com.torlera.android.tourist.activity.OrderDetailActivity;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class OrderSimplePanel implements View.OnClickListener {
    private long orderId;
    private int orderState;
    private DynamicLinear dynamicLayout;
    private CheckBox stretchBox;

    //底部按钮(订单操作item)
    private TextView cancelView;
    private TextView editView;
    private TextView acceptView;
    private LinearLayout container;
    /**
     * Built once in the constructor and reused for every edit click.
     */
    private PriceEditDialog priceDialog;

    public OrderSimplePanel(Activity activity, int viewId) {
        container = (LinearLayout) activity.findViewById(viewId);

        stretchBox = (CheckBox) container.findViewById(R.id.stretch);
        dynamicLayout = (DynamicLinear) container.findViewById(R.id.dynamic_layout);
        cancelView = (TextView) container.findViewById(R.id.tv_cancelorder);
        editView = (TextView) container.findViewById(R.id.tv_edit_order);
        acceptView = (TextView) container.findViewById(R.id.tv_acceptorder);

        cancelView.setOnClickListener(this);
        editView.setOnClickListener(this);
        acceptView.setOnClickListener(this);

        // Fetches status rows on the first toggle and only shows or hides them afterwards;
        // setExpanded passes the same checked value back, so it does not loop.
        stretchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dynamicLayout.getChildCount() > 0) {
                    setExpanded(isChecked);
                } else {
                    loadDynamicItems();
                }
            }
        });

        // The container's context must be an Activity for the dialog.
        priceDialog = new PriceEditDialog((Activity) container.getContext());
        priceDialog.setTitle("修改当前订单价格");
        priceDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open and does nothing.
                if (TextUtils.isEmpty(priceDialog.getPrice())) {
                    return;
                }
                int price;
                // Only whole numbers within int range pass: "120" gives 120, while "12.5" or
                // "99999999999" throw NumberFormatException and the dialog stays open.
                try {
                    price = Integer.valueOf(priceDialog.getPrice());
                } catch (NumberFormatException e) {
                    return;
                }

                // The dialog is closed before the price is handed on.
                priceDialog.dismiss();
                updatePrice(price);
            }
        });
    }

    public void setVisibility(int visibility) {
        ViewUtils.setVisibilityIfChanged(container, visibility);
    }

    public void setOrderInfo(long orderId, int orderState) {
        this.orderId = orderId;
        this.orderState = orderState;
    }

    public OrderSimplePanel setCancelStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(cancelView, visibility);
        return this;
    }

    public OrderSimplePanel setEditStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(editView, visibility);
        return this;
    }

    public OrderSimplePanel setAcceptStyle(int visibility) {
        ViewUtils.setVisibilityIfChanged(acceptView, visibility);
        return this;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) stretchBox.getContext();
        switch (v.getId()) {
            case R.id.tv_cancelorder:
                // Request code 2 lets the host identify the cancel screen's result.
                activity.startActivityForResult(new Intent(activity, CancelOrderActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderState", orderState), 2);
                break;
            case R.id.tv_edit_order:
                priceDialog.showDialog();
                break;
            case R.id.tv_acceptorder:
                acceptOrder();
                break;
        }
    }

    /**
     * Turns the loader on and queries by orderId; on success it fills and expands the list,
     * otherwise it shows the server message.
     */
    private void loadDynamicItems() {
        BaseActivity activity = (BaseActivity) container.getContext();
        activity.getLoadingView().show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);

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

    private void addStateItem(OrderDynamicItem item) {
        OrderStateItemLayout view = new OrderStateItemLayout(dynamicLayout.getContext());
        view.setValues(item);
        dynamicLayout.addView(view);
    }

    /**
     * The leading divider keeps the child count above zero after a successful load, so later
     * toggles only show or hide.
     */
    private void showStateItems(final List<OrderDynamicItem> items) {
        dynamicLayout.removeAllViews();
        View dashlineView = LayoutInflater.from(dynamicLayout.getContext()).inflate(R.layout.light_line_layout, null);
        dynamicLayout.addView(dashlineView);

        for (OrderDynamicItem item : items) {
            addStateItem(item);
        }
    }

    private void setExpanded(boolean expanded) {
        stretchBox.setChecked(expanded);
        stretchBox.setText(expanded ? R.string.shrink : R.string.expand);
        dynamicLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * 接受订单
     */
    private void acceptOrder() {
        // Final so the callback can use the same activity to hide the loader and finish.
        final BaseActivity activity = (BaseActivity) container.getContext();
        activity.getLoadingView().show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);

        // Only the result flag is checked; the returned data is not read.
        activity.requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                activity.getLoadingView().hide();
                //执行成功
                if (result.getS()) {
                    ToastUtil.show("订单已接受！");
                    // RESULT_OK and finish hand control back to whichever screen started the host
                    // activity.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtil.show(result.getM());
                }
            }

        }, ApiUrls.confirmOrderUrl(), map);
    }

    /**
     * 修改订单价格
     */
    private void updatePrice(int price) {
        ((OrderDetailActivity) container.getContext()).updatePrice(price);
    }
}
