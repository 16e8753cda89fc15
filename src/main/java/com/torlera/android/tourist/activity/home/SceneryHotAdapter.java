/*
 * A grid adapter for hot sights, showing a title and an image loaded from the image base URL plus
 * the item's data path. The image height is computed once from a cell width of half the screen
 * minus the type_space gap, passed to ViewUtils.getWHScale with 316 and 220.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseAdapterHelper;
import com.torlera.android.common.adapter.QuickAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.SightVo;

public class SceneryHotAdapter extends QuickAdapter<SightVo> {

    private int width;
    private int height;
    public SceneryHotAdapter(Context context) {
        super(context, R.layout.layout_hot_scenery_item);
        initHomeViewHolder();
    }

    public void initHomeViewHolder() {
        // getDimension returns a float, so the subtraction is done in float and then truncated.
        // For example, 1080 / 2 − 15.5 = 524.5 becomes 524. The halving is integer division, so an
        // odd width such as 1081 halves to 540.
        width = (int) (ViewUtils.getScreenWidth( context) / 2 - context.getResources().getDimension(R.dimen.type_space));
        height = ViewUtils.getWHScale(width, 316, 220);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, SightVo item) {


        ImageView ivCommentPic = helper.getView(R.id.iv_comment_pic);
        TextView title_text = helper.getView(R.id.title_text);

        title_text.setText(item.getTitle() == null ? "" : item.getTitle());
        PicassoConfig.loadMiddl(ivCommentPic, URLConstant.IMAGE_URL+item.getData());

        ViewScaleUtil.layoutParams(ivCommentPic, 0, height);
    }
}
