/*
 * Binds sight entries to cards that show the title, blank when null, and an image loaded from the
 * image base URL plus the sight's data path. Every image gets one shared height, computed once in
 * the constructor.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter2;
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.SightVo;

public class SightAdapter extends BaseListAdapter2<SightVo> {
    private int itemWidth;
    private int itemHeight;

    public SightAdapter(Context context) {
        super(context, R.layout.layout_hot_scenery_item);
        initItemSize();
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, SightVo sight) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.iv_comment_pic);
        TextView titleText = (TextView) viewHolder.getView(R.id.title_text);
        titleText.setText(sight.getTitle() == null ? "" : sight.getTitle());
        //加载网络图片
        ImageLoader.displaySceneryImage(icon, ApiUrls.imageBaseUrl + sight.getData());
        // 设置图片高度
        DimenHelper.setSize(icon, 0, itemHeight);
    }

    public void initItemSize() {
        // Each item takes half the screen width less the type_space dimension, and the height
        // follows from that width, so all images keep the same proportions.
        itemWidth = (int) (ViewUtils.getScreenWidth(context) / 2 - context.getResources().getDimension(R.dimen.type_space));
        // 按 316 * 220 的比例计算高度
        itemHeight = ViewUtils.scaleValue(itemWidth, 316, 220);
    }
}
