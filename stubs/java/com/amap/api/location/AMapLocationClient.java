// Stand-in for the AMap location SDK's AMapLocationClient: locating needs the device and AMap's
// servers, so a started client never delivers a fix, unless a test handed one in with
// setTestLocation: then startLocation delivers it once, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation testLocation;

    /** Test hook: the fix that started clients deliver (null = none, the default). */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    /** Test helper: a good fix (error code 0) at the given point. */
    public static AMapLocation testFix(double latitude, double longitude) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Only kept here: this stub locates the same way whatever the option says, unlike AMap's
     * client.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        final AMapLocation fix = testLocation;
        if (fix == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }
}
