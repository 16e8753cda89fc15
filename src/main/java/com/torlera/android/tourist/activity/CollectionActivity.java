/*
 * Paged list of the user's favorites, loaded from the favorites endpoint into a FavoriteAdapter,
 * with pull-to-refresh and load-more. Tapping the title opens a dropdown of filters from
 * R.array.collection_filter; the chosen position sets or removes "favoriteType" in a shared
 * request map and reloads from page one. The same map always carries the channel under "k" and the
 * current page under "p", so a filter stays in force for all later pages. The title arrow points
 * up while the dropdown is open and is reset to down when it is dismissed.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.FavoriteAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.StringListDialog;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.cateEntity.FavoriteVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ItemClickListener<String>,LoadMoreListView.OnLoadMoreListener {


    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private FavoriteAdapter adapter;
    private StringListDialog filterPopup;


    /**
     * Built once in initViews and changed in place by the filter and by each load, so every
     * request sends the latest filter and page.
     */
    private HashMap<String, Object> requestParams;
    /**
     * The page for load-more to request next (a fresh load asks for page 1); set one past the page
     * asked for only after a successful reply.
     */
    private int pageIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initTitle();
        initViews();
        loadFavorites(false);
    }


    private void setTitleArrow(int resource) {
        Drawable drawable = ContextCompat.getDrawable(this, resource);
        // The arrow goes in the right-hand compound drawable slot of the title text, so it sits
        // after the title.
        getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void initTitle() {
        getTitleTextView().setText(R.string.my_collection);
        getTitleTextView().setOnClickListener(this);
        setTitleArrow(R.drawable.lyz_wd_sc_xia);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) findViewById(R.id.id_coupn_list);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        adapter = new FavoriteAdapter(this);
        listView.setAdapter(adapter);

        filterPopup = new StringListDialog(this);
        // The item positions in this array must match the cases in onItemClick: 0 shows all, and
        // 1 to 6 become the favoriteType value.
        filterPopup.setItems(Arrays.asList( getResources().getStringArray(R.array.collection_filter)));
        filterPopup.setListener(this);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup in any way puts the arrow back to pointing down.
                setTitleArrow(R.drawable.lyz_wd_sc_xia);
            }
        });

        requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
    }

    @Override
    public void onItemClick(int position, String item, View v) { //标题点击事件
        switch (position) {
            case 0:
                // Position 0 drops the filter key entirely, so the server gets no favoriteType at
                // all.
                requestParams.remove("favoriteType");
                break;
            case 1:
                requestParams.put("favoriteType",1);
                break;
            case 2:
                requestParams.put("favoriteType",2);
                break;
            case 3:
                requestParams.put("favoriteType", 3);
                break;
            case 4:
                requestParams.put("favoriteType", 4);
                break;
            case 5:
                requestParams.put("favoriteType", 5);
                break;
            case 6:
                requestParams.put("favoriteType", 6);
                break;
            default:
                break;
        }
        // Any choice, including one outside 0 to 6, reloads from page one with the current map.
        loadFavorites(false);
    }


    private void toggleFilter() {
        // When the popup is already showing, only the arrow is changed here.
        if (filterPopup.isShowing()) {
            setTitleArrow(R.drawable.lyz_wd_sc_xia);
        } else {
            filterPopup.show(getTitleBarView());
            setTitleArrow(R.drawable.lyz_wd_sc_shang);
        }
    }


    public void resetAdapter() {
        adapter.clear();
    }

    public void updateLoadMoreState(int total) {
        // Load-more stays on while fewer rows are shown than the server's total: with a total of
        // 25 and 20 rows shown it stays on, and with 25 rows it turns off.
        listView.setCanLoadMore(adapter.getCount()<total);
    }

    public void addFavorites(List<FavoriteVo> coupons) {
        adapter.addAll(coupons);
    }


    public void loadFavorites(final boolean loadMore) {
        // A fresh load shows the refresh spinner and asks for page 1; load-more asks for
        // pageIndex as the previous reply set it.
        final int requestPage = loadMore ? pageIndex : 1;
        if (!loadMore) {
            showRefreshing();
        }
        requestParams.put("p", requestPage);
        upLoadFile(new TypedCallback(FavoriteVo.class) {
            @Override
            public void onResult(Result result, Object value) {
                // Stops both the pull spinner and the load-more footer, whether or not the call
                // succeeded.
                hideRefreshing();
                // A reply counts as success only with the status flag set and a value present.
                if (result.getS() && value != null) {
                    pageIndex = requestPage + 1;
                    if (!loadMore) {
                        // The old rows are cleared only once the new first page arrives, so the
                        // list stays filled while a refresh is running.
                        resetAdapter();
                    }
                    List<FavoriteVo> coupons = (List) value;
                    addFavorites(coupons);
                    if (coupons.size() == 0) {
                        // An empty page passes 0 as the total, which always turns load-more off
                        // whatever the server's total says.
                        updateLoadMoreState(0);
                    } else {
                        updateLoadMoreState(result.getT());
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectFavoritesUrl(), requestParams);
    }

    @Override
    public void onLoadMore() {
        loadFavorites(true);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.onLoadComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 0, whatever its result code, reloads the list from page one.
        if (requestCode == 0) {
            loadFavorites(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_title:
                toggleFilter();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadFavorites(false);
    }

}
