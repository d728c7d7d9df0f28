// Stand-in for the AMap search SDK's RideRouteResult: the riding routes found (never searched here).
package com.amap.api.services.route;

public class RideRouteResult {
}
