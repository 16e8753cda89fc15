/*
 * Runs one tab of an all-category search. setType maps the tab index to a server query type and
 * the element class used to decode results. loadData asks totalSearchUrl for ten results per page
 * for the host activity's current search key, and the adapter shows them. A swipe reloads page 1,
 * and reaching the end of the list requests the next page. After each response the fragment shows
 * an empty hint naming the keyword when there are no rows, and reports the row count to
 * countCallback. setType has to run before onActivityCreated, because initView copies queryType
 * into the adapter and every request decodes into itemClass.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关键字列表
 */
@ContentView(R.layout.fragment_search_product_list)
public class SearchProductListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;
    private SearchProductItemAdapter adapter;
    /**
     * The next page a load-more will request; it advances only on a successful response.
     */
    private int page = 1;

    private int queryType;

    private SearchProductAllActivity activity;

    /**
     * The element class that TypedCallback decodes the response list into.
     */
    private Class itemClass;
    @ViewInject(R.id.empty_layout)
    private View emptyLayout;
    @ViewInject(R.id.searchEmpty)
    private TextView emptyText;
    /**
     * Receives the adapter's row count after every response, when it is set.
     */
    private ValueCallback<Integer> countCallback;

    private void showEmptyHint(String title) {
        ViewUtils.setVisibilityIfChanged(emptyLayout, View.VISIBLE);
        // SpanHelper puts the keyword into the all_product_search_ string, coloured green.
        emptyText.setText(SpanHelper.createColoredFormattedText(title, emptyText.getResources(), R.string.all_product_search_, "#1cbd11"));
    }

    private void initView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        adapter = new SearchProductItemAdapter(getContext());
        adapter.setType(queryType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获得查询关键字
     */
    private String getKeyword() {
        return activity.getSearchKey();
    }

    /**
     * Loads page 1 only when nothing is shown, so returning to a tab that already has results
     * doesn't refetch.
     */
    public void refreshIfEmpty() {
        if (adapter.getCount() == 0) {
            loadData(false);
        }
    }

    public void setType(int searchType) {
        // Tab indices 0 to 4 map to query types 1 to 5; any other index leaves queryType and
        // itemClass unchanged.
        switch (searchType) {
            case 0:
                queryType = 1;
                itemClass = SightVo.class; //1 - 景点
                break;
            case 1:
                queryType = 2;
                itemClass = ProductVo.class; //2 - 民宿
                break;
            case 2:
                queryType = 3;
                itemClass = ProductVo.class; //3 - 美食
                break;
            case 3:
                queryType = 4;
                itemClass = ProductVo.class; //4 - 车辆
                break;
            case 4:
                queryType = 5;
                itemClass = ConsultVor.class; //5 - 咨询
                break;
        }
    }

    public void openItem(View view, int i) {
        // The list has no header row, so position i is passed straight to the adapter.
        if (adapter.getCount() == 0)
            return;

        switch (queryType) {
            case 1:
                SightVo sightVo = (SightVo) adapter.getItem(i);
                City city = new City();
                city.setName(sightVo.getCityName());
                city.setId(sightVo.getShiId());
                ProductNavigator.openSightDetail(getContext(), sightVo.getId(), sightVo.getUserId(), city);
                break;
            case 2:
                // Homestay, food and vehicle rows open their detail screen by the nested product's
                // id.
                ProductVo hotel = (ProductVo) adapter.getItem(i);
                long hotelId = hotel.getProduct().getId();
                ProductNavigator.openHomestayDetail(getContext(), hotelId);
                break;
            case 3:
                ProductVo food = (ProductVo) adapter.getItem(i);
                long foodId = food.getProduct().getId();
                ProductNavigator.openFoodDetail(getContext(), foodId);
                break;
            case 4:
                ProductVo travel = (ProductVo) adapter.getItem(i);
                long travelId = travel.getProduct().getId();
                ProductNavigator.openVehicleDetail(getContext(), travelId);
                break;
            case 5:
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                ConsultVor consultVor = (ConsultVor) adapter.getItem(i);
                intent.putExtra("ConsultVor", consultVor);
                startActivity(intent);
                break;
        }
    }

    /**
     * A fresh load asks for page 1; a load-more asks for the page left by the last successful
     * response.
     */
    public void loadData(final boolean isLoadMore) {
        // After pages 1 and 2 have loaded, page is 3: a load-more asks for 3, while a refresh asks
        // for 1 and resets page to 2 on success.
        final int requestPage = isLoadMore ? page : 1;
        if (!isLoadMore) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HashMap<String, Object> params = new HashMap<>();
        // k is the app channel, l the page size, p the page, title the search key and i the query
        // type.
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", requestPage);
        params.put("title", getKeyword());
        params.put("i", queryType);

        activity.requstGet(new TypedCallback(itemClass) {
            @Override
            public void onResult(Result result, Object data) {
                // Both indicators stop on every response, failed ones included, so neither keeps
                // spinning.
                swipeRefreshLayout.setRefreshing(false);
                listView.loadMoreComplete();
                // A failed or empty response leaves page and rows untouched, so the next load-more
                // retries the same page.
                if (result.getS() && data != null) {
                    page = requestPage + 1;
                    List dataList = (List) data;
                    // Only a fresh load replaces rows; a load-more appends to them.
                    if (!isLoadMore)
                        adapter.clear();
                    if (dataList != null)
                        adapter.addAll(dataList);
                }

                // The empty check runs after merging, so a failed load-more keeps the existing
                // rows visible.
                if (adapter.getCount() == 0) {
                    showEmptyHint(getKeyword());
                } else {
                    ViewUtils.setVisibilityIfChanged(emptyLayout, View.GONE);
                }

                if (countCallback != null)
                    countCallback.accept(adapter.getCount());
            }
        }, ApiUrls.totalSearchUrl(), params);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The first load waits until the views and adapter are wired.
        refreshIfEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to SearchProductAllActivity; it supplies the search key and performs
        // the requests.
        activity = (SearchProductAllActivity) context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        openItem(view, i);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }
}
