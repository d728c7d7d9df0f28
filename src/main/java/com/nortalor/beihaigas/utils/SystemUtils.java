/*
 * Static reads of the OS release, brand, model, default language and font scale.
 */
package com.nortalor.beihaigas.utils;

import android.os.Build;

import com.nortalor.beihaigas.App;

import java.util.Locale;

/**
 * 手机系统信息
 */
public class SystemUtils {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 系统字体缩放比例
     */
    public static float getFontSize() {
        // Read from the application's configuration: 1.0 is the normal size, and a larger system
        // font gives a value such as 1.15.
        return App.getInstance().getResources().getConfiguration().fontScale;
    }
}
