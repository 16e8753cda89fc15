/*
 * Shows one user's published scenery entries in a pull-to-refresh list that loads ten at a time.
 * onCreate reads the user id from the intent, builds the views and the shared request map, then
 * calls loadData(false). Swipe-to-refresh reuses that first-page path, while reaching the list end
 * calls loadData(true) to append the next page. The page counter and the params map are shared by
 * every request, so each call overwrites the same keys. Tapping a row opens scenery detail, and
 * the adapter's checkbox toggles the collected state on the server and mirrors the answer in the
 * model.
 */
package com.torlera.android.tourist.activity.otherInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class OtherSceneryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;

    private SightAdapter adapter;
    /**
     * Whose entries are listed; read once in onCreate, and 0 when the intent has no "userId"
     * extra.
     */
    private long userId;
    /**
     * Next page to request: set past page 1 by a successful first-page load and advanced only after
     * a successful response, so a failed load of either kind asks for the same page again.
     */
    private int page;
    /**
     * One map reused for every list request; "k" is put only here, so initViews must run before
     * loadData, and later keys are overwritten in place on each call.
     */
    private HashMap<String, Object> params;

    private void initViews() {
        setTitleLeftText("");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.id_coupn_list);
        loadMoreListView.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new SightAdapter(this);
        loadMoreListView.setAdapter(adapter);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SightVo item = adapter.getItem(position);
                // A null item is skipped, so the tap does nothing.
                if (item != null) {
                    // The detail screen takes a City, filled with just the item's cityName and
                    // shiId.
                    City city = new City();
                    city.setName(item.getCityName());
                    city.setId(item.getShiId());
                    ProductNavigator.openSceneryDetail(parent.getContext(), item.getId(), item.getUserId(), city);
                }
            }
        });
        params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
    }


    private void initTitle() {
        getTitleTextView().setText("TA的风景");
    }

    public void clearList() {
        adapter.clear();
    }


    /**
     * total is the count the server reports, e.g. 10 rows shown of 25 keeps loading on, 25
     * of 25 stops it, and passing 0 always stops it.
     */
    public void updateCanLoadMore(int total) {
        //已加载的数量少于总数时才能继续加载更多
        loadMoreListView.setCanLoadMore(adapter.getCount() < total);
    }

    public void addItems(List<SightVo> sights) {
        adapter.addAll(sights);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }


    /*
    * 加载景点攻略数据
    **/

    public void loadData(final boolean refresh) {

        // refresh false means a first-page load: spinner shown, p=1 sent, list cleared on
        // success; true means load-more, which appends the page at the current counter.
        if (!refresh) {
            showRefreshing();
        }
        // Asks for this user's published entries, 10 per page, with "isUser" false.
        params.put("published","1");
        params.put("userId", userId);
        params.put("isUser", false);
        params.put("p", refresh ? page : 1);
        params.put("l", "10");
        upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object returnData) {
                // Runs on success and failure alike, so the spinner never stays on after a reply.
                finishRefresh();
                if (result.getS() && returnData != null) {

                    // The first load sends p=1 and leaves page at 2 for the next load-more.
                    page = (refresh ? page : 1) + 1;
                    if (!refresh) {
                        // Clearing waits until the new page has arrived, so a failed refresh keeps
                        // the old rows on screen.
                        clearList();
                    }
                    List<SightVo> list = (List<SightVo>) returnData;
                    addItems(list);

                    // An empty page passes 0, which turns load-more off even if the reported total
                    // is larger; otherwise result.getT() decides.
                    if (list.size() == 0) {
                        updateCanLoadMore(0);
                    } else {
                        updateCanLoadMore(result.getT());
                    }

                    // Checked after adding, so the notice shows only when nothing at all is
                    // listed, not merely when a later page is empty.
                    if (adapter.getCount() == 0){
                        ToastUtil.show("暂无发布的风景");
                    }
                } else {
                    // On failure or missing data the list and page stay as they were and the
                    // server's message is shown.
                    ToastUtil.show(result.getM());
                }

            }
        }, ApiUrls.sightAnnOrDraftUrl, params);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    public void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void finishRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        loadMoreListView.clear();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        userId = getIntent().getLongExtra("userId", 0l);
        initTitle();
        initViews();
        // The first page loads as soon as the screen opens, after initViews has created the map
        // and views loadData uses.
        loadData(false);
    }


    /**
     * Binds each SightVo row and handles the collect checkbox itself; the context must be a
     * BaseActivity, since getHostActivity casts it to one.
     */
    private static class SightAdapter extends BaseListAdapter<SightVo> implements View.OnClickListener {
        /**
         * Row whose collect checkbox was clicked last; set in onClick and read by toggleCollect
         * when the request is sent.
         */
        private int selectedPosition;

        public SightAdapter(Context context) {
            super(context, R.layout.item_ecologicaltourism_other);
        }

        private BaseActivity getHostActivity() {
            return (BaseActivity) getContext();
        }

        /**
         * 切换景点攻略的已收藏状态
         * 相应的修改数据model，然后刷新ListView
         */
        private void toggleCollect(final CompoundButton buttonView, final boolean isChecked) {
            // isChecked is the wanted state. The item's id is sent as "url"; on success the model
            // takes that state and rows redraw, on failure the checkbox is set back to !isChecked
            // so it matches the unchanged model.
            getHostActivity().getLoadingView().show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("k", BaseApplication.getChannel());
            final SightVo item = getItem(selectedPosition);
            params.put("url", item.getId());
            getHostActivity().requstGet(new TypedCallback(String.class) {
                @Override
                public void onResult(Result result, Object returnData) {
                    getHostActivity().getLoadingView().hide();
                    // The callback updates the item captured when the click happened, not the row
                    // at selectedPosition when the reply arrives.
                    if (result.getS()) {
                        if (isChecked) {
                            item.setIsCollect(true);
                            SightAdapter.this.notifyDataSetChanged();
                            ToastUtil.show("收藏成功！");
                        } else {
                            item.setIsCollect(false);
                            SightAdapter.this.notifyDataSetChanged();
                            ToastUtil.show("取消收藏成功！");
                        }
                    } else {
                        buttonView.setChecked(!isChecked);
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.operateSightUrl(), params);
        }

        @Override
        protected void bindView(int i, ViewHolder holder, SightVo Data) {
            ImageView ivdescribIamge = (ImageView) holder.findView(R.id.id_describe_image);
            CircleImageView civrecomServerFace = (CircleImageView) holder.findView(R.id.id_recomment_face);
            TextView tvtitle = (TextView) holder.findView(R.id.id_title);
            TextView tvBrowse = (TextView) holder.findView(R.id.id_browse);
            TextView tvNickname = (TextView) holder.findView(R.id.id_nickname);
            TextView tvAddress = (TextView) holder.findView(R.id.id_address);
            CheckBox cbCollect = (CheckBox) holder.findView(R.id.id_collection);
            // Each row hooks the adapter's click handler; onClick later casts the view tag to an
            // Integer and uses it as the row position.
            ViewUtils.bindClick(cbCollect, i, this);
            // The checkbox always takes its state from the model, so a reused row shows the state
            // of the item now bound to it.
            cbCollect.setChecked(Data.getIsCollect());
            tvBrowse.setText("" + Data.getClick());
            tvtitle.setText(Data.getTitle() == null ? "" : Data.getTitle());
            tvAddress.setText(SpanHelper.createOrangeLeadText(Data.getAddress() == null ? "" : Data.getAddress()));
            tvNickname.setText(Data.getUserUame() == null ? "" : (Data.getUserUame()));
            // Both image paths are prefixed with imageBaseUrl before loading.
            ImageLoader.loadCenterInsideImage(ivdescribIamge, ApiUrls.imageBaseUrl + Data.getData());
            ImageLoader.loadSmallThumbnail(civrecomServerFace, ApiUrls.imageBaseUrl + Data.getUserHeadPortrait());
        }

        @Override
        public void onClick(View v) {
            if (R.id.id_collection == v.getId()) {
                CompoundButton btn = (CompoundButton) v;
                selectedPosition = (Integer) v.getTag();
                // Requests the opposite of the model's state, not of the checkbox's current state,
                // e.g. a collected item (true) requests false.
                toggleCollect(btn, !getItem(selectedPosition).getIsCollect());
            }
        }
    }

}
