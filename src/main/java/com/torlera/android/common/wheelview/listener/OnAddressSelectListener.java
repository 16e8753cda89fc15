/*
 * Callback that reports an address choice as Province, City and District entity objects instead of
 * plain strings.
 */
package com.torlera.android.common.wheelview.listener;

import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;

public interface OnAddressSelectListener {

  void onAddressChange(Province province, City city, District district);

}
