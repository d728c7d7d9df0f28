// Stand-in for the Umeng analytics SDK's MobclickAgent: statistics go to Umeng's servers, so
// every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
