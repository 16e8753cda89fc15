/*
 * Lists the stories one user has published, with the same paging as the scenery list:
 * loadData(false) reloads page 1 on create and on swipe, and loadData(true) appends the next page
 * when the list asks for more. The page counter and a single params map are shared by all
 * requests. Tapping a row starts StoryDetailActivity for a result. The adapter's checkbox sends a
 * collect toggle to operateStoryUrl and keeps the item's isCollect in step with the server's
 * answer.
 */
package com.torlera.android.tourist.activity.otherInfo;

import android.content.Context;
import android.content.Intent;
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
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.story.StoryDetailActivity;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryItem;

import java.util.HashMap;
import java.util.List;

public class OtherStoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;

    private StoryAdapter adapter;
    /**
     * Next page to ask for; set past page 1 by a successful first-page load and raised only by a
     * successful reply, so a failed load-more repeats the same page.
     */
    private int page;
    /**
     * Taken from the "userId" intent extra in onCreate, 0 if absent; sent as receiverId.
     */
    private long userId;
    /**
     * Shared by every list request; only "k" is put in initViews, the paging keys are rewritten on
     * each loadData call.
     */
    private HashMap<String, Object> params;

    private void initViews() {
        setTitleLeftText("");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.id_coupn_list);
        loadMoreListView.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnItemClickListener(this);
        adapter = new StoryAdapter(this);
        loadMoreListView.setAdapter(adapter);
        params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
    }

    private void initTitle() {
        getTitleTextView().setText("TA的故事");
    }

    public void clearList() {
        adapter.clear();
    }


    /**
     * e.g. 20 loaded against a total of 20 disables further loading, while 10 of 20 allows the
     * next page.
     */
    public void updateCanLoadMore(int total) {
        //已加载的数量少于总数时才能继续加载更多
        loadMoreListView.setCanLoadMore(adapter.getCount() < total);
    }

    public void addItems(List<StoryItem> stories) {
        adapter.addAll(stories);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * false: first page, with spinner, page reset and old rows dropped once the reply succeeds;
     * true: next page appended without clearing.
     */
    public void loadData(final boolean refresh) {
        if (!refresh) {
            showRefreshing();
        }
        // Stories are filtered by receiverId and isPublish "true", ten per page.
        params.put("isPublish", "true");
        params.put("receiverId", userId);
        params.put("p", refresh ? page : 1);
        params.put("l", "10");
        upLoadFile(new TypedCallback(StoryItem.class) {
            @Override
            public void onResult(Result result, Object returnData) {
                // Called before the result is checked, so the spinner stops whether or not the
                // request succeeded.
                finishRefresh();
                if (result.getS() && returnData != null) {

                    // Advances after each good reply, e.g. p=1 succeeds and the next load-more
                    // sends p=2.
                    page = (refresh ? page : 1) + 1;
                    // Old rows are dropped only now, so a failed reload leaves them visible.
                    if (!refresh) {
                        clearList();
                    }
                    List<StoryItem> list = (List<StoryItem>) returnData;
                    addItems(list);

                    // A page with no rows turns load-more off regardless of the total in
                    // result.getT().
                    if (list.size() == 0) {
                        updateCanLoadMore(0);
                    } else {
                        updateCanLoadMore(result.getT());
                    }

                    // Counts the whole list after appending, so an empty later page does not
                    // trigger the notice.
                    if (adapter.getCount() == 0){
                        ToastUtil.show("暂无发布的故事");
                    }
                } else {
                    // On failure nothing changes but a toast with the server message.
                    ToastUtil.show(result.getM());
                }

            }
        }, ApiUrls.selectStoryByConditionUrl(), params);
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
        // Must be read before loadData, which puts userId into the request.
        userId = getIntent().getLongExtra("userId", 0l);
        initTitle();
        initViews();
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StoryItem selectedItem = adapter.getItem(position);
        if (selectedItem != null) {
            startActivityForResult(new Intent(this, StoryDetailActivity.class)
                    .putExtra(IntentExtras.extraContent, selectedItem.getId()), 0);
        }
    }

    /**
     * Binds StoryItem rows and handles their collect checkbox; the context must be a BaseActivity
     * for getHostActivity's cast.
     */
    private static class StoryAdapter extends BaseListAdapter<StoryItem> implements View.OnClickListener {
        /**
         * Position of the last clicked collect checkbox; set in onClick and read by toggleCollect
         * when the request is sent.
         */
        private int selectedPosition;


        public StoryAdapter(Context context) {
            super(context, R.layout.item_stroy_ecologicaltourism_other);
        }

        private BaseActivity getHostActivity() {
            return (BaseActivity) getContext();
        }

        private void toggleCollect(final CompoundButton buttonView, final boolean isChecked) {
            // The loading view is shown here and hidden in the callback on both outcomes.
            getHostActivity().getLoadingView().show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("k", BaseApplication.getChannel());
            // The story's id goes out as "url".
            final StoryItem item = getItem(selectedPosition);
            params.put("url", item.getId());
            getHostActivity().requstGet(new TypedCallback(String.class) {
                @Override
                public void onResult(Result result, Object returnData) {
                    getHostActivity().getLoadingView().hide();
                    // The item captured at the click takes isChecked on success, and the list
                    // redraws.
                    if (result.getS()) {
                        item.setIsCollect(isChecked);
                        StoryAdapter.this.notifyDataSetChanged();
                        ToastUtil.show(isChecked ? "收藏成功！" : "取消收藏！");
                    } else {
                        // A refused toggle puts the checkbox back to the model's unchanged state.
                        buttonView.setChecked(!isChecked);
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.operateStoryUrl(), params);
        }

        @Override
        protected void bindView(int i, ViewHolder holder, StoryItem Data) {
            ImageView ivdescribIamge = (ImageView) holder.findView(R.id.id_describe_image);
            CircleImageView civrecomServerFace = (CircleImageView) holder.findView(R.id.id_recomment_face);
            TextView tvtitle = (TextView) holder.findView(R.id.id_title);
            TextView tvBrowse = (TextView) holder.findView(R.id.id_browse);
            TextView tvNickname = (TextView) holder.findView(R.id.id_nickname);
            TextView tvAddress = (TextView) holder.findView(R.id.id_address);
            CheckBox cbCollect = (CheckBox) holder.findView(R.id.id_collection);
            // onClick will cast the view tag to an Integer and treat it as this row's position.
            ViewUtils.bindClick(cbCollect, i, this);
            cbCollect.setChecked(Data.getIsCollect());
            tvBrowse.setText("" + Data.getVisitAmount());
            tvtitle.setText(Data.getStoryTitle() == null ? "" : Data.getStoryTitle());
            // Stories show no address, so the field is always blanked, which also clears any text
            // left in a reused row.
            tvAddress.setText("");
            tvNickname.setText(Data.getPublisherNickName() == null ? "" : (Data.getPublisherNickName()));
            ImageLoader.loadCenterInsideImage(ivdescribIamge, ApiUrls.imageBaseUrl + Data.getCoverPlanUrl());
            // Cover and publisher portrait paths are both joined to imageBaseUrl.
            ImageLoader.loadIconImageAlt(civrecomServerFace, ApiUrls.imageBaseUrl + Data.getPublisherHeadPortrait());
        }

        @Override
        public void onClick(View v) {
            if (R.id.id_collection == v.getId()) {
                CompoundButton btn = (CompoundButton) v;
                selectedPosition = (Integer) v.getTag();
                // The wanted state is the inverse of the model's isCollect, not of what the
                // checkbox now shows.
                toggleCollect(btn, !getItem(selectedPosition).getIsCollect());
            }
        }
    }

}
