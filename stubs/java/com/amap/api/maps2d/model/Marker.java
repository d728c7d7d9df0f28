// Stand-in for the AMap 2D map SDK's Marker: a marker added to an AMap.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /**
     * Drops the marker without redrawing the view, unlike AMap, which redraws the map.
     */
    public void remove() {
        owner.remove(this);
    }
}
