/*
 * Shows HouseItem rows through HouseItemLayout instead of the layout-based bindView: getView gets
 * a view from CollectItemHelper, passing convertView, and binds the item with the current search
 * key and distance style. onClick handles the collection toggle. It reads the position from the
 * tag, looks at the box state after the click, and sends a collect or uncollect request. Each
 * reply closes the loading view and sets the box to match the server's result.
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
import com.torlera.android.common.view.HouseItemLayout;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class HosueListAdapter extends JavaBeanBaseAdapter<HouseItem> implements View.OnClickListener {

	/**
	 * Passed to every row's bind. Changing it affects only rows bound afterwards.
	 */
	private String searchKey;
	private int distanStyle;

	public HosueListAdapter(Context context) {
		// Resource id 0 is passed because getView below builds rows without it.
		super(context, 0);
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setDistanStyle(int distanStyle) {
		this.distanStyle = distanStyle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseItemLayout view = CollectItemHelper.getHolerHouse(mContext, convertView);
		view.bind(getItem(position), searchKey, distanStyle);
		return view;
	}

	/**
	 * Left empty because the overriding getView binds each row itself.
	 */
	@Override
	protected void bindView(int position, ViewHolder holder, HouseItem object) {

	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		// 点击收藏
		case R.id.id_collection:
			CompoundButton compoundButton2 = (CompoundButton) v;
			// isChecked already reflects the new state the click produced.
			if (compoundButton2.isChecked()) {
				requsetCollection(compoundButton2, getItem(position).getProduct().getId());
			} else {
				requsetUNCollection(compoundButton2, getItem(position).getProduct().getId());
			}
			break;
		}
	}

	/**
	 * Requires the context to be a BaseActivity.
	 */
	private BaseActivity getBaseActivity() {
		return ((BaseActivity) getContext());
	}

	/**
	 * 请求收藏
	 */
	private void requsetCollection(final CompoundButton compoundButton, String productid) {
		getBaseActivity().getLoadingView().showLoad();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
			@Override
			public void onResult(Result result, Object object) {
				getBaseActivity().getLoadingView().closeLoad();
				if (result.getS() == true) {
					ToastUtil.show("收藏成功！");
					compoundButton.setChecked(true);
				} else {
					// On failure, undo the click so the box shows the item as not collected.
					compoundButton.setChecked(false);
					ToastUtil.show(result.getM());
				}
			}
		}, URLConstant.URL_COLLECTION_HOUSE(), paramsMap);
	}

	/**
	 * 请求取消收藏
	 */
	private void requsetUNCollection(final CompoundButton compoundButton, String productid) {
		getBaseActivity().getLoadingView().showLoad();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		// Same endpoint and parameters as requsetCollection; only the toast and the check state
		// applied to the reply differ.
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
			@Override
			public void onResult(Result result, Object object) {
				getBaseActivity().getLoadingView().closeLoad();
				if (result.getS() == true) {
					ToastUtil.show("取消收藏成功！");
					compoundButton.setChecked(false);
				} else {
					// On failure, restore the collected state.
					compoundButton.setChecked(true);
					ToastUtil.show(result.getM());
				}
			}
		}, URLConstant.URL_COLLECTION_HOUSE(), paramsMap);
	}
}
