/*
 * Lists the current user's published scenery entries with page-based loading, pull-to-refresh and
 * a status badge on each row. Every request goes through the host ReleaseSceneryActivity's
 * upLoadFile with a callback that replaces or appends rows, advances pageCount and decides whether
 * more pages may load. onResume, onRefresh and onLoadMore all funnel into request, so returning to
 * the fragment reloads from page one. Tapping a row opens its detail screen, tapping its badge
 * shows a dialog for its review state, and a tv_commit click opens the edit screen for the last
 * row whose badge was tapped.
 */
package com.torlera.android.fragment;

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
import com.torlera.android.common.dialog.SceneryHintDialog;
import com.torlera.android.common.dialog.SceneryNotarizeDialog;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.AddScenicSomeActivity;
import com.torlera.android.tourist.activity.ReleaseSceneryActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailMeActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//生态旅游已发布Fragment
@ContentView(R.layout.fragment_alreadycenery)
public class AlreadyceneryFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.lm_list)
    LoadMoreListView loadMoreListView;

    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Host activity captured in onAttach; each list request is sent through its upLoadFile.
     */
    private ReleaseSceneryActivity releaseSceneryActivity;
    /**
     * Holds the next page to ask for: reset to 1 on a fresh load and advanced only after a
     * successful response that carries data.
     */
    private int pageCount;//分页查询页码

    private JavaBeanBaseAdapter<SightVo> adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to ReleaseSceneryActivity; attaching it to any other host
        // throws ClassCastException.
        releaseSceneryActivity = (ReleaseSceneryActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        adapter = new SceneryAdapter(getActivity());
        loadMoreListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem can give null, in which case the click is ignored; otherwise the entry
                // id goes to the detail screen under EXTRA_CONTENT with request code 0.
                SightVo sightVo = adapter.getItem(position);
                if (sightVo != null) {
                    startActivityForResult(new Intent(getContext(), SceneryDetailMeActivity.class).putExtra(UserConstant.EXTRA_CONTENT, sightVo.getId()), 0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page one on each resume refreshes the list after coming back from the
        // detail or edit screen.
        request(false);
    }

    @Override
    public void onRefresh() {
        request(false);
    }

    @Override
    public void onLoadMore() {
        request(true);
    }


    protected void request(final boolean isRequstMore) {
        if (!isRequstMore) {
            // Only a fresh load shows the spinner and restarts at page 1; a load-more keeps the
            // current pageCount.
            swipeRefreshLayout.setRefreshing(true);
            pageCount = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Sends the token as k, asks only for published entries of the logged-in user, and
        // requests page p with a page size l of 10.
        params.put("k", BaseApplication.getToken());
        params.put("published", "1");
        params.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
        params.put("p", pageCount);
        params.put("l", "10");
        releaseSceneryActivity.upLoadFile(new HttpNetListener(SightVo.class) {

            @Override
            public void onResult(Result result, Object object) {
                // Both indicators are stopped first, whatever the outcome, so neither stays
                // running after a failed request.
                swipeRefreshLayout.setRefreshing(false);
                loadMoreListView.onLoadMoreComplete();
                if (result.getS()) {
                    if (null != object) {
                        // The page advances only when data came back, so a failed or empty
                        // response makes the next load-more ask for the same page.
                        pageCount++;
                        if (!isRequstMore) {
                            // Clearing here instead of before the request keeps the old rows
                            // visible until the new page arrives.
                            adapter.clear();
                        }
                        List<SightVo> list = (List<SightVo>) object;
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                        // An empty page ends paging; otherwise more loads while the shown rows are
                        // fewer than the total T, e.g. with T of 23 the pages give 10, 20 and 23
                        // rows and the third stops paging.
                        if (list.size() == 0) {
                            loadMoreListView.setCanLoadMore(false);
                        } else {
                            loadMoreListView.setCanLoadMore(adapter.getCount() < result.getT());
                        }
                    }
                }
                // A fresh load reporting a total of 0 empties the list even when no list object
                // came back, so stale rows do not remain.
                if (!isRequstMore && result.getT() == 0) {
                    adapter.clear();
                }
            }
        }, URLConstant.URL_MY_OR_DRAFT_SCENERY, params);
    }

    private static class SceneryAdapter extends JavaBeanBaseAdapter<SightVo> implements View.OnClickListener {
        /**
         * Last position whose status badge was tapped; the tv_commit branch of onClick reads it,
         * so that click depends on a badge click having set it first.
         */
        private int position;

        public SceneryAdapter(Context context) {
            super(context, R.layout.item_publish_scenery_layout);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, SightVo object) {
            ImageView imageView = holder.getView(R.id.id_describe_image);
            ImageView imageState = holder.getView(R.id.id_publish_status);
            CircleImageView id_recomment_face = holder.getView(R.id.id_recomment_face);
            TextView sceneryTitle = holder.getView(R.id.id_title);
            TextView browseCount = holder.getView(R.id.id_browse);
            TextView tvName = holder.getView(R.id.id_nickname);
            TextView tvAddress = holder.getView(R.id.id_address);
            // Appending an empty string turns the count into text, so setText never treats it as a
            // resource id.
            browseCount.setText(object.getClick() + "");
            sceneryTitle.setText(object.getTitle() == null ? "" : object.getTitle());
            tvAddress.setText(StringSpanHelper.getSightAdd(object.getAddress() == null ? "" : object.getAddress()));
            tvName.setText(object.getUserUame() == null ? "" : object.getUserUame());
            //相册封面
            PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + object.getData());
            //圆形头像
            PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + object.getUserHeadPortrait());


            //下架
            if (!object.getLined()) {
                // An entry that is not lined shows the offline badge whatever its stateId is.
                imageState.setImageResource(R.drawable.wdfj_yixiaxian);
            } else {
                // stateId 2 shows the under-review badge, 3 the passed badge and 4 the rejected
                // badge.
                switch (object.getStateId()) {
                    case 2:
                        //审核中
                        imageState.setImageResource(R.drawable.wdfj_shenhezhong);
                        break;
                    case 3:
                        imageState.setImageResource(R.drawable.wdfj_tongguo);
                        break;
                    case 4:
                        imageState.setImageResource(R.drawable.wdfj_weitongguo);
                        break;
                    default:
                        // Clearing the drawable keeps a reused row from showing the badge of an
                        // item it displayed earlier.
                        imageState.setImageDrawable(null);
                        break;

                }
            }

            // onClick reads the row position back from this view's tag as an int.
            ViewUtils.setClick(imageState, position, this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_publish_status) {
                // The position is kept in the field so a later tv_commit click from the dialog
                // acts on this same entry.
                position = (int) v.getTag();
                SightVo sightVo = getItem(position);
                // Offline entries and rejected ones (stateId 4) both open the notarize dialog with
                // the cause, or an empty string when none is set; stateId 2 and 3 show plain
                // hints, and any other state shows nothing.
                if (!sightVo.getLined()) {
                    showNotarizeDiglog(sightVo.getCause() == null ? "" : sightVo.getCause());
                } else {
                    if (sightVo.getStateId() == 2) {
                        new SceneryHintDialog((Activity) getContext()).setText("亲爱的用户，随心游小编正在抓紧拜读您的文章，并将于2个工作日内完成审核，请耐心等待哦。")
                                .showDialog();
                    } else {
                        if (sightVo.getStateId() == 3) {
                            new SceneryHintDialog((Activity) getContext()).setPadd().setText("审核已通过!")
                                    .showDialog();
                        } else {
                            if (sightVo.getStateId() == 4) {
                                showNotarizeDiglog(sightVo.getCause() == null ? "" : sightVo.getCause());
                            }
                        }
                    }
                }
            } else {
                if (v.getId() == R.id.tv_commit) {
                    // Uses the position saved by the last badge click and fills CreateScenery with
                    // only the id and title for the edit screen.
                    SightVo sightVo = getItem(position);
                    CreateScenery createScenery = new CreateScenery();
                    createScenery.setId(sightVo.getId() + "");
                    createScenery.setTitle(sightVo.getTitle());
                    getContext().startActivity(new Intent(getContext(), AddScenicSomeActivity.class)
                            .putExtra(UserConstant.EXTRA_CUS_TAGS, createScenery));
                }
            }
        }

        //已下线或审核未通过时的提示弹框
        private void showNotarizeDiglog(String string) {
            // The adapter itself is the dialog's commit listener, so the commit click comes back
            // into onClick.
            new SceneryNotarizeDialog((Activity) getContext()).setText(string).setOnClickCommit(this).showDialog();
        }

    }
}
