/*
 * Shows a paged, pull-to-refresh list of the customer's orders with status 1, using the same
 * request flow as the status-0 list. onCreateView builds the query map and wires the adapter and
 * listeners. Each onResume, swipe refresh or changed type filter reloads page 1, and reaching the
 * list end appends the page pageCount names. The shared map gets a new "p" on every request, and
 * pageCount advances only on an accepted response. Rows open the order detail screen, and
 * gotoOrderCommentActivity opens the comment screen for an order.
 */
package com.torlera.android.tourist.activity.ordertl;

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
import com.torlera.android.common.adapter.OrderTlOverAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单：已完成
 */
public class OrderOverTlFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;
    private OrderTlOverAdapter overAdapter;
    private ArrayList<OrderItem> listOrder;
    /**
     * Query parameters shared by all requests; "p" is replaced on each call, and "type" exists
     * only while a non-zero filter is set.
     */
    private HashMap<String, Object> paramsMap;
    /**
     * Next page number for load-more to request (a fresh load asks for page 1); set one past the
     * page asked for only after a response is accepted.
     */
    private int pageCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_ing, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.lm_list);
        // The map must exist before onResume issues the first request.
        paramsMapInit();
        init();
        return view;
    }

    private void init() {
        listOrder = new ArrayList<>();
        overAdapter = new OrderTlOverAdapter(this, listOrder);
        loadMoreListView.setAdapter(overAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the adapter has no rows.
                if (overAdapter.getCount() != 0) {
                    Intent intent = new Intent(getActivity(), OrderTlDetailActivity.class);
                    intent.putExtra("orderId", overAdapter.getItem(position).getOrderId());
                    intent.putExtra("productid", overAdapter.getItem(position).getProductId());
                    // Nothing is read from the result, because onActivityResult is empty; the
                    // reload happens in onResume instead.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void paramsMapInit() {
        paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("l", 10);
        paramsMap.put("role", "customer");
        paramsMap.put("status", 1);
    }

    /**
     * Type 0 clears the filter key, and other values store it. If a filter is already stored, only
     * a different type reloads: stored 3 and calling 3 is a no-op. If none is stored, every call
     * reloads, even a repeated 0.
     */
    public void postFilteList(int type) {
        if (paramsMap.containsKey("type")) {
            // Unboxes the Integer that was stored from an int.
            int old = (int) paramsMap.get("type");
            if (type != old) {
                if (type == 0)
                    paramsMap.remove("type");
                else
                    paramsMap.put("type", type);
                requsetData(false);
            }
        } else {
            if (type == 0)
                paramsMap.remove("type");
            else
                paramsMap.put("type", type);
            requsetData(false);
        }
    }

    public void gotoOrderCommentActivity(long orderId, int orderType, long detailId) {
        // Request code 0; the comment screen's result is not read, but returning here triggers
        // onResume's reload.
        startActivityForResult(new Intent(getContext(), OrderCommentActivity.class).putExtra("orderId", orderId)
                .putExtra("orderType", orderType).putExtra("detailId", detailId), 0);
    }

    /**
     * Loads one page of orders. With isRequstMore false page 1 is asked for and the list is
     * replaced. With true the next page is appended.
     */
    private void requsetData(final boolean isRequstMore) {
        // Final, so the callback sets pageCount from the page actually requested. For example, a
        // refresh asks for 1 and sets pageCount to 2, and the next load-more asks for 2.
        final int requestPage = isRequstMore ? pageCount : 1;
        if (!isRequstMore) {
            // The swipe spinner is shown only for fresh loads.
            startRefresh();
        }
        // Stored in the same map object that is passed to requstGet.
        paramsMap.put("p", requestPage);
        ((BaseActivity) getActivity()).requstGet(new HttpNetListener(OrderItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                // Runs on every response, so neither the spinner nor the load-more footer stays
                // stuck after a failure.
                stopRefresh();
                // This test passes when either the success flag is set or any payload arrived. If
                // the flag is true but the payload is null, the page is treated as empty.
                if (result.getS() || object != null) {
                    pageCount = requestPage + 1;
                    // Old rows are dropped only once a response is accepted; a failed refresh
                    // leaves them in place.
                    if (!isRequstMore)
                        clear();
                    List<OrderItem> list = object != null ? (List<OrderItem>) object : new ArrayList<OrderItem>();
                    addAll(list);
                    // Empty page: isShowLoadMore(0) disables load-more. Otherwise, 10 shown
                    // against a total of 30 keeps it on, and 30 of 30 turns it off.
                    if (list.size() == 0)
                        isShowLoadMore(0);
                    else
                        isShowLoadMore(result.getT());
                } else {
                    // pageCount is not advanced here, so a later load-more retries the same page.
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ORDER_LIST(), paramsMap);
    }

    public void clear() {
        // No notify here; requsetData always follows this with addAll, which notifies.
        listOrder.clear();
    }

    public void addAll(List<OrderItem> operaPagerItems) {
        listOrder.addAll(operaPagerItems);
        overAdapter.notifyDataSetChanged();
    }

    public void isShowLoadMore(int total) {
        // Load-more is allowed while the adapter count is below the total.
        loadMoreListView.setCanLoadMore(overAdapter.getCount() < total);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        // Also invoked after refresh responses.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, replacing any appended pages.
        requsetData(false);
    }
}
