/*
 * Shows the logged-in user's house listings in a paged list with pull-to-refresh, and opens the
 * house-type screen so the user can add one. loadHouses posts the channel, user id, type "1" and
 * page number to the product list endpoint. Its callback replaces or extends houseList, which the
 * adapter holds by reference, then advances pageNo and switches load-more and the add-house bar on
 * or off. onResume and pull-to-refresh reload from page one, and the list's load-more callback
 * fetches the next page. onActivityCreated must run before any load, because it creates houseList
 * and the adapter.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.HouseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.AddProductEmptyView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.HouseTypeActivity;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.houseEntity.HouseList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.releasehouse)
public class HouseReleaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.lm_list)
    private LoadMoreListView houseListView;

    @ViewInject(R.id.empty_layout_view)
    private AddProductEmptyView emptyView;

    /**
     * Tapping this bar opens HouseTypeActivity; it is visible only while the list has rows.
     */
    @ViewInject(R.id.releasehouselinear)
    private LinearLayout houseLayout;

    private HouseListAdapter houseAdapter;

    /**
     * Next page to request: set to 1 on a full reload and incremented after each successful
     * response, so it is 2 once the first page has arrived.
     */
    private int pageNo;

    /**
     * The same instance is handed to HouseListAdapter, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<HouseList> houseList;

    /**
     * refresh == false means a reload from page one (spinner on, pageNo = 1, list cleared on
     * success); true means append the next page. When logged out, nothing is requested and only
     * the load-more footer is reset.
     */
    private void loadHouses(final boolean refresh) {
        if (UserSession.getInstance().isLogin()) {
            if (!refresh) {
                refreshLayout.setRefreshing(true);
                pageNo = 1;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("k", BaseApplication.getChannel());
            requestParams.put("userId", UserSession.getInstance().getUser().getD().getUserId());
            requestParams.put("typeId", "1");
            requestParams.put("p", pageNo);

            ((BaseActivity)getContext()).upLoadFile(new TypedCallback(HouseList.class) {
                @Override
                public void onResult(Result result, Object t) {
                    refreshLayout.setRefreshing(false);
                    houseListView.loadMoreComplete();
                    // On failure or a null payload, pageNo and the rows are left as they were, so
                    // the next load asks for the same page again.
                    if (result.getS() && t != null) {

                        pageNo++;
                        if (!refresh) {
                            houseList.clear();
                        }
                        List<HouseList> mlsit = (List<HouseList>) t;
                        houseList.addAll(mlsit);
                        houseAdapter.notifyDataSetChanged();
                        // An empty page passes a total of 0; the row count is never below 0, so
                        // load-more turns off.
                        if( mlsit.size() == 0 ){
                            updateLoadMore(0);
                        }else{
                            // result.getT() is compared as the total across all pages: 20 rows
                            // shown of 35 keeps load-more on, while 35 of 35 turns it off.
                            updateLoadMore(result.getT());

                        }

                        if( houseList.size() >0 ){
                            houseLayout.setVisibility(View.VISIBLE);
                        }else{
                            houseLayout.setVisibility(View.GONE);
                        }

                    }



                    // This also runs after a failed request, so an empty list always reveals the
                    // empty view.
                    if( houseList.size() == 0  ){
                        houseListView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            }, ApiUrls.productListUrl, requestParams);
        } else {
            houseListView.loadMoreComplete();
        }
    }

    public void updateLoadMore(int total){
        // Compares the adapter's row count with the server total passed in.
        houseListView.setCanLoadMore(houseAdapter.getCount() < total);
    }

    @Override
    public void onLoadMore() {
        loadHouses( true );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        houseLayout.setOnClickListener(this);
        houseListView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The empty view also takes this fragment for its add-house clicks.
        emptyView.setAddHouse(this);
        houseListView.setEmptyView(emptyView);

        houseList = new ArrayList<>();
        houseAdapter = new HouseListAdapter(houseList,this);

        houseListView.setAdapter(houseAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if( resultCode != Activity.RESULT_OK ){
            return;
        }

        if( requestCode == 0 ){

        }else if( requestCode == 1 ){

            // When a screen started with code 1 returns OK, the house-type screen opens again with
            // code 0; code 0 results trigger nothing.
            startActivityForResult(new Intent(getContext(), HouseTypeActivity.class),0);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the same house-type screen with request code 0.
            case R.id.addcar_linear:
                startActivityForResult(new Intent(getContext(), HouseTypeActivity.class),0);
                break;
            case R.id.releasehouselinear:

                startActivityForResult(new Intent(getContext(), HouseTypeActivity.class),0);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are detached before super.onDestroy so that no callback reaches this fragment
        // after it is destroyed.
        refreshLayout.setOnRefreshListener(null);
        houseListView.setOnLoadMoreListener(null);
        houseListView.setOnItemClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // When logged out, loadHouses(false) below only resets the load-more footer, so the
        // spinner is stopped here.
        if (!UserSession.getInstance().isLogin()) {
            refreshLayout.setRefreshing(false);
        }
        loadHouses(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page one, so changes made on the add screens appear on return.
        if( UserSession.getInstance().isLogin() ){
            loadHouses(false);
        }

    }
}
