/*
 * Callback that delivers a chosen address as separate text parts plus one combined full-area
 * string.
 */
package com.torlera.android.common.wheelview.address;

public interface OnAddressSelectedListener {
    void onTextAreaSelected(String provinceStr, String cityStr, String districtStr, String fullArea);
}
