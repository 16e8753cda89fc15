/*
 * Wheel adapter over a list of District items, whose text at each index is the district's name, or
 * null when getItem returns null.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

import com.torlera.android.common.wheelview.AbstractWheelAdapter;
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

/**
 * 省会名称、item项的adapter
 */
public class DistrictWheelAdapter extends AbstractWheelAdapter<District> {


	public DistrictWheelAdapter(Context context, List<District> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		District district = getItem(index);
        return district != null ? district.getName() : null;
	}
}
