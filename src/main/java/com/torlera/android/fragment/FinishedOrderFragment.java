/*
 * Shows a paged, pull-to-refresh list of orders fetched with role "receiver" and status 1,
 * optionally narrowed by a type code. Every load goes through loadOrders, which writes the page
 * into the shared params map and sends it through the hosting BaseActivity's requstGet. A refresh
 * can come from a swipe, from onResume while logged in, or from filterByType, and it requests page
 * 1. Reaching the list end requests the next page. Each reply replaces or extends the orders list
 * that the adapter renders, and the reply's total decides whether more can load. onCreateView must
 * build params and the list before any load runs.
 */
package com.torlera.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.OrderOverAdapter;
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

public class FinishedOrderFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView listView;

	private ArrayList<OrderItem> orders;
	private int page = 1;// 刷新的页数
	/**
	 * Counts refreshes so that a response from an earlier one, or from a load-more sent before
	 * the latest refresh, is ignored.
	 */
	private int requestGeneration;
	private OrderOverAdapter adapter;
	/**
	 * One map reused by every request: initParams sets the fixed keys, filterByType adds or
	 * removes "type", and each load rewrites "k" and "p".
	 */
	private HashMap<String, Object> params;

	/**
	 * A refresh asks for page 1 and clears the old rows only when the reply arrives, so the list
	 * never flashes empty. Load-more keeps page, which is already one past the last loaded page.
	 */
	private void loadOrders(final boolean loadMore) {
		final int requestPage = loadMore ? page : 1;
		if (!loadMore) {
			showRefreshing();
		}

		params.put("k", BaseApplication.getChannel());
		params.put("p", requestPage);
		// A load-more keeps the current generation, so a refresh sent after it still makes its
		// reply stale. Example: a refresh tagged 3 is in flight, the user refreshes again (4), and
		// the reply tagged 3 is dropped.
		final int generation = loadMore ? requestGeneration : ++requestGeneration;

		((BaseActivity) getContext()).requstGet(new TypedCallback(OrderItem.class) {
			@Override
			public void onResult(Result res, Object data) {
				if (generation != requestGeneration) {
					return;
				}
				// Runs for both failure and success, so the refresh spinner and the load-more
				// footer stop either way.
				hideRefreshing();// 设置刷新 , 加载更多完成
				// A reply counts as failed only when the status is false and there is no data; a
				// false status with data is still shown.
				if (!res.getS() && data == null) {
					ToastUtil.show(res.getM());
				} else {
					// Example: a refresh loads page 1 and sets page to 2, then a load-more fetches
					// page 2 and sets page to 3.
					page = requestPage + 1;
					if (!loadMore) {
						clearOrders();
					}

					// A null payload becomes an empty list, so the append and the size check below
					// still work.
					List<OrderItem> newOrders = data == null ? new ArrayList<OrderItem>() : (List<OrderItem>) data;
					addOrders(newOrders);// 将数据添加到队列中
					// An empty page turns load-more off whatever the total says. Otherwise the row
					// count is compared with the reported total: with a total of 23, 20 rows keeps
					// it on and 23 rows turns it off.
					if (newOrders.size() == 0) {
						updateLoadMoreState(0);// 标记 , 没有更多数据了
					} else {
						updateLoadMoreState(res.getT());
					}
				}

			}
		}, ApiUrls.orderListUrl(), params);
	}

	private void initList() {
		orders = new ArrayList<>();
		adapter = new OrderOverAdapter(getContext(), orders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is used directly as the adapter index to read the order id
				// and product id for the detail screen.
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
		// Fixed keys sent with every order request from this list.
		params.put("l", 10);
		params.put("role", "receiver");
		params.put("status", 1);
	}

	public void clearOrders() {
		orders.clear();
	}

	/**
	 * Skips the reload when the type is unchanged. Type 0 drops the key, which means all types.
	 * Each real change reloads from page 1.
	 */
	public void filterByType(int type) {
		if (params.containsKey("type")) {
			// The cast unboxes the stored Integer; "type" is only ever put as an int by this
			// method.
			if (type != ((int) params.get("type"))) {
				if (type == 0) {
					params.remove("type");
				} else {
					params.put("type", type);
				}
				loadOrders(false);
			}
		} else {
			// With no "type" key yet, even type 0 (a no-op removal) triggers a reload, so the
			// first filter call always reloads.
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
		adapter.notifyDataSetChanged();// 刷新listview
	}

	@Override
	public void onLoadMore() {
		loadOrders(true);
	}

	public void updateLoadMoreState(int itemCount) {
		// Load-more stays possible only while fewer rows are shown than the given total; passing 0
		// always turns it off.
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderover_list, container, false);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
		listView = (LoadMoreListView) view.findViewById(R.id.lm_list);

		// These listeners, plus the item listener set in initList, are detached again in
		// onDestroy.
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);

		// params must exist before any loadOrders call; onResume, the first caller, runs after
		// this view is created.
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
		// Each resume while logged in reloads from page 1 and replaces the current rows when the
		// reply arrives.
		if (UserSession.getInstance().isLogin()) {
			loadOrders(false);
		}
	}


}
