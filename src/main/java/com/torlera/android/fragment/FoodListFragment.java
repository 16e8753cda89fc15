/*
 * Shows the food channel's product list with pull-to-refresh and load-more, while the hosting
 * FoodDisplayActivity does all fetching. Both gestures call back into the activity. The activity
 * then feeds results in through clear and addAll and ends the spinners with stopRefresh. A
 * search/empty-state header sits above the rows. Tapping a row opens that product's info page.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FoodListAdapter;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.FoodDisplayActivity;
import com.torlera.android.tourist.model.entity.FoodItem;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 美食频道的列表
 */
@ContentView(R.layout.fragment_product_list)
public class FoodListFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout
        .OnRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.lm_list)
    private LoadMoreListView loadMoreListView;
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private FoodListAdapter adapter;
    private FoodDisplayActivity activity;
    private ListSearchEmptyLayout emptyLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Host must be a FoodDisplayActivity; any other activity fails this cast.
        activity = (FoodDisplayActivity) getActivity();
        emptyLayout = new ListSearchEmptyLayout(getContext());
        // The header occupies list position 0, so every row position is one ahead of its adapter
        // index.
        loadMoreListView.addHeaderView(emptyLayout);
        adapter = new FoodListAdapter(getContext());
        loadMoreListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(this);
    }

    public void goneEmptyLayout() {
        emptyLayout.goneLayout();
    }

    public void clear() {
        adapter.clear();
    }

    public void addAll(List<FoodItem> list, String searchKey, int distanStyle) {
        adapter.setSearchKey(searchKey);
        adapter.setDistanStyle(distanStyle);
        adapter.addAll(list);
    }

    public int getListSize() {
        return adapter.getAll().size();
    }

    /**
     * Load-more stays enabled only while fewer rows are held than the total; count 25 with 20 rows
     * enables it, 25 rows disables it.
     */
    public void isShowLoadMore(int count) {
        loadMoreListView.setCanLoadMore(adapter.getCount() < count);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Ends both indicators, since either gesture may have started the request being answered.
     */
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        loadMoreListView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // The flag passed to the activity is the only difference between the refresh and load-more
        // paths.
        activity.netRequest(false);
    }

    @Override
    public void onLoadMore() {
        activity.netRequest(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the header (position 0) and any footer past the last row; position 3 maps to
        // adapter item 2.
        if (position > 0 && position <= adapter.getCount() && adapter.getCount() > 0) {
            String idPreduct = adapter.getItem(position - 1).getProduct().getId();
            // The product id is parsed as a long, so a non-numeric id throws here.
            ProductHelper.gotoFoodInfo(getActivity(), Long.valueOf(idPreduct));
        }
    }

    public void addEmptyHead(String searchKey) {
        emptyLayout.setSearchKey(searchKey);
    }

    public void goneEmptyHead() {
        emptyLayout.goneLayout();
    }

    public void setClearListener(ValueCallback<String> listener) {
        emptyLayout.setClearListener(listener);
    }
}
