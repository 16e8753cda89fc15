/*
 * Supplies city names as the item text of a wheel picker, over the list given to the constructor.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

import com.torlera.android.common.wheelview.AbstractWheelAdapter;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

/**
 * 城市选择 wheel adapter
 */
public class CityAdapter2 extends AbstractWheelAdapter<City> {

	public CityAdapter2(Context context, List<City> cities) {
		super(context, cities);
	}

	@Override
	protected CharSequence getItemText(int index) {
		City city = getItem(index);
		// A null City yields null text rather than an exception.
		return city != null ? city.getName() : null;

	}

}
