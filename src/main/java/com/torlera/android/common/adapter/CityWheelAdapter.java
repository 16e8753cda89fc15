/*
 * Feeds a wheel picker with city names: BaseWheelAdapter holds the list, and each slot shows the
 * city's name, or null when there is no city.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

import com.torlera.android.common.wheelview.BaseWheelAdapter;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

public class CityWheelAdapter extends BaseWheelAdapter<City> {
	public CityWheelAdapter(Context context, List<City> data) {
		super(context, data);
	}

	@Override
	protected CharSequence getItemText(int index) {
		City item = getItemData(index);
		return item != null ? item.getName() : null;
	}

}
