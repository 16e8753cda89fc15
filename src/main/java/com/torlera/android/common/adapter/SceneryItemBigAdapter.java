/*
 * Binds each SightVo into a large card nearly as wide as the screen, showing its title, a
 * medium-size image and, when a current position is known, its distance. The width is computed
 * once in the constructor and applied to every view created in onCreateViewHolder, and convert
 * then fills the views for each item. Unlike SceneryItemAdapter, this adapter never changes the
 * distance view's visibility.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.tourist.model.cateEntity.SightVo;

/**
 * 周边搜索列表主要显示
 */
public class SceneryItemBigAdapter extends QuickAdapter<SightVo> {
	/**
	 * Pixel width of each card: the screen width minus recomment_measure_item.
	 */
	private int itemWidth;
	private LatLng llcurrent;
    public SceneryItemBigAdapter(Context context) {
		super(context, R.layout.layout_detail_recomment_big_item);
		initHomeViewHolder();
    }
    public void initHomeViewHolder() {
		// The cast requires an Activity context; for example, a 1080 px screen minus a 60 px
		// dimension gives 1020 px.
		int screenWidth = MiscUtils.getScreenWidth((Activity) context);
		int _recomment = (int) context.getResources().getDimension(
		R.dimen.recomment_measure_item);
		itemWidth=screenWidth-_recomment;
		 }
    public void setLlcurrent(LatLng ll){
    	llcurrent=ll;
    }
    @Override
    protected void convert(BaseAdapterHelper helper, SightVo item) {
    	 ImageView ivCommentPic=helper.getView(R.id.iv_comment_pic);
         TextView recomment=helper.getView(R.id.id_recomment_address);
         TextView content=helper.getView(R.id.id_recomment_details);
         TextView price=helper.getView(R.id.price);
         TextView distance=helper.getView(R.id.distance);
         // While no position is set, no distance text is written for the item, and the view keeps
         // whatever text it already holds.
         if(llcurrent!=null){
    		 LatLng ll=new LatLng(item.getLat(), item.getLng());
        	 // Metres from DistanceUtil are divided by 1000 with a scale of 2, so 5000 m shows as
        	 // about 距5km.
        	 double m=DistanceUtil.getDistance(llcurrent, ll);
             distance.setText("距"+NumberUtils.divide(m,1000, 2)+"km");
         }
         price.setVisibility(View.GONE);
         content.setVisibility(View.GONE);
    	recomment.setText(item.getTitle()==null?"":item.getTitle());
        PicassoConfig.loadMiddl(ivCommentPic,URLConstant.IMAGE_URL+item.getData());
        // The image height comes from a scaled 332, compared with 180 in the small card.
        ViewScaleUtil.layoutParams(ivCommentPic, 0, ViewScaleUtil.getViewScale(332));
	}
    
    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // Multi-type support, when present, picks the layout for the viewType; otherwise the
            // constructor's layout is used.
            if (mMultiItemTypeSupport != null) {
                    int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            } else {
            	view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
            }
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Pixel margins of 10 on each side, so each card takes itemWidth + 20 px across.
	        params.setMargins(10, 0, 10, 0);
            view.setLayoutParams(params);
    	    // The adapter itself receives item clicks, so it must implement View.OnClickListener.
    	    view.setOnClickListener(this);
            BaseAdapterHelper vh = new BaseAdapterHelper(view);
            return vh;
    }
}
