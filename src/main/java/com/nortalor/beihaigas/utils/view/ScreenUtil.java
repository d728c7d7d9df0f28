/*
 * Returns the screen width and height in pixels by passing the context straight to DensityUtil.
 */
package com.nortalor.beihaigas.utils.view;

import android.content.Context;

import com.nortalor.beihaigas.utils.DensityUtil;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }
}
