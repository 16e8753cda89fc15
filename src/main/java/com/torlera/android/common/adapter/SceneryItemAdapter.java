/*
 * Binds each SightVo into a card about half the screen wide, showing its title, a small image and,
 * when a current position is set, its distance from that position. The constructor computes the
 * card width once, onCreateViewHolder gives every inflated item view that width, and convert fills
 * the views for each item. Call setLlcurrent before items are bound, or the distance view stays
 * hidden.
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
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.SightVo;

/**
 * 周边搜索列表adapter
 */
public class SceneryItemAdapter extends QuickAdapter<SightVo> {
	/**
	 * Pixel width of each item view, computed once in the constructor, so it does not follow later
	 * changes in screen width.
	 */
	private int itemWidth;
	/**
	 * Reference position for the distance label; while null, convert hides the distance view.
	 */
	private LatLng llcurrent;
    public SceneryItemAdapter(Context context) {
		super(context, R.layout.layout_detail_recomment_item);
		initHomeViewHolder();
    }
    public void setLlcurrent(LatLng ll){
    	llcurrent=ll;
    }
	public void initHomeViewHolder() {
		// The cast requires the adapter to be built with an Activity context; any other Context
		// throws ClassCastException here.
		int screenWidth = MiscUtils.getScreenWidth((Activity) context);
		 int _recomment = (int) context.getResources().getDimension(
		 R.dimen.r_menu_arr_icon_width);
		 // Half the screen minus the dimension: a 1080 px screen and a 30 px dimension give 540 -
		 // 30 = 510 px.
		 itemWidth=screenWidth / 2 -
		 _recomment;
		 }
    @Override
    protected void convert(BaseAdapterHelper helper, SightVo item) {
    	 ImageView ivCommentPic=helper.getView(R.id.iv_comment_pic);
         TextView recomment=helper.getView(R.id.id_recomment_address);
         TextView content=helper.getView(R.id.id_recomment_details);
         TextView price=helper.getView(R.id.price); //价格
         TextView distance=helper.getView(R.id.distance);
         if(llcurrent!=null){
        	 LatLng ll=new LatLng(item.getLat(), item.getLng());
        	 // DistanceUtil returns metres, which are divided by 1000 with a scale of 2 to show
        	 // kilometres, so 2345 m shows as roughly 距2.35km.
        	 double m=DistanceUtil.getDistance(llcurrent, ll);
             distance.setText("距"+NumberUtils.divide(m,1000, 2)+"km");
             ViewUtils.visibility(distance, View.VISIBLE);
         }else {
        	 ViewUtils.visibility(distance, View.GONE);
		}
         price.setVisibility(View.GONE);
         content.setVisibility(View.GONE);
    	recomment.setText(item.getTitle()==null?"":item.getTitle());
        PicassoConfig.loadSmalList(ivCommentPic,URLConstant.IMAGE_URL+item.getData());
    	ViewScaleUtil.layoutParams(ivCommentPic, 0, ViewScaleUtil.getViewScale(180));
	}
    
    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // When multi-type support is set, it chooses the layout for each viewType; otherwise
            // the layout passed to the constructor is used.
            if (mMultiItemTypeSupport != null) {
                    int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            } else {
            	view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
            }
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Margins are in pixels, so each item takes itemWidth + 20 px across.
	        params.setMargins(10, 0, 10, 0);
            view.setLayoutParams(params);
    	    // Clicks on the whole item go to the adapter itself, so the adapter must be a
    	    // View.OnClickListener.
    	    view.setOnClickListener(this);
            BaseAdapterHelper vh = new BaseAdapterHelper(view);
            return vh;
    }
}
