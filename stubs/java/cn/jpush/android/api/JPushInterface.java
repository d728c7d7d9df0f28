// Stand-in for the JPush SDK's JPushInterface: push needs JPush's servers, so init does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
