/*
 * Lists finished orders in a row layout like the ongoing list's, but with no action buttons and no
 * network calls. getView recycles rows through a ViewHolder, and bindView fills the title, image,
 * time and person text, state label and total cost from the order list passed in. bindOrderInfo
 * formats the time line and person text by order type, and updateStatus maps state codes 1 to 8 to
 * labels.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderOverAdapter extends BaseAdapter
{
	/**
	 * Short pattern for hotel and car rental ranges; the long one, with the year, is only for the
	 * dinner date.
	 */
	private final String shortDateFormat = "MM月dd日";
	private final String longDateFormat = "yyyy年MM月dd日";
	private LayoutInflater inflater = null;
	/**
	 * Held by reference from the caller; getCount treats null as empty, while getOrderItem and
	 * bindView index it directly.
	 */
	private ArrayList<OrderItem> orders;
	private Context context;

	public OrderOverAdapter(Context context, ArrayList<OrderItem> orders)
	{
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return orders == null ? 0 : orders.size();
	}

	@Override
	public OrderItem getItem(int position)
	{
		// Returns OrderItem rather than Object, which Java allows as a covariant override, so
		// callers need no cast.
		return getOrderItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in the holder; a recycled row takes
		// the holder back from its tag, so every field is rebound each time.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.fragment_order_item_over, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_orderstate);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.personView = (TextView) convertView.findViewById(R.id.tv_bookingperson);
			holder.foodView = (TextView) convertView.findViewById(R.id.tv_food_content);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_ordertotalmoney);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_order_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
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
	}

	private void bindView(int position, ViewHolder holder)
	{
		OrderItem item = orders.get(position);
		// A null title is shown as empty text instead of being passed to setText.
		holder.titleView.setText(item.getTitle() == null ? "" : item.getTitle());
		ImageLoader.loadImage(holder.imageView, ApiUrls.imageBaseUrl + item.getPictureAddr());
		bindOrderInfo(item, holder.timeView, holder.personView, holder.foodView);
		updateStatus(item.getOrderState(), holder);
		// The formatted total cost is filled into the price_ string resource.
		holder.moneyView.setText(context.getResources().getString(R.string.price_, PriceFormatter.format(item.getTotalCost())));
	}

	/**
	 * 获取一条订单
	 */
	public OrderItem getOrderItem(int position)
	{
		return orders.get(position);
	}

	/**
	 * States 6 and 7 are labelled only in this list; any other code leaves the label the recycled
	 * row already showed.
	 */
	private void updateStatus(int status, ViewHolder holder)
	{
		switch (status)
		{
		case 1:
			holder.stateView.setText(R.string.wait_client_payment);
			break;
		case 2:
			holder.stateView.setText(R.string.wait_recep_confirm);
			break;
		case 3:
			holder.stateView.setText(R.string.wait_client_comeon);
			break;
		case 4:
			holder.stateView.setText(R.string.service_ing);
			break;
		case 5:
			holder.stateView.setText(R.string.complaints_deal);
			break;
		case 6:
			holder.stateView.setText(R.string.completed);
			break;
		case 7:
			holder.stateView.setText(R.string.expired);
			break;
		case 8:
			holder.stateView.setText(R.string.remment_finish);
			break;
		}
	}

	/**
	 * 显示订单信息
	 */
	private void bindOrderInfo(OrderItem orderItem, TextView timeView, TextView personView, TextView foodView)
	{
		StringBuilder time = new StringBuilder();
		StringBuilder person = new StringBuilder();
		// Type 1 is a hotel stay with a night count and guest number, type 2 a meal with its dish
		// list in foodView, and any other type a car rental with a day count; foodView is hidden
		// except for meals.
		switch (orderItem.getOrderType())
		{
		case 1:
			/* 酒店 */
			time.append(context.getResources().getString(R.string.check_in_time_));
			time.append(TimeUtils.formatTimestamp(orderItem.getStartTime(), shortDateFormat)).append("-").append(TimeUtils.formatTimestamp(orderItem.getEndTime(), shortDateFormat)).append(" 共").append(DayCountUtils.countNights(orderItem.getStartTime(), orderItem.getEndTime())).append("晚");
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
				// For dishes A and B the text reads 已点菜品2份：A、B, with 、 only between entries; a
				// null list leaves the text empty.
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
		default:
			/* 包车 */
			time.append(timeView.getResources().getString(R.string.car_rental_));
			time.append(TimeUtils.formatTimestamp(orderItem.getStartTime(), shortDateFormat)).append("-").append(TimeUtils.formatTimestamp(orderItem.getEndTime(), shortDateFormat)).append(" 共").append(DayCountUtils.countDays(orderItem.getStartTime(), orderItem.getEndTime())).append("天");
			personView.setText(orderItem.getTourismNickName() == null ? "" : orderItem.getTourismNickName());
			ViewUtils.setVisibilityIfChanged(foodView, View.GONE);
			break;
		}
		// The time line is set once after the switch, whichever branch built it.
		timeView.setText(time.toString());
	}
}
