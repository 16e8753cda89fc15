/*
 * Shows category types as check boxes in a single-choice list. Only the row at selectedPosition is
 * ticked, and setting a new position redraws the list.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

public class CateTypeAdapter extends BaseListAdapter<ChoiceCateType>
{

	/**
	 * -1 means nothing is ticked, since no row has that position.
	 */
	private int selectedPosition = -1;

	public CateTypeAdapter(Context context)
	{
		super(context, R.layout.view_item_scenery_sype);
	}

	@Override
	protected void bindView(int position, ViewHolder holder, ChoiceCateType item)
	{
		CheckBox city = (CheckBox) holder.findView(R.id.city);
		city.setText(item.getType());
		city.setChecked(selectedPosition == position);
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
}
