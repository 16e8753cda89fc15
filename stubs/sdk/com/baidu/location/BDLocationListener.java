// Stands in for the Baidu map/location/search SDK (not served here): receives LocationClient's fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
