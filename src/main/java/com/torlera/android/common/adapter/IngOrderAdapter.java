/*
 * Backs a list of in-progress orders shown inside a CancelableOrderFragment: getView inflates or
 * recycles a row, caches its views in an IngViewHolder, and bindView fills the title, image, time
 * and detail text, status and total price. The order state decides which of the cancel, edit and
 * pay buttons appear. Each button carries its row position, so the single onClick can find the
 * order. Cancel is handed to the host fragment, and pay opens a payment activity chosen by order
 * type. Edit first fetches the product detail from the server, then opens the matching
 * order-submit activity. Order type 1 takes the house path, 2 the food path and any other value
 * the vehicle path, in every method that branches on type.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.ordertl.CancelableOrderFragment;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitVehicleActivity;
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

public class IngOrderAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The month-day pattern is used for the start-end ranges of the house and vehicle paths; the
	 * year pattern is used only for the single dinner date of food orders.
	 */
	private final String dateFormatMonthDay = "MM月dd日";
	private final String dateFormatYearMonthDay = "yyyy年MM月dd日";
	/**
	 * The list is stored as passed, not copied, and is read by position in bindView, onClick and
	 * getOrderItem. Changes to it show up only after the adapter is told the data changed.
	 */
	private ArrayList<OrderItem> orderItems;
	/**
	 * Supplies resources, the cancel action and the BaseActivity used for the loading view, the
	 * network request and starting the edit activities.
	 */
	private CancelableOrderFragment host;
	LayoutInflater inflater = null;

	public IngOrderAdapter(CancelableOrderFragment orderTLFragment,
			ArrayList<OrderItem> orderItems) {
		this.host = orderTLFragment;
		this.orderItems = orderItems;
		// The fragment must already have a context when the adapter is built. The inflater is
		// created from it once here and reused both to inflate rows and, in onPayOrder, to start
		// activities.
		inflater = LayoutInflater.from(orderTLFragment.getContext());
	}

	/**
	 * Only states 1-5 and 8 are handled; any other state clears the text and hides all buttons.
	 */
	private void setStatusView(int state, IngViewHolder holder) {
		// Every case sets all three buttons, because rows are recycled and a row reused from a
		// state-1 order would otherwise keep its edit and pay buttons. For example, state 2 leaves
		// only cancel visible.
		switch (state) {
		case 1:
			holder.state.setText(R.string.wait_client_payment);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.VISIBLE);
			break;
		case 2:
			holder.state.setText(R.string.wait_recep_confirm);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		case 3:
			holder.state.setText(R.string.wait_client_comeon);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		case 4:
			holder.state.setText(R.string.service_ing);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		case 5:
			holder.state.setText(R.string.complaints_deal);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		case 8:
			holder.state.setText(R.string.remment_finish);
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		default:
			holder.state.setText("");
			ViewUtils.setVisibilityIfChanged(holder.cancelButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.editButton, View.GONE);
			ViewUtils.setVisibilityIfChanged(holder.acceptButton, View.GONE);
			break;
		}
	}

	/**
	 * Holds the row's view references and is stored as the row's tag, so recycled rows skip
	 * findViewById. The three buttons are TextViews whose ids onClick switches on.
	 */
	private static class IngViewHolder {
		TextView title;
		TextView state;
		TextView time;
		TextView person;
		TextView totalMoney;
		ImageView picture;
		TextView cancelButton, editButton, acceptButton;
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
		// The position doubles as the id, so ids follow list order rather than the order itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IngViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout params from the XML are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.item_order_ing_tl, null);
			holder = new IngViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_title_item);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_orderstate);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.person = (TextView) convertView
					.findViewById(R.id.tv_bookingperson);
			holder.totalMoney = (TextView) convertView
					.findViewById(R.id.tv_ordertotalmoney);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_order_item);
			holder.cancelButton = (TextView) convertView
					.findViewById(R.id.tv_cancelorder);
			holder.editButton = (TextView) convertView
					.findViewById(R.id.tv_edit_order);
			holder.acceptButton = (TextView) convertView
					.findViewById(R.id.tv_acceptorder);
			convertView.setTag(holder);
		} else {
			holder = (IngViewHolder) convertView.getTag();
		}
		// Binding runs for fresh and recycled rows alike, so every field is overwritten for the
		// current position.
		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, IngViewHolder holder) {
		OrderItem orderItem = orderItems.get(position);
		holder.title.setText(orderItem.getTitle());
		ImageLoader.loadImage(holder.picture,
				ApiUrls.imageBaseUrl + orderItem.getPictureAddr());
		bindTimeAndDetail(orderItem, holder.time, holder.person);
		setStatusView(orderItem.getOrderState(), holder);
		holder.totalMoney.setText(host.getResources().getString(
				R.string.price_, PriceFormatter.format(orderItem.getTotalCost())));
		// All three buttons share this adapter as listener and get the row position. onClick casts
		// the clicked view's tag to Integer, so bindClick has to leave the position there as an
		// Integer tag.
		ViewUtils.bindClick(holder.cancelButton, position, this);
		ViewUtils.bindClick(holder.editButton, position, this);
		ViewUtils.bindClick(holder.acceptButton, position, this);
	}

	private void bindTimeAndDetail(OrderItem item, TextView timeTV,
			TextView detailTV) {
		// Builds a time line and a detail line per order type and writes both at the end. A
		// recycled row therefore always gets fresh text, which is empty when a branch appends
		// nothing.
		StringBuilder sbTime = new StringBuilder();
		StringBuilder sbPerson = new StringBuilder();
		List<OrderDetail> orderDetailList;
		int orderType = item.getOrderType();
		switch (orderType) {
		case 2:
			sbTime.append(host.getResources()
					.getString(R.string.eat_food_));
			sbTime.append(TimeUtils.formatTimestamp(item.getDinnerTime(),
					dateFormatYearMonthDay)+" "+item.getDinnerPeriod());
			if (item.getOrderDetail() != null) {
				orderDetailList = item.getOrderDetail();
				// With three dishes A, B and C, the detail reads the prefix, 3, the suffix, then
				// A、B、C. The separator is added before every entry except the first.
				sbPerson.append("已点菜品").append(orderDetailList.size())
						.append("份：");
				for (int i = 0; i < orderDetailList.size(); i++) {
					if (i != 0)
						sbPerson.append("、");
					sbPerson.append(orderDetailList.get(i).getReserveContent());
				}
			}
			break;
		case 1:
			sbTime.append(host.getResources().getString(
					R.string.check_in_time_));
			sbTime.append(
					TimeUtils.formatTimestamp(item.getStartTime(),
							dateFormatMonthDay)).append("-");
			sbTime.append(
					TimeUtils.formatTimestamp(item.getEndTime(),
							dateFormatMonthDay)).append(" 共");
			// The night count from DayCountUtils over start and end goes in the time line, right
			// after the date range.
			sbTime.append(DayCountUtils.countNights(item.getStartTime(), item.getEndTime()));
			sbTime.append("晚");
			if (item.getOrderDetail() != null) {
				orderDetailList = item.getOrderDetail();
				// Only the first detail entry's reserve content is shown, followed by the check-in
				// count.
				sbPerson.append(orderDetailList.get(0).getReserveContent())
						.append(" 共").append(item.getCheckInNum()).append("位入住");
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
			// The rental duration goes in the detail line via countDays, unlike the house path,
			// which puts its night count in the time line.
			sbPerson.append(" 共");
			sbPerson.append(DayCountUtils.countDays(item.getStartTime(), item.getEndTime()));
			sbPerson.append("天");
		}
		timeTV.setText(sbTime.toString());
		detailTV.setText(sbPerson.toString());
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position stored by bindClick, and the view id picks the action.
		// Clicks from views with any other id do nothing.
		int tag = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_cancelorder:
			// Cancellation is handed to the host with the order id and the order's current state.
			host.startCancelOrder(orderItems.get(tag).getOrderId(),
					orderItems.get(tag).getOrderState());
			break;
		case R.id.tv_edit_order:
			onEditOrder(orderItems.get(tag));
			break;
		case R.id.tv_acceptorder:
			onPayOrder(orderItems.get(tag));
			break;
		}
	}

	private void onPayOrder(OrderItem order) {
		Intent i = new Intent();
		// The order id is passed as a string extra under order_number. The target activity depends
		// only on the order type.
		i.putExtra("order_number", "" + order.getOrderId());
		switch (order.getOrderType()) {
		case 1:
			inflater.getContext().startActivity(
					i.setClass(inflater.getContext(),
							PaySubmitHouseActivity.class));
			break;
		case 2:
			inflater.getContext().startActivity(
					i.setClass(inflater.getContext(),
							PaySubmitFoodActivity.class));
			break;
		default:
			inflater.getContext().startActivity(
					i.setClass(inflater.getContext(),
							PaySubmitVehicleActivity.class));
			break;
		}
	}

	private void onEditOrder(OrderItem order) {
		// Each target method shows the loading view and requests the product detail for the
		// order's productId before opening its submit screen.
		switch (order.getOrderType()) {
		case 1:
			openHouseOrder(order, order.getProductId());
			break;
		case 2:
			openFoodOrder(order, order.getProductId());
			break;
		default:
			openVehicleOrder(order, order.getProductId());
		}
	}

	private void openFoodOrder(final OrderItem order, long productId) {
		// The loading view is hidden inside the callback after the result has been handled, on
		// both success and failure.
		host.getBaseActivity().getLoadingView().show();
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The request parameters are the app channel under k and the product id.
		para.put("k", BaseApplication.getChannel());
		para.put("productId", productId);
		// The request goes to getProductUrl with a TypedCallback built for PriKitchenDetail.class,
		// and onResult casts data to that type; the house and vehicle paths do the same.
		host.getBaseActivity().upLoadFile(new TypedCallback(
				PriKitchenDetail.class) {
			@Override
			public void onResult(Result result, Object data) {
				if (result.getS() && data != null) {
					PriKitchenDetail priDetail = (PriKitchenDetail) data;
					Intent intent = new Intent(host.getBaseActivity(),
							OrderSubmitFoodActivity.class);
					intent.putExtra("order_id", order.getOrderId());
					intent.putExtra("product", priDetail.getProductVo());
					// If an input entry's name contains order_full_refund_day, its input text is
					// passed as refund_day. Only the first match is used.
					if (priDetail.getProductInputVo() != null) {
						for (CateContent cateContent : priDetail
								.getProductInputVo()) {
							if (cateContent.getName().contains(
									"order_full_refund_day")) {
								intent.putExtra("refund_day",
										cateContent.getInputText());
								break;
							}
						}
					}
					// The submit activity is started only when the order has a non-null detail
					// list. Otherwise nothing opens, but the loading view is still hidden below.
					if (order.getOrderDetail() != null) {
						// Rebuild the shopping cart from the ordered dishes
						List<ProductVo> shopCart = new ArrayList<>();
						// Each ordered dish becomes a ProductVo whose Product takes the id, price,
						// reserved count and title from the detail entry. All entries share the
						// order's picture address.
						for (OrderDetail detail : order.getOrderDetail()) {
							ProductVo productVo = new ProductVo();
							Product product = new Product();
							product.setId(detail.getProductId());
							product.setPrice(detail.getPrice());
							product.setCount(detail.getReserveCount());
							product.setTitle(detail.getReserveContent());
							productVo.setProduct(product);
							productVo.setPicUrl(order.getPictureAddr());
							shopCart.add(productVo);
						}
						// The cast picks the Serializable overload of putExtra; the list is an
						// ArrayList, which implements Serializable.
						intent.putExtra("shop_cart", (Serializable) shopCart);
						host.getBaseActivity().startActivity(intent);
					}
				} else {
					ToastUtil.show(result.getM());
				}
				host.getBaseActivity().getLoadingView().hide();
			}
		}, ApiUrls.getProductUrl, para);
	}

	private void openHouseOrder(final OrderItem order, long productId) {
		host.getBaseActivity().getLoadingView().show();
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("k", BaseApplication.getChannel());
		para.put("productId", productId);
		host.getBaseActivity().upLoadFile(new TypedCallback(
				PriKitchenDetail.class) {
			@Override
			public void onResult(Result result, Object data) {
				// Unlike the food and vehicle paths, the loading view is hidden first, before the
				// result is examined.
				host.getBaseActivity().getLoadingView().hide();
				if (result.getS() && data != null) {
					PriKitchenDetail priDetail = (PriKitchenDetail) data;
					Intent intent = new Intent(host.getBaseActivity(),
							OrderSubmitHouseActivity.class);
					intent.putExtra("order_id", order.getOrderId());
					// The house screen gets the picture URL, the room type (empty when null) and
					// the inner Product, rather than the whole ProductVo that the food and vehicle
					// paths pass.
					intent.putExtra("image_url", priDetail.getProductVo()
							.getPicUrl());
					intent.putExtra("reserveContent", priDetail.getProductVo()
							.getRoomType() == null ? "" : priDetail
							.getProductVo().getRoomType());
					intent.putExtra("product", priDetail.getProductVo()
							.getProduct());
					if (priDetail.getProductInputVo() != null) {
						for (CateContent cateContent : priDetail
								.getProductInputVo()) {
							if (cateContent.getName().contains(
									"order_full_refund_day")) {
								intent.putExtra("refund_day",
										cateContent.getInputText());
								break;
							}
						}
					}
					host.getBaseActivity().startActivity(intent);
				} else {
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.getProductUrl, para);
	}

	private void openVehicleOrder(final OrderItem order, long productId) {
		host.getBaseActivity().getLoadingView().show();
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("k", BaseApplication.getChannel());
		para.put("productId", productId);
		host.getBaseActivity().upLoadFile(new TypedCallback(
				PriKitchenDetail.class) {
			@Override
			public void onResult(Result result, Object data) {
				if (result.getS() && data != null) {
					PriKitchenDetail priDetail = (PriKitchenDetail) data;
					Intent intent = new Intent(host.getBaseActivity(),
							OrderSubmitVehicleActivity.class);
					intent.putExtra("order_id", order.getOrderId());
					// Passes the whole ProductVo like the food path, but builds no cart and starts
					// the activity on any successful result with data.
					intent.putExtra("product", priDetail.getProductVo());
					if (priDetail.getProductInputVo() != null) {
						for (CateContent cateContent : priDetail
								.getProductInputVo()) {
							if (cateContent.getName().contains(
									"order_full_refund_day")) {
								intent.putExtra("refund_day",
										cateContent.getInputText());
								break;
							}
						}
					}
					host.getBaseActivity().startActivity(intent);
				} else {
					ToastUtil.show(result.getM());
				}
				host.getBaseActivity().getLoadingView().hide();
			}
		}, ApiUrls.getProductUrl, para);
	}

}
