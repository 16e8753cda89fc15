/*
 * Shows the signed-in user's own sight with share, edit and delete buttons in place of the public
 * page's collect action. The content is requested once with the user id from UserSession. The
 * response stores the review state, tags the share and edit buttons, centres the map, and splices
 * the sight fragments into a list that setupViews seeds with two marker items. The map panel
 * tracks the second-to-last list item while scrolling. Delete goes through a confirmation dialog;
 * edit hands the sight's id and title to AddScenicSomeActivity and closes this screen.
 */
package com.torlera.android.tourist.activity.orderpay;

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
import com.torlera.android.common.adapter.SceneryDetailAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ConfirmDeleteDialog;
import com.torlera.android.common.dialog.WarnDialog;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.tourist.activity.AddScenicSomeActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;
import com.torlera.android.tourist.model.entity.SightFragments;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scenery_detail_my)
public class SceneryDetailMeActivity extends BaseActivity {


    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.map_layout)
    private DetailMapLayout mapLayout;


    @ViewInject(R.id.btn_share)
    private View shareButton;

    @ViewInject(R.id.btn_edit)
    private View editButton;

    private SceneryDetailAdapter adapter;

    /**
     * Sight id from the intent, 0 when absent; used for the content request and for delete.
     */
    private long sceneryId;

    private long userId;

    //状态
    private int sceneryState;

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Builds a fragment that carries only an item type, used as a fixed marker row; this class
     * uses types -1, 4 and -2.
     */
    private SightFragments createSightFragment(int itemType) {
        SightFragments sightFragments = new SightFragments();
        sightFragments.setItem_Type(itemType);
        return sightFragments;
    }

    /**
     * Unlike the public page, this only centres the map: no tap handler and no nearby requests.
     */
    private void showMapLocation(double latitude, double longitude) {
        mapLayout.release();
        mapLayout.setLocation(latitude, longitude);
    }

    /**
     * Created in setupViews, so deleteScenery can only work once setupViews has run.
     */
    private ConfirmDeleteDialog actionMenu;

    /**
     * Each call replaces the dialog's confirm listener, so only the latest sightId is used.
     * Confirming sends published=2 to the sight's URL and dismisses the dialog at once, before the
     * response. Success returns RESULT_OK to the caller and closes the screen; failure shows the
     * server message and stays.
     */
    private void deleteScenery(final long sightId) {
        actionMenu.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("published", "2");//2 为删除
                getLoadingView().show();
                upLoadFile(new TypedCallback(String.class) {
                               @Override
                               public void onResult(Result mResult, Object attach) {
                                   getLoadingView().dismiss();
                                   if (mResult.getS()) {
                                       ToastUtil.show("删除成功");
                                       setResult(RESULT_OK);
                                       finish();
                                   } else {
                                       ToastUtil.show(mResult.getM());
                                   }
                               }
                           }, ApiUrls.sightUrl(sightId),
                        params);
                actionMenu.dismiss();
            }
        });
        actionMenu.showDialog();
    }

    /**
     * Both buttons are tagged with the sight so their handlers can read it back. Fragments go in
     * at index 1, just after the -1 marker, and a -2 marker is appended; with three fragments the
     * list built here becomes -1, f1, f2, f3, 4, -2.
     */
    private void showContent(SceneryContent content) {
        if (content.getSightVo() != null) {

            sceneryState = content.getSightVo().getStateId();
            shareButton.setTag(content.getSightVo());
            editButton.setTag(content.getSightVo());

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductNavigator2.share(view.getContext(), (SightVo) view.getTag());
                }
            });
            adapter.setSight(content.getSightVo());
            showMapLocation(content.getSightVo().getLat(), content.getSightVo().getLng());
        }
        if (content.getSightFragments() != null && content
                .getSightFragments().size() != 0) {
            adapter.addAll(1, content.getSightFragments());
            adapter.add(createSightFragment(-2));
        }
    }

    private void setupViews() {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new SceneryDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        DimenHelper.adjustSize(mapLayout);


        AnimUtils.setTranslationY(mapLayout, -1000.0F);
        // Adds the window title height to dimen_10, so the map sits lower relative to its item
        // than on the public page.
        final float margin = this.getResources().getDimension(R.dimen.dimen_10) + this.getResources().getDimension(R.dimen.window_title_height);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader.setLoadingEnabled(SceneryDetailMeActivity.this.recyclerView.getContext(), newState == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // the map follows the second to last item of the list
                View view = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 2);
                if (view == null) {
                    AnimUtils.setTranslationY(mapLayout, -1000.0F);
                } else {
                    AnimUtils.setTranslationY(mapLayout, view.getTop() + margin);
                }
            }
        });

        // Seeds the -1 and 4 markers so that showContent can insert fragments between them.
        adapter.add(createSightFragment(-1));
        adapter.add(createSightFragment(4));
        actionMenu = new ConfirmDeleteDialog(this);
    }

    @Event(R.id.btn_back)
    private void btn_back(View view) {
        finish();
    }

    @Event(R.id.btn_del)
    private void btn_del(View view) {
        //状态 2 为审核中
        if (sceneryState == 2) {
            new WarnDialog(this).setMessage("您发布的风景正在审核中，暂时无法进行编辑。").showDialog();
        } else {
            deleteScenery(sceneryId);
        }
    }

    @Event(R.id.btn_edit)
    private void btn_edit(View view) {
        SightVo bean = (SightVo) view.getTag();
        // The tag is set only in showContent, so taps before the content arrives do nothing.
        if (bean == null) {
            return;
        }
        //状态 2 为审核中
        if (bean.getStateId() == 2) {
            new WarnDialog(this).setMessage("您发布的风景正在审核中，暂时无法进行编辑。").showDialog();
        } else {
            CreateScenery scenery = new CreateScenery();
            // The id is passed as a string, and only id and title are carried to the edit screen.
            scenery.setId("" + bean.getId());
            scenery.setTitle(bean.getTitle());
            startActivity(new Intent(this, AddScenicSomeActivity.class).putExtra(IntentExtras.extraCusTags, scenery));
            // This screen closes without setting a result, unlike the delete path.
            finish();
        }
    }

    /**
     * Same request and handling as the public page; no request is sent when sceneryId is 0.
     */
    private void loadSceneryContent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        if (0 != sceneryId) {
            getLoadingView().show();
            params.put("sightId", sceneryId);
            params.put("userId", userId);
            requstGet(new TypedCallback(SceneryContent.class) {
                @Override
                public void onResult(Result mResult, Object attach) {
                    getLoadingView().dismiss();
                    if (mResult.getS() && attach != null) {
                        SceneryContent scenery = (SceneryContent) attach;
                        showContent(scenery);
                    } else {
                        ToastUtil.show(mResult.getM());
                    }
                }
            }, ApiUrls.showAllSortUrl(), params);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SDKInitializer.initialize(BaseApplication.getAppContext());
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);

        sceneryId = getIntent().getLongExtra(IntentExtras.extraContent, 0);

        // The user id comes from the session's current user rather than from the intent.
        userId = UserSession.getInstance().getUser().getD().getUserId();

        setupViews();
        loadSceneryContent();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make a repeat call harmless, and the map is destroyed before
        // the base class tears down.
        if (mapLayout != null) {
            mapLayout.destroy();
            mapLayout = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on every start, not only the first.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
