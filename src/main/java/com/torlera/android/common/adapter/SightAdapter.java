/*
 * Shows sights in a two-column list: each adapter row draws two consecutive sights, so getCount
 * returns rows, not items. Item and image sizes come from the screen width in the constructor.
 * bindView chooses the pair for a row from its position, and each card's click carries the item's
 * index into the data list, which onClick passes to the ItemClickListener. setKeyword makes titles
 * show the keyword highlighted.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.List;

//景点适配器
public class SightAdapter extends BaseListAdapter<SightVo> implements View.OnClickListener {
    /**
     * itemWidth is the width of one card; imageHeight and faceSize are derived from it.
     */
    private ItemClickListener<SightVo> itemClickListener;
    int itemWidth;
    int imageHeight, faceSize;
    private String keyword;


    public SightAdapter(Context context) {
        super(context, R.layout.sight_item_layout);

        // Screen width minus three 10dp gaps (left, middle, right), split between two columns.
        itemWidth = ((int) (ViewUtils.getScreenWidth(context)
                - context.getResources().getDimension(R.dimen.dimen_10) * 3)) / 2;

        // Both sizes are scaled from itemWidth by ViewUtils.scaleValue with fixed numbers, so they
        // follow the screen width.
        imageHeight = ViewUtils.scaleValue(itemWidth, 290, 180);
        faceSize = ViewUtils.scaleValue(52, 290, itemWidth);
    }

    /**
     * Fills the left card of a row. bindSecondSight does the same for the right card's views.
     */
    private void bindSight(ViewHolder viewHolder, SightVo sight) {
        ImageView imageView = (ImageView) viewHolder.findView(R.id.id_describe_image);
        CircleImageView faceView = (CircleImageView) viewHolder.findView(R.id.id_recomment_face);
        faceView.setShowRound(1);
        TextView titleView = (TextView) viewHolder.findView(R.id.id_title);
        TextView browserView = (TextView) viewHolder.findView(R.id.id_browse);
        TextView nickNameView = (TextView) viewHolder.findView(R.id.id_nickname);
        TextView addressView = (TextView) viewHolder.findView(R.id.id_address);


        DimenHelper.setViewSize(faceView, faceSize, faceSize);
        DimenHelper.setViewSize(imageView, 0, imageHeight);
        // 绑定数据
        browserView.setText(sight.getClick() + ""); // 浏览数
        // A non-empty keyword makes the title a coloured match via SpanHelper; a null title
        // becomes an empty string in both branches.
        if (keyword != null && !keyword.equals("")) {
            titleView.setText(SpanHelper.createRegexColoredText(
                    sight.getTitle() == null ? "" : sight.getTitle(), keyword,
                    "#1cbd11"));
        } else {
            titleView.setText(sight.getTitle() == null ? "" : sight.getTitle());
        }
        addressView.setText(sight.getAddress() == null ? "" : sight.getAddress());
        nickNameView.setText("");
        // Image paths containing that one fixed file name go through loadImagePlain; all other
        // paths go through loadImage.
        if (sight.getData() != null && sight.getData().contains("8380012594738030.jpg")) {
            ImageLoader.loadImagePlain(imageView, ApiUrls.imageBaseUrl + sight.getData());
        } else {
            ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + sight.getData());
        }
        ImageLoader.loadAvatar(faceView,
                ApiUrls.imageBaseUrl
                        + sight.getUserHeadPortrait());
    }

    private void bindSecondSight(ViewHolder viewHolder, SightVo sight) {
        ImageView imageView = (ImageView) viewHolder.findView(R.id.id_describe_image2);
        CircleImageView faceView = (CircleImageView) viewHolder.findView(R.id.id_recomment_face2);
        faceView.setShowRound(1);
        TextView titleView = (TextView) viewHolder.findView(R.id.id_title2);
        TextView browserView = (TextView) viewHolder.findView(R.id.id_browse2);
        TextView nickNameView = (TextView) viewHolder.findView(R.id.id_nickname2);
        TextView addressView = (TextView) viewHolder.findView(R.id.id_address2);


        DimenHelper.setViewSize(faceView, faceSize, faceSize);
        DimenHelper.setViewSize(imageView, 0, imageHeight);
        // 绑定数据
        browserView.setText(sight.getClick() + ""); // 浏览数
        if (keyword != null && !keyword.equals("")) {
            titleView.setText(SpanHelper.createRegexColoredText(
                    sight.getTitle() == null ? "" : sight.getTitle(), keyword,
                    "#1cbd11"));
        } else {
            titleView.setText(sight.getTitle() == null ? "" : sight.getTitle());
        }
        addressView.setText(sight.getAddress() == null ? "" : sight.getAddress());
        nickNameView.setText("");
        if (sight.getData() != null && sight.getData().contains("8380012594738030.jpg")) {
            ImageLoader.loadImagePlain(imageView, ApiUrls.imageBaseUrl + sight.getData());
        } else {
            ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + sight.getData());
        }
        ImageLoader.loadAvatar(faceView,
                ApiUrls.imageBaseUrl
                        + sight.getUserHeadPortrait());
    }

    @Override
    protected void bindView(int position, ViewHolder viewHolder, SightVo data) {
        // Row n shows items 2n and 2n+1. When 2n is the last item, the second card is made
        // INVISIBLE, which keeps its space so the first card stays half width, and its click is
        // removed.
        int left = position * 2;
        List<SightVo> sights = getItems();
        bindSight(viewHolder, sights.get(left));
        ViewUtils.bindClick(viewHolder.findView(R.id.layout_item), left, this);
        if (left < sights.size() - 1) {
            bindSecondSight(viewHolder, getItems().get(left + 1));
            ViewUtils.bindClick(viewHolder.findView(R.id.layout_item2),
                    left + 1, this);
            viewHolder.findView(R.id.layout_item2).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(R.id.layout_item2).setOnClickListener(null);
            viewHolder.findView(R.id.layout_item2).setVisibility(View.INVISIBLE);
        }
    }


    public void setOnItemClickListener(ItemClickListener<SightVo> callback) {
        itemClickListener = callback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Returns the number of rows, rounding up. For example, 5 sights give 5 % 2 + (5 >> 1) = 1 + 2
     * = 3 rows.
     */
    public int getCount() {
        List<SightVo> data = getItems();
        return data.size() == 0 ? 0 : data.size() % 2 + (data.size() >> 1);
    }

    /**
     * Reads the view's tag as the item index passed to ViewUtils.bindClick. For the right card,
     * the index is checked against the item count before the listener is called.
     */
    @Override
    public void onClick(View v) {
        int position = 0;
        switch (v.getId()) {
            case R.id.layout_item:
                position = (Integer) v.getTag();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, getItem(position), v);
                break;
            case R.id.layout_item2:
                position = (Integer) v.getTag();
                if (position < getItems().size() && itemClickListener != null) {
                    itemClickListener.onItemClick(position, getItem(position), v);
                }
                break;
        }
    }

}
