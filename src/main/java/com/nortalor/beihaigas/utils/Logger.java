/*
 * Writes error-level log lines only in debug builds; a null message is logged as the text "null".
 */
package com.nortalor.beihaigas.utils;

import android.util.Log;

import com.nortalor.beihaigas.BuildConfig;

/**
 * 日志：只在调试包里输出
 */
public class Logger {
    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
