/*
 * Customizes the AMap 2D driving-route overlay for a DrivePath between two points. It supplies a
 * start marker decoded from the app's mipmap resources, a blue route line and a line width of 8 in
 * place of the library defaults.
 */
package com.nortalor.beihaigas.utils.maps2d;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.nortalor.beihaigas.R;

public class NewDrivingRouteOverlay extends DrivingRouteOverlay {

    /**
     * Kept so getStartBitmapDescriptor can decode the start icon from this context's resources.
     */
    private Context mContext;

    public NewDrivingRouteOverlay(Context context, AMap map, DrivePath path,
                               LatLonPoint start, LatLonPoint end) {
        super(context, map, path, start, end);
        this.mContext = context;
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.start));
    }

    @Override
    protected int getDriveColor() {
        return Color.BLUE;
    }

    @Override
    protected float getBuslineWidth() {
        return 8;
    }

}
