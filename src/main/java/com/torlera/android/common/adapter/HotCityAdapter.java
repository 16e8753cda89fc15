/*
 * Lists City entries as checkboxes labelled with the city name, with only the row at selectIndex
 * checked. setSelectIndex redraws so the previous choice clears.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.entity.City;

/**
 * Home页顶部加载城市列表
 * 
 * 
 */
public class HotCityAdapter extends JavaBeanBaseAdapter<City> {
	/**
	 * -1 matches no position, so no city starts checked.
	 */
	private int selectIndex = -1;

	public HotCityAdapter(Context context) {
		super(context, R.layout.view_item_city);
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(int position, ViewHolder holder, City object) {
		CheckBox city = (CheckBox) holder.getView(R.id.city);
		city.setText(object.getName());
		city.setChecked(selectIndex == position);
	}
}
