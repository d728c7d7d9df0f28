// Stand-in for the AMap 2D map SDK's Projection: turns a map point into view pixels (Web
// Mercator around the camera's centre, 256-pixel tiles).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double dx = (worldX(latLng) - worldX(camera.target)) * worldSize;
        double dy = (worldY(latLng) - worldY(camera.target)) * worldSize;
        return new Point((int) Math.round(map.getViewWidth() / 2.0 + dx),
                (int) Math.round(map.getViewHeight() / 2.0 + dy));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
