/*
 * Shows houses in a swipe-refresh list whose first row is a ListSearchEmptyLayout header, and
 * passes pull-to-refresh as false and load-more as true to a page callback. The owning fragment
 * supplies rows through setHouses and updateLoadMore and controls the spinner. Views are wired in
 * onActivityCreated, so the public methods need that to have run first.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FavoriteHouseAdapter;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.HouseItem;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_list)
public class HouseListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;

    private FavoriteHouseAdapter adapter;
    private ListSearchEmptyLayout emptyLayout;
    private ValueCallback<Boolean> pageCallback;


    private void initViews() {
        adapter = new FavoriteHouseAdapter(getContext());
        emptyLayout = new ListSearchEmptyLayout(getContext());

        // The header is added before setAdapter, and it takes list position 0.
        listView.addHeaderView(emptyLayout);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }


    public void clearItems(){
        adapter.clear();
    }

    /**
     * 更新是否允许上拉刷新
     * @param total      总数量
     */
    public void updateLoadMore(int total){
        // Example: 20 rows with a total of 25 allows loading more; a total of 0 always turns it
        // off.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    public void setClearListener(ValueCallback<String> listener){
        emptyLayout.setClearListener(listener);
    }

    public void setSearchKey(String searchKey){
        emptyLayout.setSearchKey(searchKey);
    }

    /**
     * The keyword and layout mode are set on the adapter, then the items are appended without
     * replacing existing rows.
     */
    public void setHouses(List<HouseItem> houseItems, String keyword,int locationMode){
        adapter.setKeyword(keyword);
        adapter.setLayoutMode(locationMode);
        adapter.addAll(houseItems);
    }

    @Override
    public void onLoadMore() {
        if(pageCallback != null){
            pageCallback.accept(true);
        }
    }

    public void setPageCallback(ValueCallback<Boolean> pageCallback){
        this.pageCallback = pageCallback;
    }

    public int getItemCount(){
        return adapter.getItems().size();
    }

    public void showRefreshing(){
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing(){
        refreshLayout.setRefreshing(false);
        // Also ends the list's load-more state so another load-more can fire.
        listView.onLoadComplete();
    }

    public void hideEmptyHeader(){
        emptyLayout.hideHeadLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so rows are read at position - 1 and header clicks are
        // ignored. The product id string is parsed to a long.
        if(position > 0 && position <= adapter.getCount()){
            if(adapter.getCount() > 0){
                String hid = adapter.getItem(position - 1).getProduct().getId();
                ProductNavigator.openHouse(getActivity(), Long.valueOf(hid));
            }
        }
    }

    @Override
    public void onRefresh() {
        if(pageCallback != null){
            pageCallback.accept(false);
        }
    }
}
