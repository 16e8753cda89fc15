// Stands in for the Baidu map/location/search SDK (not served here): SDKInitializer only notes that it ran,
// and keeps the application context that BitmapDescriptorFactory.fromResource decodes with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Stand-in only: the context given to initialize, or null before the first call. */
    public static Context getContext() {
        return appContext;
    }
}
