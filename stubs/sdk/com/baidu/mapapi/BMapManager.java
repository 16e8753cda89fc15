// Stands in for the Baidu map/location/search SDK (not served here): BMapManager only notes that init ran.
package com.baidu.mapapi;

public class BMapManager {
    private static int initCount;

    public static void init() {
        initCount++;
    }

    /** Stand-in only: how many times init has run. */
    public static int getInitCount() {
        return initCount;
    }
}
