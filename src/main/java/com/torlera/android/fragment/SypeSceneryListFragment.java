/*
 * Shows a host activity's list of scenic spots with pull-to-refresh and load-more, and leaves all
 * data loading to that activity. Refresh and load-more gestures call the activity's netRequest
 * with false or true, and the public methods let the activity clear, fill, size and stop the list
 * afterwards. A search-empty view sits as a list header, and tapping a row opens that sight's
 * details along with its city.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryListAdapter;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.TypeSceneryDisplayActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 某城市下景区的列表分类界面
 */
@ContentView(R.layout.fragment_scenery_list)
public class SypeSceneryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener, SelectItemLestener<SightVo> {
    @ViewInject(R.id.lm_list)
    private LoadMoreListView loadMoreListView;
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListSearchEmptyLayout emptyLayout;
    private SceneryListAdapter adapter;
    /**
     * Set from getActivity() in init, so this fragment works only when hosted by
     * TypeSceneryDisplayActivity; any other host makes the cast throw.
     */
    private TypeSceneryDisplayActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Must run after the activity exists, which is why init is called from onActivityCreated
        // rather than earlier.
        activity = (TypeSceneryDisplayActivity) getActivity();
        emptyLayout = new ListSearchEmptyLayout(getContext());
        // The header is added before setAdapter, because older ListView versions refuse headers
        // added after an adapter is set.
        loadMoreListView.addHeaderView(emptyLayout);
        adapter = new SceneryListAdapter(getContext());
        loadMoreListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        // Rows report taps through onItemClick below.
        adapter.setLestener(this);
    }

    /**
     * 搜索结束设置gone
     */
    public void goneEmptyLayout() {
        emptyLayout.goneLayout();
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * The search key is set before the items are added, so the new rows are bound with the current
     * key.
     */
    public void addAll(List<SightVo> list, String searchKey) {
        adapter.setSearchKey(searchKey);
        adapter.addAll(list);
    }

    public int getListSize() {
        return adapter.getAll().size();
    }


    /**
     * Load-more stays on only while fewer items are shown than the total count given: with 20
     * loaded and a count of 35 it is enabled, and at 35 of 35 it is disabled.
     */
    public void isShowLoadMore(int count) {
        loadMoreListView.setCanLoadMore(adapter.getAll().size() < count);

    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Ends both spinners at once, so it serves after either a refresh or a load-more request.
     */
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        loadMoreListView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        activity.netRequest(false);
    }

    @Override
    public void onLoadMore() {
        activity.netRequest(true);
    }


    @Override
    public void onItemClick(int positon, SightVo sightVo, View v) {
        // The row data is read again from the adapter at the tapped position, and the passed
        // sightVo is not used; an empty adapter makes the tap do nothing.
        if (adapter.getCount() != 0) {
            // The sight's shiId and city name are copied into a new City and passed with the sight
            // and user ids.
            City city = new City();
            city.setId(adapter.getItem(positon).getShiId());
            city.setName(adapter.getItem(positon).getCityName());
            ProductHelper.gotoSceneryInfo(getActivity(), adapter.getItem(positon).getId(), adapter.getItem(positon).getUserId(), city);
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
