/*
 * Shows the signed-in user's published stories in a paged list with pull-to-refresh, sending each
 * request through the host ReleaseStoryActivity's upLoadFile. A refresh (on resume, on swipe, or
 * when the detail screen returns RESULT_OK) asks for page 1 and replaces the rows. A load-more
 * asks for the page held in pageCount and appends to the rows. Tapping a row opens the detail
 * screen for a result. Tapping the offline badge shows a dialog whose commit button opens the
 * editor; the badge click records the row index in position, and the commit click then reads it.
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
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.dialog.SceneryNotarizeDialog;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.PicassoConfig;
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
public class AlreadyStoryFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @ViewInject(R.id.lm_list)
    LoadMoreListView loadMoreListView;

    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private JavaBeanBaseAdapter<StoryItem> adapter;
    /**
     * Next page number for load-more, set to one past the last page that loaded successfully; it
     * stays 0 until the first success.
     */
    private int pageCount;

    /**
     * Host activity that sends the list requests; the cast in onAttach throws ClassCastException
     * if the fragment is attached to any other activity.
     */
    private ReleaseStoryActivity releaseSceneryActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        releaseSceneryActivity = (ReleaseStoryActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onAttach because it needs the injected views and
        // getActivity().
        init();
    }

    private void init() {
        adapter = new JavaBeanBaseAdapter<StoryItem>(getActivity(), R.layout.ecologicaltourism_item_story) {
            @Override
            protected void bindView(final int position, ViewHolder holder, final StoryItem object) {
                ImageView iv = (ImageView) holder.getView(R.id.id_describe_image);
                ImageView imageState = (ImageView) holder.getView(R.id.id_publish_status);
                CircleImageView id_recomment_face = (CircleImageView) holder.getView(R.id.id_recomment_face);
                TextView sceneryTitle = (TextView) holder.getView(R.id.id_title);
                TextView browseCount = (TextView) holder.getView(R.id.id_browse);
                TextView tvName = (TextView) holder.getView(R.id.id_nickname);
                TextView tvAddress = (TextView) holder.getView(R.id.id_address);
                // Appending "" turns the int into text, so setText does not treat the visit count
                // as a string resource id.
                browseCount.setText(object.getVisitAmount() + "");
                sceneryTitle.setText(object.getStoryTitle() == null ? "" : object.getStoryTitle());
                // The address field is always blanked, because rows reuse their views.
                tvAddress.setText("");
                tvName.setText(object.getPublisherNickName() == null ? "" : object.getPublisherNickName());
                // The server sends relative image paths, so each one is prefixed with IMAGE_URL.
                PicassoConfig.loadMiddleList(iv, URLConstant.IMAGE_URL + object.getCoverPlanUrl());
                PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + object.getPublisherHeadPortrait());
                // The badge shows only for offline stories; its tag carries the row index, which
                // onClick reads back as an int.
                ViewUtils.visibility(imageState, object.getIsOffline() ? View.VISIBLE : View.GONE);
                ViewUtils.setClick(imageState, position, AlreadyStoryFragment.this);
            }
        };
        loadMoreListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoryItem sightVo = adapter.getItem(position);
                if (sightVo != null) {
                    // Request code 0 matches the check in onActivityResult, and a missing offline
                    // reason is sent as an empty "cause".
                    startActivityForResult(new Intent(getContext(), StoryDetailMyActivity.class).putExtra(UserConstant.EXTRA_CONTENT, sightVo.getId())
                            .putExtra("cause", sightVo.getOfflineReason() == null ? "" : sightVo.getOfflineReason()), 0);
                }
            }
        });
    }

    /**
     * Row index shared between the badge click and the dialog's commit click; it is 0 until a
     * badge has been tapped.
     */
    private int position;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_publish_status) {
            position = (int) v.getTag();
            StoryItem story = adapter.getItem(position);
            if (story.getIsOffline()) {
                // The fragment is the dialog's commit listener, so the tv_commit click comes back
                // into the second branch of this method.
                new SceneryNotarizeDialog((Activity) getContext())
                        .setText("亲爱的用户：由于" + (story.getOfflineReason() == null ? "" : story.getOfflineReason()) + "\n我们已对该文章进行了下线处理，您可以修改后重新发布。")
                        .setOnClickCommit(this).showDialog();
            }
        } else if (v.getId() == R.id.tv_commit) {
            // Reuses the index stored by the earlier badge click, so the editor opens for the
            // story whose dialog was shown.
            StoryItem story = adapter.getItem(position);
            if (story != null) {
                CreateScenery createScenery = new CreateScenery();
                createScenery.setTitle(story.getStoryTitle());
                // The numeric id is passed as a string, as CreateScenery stores it.
                createScenery.setId(story.getId() + "");
                startActivity(new Intent(getContext(), AddScenicStoryActivity.class)
                        .putExtra(UserConstant.EXTRA_CUS_TAGS, createScenery));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the editor or any
        // other screen.
        loadNet(false);
    }

    @Override
    public void onRefresh() {
        loadNet(false);
    }

    @Override
    public void onLoadMore() {
        loadNet(true);
    }

    /**
     * 联网请求
     *
     * @param isRequstMore
     */
    protected void loadNet(final boolean isRequstMore) {
        // A refresh asks for page 1 and shows the spinner; load-more asks for the current page
        // number.
        if (!isRequstMore) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getToken());
        params.put("isPublish", "true");
        params.put("receiverId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
        // Example: a refresh requests page 1, and on success pageCount becomes 2. The next
        // load-more requests page 2, then pageCount becomes 3. A failed request leaves pageCount
        // as it was, so the same page is asked for again.
        final int requestedPage = isRequstMore ? pageCount : 1;
        params.put("p", requestedPage);
        params.put("l", "10");
        releaseSceneryActivity.upLoadFile(new HttpNetListener(StoryItem.class) {
            @Override
            public void onResult(Result result, Object obj) {
                // Both loading indicators stop whatever the result, including a failed request.
                swipeRefreshLayout.setRefreshing(false);
                loadMoreListView.onLoadMoreComplete();
                if (result.getS() && obj != null) {
                    List<StoryItem> list = (List<StoryItem>) obj;
                    pageCount = requestedPage + 1;
                    if (!isRequstMore) {
                        // Old rows are cleared only after a successful refresh, so a failed
                        // refresh keeps the current list on screen.
                        adapter.clear();
                    }
                    adapter.addAll(list);
                    // An empty page turns off load-more. Otherwise load-more stays on while fewer
                    // rows are shown than the server total: 20 rows against a total of 25 keeps it
                    // on, and 25 against 25 turns it off.
                    if (list.size() == 0) {
                        loadMoreListView.setCanLoadMore(false);
                    } else {
                        loadMoreListView.setCanLoadMore(adapter.getCount() < result.getT());
                    }
                }
            }
        }, URLConstant.URL_STROY_CONDITION_LIST(), params);
    }

    /**
     * 更新界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's request code with RESULT_OK triggers a reload here.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            loadNet(false);
        }
    }
}
