/*
 * List of sights for TypeSceneryDisplayActivity, with a search header above the rows. Data loading
 * stays in the activity: pull-to-refresh and load-more call refreshSights with false or true, and
 * the activity fills the list through clearList, addSights and updateLoadMore. Tapping a row opens
 * its detail page, with a City built from that sight's own city fields.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.adapter.SightAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.TypeSceneryDisplayActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scenery_list)
public class TypeSceneryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener<SightVo>, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;

    /**
     * Cast from getActivity() in initViews, so the host must be TypeSceneryDisplayActivity.
     */
    private TypeSceneryDisplayActivity activity;
    private SightAdapter sceneryAdapter;
    private ListSearchEmptyLayout searchEmptyLayout;

    private void initViews() {
        activity = (TypeSceneryDisplayActivity) getActivity();
        searchEmptyLayout = new ListSearchEmptyLayout(getContext());
        listView.addHeaderView(searchEmptyLayout);

        sceneryAdapter = new SightAdapter(getContext());
        listView.setAdapter(sceneryAdapter);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        sceneryAdapter.setOnItemClickListener(this);
    }

    public void clearList() {
        sceneryAdapter.clear();
    }

    public void updateLoadMore(int total) {
        // For example, 10 rows shown against a total of 25 keeps load-more on.
        listView.setCanLoadMore(sceneryAdapter.getItems().size() < total);
    }

    @Override
    public void onItemClick(int position, SightVo item, View v) {
        if( sceneryAdapter.getCount() != 0 ) {
            // The city id and name come from the tapped sight itself, not from the host activity.
            City city = new City();
            city.setId(sceneryAdapter.getItem(position).getShiId());
            city.setName(sceneryAdapter.getItem(position).getCityName());
            ProductNavigator.openDetail(getActivity(), sceneryAdapter.getItem(position).getId(), sceneryAdapter.getItem(position).getUserId(), city);
        }
    }

    public void setClearListener(final ValueCallback<String> clearListener) {
        searchEmptyLayout.setClearListener(clearListener);
    }

    public void setSearchKey(String searchKey) {
        searchEmptyLayout.setSearchKey(searchKey);
    }

    public void addSights(List<SightVo> sights, String searchKey) {
        // The keyword is set before the rows are added. Rows are appended, so callers clear the
        // list first when starting a new search.
        sceneryAdapter.setKeyword(searchKey);
        sceneryAdapter.addAll(sights);
    }

    @Override
    public void onLoadMore() {
        // true requests the next page, while onRefresh passes false for a reload.
        activity.refreshSights(true);
    }

    public int getCount() {
        return sceneryAdapter.getItems().size();
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        // Ends both the pull spinner and the load-more footer after the activity's request
        // completes.
        listView.loadMoreComplete();
    }

    public void clearSearch() {
        searchEmptyLayout.hideHeadLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh() {
        activity.refreshSights(false);
    }
}
