// Stand-in for the AMap search SDK's BusRouteResult: the bus routes found (never searched here).
package com.amap.api.services.route;

public class BusRouteResult {
}
