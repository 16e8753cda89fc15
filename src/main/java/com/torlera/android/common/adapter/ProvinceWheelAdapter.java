/*
 * Supplies province names as the row text of a wheel picker, with the base class holding the list.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

import com.torlera.android.common.wheelview.AbstractWheelAdapter;
import com.torlera.android.tourist.model.entity.Province;

import java.util.List;

public class ProvinceWheelAdapter extends AbstractWheelAdapter<Province> {
	public ProvinceWheelAdapter(Context context, List<Province> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// A null province yields null text.
		Province province = getItem(index);
		return province == null ? null : province.getName();
	}
}
