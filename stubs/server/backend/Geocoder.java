/*
 * Stand-in for the map vendor's web geocoder (baidu.geocoderUrl, ApiUrls.mapGeocoderUrl) that the address
 * screens ask for an address typed by hand: any address lies where the Baidu SDK stand-in puts addresses
 * (baidu.geocode, else baidu.location); with no position set it answers a status without a result, as
 * for an address that it can't place.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.StubSettings;
import com.baidu.mapapi.model.LatLng;

import backend.BackendServer.Reply;

public class Geocoder {

    Geocoder(BackendServer server) {
        server.on("/geocoder/v2", r -> {
            LatLng position = StubSettings.geocodePosition();
            JSONObject body = new JSONObject(true);
            body.put("status", position == null ? 1 : 0);
            if (position != null) {
                JSONObject location = new JSONObject(true);
                location.put("lat", position.latitude);
                location.put("lng", position.longitude);
                body.put("result", new JSONObject(true).fluentPut("location", location));
            }
            return Reply.raw(body);
        });
    }
}
