/*
 * List half of the scenery screen: it shows sights that SceneryDisplayActivity fetches and pushes
 * in, with a search header above the rows. The fragment never requests data itself;
 * pull-to-refresh and load-more call activity.loadSights with false or true. The activity then
 * drives it through clearList, addSights, updateLoadMore and the refreshing methods. Those methods
 * depend on initViews, which runs in onActivityCreated. Tapping a row opens its detail page with
 * the activity's current city.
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
import com.torlera.android.tourist.activity.SceneryDisplayActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scenery_list)
public class SceneryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener<SightVo>, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;

    /**
     * Cast from getActivity() in initViews, so this fragment can only be hosted by
     * SceneryDisplayActivity.
     */
    private SceneryDisplayActivity activity;
    private SightAdapter sceneryAdapter;
    private ListSearchEmptyLayout searchEmptyLayout;

    private void initViews() {
        activity = (SceneryDisplayActivity) getActivity();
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
        // The row is looked up in the adapter by position; the item argument is not used.
        if( sceneryAdapter.getCount() != 0 ) {
            ProductNavigator.openDetail(getActivity(),sceneryAdapter.getItem(position).getId(),sceneryAdapter.getItem(position).getUserId(),activity.city);
        }
    }

    public void setClearListener(final ValueCallback<String> clearListener) {
        searchEmptyLayout.setClearListener(clearListener);
    }

    public void setSearchKey(String searchKey) {
        searchEmptyLayout.setSearchKey(searchKey);
    }

    /**
     * The keyword is set before the rows are added. Rows are appended, so a new search needs
     * clearList first.
     */
    public void addSights(List<SightVo> sights, String searchKey) {
        sceneryAdapter.setKeyword(searchKey);
        sceneryAdapter.addAll(sights);
    }

    @Override
    public void onLoadMore() {
        // true asks the activity for the next page, while onRefresh passes false for a reload.
        activity.loadSights(true);
    }

    public int getCount() {
        return sceneryAdapter.getItems().size();
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        // Ends both the pull spinner and the load-more footer, whichever one started the request.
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
        activity.loadSights(false);
    }
}
