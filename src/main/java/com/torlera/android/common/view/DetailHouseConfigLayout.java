/*
 * Shows a product image and a grid of configuration items for a house detail page. init inflates
 * the layout once and limits the DynamicGroup to two rows. Later, bindData loads the image from
 * the shared base URL and rebuilds the grid from the helper's list, with one adapter-made view per
 * CateType.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.HouseConfigAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.entity.ProductSelectHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.cateEntity.CateType;

import java.util.List;

public class DetailHouseConfigLayout extends LinearLayout {
	private DynamicGroup dynamicGroup;
	private ImageView imageView;
	private TextView infoText;
	private HouseConfigAdapter houseConfigAdapter;
	public DetailHouseConfigLayout(Context context) {
		super(context);
		init();
	}
	public DetailHouseConfigLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailHouseConfigLayout(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_house_config,this);
		imageView=(ImageView)findViewById(R.id.imageview);
		infoText=(TextView)findViewById(R.id.text_info);
		dynamicGroup=(DynamicGroup)findViewById(R.id.dynamic_layout);
		// Width 0 with wrap-content height is passed straight to DynamicGroup, which decides how
		// that sizes each item.
		dynamicGroup.setLimitRowCount(2);
		dynamicGroup.setChildSize(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		houseConfigAdapter=new HouseConfigAdapter(getContext());
	}	
	/**
	 * Appends to the dynamic group without clearing it; bindData clears the group before calling
	 * this.
	 */
	private void addConfigViews(List<CateType> list){
		for(int i=0;i<list.size();i++){
			dynamicGroup.addView(houseConfigAdapter.createView(i,list.get(i)));
		}
	}
	/**
	 * imageUrl is appended to ApiUrls.IMAGE_BASE_URL as it stands, so it must be the part after
	 * that base. Clearing first makes each call replace the earlier items rather than add to them.
	 * A null list leaves the grid empty.
	 */
	public void bindData(ProductSelectHelper productSelectHelper,String imageUrl){
		ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + imageUrl);
		dynamicGroup.removeAllViews();
		if(productSelectHelper.getList()!=null){
			addConfigViews(productSelectHelper.getList());
		}
	}
}
