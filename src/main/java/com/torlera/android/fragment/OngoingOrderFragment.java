/*
 * Shows a paged, pull-to-refresh list of orders requested with role "receiver" and status 0,
 * optionally filtered by a type code. Swipe refresh, onResume while logged in and filterByType
 * each reload page 1 through loadOrders, while reaching the list end fetches the next page.
 * Requests go through the hosting BaseActivity with the shared params map. Each reply either
 * replaces or extends the orders list backing OrderIngAdapter, and the reply's total controls
 * load-more. requestGeneration and page are shared by all loads, so replies older than the latest
 * refresh are discarded.
 */
package com.torlera.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.OrderIngAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.OrderDetailActivity;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OngoingOrderFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView listView;

	private ArrayList<OrderItem> orders;
	/**
	 * Starts at 1 and is set to one past the requested page after each accepted reply.
	 */
	private int page = 1;
	/**
	 * Counts refreshes so that a response from an earlier one, or from a load-more sent before
	 * the latest refresh, is ignored.
	 */
	private int requestGeneration;
	private OrderIngAdapter adapter;
	/**
	 * Shared by every request; "type" comes from filterByType, and "k" and "p" are overwritten on
	 * each load.
	 */
	private HashMap<String, Object> params;

	private void initList() {
		orders = new ArrayList<>();
		// The adapter is given this fragment itself, where the finished-orders list passes a
		// context.
		adapter = new OrderIngAdapter(this, orders);
		listView.setAdapter(adapter);
		// The refresh and load-more listeners are registered here, still during onCreateView;
		// onDestroy clears them.
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.getCount() != 0) {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("orderId", adapter.getOrderItem(position).getOrderId());
					intent.putExtra("productid", adapter.getOrderItem(position).getProductId());
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	private void initParams() {
		params = new HashMap<>();
		params.put("l", 10);
		params.put("role", "receiver");
		params.put("status", 0);//进行中状态
	}

	public void clearOrders() {
		orders.clear();
	}

	public void filterByType(int type) {
		if (params.containsKey("type")) {
			// The stored type is an Integer put only by this method, so the cast unboxes safely;
			// an equal type skips the reload.
			if (type != ((int) params.get("type"))) {
				if (type == 0) {
					params.remove("type");
				} else {
					params.put("type", type);
				}
				loadOrders(false);
			}
		} else {
			// Without a "type" key even type 0 reloads, because the removal is a no-op but
			// loadOrders still runs.
			if (type == 0) {
				params.remove("type");
			} else {
				params.put("type", type);
			}
			loadOrders(false);
		}
	}

	public void addOrders(List<OrderItem> orders) {
		this.orders.addAll(orders);
		adapter.notifyDataSetChanged();
	}


	/**
	 * A refresh asks for page 1 and clears the list only once the response arrives. Load-more
	 * reuses the current page, which is set past the requested page after each good response.
	 */
	public void loadOrders(final boolean loadMore) {
		final int requestPage = loadMore ? page : 1;
		if (!loadMore) {
			showRefreshing();
		}
		params.put("k", BaseApplication.getChannel());
		params.put("p", requestPage);
		// A refresh bumps the generation so every earlier in-flight reply is ignored; a load-more
		// reuses it, so a later refresh also cancels it.
		final int generation = loadMore ? requestGeneration : ++requestGeneration;

		((BaseActivity) getContext()).requstGet(new TypedCallback(OrderItem.class) {
			@Override
			public void onResult(Result res, Object data) {
				if (generation != requestGeneration) {
					return;
				}
				// Called before the success check, so both indicators stop even when the request
				// failed.
				hideRefreshing();// 设置刷新 , 加载更多完成
				// Only a false status together with null data is shown as an error toast.
				if (!res.getS() && data == null) {
					ToastUtil.show(res.getM());
				} else {
					// Example: refresh fetches page 1 and sets page to 2; the next load-more asks
					// for 2 and leaves page at 3.
					page = requestPage + 1;
					if (!loadMore) {
						clearOrders();
					}
					// This local list shadows the orders field; addOrders appends it into the
					// field that backs the adapter.
					List<OrderItem> orders = data == null ? new ArrayList<OrderItem>() : (List<OrderItem>) data;
					addOrders(orders);// 将数据添加到队列中
					// An empty page stops further loading; otherwise the reply's total is compared
					// with the row count, e.g. 30 rows against a total of 30 disables load-more.
					if (orders.size() == 0) {
						updateLoadMoreState(0);// 标记 , 没有更多数据了
					} else {
						updateLoadMoreState(res.getT());
					}
				}

			}
		}, ApiUrls.orderListUrl(), params);
	}

	@Override
	public void onLoadMore() {
		loadOrders(true);
	}

	public void updateLoadMoreState(int itemCount) {
		// Compares the rows the adapter now holds with the given total; 0 always disables
		// load-more.
		listView.setCanLoadMore(adapter.getCount() < itemCount);
	}

	public void showRefreshing() {
		refreshLayout.setRefreshing(true);
	}

	public void hideRefreshing() {
		refreshLayout.setRefreshing(false);
		listView.loadMoreComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_ing, container, false);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
		listView = (LoadMoreListView) view.findViewById(R.id.lm_list);

		// Must run before initList and before onResume's first loadOrders, which writes into
		// params.
		initParams();

		initList();
		return view;
	}

	@Override
	public void onDestroy() {
		refreshLayout.setOnRefreshListener(null);
		listView.setOnLoadMoreListener(null);
		listView.setOnItemClickListener(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadOrders(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume while logged in, so returning from the detail screen
		// refreshes the list.
		if (UserSession.getInstance().isLogin()) {
			loadOrders(false);
		}
	}
}
