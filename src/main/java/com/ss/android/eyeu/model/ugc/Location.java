package com.ss.android.eyeu.model.ugc;

/**
 * Coordinates are single-precision floats.
 */
public class Location {
    // 纬度
    public float latitude;

    // 经度
    public float longitude;

    // 省市
    public String city;

    // 详细地址
    public String position;
}
