/*
 * Paged order list with pull-to-refresh and load-more, fetched with the host BaseActivity's
 * requstGet from URLConstant.URL_ORDER_LIST. A single paramsMap holds the query. paramsInit fills
 * its fixed entries, requsetData adds the token and page before each call, and postFilteList adds
 * or removes the "type" filter. A page-1 load replaces listOrder and later pages append to it.
 * pageCount records the next page after each accepted response. The host must be a BaseActivity,
 * because getContext is cast to it for every request.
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
import com.torlera.android.common.adapter.OrderGoingAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.OrderDetailActivity;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderGoingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;
    private OrderGoingAdapter ogAdapter;
    private ArrayList<OrderItem> listOrder;
    private HashMap<String, Object> paramsMap;
    /**
     * Next page to request on load-more. It starts at 1 and is set to the requested page plus one
     * after each accepted response.
     */
    private int pageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_ing, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.lm_list);

        // paramsInit must run before any request, because requsetData and postFilteList write into
        // paramsMap.
        paramsInit();
        init();
        return view;

    }

    private void init() {
        listOrder = new ArrayList<>();
        ogAdapter = new OrderGoingAdapter(this, listOrder);
        loadMoreListView.setAdapter(ogAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the click when the adapter is empty. Otherwise the order id and product id
                // of the clicked row are passed to the detail screen.
                if (ogAdapter.getCount() != 0) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", ogAdapter.getItem(position).getOrderId());
                    intent.putExtra("productid", ogAdapter.getItem(position).getProductId());
                    startActivityForResult(intent, 0);
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // Detaches the refresh, load-more and item-click listeners before the fragment is
        // destroyed.
        swipeRefreshLayout.setOnRefreshListener(null);
        loadMoreListView.setOnLoadMoreListener(null);
        loadMoreListView.setOnItemClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginManagerNew.getInstance().isLogin()) {
            // Reloads page 1 on every resume while logged in, so returning from the detail or
            // cancel screens refreshes the list.
            requsetData(false);
        }
    }

    private void paramsInit() {
        paramsMap = new HashMap<>();
        paramsMap.put("l", 10);
        paramsMap.put("role", "receiver");
        // Fixed entries sent with every request. "type" is added later, and only when a nonzero
        // filter is chosen.
        paramsMap.put("status", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void gotoCancelOrderActivity(long orderId, int orderstate) {
        startActivityForResult(new Intent(getContext(), CancelOrderActivity.class).putExtra("orderId", orderId).putExtra("orderState", orderstate), 0);
    }

    public void postFilteList(int type) {
        if (paramsMap.containsKey("type")) {
            // Refetches only when the code differs from the stored one. Example: with 2 stored, a
            // call with 2 does nothing, while a call with 0 removes "type" and reloads page 1.
            // With no stored type, every call reloads, including a call with 0, where the remove
            // changes nothing.
            int old = (int) paramsMap.get("type");
            if (type != old) {
                if (type == 0) {
                    paramsMap.remove("type");
                } else {
                    paramsMap.put("type", type);
                }
                requsetData(false);
            }
        } else {
            if (type == 0) {
                paramsMap.remove("type");
            } else {
                paramsMap.put("type", type);
            }
            requsetData(false);
        }
    }

    /**
     * Passing false requests page 1 and replaces the list. Passing true requests the next page
     * and appends it.
     */
    public void requsetData(final boolean isRequstMore) {
        // Load-more requests page pageCount; a refresh always requests page 1. Only a refresh
        // shows the swipe spinner.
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
                // A response is accepted when the success flag is set or a payload exists, and a
                // null payload becomes an empty list. pageCount changes only here, so a failed
                // load-more retries the same page.
                if (result.getS() || object != null) {
                    pageCount = requestPage + 1;
                    if (!isRequstMore) {
                        clear();
                    }
                    List<OrderItem> list = object != null ? (List<OrderItem>) object : new ArrayList<OrderItem>();

                    addAll(list);

                    // An empty page disables load-more. Otherwise load-more stays on while the
                    // adapter holds fewer items than result.getT(). Example: with getT() 25 and 20
                    // items loaded, 20 < 25 keeps it on; at 25 items it turns off.
                    if (list.size() == 0) {
                        isShowLoadMore(0);
                    } else {
                        isShowLoadMore(result.getT());
                    }

                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ORDER_LIST(), paramsMap);
    }

    public void clear() {
        listOrder.clear();
    }

    public void addAll(List<OrderItem> list) {
        listOrder.addAll(list);
        ogAdapter.notifyDataSetChanged();
    }

    public void isShowLoadMore(int count) {
        loadMoreListView.setCanLoadMore(ogAdapter.getCount() < count);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        // Ends both indicators, because the same callback serves both refresh and load-more
        // requests.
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
