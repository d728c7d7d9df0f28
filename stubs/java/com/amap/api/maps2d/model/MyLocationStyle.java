// Stand-in for the AMap 2D map SDK's MyLocationStyle: how the user's own position is shown.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    private long interval = 1000;
    private int myLocationType;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
