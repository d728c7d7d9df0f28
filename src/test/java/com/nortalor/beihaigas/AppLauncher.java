package com.nortalor.beihaigas;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a phone would (see AppHost) and prints each screen that shows, with
 * its visible texts. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity shown = null;
        String texts = "";
        host.launch();
        // Runs for the launcher.seconds system property, 8 seconds by default.
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            host.idle(200);
            Activity top = host.top();
            String now = top == null ? "" : AppHost.texts(top.getWindow().getDecorView()).toString();
            // Prints only when the top screen or its visible texts change.
            if (top != shown || !now.equals(texts)) {
                shown = top;
                texts = now;
                System.out.println("== " + (top == null ? "(no screen)" : top.getClass().getName()) + " " + now);
            }
        }
        System.out.println("server saw: " + host.server.log);
        // Stopped at the end, so the server's port is freed.
        host.server.stop();
    }
}
