/*
 * Lists breach policy rows for a food, house or vehicle product. Each setValues method asks
 * BreachPolicyFactory for that product's policy adapter, turning a null breach day into an empty
 * string. It then appends every row the adapter builds to itemLayout.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BreachAdapter;
import com.torlera.android.common.helperlmp.BreachPolicyFactory;

public class DetailPolicyLayout extends LinearLayout {
	private LinearLayout itemLayout;
	public DetailPolicyLayout(Context context) {
		super(context);
		init();
	}
	public DetailPolicyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailPolicyLayout(Context context, AttributeSet attrs,
							  int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_policy,this);
		itemLayout=(LinearLayout)findViewById(R.id.item_layout);
	}
	
	public void setValuesFood(String breachDay){
		BreachAdapter adapter=BreachPolicyFactory.createMealPolicy((breachDay==null?"":breachDay),getContext());
		// Every row is requested with a null convertView. Nothing here clears itemLayout, so a
		// second call adds its rows below the first.
		long count=adapter.getCount();
		for(int i=0;i<count;i++){
			itemLayout.addView(adapter.getView(i,null,this));
		}
	}
	
	public void setValuesHouse(String breachDay){
		BreachAdapter adapter=BreachPolicyFactory.createCheckInPolicy((breachDay==null?"":breachDay),getContext());
		long count=adapter.getCount();
		for(int i=0;i<count;i++){
			itemLayout.addView(adapter.getView(i,null,this));
		}
	}
	
	public void setValuesVehicle(String breachDay){
		BreachAdapter adapter=BreachPolicyFactory.createUseVehiclePolicy((breachDay==null?"":breachDay),getContext());
		long count=adapter.getCount();
		for(int i=0;i<count;i++){
			itemLayout.addView(adapter.getView(i,null,this));
		}
	}
}
