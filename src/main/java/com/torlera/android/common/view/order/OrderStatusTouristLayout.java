/*
 * Drives the order-status panel of an order detail screen, wiring its cancel, edit-price and
 * accept buttons and a toggle that expands or collapses the order's event history. Callers must
 * pass the order id and state through setValues before any click, because the cancel intent and
 * both server requests read them. The history is fetched from the server on the first toggle only;
 * later toggles just show or hide the rows already added. A confirmed new price is handed to the
 * hosting OrderDetailActivity, and a successful accept closes the hosting activity with RESULT_OK.
 */
package com.torlera.android.common.view.order;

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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.listener.HttpNetListener;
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

public class OrderStatusTouristLayout implements View.OnClickListener {
	private LinearLayout layout;
	private CheckBox stretch;
	private DynamicLinear dynamic_layout;
	private TextView tv_cancelorder;
	/** 修改价格 */
	private TextView tv_edit_order;
	/** 接受订单 */
	private TextView tv_acceptorder;
	private PriceEditDialog dialog;
	private long orderId;
	private int orderState;

	/**
	 * mainId must name a LinearLayout that holds the stretch, dynamic_layout and three button ids.
	 * The hosting activity must be a BaseActivity for the requests and an OrderDetailActivity for
	 * price updates, or the later casts throw ClassCastException.
	 */
	public OrderStatusTouristLayout(Activity context, int mainId) {
		layout = (LinearLayout) context.findViewById(mainId);
		stretch = (CheckBox) layout.findViewById(R.id.stretch);
		dynamic_layout = (DynamicLinear) layout
				.findViewById(R.id.dynamic_layout);

		tv_cancelorder = (TextView) layout.findViewById(R.id.tv_cancelorder);
		tv_edit_order = (TextView) layout.findViewById(R.id.tv_edit_order);
		tv_acceptorder = (TextView) layout.findViewById(R.id.tv_acceptorder);

		tv_cancelorder.setOnClickListener(this);
		tv_edit_order.setOnClickListener(this);
		tv_acceptorder.setOnClickListener(this);
		stretch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// No children means the history has never been loaded, so the first toggle
				// requests it instead of opening an empty panel. After a load, addDynamic has
				// added at least the divider, so later toggles only show or hide.
				if (dynamic_layout.getChildCount() > 0) {
					showDynamic(isChecked);
				} else {
					requsetDynamic();
				}
			}
		});
		dialog = new PriceEditDialog((Activity) layout.getContext());
		dialog.setTitle("修改当前订单价格");
		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is ignored and the dialog stays open.
				if (!TextUtils.isEmpty(dialog.getPrice())) {
					// Integer.valueOf throws NumberFormatException for text that is not a whole
					// number or is outside int range.
					int price = Integer.valueOf(dialog.getPrice());
					dialog.dismiss();
					updatePrice(price);
				}
			}
		});
	}

	private void updatePrice(int price) {
		OrderDetailActivity context = (OrderDetailActivity) layout.getContext();
		context.updatePrice(price);
	}

	private void showDynamic(boolean isshow) {
		// Keeps the box and its label in step when the panel is opened after a load; any listener
		// call this triggers finds children present and repeats the same value.
		stretch.setChecked(isshow);
		stretch.setText(isshow ? R.string.shrink : R.string.expand);
		dynamic_layout.setVisibility(isshow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only stores the values; no view is refreshed until a click or request reads them.
	 */
	public void setValues(long orderId, int orderState) {
		this.orderId = orderId;
		this.orderState = orderState;

	}

	public void setVisibility(int visible) {
		ViewUtils.visibility(layout, visible);
	}

	/**
	 * Returns this so the three button visibilities can be set in one chain.
	 */
	public OrderStatusTouristLayout setVisiCancel(int visible) {
		ViewUtils.visibility(tv_cancelorder, visible);
		return this;
	}

	public OrderStatusTouristLayout setVisiEdit(int visible) {
		ViewUtils.visibility(tv_edit_order, visible);
		return this;
	}

	public OrderStatusTouristLayout setVisiAccept(int visible) {
		ViewUtils.visibility(tv_acceptorder, visible);
		return this;
	}

	private void addItem(OrderDynamicItem orderDynamic) {
		OrderStateItemLayout itemLayout = new OrderStateItemLayout(
				dynamic_layout.getContext());
		itemLayout.setValues(orderDynamic);

		dynamic_layout.addView(itemLayout);
	}

	private void addDynamic(List<OrderDynamicItem> list) {

		// Clearing first makes a repeated load replace the rows rather than append to them. The
		// divider is added even for a null list, so the child count is at least 1 afterwards.
		dynamic_layout.removeAllViews();
		dynamic_layout.addView(LayoutInflater.from(dynamic_layout.getContext())
				.inflate(R.layout.light_line_layout, null));
		if (list != null) {
			for (OrderDynamicItem o : list) {
				addItem(o);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// stretch was found inside layout, so its context is the activity given to the
		// constructor.
		Activity context = (Activity) stretch.getContext();
		switch (v.getId()) {
		case R.id.tv_cancelorder:
			// Request code 2 lets the hosting activity pick out the cancel screen's result in
			// onActivityResult.
			context.startActivityForResult(new Intent(context,
					CancelOrderActivity.class)
					.putExtra("orderId", orderId)
					.putExtra("orderState", orderState), 2);
			break;
		case R.id.tv_edit_order:
			dialog.showDialog();
			break;
		case R.id.tv_acceptorder:
			requsetConfirm();
			break;

		default:
			break;
		}

	}

	private void requsetDynamic() {
		BaseActivity context = (BaseActivity) layout.getContext();
		// The loading view stays up until the callback closes it, whether the request succeeds or
		// fails.
		context.getLoadingView().showLoad();

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// "k" carries the session token alongside the order id.
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("orderId", orderId);

		context.requstGet(new HttpNetListener(OrderDynamicItem.class) {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Result result, Object object) {
				((BaseActivity) layout.getContext()).getLoadingView()
						.closeLoad();

				// Either a success flag or a non-null payload counts as success; a null list with
				// success set adds no event rows in addDynamic.
				if (result.getS() || object != null) {
					// The cast assumes the payload parsed for OrderDynamicItem.class is a list;
					// any other type throws ClassCastException here.
					List<OrderDynamicItem> list = (List<OrderDynamicItem>) object;
					addDynamic(list);
					showDynamic(true);
				} else {
					ToastUtil.show(result.getM());
				}

			}
		}, URLConstant.URL_ORDER_DYNAMIC(), paramsMap);

	}

	private void requsetConfirm() {
		BaseActivity context = (BaseActivity) layout.getContext();
		context.getLoadingView().showLoad();

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("orderId", orderId);

		context.requstGet(new HttpNetListener(String.class) {

			@Override
			public void onResult(Result result, Object object) {
				BaseActivity context = (BaseActivity) layout.getContext();
				context.getLoadingView().closeLoad();
				// Same success rule as the history request: a success flag or any payload counts.
				if (result.getS() || object != null) {
					ToastUtil.show("订单已接受！");
					// RESULT_OK tells the activity that opened the detail screen that the order
					// changed.
					context.setResult(Activity.RESULT_OK);
					context.finish();

				} else {
					ToastUtil.show(result.getM());
				}
			}
		}, URLConstant.URL_ORDER_CONFIRM(), paramsMap);

	}
}
