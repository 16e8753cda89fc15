/*
 * Shows cities as check boxes with at most one row ticked. The ticked row is chosen by position
 * through setSelectedPosition, which redraws the list.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.entity.City;

public class CityAdapter3 extends BaseListAdapter<City>
{

	private int selectedPosition = -1;

	public CityAdapter3(Context context)
	{
		super(context, R.layout.view_item_city);
	}

	@Override
	protected void bindView(int position, ViewHolder holder, City city)
	{
		CheckBox cityView = (CheckBox) holder.findView(R.id.city);
		cityView.setText(city.getName());
		cityView.setChecked(selectedPosition == position);
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
		// Redraws so the previous row loses its tick and the new one gains it.
		notifyDataSetChanged();
	}
}
