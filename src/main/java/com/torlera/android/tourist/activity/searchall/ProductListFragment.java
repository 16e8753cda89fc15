/*
 * Shows one category of search results (sights, lodging, food, travel or news) in a
 * pull-to-refresh list that pages in more rows on scroll, using the search key held by the host
 * activity. setParams picks the category before the fragment's activity is created;
 * onActivityCreated then builds the adapter and fetches the first page if the list is empty. Each
 * request goes through the activity's requstGet, and one callback updates the page counter, the
 * adapter, the empty view and the optional count listener. A tap opens the detail screen that
 * matches the category.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.listener.HttpNetListener;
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
 * Handles refresh, load-more and item taps itself, so pull, scroll-end and tap all lead into
 * requestNet or onItemClick.
 */
@ContentView(R.layout.fragment_search_product_list)
public class ProductListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * 主页面Activity
     */
    private SearchProductAllActivity activity;
    /**
     * 下拉刷新
     */
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 显示列表
     */
    @ViewInject(R.id.lm_list)
    private LoadMoreListView lmListView;
    /**
     * 适配器
     */
    private ProductRecyclerAdapter adapter;
    /**
     * 页数
     */
    private int pageCount = 1;
    /**
     * 加载类型
     */
    private int loadType;
    /**
     * 数据类型
     */
    private Class dataType;
    /**
     * 空数据布局
     */
    @ViewInject(R.id.empty_layout)
    private View empty_layout;
    /**
     * 空数据提示
     */
    @ViewInject(R.id.searchEmpty)
    private TextView searchEmpty;
    /**
     * 数据数量回调
     */
    private DataCallbackListener<Integer> listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SearchProductAllActivity, or this cast throws; the search key and the
        // request both come from it.
        activity = (SearchProductAllActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before requestData, since requestData reads the adapter that init creates.
        init();
        requestData();
    }

    /**
     * 初始化
     */
    private void init() {
        swipeRefresh.setOnRefreshListener(this);
        lmListView.setOnLoadMoreListener(this);
        adapter = new ProductRecyclerAdapter(getContext());
        // loadType is copied into the adapter only here, so setParams must be called before
        // onActivityCreated or rows bind with the old type.
        adapter.setLoadType(loadType);
        lmListView.setAdapter(adapter);
        lmListView.setOnItemClickListener(this);
    }

    /**
     * 获取搜索关键字
     *
     * @return
     */
    private String getSearchKey() {
        return activity.getSearchKey();
    }

    /**
     * 无数据显示
     *
     * @param key
     */
    private void showEmpty(String key) {
        ViewUtils.visibility(empty_layout, View.VISIBLE);
        searchEmpty.setText(StringSpanHelper.getHintColor(key, searchEmpty.getResources(),
                R.string.all_product_search_, "#1cbd11"));
    }

    /**
     * Maps the tab index to the server's category code (index + 1) and to the class the response
     * is parsed into: 0 gives SightVo, 1 to 3 give ProductVo, 4 gives ConsultVor. Any other value
     * leaves both fields unchanged.
     */
    public void setParams(int type) {
        switch (type) {
            case 0://景点
                loadType = 1;
                dataType = SightVo.class;
                break;
            case 1://住宿
                loadType = 2;
                dataType = ProductVo.class;
                break;
            case 2://餐饮
                loadType = 3;
                dataType = ProductVo.class;
                break;
            case 3://出行
                loadType = 4;
                dataType = ProductVo.class;
                break;
            case 4://资讯
                loadType = 5;
                dataType = ConsultVor.class;
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Fetches only while the list is empty, so calling this again after rows have loaded sends
        // no request.
        if (adapter.getCount() == 0) {
            requestNet(false);
        }
    }

    /**
     * 请求网络
     *
     * @param isRequstMore 是否更多
     */
    public void requestNet(final boolean isRequstMore) {
        // A fresh load asks for page 1; a load-more asks for the page number left by the last
        // successful response.
        final int page = isRequstMore ? pageCount : 1;
        // Only a fresh load shows the pull spinner; load-more relies on the list's own footer.
        if (!isRequstMore) {
            swipeRefresh.setRefreshing(true);
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("l", 10);
        paramsMap.put("p", page);
        paramsMap.put("title", getSearchKey());
        // "i" carries the category code set by setParams, and "title" the key read from the
        // activity at request time.
        paramsMap.put("i", loadType);
        activity.requstGet(new HttpNetListener(dataType) {
            @Override
            public void onResult(Result result, Object obj) {
                // Both indicators are stopped on every response, success or failure, so neither
                // stays spinning.
                swipeRefresh.setRefreshing(false);
                lmListView.onLoadMoreComplete();
                if (result.getS() && obj != null) {
                    // The next page follows the page just received: a fresh load gets page 1 and
                    // sets 2, and the next load-more asks for 2 and sets 3. A failed response
                    // leaves the counter as it was, so the next load-more asks for the same page
                    // again.
                    pageCount = page + 1;
                    List list = (List) obj;
                    if (!isRequstMore) {
                        // Old rows are cleared only once a fresh load has succeeded, so a failed
                        // refresh keeps the current list.
                        adapter.clear();
                    }
                    if (list != null) {
                        adapter.addAll(list);
                    }
                }
                // The empty view depends on the adapter total, not on this response, so an empty
                // extra page keeps the rows already shown.
                if (adapter.getCount() == 0) {
                    showEmpty(getSearchKey());
                } else {
                    ViewUtils.visibility(empty_layout, View.GONE);
                }
                if (listener != null) {
                    // The listener gets the total row count after every response, including failed
                    // ones.
                    listener.callback(adapter.getCount());
                }
            }
        }, URLConstant.SEARCH_ALL_DATA(), paramsMap);
    }

    @Override
    public void onLoadMore() {
        requestNet(true);
    }

    @Override
    public void onRefresh() {
        requestNet(false);
    }

    public DataCallbackListener<Integer> getListener() {
        return listener;
    }

    public void setListener(DataCallbackListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(view, position);
    }

    public void onItemClick(View view, int position) {
        // Guards taps that arrive while the list holds no rows.
        if (adapter.getCount() == 0) {
            return;
        }
        switch (loadType) {
            case 1://景点
                SightVo obj = (SightVo) adapter.getItem(position);
                // The sight screen needs a City, built here from the row's city name and its
                // getShiId value.
                City city = new City();
                city.setName(obj.getCityName());
                city.setId(obj.getShiId());
                ProductHelper.gotoSceneryInfo(getContext(), obj.getId(), obj.getUserId(), city);
                break;
            case 2://住宿
                // Lodging, food and travel all open by the nested product's id, each on its own
                // detail screen.
                long id = ((ProductVo) adapter.getItem(position)).getProduct().getId();
                ProductHelper.gotoHouseInfo(getContext(), id);
                break;
            case 3://餐饮
                id = ((ProductVo) adapter.getItem(position)).getProduct().getId();
                ProductHelper.gotoFoodInfo(getContext(), id);
                break;
            case 4://出行
                id = ((ProductVo) adapter.getItem(position)).getProduct().getId();
                ProductHelper.gotoVehicleInfo(getContext(), id);
                break;
            case 5://资讯
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                ConsultVor consultVor = (ConsultVor) adapter.getItem(position);
                // The whole news row goes to the detail screen under the key "ConsultVor", so
                // ConsultVor must be Serializable or Parcelable for putExtra to take it.
                intent.putExtra("ConsultVor", consultVor);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
