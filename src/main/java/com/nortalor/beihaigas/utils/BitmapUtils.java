/*
 * Builds a horizontal dashed-line background by tiling, across the view, a small bitmap that holds
 * one grey dash and an equal transparent gap.
 */
package com.nortalor.beihaigas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 用一段重复平铺的位图把 view 的背景画成横向虚线
     */
    public static void createDashedLinesByBitmap(Context context, View view) {
        float density = context.getResources().getDisplayMetrics().density;
        // The dash is 4dp long and at least 1px. At density 2 that is 8px, so the tile is 16px
        // wide, with pixels 0–7 grey and 8–15 left transparent.
        int dash = Math.max(1, (int) (4 * density));
        // Line thickness is 1dp, rounded down but never below 1px.
        int height = Math.max(1, (int) density);
        Bitmap bitmap = Bitmap.createBitmap(dash * 2, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawRect(0, 0, dash, height, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        view.setBackgroundDrawable(drawable);
    }
}
