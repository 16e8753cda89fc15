/*
 * Shows the current user's own story with edit, delete and share actions. Unlike the read-only
 * detail screen, it fetches the story in onResume, so the content reloads each time the user comes
 * back, for example from AddScenicStoryActivity after editing. If the launching intent carries a
 * non-empty cause text, a warning dialog quoting it appears once per activity instance, guarded by
 * causeShown. Delete goes through a confirm dialog and, on success, returns RESULT_OK and closes.
 */
package com.torlera.android.tourist.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryDetailAdapter2;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ConfirmDeleteDialog;
import com.torlera.android.common.dialog.WarnDialog;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryContents;
import com.torlera.android.tourist.model.entity.StoryDes;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我发布的攻略详情
 */
@ContentView(R.layout.activity_story_detail_my)
public class StoryDetailMyActivity extends BaseActivity {
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.btn_share)
    private View shareButton;
    private SceneryDetailAdapter2 adapter;
    /**
     * Confirm dialog created once in initRecyclerView; deleteStory reuses it and replaces its
     * confirm listener on each call.
     */
    private ConfirmDeleteDialog actionSheet;
    private long storyId;
    /**
     * Becomes true after the first non-null load, so the cause warning does not come back on later
     * resumes.
     */
    private boolean causeShown;

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    private StoryContents createContents(int itemType) {
        StoryContents contents = new StoryContents();
        contents.setItem_Type(itemType);
        return contents;
    }

    /*************
     * 删除攻略
     ************/
    private void deleteStory(final long id) {
        // The listener is set before show, so confirming always deletes the id passed to this
        // call.
        actionSheet.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("k", BaseApplication.getChannel());
                // Sent with the fixed published value "2"; the story id travels in the URL built
                // by receiverStoryDeleteUrl.
                map.put("published", "2");
                getLoadingView().show();
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result paramT, Object paramD) {
                        getLoadingView().hide();
                        if (paramT.getS() == true) {
                            ToastUtil.show("删除成功");
                            // RESULT_OK tells the launching screen the story was removed.
                            setResult(RESULT_OK);
                            finish();
                        } else
                            ToastUtil.show(paramT.getM());
                    }
                }, ApiUrls.receiverStoryDeleteUrl(id), map);
                // Dismissed right after the request is sent, without waiting for its result.
                actionSheet.dismiss();
            }
        });
        actionSheet.show();
    }

    private void showStory(StoryDes data) {
        if (data != null) {
            // Needs the extra both present and non-empty; the cause text is inserted into a fixed
            // notice about the article being taken offline.
            if (!causeShown && getIntent().hasExtra("cause") && !getIntent().getStringExtra("cause").equals("")) {
                new WarnDialog(this).setMessage("亲爱的用户：由于" + getIntent().getStringExtra("cause") + "\n我们已对该文章进行了下线处理，您可以修改后重新发布。").showDialog();
            }
            adapter.setStoryDes(data);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator2.shareStory(v.getContext(), adapter.getStoryDes().getStoryTitle(),
                            adapter.getStoryDes().getStoryHeadPic(), storyId, adapter.getStoryDes().getLogId());
                }
            });
            causeShown = true;
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new SceneryDetailAdapter2(this);
        recyclerView.setAdapter(adapter);
        adapter.add(createContents(-1));
        actionSheet = new ConfirmDeleteDialog(this);
    }

    /*************
     * back
     ************/
    @Event(R.id.btn_back)
    private void btn_back(View view) {
        finish();
    }

    /*************
     * 删除
     ************/
    @Event(R.id.btn_del)
    private void btn_del(View view) {
        deleteStory(storyId);
    }

    /*************
     * 编辑
     ************/
    @Event(R.id.btn_edit)
    private void btn_edit(View view) {
        // Edit needs loaded data, so the button does nothing until the first load succeeds. The
        // editor gets a CreateScenery holding only the title and the id as a String.
        StoryDes data = adapter.getStoryDes();
        if (data != null) {
            CreateScenery story = new CreateScenery();
            story.setTitle(data.getStoryTitle());
            story.setId(storyId + "");
            startActivity(new Intent(this, AddScenicStoryActivity.class).putExtra(IntentExtras.extraCusTags, story));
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
                if (paramT.getS() == true && paramD != null) {
                    StoryDes data = (StoryDes) paramD;
                    showStory(data);
                } else
                    ToastUtil.show(paramT.getM());
            }
        }, ApiUrls.storyContentDescUrl(), map);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(BaseApplication.getAppContext());
        storyId = getIntent().getLongExtra(IntentExtras.extraContent, 0l);
        // No load here; onResume does it, and it also runs right after onCreate.
        initRecyclerView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Loading on every resume refreshes the content after it was edited on another screen.
        loadStory();
        super.onResume();
    }
}
