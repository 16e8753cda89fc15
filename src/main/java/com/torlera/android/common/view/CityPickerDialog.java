/*
 * Shows a bottom popup with three linked wheels for province, city and district. setProvinces
 * fills the province wheel and cascades into the lower wheels. Each wheel reports scrolling back
 * to onChanged, which refreshes only the wheels below the one that moved. onConfirm resolves the
 * three current indexes against the province tree and hands copies holding only id and name to
 * whichever listeners are set, then dismisses. setProvinces must be called with a non-empty list
 * before the popup is shown or selectCity is used, because both read provinces directly.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.adapter.CityAdapter2;
import com.torlera.android.common.adapter.DistrictWheelAdapter;
import com.torlera.android.common.adapter.ProvinceWheelAdapter;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.wheelview.OnWheelChangedListener;
import com.torlera.android.common.wheelview.address.OnAddressSelectListener;
import com.torlera.android.common.wheelview.address.OnAddressSelectedListener;
import com.torlera.android.common.wheelview.MyWheelView;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;

import java.util.List;

public class CityPickerDialog extends AnimatedPopupWindow implements OnWheelChangedListener {

	/**
	 * Kept so the wheel adapters built later in updateCities, updateDistricts and selectCity can
	 * be created with the hosting activity.
	 */
	private Context activityContext;

	/**
	 * Stays null until setProvinces. updateCities, updateDistricts and selectCity call methods on
	 * it without a null check, so none of them can run before it is set.
	 */
	private List<Province> provinces = null;

	MyWheelView provinceWheel;
	MyWheelView cityWheel;
	MyWheelView districtWheel;

	private OnAddressSelectedListener textSelectListener = null;
	private OnAddressSelectListener entitySelectListener = null;

	public CityPickerDialog(Activity supAtv) {
		super(supAtv);
		activityContext = supAtv;
		inflateView(supAtv);
		initPopup();
	}

	private void inflateView(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.choose_city_layout, null);

		provinceWheel = (MyWheelView) view.findViewById(R.id.province_wheel);
		cityWheel = (MyWheelView) view.findViewById(R.id.city_wheel);
		districtWheel = (MyWheelView) view.findViewById(R.id.district_wheel);

		// Each wheel shows seven rows at a time.
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// add listeners
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);

		view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				onConfirm();
			}
		});

		view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});

		setContentView(view);

		// Passes the background and the content view to the base class so show can play the entry
		// animation on them.
		setupAnimations(view.findViewById(R.id.bg_view), view.findViewById(R.id.dialog_content));
	}

	/**
	 * Rebuilds the whole cascade from the province wheel's current item. When that province has no
	 * cities, updateCities returns early and updateDistricts finds nothing to show either.
	 */
	private void populateProvinces()
	{
		provinceWheel.setViewAdapter(new ProvinceWheelAdapter(activityContext, provinces));
		updateCities();
		updateDistricts();
	}

	private void updateCities()
	{
		// If the chosen province has a null or empty city list, this returns early. The city and
		// district wheels then keep whatever adapters they had before.
		int pCurrent = provinceWheel.getCurrentItem();
		Province provinceBean2 = provinces.get(pCurrent);
		List<City> cities = provinceBean2.getChildren();
		if (cities == null || cities.size() <= 0)
			return;

		cityWheel.setViewAdapter(new CityAdapter2(activityContext, cities));
		// Resets the city wheel to row 0, so its index is valid for the new, possibly shorter list
		// before updateDistricts reads it.
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts()
	{
		// Resolves the district list from the current province and city indexes. It returns
		// without touching the district wheel when the city index falls outside the province's
		// city list or the city has no districts.
		int pCurrent = provinceWheel.getCurrentItem();
		Province provinceBean2 = provinces.get(pCurrent);

		List<City> cityBean2s = provinceBean2.getChildren();
		int cCurrent = cityWheel.getCurrentItem();
		if (cityBean2s == null || cCurrent >= cityBean2s.size())
			return;
		City cityBean2 = cityBean2s.get(cCurrent);
		List<District> districtBean2s = cityBean2.getChildren();
		if (districtBean2s == null || districtBean2s.size() <= 0)
			return;
		districtWheel.setViewAdapter(new DistrictWheelAdapter(activityContext, districtBean2s));
		districtWheel.setCurrentItem(0);
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		playShowAnimation();
	}

	/**
	 * A province change rebuilds cities, and through updateCities the districts too. A city change
	 * rebuilds districts only. A district change needs no cascade.
	 */
	@Override
	public void onChanged(MyWheelView wheel, int oldValue, int newValue)
	{
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		} else if (wheel == districtWheel) {
			//nothing to do
		}
	}

	public void setTextSelectListener(OnAddressSelectedListener listener) {
		this.textSelectListener = listener;
	}

	public void setEntitySelectListener(OnAddressSelectListener listener)
	{
		this.entitySelectListener = listener;
	}

	//set city picker to default selected city
	public void selectCity(String provinceName, String cityName, String districtName)
	{
		if (!TextUtils.isEmpty(provinceName)) {
			for (int i = 0; i < provinces.size(); i++) {
				Province pBean = provinces.get(i);
				if (pBean == null) {
					continue;
				}
				if (pBean.getName().equalsIgnoreCase(provinceName)) {
					provinceWheel.setCurrentItem(i);
					if (TextUtils.isEmpty(cityName)) {
						return;
					}
					List<City> cities = pBean.getChildren();
					for (int j = 0; j < cities.size(); j++) {
						City cBean = cities.get(j);
						if (cBean == null) {
							continue;
						}
						if (cBean.getName().equalsIgnoreCase(cityName)) {
							cityWheel.setViewAdapter(new CityAdapter2(activityContext, cities));
							cityWheel.setCurrentItem(j);
							if (TextUtils.isEmpty(districtName)) {
								return;
							}

							List<District> districts = cBean.getChildren();
							for (int k = 0; k < districts.size(); k++) {
								District dBean = districts.get(k);
								if (dBean == null) {
									continue;
								}
								if (dBean.getName().equalsIgnoreCase(districtName)) {
									districtWheel.setViewAdapter(new DistrictWheelAdapter(activityContext, districts));
									districtWheel.setCurrentItem(k);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the tree and immediately rebuilds all three wheels from it. An empty list fails in
	 * updateCities, because it calls provinces.get on the wheel's current index.
	 */
	public void setProvinces(List<Province> provinces)
	{
		this.provinces = provinces;
		populateProvinces();
	}

	/**
	 * Only hides the wheel. onConfirm still reads its current item and reports a district whenever
	 * the chosen city has one.
	 */
	public void hideDistrictWheel()
	{
		districtWheel.setVisibility(View.GONE);
	}

	public void cancel() {
		dismiss();
	}

	/**
	 * Builds a fresh Province, City and District carrying only id and name, so listeners never
	 * receive the child lists. A level whose index is out of range stays null, and so do all
	 * levels below it. Example: with province index 1 whose list has 4 cities and a city index of
	 * 5, selectedCity and selectedDistrict both stay null. The entity listener still receives
	 * those nulls, while the text listener is skipped.
	 */
	public void onConfirm() {
		if (textSelectListener != null || entitySelectListener != null) {
			int pCurrent = provinceWheel.getCurrentItem();
			int cCurrent = cityWheel.getCurrentItem();
			int dCurrent = districtWheel.getCurrentItem();

			List<City> cityBean2s = null;
			List<District> districtBean2s = null;
			Province selectedProvince = null;
			City selectedCity = null;
			District selectedDistrict = null;

			// The size checks guard against a wheel index left over from a longer list.
			if (provinces != null && provinces.size() > pCurrent) {
				selectedProvince = provinces.get(pCurrent);
				cityBean2s = selectedProvince.getChildren();
				Province tempProvince = new Province();
				tempProvince.setId(selectedProvince.getId());
				tempProvince.setName(selectedProvince.getName());

				selectedProvince = tempProvince;
			}

			if (cityBean2s != null && cityBean2s.size() > cCurrent) {
				selectedCity = cityBean2s.get(cCurrent);
				districtBean2s = selectedCity.getChildren();

				City tempCity = new City();
				tempCity.setId(selectedCity.getId());
				tempCity.setName(selectedCity.getName());
				selectedCity = tempCity;
			}
			if (districtBean2s != null && districtBean2s.size() > dCurrent) {
				selectedDistrict = districtBean2s.get(dCurrent);

				District tempDisctrict = new District();
				tempDisctrict.setId(selectedDistrict.getId());
				tempDisctrict.setName(selectedDistrict.getName());
				selectedDistrict = tempDisctrict;
			}

			if (entitySelectListener != null) {
				entitySelectListener.onAreaSelected(selectedProvince, selectedCity, selectedDistrict);
			}
			// Reported only when all three levels resolved; a province without cities or districts
			// leaves a null here.
			if (textSelectListener != null && selectedProvince != null && selectedCity != null && selectedDistrict != null) {
				textSelectListener.onTextAreaSelected(selectedProvince.getName(), selectedCity.getName(), selectedDistrict.getName(), selectedDistrict.getId());
			}
		}
		// Dismisses even when no listener is set or nothing resolved.
		this.cancel();
	}
}
