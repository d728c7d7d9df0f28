// Stand-in for the AMap search SDK's RouteSearch: route planning is done on AMap's servers, so
// calculateDriveRouteAsyn reports on the main looper that no route was found (no result, error
// code 1804, "no network"), unless a test called setTestRouteFound(true): then it reports one
// straight path from start to end with code 1000 (success).
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_NETWORK = 1804;

    private static boolean testRouteFound = false;

    /** Test hook: whether drive route searches find a (straight) route. */
    public static void setTestRouteFound(boolean found) {
        testRouteFound = found;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {

        private final FromAndTo fromAndTo;
        private final int mode;

        /**
         * The passed-by points, avoid polygons and avoid road are dropped here, while the SDK
         * sends them with the query so that the route passes those points and avoids those areas
         * and that road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        final boolean found = testRouteFound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!found) {
                    target.onDriveRouteSearched(null, CODE_NO_NETWORK);
                    return;
                }
                LatLonPoint from = query.getFromAndTo().getFrom();
                LatLonPoint to = query.getFromAndTo().getTo();
                float[] metres = new float[1];
                Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                        to.getLatitude(), to.getLongitude(), metres);
                DrivePath path = new DrivePath();
                path.setDistance(metres[0]);
                List<DrivePath> paths = new ArrayList<DrivePath>();
                paths.add(path);
                target.onDriveRouteSearched(new DriveRouteResult(from, to, paths), CODE_SUCCESS);
            }
        });
    }
}
