/*
 * Callback for an address picker result that delivers the selected province, city and district
 * entities in one call.
 */
package com.torlera.android.common.wheelview.address;

import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;

public interface OnAddressSelectListener {

    void onAreaSelected(Province province, City city, District district);
}
