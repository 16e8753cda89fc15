/*
 * Shows favourite house entries as HouseItemLayout rows and adds or removes a favourite when the
 * collection toggle reports a click. getView is overridden: it gets each row from
 * ItemLayoutFactory, passing convertView, and binds it with the current keyword and layoutMode.
 * Both favourite calls go to the same endpoint with k and the product id under url. The toggle's
 * final state is set from the server's reply.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ItemLayoutFactory;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.HouseItemLayout;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class FavoriteHouseAdapter extends BaseListAdapter<HouseItem> implements View.OnClickListener
{
	/**
	 * Passed to every row bind. setKeyword and setLayoutMode take effect only for rows bound after
	 * the call, because neither triggers a redraw.
	 */
	private String keyword;
	private int layoutMode;
	
	public FavoriteHouseAdapter(Context context)
	{
		// Layout id 0 is passed because getView builds the rows itself.
		super(context, 0);
	}

	private BaseActivity getActivity()
	{
		return ((BaseActivity) getContext());
	}

	@Override
	protected void bindView(int position, ViewHolder holder, HouseItem item)
	{
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The factory receives convertView and returns the row to show, so a recycled row is fully
		// rebound on each call.
		HouseItemLayout houseItemLayout = ItemLayoutFactory.obtainHouseItem(context, convertView);
		houseItemLayout.bind(getItem(position), keyword, layoutMode);
		return houseItemLayout;
	}

	@Override
	public void onClick(final View v)
	{
		// The view's tag must hold the row position as an Integer.
		int position = (Integer) v.getTag();
		switch (v.getId())
		{
			case R.id.id_collection:
				CompoundButton favoriteView = (CompoundButton) v;
				// The toggle has already flipped by now: checked means the user is adding a
				// favourite, unchecked means removing one.
				if (favoriteView.isChecked())
				{
                    addFavorite(favoriteView, getItem(position).getProduct().getId());
                }
				else
				{
					removeFavorite(favoriteView, getItem(position).getProduct().getId());
				}
				break;
		}
	}

    /**
     * Sends the product id as url to the same endpoint removeFavorite uses. The loading view stays
     * up until the reply.
     */
    private void addFavorite(final CompoundButton favoriteView, String url)
    {
        getActivity().getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", url);
        getActivity().requstGet(new TypedCallback(OrderComment.class)
        {
            @Override
            public void onResult(Result result, Object data)
            {
            	getActivity().getLoadingView().hide();
                // Reverted whenever the call failed, whatever data came back; otherwise success
                // is shown.
                if (!result.getS())
                {
                    favoriteView.setChecked(false);
                    ToastUtil.show(result.getM());
                    return;
                }
                ToastUtil.show("收藏成功！");
                favoriteView.setChecked(true);

            }
        }, ApiUrls.operateCivilianDormUrl(), params);
    }

	private void removeFavorite(final CompoundButton favoriteView, String url)
	{
        getActivity().getLoadingView().show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("k", BaseApplication.getChannel());
		params.put("url", url);
		getActivity().requstGet(new TypedCallback(OrderComment.class)
		{
			@Override
			public void onResult(Result result, Object data)
			{
                getActivity().getLoadingView().hide();
                if (!result.getS())
				{
                    // Removal failed, so the tick is put back.
                    favoriteView.setChecked(true);
                    ToastUtil.show(result.getM());
                    return;
				}
					ToastUtil.show("取消收藏成功！");
					favoriteView.setChecked(false);

			}
        }, ApiUrls.operateCivilianDormUrl(), params);
    }
}
