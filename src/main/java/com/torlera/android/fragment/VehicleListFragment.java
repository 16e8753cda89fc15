/*
 * A searchable list of vehicle items whose data is loaded by the host VehicleDisplayActivity.
 * Pull-to-refresh calls activity.refresh(false) and reaching the list end calls
 * activity.refresh(true). The activity then pushes results back through clearList, showItems,
 * updateLoadMore and stopRefreshing. A search header sits at list position 0, so every tapped
 * position is shifted by one before it reaches the adapter. initView runs in onActivityCreated,
 * and every public method dereferences fields it creates, so they must not be called earlier.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FavoriteVehicleAdapter;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.view.ListSearchEmptyLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.VehicleDisplayActivity;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_list)
public class VehicleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    private VehicleDisplayActivity activity;

    private FavoriteVehicleAdapter adapter;
    private ListSearchEmptyLayout emptyLayout;


    /**
     * The header is added before setAdapter, which older ListView versions require for header
     * views.
     */
    private void initView() {
        // Casting throws ClassCastException if the fragment is hosted by any other activity.
        activity = (VehicleDisplayActivity) getActivity();
        emptyLayout = new ListSearchEmptyLayout(getContext());
        listView.addHeaderView(emptyLayout);

        adapter = new FavoriteVehicleAdapter(getContext());
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    public void clearList() {
        adapter.clear();
    }

    public void updateLoadMore(int total){
        // Load-more stays enabled only while fewer items are shown than the reported total. For
        // example, 20 items with a total of 45 gives true, while 45 of 45 gives false.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    public void setClearCallback(ValueCallback<String> callback){
        emptyLayout.setClearListener(callback);
    }

    public void setSearchKey(String searchKey){
        emptyLayout.setSearchKey(searchKey);
    }

    /**
     * Items are appended, not replaced, so a fresh search needs clearList first. The keyword and
     * mode apply to the whole adapter, not only to the new items.
     */
    public void showItems(List<VehicleItem> list, String keyword, int mode){
        adapter.setKeyword(keyword);
        adapter.setMode(mode);
        adapter.addAll(list);
    }

    @Override
    public void onLoadMore() {
        activity.refresh(true);
    }

    public int getItemCount(){
        return adapter.getItems().size();
    }

    public void showRefreshing(){
        refreshLayout.setRefreshing(true);
    }

    public void stopRefreshing(){
        refreshLayout.setRefreshing(false);
        // Both indicators are reset, whether the request was a refresh or a load-more.
        listView.loadMoreComplete();
    }

    public void resetEmptyLayout(){
        emptyLayout.hideHeadLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the search header view
        if(position >0 && position <= adapter.getCount()){
            if(adapter.getCount() > 0){
                String productId = adapter.getItem(position-1).getProduct().getId();
                // Long.valueOf throws NumberFormatException if the id is not numeric.
                ProductNavigator.openVehicleDetail(getActivity(), Long.valueOf(productId).longValue());
            }
        }
    }

    @Override
    public void onRefresh() {
        activity.refresh(false);
    }
}
