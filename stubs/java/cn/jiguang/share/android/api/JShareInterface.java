// Stand-in for the JShare SDK's JShareInterface: sharing needs the WeChat/QQ apps and JShare's
// servers, so share() sends nothing. It reports "cancelled" to the listener on the main looper,
// unless a test set another outcome with setTestShareResult.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JShareInterface {

    public static final int TEST_CANCEL = 0;
    public static final int TEST_COMPLETE = 1;
    public static final int TEST_ERROR = 2;

    // the action code JShare reports for a share
    private static final int ACTION_SHARE = 9;

    private static int testShareResult = TEST_CANCEL;

    /** Test hook: what the next shares report (TEST_CANCEL, TEST_COMPLETE or TEST_ERROR). */
    public static void setTestShareResult(int result) {
        testShareResult = result;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void share(String platName, ShareParams params, final PlatActionListener listener) {
        if (listener == null) {
            return;
        }
        final Platform platform = new Platform(platName);
        final int result = testShareResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == TEST_COMPLETE) {
                    listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                } else if (result == TEST_ERROR) {
                    listener.onError(platform, ACTION_SHARE, -1, new Exception("share not available"));
                } else {
                    listener.onCancel(platform, ACTION_SHARE);
                }
            }
        });
    }
}
