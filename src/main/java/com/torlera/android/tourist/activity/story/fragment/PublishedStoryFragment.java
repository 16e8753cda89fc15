/*
 * Lists the signed-in user's published stories ten at a time, with pull-to-refresh and load-more
 * paging through the host ReleaseStoryActivity's upLoadFile. Stories that were taken offline show
 * a status icon. Tapping it opens a dialog giving the reason, and confirming that dialog opens
 * AddScenicStoryActivity to edit the story. The clickedPosition field carries the row between
 * those two clicks. Tapping a row opens StoryDetailMyActivity for a result, and a RESULT_OK
 * return, a resume or a refresh reloads the first page.
 */
package com.torlera.android.tourist.activity.story.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ModifyHintDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.story.AddScenicStoryActivity;
import com.torlera.android.tourist.activity.story.ReleaseStoryActivity;
import com.torlera.android.tourist.activity.story.StoryDetailMyActivity;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryItem;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_alreadycenery)
public class PublishedStoryFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.lm_list)
    LoadMoreListView listView;
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout refreshLayout;

    private BaseListAdapter<StoryItem> storyAdapter;
    private ReleaseStoryActivity activity;
    /**
     * pageIndex is the page a load-more will request. clickedPosition remembers the row whose
     * offline icon was last tapped, so the dialog's confirm click can find that story.
     */
    private int pageIndex = 1, clickedPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when a row opens StoryDetailMyActivity, and only a
        // RESULT_OK return triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            loadStories(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ReleaseStoryActivity) context;
    }

    @Override
    public void onClick(View v) {
        // This handler receives two kinds of click: the offline icon in a row, and the dialog's
        // confirm button, because the dialog's confirm listener is also this fragment.
        if (v.getId() == R.id.id_publish_status) {
            // Saved before the dialog opens, because the tv_commit branch reads it later. The icon
            // click must therefore come first.
            clickedPosition = (int) v.getTag();
            StoryItem item = storyAdapter.getItem(clickedPosition);

            // Only offline stories get the dialog. Its text embeds the offline reason, or an empty
            // string, and tells the user the article was taken offline and can be edited and
            // republished.
            if (item.getIsOffline()) {
                ModifyHintDialog dialog = new ModifyHintDialog((Activity) getContext());
                dialog.setMessage("亲爱的用户：由于" + (item.getOfflineReason() != null ? item.getOfflineReason() : "") + "\n我们已对该文章进行了下线处理，您可以修改后重新发布。");
                dialog.setConfirmListener(this).show();

            }
        } else if (v.getId() == R.id.tv_commit) {
            // Uses the row saved from the earlier icon tap and passes its title and id to the
            // editor in a CreateScenery.
            StoryItem item = storyAdapter.getItem(clickedPosition);
            if (item != null) {
                CreateScenery scenery = new CreateScenery();
                scenery.setTitle(item.getStoryTitle());
                scenery.setId(item.getId() + "");
                startActivity(new Intent(getContext(), AddScenicStoryActivity.class).putExtra(IntentExtras.extraCusTags, scenery));
            }
        }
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
        loadStories(false);
    }

    private void initViews() {

        storyAdapter = new BaseListAdapter<StoryItem>(getActivity(),
                R.layout.ecologicaltourism_item_story) {

            @Override
            protected void bindView(int position, ViewHolder holder, StoryItem item) {
                // Binds one row. Visit count, title and publisher nickname come from the story,
                // with title and nickname empty when null. The address text is always cleared.
                // Cover and avatar images load from imageBaseUrl plus their paths.
                ImageView describeImage = (ImageView) holder.findView(R.id.id_describe_image);
                ImageView publishStatus = (ImageView) holder.findView(R.id.id_publish_status);
                CircleImageView recommentFace = (CircleImageView) holder.findView(R.id.id_recomment_face);
                TextView title = (TextView) holder.findView(R.id.id_title);
                TextView browse = (TextView) holder.findView(R.id.id_browse);
                TextView nickname = (TextView) holder.findView(R.id.id_nickname);
                TextView address = (TextView) holder.findView(R.id.id_address);

                // 设置浏览量
                browse.setText(item.getVisitAmount() + "");
                // 设置 标题
                title.setText(item.getStoryTitle() == null ? "" : item
                        .getStoryTitle());
                // 设置地址
                address.setText("");
                // 设置发表者昵称
                nickname.setText(item.getPublisherNickName() == null ? ""
                        : item.getPublisherNickName());
                // 加载封面图
                ImageLoader.loadImage(describeImage, ApiUrls.imageBaseUrl
                        + item.getCoverPlanUrl());
                // 加载发表着头像
                ImageLoader.loadAvatar(recommentFace, ApiUrls.imageBaseUrl
                        + item.getPublisherHeadPortrait());

                // The status icon is visible only for offline stories and is tagged with its row
                // position for onClick.
                ViewUtils.setVisibilityIfChanged(publishStatus, item.getIsOffline() ? View.VISIBLE : View.GONE);
                ViewUtils.bindClick(publishStatus, position, PublishedStoryFragment.this);
            }
        };

        listView.setAdapter(storyAdapter);

        refreshLayout.setOnRefreshListener(this);

        // Scrolling to the end of the list calls onLoadMore, which appends the next page.
        listView.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                StoryItem item = storyAdapter.getItem(position);
                if (item != null) {
                    // Passes the story id and, under "cause", the offline reason or an empty
                    // string. Request code 0 ties the return to onActivityResult.
                    startActivityForResult(new Intent(getContext(), StoryDetailMyActivity.class)
                            .putExtra(IntentExtras.extraContent, item.getId()).putExtra("cause", item.getOfflineReason() != null ? item.getOfflineReason() : ""), 0);
                }
            }
        });
    }

    /**
     * A refresh (loadMore false) asks for page 1 and clears the list on a good reply; load
     * more appends the next page.
     */
    protected void loadStories(final boolean loadMore) {
        if (!loadMore) {
            refreshLayout.setRefreshing(true);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("isPublish", "true");
        map.put("receiverId", UserSession.getInstance().getUser().getD()
                .getUserId());
        // Captured as final so the callback advances from the page actually requested. After a
        // refresh asks for page 1, success sets pageIndex to 2, and the next load-more asks for
        // page 2.
        final int requestedPage = loadMore ? pageIndex : 1;
        map.put("p", requestedPage);
        map.put("l", "10");

        activity.upLoadFile(new TypedCallback(StoryItem.class) {

            @Override
            public void onResult(Result result, Object data) {
                refreshLayout.setRefreshing(false);
                // Both the refresh spinner and the load-more footer are reset on every reply,
                // successful or not.
                listView.onLoadComplete();
                if (result.getS() && data != null) {
                    List list = (List) data;
                    pageIndex = requestedPage + 1;
                    if (!loadMore) {
                        storyAdapter.clear();
                    }
                    storyAdapter.addAll(list);
                    // An empty page stops further loading. Otherwise loading continues while fewer
                    // rows are shown than the total t. With t = 25, pages of 10, 10 and 5 give 25
                    // rows, and 25 < 25 is false, so loading stops.
                    if (list.size() == 0) {
                        listView.setCanLoadMore(false);
                    } else {
                        listView.setCanLoadMore(storyAdapter.getCount() < result.getT());
                    }
                }
            }
        }, ApiUrls.selectStoryByConditionUrl(), map);
    }

}
