/*
 * Callback for a changed address given as four strings: province, city, county and street.
 */
package com.torlera.android.common.wheelview.listener;

public interface OnAddressChangeListener {

	void onAddressChange(String province, String city, String county, String street);

}
