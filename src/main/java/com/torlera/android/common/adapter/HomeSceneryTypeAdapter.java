/*
 * Shows each ChoiceCateType as a checkbox labelled with its type, and checks only the row at
 * selectIndex. setSelectIndex redraws the list so the previous choice is cleared.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

public class HomeSceneryTypeAdapter extends JavaBeanBaseAdapter<ChoiceCateType> {
	/**
	 * -1 matches no position, so nothing is checked.
	 */
	private int selectIndex = -1;

	public HomeSceneryTypeAdapter(Context context) {
		super(context, R.layout.view_item_scenery_sype);
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(int position, ViewHolder holder, ChoiceCateType object) {
		CheckBox city = (CheckBox) holder.getView(R.id.city);
		city.setText(object.getType());
		city.setChecked(selectIndex == position);
	}
}
