/*
 * Feeds District entries to a wheel picker and shows each entry's name as its item text.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

import com.torlera.android.common.wheelview.BaseWheelAdapter;
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

/**
 * 地区选择
 *
 */
public class AreaWheelAdapter extends BaseWheelAdapter<District> {

	public AreaWheelAdapter(Context context, List<District> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Yields null text when no District is found at the index.
		District data = getItemData(index);
		return data != null ? data.getName() : null;
	}
}
