// Stands in for the Baidu map/location/search SDK (not served here): a point of interest on the map; the code reads nothing from it.
package com.baidu.mapapi.map;

public class MapPoi {
}
