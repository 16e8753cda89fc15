/*
 * Shows the signed-in user's unpublished (draft) stories in a swipeable list and lets the user
 * open or delete each one. Every resume and every pull-to-refresh calls loadStories(false), which
 * posts a query through the host ReleaseStoryActivity's upLoadFile and replaces the adapter
 * contents with the reply. Tapping a row or its cover image wraps the story's title and id in a
 * CreateScenery and opens AddScenicStoryActivity for editing. Swiping a row reveals a delete
 * button, and confirming the host's dialog posts a delete request; the item leaves the adapter
 * only after the server reports success.
 */
package com.torlera.android.tourist.activity.story.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.swipemenulistview.SwipeMenu;
import com.torlera.android.common.swipemenulistview.SwipeMenuCreator;
import com.torlera.android.common.swipemenulistview.SwipeMenuItem;
import com.torlera.android.common.swipemenulistview.SwipeMenuListView;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.story.AddScenicStoryActivity;
import com.torlera.android.tourist.activity.story.ReleaseStoryActivity;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryItem;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_draftscenery)
public class DraftStoryFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.lm_list)
    SwipeMenuListView menuListView;
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout refreshLayout;

    private BaseListAdapter<StoryItem> draftAdapter;
    private ReleaseStoryActivity activity;
    /**
     * Next page number to request. Each refresh resets it to 1, and each successful reply advances
     * it by one.
     */
    private int pageIndex;

    /**
     * Converts density-independent pixels to screen pixels and drops the fraction; at density 2.0,
     * 60dp becomes 120px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ReleaseStoryActivity, or this cast throws ClassCastException. Its
        // dialog, loading view and upLoadFile request method are used throughout the fragment.
        activity = (ReleaseStoryActivity) context;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the adapter position set by ViewUtils.bindClick in bindView, so the click
        // resolves to the story shown in that row.
        int clickedPosition = (int) v.getTag();
        StoryItem item = draftAdapter.getItem(clickedPosition);
        if (item != null) {
            CreateScenery scenery = new CreateScenery();
            scenery.setTitle(item.getStoryTitle());
            scenery.setId(item.getId() + "");
            startActivity(new Intent(getContext(), AddScenicStoryActivity.class).putExtra(IntentExtras.extraCusTags, scenery));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads a StoryItem stored on the row view under the key R.color.layout_bg_color. When no
        // story is stored there, the tap does nothing.
        StoryItem tag = (StoryItem) view.getTag(R.color.layout_bg_color);
        if (tag != null) {
            CreateScenery scenery = new CreateScenery();
            scenery.setTitle(tag.getStoryTitle());
            scenery.setId(tag.getId() + "");
            startActivity(new Intent(getContext(), AddScenicStoryActivity.class).putExtra(IntentExtras.extraCusTags, scenery));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so the list does no further handling of it.
        return true;
    }

    @Override
    public void onLoadMore() {
        loadStories(true);
    }

    @Override
    public void onRefresh() {
        loadStories(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings the list up to date after returning from the editor.
        loadStories(false);
    }

    private void initViews() {
        menuListView.setOnItemLongClickListener(this);
        menuListView.setOnItemClickListener(this);
        draftAdapter = new BaseListAdapter<StoryItem>(getActivity(),
                R.layout.draft_scenery_ltem) {
            @Override
            protected void bindView(int position, ViewHolder holder, StoryItem item) {
                // Shows the title, or an empty string when it is null. The last-update label uses
                // createTime whenever modifyTime is 0. The cover image URL is imageBaseUrl plus
                // the story's cover path.
                ImageView describeImage = (ImageView) holder.findView(R.id.id_describe_image);
                TextView title = (TextView) holder.findView(R.id.id_title);
                TextView nickname = (TextView) holder.findView(R.id.id_nickname);
                // 设置 标题
                title.setText(item.getStoryTitle() == null ? "" : item
                        .getStoryTitle());
                // 设置时间
                nickname.setText("最近更新时间:"
                        + TimeUtils.formatTimestamp(item.getModifyTime() == 0
                        ? item.getCreateTime() : item.getModifyTime(),
                        "yyyy-MM-dd HH:mm"));
                // 加载封面图
                ImageLoader.loadImage(describeImage, ApiUrls.imageBaseUrl
                        + item.getCoverPlanUrl());

                // Routes cover-image taps to onClick, which reads this position back from the
                // view's tag.
                ViewUtils.bindClick(describeImage, position, DraftStoryFragment.this);
            }
        };

        menuListView.setAdapter(draftAdapter);

        refreshLayout.setOnRefreshListener(this);

        // Each row's swipe menu gets exactly one item: a red, 60dp-wide delete button with a
        // drawable icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dpToPx(60));
                // set a icon
                deleteItem.setIcon(R.drawable.jdz_fy_fbfy_shanchu);
                // add to menu
                menu.addItem(deleteItem);
            }
        };
        menuListView.setMenuCreator(creator);

        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row whose menu was tapped. index is not read because the menu
                // has only one item.
                StoryItem item = draftAdapter.getItem(position);
                if (item != null) {
                    confirmDelete(item);
                }
                return false;
            }
        });
    }

    private void confirmDelete(final StoryItem story) {
        // Deletion runs only from the dialog's confirm button. The message asks the user whether
        // to delete this story.
        activity.showDialog("你是否要删除改条故事？", "确定", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("k", BaseApplication.getChannel());
                        // Shown before the request and hidden in onResult whatever the outcome.
                        activity.getLoadingView().show();
                        // The delete request carries the channel as "k" and puts the story id in
                        // the URL.
                        activity.upLoadFile(new TypedCallback(String.class) {


                            @Override
                            public void onResult(Result result, Object data) {
                                activity.getLoadingView().hide();
                                if (result.getS()) {
                                    // Removes the same StoryItem object that was confirmed, so the
                                    // row disappears without a reload.
                                    draftAdapter.remove(story);
                                    activity.showToastShort("删除成功！");
                                } else {
                                    // On failure, shows the server's own message from the result.
                                    ToastUtil.show(result.getM());
                                }
                            }
                        }, ApiUrls.receiverStoryDelUrl(story.getId()), map);
                        // Runs right after the request is sent, without waiting for the reply.
                        activity.setDestoryDialog();
                    }
                });
    }

    /**
     * With loadMore false, this shows the refresh spinner and restarts at page 1. With loadMore
     * true, it keeps the current pageIndex so the reply is appended.
     */
    protected void loadStories(final boolean loadMore) {
        if (!loadMore) {
            refreshLayout.setRefreshing(true);
            pageIndex = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        // "false" restricts the query to drafts, and receiverId limits it to the current session
        // user's stories.
        map.put("isPublish", "false");//草稿
        // 设置发表人ID
        map.put("receiverId", UserSession.getInstance().getUser().getD()
                .getUserId());
        map.put("p", pageIndex);
        // Page size of 1000, sent as a string, so one page normally holds the whole draft list.
        map.put("l", "1000");
        activity.upLoadFile(new TypedCallback(StoryItem.class) {

            @Override
            public void onResult(Result result, Object data) {
                refreshLayout.setRefreshing(false);
                // A failed reply or null data leaves both the list and the page number unchanged,
                // but the spinner is stopped in every case.
                if (result.getS() && data != null) {
                    List list = (List) data;
                    // A refresh sets pageIndex to 1 and this success raises it to 2, so a later
                    // load-more asks for page 2.
                    pageIndex++;
                    // Old rows are cleared only once replacements have arrived, so a failed
                    // refresh keeps the previous list visible.
                    if (!loadMore) {
                        draftAdapter.clear();
                    }
                    draftAdapter.addAll(list);
                }
            }
        }, ApiUrls.selectStoryByConditionUrl(), map);
    }

}
