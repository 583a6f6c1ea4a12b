package com.dratetia.support.location;

/**
 * One saved location fix as LocationStore keeps it; latitude and longitude are decimal strings.
 */
public class LocationInfo {
    public final long time;
    public final String country;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String adcode;
    public final String address;
    public final String street;
    public final String poiName;
    public final String lat;
    public final String lng;

    public LocationInfo(long time, String country, String province, String city, String cityCode, String district,
                        String adcode, String address, String street, String poiName, String lat, String lng) {
        this.time = time;
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.street = street;
        this.poiName = poiName;
        this.lat = lat;
        this.lng = lng;
    }
}
