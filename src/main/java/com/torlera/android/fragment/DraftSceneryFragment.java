/*
 * Lists the signed-in user's unpublished scenery drafts inside ReleaseSceneryActivity, which the
 * fragment reaches through the cast in onAttach and uses for every request, dialog and loading
 * view. onActivityCreated sets up the adapter, the swipe delete menu and the refresh listener.
 * onResume then reloads page 1, so the list is rebuilt each time the fragment comes back into
 * view. Tapping a draft's image or row opens AddScenicSomeActivity with that draft's id and title.
 * Swiping a row shows a delete button that asks for confirmation before any request is sent.
 */
package com.torlera.android.fragment;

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
import com.torlera.android.tourist.activity.AddScenicSomeActivity;
import com.torlera.android.tourist.activity.ReleaseSceneryActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 当前用户未发布的景点草稿列表
 */
@ContentView(R.layout.fragment_draftscenery)
public class DraftSceneryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoadMoreListView.OnLoadMoreListener{
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lm_list)
    SwipeMenuListView listView;
    /**
     * Page number sent as "p"; loadData resets it to 1 on every full reload.
     */
    private int page;
    /**
     * Host activity set in onAttach; it must be attached before initViews or loadData run, since
     * both use it.
     */
    private ReleaseSceneryActivity activity;
    private BaseListAdapter<SightVo> adapter;

    public DraftSceneryFragment() {
    }

    /**
     * 把dip转化为Px
     */
    private int dipToPx(int dip) {
        // Converts density-independent pixels to pixels for the current screen, truncating toward
        // zero; for example 60 dip at a density of 2.0 gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    private void initViews() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new BaseListAdapter<SightVo>(getActivity(), R.layout.draft_scenery_ltem) {
            @Override
            protected void bindView(int position, ViewHolder holder, SightVo item) {
                ImageView imageView = holder.findView(R.id.id_describe_image);
                TextView textView = holder.findView(R.id.id_title);
                TextView textView2 = holder.findView(R.id.id_nickname);
                textView.setText(item.getTitle() == null ? "" : item.getTitle());
                // Uses the creation time when getUpdateTim() is 0 and the update time otherwise,
                // formatted as year-month-day hour:minute.
                textView2.setText("最近更新时间:" +
                        TimeUtils.formatTimestamp(item.getUpdateTim() == 0 ? item.getCreateTime() :
                        item.getUpdateTim(), "yyyy-MM-dd HH:mm"));
                ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + item.getData());
                // Stores the row position on the image so onClick can read it back from the view
                // tag and open that draft.
                ViewUtils.bindClick(imageView, position, DraftSceneryFragment.this);
            }
        };
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Every row gets the same single red delete button, 60 dip wide, so onMenuItemClick sees
        // menu index 0 for it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dipToPx(60));
                // set a icon
                deleteItem.setIcon(R.drawable.jdz_fy_fbfy_shanchu);
                // add to menu
                menu.addItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A swipe alone changes nothing on the server; deleteScenery still asks the user
                // to confirm.
                final SightVo item = adapter.getItem(position);
                if (item != null) {
                    deleteScenery(item);
                }
                return false;
            }
        });
    }

    /**
     * 删除景点
     */
    private void deleteScenery(final SightVo item) {
        // On confirm, the request goes to the sight's own URL with the channel key and published
        // set to "2". The item is removed from the list only when the server reports success;
        // otherwise the server message getM() is shown as a toast.
        activity.showDialog("你是否要删除该条景点？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                String k = BaseApplication.getChannel();
                map.put("k", k);
                map.put("published", "2");
                activity.getLoadingView().show();
                activity.upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object object) {
                        activity.getLoadingView().hide();
                        if (result.getS()) {
                            adapter.remove(item);
                            activity.showToastShort("删除成功！");
                        } else {
                            ToastUtil.show(result.getM());
                        }
                    }
                }, ApiUrls.sightUrl(item.getId()), map);
                // Closes the dialog right after the request is sent, without waiting for the
                // response; the loading view covers the wait until the callback hides it.
                activity.setDestoryDialog();
            }
        });
    }

    /**
     * fromRefresh is false from pull-to-refresh and onResume: it shows the spinner, restarts at
     * page 1 and replaces the list. It is true from onLoadMore: it keeps the current rows and
     * appends whatever the request returns.
     */
    private void loadData(final boolean fromRefresh) {
        if (!fromRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            page = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        String k = BaseApplication.getChannel();
        map.put("k", k);
        map.put("published", "0");
        map.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        map.put("p", page);
        // Asks for up to 1000 drafts in one page, filtered by published "0" and the current user's
        // id.
        map.put("l", "1000");
        activity.upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                swipeRefreshLayout.setRefreshing(false);
                if (result.getS() && object != null) {
                    List<SightVo> sights = (List<SightVo>) object;
                    if (!fromRefresh) {
                        adapter.clear();
                    }
                    adapter.addAll(sights);
                }
                // A full reload whose response reports getT() of 0 empties the list even when
                // getS() is false.
                if (!fromRefresh && result.getT() == 0) {
                    adapter.clear();
                }
            }
        }, ApiUrls.userSightListUrl, map);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so the adapter and listeners exist by the time onResume calls
        // loadData.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast ties the fragment to ReleaseSceneryActivity; attaching it to any other
        // activity throws ClassCastException.
        activity = (ReleaseSceneryActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Reads the row position that bindView stored on the tapped image.
        int position = (int) v.getTag();
        SightVo item = adapter.getItem(position);
        if (item != null) {
            CreateScenery cusTags = new CreateScenery();
            cusTags.setId(item.getId() + "");
            cusTags.setTitle(item.getTitle());
            startActivity(new Intent(getContext(), AddScenicSomeActivity.class).putExtra(
                    IntentExtras.extraCusTags, cusTags));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the draft from a keyed tag on the row view rather than by position; when the row
        // carries no SightVo under that key, the tap does nothing.
        SightVo item = (SightVo) view.getTag(R.color.layout_bg_color);
        if (item != null) {
            CreateScenery cusTags = new CreateScenery();
            cusTags.setId(item.getId() + "");
            cusTags.setTitle(item.getTitle());
            startActivity(new Intent(getContext(), AddScenicSomeActivity.class).putExtra(
                    IntentExtras.extraCusTags, cusTags));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does not also count as an item click.
        return true;
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning from AddScenicSomeActivity shows the
        // server's current drafts.
        loadData(false);
    }
}
