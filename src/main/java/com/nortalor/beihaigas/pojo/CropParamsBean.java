/*
 * Builds a new output file location for each photo or crop and holds the crop ratio (1:1) and
 * output size (300 by 300) as public, mutable fields.
 */
package com.nortalor.beihaigas.pojo;

import android.net.Uri;

import com.nortalor.beihaigas.App;

import java.io.File;

/**
 * 拍照/相册裁剪参数：uri 为照片（或裁剪结果）的保存位置
 */
public class CropParamsBean {
    public Uri uri;
    public boolean fromCamera;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    public CropParamsBean(boolean fromCamera) {
        this.fromCamera = fromCamera;
        // Prefers the external cache directory and falls back to the internal one when the
        // external one returns null.
        File dir = App.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        // The name is a prefix plus the current milliseconds, so two instances of the same kind
        // made in the same millisecond share one file.
        uri = Uri.fromFile(new File(dir, (fromCamera ? "camera_" : "crop_") + System.currentTimeMillis() + ".jpg"));
    }
}
