/*
 * Shows a paged list of the current user's published sight entries inside a
 * ReleaseSceneryActivity, with pull-to-refresh and load-more both going through loadData. Each
 * request is sent through the host activity's upLoadFile to the sight endpoint. The callback
 * either replaces or appends the adapter contents, then decides whether more pages remain by
 * comparing the adapter count with the server total. The list reloads from page 1 on every
 * onResume, and tapping a row opens the detail screen for that item's id. Each row has a status
 * badge, and tapping it opens a dialog chosen by the same lined/state rules that picked the badge.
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
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ModifyHintDialog;
import com.torlera.android.common.dialog.WarnDialog;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.UserSession;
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

@ContentView(R.layout.fragment_alreadycenery)
public class AlreadySceneryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMoreListener{
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lm_list)
    LoadMoreListView listView;

    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to a
     * ReleaseSceneryActivity; any other host throws ClassCastException there.
     */
    private ReleaseSceneryActivity activity;
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private int page;
    private BaseListAdapter<SightVo> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    private void initList() {
        adapter = new AlreadySceneryAdapter(getActivity());

        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored; otherwise the sight id is passed to the
                // detail screen under IntentExtras.extraContent with request code 0.
                SightVo sightVo=adapter.getItem(position);
                if (sightVo!=null){
                    startActivityForResult(new Intent(getContext(), SceneryDetailMeActivity.class)
                    .putExtra(IntentExtras.extraContent,sightVo.getId()),0);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(ReleaseSceneryActivity)context;
    }

    @Override
    public void onRefresh() {
        loadData(false);

    }

    /**
     * Loads data: false refreshes from page 1 replacing the list, true appends the next page.
     */
    protected void loadData(final boolean loadMore){
        // Refresh path: show the spinner and restart at page 1. Load-more keeps the current page
        // and does not touch the spinner.
        if(!loadMore) {
            refreshLayout.setRefreshing(true);
            page = 1;
        }
        HashMap<String,Object> params=new HashMap<>();
        params.put("k",BaseApplication.getChannel());
        params.put("published","1");
        // The user id is read from the current UserSession with no checks, so a signed-in user is
        // expected whenever this runs.
        params.put("userId",UserSession.getInstance().getUser().getD().getUserId());
        // p is the page number and l the page size, fixed at 10 rows per request.
        params.put("p",page);
        params.put("l","10");
        activity.upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object o) {
                // Both indicators are stopped on every response, success or not, so a failed
                // request does not leave the spinner or the load-more footer running.
                refreshLayout.setRefreshing(false);
                listView.onLoadComplete();
                //刷新或加载更多成功
                if(result.getS() && o != null) {
                    // Worked example: with a server total of 25, page 1 gives count 10 < 25, so
                    // load-more stays on, and page 3 brings the count to 25, which is not < 25, so
                    // it turns off. An empty page turns load-more off whatever the total says.
                    page++;
                    if(!loadMore){
                        adapter.clear();
                    }
                    List<SightVo> data=(List<SightVo>)o;
                    adapter.addAll(data);
                    adapter.notifyDataSetChanged();
                    if(data.size()==0){
                        listView.setCanLoadMore(false);
                    }else {
                        listView.setCanLoadMore(adapter.getCount() < result.getT());
                    }
                }
                // Runs whether or not the success branch ran: a refresh whose result reports a
                // total of zero empties the list.
                if(!loadMore && result.getT()==0){
                    adapter.clear();
                }
            }
        },ApiUrls.sightAnnOrDraftUrl,params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of this reload, returning from the detail screen or another activity always
        // restarts the list at page 1.
        loadData(false);
    }

    private static class AlreadySceneryAdapter extends BaseListAdapter<SightVo> implements View.OnClickListener{
        /**
         * Row index of the last tapped status badge. The tv_commit branch of onClick reads it, so
         * it only means something after a badge tap.
         */
        private int selectedPosition;
        public AlreadySceneryAdapter(Context context) {
            super(context, R.layout.item_publish_scenery_layout);
        }

        private void showCause(String msg){
            // The dialog's confirm listener is this adapter, so its confirm click comes back into
            // onClick; that is why onClick also handles tv_commit.
            new ModifyHintDialog((Activity)getContext()).setMessage(msg).setConfirmListener(this).show();
        }

        @Override
        protected void bindView(int position, ViewHolder viewHolder, SightVo item) {
            ImageView describeImage = (ImageView) viewHolder.findView(R.id.id_describe_image);
            ImageView publishStatus = (ImageView) viewHolder.findView(R.id.id_publish_status);
            CircleImageView recommendFace = (CircleImageView) viewHolder.findView(R.id.id_recomment_face);
            TextView title = (TextView) viewHolder.findView(R.id.id_title);
            TextView browse = (TextView) viewHolder.findView(R.id.id_browse);
            TextView nickName = (TextView) viewHolder.findView(R.id.id_nickname);
            TextView address = (TextView) viewHolder.findView(R.id.id_address);
            browse.setText(item.getClick()+"");
            title.setText(item.getTitle()==null?"":item.getTitle());
            address.setText(SpanHelper.createOrangeLeadText(item.getAddress()==null?"":item.getAddress()));
            nickName.setText(item.getUserUame()==null?"":item.getUserUame());
            ImageLoader.loadImage(describeImage, ApiUrls.imageBaseUrl + item.getData());
            ImageLoader.loadCircleImage(recommendFace,ApiUrls.imageBaseUrl+item.getUserHeadPortrait());
            // Badge rule: an item that is not lined always gets the same badge whatever its state.
            // Lined items map states 2, 3 and 4 to their own drawables, and any other state clears
            // the image.
            if (!item.getLined()){
                publishStatus.setImageResource(R.drawable.wdfj_yixiaxian);
            }else {
                switch (item.getStateId()){
                    case 2:
                        publishStatus.setImageResource(R.drawable.wdfj_shenhezhong);
                        break;
                    case 3:
                        publishStatus.setImageResource(R.drawable.wdfj_tongguo);
                        break;
                    case 4:
                        publishStatus.setImageResource(R.drawable.wdfj_weitongguo);
                        break;
                    default:
                        publishStatus.setImageDrawable(null);
                }
            }
            // onClick reads this badge's tag back as an int row position, so bindClick is expected
            // to store the position there and attach this adapter as the listener.
            ViewUtils.bindClick(publishStatus, position, this);
        }

        @Override
        public void onClick(View view) {
            Object tag;
            if (view.getId() == R.id.id_publish_status){
                tag=view.getTag();
                selectedPosition=(int)tag;
                SightVo sightVo=getItem(selectedPosition);
                // Items that are not lined, and lined items in state 4, show their cause text
                // (empty if null) in the hint dialog. States 2 and 3 show fixed messages, and any
                // other lined state shows nothing.
                if (!sightVo.getLined()){
                    showCause(sightVo.getCause()==null?"":sightVo.getCause());
                }else if (sightVo.getStateId()==2){
                    //审核中
                    new WarnDialog((Activity)getContext()).setMessage("亲爱的用户，示例小编正在抓紧拜读您的文章，并将于2个工作日内完成审核，请耐心等待哦。").showDialog();
                }else if (sightVo.getStateId()==3){
                    //已通过
                    new WarnDialog((Activity)getContext()).setMessagePadding().setMessage("审核已通过!").showDialog();
                }else if (sightVo.getStateId()==4){
                    //未通过
                    showCause(sightVo.getCause()==null?"":sightVo.getCause());
                }
            }else if (view.getId() == R.id.tv_commit){
                //已提交景点选择
                SightVo sightVo=getItem(selectedPosition);
                // Only the id (as a string) and the title of the item at selectedPosition are
                // copied into the CreateScenery, which goes to AddScenicSomeActivity under
                // IntentExtras.extraCusTags.
                CreateScenery createScenery=new CreateScenery();
                createScenery.setId(sightVo.getId()+"");
                createScenery.setTitle(sightVo.getTitle());
                getContext().startActivity(new Intent(getContext(),AddScenicSomeActivity.class)
                        .putExtra(IntentExtras.extraCusTags,createScenery));
            }
        }
    }

    @Override
    public void onLoadMore() {
         // Asks for the page after the last successful one, appending to the current rows.
         loadData(true);
    }
}
