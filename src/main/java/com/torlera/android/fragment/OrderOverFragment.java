/*
 * Shows the logged-in user's orders as a paged list fetched from the server, with pull-to-refresh
 * and load-more. Both gestures, onResume and the filter setter postFilteList all go through
 * requsetData, which writes the token and page number into the shared paramsMap and sends a GET.
 * The response callback replaces or extends listOrder, refreshes the adapter and decides whether
 * more pages can be loaded. onCreateView must build paramsMap and the adapter before any request
 * can run, because the request and its callback use both.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.OrderDetailActivity;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderOverFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {

	/**
	 * Next page to ask for on load-more. It starts at 1 and is set to requestPage + 1 only after a
	 * successful response, so a failed load-more asks for the same page again.
	 */
	private int pageCount = 1;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LoadMoreListView loadMoreListView;
	private ArrayList<OrderItem> listOrder;
	private OrderOverAdapter overAdapter;
	/**
	 * Query parameters shared by every request. Page size, role and status are set once, "type" is
	 * added or removed by postFilteList, and "k" and "p" are overwritten on each call.
	 */
	private HashMap<String, Object> paramsMap;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderover_list, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
		loadMoreListView = (LoadMoreListView) view.findViewById(R.id.lm_list);

		swipeRefreshLayout.setOnRefreshListener(this);
		loadMoreListView.setOnLoadMoreListener(this);

		// paramsMapInit runs before init, and both run before the view is returned, so paramsMap,
		// listOrder and the adapter exist by the time onResume or a gesture starts a request.
		paramsMapInit();
		init();

		return view;
	}

	@Override
	public void onDestroy() {
		swipeRefreshLayout.setOnRefreshListener(null);
		loadMoreListView.setOnLoadMoreListener(null);
		loadMoreListView.setOnItemClickListener(null);
		super.onDestroy();
	}

	private void init() {
		listOrder = new ArrayList<>();
		overAdapter = new OrderOverAdapter(getContext(), listOrder);
		loadMoreListView.setAdapter(overAdapter);

		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click arriving while the adapter holds no rows.
				if (overAdapter.getCount() == 0)
					return;

				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("orderId",overAdapter.getItem(position).getOrderId());
				intent.putExtra("productid",overAdapter.getItem(position).getProductId());
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 every time the fragment resumes while logged in, including on return from
		// the order detail screen.
		if (LoginManagerNew.getInstance().isLogin())
			requsetData(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void paramsMapInit(){
		paramsMap = new HashMap<>();

		paramsMap.put("l", 10);
		paramsMap.put("role", "receiver");
		paramsMap.put("status", 1);
	}

	/**
	 * Type 0 means no filter and removes the key. A reload happens only when the filter changes,
	 * for example stored 2 and new 2 does nothing, while stored 2 and new 0 removes the key and
	 * reloads. With no key stored, any type reloads, including 0.
	 */
	public void postFilteList(int type){
		if(paramsMap.containsKey("type")){
			// The cast holds because "type" is only ever stored here as an autoboxed int.
			int old = (Integer)paramsMap.get("type");
			if(type != old){
				if(type == 0){
					paramsMap.remove("type");
				}else{
					paramsMap.put("type", type);
				}
				requsetData(false);
			}
		}else{
			if(type == 0){
				paramsMap.remove("type");
			}else{
				paramsMap.put("type", type);
			}
			requsetData(false);
		}
	}

	private void requsetData(final boolean isRequstMore) {
		// A fresh load asks for page 1; load-more reuses the pageCount left by the last success.
		final int requestPage = isRequstMore ? pageCount : 1;
		if (!isRequstMore) {
			startRefresh();
		}
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("p", requestPage);

		((BaseActivity) getContext()).requstGet(new HttpNetListener(OrderItem.class) {
			@Override
			public void onResult(Result result, Object object) {
				stopRefresh();
				// On failure the list and pageCount are left as they were, and only the server
				// message is shown.
				if (!result.getS() || object == null) {
					ToastUtil.show(result.getM());
				} else {
					// Example: a load-more for page 3 that succeeds sets pageCount to 4.
					pageCount = requestPage + 1;
					if (!isRequstMore) {
						clear();
					}

					@SuppressWarnings("unchecked")
					List<OrderItem> list = (List<OrderItem>) object;
					addAll(list);
					// An empty page passes 0, which turns load-more off. Otherwise getT() is
					// compared with the number of rows now shown.
					if(list.size() == 0){
						isShowLoadMore(0);
					}else {
						isShowLoadMore(result.getT());
					}
				}
			}
		}, URLConstant.URL_ORDER_LIST(), paramsMap);
	}

	public void clear(){
		listOrder.clear();
	}

	public void addAll(List<OrderItem> list){
		listOrder.addAll(list);
		overAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps load-more enabled while fewer rows are shown than size. For example, 20 rows against
	 * 35 enables it, and 35 against 35 disables it.
	 */
	public void isShowLoadMore(int size){
		loadMoreListView.setCanLoadMore(overAdapter.getCount() < size);
	}

	public void startRefresh() {
		swipeRefreshLayout.setRefreshing(true);
	}

	/**
	 * Ends both the pull spinner and the load-more footer, because the callback of either kind of
	 * request lands here.
	 */
	public void stopRefresh() {
		swipeRefreshLayout.setRefreshing(false);
		loadMoreListView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		requsetData(false);
	}

	@Override
	public void onLoadMore() {
		requsetData(true);
	}
}
