// Stands in for the Baidu map/location/search SDK (not served here). Not an SDK type: the settings (system
// properties, read at each use) that the stand-in's location device and search server answer from:
//   baidu.location  "lat,lng"  where LocationClient finds the device; unset or empty: it finds no position
//   baidu.geocode   "lat,lng"  where GeoCoder puts any address; unset: baidu.location
//   baidu.province, baidu.city, baidu.district, baidu.street  the names that reverse geocoding gives any point;
//                   baidu.city unset: no result; baidu.province unset: the city's name
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;

public class StubSettings {
    public static final String LOCATION = "baidu.location";
    public static final String GEOCODE = "baidu.geocode";
    public static final String PROVINCE = "baidu.province";
    public static final String CITY = "baidu.city";
    public static final String DISTRICT = "baidu.district";
    public static final String STREET = "baidu.street";

    /** The device's position, or null. */
    public static LatLng location() {
        return parse(System.getProperty(LOCATION));
    }

    /** Where addresses geocode to, or null. */
    public static LatLng geocodePosition() {
        LatLng position = parse(System.getProperty(GEOCODE));
        return position != null ? position : location();
    }

    public static String city() {
        return text(System.getProperty(CITY));
    }

    public static String province() {
        String province = text(System.getProperty(PROVINCE));
        return province != null ? province : city();
    }

    public static String district() {
        String district = text(System.getProperty(DISTRICT));
        return district != null ? district : "";
    }

    public static String street() {
        String street = text(System.getProperty(STREET));
        return street != null ? street : "";
    }

    private static String text(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static LatLng parse(String value) {
        if (text(value) == null) {
            return null;
        }
        String[] parts = value.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }
}
