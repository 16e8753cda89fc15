/*
 * Lists the customer's orders with status 0 in pages of 10, with pull-to-refresh and load-more.
 * One params map holds the query and is changed by filterByType and by the page counter before
 * each request. requestOrders either replaces the list from page 1 or appends the next page.
 * Tapping a row opens OrderTlDetailActivity, and onResume reloads page 1, so the list is refetched
 * whenever the fragment returns to the foreground.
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
import com.torlera.android.common.adapter.IngOrderAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelableOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    private IngOrderAdapter adapter;
    /**
     * The list passed to the adapter. clearItems and addItems change it in place.
     */
    private ArrayList<OrderItem> orderItems;
    private HashMap<String, Object> params;
    /**
     * The next page for load-more to request. A refresh asks for page 1, and a successful response
     * sets it one past the page asked for.
     */
    private int page;
    /**
     * Counts refreshes so that a response from an earlier one, or from a load-more sent before
     * the latest refresh, is ignored.
     */
    private int requestGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_ing, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) view.findViewById(R.id.lm_list);
        initParams();
        initList();
        return view;
    }

    private void initList() {
        orderItems = new ArrayList<>();
        adapter = new IngOrderAdapter(this, orderItems);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while the list is empty. The row's order and product ids travel
                // under the keys the detail screen reads.
                if(adapter.getCount()==0){
                    return;
                }
                Intent intent = new Intent(getActivity(), OrderTlDetailActivity.class);
                intent.putExtra("orderId", adapter.getOrderItem(position).getOrderId());
                intent.putExtra("productid",adapter.getOrderItem(position).getProductId());
                CancelableOrderFragment.this.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * The fixed query holds the channel, page size 10, the customer role and status 0. "p" and the
     * optional "type" are added later.
     */
    private void initParams() {
        params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("role", "customer");
        params.put("status", 0);
    }

    @Override
    public void onRefresh() {
        //刷新
        requestOrders(false);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Type 0 means no type filter and removes the key. When a type is stored, a reload happens
     * only for a different type. With none stored, every call reloads, even type 0. The cast
     * relies on the stored value being an Integer, which holds because only ints are put.
     */
    public void filterByType(int type) {
        if (params.containsKey("type")) {
            if (type != (int) params.get("type")) {
                if (type == 0) {
                    params.remove("type");
                } else {
                    params.put("type", type);
                }
                requestOrders(false);
            }
        } else {
            if (type == 0) {
                params.remove("type");
            } else {
                params.put("type", type);
            }
            requestOrders(false);
        }
    }

    /**
     * Opens the cancel screen with the order id, the order state and an empty "travel" extra under
     * request code 0. The adapter is given this fragment and so can call it.
     */
    public void startCancelOrder(long orderId, int orderState) {
        startActivityForResult(new Intent(getContext(), CancelOrderActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("orderState", orderState).putExtra("travel", ""), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A refresh shows the spinner and asks for page 1, while a load-more asks for the current
     * page. Only an unsuccessful result with no data toasts. Otherwise the page advances, a
     * refresh clears old rows first, and loading more stays possible while the adapter holds fewer
     * rows than the server total. With a total of 25, loading stays enabled after 10 and 20 rows
     * and turns off at 25.
     */
    private void requestOrders(final boolean isLoadMore) {
        final int requestPage = isLoadMore ? page : 1;
        if (!isLoadMore) {
            showRefreshing();
        }
        params.put("p", requestPage);
        final int generation = isLoadMore ? requestGeneration : ++requestGeneration;
        ((BaseActivity) getActivity()).requstGet(new TypedCallback(OrderItem.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (generation != requestGeneration) {
                    return;
                }
                hideRefreshing();
                if (!result.getS() && data == null) {
                    ToastUtil.show(result.getM());
                } else {
                    page = requestPage + 1;
                    if (!isLoadMore) {
                        clearItems();
                    }
                    List<OrderItem> items = data == null ? new ArrayList<OrderItem>() : (List<OrderItem>) data;
                    addItems(items);
                    // An empty page passes 0 as the total, switching load-more off.
                    if (items.size() == 0) {
                        updateLoadMore(0);
                    } else {
                        updateLoadMore(result.getT());
                    }
                }
            }
        }, ApiUrls.orderListUrl(), params);
    }

    public void addItems(List<OrderItem> items) {
        orderItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        requestOrders(true);
    }

    public void updateLoadMore(int total) {
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    public void clearItems() {
        orderItems.clear();
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Runs on every response, so the pending load-more is also marked finished.
     */
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.loadComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestOrders(false);
    }
}
