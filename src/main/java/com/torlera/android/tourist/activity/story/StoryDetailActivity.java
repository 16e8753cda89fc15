/*
 * Shows a published story read-only. onCreate reads the story id from the intent and builds a
 * vertical list whose adapter starts with a header item of type -1. loadStory then fetches the
 * story description and hands it to the adapter. The share button gets its handler only after a
 * successful load and reads title, head picture and log id from the adapter at click time. The
 * collection checkbox sends an add or remove request and restores its previous state if the
 * request fails.
 */
package com.torlera.android.tourist.activity.story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryDetailAdapter2;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryContents;
import com.torlera.android.tourist.model.entity.StoryDes;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 攻略详情
 */
@ContentView(R.layout.activity_story_detail_to)
public class StoryDetailActivity extends BaseActivity {
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.btn_share)
    private View shareButton;
    @ViewInject(R.id.btn_collection)
    private CheckBox collectCheckBox;
    private SceneryDetailAdapter2 adapter;
    /**
     * Read from the intent extra in onCreate, 0 if absent; used for loading, sharing and both
     * collection requests.
     */
    private long storyId;

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Builds a content item carrying only a view type; initRecyclerView uses -1 for the header
     * row.
     */
    private StoryContents createContents(int itemType) {
        StoryContents contents = new StoryContents();
        contents.setItem_Type(itemType);
        return contents;
    }

    /**
     * A null result changes nothing, so the share button keeps no handler until a story has
     * loaded.
     */
    private void showStory(StoryDes data) {
        if (data != null) {
            adapter.setStoryDes(data);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator2.shareStory(v.getContext(), adapter.getStoryDes().getStoryTitle(),
                            adapter.getStoryDes().getStoryHeadPic(), storyId, adapter.getStoryDes().getLogId());
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new SceneryDetailAdapter2(this);
        recyclerView.setAdapter(adapter);
        // The header is bound before any data arrives, so the list shows its header row while the
        // story loads.
        adapter.add(createContents(-1));
    }

    /*************
     * back
     ************/
    @Event(R.id.btn_back)
    private void btn_back(View view) {
        finish();
    }

    /*************
     * 收藏
     ************/
    @Event(R.id.btn_collection)
    private void btn_collection(View view) {
        // The checkbox has already toggled when this click handler runs, so checked means the user
        // wants to add.
        if (collectCheckBox.isChecked()) {
            addCollection();
        } else {
            removeCollection();
        }
    }

    /**************
     * 请求攻略
     ***************/
    private void loadStory() {
        getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("storyId", storyId);
        requstGet(new TypedCallback(StoryDes.class) {
            @Override
            public void onResult(final Result paramT, Object paramD) {
                getLoadingView().hide();
                // Display needs both a success flag and a non-null body; otherwise the server
                // message is shown.
                if (paramT.getS() == true && paramD != null) {
                    StoryDes data = (StoryDes) paramD;
                    showStory(data);
                } else
                    ToastUtil.show(paramT.getM());
            }
        }, ApiUrls.storyContentDescUrl(), map);
    }

    /************
     * 添加收藏
     ***********/
    private void addCollection() {
        getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        // Add and remove send identical parameters, the story id under the key url, to the same
        // endpoint; only the checkbox state and the messages differ.
        map.put("url", storyId);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result paramT, Object paramD) {
                getLoadingView().hide();
                // Success needs both a success flag and a non-null body; otherwise the box is
                // unchecked again to undo the tap.
                if ((paramT.getS() == true) && (paramD != null)) {
                    collectCheckBox.setChecked(true);
                    ToastUtil.show("收藏成功！");
                } else {
                    collectCheckBox.setChecked(false);
                    ToastUtil.show(paramT.getM());
                }
            }
        }, ApiUrls.operateStoryUrl(), map);
    }

    /****************
     * 取消收藏
     **************/
    private void removeCollection() {
        getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("url", storyId);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result paramT, Object paramD) {
                getLoadingView().hide();
                if ((paramT.getS() == true) && (paramD != null)) {

                    collectCheckBox.setChecked(false);
                    ToastUtil.show("取消收藏成功！");
                } else {
                    // On failure the box is checked again so it goes back to the collected state.
                    collectCheckBox.setChecked(true);
                    ToastUtil.show(paramT.getM());
                }
            }
        }, ApiUrls.operateStoryUrl(), map);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        // Initializes the Baidu map SDK with the application context before the list and adapter
        // are built.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        storyId = getIntent().getLongExtra(IntentExtras.extraContent, 0l);
        initRecyclerView();
        loadStory();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
