// Stands in for the Baidu map/location/search SDK (not served here): receives DistrictSearch's answers.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}
