// Stands in for the Baidu map/location/search SDK (not served here): a location device with one fixed position, the
// system property baidu.location ("lat,lng", see com.baidu.mapapi.StubSettings). Each start() reports one fix
// to the registered listeners, on the main looper: that position, or, when the property is unset, a fix with
// no position (latitude and longitude 0), as when the device can't locate. A fixed position doesn't move, so
// nothing more is reported until start() is called again; stop() drops a fix not yet reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = new BDLocation();
                LatLng position = StubSettings.location();
                if (position != null) {
                    fix.setLatitude(position.latitude);
                    fix.setLongitude(position.longitude);
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
