/*
 * Shows the logged-in user's listed houses in a paged list with pull-to-refresh and load-more.
 * Both gestures call one loader, which either replaces page 1 or appends the next page. The page
 * counter advances only after a successful response. Every resume while logged in reloads page 1.
 * The add-house entry opens HouseTypeActivity, and the empty view is shown whenever the list ends
 * up empty.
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
import com.torlera.android.common.adapter.HouseAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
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
public class ReleaseHouseFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.empty_layout_view)
    private AddProductEmptyView emptyView;
    @ViewInject(R.id.releasehouselinear)
    private LinearLayout releasehouselinear;
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list owned by the fragment and shared with mHouseAdapter. It is only mutated inside
     * the response callback, followed by notifyDataSetChanged.
     */
    private List<HouseList> housesouce;

    // 当前获取的页数
    private int pageCount = 1;
    @ViewInject(R.id.lm_list)
    private LoadMoreListView lmListView;
    private HouseAdapter mHouseAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        releasehouselinear.setOnClickListener(this);
        lmListView.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshListener(this);
        // Registers this fragment as the click listener for the empty view's add action.
        emptyView.setAddHouse(this);
        lmListView.setEmptyView(emptyView);

        // The adapter holds this exact list instance, so later clear and addAll calls show up
        // after notifyDataSetChanged.
        housesouce = new ArrayList<HouseList>();
        mHouseAdapter = new HouseAdapter(housesouce, this);
        lmListView.setAdapter(mHouseAdapter);
    }

    @Override
    public void onDestroy() {
        // Clears the listeners so the views no longer call back into this fragment.
        swipeRefresh.setOnRefreshListener(null);
        lmListView.setOnLoadMoreListener(null);
        lmListView.setOnItemClickListener(null);
        super.onDestroy();
    }

    /**
     * isRequstMore false asks for page 1 and replaces the list. true appends the next page.
     */
    private void getproductlist(final boolean isRequstMore) {
        // With no login, the spinner and the load-more footer are stopped so they do not stay
        // active, and no request is sent.
        if (!LoginManagerNew.getInstance().isLogin()) {
            swipeRefresh.setRefreshing(false);
            lmListView.onLoadMoreComplete();
            return;
        }

        // A refresh always asks for page 1. Load-more asks for pageCount, which is the page after
        // the last one loaded successfully.
        final int requestPage = isRequstMore ? pageCount : 1;
        if (!isRequstMore) {
            // Only a refresh shows the swipe spinner; load-more relies on the list footer.
            swipeRefresh.setRefreshing(true);
        }

        HashMap<String, Object> hasmap = new HashMap<String, Object>();
        hasmap.put("k", BaseApplication.getToken());
        hasmap.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
        hasmap.put("typeId", "1");
        hasmap.put("p", requestPage);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(HouseList.class) {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Result result, Object object) {
                // Both indicators are stopped on every response, success or failure.
                swipeRefresh.setRefreshing(false);
                lmListView.onLoadMoreComplete();

                if (result.getS() && object != null) {
                    // After refreshing page 1 the counter becomes 2; loading page 2 then makes it
                    // 3. A failed response leaves it unchanged, so the next load-more retries the
                    // same page.
                    pageCount = requestPage + 1;
                    if (!isRequstMore)
                        housesouce.clear();
                    List<HouseList> list = (List<HouseList>) object;
                    housesouce.addAll(list);
                    mHouseAdapter.notifyDataSetChanged();

                    // An empty page turns load-more off. Otherwise getT is passed as the total to
                    // compare against.
                    if (list.size() == 0)
                        isShowLoadMore(0);
                    else
                        isShowLoadMore(result.getT());
                    // The add-house entry above the list is shown only when at least one house is
                    // present.
                    if (housesouce.size() > 0) {
                        releasehouselinear.setVisibility(View.VISIBLE);
                    } else {
                        releasehouselinear.setVisibility(View.GONE);
                    }
                }
                // Runs even when the response failed, so a failed first load shows the empty view.
                if (housesouce.size() == 0)
                    lmListView.getEmptyView().setVisibility(View.VISIBLE);
            }
        }, URLConstant.URL_PRODUCTLIST, hasmap);
    }

    public void isShowLoadMore(int count) {
        // Load-more stays enabled while fewer rows are shown than the total. With 10 shown and a
        // total of 25 it stays on; at 25 of 25 it turns off.
        lmListView.setCanLoadMore(mHouseAdapter.getCount() < count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open house type selection with request code 0.
            case R.id.releasehouselinear:
            case R.id.addcar_linear:
                startActivityForResult(new Intent(getContext(), HouseTypeActivity.class), 0);
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getproductlist(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        getproductlist(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // Code 0 needs no action here; onResume reloads the list when the fragment returns.
            case 0:
                break;
            case 1:
                // A successful result for code 1 opens house type selection again with code 0.
                startActivityForResult(new Intent(getContext(), HouseTypeActivity.class), 0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the return from HouseTypeActivity, so a newly
        // added house appears.
        if (LoginManagerNew.getInstance().isLogin()) {
            getproductlist(false);
        }
    }
}
