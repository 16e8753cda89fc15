/*
 * Lays out a list of sights two to a row. The reported count is the number of rows, and each bind
 * maps a row to the list entries at indices 2·row and 2·row+1. Both halves are filled by
 * near-identical binders that size the cover image and avatar from dimensions computed once in the
 * constructor. When a search key is set, the binders highlight it in the title. Clicks on either
 * half carry the real list index and are forwarded to the registered listener, and a collection
 * request for a sight id can be sent through the hosting activity.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 景点适配器
 */

public class SceneryListAdapter extends JavaBeanBaseAdapter<SightVo>
        implements View.OnClickListener {

    /**
     * Receives the real list index, the item and the clicked view; while this is null, clicks do
     * nothing.
     */
    private SelectItemLestener<SightVo> lestener;

    int wmax;
    int hmax;
    int scaleMin;
    /**
     * A non-null, non-empty value turns on title highlighting with this text on the next bind.
     */
    private String searchKey;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public SceneryListAdapter(Context context) {
        super(context, R.layout.sight_item_layout);
        // Column width is the screen width minus three times dimen_10, then halved with integer
        // division after the cast. For example, a 1080px screen with a 25px dimen gives (int)(1080
        // − 75) / 2 = 1005 / 2 = 502.
        wmax = (int) (ViewUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dimen_10) * 3) / 2;
        // Cover image height, derived by getWHScale from the column width and the pair 290, 180;
        // both binders apply it to the image.
        hmax = ViewUtils.getWHScale(wmax, 290, 180);
        // Side length used for the square avatar in both halves of a row.
        scaleMin = ViewUtils.getWHScale(52, 290, wmax);
    }

    @Override
    public int getCount() {
        List<SightVo> list = getAll();
        if (list.size() == 0) return 0;
        // two items per row
        return (list.size() >> 1) + list.size() % 2;
    }

    @Override
    protected void bindView(int position, ViewHolder holder, SightVo object) {
        // Row r starts at list index 2r, so row 2 shows entries 4 and 5.
        int realPosition = position << 1;
        List<SightVo> list = getAll();
        // Binds from getAll() by real index rather than from the object argument, since one row
        // holds two entries.
        viewValues(holder, list.get(realPosition));
        ViewUtils.setClick(holder.getView(R.id.layout_item), realPosition, this);
        // The right half is filled only when another entry follows. With 5 entries, row 2 has
        // index 4 only, so its right half is hidden.
        if (realPosition < list.size() - 1) {

            viewRightValues(holder, getAll().get(realPosition + 1));
            ViewUtils.setClick(holder.getView(R.id.layout_item2), realPosition + 1, this);
            holder.getView(R.id.layout_item2).setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener stops a recycled row's hidden half from firing with a stale
            // index. INVISIBLE still takes up layout space, unlike GONE.
            holder.getView(R.id.layout_item2).setOnClickListener(null);
            holder.getView(R.id.layout_item2).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_item:
                // onClick expects the tag to hold the real list index that bindView passed to
                // setClick.
                int item = (int) v.getTag();
                if (lestener != null) lestener.onItemClick(item, getItem(item), v);
                break;
            case R.id.layout_item2:
                int item2 = (int) v.getTag();
                // The right-half index is checked against the current list size before it is
                // forwarded.
                if (item2 < getAll().size())
                    if (lestener != null) lestener.onItemClick(item2, getItem(item2), v);
                break;
        }
    }

    /**
     * Fills the left half of a row. viewRightValues repeats the same steps on the "2"-suffixed
     * views, so a change to one must be mirrored in the other.
     */
    private void viewValues(ViewHolder holder, SightVo object) {

        ImageView imageView = (ImageView) holder.getView(R.id.id_describe_image);
        CircleImageView id_recomment_face = (CircleImageView) holder.getView(R.id.id_recomment_face);
        id_recomment_face.setShowRound(1);
        TextView sceneryTitle = (TextView) holder.getView(R.id.id_title);
        TextView browseCount = (TextView) holder.getView(R.id.id_browse);
        TextView tvName = (TextView) holder.getView(R.id.id_nickname);
        TextView tvAddress = (TextView) holder.getView(R.id.id_address);

        ViewScaleUtil.layoutParams(id_recomment_face, scaleMin, scaleMin);
        ViewScaleUtil.layoutParams(imageView, 0, hmax);
        browseCount.setText(object.getClick() + "");
        // With a search key, the title, the key and the colour #1cbd11 go to StringSpanHelper; a
        // null title becomes empty text in both branches.
        if (searchKey != null && !"".equals(searchKey)) {
            sceneryTitle.setText(StringSpanHelper.getCommontTextStype(object.getTitle() == null ? "" : object.getTitle(), searchKey, "#1cbd11"));
        } else {
            sceneryTitle.setText(object.getTitle() == null ? "" : object.getTitle() + "");
        }
        tvAddress.setText(object.getAddress() == null ? "" : object.getAddress() + "");
        tvName.setText("");
        // Entries whose data path contains this file name load through loadSigh, and all others
        // through loadMiddleList; both use IMAGE_URL followed by the path.
        if (object.getData().contains("8380012594738030.jpg")) {
            PicassoConfig.loadSigh(imageView, URLConstant.IMAGE_URL + object.getData());
        } else {
            PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + object.getData());
        }
        PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + object.getUserHeadPortrait());
    }


    /**
     * Right-half counterpart of viewValues, called only when bindView finds a second entry in the
     * row.
     */
    private void viewRightValues(ViewHolder holder, SightVo object) {
        ImageView imageView = (ImageView) holder.getView(R.id.id_describe_image2);
        CircleImageView id_recomment_face = (CircleImageView) holder.getView(R.id.id_recomment_face2);
        id_recomment_face.setShowRound(1);
        TextView sceneryTitle = (TextView) holder.getView(R.id.id_title2);
        TextView browseCount = (TextView) holder.getView(R.id.id_browse2);
        TextView tvName = (TextView) holder.getView(R.id.id_nickname2);
        TextView tvAddress = (TextView) holder.getView(R.id.id_address2);
        ViewScaleUtil.layoutParams(id_recomment_face, scaleMin, scaleMin);
        ViewScaleUtil.layoutParams(imageView, 0, hmax);
        browseCount.setText(object.getClick() + "");
        if (searchKey != null && !"".equals(searchKey)) {
            sceneryTitle.setText(StringSpanHelper.getCommontTextStype(object.getTitle() == null ? "" : object.getTitle(), searchKey, "#1cbd11"));
        } else {
            sceneryTitle.setText(object.getTitle() == null ? "" : object.getTitle() + "");
        }

        tvAddress.setText(object.getAddress() == null ? "" : object.getAddress() + "");

        tvName.setText("");

        if(object.getData().contains("8380012594738030.jpg")){
            PicassoConfig.loadSigh(imageView,URLConstant.IMAGE_URL + object.getData());
        } else {
            PicassoConfig.loadMiddleList(imageView,URLConstant.IMAGE_URL + object.getData());
        }



        PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + object.getUserHeadPortrait());
    }


    public SelectItemLestener<SightVo> getLestener() {
        return lestener;
    }

    public void setLestener(SelectItemLestener<SightVo> lestener) {
        this.lestener = lestener;
    }


    /**
     * Requires the adapter's context to be a BaseActivity; any other context fails the cast.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getContext();
    }

    /**
     * Sends the session token under "k", the sight id, and the user id read from LoginManagerNew's
     * current user entity. The loading view is shown before the request goes out.
     */
    private void requsetCollection(long sightid) {
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("sightId", sightid);
        paramsMap.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {

            @Override
            public void onResult(Result result, Object object) {
                // The loading view is closed first, before either toast is shown.
                getBaseActivity().getLoadingView().closeLoad();
                // Failure is shown whenever the result is unsuccessful, whatever object came back;
                // otherwise the success message is shown.
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("收藏成功！");
                }
            }
        }, URLConstant.URL_COLLECTION_SCENERY(), paramsMap);
    }

}
