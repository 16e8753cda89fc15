/*
 * Shows a paged, pull-to-refresh list of the customer's orders with status 0, fetched through the
 * host BaseActivity's requstGet. onCreateView builds the query map and wires the adapter and
 * listeners. Each onResume, swipe refresh or changed type filter starts a fresh page-1 load, and
 * reaching the list end appends the next page. The query map and pageCount are shared state: every
 * request writes "p" into the same map, and pageCount moves only when a response is accepted.
 * Tapping a row opens the order detail screen, and gotoCancelOrderActivity opens the cancel
 * screen.
 */
package com.torlera.android.tourist.activity.ordertl;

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
import com.torlera.android.common.adapter.OrderTlGoingAdapter;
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
 * 订单：进行中
 */
public class OrderGoingTlFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;
    private OrderTlGoingAdapter ogAdapter;
    private ArrayList<OrderItem> listOrder;
    /**
     * Query parameters reused by every request; "type" is present only while a non-zero filter is
     * set, and "p" is overwritten on each call.
     */
    private HashMap<String, Object> paramsMap;
    /**
     * Next page number for load-more to request (a fresh load asks for page 1); set one past the
     * page asked for only after a response is accepted.
     */
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_ing, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.lm_list);
        // The map is built here, before the first request from onResume reads it.
        paramsInit();
        init();
        return view;
    }

    private void init() {
        listOrder = new ArrayList<>();
        ogAdapter = new OrderTlGoingAdapter(this, listOrder);
        loadMoreListView.setAdapter(ogAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click is acted on only when the adapter holds rows.
                if (ogAdapter.getCount() != 0) {
                    Intent intent = new Intent(getActivity(), OrderTlDetailActivity.class);
                    intent.putExtra("orderId", ogAdapter.getItem(position).getOrderId());
                    intent.putExtra("productid", ogAdapter.getItem(position).getProductId());
                    // onActivityResult below is empty, but onResume reloads page 1 when this
                    // fragment returns from the detail screen.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void paramsInit() {
        paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("l", 10);
        paramsMap.put("role", "customer");
        paramsMap.put("status", 0);
    }

    /**
     * Type 0 means no filter, so the key is removed; any other value is stored. With a filter
     * stored, a reload happens only if the new type differs: stored 2, calling 2 does nothing,
     * while calling 0 removes the key and reloads. With no filter stored, every call reloads, so
     * calling 0 twice reloads twice.
     */
    public void postFilteList(int type) {
        if (paramsMap.containsKey("type")) {
            // The value was stored as an autoboxed int, so this cast unboxes it.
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

    public void gotoCancelOrderActivity(long orderId, int orderState) {
        // Opens the cancel screen with request code 0; the returned result is ignored, and the
        // reload on resume refreshes the list.
        startActivityForResult(new Intent(getContext(), CancelOrderActivity.class).putExtra("orderId", orderId)
                .putExtra("orderState", orderState).putExtra("travel", ""), 0);
    }

    /**
     * @return 当前context
     */
    public BaseActivity getBaseContext() {
        // Same cast as in requsetData; it assumes the host activity is a BaseActivity.
        return (BaseActivity) getActivity();
    }


    /**
     * Loads one page of orders. With isRequstMore false page 1 is asked for and the list is
     * replaced. With true the next page is appended.
     */
    private void requsetData(final boolean isRequstMore) {
        // Captured as final so the callback uses the page it asked for. After page 2 is accepted,
        // pageCount is 3; load-more asks for 3, and success sets pageCount to 4.
        final int requestPage = isRequstMore ? pageCount : 1;
        if (!isRequstMore) {
            // Only fresh loads turn on the swipe spinner.
            startRefresh();
        }
        // Written into the shared map, so the next request overwrites it.
        paramsMap.put("p", requestPage);
        ((BaseActivity) getActivity()).requstGet(new HttpNetListener(OrderItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                // Runs for success and failure alike, ending both the spinner and the load-more
                // state.
                stopRefresh();
                // This test passes when either the success flag is set or any payload arrived. A
                // missing payload is treated as an empty page.
                if (result.getS() || object != null) {
                    pageCount = requestPage + 1;
                    // The list is cleared only after an accepted response, so a failed refresh
                    // keeps the old rows.
                    if (!isRequstMore)
                        clear();
                    List<OrderItem> list = object != null ? (List<OrderItem>) object : new ArrayList<OrderItem>();
                    addAll(list);
                    // An empty page turns load-more off, because no row count is below 0.
                    // Otherwise the total from getT decides: with 20 rows shown and a total of 25,
                    // load-more stays on; once 25 rows are shown, it turns off.
                    if (list.size() == 0)
                        isShowLoadMore(0);
                    else
                        isShowLoadMore(result.getT());
                } else {
                    // On failure, pageCount is unchanged, so the next load-more asks for the same
                    // page again.
                    ToastUtil.show(result.getM());
                }
            }
        }, URLConstant.URL_ORDER_LIST(), paramsMap);
    }

    public void clear() {
        // The adapter is not notified here; the addAll that follows in requsetData refreshes the
        // view.
        listOrder.clear();
    }

    public void addAll(List<OrderItem> operaPagerItems) {
        listOrder.addAll(operaPagerItems);
        ogAdapter.notifyDataSetChanged();
    }

    public void isShowLoadMore(int total) {
        // Load-more stays enabled only while fewer rows are shown than the given total.
        loadMoreListView.setCanLoadMore(ogAdapter.getCount() < total);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        // Called after refresh responses too, not only after load-more.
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
        // Reloads page 1 on every resume, including returns from the detail and cancel screens.
        requsetData(false);
    }
}
