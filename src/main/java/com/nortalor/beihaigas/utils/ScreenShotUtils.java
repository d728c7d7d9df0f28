/*
 * Draws the activity's decor view into a full-size ARGB bitmap and writes it to the given file as
 * JPEG at quality 90, returning whether the write succeeded.
 */
package com.nortalor.beihaigas.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取当前界面并保存为 jpg
 */
public class ScreenShotUtils {

    /**
     * 把 activity 的整个窗口画到位图上，写入 file
     *
     * @return 是否保存成功
     */
    public static boolean takeScreenshot(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Sizes are 0 before the first layout, and creating a bitmap of that size would throw, so
        // false is returned instead.
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    // A close error is only logged; the result already chosen still stands.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled in finally, so its pixel memory is freed after both success
            // and failure.
            bitmap.recycle();
        }
    }
}
