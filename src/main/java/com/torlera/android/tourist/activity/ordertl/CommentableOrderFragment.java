/*
 * Runs the same paged list flow as the cancelable list, but for orders with status 1 shown through
 * OverOrderAdapter. The params map is shared by all requests and edited by filterByType and the
 * page counter. requestOrders replaces rows from page 1 on refresh or appends the next page on
 * load-more. Rows open OrderTlDetailActivity, startOrderComment opens the comment screen, and
 * onResume reloads page 1 each time the fragment comes back.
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
import com.torlera.android.common.adapter.OverOrderAdapter;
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

public class CommentableOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    private OverOrderAdapter adapter;
    /**
     * The backing list handed to the adapter. It is cleared and extended in place.
     */
    private ArrayList<OrderItem> orderItems;
    private HashMap<String, Object> params;
    /**
     * The page number load-more sends as "p" (a refresh sends 1). Each successful response sets it
     * one past the page asked for, so a failed load-more retries the same page.
     */
    private int page;
    /**
     * Counts refreshes so that a response from an earlier one, or from a load-more sent before
     * the latest refresh, is ignored.
     */
    private int requestGeneration;

    @Nullable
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
        adapter = new OverOrderAdapter(this, orderItems);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks when nothing is loaded. It passes the ids under "orderId" and
                // "productid", the keys the detail screen reads.
                if(adapter.getCount()==0){
                    return;
                }
                Intent intent = new Intent(getActivity(), OrderTlDetailActivity.class);
                intent.putExtra("orderId", adapter.getOrderItem(position).getOrderId());
                intent.putExtra("productid",adapter.getOrderItem(position).getProductId());
                CommentableOrderFragment.this.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * The base query uses status 1, page size 10 and the customer role. "p" and "type" are added
     * per request.
     */
    private void initParams() {
        params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("role", "customer");
        params.put("status", 1);
    }

    @Override
    public void onRefresh() {
        //刷新
        requestOrders(false);
    }

    public void clearItems() {
        orderItems.clear();
    }

    /**
     * Type 0 clears the filter. If a type is already stored, only a different type triggers a
     * reload. With none stored, every call reloads, even type 0.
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
     * Passes the order id, order type and detail id to OrderCommentActivity under request code 0.
     * The adapter is given this fragment so it can call this method.
     */
    public void startOrderComment(long orderId, int orderType, long orderDetailId) {
        startActivityForResult(new Intent(getContext(), OrderCommentActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("orderType", orderType)
                .putExtra("detailId", orderDetailId), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only a failed result without data shows the server message. Otherwise a refresh drops the
     * old rows, the new page is appended, and load-more stays enabled while the adapter count is
     * below result.getT(). For a total of 12, the first page of 10 keeps it on and the second page
     * of 2 turns it off.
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
                    // An empty page passes 0, so load-more turns off even if the server total is
                    // larger.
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

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Called on every response, success or not, so both the refresh spinner and the load-more
     * indicator stop.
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
