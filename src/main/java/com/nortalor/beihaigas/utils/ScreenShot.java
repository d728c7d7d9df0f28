/*
 * Picks, and creates when needed, a Camera folder for saved images, on public storage when
 * possible.
 */
package com.nortalor.beihaigas.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 截图保存位置
 */
public class ScreenShot {

    /**
     * 系统相册目录（DCIM/Camera），不存在时建立；没有外部存储时用应用自己的目录
     */
    public static String getSystemImagePath(Context context) {
        File dir;
        // Only the MEDIA_MOUNTED state counts; a read-only mount falls back to the app's internal
        // files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        } else {
            dir = new File(context.getFilesDir(), "Camera");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
