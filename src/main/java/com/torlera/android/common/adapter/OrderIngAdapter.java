/*
 * Lists ongoing orders for an OngoingOrderFragment and lets the user act on each row. getView
 * recycles rows through a ViewHolder, and bindView fills them: bindOrderInfo builds the time and
 * person text by order type, and updateStatus picks the state label and which of the cancel, edit
 * and accept buttons show. onClick reads the row position from the clicked button's tag and then
 * either starts CancelOrderActivity for a result, opens the shared price dialog, or sends the
 * accept request. The dialog's confirm listener feeds updatePrice, which patches the cached order
 * and redraws on success, while a successful accept asks the fragment to reload its orders.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.OngoingOrderFragment;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderIngAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Day-and-month pattern for hotel and car rental date ranges; the long pattern below adds the
	 * year and is used only for the dinner date.
	 */
	private final String shortDateFormat = "MM月dd日";
	private final String longDateFormat = "yyyy年MM月dd日";
	private LayoutInflater inflater = null;
	private OngoingOrderFragment fragment;
	/**
	 * Backing list held from the caller; updatePrice edits its items in place, and every position
	 * stored in the dialog or captured by a callback indexes into it.
	 */
	private ArrayList<OrderItem> orders;
	/**
	 * One dialog serves every row: onClick stores the row position in it as its type before
	 * opening it, and the confirm listener reads that type back.
	 */
	private PriceEditDialog priceDialog;

	public OrderIngAdapter(OngoingOrderFragment fragment, ArrayList<OrderItem> orders)
	{
		this.fragment = fragment;
		this.orders = orders;
		inflater = LayoutInflater.from(fragment.getContext());
		// The fragment's context is cast to Activity here and to BaseActivity in the request
		// methods, so the fragment must already be attached to such an activity when the adapter
		// is built.
		priceDialog = new PriceEditDialog((Activity) fragment.getContext());
		priceDialog.setTitle("修改当前订单价格");
		priceDialog.setConfirmListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty entry is ignored and the dialog stays open; otherwise the text is
				// parsed as a whole number, the dialog closes, and the stored type tells
				// updatePrice which row to change.
				if (!TextUtils.isEmpty(priceDialog.getPrice()))
				{
					long price = Long.valueOf(priceDialog.getPrice());
					priceDialog.dismiss();
					updatePrice(priceDialog.getType(), price);
				}
			}
		});
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getOrderItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id follows the slot and not the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.fragment_order_item_ing, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_orderstate);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.personView = (TextView) convertView.findViewById(R.id.tv_bookingperson);
			holder.foodView = (TextView) convertView.findViewById(R.id.tv_food_content);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_ordertotalmoney);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_order_item);
			// Kept as a plain View so updateStatus can hide the whole button bar together with its
			// three buttons.
			holder.buttonLayout = convertView.findViewById(R.id.rl_orderbutton);
			holder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancelorder);
			holder.editView = (TextView) convertView.findViewById(R.id.tv_edit_order);
			holder.acceptView = (TextView) convertView.findViewById(R.id.tv_acceptorder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Bound on every call, new or recycled, because a recycled row still shows the order it
		// held before.
		bindView(position, holder);
		return convertView;
	}

	private static class ViewHolder
	{
		/* 标题 */
		TextView titleView;
		/* 订单状态 */
		TextView stateView;
		/* 图片 */
		ImageView imageView;
		/* 订单时间 */
		TextView timeView;
		/* 预订人 */
		TextView personView;
		/* 订餐 */
		TextView foodView;
		/* 总费用 */
		TextView moneyView;
		/* 按钮区域 */
		View buttonLayout;
		/* 取消按钮 */
		TextView cancelView;
		/* 修改按钮 */
		TextView editView;
		/* 接受订单 */
		TextView acceptView;
	}

	private void bindView(int position, ViewHolder holder)
	{
		OrderItem item = orders.get(position);
		holder.titleView.setText(item.getTitle());
		ImageLoader.loadImage(holder.imageView, ApiUrls.imageBaseUrl + item.getPictureAddr());
		bindOrderInfo(item, holder.timeView, holder.personView, holder.foodView);
		updateStatus(item.getOrderState(), holder);
		holder.moneyView.setText(fragment.getResources().getString(R.string.price_, PriceFormatter.format(item.getTotalCost())));
		// Each button is rebound with the current position, so onClick, which reads the position
		// from the view's tag, acts on this row and not on the one the recycled view last showed.
		ViewUtils.bindClick(holder.cancelView, position, this);
		ViewUtils.bindClick(holder.editView, position, this);
		ViewUtils.bindClick(holder.acceptView, position, this);
	}

	/**
	 * 获取一条订单
	 */
	public OrderItem getOrderItem(int position)
	{
		return orders.get(position);
	}

	/**
	 * Maps the order state to its label and button set: state 1 shows cancel and edit, state 2
	 * shows cancel and accept, and states 3, 4, 5 and 8 hide the whole bar. Any other state leaves
	 * the label and visibility the row already had.
	 */
	private void updateStatus(int status, ViewHolder holder)
	{
		switch (status)
		{
		case 1:
			holder.stateView.setText(R.string.wait_client_payment);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.GONE);
			break;
		case 2:
			holder.stateView.setText(R.string.wait_recep_confirm);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.VISIBLE);
			break;
		case 3:
			holder.stateView.setText(R.string.wait_client_comeon);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.GONE);
			break;
		case 4:
			holder.stateView.setText(R.string.service_ing);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.GONE);
			break;
		case 5:
			holder.stateView.setText(R.string.complaints_deal);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.GONE);
			break;
		case 8:
			holder.stateView.setText(R.string.remment_finish);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.cancelView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editView, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptView, View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示订单信息
	 */
	private void bindOrderInfo(OrderItem orderItem, TextView timeView, TextView personView, TextView foodView)
	{
		// For hotels person holds the booker line; for dining it holds the dish list that goes
		// into foodView.
		StringBuilder time = new StringBuilder();
		StringBuilder person = new StringBuilder();
		switch (orderItem.getOrderType())
		{
		case 1:
			/* 酒店 */
			time.append(timeView.getResources().getString(R.string.check_in_time_));
			// The range uses the short pattern and ends with the night count from DayCountUtils,
			// so a hotel row reads label, start-end, then 共N晚.
			time.append(TimeUtils.formatTimestamp(orderItem.getStartTime(), shortDateFormat)).append("-").append(TimeUtils.formatTimestamp(orderItem.getEndTime(), shortDateFormat)).append(" 共").append(DayCountUtils.countNights(orderItem.getStartTime(), orderItem.getEndTime())).append("晚");
			// A null nickname becomes an empty string, so two guests with no nickname give "
			// 共2位入住".
			person.append(orderItem.getTourismNickName() == null ? "" : orderItem.getTourismNickName()).append(" 共").append(orderItem.getCheckInNum()).append("位入住");
			personView.setText(person.toString());
			ViewUtils.setVisibilityIfChanged(foodView, View.GONE);
			break;
		case 2:
			/* 餐饮 */
			time.append(timeView.getResources().getString(R.string.eat_food_));
			time.append(TimeUtils.formatTimestamp(orderItem.getDinnerTime(), longDateFormat)).append(" ").append(orderItem.getDinnerPeriod());
			List<OrderDetail> list = orderItem.getOrderDetail();
			if (list != null)
			{
				// With two details A and B this builds 已点菜品2份：A、B, since 、 goes before every entry
				// except the first. A null detail list leaves foodView empty but still visible.
				person.append("已点菜品").append(list.size()).append("份：");
				for (int i = 0; i < list.size(); i++)
				{
					if (i != 0)
					{
						person.append("、");
					}
					person.append(list.get(i).getReserveContent());
				}
			}
			personView.setText(orderItem.getTourismNickName() == null ? "" : orderItem.getTourismNickName());
			foodView.setText(person.toString());
			ViewUtils.setVisibilityIfChanged(foodView, View.VISIBLE);
			break;
		// Every order type other than 1 and 2 is shown as car rental, counted in days rather than
		// nights.
		default:
			/* 包车 */
			time.append(fragment.getResources().getString(R.string.car_rental_));
			time.append(TimeUtils.formatTimestamp(orderItem.getStartTime(), shortDateFormat)).append("-").append(TimeUtils.formatTimestamp(orderItem.getEndTime(), shortDateFormat)).append(" 共").append(DayCountUtils.countDays(orderItem.getStartTime(), orderItem.getEndTime())).append("天");
			personView.setText(orderItem.getTourismNickName() == null ? "" : orderItem.getTourismNickName());
			ViewUtils.setVisibilityIfChanged(foodView, View.GONE);
			break;
		}
		timeView.setText(time.toString());
	}

	/**
	 * 修改订单 价格
	 */
	public void updatePrice(final int position, final long price)
	{
		((BaseActivity) fragment.getContext()).getLoadingView().showLoading();
		// The loading indicator shown just before is hidden first thing in the callback, whatever
		// the result.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("k", BaseApplication.getChannel());
		// position comes from the dialog type set at click time and must still index the same
		// order when this runs.
		params.put("orderId", orders.get(position).getOrderId());
		// The same PriceFormatter output sent here is written into the local order on success, so
		// the row matches what was sent without a reload.
		params.put("price", PriceFormatter.format((double) price));
		((BaseActivity) fragment.getActivity()).requstGet(new TypedCallback(OrderDynamicItem.class)
		{
			@Override
			public void onResult(Result res, Object obj)
			{
				((BaseActivity) fragment.getContext()).getLoadingView().hideLoading();
				if (res.getS())
				{
					orders.get(position).setTotalCost(PriceFormatter.format((double) price));
					notifyDataSetChanged();
				}
				else
				{
					// On failure the server message is shown and the list is left unchanged.
					ToastUtil.show(res.getM());
				}
			}
		}, ApiUrls.updatePriceUrl(), params);
	}

	@Override
	public void onClick(View v)
	{
		int v_id = v.getId();
		// The tag must be the Integer row position set when the row was bound, or this cast fails.
		int position = (Integer) v.getTag();
		switch (v_id)
		{
		// Cancelling is handed to CancelOrderActivity with the order id and state; the fragment
		// receives its result under request code 0.
		case R.id.tv_cancelorder:
			/* 取消 */
			fragment.startActivityForResult(new Intent(fragment.getContext(), CancelOrderActivity.class).putExtra("orderId", getOrderItem(position).getOrderId()).putExtra("orderState", getOrderItem(position).getOrderState()), 0);
			break;
		// Remembers the row in the dialog and opens it; the new price is applied later by the
		// confirm listener.
		case R.id.tv_edit_order:
			/* 修改 */
			priceDialog.setType(position);
			priceDialog.showDialog();
			break;
		case R.id.tv_acceptorder:
			/* 接受订单 */
			acceptOrder(getOrderItem(position).getOrderId());
			break;
		default:
			break;
		}
	}

	/**
	 * 接受订单
	 */
	private void acceptOrder(long orderId)
	{
		BaseActivity context = (BaseActivity) fragment.getContext();
		context.getLoadingView().showLoading();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("k", BaseApplication.getChannel());
		param.put("orderId", orderId);
		context.requstGet(new TypedCallback(String.class)
		{
			@Override
			public void onResult(Result res, Object obj)
			{
				((BaseActivity) fragment.getContext()).getLoadingView().hideLoading();
				// The accept counts as done if the result flag is set or any payload came back;
				// then the fragment reloads its orders and a toast confirms, otherwise the server
				// message is shown.
				if (res.getS() || obj != null)
				{
					fragment.loadOrders(false);
					ToastUtil.show("订单已接受！");
				}
				else
				{
					ToastUtil.show(res.getM());
				}
			}
		}, ApiUrls.confirmOrderUrl(), param);
	}
}
