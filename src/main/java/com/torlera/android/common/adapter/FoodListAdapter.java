/*
 * Lists FoodItem rows and handles each row's favourite toggle by asking the server to add or
 * remove the favourite. getView gets a recycled or new FoodItemLayout from CollectItemHelper,
 * hides its day price, and binds the item with the current search key and distance style. The
 * setters therefore take effect only when rows are next bound. Each request shows a loading view
 * on the hosting BaseActivity, then on reply sets the checkbox to match the server's answer and
 * shows a toast.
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
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.FoodItemLayout;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class FoodListAdapter extends JavaBeanBaseAdapter<FoodItem> implements
		View.OnClickListener {

	public FoodListAdapter(Context context) {
		super(context, 0);
	}

	private String searchKey;

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	private int distanStyle;

	public void setDistanStyle(int distanStyle) {
		this.distanStyle = distanStyle;
	}

	/**
	 * Builds rows itself through FoodItemLayout.bind, so bindView below has nothing to do.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodItemLayout view = CollectItemHelper.getHolerFood(mContext,
				convertView);
		// Day price is hidden on every bind, recycled rows included, so no row in this list shows
		// it.
		ViewUtils.visibility(view.dayPriceText, View.GONE);
		view.bind(getItem(position), searchKey, distanStyle);
		return view;
	}

	@Override
	protected void bindView(int position, ViewHolder holder, FoodItem object) {

	}

	@Override
	public void onClick(final View v) {
		// The tag is read before the id is checked, so every view using this listener needs an
		// Integer position as its tag.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.id_collection:
			CompoundButton compoundButton = (CompoundButton) v;
			// A CompoundButton toggles before its click listener runs, so checked means the user
			// is adding the favourite and unchecked means removing it.
			if(compoundButton.isChecked()){
				requsetCollection(compoundButton,
						getItem(position).getProduct().getId());
			}else{
				requsetUNCollection(compoundButton,
						getItem(position).getProduct().getId());
			}

			break;
		}
	}
	private BaseActivity getBaseActivity() {
		// The adapter's context must be a BaseActivity, or this cast throws ClassCastException.
		return (BaseActivity) getContext();
	}
	public void requsetCollection(final CompoundButton compoundButton,String productid) {
		getBaseActivity().getLoadingView().showLoad();

		HashMap<String,Object> paramsMap = new HashMap<String, Object>();
		// Sends the login token under key k and the product id under key url.
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {

			@Override
			public void onResult(Result result, Object object) {
				getBaseActivity().getLoadingView().closeLoad();
				// A failure puts the checkbox back to unchecked and shows the server's message.
				if (result.getS()) {
					compoundButton.setChecked(true);
					ToastUtil.show("收藏成功！");
				} else {
					compoundButton.setChecked(false);
					ToastUtil.show(result.getM());
				}
			}

		}, URLConstant.URL_COLLECTION_FOOD(), paramsMap);
	}

	public void requsetUNCollection(final CompoundButton compoundButton,String productid) {
		getBaseActivity().getLoadingView().showLoad();
		HashMap<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("k", BaseApplication.getToken());
		paramsMap.put("url", productid);
		getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {

			@Override
			public void onResult(Result result, Object object) {
				getBaseActivity().getLoadingView().closeLoad();
				// Success leaves the box unchecked; a failure re-checks it and shows the server's
				// message.
				if (result.getS()) {
					compoundButton.setChecked(false);
					ToastUtil.show("取消收藏成功！");
				} else {
					compoundButton.setChecked(true);
					ToastUtil.show(result.getM());
				}
			}

		}, URLConstant.URL_COLLECTION_FOOD(), paramsMap);
	}
}
