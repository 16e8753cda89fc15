// Stands in for the Baidu map/location/search SDK (not served here): the code makes one and destroys it, nothing more.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void destroy() {
    }
}
