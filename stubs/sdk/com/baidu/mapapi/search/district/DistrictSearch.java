// Stands in for the Baidu map/location/search SDK (not served here): a district server that knows one city (see
// com.baidu.mapapi.StubSettings): when the city searched for is baidu.city (either name may hold the other, as
// 北京 and 北京市) and a position is set (baidu.geocode, else baidu.location), the outline is a square of
// HALF_SIDE degrees on each side of that position, whatever the district; else nothing is found.
// Answers come on the main looper; none come after destroy.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DistrictSearch {
    public static final double HALF_SIDE = 0.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetDistricSearchResultListener listener;
    private boolean destroyed;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        final DistrictResult result = outline(option.cityName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static DistrictResult outline(String cityName) {
        String city = StubSettings.city();
        LatLng center = StubSettings.geocodePosition();
        if (cityName == null || cityName.isEmpty() || city == null || center == null || !(city.contains(cityName) || cityName.contains(city))) {
            return new DistrictResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        double s = center.latitude - HALF_SIDE, n = center.latitude + HALF_SIDE;
        double w = center.longitude - HALF_SIDE, e = center.longitude + HALF_SIDE;
        List<LatLng> square = Arrays.asList(new LatLng(s, w), new LatLng(s, e), new LatLng(n, e), new LatLng(n, w), new LatLng(s, w));
        List<List<LatLng>> polylines = new ArrayList<>();
        polylines.add(square);
        return new DistrictResult(SearchResult.ERRORNO.NO_ERROR, polylines);
    }
}
