// Stands in for the Baidu map/location/search SDK (not served here): a geocoding server that knows one place (see
// com.baidu.mapapi.StubSettings): any address geocodes to baidu.geocode (else baidu.location); any point is
// named with baidu.province/city/district/street, and the one place found there is the point itself.
// Answers come on the main looper, as from a server; none come after destroy.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Unlike Baidu's GeoCoder, which looks up what it is given, geocode here ignores the option's city
 * and address, and reverseGeoCode names every point alike.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LatLng position = StubSettings.geocodePosition();
        final GeoCodeResult result = position == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, position);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = name(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult name(LatLng location) {
        String city = StubSettings.city();
        if (city == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = StubSettings.province();
        detail.city = city;
        detail.district = StubSettings.district();
        detail.street = StubSettings.street();
        String address = (detail.province.equals(city) ? "" : detail.province) + city + detail.district + detail.street;

        PoiInfo place = new PoiInfo();
        place.name = detail.street.isEmpty() ? city + detail.district : detail.street;
        place.address = address;
        place.location = location;
        ArrayList<PoiInfo> places = new ArrayList<>();
        places.add(place);
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, detail, places);
    }
}
