/*
 * Shows vehicle items in a list and marks or unmarks a product as collected on the server when its
 * collection toggle is clicked. getView reuses or builds a VehicleItemLayout through
 * CollectItemHelper and binds each item with the current search key and distance style, so the two
 * setters take effect on the next redraw. onClick reads the row position from the view's tag and
 * sends a request through the hosting BaseActivity. The request's callback closes the loading view
 * and sets the toggle from the server status.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.CollectItemHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.VehicleItemLayout;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.HashMap;

public class VehicleListAdapter extends JavaBeanBaseAdapter<VehicleItem> implements View.OnClickListener
{
	
	private String searchKey;
	
	/**
	 * Passes 0 as the layout id: getView below builds its own row views and never goes through the
	 * base layout or bindView.
	 */
	public VehicleListAdapter(Context context)
	{
		super(context, 0);
	}
	
	public void setSearchKey(String searchKey)
	{
		this.searchKey = searchKey;
	}
	
	private int distanStyle;
	
	public void setDistanStyle(int distanStyle)
	{
		this.distanStyle = distanStyle;
	}
	
	@Override
	protected void bindView(int position, com.torlera.android.common.adapter.JavaBeanBaseAdapter.ViewHolder holder, VehicleItem object)
	{
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		VehicleItemLayout view = CollectItemHelper.getHolerVehicle(mContext, convertView);
		view.bindItem(getItem(position), searchKey, distanStyle);
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		// The clicked view must carry its list position as an Integer tag; an absent tag fails
		// unboxing with a NullPointerException.
		int position = (Integer) v.getTag();
		switch (v.getId())
		{
			case R.id.id_collection:
				CompoundButton compoundButton = (CompoundButton) v;
				// CompoundButton toggles itself before calling its click listener, so checked here
				// means the user has just asked to collect.
				if (compoundButton.isChecked())
				{
					requsetCollection(compoundButton, getItem(position).getProduct().getId());
				}
				else
				{
					requsetUNCollection(compoundButton, getItem(position).getProduct().getId());
				}
				break;
		}
	}
	
	private BaseActivity getBaseActivity()
	{
		// Cast throws ClassCastException unless the adapter was built with a BaseActivity context.
		return (BaseActivity) getContext();
	}
	
	/* 收藏 */
	private void requsetCollection(final CompoundButton compoundButton, String productid)
	{
		getBaseActivity().getLoadingView().showLoad();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// The token goes under "k" and the product id under "url"; the unmark request sends the
		// same keys.
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class)
		{
			@Override
			public void onResult(Result result, Object object)
			{
				getBaseActivity().getLoadingView().closeLoad();
				// Any false status is a failure, whatever object came back; the button then reverts
				// to unchecked and the server message is shown.
				if (!result.getS())
				{
					compoundButton.setChecked(false);
					ToastUtil.show(result.getM());
				}
				else
				{
					compoundButton.setChecked(true);
					ToastUtil.show("收藏成功！");
				}
			}
		}, URLConstant.URL_COLLECTION_VEHICLE(), paramsMap);
	}
	
	private void requsetUNCollection(final CompoundButton compoundButton, String productid)
	{
		getBaseActivity().getLoadingView().showLoad();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class)
		{
			@Override
			public void onResult(Result result, Object object)
			{
				getBaseActivity().getLoadingView().closeLoad();
				// Mirror of the collect case: a false status puts back the checked state the user
				// just left.
				if (!result.getS())
				{
					compoundButton.setChecked(true);
					ToastUtil.show(result.getM());
				}
				else
				{
					compoundButton.setChecked(false);
					ToastUtil.show("取消收藏成功！");
				}
			}
		}, URLConstant.URL_COLLECTION_VEHICLE(), paramsMap);
	}
}
