// Stand-in for the AMap 2D map SDK's DrivingRouteOverlay: draws a driving route on an AMap.
// Here it puts a start and an end marker (pictures from the overridable getters) and moves the
// camera between them.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private final AMap map;
    private final DrivePath path;
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> added = new ArrayList<Marker>();
    private boolean throughPointIconVisible = true;
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.path = path;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    protected int getDriveColor() {
        return Color.parseColor("#537edc");
    }

    protected float getBuslineWidth() {
        return 18f;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        throughPointIconVisible = visible;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        added.add(map.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor())));
        added.add(map.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
    }

    public void removeFromMap() {
        for (Marker marker : added) {
            marker.remove();
        }
        added.clear();
    }

    /**
     * Unlike the SDK, which fits the camera to the bounds of the whole route, this centres on the
     * midpoint of start and end and sets zoom to log2(360 / span), clamped to 3..17; a 0.1° span
     * gives about 11.8, and a zero span gives 17.
     */
    public void zoomToSpan() {
        LatLng middle = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude));
        float zoom = span <= 0 ? 17 : (float) Math.max(3, Math.min(17, Math.log(360 / span) / Math.log(2)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(middle, zoom));
    }
}
