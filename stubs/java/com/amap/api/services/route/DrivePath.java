// Stand-in for the AMap search SDK's DrivePath: one driving route (here a straight line
// from start to end) with its length in metres.
package com.amap.api.services.route;

public class DrivePath {

    private float distance;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
