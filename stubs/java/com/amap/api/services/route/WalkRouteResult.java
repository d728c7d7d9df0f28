// Stand-in for the AMap search SDK's WalkRouteResult: the walking routes found (never searched here).
package com.amap.api.services.route;

public class WalkRouteResult {
}
