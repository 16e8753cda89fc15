/*
 * Shows food products found by FoodDisplayActivity, which owns all loading. Refresh and load-more
 * are passed to its loadData, and it sends results back through setProducts, clearList,
 * updateLoadMore and the refreshing methods. A search header sits above the list and shifts every
 * list position by one, which onItemClick corrects before opening a product's detail.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FoodCollectionAdapter;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.FoodDisplayActivity;
import com.torlera.android.tourist.model.entity.FoodItem;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品列表
 *
 */
@ContentView(R.layout.fragment_product_list)
public class ProductListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;
    private FoodCollectionAdapter adapter;
    private FoodDisplayActivity activity;
    private ListSearchEmptyLayout emptyLayout;

    public ProductListFragment() {
    }

    private void initViews() {
        // The host must be FoodDisplayActivity; any other activity makes this cast throw.
        activity = (FoodDisplayActivity) getActivity();
        emptyLayout = new ListSearchEmptyLayout(getContext());
        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(emptyLayout);
        adapter = new FoodCollectionAdapter(getContext());
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    public void clearList() {
        adapter.clear();
    }

    public void updateLoadMore(int total) {
        // Load-more stays enabled only while the adapter holds fewer entries than the total passed
        // in.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    public void setClearListener(ValueCallback<String> listener) {
        emptyLayout.setClearListener(listener);
    }

    public void setSearchKey(String key) {
        emptyLayout.setSearchKey(key);
    }

    /**
     * Appends to the rows already shown; the keyword and mode apply to the whole adapter, not only
     * to these products.
     */
    public void setProducts(List<FoodItem> products, String keyword, int searchKeyMode) {
        adapter.setKeyword(keyword);
        adapter.setPosition(searchKeyMode);
        adapter.addAll(products);
    }

    /**
     * Paging lives in the host activity; this fragment passes true here and false from onRefresh.
     */
    @Override
    public void onLoadMore() {
        activity.loadData(true);
    }

    public int getProductCount() {
        return adapter.getItems().size();
    }

    public void startRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
        // Ends both the pull-to-refresh spinner and any load-more in progress.
        listView.onLoadMoreComplete();
    }

    public void clearSearchState() {
        emptyLayout.hideHeadLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the search header view
        if (position > 0) {
            // Positions beyond the adapter's count are ignored; otherwise list position 3 maps to
            // adapter item 2.
            if (position > adapter.getCount()) return;
            if (adapter.getCount() > 0) {
                int offset = 1;
                String productId = adapter.getItem(position - offset).getProduct().getId();
                // The product id must be a decimal string, because Long.valueOf throws
                // NumberFormatException otherwise.
                ProductNavigator.openProductDetail(getActivity(), Long.valueOf(productId));
            }
        }
    }

    @Override
    public void onRefresh() {
        activity.loadData(false);
    }

}
