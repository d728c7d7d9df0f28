/*
 * Converts dp and sp to pixels: dp goes through DensityUtil, while sp is scaled by the font-aware
 * scaledDensity and rounded to the nearest pixel.
 */
package com.nortalor.beihaigas.utils.view;

import android.content.Context;

import com.nortalor.beihaigas.utils.DensityUtil;

/**
 * dp、sp 与 px 换算
 */
public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
