/*
 * Backs a list of finished orders inside a CommentableOrderFragment: getView caches row views in
 * an OverViewHolder, and bindView fills the image, title, status, time and detail text, and total
 * price. States 6, 7 and 8 set the status text and color and decide whether the button area is
 * shown, and an already appraised order hides it regardless. The comment button carries its row
 * position, and onClick hands the order's id, type and product id to the host fragment to start
 * commenting. Order type 1 takes the house path, 2 the food path and any other value the vehicle
 * path.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.ordertl.CommentableOrderFragment;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OverOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private final String dateFormatMonthDay = "MM月dd日";
	private final String dateFormatYearMonthDay = "yyyy年MM月dd日";
	private ArrayList<OrderItem> orderItems;
	private CommentableOrderFragment host;
	private LayoutInflater inflater = null;

	public OverOrderAdapter(CommentableOrderFragment orderTLFragment,
			ArrayList<OrderItem> orderItems) {
		this.host = orderTLFragment;
		this.orderItems = orderItems;
		inflater = LayoutInflater.from(orderTLFragment.getContext());
	}

	/**
	 * Only states 6, 7 and 8 change anything here. State 6 shows the button area with the selected
	 * color, 7 hides it with the unselected color, and 8 hides it with the selected color.
	 */
	private void setStatusView(int state, OverViewHolder holder) {
		switch (state) {
		case 6:
			holder.state.setTextColor(ContextCompat.getColor(host.getContext(),
					R.color.tab_textColor_seletet));
			holder.state.setText(R.string.completed);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.VISIBLE);
			break;
		case 7:
			holder.state.setTextColor(ContextCompat.getColor(host.getContext(),
					R.color.tab_textColor_unseletet));
			holder.state.setText(R.string.expired);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			break;
		case 8:
			holder.state.setTextColor(ContextCompat.getColor(host.getContext(),
					R.color.tab_textColor_seletet));
			holder.state.setText(R.string.remment_finish);
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
			break;
		}
	}

	/**
	 * buttonLayout is the container that is shown or hidden as a whole; commentButton is the only
	 * view this adapter binds a click to.
	 */
	private static class OverViewHolder {
		TextView title;
		TextView state;
		TextView time;
		TextView person;
		TextView totalMoney;
		ImageView picture;
		View buttonLayout;
		TextView commentButton;
	}

	public OrderItem getOrderItem(int position) {
		return orderItems.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return orderItems == null ? 0 : orderItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrderItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OverViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_over_tl, null);
			holder = new OverViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_title_item);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_orderstate);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.person = (TextView) convertView
					.findViewById(R.id.tv_bookingperson);
			holder.totalMoney = (TextView) convertView
					.findViewById(R.id.tv_ordertotalmoney);
			holder.commentButton = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_order_item);
			holder.buttonLayout = convertView
					.findViewById(R.id.rl_orderbutton);
			convertView.setTag(holder);
		} else {
			holder = (OverViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;

	}

	private void bindView(int position, OverViewHolder holder) {
		OrderItem orderItem = orderItems.get(position);
		ImageLoader.loadImage(holder.picture,
				ApiUrls.imageBaseUrl + orderItem.getPictureAddr());
		holder.title.setText(orderItem.getTitle());
		// Status is applied before the appraise check, so that check can override a visible button
		// area.
		setStatusView(orderItem.getOrderState(), holder);
		bindTimeAndDetail(orderItem, holder.time, holder.person);
		holder.totalMoney.setText(host.getResources().getString(
				R.string.price_, PriceFormatter.format(orderItem.getTotalCost())));
		// An appraised order hides the buttons even in state 6. This line only hides, so the area
		// is shown only through state 6 in setStatusView.
		if (orderItem.getAppraise())
			ViewUtils.setVisibilityIfChanged(holder.buttonLayout, View.GONE);
		// The row position is stored on the comment button and read back in onClick as an Integer
		// tag.
		ViewUtils.bindClick(holder.commentButton, position, this);
	}

	private void bindTimeAndDetail(OrderItem item, TextView timeTV,
			TextView detailTV) {
		StringBuilder sbTime = new StringBuilder();
		StringBuilder sbPerson = new StringBuilder();
		List<OrderDetail> orderDetailList;
		int orderType = item.getOrderType();
		switch (orderType) {
		case 1:
			sbTime.append(host.getResources().getString(
					R.string.check_in_time_));
			sbTime.append(
					TimeUtils.formatTimestamp(item.getStartTime(),
							dateFormatMonthDay)).append("-");
			sbTime.append(
					TimeUtils.formatTimestamp(item.getEndTime(),
							dateFormatMonthDay)).append(" 共");
			// The night count from DayCountUtils over start and end goes in the time line, after
			// the date range.
			sbTime.append(DayCountUtils.countNights(item.getStartTime(), item.getEndTime()));
			sbTime.append("晚");
			if (item.getOrderDetail() != null && !item.getOrderDetail().isEmpty()) {
				orderDetailList = item.getOrderDetail();
				// Only the first entry is read, so an empty detail list is skipped by the check
				// above.
				sbPerson.append(orderDetailList.get(0).getReserveContent())
						.append(" 共").append(item.getCheckInNum()).append("位入住");
			}
			break;
		case 2:
			sbTime.append(host.getResources().getString(R.string.eat_food_));
			sbTime.append(TimeUtils.formatTimestamp(item.getDinnerTime(),
					dateFormatYearMonthDay)+" "+item.getDinnerPeriod());
			// With dishes A and B, the detail reads the prefix, 2, the suffix, then A、B, with the
			// separator added before every entry except the first.
			orderDetailList = item.getOrderDetail();
			if (item.getOrderDetail() != null) {
				sbPerson.append("已点菜品").append(orderDetailList.size())
						.append("份：");
				for (int i = 0; i < orderDetailList.size(); i++) {
					if (i != 0)
						sbPerson.append("、");
					sbPerson.append(orderDetailList.get(i).getReserveContent());
				}
			}
			break;
		default:
			sbTime.append(host.getResources()
					.getString(R.string.car_rental_));
			sbTime.append(
					TimeUtils.formatTimestamp(item.getStartTime(),
							dateFormatMonthDay)).append("-");
			sbTime.append(TimeUtils.formatTimestamp(item.getEndTime(),
					dateFormatMonthDay));
			// The rental duration goes in the detail line via countDays.
			sbPerson.append(" 共");
			sbPerson.append(DayCountUtils.countDays(item.getStartTime(), item.getEndTime()));
			sbPerson.append("天");
		}
		timeTV.setText(sbTime.toString());
		detailTV.setText(sbPerson.toString());
	}

	@Override
	public void onClick(View v) {
		// Only tv_comment is handled. The tag is the row position set through bindClick.
		int tag = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_comment:
			// Commenting is handed to the host fragment with the order id, order type and product
			// id.
			host.startOrderComment(orderItems.get(tag).getOrderId(),
					orderItems.get(tag).getOrderType(),
					orderItems.get(tag).getProductId());
			break;
		}
	}

}
